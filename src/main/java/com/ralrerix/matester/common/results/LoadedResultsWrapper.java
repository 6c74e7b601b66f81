package com.ralrerix.matester.common.results;

import com.ralrerix.matester.common.results.execmessages.ExecutionCounter;

import java.util.List;

/**
 * The result list including the execution counter.
 */
public class LoadedResultsWrapper {
	/** The result list. */
	final private List<ComparisonResult> results;
	
	/** The execution counter. */
	final private ExecutionCounter counter;

	/**
	 * Gets the execution counter.
	 *
	 * @return the execution counter
	 */
	public ExecutionCounter getCounter() {
		// Returns the counter passed in at construction.
		return counter;
	}

	/**
	 * Gets the result list.
	 *
	 * @return the result list
	 */
	public List<ComparisonResult> getResults() {
		// Returns the list reference passed in at construction, so changes to it are visible
		// through this wrapper.
		return results;
	}

	/**
	 * Instantiates a new loaded results wrapper.
	 *
	 * @param results the results
	 * @param counter the counter
	 */
	public LoadedResultsWrapper(List<ComparisonResult> results, ExecutionCounter counter) {
		// Both fields are final and set only here; null is accepted for either.
		this.results = results;
		this.counter = counter;
	}
}
