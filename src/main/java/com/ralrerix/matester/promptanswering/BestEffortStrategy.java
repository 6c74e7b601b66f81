/*
 * Fills in a web prompt with whatever answer it can find, dispatching on the prompt type to one
 * handler per kind. An existing answer is kept if it validates. Otherwise the type-specific method
 * first tries the prompt's defaults, then handler fallbacks, but the fallbacks run only for
 * required prompts or when answering optional prompts is enabled. Only a required prompt that no
 * step could answer raises UnableToAnswerPromptException; an optional one is left as is.
 */
package com.ralrerix.matester.promptanswering;

import com.ralrerix.matester.promptanswering.handlers.DimtyPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.ElementsPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.ExpressionPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.ObjectsPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.UnableToAnswerPromptException;
import com.ralrerix.matester.promptanswering.handlers.ValuePromptHandler;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebPrompt;

import java.util.Date;

public class BestEffortStrategy implements PromptAnsweringStrategy {

	private static final long serialVersionUID = -8548859009347306335L;
	private ValuePromptHandler valuePromptHandler;
	private DimtyPromptHandler dimtyPromptHandler;
	private ElementsPromptHandler elementsPromptHandler;
	private ExpressionPromptHandler expressionPromptHandler;
	private ObjectsPromptHandler objectsPromptHandler;
	
	/**
	 * False by default, so optional prompts whose defaults fail are skipped rather than filled.
	 */
	private boolean	answerOptionalPrompt;

	
	public BestEffortStrategy() {
		// Delegates with no text, number or date arrays for the value handler.
		this(null, null, null);
	}
	
	
	public BestEffortStrategy(String[] sText, Double[] number, Date[] date) {
		valuePromptHandler = new ValuePromptHandler(sText, number, date);
		dimtyPromptHandler = new DimtyPromptHandler();
		elementsPromptHandler = new ElementsPromptHandler();
		expressionPromptHandler = new ExpressionPromptHandler();
		objectsPromptHandler = new ObjectsPromptHandler();
	}


	@Override
	public void reset() {
		// Only the value handler is reset; the other four are reused unchanged.
		valuePromptHandler.reset();
	}

	@Override
	public void setAnswerOptionalPrompt(boolean answerOptionalPrompt) {
		this.answerOptionalPrompt = answerOptionalPrompt;		
	}

	@Override
	public ValuePromptHandler getValuePromptHandler() {
		return valuePromptHandler;
	}


	@Override
	public ExpressionPromptHandler getExpressionPromptHandler() {
		return expressionPromptHandler;
	}

	
	@Override
	public void answer(WebPrompt iPrompt) throws UnableToAnswerPromptException{
		
		// if prompt already has an answer, just validate that answer.
		if (iPrompt.hasAnswer()) {
			try {
				iPrompt.validate();
				return;
			} catch (WebObjectsException e) {
				// validation failed.  Will proceed to entering default value.
			}
		}
		
		// Each type code selects the matching prompt subclass cast: 1 constant, 2 elements, 3
		// expression, 4 objects, 5 dimty; any other code throws.
		switch (iPrompt.getPromptType()) {
		case 1:
			answerConstantPrompt((WebConstantPrompt) iPrompt);
			break;
		case 2:
			answerElementsPrompt((WebElementsPrompt) iPrompt);
			break;
		case 3:
			answerExpressionPrompt((WebExpressionPrompt) iPrompt);
			break;
		case 4:
			answerObjectsPrompt((WebObjectsPrompt) iPrompt);
			break;
		case 5:
			answerDimtyPrompt((WebDimtyPrompt) iPrompt);
			break;
		default:
			throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_UNSUPPORT_PROMPT_TYPE"));
		}
	
	}


	private void answerObjectsPrompt(WebObjectsPrompt prompt) throws UnableToAnswerPromptException {
		// Defaults are tried even for optional prompts, whatever answerOptionalPrompt says.
		if (objectsPromptHandler.answerUsingDefaults(prompt)) {
			return;
		}
		
		// Example: an optional prompt whose defaults fail, with the flag false, returns here with
		// no answer and no exception.
		if (!prompt.isRequired() && !answerOptionalPrompt) {
			// should not answer optional prompt.
			return;
		}
		
		// let's try to get a good answer.
		if (objectsPromptHandler.answerUsingMinimumSuggestedAnswers(prompt)) {
			return;
		}
		
		// we have exhausted all options.
		if (prompt.isRequired()) {
			// A required prompt ends in failure here; an optional prompt with the flag set returns
			// without an answer.
			throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_OBJECT_PROMPT_UNABLE"));
		}
		
	}


	private void answerExpressionPrompt(WebExpressionPrompt prompt) throws UnableToAnswerPromptException {
		// Same three-stage order as for objects prompts, but the fallback fills constant answers
		// instead of minimum suggested answers.
		if (expressionPromptHandler.answerUsingDefaults(prompt)) {
			return;
		}
		
		if (!prompt.isRequired() && !answerOptionalPrompt) {
			// should not answer optional prompt.
			return;
		}
		
		// let's try to get a good answer.
		if (expressionPromptHandler.answerUsingConstantAnswers(prompt)) {
			return;
		}
		
		// we have exhausted all options.
		if (prompt.isRequired()) {
			throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_OBJECT_PROMPT_UNABLE"));
		}
	}


	private void answerDimtyPrompt(WebDimtyPrompt prompt) throws UnableToAnswerPromptException {
		// Dimty prompts follow the same order as objects prompts: defaults, optional check, then
		// minimum suggested answers.
		if (dimtyPromptHandler.answerUsingDefaults(prompt)) {
			return;
		}
		
		if (!prompt.isRequired() && !answerOptionalPrompt) {
			// should not answer optional prompt.
			return;
		}
		
		// let's try to get a good answer.
		if (dimtyPromptHandler.answerUsingMinimumSuggestedAnswers(prompt)) {
			return;
		}
		
		// we have exhausted all options.
		if (prompt.isRequired()) {
			throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_OBJECT_PROMPT_UNABLE"));
		}
		
	}


	private void answerElementsPrompt(WebElementsPrompt prompt) throws UnableToAnswerPromptException {
		if (elementsPromptHandler.answerUsingDefaults(prompt)) {
			return;
		}
		
		if (!prompt.isRequired() && !answerOptionalPrompt) {
			// should not answer optional prompt.
			return;
		}
		
		// let's try to get a good answer.
		if (elementsPromptHandler.answerUsingMinimumSuggestedAnswers(prompt)) {
			return;
		}
		
		// we have exhausted all options.
		if (prompt.isRequired()) {
			throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_OBJECT_PROMPT_UNABLE"));
		}
		
	}


	private void answerConstantPrompt(WebConstantPrompt constantPrompt) throws UnableToAnswerPromptException {
		// Constant prompts have the longest chain: defaults, then a constant, then the minimum,
		// then the maximum, stopping at the first that succeeds.
		if (valuePromptHandler.answerUsingDefaults(constantPrompt)) {
			return;
		}
		
		if (!constantPrompt.isRequired() && !answerOptionalPrompt) {
			// should not answer optional prompt.
			return;
		}
		
		
		
		// Order matters: a minimum or maximum is tried only when no constant answer could be used.
		if (valuePromptHandler.answerUsingConstant(constantPrompt)) {
			return;
		}

		if (valuePromptHandler.answerUsingMin(constantPrompt)) {
			return;
		}
		
		if (valuePromptHandler.answerUsingMax(constantPrompt)) {
			return;
		}
		
		// we have exhausted all options.
		if (constantPrompt.isRequired()) {
			throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_OBJECT_PROMPT_UNABLE"));
		}
	}


}
