package com.ralrerix.matester.common.results.execmessages;

/**
 * A result is loaded from the XML file.
 * 
 */
public interface ResultLoadedFromXMLMarker {
	/**
	 * Position of the current load against the maximum, for progress reporting.
	 */
	public int getCurrent();
	public int getMax();
}
