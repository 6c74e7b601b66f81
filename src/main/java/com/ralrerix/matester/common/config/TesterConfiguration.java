package com.ralrerix.matester.common.config;

import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;

import java.util.List;
import java.util.Properties;

/**
 * 
 * Contains the test configuration for the tests
 * 
 */
public interface TesterConfiguration
	{

	/**
	 * 
	 * @return the execution mode of the job
	 */
	public EnumTesterExecutionMode getExecutionMode();

	/**
	 * 
	 * @return the base test specifics
	 */
	public InformationProvider getBaseInfoProvider();

	/**
	 * 
	 * @return the target test specifics
	 */
	public InformationProvider getTargetInfoProvider();

	/**
	 * 
	 * @return the list of items to test
	 */
	public List<Testable> getTestables();

	/**
	 * 
	 * @return the settings for executing the job
	 */
	public ExecutionSettings getExecutionSettings();

	/**
	 * 
	 * @return the selected analyzer types as a bit mask
	 */
	public int getAnalyzerTypes();
	
	/**
	 * Options for performance testing, returned as an array.
	 */
	public int[] getPerformanceOptions();
	
	public Properties getAnalyzerOptions();
	
	/**
	 * 
	 * @return the logger
	 */
	public Logger getLogger();
	
	/**
	 * The whole configuration serialized as XML.
	 */
	public String getXML();
	
	}
