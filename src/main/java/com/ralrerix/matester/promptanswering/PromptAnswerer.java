/*
 * Answers prompts either for a given report and prompt number or with a general fallback, and
 * clears answering state between uses.
 */
package com.ralrerix.matester.promptanswering;

import com.ralrerix.matester.promptanswering.handlers.UnableToAnswerPromptException;
import com.ralrerix.web.objects.WebPrompt;

public interface PromptAnswerer {
	
	void answerPrompt(WebPrompt prompt, String reportGuid, int promptNumber) throws UnableToAnswerPromptException;
	void answerPrompt(WebPrompt prompt) throws UnableToAnswerPromptException;
	void reset();
}
