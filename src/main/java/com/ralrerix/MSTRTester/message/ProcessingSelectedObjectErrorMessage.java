package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ExecutionErrorMarker;

/**
 * This class is created and set with
 * error message for error Maker info coming.
 */
public class ProcessingSelectedObjectErrorMessage implements ExecutionErrorMarker
{
    /**
     * Starts empty rather than null, so reading it before any set returns an empty string.
     */
    private String localizedErrorMessage = "";
    public void setLocalizedErrorMessage(String localizedErrorMessage)
    {
        this.localizedErrorMessage = localizedErrorMessage;
    }

    public String getLocalizedErrorMessage()
    {
        return localizedErrorMessage;
    }
}
