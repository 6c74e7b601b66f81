package com.ralrerix.matester.common.results.execmessages;

/**
 * A paused execution is resumed. 
 *
 */
public interface ExecutionResumedMarker {
	
}
