package com.ralrerix.matester.common.results.execmessages;

import java.io.File;

/**
 * The execution is complete without error or premature termination. 
 *
 */
public interface ExecutionEndMarker {
	/**
	 * Directory where this run wrote its output.
	 */
	public File getOutputDirectory();
	public ExecutionStatistics getStatistics();
}
