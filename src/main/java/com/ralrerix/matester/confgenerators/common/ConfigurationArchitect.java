/*
 * Holds an editable tester configuration and tells registered listeners when it changes. The
 * constructor takes the log and output directories from saved options, falling back to the user
 * home, reads the logging level from the registry and installs a placeholder file logger. Most
 * setters compare the new value with the current one and fire configurationChanged only when it
 * differs. Four information providers are created once with this object and handed out according
 * to the execution mode. commit checks the servers, fixes the output directory and stores the
 * generated XML; save writes the same XML to a file.
 */
package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultProjectInformationProvider;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultTextInformationProvider;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The visitor of the {@link TesterConfiguration} interface. This class is a 
 * {@link TesterConfiguration}.
 * 
 */
public class  ConfigurationArchitect extends DummyTesterConfiguration implements ConfigurationEventHandler {
	/**
	 * Duplicates collapse by Testable equality; the set is cleared when the base project provider
	 * changes.
	 */
	private Set<Testable> testablesSet=new HashSet<Testable>();
	/**
	 * Each provider receives this object when it is built; the getters below pick one by execution
	 * mode.
	 */
	private final DefaultProjectInformationProvider targetProjectInfo = new DefaultProjectInformationProvider(this);
	private final DefaultTextInformationProvider targetTextInfo = new DefaultTextInformationProvider(this);
	private final DefaultProjectInformationProvider baseProjectInfo = new DefaultProjectInformationProvider(this);
	private final DefaultTextInformationProvider baseTextInfo = new DefaultTextInformationProvider(this);
	/**
	 * Created on the first addConfigurationChangedListener call; while it is null, firing events
	 * does nothing.
	 */
	private ArrayList<ConfigurationChangedListener> listeners = null;
		
	// Constructor, on initial setup the tester needs to set a single logger
	public ConfigurationArchitect(){
		super();
		// The user home stays the default when the saved-options lookup throws.
		String logFileDir = System.getProperty("user.home");
		String outputDir = System.getProperty("user.home");
		// A NullPointerException here is swallowed, so any directory whose lookup had not yet
		// succeeded keeps the user-home value.
		try {
			logFileDir = OptionsManager.getInstance().getOptionValue("LastLogFileDir");
			outputDir = OptionsManager.getInstance().getOptionValue("LastOutputDir");
		}
		catch(NullPointerException e) {
		}
		// Must exist before the partial output directory is applied at the end of the constructor.
		executionSettings = new DefaultExecutionSettings(this);
		
		EnumLogLevel logLev = EnumLogLevel.INFO ;
		try {
			int lev = 1;			
			// Level 1 is passed as the default; an IllegalArgumentException from this block falls
			// back to INFO.
			lev = RegistryUtils.getOrSetIntValue(1, MiscUtilities.REG_SETTINGS, "LoggingLevel", lev);
			logLev = EnumLogLevel.getLogLevel(lev);
		}
		catch(IllegalArgumentException e) {
			logLev = EnumLogLevel.INFO ;
		}
		// Placeholder logger writing Config.log in the log directory; setLoggingInfo always
		// replaces a DummyFileLogger.
		logger = new DummyFileLogger(logLev,logFileDir+System.getProperty("file.separator")+"Config.log");
		// A failure here is logged rather than thrown, so construction still completes.
		try {
			((DefaultExecutionSettings)executionSettings).setPartialOutputDirectory(outputDir,true);
		} catch (IOException e) {
			// Log the failure right away
			MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
			intMgrLogger.error(MiscUtilities.exceptionToString(e));
		}
	}
	
	public int getAnalyzerTypes() {
		return analyzerType;
	}

	public int[] getPerformanceOptions() {
		return performanceOptions;
	}

	/**
	 * The event is skipped when cycles is the same array, or has equal length and equal elements:
	 * {1,2} over {1,2} returns silently, {1,3} fires. Both arrays must be non-null unless they are
	 * the same reference.
	 */
	public void setPerformanceOptions(int[] cycles){
		if (performanceOptions == cycles) {
			return ;
		}
		if (performanceOptions.length == cycles.length) {
			boolean match = true ;
			for (int i = 0 ; i < cycles.length; i ++) {
				if (performanceOptions[i] != cycles[i]) { 
					match = false;
				}
			}
			if(match){
				return;
			}			
		}
		// Stores the caller's array reference.
		this.performanceOptions = cycles;
		fireConfigurationChanged();		
	}
	
	public Properties getAnalyzerOptions() {
		return analyzerOptions;
	}

	/**
	 * Both baseline modes read the base side from text; every other mode uses the base project
	 * provider.
	 */
	public InformationProvider getBaseInfoProvider() {
        if(this.executionMode.equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST) ||
           this.executionMode.equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)){
        	return baseTextInfo;
        } else {
        	return baseProjectInfo;
        }
	}
	
	public DefaultProjectInformationProvider getBaseProjectInfoProvider() {
		return baseProjectInfo;
	}
	
	public DefaultProjectInformationProvider getTargetProjectInfoProvider() {
		return targetProjectInfo;
	}
	
	public DefaultTextInformationProvider getBaseTextInfoProvider() {
		return baseTextInfo;
	}
	
	public DefaultTextInformationProvider getTargetTextInfoProvider() {
		return targetTextInfo;
	}
	
	public EnumTesterExecutionMode getExecutionMode() {
		return executionMode;
	}

	public ExecutionSettings getExecutionSettings() {
		return executionSettings;
	}

	/**
	 * SINGLE_PROJECT_TEST has no target and returns null; BASELINE_VS_BASELINE_TEST uses text, and
	 * all other modes use the target project provider.
	 */
	public InformationProvider getTargetInfoProvider() {
		if (this.getExecutionMode().equals(EnumTesterExecutionMode.SINGLE_PROJECT_TEST)) {
			return null;
		} else if (this.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)){
			return this.targetTextInfo;
		} else {
			return this.targetProjectInfo;
		}
	}

	/**
	 * A new LinkedList is built on each call, in HashSet iteration order, so changing it does not
	 * touch the stored set.
	 */
	public List<Testable> getTestables() {
		return new LinkedList<Testable>(testablesSet);
	}

	public String getXML() {
		return xml;
	}

	public void setAnalyzerTypes(int analyzerTypes) {
		if(analyzerType == analyzerTypes) 
			return;
		this.analyzerType = analyzerTypes;
		fireConfigurationChanged();
	}

	/**
	 * Compared by reference, so an equal but distinct Properties object still fires an event.
	 */
	public void setAnalyzerOptions(Properties analyzerOptions) {
		if(this.analyzerOptions == analyzerOptions) 
			return;
		this.analyzerOptions = analyzerOptions;
		fireConfigurationChanged();
	}

	/**
	 * equals is called on the argument, so it must not be null.
	 */
	public void setExecutionMode(EnumTesterExecutionMode executionMode) {
		if(executionMode.equals(this.executionMode)) 
			return;
		this.executionMode = executionMode;
		fireConfigurationChanged();		
	}

	/**
	 * Sets the logging file and level, replacing the current logger unless it already matches them.
	 */
	public void setLoggingInfo(String file, EnumLogLevel level) throws IOException {
		// Reads as dummy OR (NOT same non-OFF level and file AND NOT both OFF). With INFO on
		// a.log, asking INFO on a.log keeps the logger; asking OFF when already OFF keeps it
		// whatever the file; asking DEBUG replaces it.
		if ((logger instanceof DummyFileLogger) || !(level == logger.getThreshold() && level != EnumLogLevel.OFF && logger.getFileName().equals(file)) &&
			!(level == EnumLogLevel.OFF && logger.getThreshold() == level)) {		
			logger = FileLogger.getInstance(file, level);
			fireConfigurationChanged();
		}
	}

	/**
	 * On equal sets the caller's set is still stored, without an event; otherwise listeners are
	 * notified before the new set is stored.
	 */
	public void setTestables(Set<Testable> testables) throws IllegalArgumentException {
		if(testables.equals(this.testablesSet)){
			this.testablesSet=testables;
			return;
		}
		fireConfigurationChanged();
		this.testablesSet=testables;
	}
	
	/**
	 * The final step to wrap up edits done in this configuration: tests the needed connections,
	 * commits the output directory and builds the configuration XML.
	 * @throws ConnectionException if some part of the connection is not available.
	 * @throws InvalidConfigurationException if the configuration is invalid, with details describing the invalidities
	 */
	public void commit() throws ConnectionException, 
								InvalidConfigurationException {

		// Same server name ignoring case but different ports is rejected before any connection is
		// tried.
		if(this.executionMode.equals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST) &&
			baseProjectInfo.getServerName().equalsIgnoreCase(targetProjectInfo.getServerName()) &&
			baseProjectInfo.getPort() != targetProjectInfo.getPort())
		{
			throw new InvalidConfigurationException(LocalizedStrings.getString("IDS_MATESTER_NO_SAME_SERVER_NAME"));
		}
		
		// Test the base server
		if((this.executionMode.equals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST))||(this.executionMode.equals(EnumTesterExecutionMode.SINGLE_PROJECT_TEST))){
			// Base connection is tested only in PROJECT_VS_PROJECT_TEST and SINGLE_PROJECT_TEST.
			baseProjectInfo.testConnection();
		}	
		
		// Test the target server
		if((this.executionMode.equals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST))||(this.executionMode.equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST))){
			// Target connection is tested only in PROJECT_VS_PROJECT_TEST and
			// BASELINE_VS_PROJECT_TEST.
			targetProjectInfo.testConnection();
		}
		
		((DefaultExecutionSettings)executionSettings).commitFinalOutputDirectory();
		
		// Runs last, so xml changes only after every check above passed; a thrown exception leaves
		// the earlier value.
		xml=ConfigurationXMLHandler.configToXML(this,true);
	}

	/**
	 * No duplicate check, so a listener added twice is notified twice.
	 */
	public void addConfigurationChangedListener(ConfigurationChangedListener ccl){
		if(listeners==null)
				listeners= new ArrayList<ConfigurationChangedListener>();
		listeners.add(ccl);
	}
	
	/**
	 * Listeners are notified in the order they were added.
	 */
	public void fireConfigurationChanged() {
		if(listeners!=null)
			for(int i=0;i<listeners.size();i++)
				listeners.get(i).configurationChanged();
		
	}
	
	/**
	 * Fire all event listeners that the {@link InformationProvider} is changed, and
	 * reset the testables when the base project provider changed.
	 * @param info the {@link InformationProvider} which changed.
	 */
	public void fireInfoProviderChanged(InformationProvider info) {
		// With no listeners the method returns here, which also skips clearing the testables
		// below.
		if(listeners==null)
			return;
		
		for(int i=0;i<listeners.size();i++) {
			ConfigurationChangedListener list = listeners.get(i);
			// Each listener gets infoProviderChanged before configurationChanged.
			list.infoProviderChanged(info);
			list.configurationChanged();
		}
		
		// A change to the base project provider invalidates the chosen testables, so they are
		// cleared after notification.
		if(info.equals(getBaseProjectInfoProvider()))
			testablesSet.clear();
		
	}

	/**
	 * Save the configuration into a file as xml format.
	 * 
	 * @param destination
	 *        The file to save the configuration to.
	 * @throws IOException
	 *         If there is an error saving the file.
	 */
	public void save(File destination) throws IOException {
		// Any failure, including one from XML generation, is rethrown as an IOException carrying
		// only its localized message.
		try {
			// Builds the XML fresh without storing it in xml, unlike commit.
			FileUtils.stringToFile(ConfigurationXMLHandler.configToXML(this, true), destination);
		} catch (Exception e) {
			throw new IOException(e.getLocalizedMessage());
		}
	}
	
}
