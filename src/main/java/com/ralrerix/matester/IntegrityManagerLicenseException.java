package com.ralrerix.matester;

/**
 * Thrown when the Integrity manager license check fails
 * 
 * 
 */

public class IntegrityManagerLicenseException extends Exception {

    /** serial id */
    private static final long serialVersionUID = 2037012742718071807L;

    /**
     * Constructor
     */
    public IntegrityManagerLicenseException() {

    }

    /**
     * Builds Integrity manager license exception with message
     * 
     * @param msg
     *            Error msg
     */
    public IntegrityManagerLicenseException(String msg) {
        // The message is the localized license error text when thrown by GraphicalTester.
        super(msg);
    }

}
