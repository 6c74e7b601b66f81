/*
 * Fills in element prompts from an answer they already hold, from their previous or default
 * answer, or by picking the first available display units up to the prompt's minimum. Every route
 * validates the prompt and reports a WebObjectsException as false. Prompts of other types get
 * false from each PromptHandler method.
 */
package com.ralrerix.matester.promptanswering.handlers;

import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;

import java.io.Serializable;

public class ElementsPromptHandler implements Serializable, PromptHandler {

	private static final long serialVersionUID = -4612610298701136169L;
	public static final int MIN_ANSWERS_DEFAULT = 1;
	public static final int INDEX_TO_REMOVE = 0;
	

	public boolean answerUsingDefaults(WebElementsPrompt prompt){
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

	public boolean answerUsingMinimumSuggestedAnswers(WebElementsPrompt prompt){
		
		int minElements = -1;
		try{
			// Any exception while parsing the minimum, including a missing value, falls back to
			// one element.
			minElements = Integer.parseInt(prompt.getMin());
		}catch(Exception e){
			minElements = MIN_ANSWERS_DEFAULT;
		}
		
		prompt.setBlockCount(minElements);
		
		try {	
		    WebDisplayUnits displayUnits = prompt.getDisplayHelper().getAvailableDisplayUnits();
			// With too few units no answer is built.
			if (displayUnits.size() < minElements){
				return false;
			}
					    WebElements answer = prompt.getAnswer();
			// The existing answer is cleared and rebuilt from units 0 to min-1, each added by ID
			// and display name. For example, minimum 2 takes the first two units, while a minimum
			// of 0 leaves an empty answer for validate to judge.
			answer.clear();
			for(int i = 0; i< minElements; i++){
				WebDisplayUnit e = displayUnits.get(i);
				answer.add(e.getID(), e.getDisplayName());
			}				
			prompt.setAnswer(answer);
			prompt.validate();
			return true;
		} catch (WebObjectsException e) {
			return false;
		}		
	}
	
	@Override
	public boolean answerUsingCustomAnswer(WebPrompt prompt){
		return false;
	}
	
	@Override
	public boolean answerUsingDefaultAnswer(WebPrompt prompt) {
		if(! (prompt instanceof WebElementsPrompt) ){
			return false;
		}
		
		WebElementsPrompt ePrompt = (WebElementsPrompt)prompt;
		
		// Previous answer first, then default; a failed validation is swallowed so that the next
		// source is tried.
		if(ePrompt.hasPreviousAnswer()){
			ePrompt.setAnswer(ePrompt.getPreviousAnswer());
			try{
				ePrompt.validate();
				return true;
			}catch(WebObjectsException e){
				
			}
		}
		if(ePrompt.hasDefaultAnswer()){
			ePrompt.setAnswer(ePrompt.getDefaultAnswer());
			try{
				ePrompt.validate();
				return true;
			}catch(WebObjectsException e){
				
			}
		}
		return false;
	}
	
	@Override
	public boolean answerUsingInternalLogic(WebPrompt prompt) {
		if(!(prompt instanceof WebElementsPrompt)){
			return false;
		}		
		return answerUsingMinimumSuggestedAnswers((WebElementsPrompt)prompt);
	}
	
	@Override
	public boolean answerUsingPersonalAnswer(WebPrompt prompt) {
		if(!(prompt instanceof WebElementsPrompt)){
			return false;
		}		
		WebElementsPrompt ePrompt = (WebElementsPrompt) prompt;
		// Only checks an answer already held: user answers must exist and the current answer must
		// validate.
		if(ePrompt.getUserAnswers().size()==0 || !ePrompt.hasAnswer()){
			return false;
		}
		try{
			ePrompt.validate();
		}catch(WebObjectsException e){
			return false;
		}
		return true;
	}
}
