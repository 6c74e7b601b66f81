/*
 * Mutable holder of run totals: comparisons, execution errors, matches and report executions, plus
 * an exit code. Readers see these values through the ExecutionStatistics interface, and writers
 * fill them in through the setters. The aborted and completed end messages each create one
 * instance and return it from both of their statistics getters.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ExecutionStatistics;

public class ExecutionStatisticsImpl  implements ExecutionStatistics
{

    private int                        numberOfComparisons=0;

    private int                        numberOfExecutionErrors=0;

    private int                        numberOfMatches=0;

    private int                        numberReportOfExecutions=0;


  
    /**
     * Declares IllegalStateException but simply returns the stored count, which is zero until it
     * is set.
     */
    public int getNumberOfComparisons() throws IllegalStateException
    {
            return numberOfComparisons;
    }

    public int getNumberOfExecutionErrors()
    {
        return numberOfExecutionErrors;
    }

    /**
     * Same pattern as the comparisons getter: it returns the stored match count, which starts at
     * zero.
     */
    public int getNumberOfMatches() throws IllegalStateException
    {

            return numberOfMatches;

    }

    public int getNumberReportOfExecutions()
    {
        return numberReportOfExecutions;
    }

    /**
     * Defaults to 4, so a run that never calls setExitCode reports 4.
     */
    private int  exitCode = 4;
    public int getExitCode()
    {
        return exitCode;
    }
    public void  setExitCode(int code)
    {
         exitCode=code;
    }

    /**
     * The setters accept any int, including negative values, and do not check one total against
     * another; for example, matches may exceed comparisons.
     */
    public void setNumberOfComparisons(int numberOfComparisons)
    {
        this.numberOfComparisons = numberOfComparisons;
    }

    public void setNumberOfExecutionErrors(int numberOfExecutionErrors)
    {
        this.numberOfExecutionErrors = numberOfExecutionErrors;
    }

    public void setNumberOfMatches(int numberOfMatches)
    {
        this.numberOfMatches = numberOfMatches;
    }

    public void setNumberReportOfExecutions(int numberReportOfExecutions)
    {
        this.numberReportOfExecutions = numberReportOfExecutions;
    }
}
