/*
 * Carries no data; only its type marks that the result list is complete.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ResultListCompleteMarker;

public class LoadingExecutionSetListFinishedMessage implements ResultListCompleteMarker
{

}
