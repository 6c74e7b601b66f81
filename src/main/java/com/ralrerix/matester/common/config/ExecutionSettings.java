package com.ralrerix.matester.common.config;

import com.ralrerix.matester.promptanswering.PromptAnswerer;

import java.io.File;

/**
 * 
 * Generic class for execution settings in the tests.
 * 
 *
 */
public interface ExecutionSettings
	{

	/**
	 * Upper bound on waiting for a job; the unit is set by the implementation.
	 */
	public int getMaxTimeout();

	public int getMaxConcurrentJobs();

	public File getOutputDirectory();

	public PromptAnswerer getPromptAnswerer();

	public boolean isChaseSearches();

	/**
	 * Will the date part be appended to the result file names or not ?
	 */
	public boolean isAppendDate();

	public boolean isUseCache();

	public File getPartialOutputDirectory();

	public String getPartialOutputDirectoryName();//store the folder name

	/**
	 * Whether prompts that are not required are answered as well.
	 */
	public boolean getAnswerOptionalPrompt();

	public ExcelExportSettings getExcelExportSettings();

	/**
	 * Compare against EnumObjMatchType constants: 0 matches objects by id, 1 by path and name.
	 */
	public int getObjMatchType();// 0 for match by id, 1 for match by path and name

	public PromptSettings getPromptSettings();

	public PdfExportSettings getPdfExportSettings();

	}
