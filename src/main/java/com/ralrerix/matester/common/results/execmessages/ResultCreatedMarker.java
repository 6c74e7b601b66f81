/*
 * Event type carrying the single comparison result that was just created.
 */
package com.ralrerix.matester.common.results.execmessages;

import com.ralrerix.matester.common.results.ComparisonResult;

/**
 * A result is created.
 */
public interface ResultCreatedMarker {
	public ComparisonResult getCreatedResult();
}
