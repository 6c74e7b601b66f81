/*
 * Update message that carries the analysed comparison result for one work item, together with an
 * execution counter and a work ID. getUpdatedResult and getComparisonResult share one field, so
 * setting the result once serves both the marker interface and direct callers.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.execmessages.ExecutionCounter;
import com.ralrerix.matester.common.results.execmessages.UpdatedResultMarker;

public class ExecutionResultsAnalyzedMessage implements UpdatedResultMarker
{

    public ExecutionCounter getExecutionCounter()
    {
        return executionCounter;
    }

    public void setExecutionCounter(ExecutionCounter executionCounter)
    {
        this.executionCounter = executionCounter;
    }

    public ComparisonResult getComparisonResult()
    {
        return comparisonResult;
    }

    public void setComparisonResult(ComparisonResult comparisonResult)
    {
        this.comparisonResult = comparisonResult;
    }
    /**
     * Defaults to -1, and that is the value readers see if setWorkID is never called.
     */
    private int workID = -1;

    private ComparisonResult comparisonResult;
    private ExecutionCounter executionCounter;

    public void setWorkID(int id)
    {
        this.workID = id;
    }

    public int getWorkID()
    {
        return workID;
    }

    /**
     * Returns the same reference as getComparisonResult; it is null until a result is set.
     */
    public ComparisonResult getUpdatedResult()
    {
        return comparisonResult;
    }

}
