/*
 * Supplies a TesterConfiguration whose information providers are fixed dummy instances and whose
 * other values come from protected setters or setXML. The execution mode decides which provider
 * the base and target getters return: baseline modes pick text providers and project modes pick
 * project providers. The logger is a static field shared by every instance, and setLoggingInfo
 * swaps it for another discarding DummyFileLogger. Testables are not supported, so getTestables
 * and setTestables both throw.
 */
package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.infoproviders.DummyProjectInformationProvider;
import com.ralrerix.matester.confgenerators.common.infoproviders.DummyTextInformationProvider;

import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Set;

class DummyTesterConfiguration implements TesterConfiguration {
  
  /**
   * Read through RegistryUtils under the AnalyzerStatus key when the instance is built, so each
   * new instance starts from that stored setting until setAnalyzerTypes overrides it.
   */
  protected int analyzerType = RegistryUtils.getOrSetIntValue(1, MiscUtilities.REG_SETTINGS, "AnalyzerStatus", 0);
  protected Properties analyzerOptions;
  /**
   * Two slots by default. setPerformanceOptions swaps in the caller's array without a length
   * check, and getPerformanceOptions returns that same array.
   */
  protected int performanceOptions[] = new int[2];
  /**
   * Base and target each keep their own provider objects, so in project-versus-project mode the
   * two getters return distinct DummyProjectInformationProvider instances.
   */
  private final InformationProvider baseProjectInfoProvider = new DummyProjectInformationProvider();
  private final InformationProvider baseTextInfoProvider = new DummyTextInformationProvider();
  private final InformationProvider targetProjectInfoProvider = new DummyProjectInformationProvider();
  private final InformationProvider targetTextInfoProvider = new DummyTextInformationProvider();
  /**
   * With no setExecutionMode call, both getters return project providers.
   */
  protected EnumTesterExecutionMode executionMode = EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST;
  /**
   * Public and static, so setLoggingInfo on any instance, or direct assignment, changes the logger
   * every instance returns. It starts at OFF with an empty file name.
   */
  public static Logger logger = new DummyFileLogger(EnumLogLevel.OFF, "");
  protected String xml;
  protected ExecutionSettings executionSettings;
  /** {@inheritDoc}
   */
  public int getAnalyzerTypes() {
    return analyzerType;
  }

  /** {@inheritDoc}
   */
  public Properties getAnalyzerOptions() {
    return analyzerOptions;
  }
  
  /** {@inheritDoc}
   */
  public InformationProvider getBaseInfoProvider() {
    // Only the two baseline-first modes get the text provider. Every other mode gets the project
    // provider, including modes for which the target getter returns null.
    if ((executionMode == EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST)
        || (executionMode == EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST))
      return this.baseTextInfoProvider;
    else
      return this.baseProjectInfoProvider;
  }

  /** {@inheritDoc}
   */
  public EnumTesterExecutionMode getExecutionMode() {
    return executionMode;
  }
  
  /** {@inheritDoc}
   */
  public ExecutionSettings getExecutionSettings() {
    return executionSettings;
  }
  
  /** {@inheritDoc}
   */
  public InformationProvider getTargetInfoProvider() {
    // Example: BASELINE_VS_PROJECT_TEST gives a text base and a project target. Any mode outside
    // these three yields null here, so callers must handle a missing target.
    if ((executionMode == EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST)
        || (executionMode == EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST))
      return this.targetProjectInfoProvider;
    else if (executionMode == EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)
      return this.targetTextInfoProvider;
    else
      return null;
  }

  /** {@inheritDoc}
   */
  public List<Testable> getTestables() {
	throw new UnsupportedOperationException("no testables on a dummy");
  }

  /** {@inheritDoc}
   */
  public Logger getLogger() {
    return logger;
  }
  
  /* (non-Javadoc)
   * @see com.ralrerix.matester.common.config.TesterConfiguration#getXML()
   */
  public String getXML(){
    return xml;
  }
  
  /** {@inheritDoc}
   */
  public int[] getPerformanceOptions() {
    return performanceOptions;
  }

  /**
   * Configures logging output
   * 
   * @param file
   * @param level
   * @throws IOException
   */
  protected void setLoggingInfo(String file, EnumLogLevel level) throws IOException {
    // Replaces the shared static logger for all instances. Level and file are only stored, because
    // DummyFileLogger discards messages.
    DummyTesterConfiguration.logger = new DummyFileLogger(level, file);
  }

  /**
   * Sets the analyzer type for the current execution
   * 
   * @param analyzerTypes
   */
  protected void setAnalyzerTypes(final int analyzerTypes) {
    analyzerType = analyzerTypes;
  }

  /**
   * Specifies performance options for the current execution
   * 
   * @param performanceCycles
   */
  protected void setPerformanceOptions(final int[] performanceCycles) {
    this.performanceOptions = performanceCycles;
  }

  /**
   * Sets the base analyzer options
   * 
   * @param analyzerOptions
   */
  protected void setAnalyzerOptions(final Properties analyzerOptions) {
    this.analyzerOptions = analyzerOptions;
  }
  
  /**
   * Sets the TesterExecutionMode
   * @param executionMode The desired execution mode
   */
  protected void setExecutionMode(final EnumTesterExecutionMode executionMode) {
    this.executionMode = executionMode;
  }
  
  /**
   * Sets the ExecutionSettings obj
   * @param executionSettings The desired executionSettings
   */
  protected void setExecutionSettings(final ExecutionSettings executionSettings){
    this.executionSettings = executionSettings;
  }
  
  /**
   * Sets the XML
   * @param xml
   */
  public void setXML(String xml) {
    this.xml = xml;
  }
  
	/**
	 * Whatever the set contains, this always throws UnsupportedOperationException, matching
	 * getTestables.
	 */
	protected void setTestables(final Set<Testable> testables) throws IllegalArgumentException {
		throw new UnsupportedOperationException("no testables on a dummy");
	}
	
}
