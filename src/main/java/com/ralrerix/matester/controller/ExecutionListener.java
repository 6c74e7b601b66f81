/*
 * Callback contract through which an ExecutionProcessor hands a consumer the execution progress,
 * results, statistics, errors and pending prompts, calling one method per marker it receives from
 * the executor.
 */
package com.ralrerix.matester.controller;

import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.execmessages.ExecutionStatistics;
import com.ralrerix.matester.common.results.execmessages.PromptPendingMarker;

public interface ExecutionListener {

	/**
	 * Called only when the processor's status really changes; the listener reads the new state
	 * from the passed processor's getStatus.
	 */
	void processExecutionStatusChanged(ExecutionProcessor executionProcessor);

	void processNewComparisonResult(ComparisonResult result);

	void processNewTesterConfiguration(TesterConfiguration configuration);

	void processResultUpdated(ExecutionProcessor proc, ComparisonResult result);

	void processTestableProcessed(Testable testable, int val, int max);

	void processExecutionError(String localizedErrorMessage);

	void processCannotWriteToFileError();

	void processStatistics(ExecutionStatistics statistics);

	void processPromptPending(PromptPendingMarker arg);

}
