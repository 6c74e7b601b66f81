package com.ralrerix.matester.common.results.execmessages;

/**
 * All results are compared, and the result XML file is in the process of creation.
 * 
 */
public interface XMLCreationStartMarker {
}
