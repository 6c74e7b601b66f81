/*
 * Carries no data; only its type marks that result-list creation has started.
 */
package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.ResultListCreationMarker;

public class LoadingExecutionSetListStartedMessage implements ResultListCreationMarker
{

}
