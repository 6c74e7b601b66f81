package com.ralrerix.matester.common.config;

/**
 * Each object which is subjected to a test must extend this interface
 * 
 *
 */
public interface Testable
	{
	
	/**
	 * Object type code used to choose how the item is tested.
	 */
	public int getType();
	
	public String getGUID();
	
	public String getPath();
	
	public String getName();
	
	}
