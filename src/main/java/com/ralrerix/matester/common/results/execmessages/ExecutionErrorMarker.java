package com.ralrerix.matester.common.results.execmessages;

/**
 * An error is thrown for the execution thread.
 *
 */
public interface ExecutionErrorMarker {
    /**
     * Error message already localized for display.
     */
    public String getLocalizedErrorMessage();
}
