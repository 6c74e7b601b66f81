package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.matester.common.config.InformationProvider;

import java.util.EventListener;

/**
 * Indicate that the {@link TesterConfiguration} is changed during the edit.
 */
public interface ConfigurationChangedListener extends EventListener {
	
	/**
	 * The tester configuration has changed.
	 */
	public void configurationChanged();
	
	/**
	 * The information provider has changed.
	 */
	public void infoProviderChanged(InformationProvider provider);
}
