package com.ralrerix.matester.common.results.execmessages;

/**
 * The execution is paused by user.
 *
 */
public interface ExecutionPausedMarker {
}
