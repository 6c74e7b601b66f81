/*
 * Carries no data; only its type signals that execution paused.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ExecutionPausedMarker;

public class ExecutionPausedMessage implements ExecutionPausedMarker
{
}
