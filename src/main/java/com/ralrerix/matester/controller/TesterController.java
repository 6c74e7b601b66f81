/*
 * Front-end operations for creating, loading and rerunning tests and loading results, plus access
 * to the current configuration and the execution manipulator.
 */
package com.ralrerix.matester.controller;

import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.execution.ExecutorManipulator;
import com.ralrerix.matester.common.results.ComparisonResult;

import java.io.File;
import java.io.IOException;
import java.util.Observer;
import java.util.Vector;

public interface TesterController {

	void createTest();

	void loadTest(File file) throws IOException;

	ExecutorManipulator getManipulator();

	TesterConfiguration getConfig();

	void loadResults(File file, Observer optionalObserver) throws IOException;

	boolean isBusy();

	/**
	 * Unlike rerun of a result list, a full rerun may fail with IntegrityManagerException.
	 */
	void rerunTest() throws IntegrityManagerException;

	void rerun(Vector<ComparisonResult> resultList);
}
