/*
 * Runs a comparison test from the command line, with no user interface, and ends the JVM with a
 * status code. main prepares preferences and localized strings, checks the license and starts a
 * worker thread. That thread sets up logging, parses the arguments into the OptionsManager
 * singleton, loads and commits the configuration named by -f, and runs it through an
 * ExecutionProcessor with this object as controller and listener. The listener callbacks store the
 * exit code from the final statistics, abort on output write errors and ignore pending prompts.
 * Exit codes used here are 0 for usage, 2 for connection failures, 3 for a failed license check
 * and 4 for other errors.
 */
package com.ralrerix.matester;

import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.execution.ExecutorManipulator;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.execmessages.ExecutionStatistics;
import com.ralrerix.matester.common.results.execmessages.PromptPendingMarker;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.confgenerators.common.InvalidConfigurationException;
import com.ralrerix.matester.controller.ExecutionListener;
import com.ralrerix.matester.controller.ExecutionProcessor;
import com.ralrerix.matester.controller.TesterController;
import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.ArgumentOptionParser;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.InvalidArgumentException;
import com.ralrerix.tools.mautils.log.LogLevel;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.CommonUtilities;
import com.ralrerix.tools.mautils.utilities.SystemProperties;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.utils.log.LogManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

/**
 * Allows to run Integrity Manager from command line
 */
public class FileConfigRunner implements TesterController, ExecutionListener {	
	
	/**
	 * Minus one means processStatistics has not run yet, and getExitCode treats it that way.
	 */
	private int exitCode = -1;
	private ConfigurationArchitect config;
	private ExecutionProcessor execProcessor;

	/**
	 * Regular entry point. This will perform the basic RalreRix 
	 * environment initialization	 
	 */
	public static void main(final String[] args) {
		try {
			// Unless a system root was already supplied, preferences use a .java folder under the
			// user's home directory.
			if(System.getProperty("java.util.prefs.systemRoot", null) == null){
				System.setProperty("java.util.prefs.systemRoot", System.getProperty("user.home") + "/.java");
			}			
			LocalizedStrings.initializeLanguage("com.ralrerix.matester.common.strings.Res");
			WebStrings.Initialize("com.ralrerix.matester.common.strings.MessagesBundle",
					Languages.getRegistryLanguage().getLocaleLanguage(), Languages.getRegistryLanguage().getLocaleCountry());
			
			// A failed license check ends the process with code 3 before any work thread starts.
			if(!MiscUtilities.checkTesterLicense()){
				System.err.println(LocalizedStrings.getString("IDS_MATESTER_LICENSE_ERROR"));
				exit(3);
			}
			MiscUtilities.prepareJVMForBigXML();
			final String[] lArgs = args;
			// The test runs on its own thread, and main returns once the thread starts; that
			// thread ends the process through exit.
			Thread lExecutorThread = new Thread(){
				@Override
				public void run(){
					initFileConfigRunner(lArgs);					
				}
			};
			
			lExecutorThread.start();

		} catch (Throwable e) {
			System.out.println("Fatal Error Launching Integrity Manager\n" + e.getLocalizedMessage());
			e.printStackTrace();
			exit(4);
		}
	}
	
	private static void initFileConfigRunner(String[] args){
		// Enables all six log levels for the "MAIntMgr" logger that the error paths below write
		// to.
		Set<LogLevel> iLevels = new HashSet<LogLevel>();
		iLevels.add(LogLevel.DEBUG);
		iLevels.add(LogLevel.ERROR);
		iLevels.add(LogLevel.FATAL);
		iLevels.add(LogLevel.INFO);
		iLevels.add(LogLevel.TRACE);
		iLevels.add(LogLevel.WARN);
		
		MAJLogger.initLogging("MAIntMgr", iLevels);
		
		LogManager.getLogManager().reset();
		
		FileConfigRunner fileRunner = new FileConfigRunner();
		try{
			// With no arguments at all, the usage text is printed and the process exits with 0.
			if (args.length == 0){
				displayUsage();
				exit(0);
				return;
			}

			initOptions(args);

			// A missing -f value or a true -h flag also prints the usage and exits with 0, before
			// any file is opened.
			if (OptionsManager.getInstance().hasNullOption("-f")|| OptionsManager.getInstance().getBooleanOptionValue("-h")){
				displayUsage();
				exit(0);
				return;
			}

			fileRunner.runTest();
			// The code returned is the one recorded by processStatistics while runTest ran.
			exit(fileRunner.getExitCode());
		}catch (InvalidArgumentException e){
			System.err.println(LocalizedStrings.getString("IDS_TESTODBC_INVALID_INPUT"));
			displayUsage();
			exit(4);
		} catch (InvalidValueOptionException e){
			System.err.println(LocalizedStrings.getString("IDS_CMDMGR_VERIFY_FILE_NAME"));
			displayUsage();
			exit(4);
		}catch(IOException e){
			System.err.println(LocalizedStrings.getString("IDS_CMDMGR_VERIFY_FILE_NAME"));
			MAJLogger.getLogger("MAIntMgr").error(e.getMessage());
			exit(4);
		}catch(InvalidConfigurationException e){
			System.err.println(e.getMessage());
			MAJLogger.getLogger("MAIntMgr").error(e.getMessage());
			exit(4);
		}catch(ConnectionException e){
			System.err.println(e.getMessage());
			MAJLogger.getLogger("MAIntMgr").error(e.getMessage());
			exit(2);
		}	
	}
	
	private static void exit(int exitCode){
		System.exit(exitCode);
		
	}
	
		
	/**
	 * The parser fills the option map in place. OptionsManager.init then installs it as the
	 * singleton that later getInstance calls read, so this must run before the help check and
	 * runTest.
	 */
	private static void initOptions(String[] args) throws InvalidArgumentException, InvalidValueOptionException {
		ArgumentOptionParser parser = MiscUtilities.getSilentModeParser();
		Map<String, DefaultOption> options = MiscUtilities.getSilentModeOptions();			
		parser.setArgsToParse(args);
		parser.parse(options);
		OptionsManager.init(options, null);
	}

	private static void displayUsage() {
		StringBuffer usage = new StringBuffer();
		// A LinkedHashMap keeps -f, -bp and -tp in the order they are inserted, so the printed
		// table follows that order.
		Map<String, String> help = new LinkedHashMap<String, String>();

		usage.append(LocalizedStrings.getString("IDS_MATESTER_SILENTCMD_USAGE") + "\n");

		// Only the launcher name differs by platform; the options are the same.
		if (SystemProperties.isWindowsPlatform()) {
			usage.append("MIntMgr -f cfgFile [-bp pwd] [-tp pwd]\n\n");
		} else {
			usage.append("mstrintmgr -f cfgFile [-bp pwd] [-tp pwd]\n\n");
		}
		usage.append("Parameters enclosed in brackets (\"[\" & \"]\") are optional.\n\n");

		help.put("-f", LocalizedStrings.getString("IDS_MATESTER_SILENT_CFG_FILE"));
		help.put("-bp", LocalizedStrings.getString("IDS_MATESTER_SILENT_BASE_PWD"));
		help.put("-tp", LocalizedStrings.getString("IDS_MATESTER_SILENT_TARGET_PWD"));

		usage.append(CommonUtilities.getFormattedTableBlock(help));

		System.out.println(usage);
	}

	@Override
	public void processStatistics(ExecutionStatistics statistics) {
		// Replaces the -1 sentinel, which lets getExitCode return a value.
		this.exitCode = statistics.getExitCode();				
	}

	@Override
	public void loadTest(File file) throws IOException {
		this.config = ConfigurationXMLHandler.getArchitect(file);		
	}
	
	/**
	 * The order matters: setPasswords reads the loaded config, and commit runs only after the
	 * passwords are set. Execution starts only after the configuration is committed.
	 */
	public void runTest() throws IOException, InvalidConfigurationException, ConnectionException {		
		File file = new File(OptionsManager.getInstance().getOptionValue("-f"));
		loadTest(file);
		setPasswords();
		this.config.commit();
		this.execProcessor = new ExecutionProcessor(this);		
		execProcessor.run(this.config);		
	}
	
	private void setPasswords(){
		OptionsManager options = OptionsManager.getInstance();
		// The -bp value goes to the base project and the -tp value goes to the target project.
		config.getBaseProjectInfoProvider().setPassword(options.getOptionValue("-bp"));
		config.getTargetProjectInfoProvider().setPassword(options.getOptionValue("-tp"));
	}
	
	/**
	 * If no statistics were delivered before this call, it throws an IllegalStateException instead
	 * of returning -1.
	 */
	public int getExitCode() throws IllegalStateException{
		if(this.exitCode == -1)
			throw new IllegalStateException("no exit code yet");
		
		return this.exitCode;		
	}

	@Override
	public TesterConfiguration getConfig() {		
		return this.config;
	}

	@Override
	public ExecutorManipulator getManipulator(){
		// This is null until runTest has created the ExecutionProcessor.
		if(this.execProcessor != null)
			return this.execProcessor.getExecManip();
		else
			return null;				
	}

	@Override
	public boolean isBusy() {		
		return false;
	}

	/**
	 * This callback is left empty, like the other empty listener methods below; this runner reacts
	 * only to statistics, write errors and prompts.
	 */
	@Override
	public void createTest() {
	}

	@Override
	public void loadResults(File iConfig, Observer iObs) throws IOException {
		
	}

	@Override
	public void processExecutionError(String iMsg) {
		
	}
	
	@Override
	public void processCannotWriteToFileError() {
		// The message is printed to stderr and also written to the log.
		String lMsg = "Cannot write to " + this.config.getExecutionSettings().getOutputDirectory();
		System.err.println(lMsg);
		MAJLogger.getLogger("MAIntMgr").error(lMsg);
		// Resume is called first and then abort, and only when both the processor and its
		// manipulator exist.
		if(this.execProcessor != null && this.execProcessor.getExecManip() != null){			
			this.execProcessor.getExecManip().resume();
			this.execProcessor.getExecManip().abort();
		}		
	}

	@Override
	public void processExecutionStatusChanged(ExecutionProcessor iExecProcessor) {
	}

	@Override
	public void processNewComparisonResult(ComparisonResult iResult) {		
	}

	@Override
	public void processNewTesterConfiguration(TesterConfiguration iConfig) {	
	}

	@Override
	public void processResultUpdated(ExecutionProcessor iExecProcessor, ComparisonResult iResult) {
	}

	@Override
	public void processTestableProcessed(Testable iProcessedTestable, int iCurrent, int iMax) {	
	}

	@Override
	public void rerunTest() throws IntegrityManagerException {		
	}

	@Override
	public void processPromptPending(PromptPendingMarker marker) {		
		// Each prompt is answered by calling ignoreAll on the manipulator, so execution goes on
		// without asking for values.
		getManipulator().ignoreAll();
	}

	@Override
	public void rerun(Vector<ComparisonResult> selectedItem) {
	}

}
