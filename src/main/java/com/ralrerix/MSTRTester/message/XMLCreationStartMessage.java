package com.ralrerix.MSTRTester.message;

import com.ralrerix.matester.common.results.execmessages.XMLCreationStartMarker;

/**
 * This XMLCreationStartMessage class marks the start of the test result XML creation.
 */
public class XMLCreationStartMessage implements XMLCreationStartMarker
{

}
