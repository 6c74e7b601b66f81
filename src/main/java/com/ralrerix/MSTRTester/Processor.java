/*
 * Single-method contract through which one executable is run against a server and its output
 * recorded into a result.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.web.objects.WebIServerSession;

public interface Processor {
	/**
	 * meaList and performanceCycle are passed on to the executable; RegressionProcessor treats
	 * cycle 0 specially.
	 */
	public void process(InformationProvider serverInfo,
                        WebIServerSession serverSession, Executable exec,
                        ExecutionSettings settings, ExecutionResult result, int meaList,
                        int performanceCycle);
}
