/*
 * Turns execution marker objects, delivered through java.util.Observer by the executor it starts,
 * into a status state machine and into calls on a single ExecutionListener. run lazily gets an
 * ExecutorManipulator bound to this observer and starts it; the executor then sends markers, and
 * their type selects a handler in update. The handlers share the current status, configuration and
 * latest execution counter, which the result-count getters read. Each start marker clears the
 * counter and only an updated-result marker sets it again, so those getters throw until one
 * arrives.
 */
package com.ralrerix.matester.controller;

import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.execution.Executor;
import com.ralrerix.matester.common.execution.ExecutorManipulator;
import com.ralrerix.matester.common.results.execmessages.CannotWriteToFileMarker;
import com.ralrerix.matester.common.results.execmessages.ExecutionCounter;
import com.ralrerix.matester.common.results.execmessages.ExecutionEndMarker;
import com.ralrerix.matester.common.results.execmessages.ExecutionErrorMarker;
import com.ralrerix.matester.common.results.execmessages.ExecutionPausedMarker;
import com.ralrerix.matester.common.results.execmessages.ExecutionResumedMarker;
import com.ralrerix.matester.common.results.execmessages.ExecutionStartMarker;
import com.ralrerix.matester.common.results.execmessages.PromptPendingMarker;
import com.ralrerix.matester.common.results.execmessages.ResultCreatedMarker;
import com.ralrerix.matester.common.results.execmessages.ResultListCompleteMarker;
import com.ralrerix.matester.common.results.execmessages.ResultListCreationMarker;
import com.ralrerix.matester.common.results.execmessages.TestableProcessedMarker;
import com.ralrerix.matester.common.results.execmessages.UpdatedResultMarker;
import com.ralrerix.matester.common.results.execmessages.XMLCreationStartMarker;

import java.util.Observable;
import java.util.Observer;

public class ExecutionProcessor implements Observer {
	/**
	 * Starts at IDLE so isBusy is false before any run; only setStatus changes it.
	 */
	private ExecutionStateEnum status = ExecutionStateEnum.IDLE;

	private ExecutionListener listener;

	private TesterConfiguration currentConfig;

	private ExecutorManipulator execManip;

	/**
	 * Latest counts from an UpdatedResultMarker; null between a start marker and the first update.
	 */
	private ExecutionCounter execCounter;

	public ExecutionProcessor(ExecutionListener list) {
		listener = list;
	}

	public void run(TesterConfiguration config) {
		// The manipulator is created only on the first run; later calls restart the same one and
		// ignore their config argument.
		if (execManip == null) {
			execManip = Executor.getManipulator(config, this);
		}
		execManip.start();
	}

	public ExecutorManipulator getExecManip() {
		return execManip;
	}

	@Override
	public void update(Observable o, Object arg) {
		// Markers are matched by type; an argument of any other type, or null, is ignored.
		if (arg instanceof ExecutionStartMarker) {
			fireExecutionStarted((ExecutionStartMarker) arg);
		} else if (arg instanceof TestableProcessedMarker) {
			fireTestableProcessed((TestableProcessedMarker) arg);
		} else if (arg instanceof ResultListCreationMarker) {
			fireGeneratingResultList();
		} else if (arg instanceof ResultCreatedMarker) {
			fireResultCreated((ResultCreatedMarker) arg);
		} else if (arg instanceof ResultListCompleteMarker) {
			fireResultListGenerated();
		} else if (arg instanceof UpdatedResultMarker) {
			fireResultUpdated((UpdatedResultMarker) arg);
		} else if (arg instanceof XMLCreationStartMarker) {
			fireXMLCreationStarted();
		} else if (arg instanceof ExecutionEndMarker) {
			fireExecutionEnded((ExecutionEndMarker) arg);
		} else if (arg instanceof ExecutionPausedMarker) {
			fireExecutionPaused();
		} else if (arg instanceof ExecutionResumedMarker) {
			fireExecutionResumed();
		} else if (arg instanceof ExecutionErrorMarker) {
			fireExecutionError((ExecutionErrorMarker) arg);
		} else if (arg instanceof CannotWriteToFileMarker) {
			fireCannotWriteToFileError();
		} else if (arg instanceof PromptPendingMarker) {
			firePromptPendingDialog((PromptPendingMarker) arg);
		}
	}

	public void firePromptPendingDialog(PromptPendingMarker arg) {
		listener.processPromptPending(arg);
	}

	private void fireExecutionResumed() {
		setStatus(ExecutionStateEnum.RUNNING);
	}

	private void fireExecutionPaused() {
		setStatus(ExecutionStateEnum.PAUSED);
	}

	private void fireExecutionError(ExecutionErrorMarker marker) {
		listener.processExecutionError(marker.getLocalizedErrorMessage());
	}

	private void fireCannotWriteToFileError() {
		listener.processCannotWriteToFileError();
	}

	private void fireExecutionStarted(ExecutionStartMarker marker) {
		// First, we reset counters
		execCounter = null;

		// The configuration carried by the marker replaces any value set through setConfiguration.
		currentConfig = marker.getConfiguration();

		listener.processNewTesterConfiguration(marker.getConfiguration());

		setStatus(ExecutionStateEnum.PROCESSING_TESTABLES);
	}

	private void fireTestableProcessed(TestableProcessedMarker marker) {
		// Setting PROCESSING_TESTABLES again for every processed testable is harmless because
		// setStatus notifies only on a real change.
		setStatus(ExecutionStateEnum.PROCESSING_TESTABLES);
		listener.processTestableProcessed(marker.getProcessedTestable(), marker.getValue(), marker.getMaximum());
	}

	private void fireGeneratingResultList() {
		setStatus(ExecutionStateEnum.CREATING_RESULTLIST);

	}

	private void fireResultCreated(ResultCreatedMarker marker) {
		listener.processNewComparisonResult(marker.getCreatedResult());

	}

	private void fireResultListGenerated() {
		setStatus(ExecutionStateEnum.RUNNING);
	}

	private void fireResultUpdated(UpdatedResultMarker marker) {
		// Stored before notifying, so the listener, which receives this processor, can read fresh
		// counts through the getters.
		execCounter = marker.getExecutionCounter();

		listener.processResultUpdated(this, marker.getUpdatedResult());
	}

	private void fireXMLCreationStarted() {
		setStatus(ExecutionStateEnum.CREATING_XML);
	}

	private void fireExecutionEnded(ExecutionEndMarker marker) {
		// Statistics are delivered before the final status change, so the listener has them when
		// it sees IDLE or ABORTED.
		listener.processStatistics(marker.getStatistics());
		// Exit code 5 marks an aborted execution
		if(marker.getStatistics().getExitCode() == 5){
			setStatus(ExecutionStateEnum.ABORTED);
		} else {
			setStatus(ExecutionStateEnum.IDLE);
		}
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	private void setStatus(ExecutionStateEnum newStatus) {
		// Comparing by reference works because ExecutionStateEnum has only its static constants;
		// skipping an equal state avoids duplicate listener calls.
		if (newStatus != this.status) {
			status = newStatus;
			listener.processExecutionStatusChanged(this);
		}
	}

	public boolean isBusy() {
		// IDLE and ABORTED both count as finished, so a paused run is still busy.
		return this.status != ExecutionStateEnum.IDLE && this.status != ExecutionStateEnum.ABORTED;
	}

	public ExecutionStateEnum getStatus() {
		return status;
	}

	public TesterConfiguration getConfiguration() {
		return currentConfig;
	}

	public void setConfiguration(TesterConfiguration config) {
		this.currentConfig = config;
	}

	public int getTotalResults() {
		// Throws until an UpdatedResultMarker has arrived since the last start marker.
		if (this.execCounter == null) {
			throw new IllegalStateException("no counter");
		}
		return execCounter.getTotalTest();
	}

	public int getProcessedResults() {
		// Sum of finished results, e.g. 7 complete and 2 errored gives 9; like its parts, it
		// throws when no counter is set.
		return getCompletedResults() + getErroredResults();
	}

	
	/**
	 * returns the number of completed results - excluding the ones with error
	 */
	public int getCompletedResults() {
		if (this.execCounter == null) {
			throw new IllegalStateException("no counter");
		}
		return execCounter.getComplete();
	}

	public int getErroredResults() {
		if (this.execCounter == null) {
			throw new IllegalStateException("no counter");
		}
		return execCounter.getError();
	}

	
	public int getPendingResults() {
		if (this.execCounter == null) {
			throw new IllegalStateException("no counter");
		}
		return execCounter.getPending();

	}

	/**
	 * @param execManip The execManip to set.
	 */
	public void setExecManip(ExecutorManipulator execManip) {
		// Setting this before run makes run use the given manipulator instead of creating one.
		this.execManip = execManip;
	}
}
