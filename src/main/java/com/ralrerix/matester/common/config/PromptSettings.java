/*
 * Groups prompt answering options as paired getters and setters: base and target web URLs, a
 * popup-link flag, and an array of int prompt source codes.
 */
package com.ralrerix.matester.common.config;

public interface PromptSettings
	{

	//
	// 	getters
	//

	public String getBaseWebURL();

	public boolean isPopupLink();

	public int[] getPromptSources();

	public String getTargetWebURL();

	//
	// setters
	//

	public void setBaseWebURL( String baseWebURL );

	public void setPopupLink( boolean flag );

	public void setPromptSources( int[] promptSources );

	public void setTargetWebURL( String targetWebURL );

	}
