/*
 * Event carrying an updated comparison result together with an execution counter.
 */
package com.ralrerix.matester.common.results.execmessages;

import com.ralrerix.matester.common.results.ComparisonResult;

/**
 * A result is updated.
 * 
 */
public interface UpdatedResultMarker {
	public ComparisonResult getUpdatedResult();
	public ExecutionCounter getExecutionCounter();
}
