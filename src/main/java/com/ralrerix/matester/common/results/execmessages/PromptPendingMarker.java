package com.ralrerix.matester.common.results.execmessages;

import com.ralrerix.matester.common.results.ComparisonResult;

/**
 * Notify the listener that there is a pending prompt. A subscriber should connect to the URL and answer the prompt.
 * If the user choose to manipulate a stand-alone prompt executor, he can accept this event and redirect it to the stand-alone executor.
 * However, we do allow the listener to ignore this event. The prompt executor will ask the generator to open a manual inbox listener 
 * for the source report and try to catch the diverted prompt answers. If no source object is found, then we simply ignore this prompt. 
 */
public interface PromptPendingMarker {
	/**
	 * Get the URL for the prompt object.
	 * @return the URL for the prompt object.
	 */
	public String getURL();
	
	/**
	 * Get the inbox work ID for the prompt object. 
	 * @return the work ID for the prompt object. 
	 */
	public int getWorkID();

	/**
	 * Indicates if this is from the base report.
	 * @return true if the prompt is coming from a base report, false otherwise. 
	 */
	public boolean isBase();
	
	/**
	 * Get the result on which this prompt object needs to be answered. 
	 * @return the result on which this prompt needs to be answered. 
	 */
	public ComparisonResult getResult();
}
