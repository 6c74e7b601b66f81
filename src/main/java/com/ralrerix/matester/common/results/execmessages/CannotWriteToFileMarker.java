package com.ralrerix.matester.common.results.execmessages;

/**
 * When generating or writing results to the file, errors occur.
 *
 */
public interface CannotWriteToFileMarker {
	
}
