package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.execmessages.ResultCreatedMarker;

/**
 * Sent when an executable set is added to the model, so that its row can be added to the results.
 */
public class ExecutionSetAddedMessage implements ResultCreatedMarker
{

    /**
     * Stores the result that getCreatedResult returns; a later call replaces it.
     */
    public void setComparisonResult(ComparisonResult comparisonResult)
    {
        this.comparisonResult = comparisonResult;
    }
    /**
     * Stays -1 until setWorkID is called.
     */
    private int workID = -1;

    private ComparisonResult comparisonResult;

    public void setWorkID(int id)
    {
        this.workID = id;
    }

    /**
     * Marker-interface view of the same result, null until setComparisonResult is called.
     */
    public ComparisonResult getCreatedResult()
    {
        return comparisonResult;
    }

}
