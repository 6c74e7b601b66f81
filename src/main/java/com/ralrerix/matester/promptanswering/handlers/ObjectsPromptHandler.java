/*
 * Fills in object prompts from an answer they already hold or from their previous or default
 * answer. It can also size the answer to the prompt's minimum from suggested answers, running the
 * prompt's embedded search when none are attached. Every route ends in validate, whose
 * WebObjectsException becomes a false return.
 */
package com.ralrerix.matester.promptanswering.handlers;

import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebSearch;

import java.io.Serializable;

public class ObjectsPromptHandler implements Serializable, PromptHandler {

	private static final long serialVersionUID = -2447068925230371456L;
	public static final int MIN_ANSWERS_DEFAULT = 1;
	public static final int INDEX_TO_REMOVE = 0;
	

	public boolean answerUsingDefaults(WebObjectsPrompt prompt){
		if(prompt.hasDefaultAnswer()){
			try{
				prompt.setAnswer(prompt.getDefaultAnswer());
				prompt.validate();
				return true;
			}catch(WebObjectsException e){
			}
		}
		return false;
	}


	public boolean answerUsingMinimumSuggestedAnswers(WebObjectsPrompt prompt){			
		
		WebFolder answer = prompt.getAnswer();
		int answerSize = answer.size();
		int minElements = -1;
		try{
			// An unparseable or missing minimum is reported on standard error and replaced by one.
			minElements = Integer.parseInt(prompt.getMin());
		}catch(Exception e){
			System.err.println("Object prompt has no minimum answer ... setting to 1");
			minElements = MIN_ANSWERS_DEFAULT;
		}
		WebFolder suggestedAnswers = prompt.getSuggestedAnswers();
		WebSearch embeddedSearch = prompt.getSearchRestriction();
		
		// Suggested answers take precedence: the embedded search runs only when none are attached.
		// With neither source, the attempt fails and the answer is left as it is.
		if (embeddedSearch == null && suggestedAnswers == null){
			return false;
		}else if (embeddedSearch != null && suggestedAnswers == null){
			// A failing search submission is reported on standard error and ends the attempt with
			// false.
			try {	
				embeddedSearch.submit();
				suggestedAnswers = embeddedSearch.getResults();
			} catch (WebObjectsException e1) {
				System.err.println("Error executing search embedded in object prompt..");
				return false;
			}
		}

		// Pads from the front of the suggested answers or search results. For example, minimum 2
		// with an empty answer adds the first two, and fewer candidates leave the answer short for
		// validate to judge.
		if (answerSize < minElements){
			int suggestedAnswersSize = suggestedAnswers.size();
			for (int i = 0; i < suggestedAnswersSize && answer.size() < minElements; i++) {
				answer.add(suggestedAnswers.get(i));
			}
		}else if (answerSize > minElements){			
			// remove elements
			int numToDelete = answerSize - minElements;
			// Removing index 0 repeatedly keeps the last elements, so four held answers with
			// minimum 1 keep only the fourth.
			for (int i = 0; i < numToDelete; i++) {
				answer.remove(INDEX_TO_REMOVE);
			}
		}

		prompt.setAnswer(answer);		
		try {
			prompt.validate();
		} catch (WebObjectsException e) {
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
		if(!(prompt instanceof WebObjectsPrompt)){
			return false;
		}
		WebObjectsPrompt ePrompt = (WebObjectsPrompt)prompt;

		// Previous answer first, then default, each kept only if it validates.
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
		if(!(prompt instanceof WebObjectsPrompt)){
			return false;
		}		
		WebObjectsPrompt ePrompt = (WebObjectsPrompt)prompt;
		return answerUsingMinimumSuggestedAnswers(ePrompt);
	}


	@Override
	public boolean answerUsingPersonalAnswer(WebPrompt prompt) {
		if(!(prompt instanceof WebObjectsPrompt)){
			return false;
		}
		WebObjectsPrompt ePrompt = (WebObjectsPrompt) prompt;
		// Sets nothing and succeeds only for an existing answer, backed by user answers, that
		// validates.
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
