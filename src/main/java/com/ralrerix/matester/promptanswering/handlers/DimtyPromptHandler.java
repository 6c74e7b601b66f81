/*
 * Offers several ways to fill in a dimty prompt: keep an answer it already holds, take its
 * previous or default answer, or size its answer to the prompt's minimum from suggested answers.
 * Each way sets the answer, calls validate and reports a WebObjectsException as false. Prompts of
 * other types get false from every PromptHandler method.
 */
package com.ralrerix.matester.promptanswering.handlers;

import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;

import java.io.Serializable;

public class DimtyPromptHandler implements Serializable, PromptHandler {

	private static final long serialVersionUID = 8826444407857704425L;

	public static final int MIN_ANSWERS_DEFAULT = 1;
	public static final int INDEX_TO_REMOVE = 0;
	
	public boolean answerUsingDefaults(WebDimtyPrompt prompt){
		if(prompt.hasDefaultAnswer()){
			try{
				prompt.setAnswer(prompt.getDefaultAnswer());
				prompt.validate();
				return true;
			}catch(com.ralrerix.web.objects.WebObjectsException e){
				e.printStackTrace();				
			}
		}
		return false;
	}
	
	public boolean answerUsingMinimumSuggestedAnswers(WebDimtyPrompt prompt)
	{	
		WebFolder suggestedAnswers = prompt.getSuggestedAnswers();
		WebDimty answer = prompt.getAnswer();
		int answerSize = answer.size();
		int minElements = -1;
		try{
			// A minimum that does not parse as an integer falls back to MIN_ANSWERS_DEFAULT, so
			// one answer is wanted.
			minElements = Integer.parseInt(prompt.getMin());
		}catch(NumberFormatException nfe){
			minElements = MIN_ANSWERS_DEFAULT;
		}
		// Without suggested answers nothing is changed, even if the current answer already has the
		// minimum size.
		if (suggestedAnswers == null){
			return false;
		}else if (answerSize < minElements){		
			int suggestedAnswersSize = suggestedAnswers.size();
			// Pads from the front of the suggested list. For example, minimum 3 with one current
			// element adds suggestions 0 and 1, and with too few suggestions the loop just stops
			// and validate decides.
			for (int i = 0; i < suggestedAnswersSize && answer.size() < minElements; i++) {
				answer.add(suggestedAnswers.get(i));
			}
		}else if (answerSize > minElements){			
			// remove elements
			int numToDelete = answerSize - minElements;
			// Always removing index 0 keeps the last elements: five elements with minimum 2 lose
			// the first three.
			for (int i = 0; i < numToDelete; i++) {
				answer.remove(INDEX_TO_REMOVE);
			}
		}

		prompt.setAnswer(answer);

		try {
			prompt.validate();
		} catch (WebObjectsException e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
	}




	@Override
	public boolean answerUsingCustomAnswer(WebPrompt prompt){
		return false;
	}

	@Override
	public boolean answerUsingDefaultAnswer(WebPrompt prompt) {
		if(! (prompt instanceof WebDimtyPrompt) ){
			return false;
		}
		
		WebDimtyPrompt dPrompt = (WebDimtyPrompt)prompt;
		
		// A previous answer wins over the default, and if it fails validation the default is tried
		// next.
		if(dPrompt.hasPreviousAnswer()){
			dPrompt.setAnswer(dPrompt.getPreviousAnswer());
			try{
				dPrompt.validate();
				return true;
			}catch(WebObjectsException e){
				
			}
		}
		if(dPrompt.hasDefaultAnswer()){
			dPrompt.setAnswer(dPrompt.getDefaultAnswer());
			try{
				dPrompt.validate();
				return true;
			}catch(WebObjectsException e){
				
			}
		}
		return false;
	}

	@Override
	public boolean answerUsingInternalLogic(WebPrompt prompt) {
		if(!(prompt instanceof WebDimtyPrompt)){
			return false;
		}	
		return answerUsingMinimumSuggestedAnswers((WebDimtyPrompt)prompt);
	}

	@Override
	public boolean answerUsingPersonalAnswer(WebPrompt prompt) {
		if(!(prompt instanceof WebDimtyPrompt)){
			return false;
		}		
		WebDimtyPrompt dPrompt = (WebDimtyPrompt) prompt;
		// Sets nothing and succeeds only when user answers exist, the prompt already holds an
		// answer, and that answer validates.
		if(dPrompt.getUserAnswers().size()==0 || !dPrompt.hasAnswer()){
			return false;
		}
		try{
			dPrompt.validate();
		}catch(WebObjectsException e){
			return false;
		}
		return true;
	}
}
