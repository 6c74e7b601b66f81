package com.ralrerix.matester;

/**
 * Exceptions associated with the Integrity manager operations
 * 
 * 
 */

public class IntegrityManagerException extends Exception {

    /** serial id */
    private static final long serialVersionUID = -7408199089687215047L;

    /**
     * Constructor
     */
    public IntegrityManagerException() {

    }

    /**
     * Builds Integrity manager exception with message
     * 
     * @param msg
     *            Error msg
     */
    public IntegrityManagerException(String msg) {
        // The message is passed unchanged to Exception; no cause is attached.
        super(msg);
    }

}
