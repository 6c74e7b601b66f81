package com.ralrerix.MSTRTester.configuration;

/**
 * Marker interface for GUI representations of Prompt Answers.
 */
public interface PromptAnswers {

}
