package com.ralrerix.matester.common.results.execmessages;

/**
 * The execution is complete, now the tester starts to turn execution results to comparison results.
 * 
 */
public interface ResultListCreationMarker {
}
