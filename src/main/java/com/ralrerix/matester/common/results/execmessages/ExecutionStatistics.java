/*
 * Read-only statistics of an execution: match, comparison, error and execution counts plus an exit
 * code; two counters may throw IllegalStateException.
 */
package com.ralrerix.matester.common.results.execmessages;

/**
 * The statistics from the execution object.
 *
 */
public interface ExecutionStatistics {
	public int getNumberOfMatches() throws IllegalStateException;
	
	public int getNumberOfComparisons() throws IllegalStateException;

	public int getNumberOfExecutionErrors();

	public int getNumberReportOfExecutions();

	public int getExitCode();
}
