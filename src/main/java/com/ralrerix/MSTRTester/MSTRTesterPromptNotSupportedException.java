/*
 * Checked exception holding nothing beyond Exception, created with or without a message.
 */
package com.ralrerix.MSTRTester;

public class MSTRTesterPromptNotSupportedException extends Exception {
    private static final long serialVersionUID = 1L;

    public MSTRTesterPromptNotSupportedException() {
    }

    public MSTRTesterPromptNotSupportedException(final String message) {
        super(message);
    }

}
