package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.matester.common.config.InformationProvider;

/**
 * A helper interface to handle all events.
 * 
 */
public interface ConfigurationEventHandler {
	/**
	 * Notifies every registered listener that the configuration changed.
	 */
	public void fireConfigurationChanged();

	public void fireInfoProviderChanged(InformationProvider info);	
	
}
