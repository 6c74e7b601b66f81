/*
 * Carries no data; only its type signals that a file write failed.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.CannotWriteToFileMarker;

public class CannotWriteToFileMessage implements CannotWriteToFileMarker
{

}
