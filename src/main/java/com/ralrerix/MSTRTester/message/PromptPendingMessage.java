/*
 * Notice that a work item is waiting on a prompt. It carries the work ID, a URL, the comparison
 * result and the isBase flag. The fields are assigned only in the constructor, and the class has
 * no setters.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.execmessages.PromptPendingMarker;

public class PromptPendingMessage implements PromptPendingMarker
{

    private int                workID;

    private String             URL;

    private ComparisonResult   result;

    private boolean            isBase;

    /**
     * All four arguments are stored exactly as passed, with no null or range checks, so a null URL
     * or result reaches the getters unchanged.
     */
    public PromptPendingMessage(int anWorkID, String aURL, ComparisonResult aComparisonResult, boolean aIsBase)
    {
        workID = anWorkID;
        URL = aURL;
        result = aComparisonResult;
        isBase = aIsBase;
    }

    public String getURL()
    {
        return URL;
    }

    public ComparisonResult getResult()
    {
        return result;
    }

    public int getWorkID()
    {
        return workID;
    }

    public boolean isBase()
    {
        return isBase;
    }

}
