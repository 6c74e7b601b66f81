/*
 * Answers a web prompt by trying an ordered, configurable list of answer sources from
 * PromptSettings against a handler chosen by prompt type. Unlike the best-effort strategy, it
 * cancels optional prompts unless answering them is enabled. Any prompt that reaches the end of
 * the source list without an answer throws UnableToAnswerPromptException. Handlers are held as the
 * common PromptHandler type and cast back for the value- and expression-specific accessors.
 */
package com.ralrerix.matester.promptanswering;

import com.ralrerix.matester.common.config.PromptSettings;
import com.ralrerix.matester.confgenerators.common.PromptSettingsImpl;
import com.ralrerix.matester.promptanswering.handlers.DimtyPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.ElementsPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.ExpressionPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.ObjectsPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.PromptHandler;
import com.ralrerix.matester.promptanswering.handlers.UnableToAnswerPromptException;
import com.ralrerix.matester.promptanswering.handlers.ValuePromptHandler;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.objects.WebPrompt;

import java.util.Date;

public class CustomStrategy implements PromptAnsweringStrategy {

	private static final long serialVersionUID = 4198826118931579977L;
	private PromptHandler valuePromptHandler;
	private PromptHandler dimtyPromptHandler;
	private PromptHandler elementsPromptHandler;
	private PromptHandler expressionPromptHandler;
	private PromptHandler objectsPromptHandler;
	
	/**
	 * When false, answer cancels optional prompts before any handler runs.
	 */
	private boolean	answerOptionalPrompt;

	private PromptSettings promptSettings;
	
	public CustomStrategy() {
		// The default uses a fresh PromptSettingsImpl and no text, number or date arrays.
		this(null, null, null,new PromptSettingsImpl());
	}
	
	
	public CustomStrategy(String[] sText, Double[] number, Date[] date, PromptSettings promptSettings) {
		valuePromptHandler = new ValuePromptHandler(sText, number, date);
		dimtyPromptHandler = new DimtyPromptHandler();
		elementsPromptHandler = new ElementsPromptHandler();
		expressionPromptHandler = new ExpressionPromptHandler();
		objectsPromptHandler = new ObjectsPromptHandler();
		this.promptSettings = promptSettings;
	}


	@Override
	public void reset() {
		((ValuePromptHandler) valuePromptHandler).reset();
	}

	@Override
	public void setAnswerOptionalPrompt(boolean answerOptionalPrompt) {
		this.answerOptionalPrompt = answerOptionalPrompt;		
	}

	@Override
	public ValuePromptHandler getValuePromptHandler() {
		return (ValuePromptHandler) valuePromptHandler;
	}


	@Override
	public ExpressionPromptHandler getExpressionPromptHandler() {
		return (ExpressionPromptHandler) expressionPromptHandler;
	}

	
	@Override
	public void answer(WebPrompt iPrompt) throws UnableToAnswerPromptException{
		// Sources are read on each call, so a setPromptSettings change takes effect for the next
		// prompt.
		int[] sources = promptSettings.getPromptSources();
		
		
		
		if (!iPrompt.isRequired() && !answerOptionalPrompt) {
			// if prompt answer is optional for the user, set it to cancelled state.
			iPrompt.setCanceled(); 
			return;
		}
		PromptHandler handler;
		// Same type codes as the best-effort strategy: 1 value, 2 elements, 3 expression, 4
		// objects, 5 dimty.
		switch (iPrompt.getPromptType()) {
		case 1:
			handler = valuePromptHandler;
			break;
		case 2:
			handler = elementsPromptHandler;
			break;
		case 3:
			handler = expressionPromptHandler;
			break;
		case 4:
			handler = objectsPromptHandler;
			break;
		case 5:
			handler = dimtyPromptHandler;
			break;
		default:
			throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_UNSUPPORT_PROMPT_TYPE"));
		}
		
		// try the configured answer sources in order; negative entries are skipped
		for (int i = 0; i < sources.length; i++) {
			if (sources[i] >= 0) {
				// Source codes map to personal, default, custom and internal-logic answers; an
				// unknown non-negative code throws at once, so later sources are not tried.
				// Example: sources {2, -1, 4} try the default answer, skip -1, then try internal
				// logic.
				switch (sources[i]) {
				case 1:
					// The first source that reports success ends the search; a false result moves
					// on to the next configured source.
					if (handler.answerUsingPersonalAnswer(iPrompt)) {
						return;
					}
					break;
				case 2:
					if (handler.answerUsingDefaultAnswer(iPrompt)) {
						return;
					}
					break;
				case 3:
					if (handler.answerUsingCustomAnswer(iPrompt)) {
						return;
					}
					break;
				case 4:
					if (handler.answerUsingInternalLogic(iPrompt)) {
						return;
					}
					break;
				default:
					throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_UNSUPPORT_PROMPT_TYPE"));
				}
			}
		}
		
		// we have exhausted all options.
		throw new UnableToAnswerPromptException(LocalizedStrings.getString("IDS_MATESTER_UNSUPPORT_PROMPT_TYPE"));

	
	}


	public PromptSettings getPromptSettings() {
		return promptSettings;
	}


	public void setPromptSettings(PromptSettings promptSettings) {
		this.promptSettings = promptSettings;
	}

}
