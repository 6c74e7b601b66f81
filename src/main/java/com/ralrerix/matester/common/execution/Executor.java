package com.ralrerix.matester.common.execution;

import com.ralrerix.MSTRTester.Controller;
import com.ralrerix.MSTRTester.MSTRTester;
import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.LoadedResultsWrapper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Observer;

/**
 * The factory class to load saved execution results or to create execution result objects.
 * The constructed objects implement {@link ExecutorManipulator} interface 
 * that provide detailed operations to manage the execution.
 * @see {@link ExecutorManipulator}
 */
public class Executor {
	/**
	 * This method create a new object which implements {@link ExecutorManipulator} interface.
	 * @param config  the {@link TesterConfiguration} object used for the report execution.
	 * @param obs  to receive notification when report is complete.
	 * @return the {@link ExecutorManipulator} controlling the execution.
	 */
	public static ExecutorManipulator getManipulator(
											TesterConfiguration config,
											Observer obs){
		// Each call builds a new tester, model and controller, so two manipulators never share
		// execution state.
		MSTRTester mstrTester = new MSTRTester();
		mstrTester.setModel(new MSTRTesterModel());
		mstrTester.setController(new Controller(mstrTester));
		// The configuration and observer go on the model before the controller is returned, so no
		// execution can start without them.
		mstrTester.getModel().setTesterConfiguration(config);
		mstrTester.getModel().addObserver(obs);
		return mstrTester.getController();		
	}
	
	/**
	 * Reads a saved result XML into a fresh model and hands back only its result list and
	 * execution counter.
	 */
	public static LoadedResultsWrapper loadResults(File xmlFile, TesterConfiguration testerConfig, Observer obs) throws IOException {
		MSTRTesterModel model = null ;
		try {
			model =  FileUtils.fileToModelFromTesterConfiguration(xmlFile, testerConfig, obs);
		}
		catch (IOException e) {
			// Rethrown unchanged, so a read failure reaches the caller and the model is never
			// dereferenced.
			throw e;
		}
		return new LoadedResultsWrapper(model.getExecutableSetAdapterList(), model.getExecutionCounter());

	}
	
	public static List <ComparisonResult> getBaselineResults(File xmlFile) throws IOException {
		// Loads baseline results directly from the file, with no model or observer involved.
		return Controller.getBaselineComparisonResults(xmlFile);	
	}
}
