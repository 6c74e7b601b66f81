/*
 * Declares a logging sink with one method per severity, from debug up to fatal, plus the threshold
 * as an EnumLogLevel and a file name.
 */
package com.ralrerix.matester.common.config;

import com.ralrerix.matester.common.enums.EnumLogLevel;

public interface Logger
	{

	public void debug( String str );

	public void info( String str );

	public void warn( String str );

	public void error( String str );
		
	public void fatal( String str );
	
	public EnumLogLevel getThreshold();

	public String getFileName();

	}
