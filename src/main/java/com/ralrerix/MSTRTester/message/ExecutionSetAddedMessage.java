package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.execmessages.ResultCreatedMarker;

/**
 * Sent when an executable set is added to the model, so that its row can be added to the results;
 * getCreatedResult and getComparisonResult return the same field.
 */
public class ExecutionSetAddedMessage implements ResultCreatedMarker
{

    public ComparisonResult getComparisonResult()
    {
        return comparisonResult;
    }

    public void setComparisonResult(ComparisonResult comparisonResult)
    {
        this.comparisonResult = comparisonResult;
    }
    /**
     * Stays -1 until setWorkID is called, so -1 means no work item was assigned.
     */
    private int workID = -1;

    private ComparisonResult comparisonResult;

    public void setWorkID(int id)
    {
        this.workID = id;
    }

    public int getWorkID()
    {
        return workID;
    }

    /**
     * Marker-interface view of the same result, null until setComparisonResult is called.
     */
    public ComparisonResult getCreatedResult()
    {
        return comparisonResult;
    }

}
