/*
 * Checked exception with no state of its own, built with or without a message.
 */
package com.ralrerix.MSTRTester;

public class MSTRTesterExecutionTimedOutException extends Exception {
    private static final long serialVersionUID = 1L;

    public MSTRTesterExecutionTimedOutException() {
    }

    public MSTRTesterExecutionTimedOutException(final String message) {
        super(message);
    }

}
