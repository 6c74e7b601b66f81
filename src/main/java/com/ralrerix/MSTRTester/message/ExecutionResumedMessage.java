/*
 * Carries no data; only its type signals that execution resumed.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ExecutionResumedMarker;

public class ExecutionResumedMessage implements ExecutionResumedMarker
{
}
