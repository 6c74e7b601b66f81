package com.ralrerix.matester.common.results.execmessages;

/**
 * The execution result is turned into actual comparison results. Let the listener know we finish the processing work.
 * 
 */
public interface ResultListCompleteMarker {
}
