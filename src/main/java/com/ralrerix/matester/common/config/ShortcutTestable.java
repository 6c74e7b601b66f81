package com.ralrerix.matester.common.config;

/**
 * A Testable standing for a shortcut.
 */
public interface ShortcutTestable extends Testable
	{

	/**
	 * 
	 * @return the shortcut type
	 */
	public int getShortcutType();
	
	}
