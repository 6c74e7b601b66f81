package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ResultLoadedFromXMLMarker;

/**
 * Sent while saved results are read from XML: current of max executable sets are loaded. The
 * receiver divides by max, so max is at least 1.
 */
public class ResultLoadedFromXMLMessage implements ResultLoadedFromXMLMarker
{

    private int current;
    private int max;

    /**
     * FileUtils sends (0, 1) before parsing, then (i + 1, length) after each set, so current runs
     * up to max.
     */
    public ResultLoadedFromXMLMessage(int current, int max)
    {
        this.current = current;
        this.max = max;
    }

    public int getCurrent()
    {
        return current;
    }

    public void setCurrent(int current)
    {
        this.current = current;
    }

    public int getMax()
    {
        return max;
    }

    public void setMax(int max)
    {
        this.max = max;
    }

}
