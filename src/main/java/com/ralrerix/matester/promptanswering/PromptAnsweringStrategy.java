/*
 * Declares a serializable contract for answering a WebPrompt. The answer method reports failure by
 * throwing UnableToAnswerPromptException instead of returning a flag, and callers can reach the
 * value and expression handlers or switch whether optional prompts get answered.
 */
package com.ralrerix.matester.promptanswering;

import com.ralrerix.matester.promptanswering.handlers.ExpressionPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.UnableToAnswerPromptException;
import com.ralrerix.matester.promptanswering.handlers.ValuePromptHandler;
import com.ralrerix.web.objects.WebPrompt;

import java.io.Serializable;

public interface PromptAnsweringStrategy extends Serializable{

    
    void answer(WebPrompt prompt) throws UnableToAnswerPromptException;
    
    void reset();
    
    public ValuePromptHandler getValuePromptHandler();
    
    public ExpressionPromptHandler getExpressionPromptHandler();
    
    public void setAnswerOptionalPrompt(boolean isAnswerOptional);
    
}
