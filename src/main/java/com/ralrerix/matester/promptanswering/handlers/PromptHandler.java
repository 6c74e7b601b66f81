/*
 * Declares four ways to try answering a WebPrompt, each reporting success as a boolean rather than
 * by exception.
 */
package com.ralrerix.matester.promptanswering.handlers;

import com.ralrerix.web.objects.WebPrompt;

public interface PromptHandler {
	public boolean answerUsingPersonalAnswer(WebPrompt prompt);
	public boolean answerUsingDefaultAnswer(WebPrompt prompt);
	public boolean answerUsingCustomAnswer(WebPrompt prompt);
	public boolean answerUsingInternalLogic(WebPrompt prompt);
}
