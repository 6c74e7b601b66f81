/*
 * Extends Testable with a report type and a count of rounds to run.
 */
package com.ralrerix.matester.common.config;

public interface ReportTestable extends Testable
	{

	public int roundsToRun();

	public int getReportType();

	}
