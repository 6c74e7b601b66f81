package com.ralrerix.matester.common.config;

// tag interface for the sources of test information.
public interface InformationProvider
	{

	}
