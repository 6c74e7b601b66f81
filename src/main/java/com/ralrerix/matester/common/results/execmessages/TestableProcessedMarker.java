/*
 * Progress event for one processed testable: its value out of a maximum, plus the report name.
 */
package com.ralrerix.matester.common.results.execmessages;

import com.ralrerix.matester.common.config.Testable;

/**
 * A testable object is processed
 *
 */
public interface TestableProcessedMarker {

	public Testable getProcessedTestable();
	
	public int getValue();
	
	public int getMaximum();
	
	public String getProcessingReportName();
}
