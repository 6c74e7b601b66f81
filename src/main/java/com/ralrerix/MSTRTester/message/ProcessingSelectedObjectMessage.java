/*
 * Progress message for one processed testable. It holds a display text, the testable itself, a
 * value out of a maximum, and the name of the report being processed. toString returns the text,
 * so converting the message to a string yields that text directly.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.results.execmessages.TestableProcessedMarker;

public class ProcessingSelectedObjectMessage implements TestableProcessedMarker
{
    private String msg;
    private Testable testable;
    private int value = 0;
    /**
     * value starts at 0 and maximum at 1, so a message with neither set reads as 0 of 1. Nothing
     * checks that value stays between 0 and maximum, or that maximum is nonzero.
     */
    private int maximum = 1;
    private String processingReportName;

    /**
     * Both constructors set processingReportName to an empty string, so getProcessingReportName
     * returns null only if null is set explicitly.
     */
    public ProcessingSelectedObjectMessage()
    {
        this.msg = "";
        this.processingReportName = "";
    }

    /**
     * aMsg is stored as given; passing null here makes toString and getMsg return null.
     */
    public ProcessingSelectedObjectMessage(String aMsg)
    {
        this.msg = aMsg;
        this.processingReportName = "";
    }

    @Override
    public String toString()
    {
        return msg;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    /**
     * Reads the same field as getTestable; it is null until setTestable is called.
     */
    public Testable getProcessedTestable()
    {
        return this.testable;
    }

    public Testable getTestable()
    {
        return testable;
    }

    public void setTestable(Testable testable)
    {
        this.testable = testable;
    }

    public int getMaximum()
    {
        return maximum;
    }

    public void setMaximum(int maximum)
    {
        this.maximum = maximum;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public String getProcessingReportName()
    {
        return processingReportName;
    }

    public void setProcessingReportName(String processingReportName)
    {
        this.processingReportName = processingReportName;
    }
}
