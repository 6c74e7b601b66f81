package com.ralrerix.matester.common.config;

import java.io.File;

/**
 * 
 * Contains the actual baseline file and the project information within it
 *
 */
public interface TextInformationProvider extends InformationProvider
	{

	/**
	 * The baseline file that holds the stored results.
	 */
	public File getFile();

	public ProjectInformationProvider getProjectInfoProvider();
	
	}
