/*
 * Chooses a prompt-answering strategy by report GUID and round, falling back to a default
 * strategy, and delegates the answer to it. addStrategy registers strategies in a per-report list
 * indexed by round.
 */
package com.ralrerix.matester.promptanswering;

import com.ralrerix.matester.promptanswering.handlers.UnableToAnswerPromptException;
import com.ralrerix.web.objects.WebPrompt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromptAnsweringManager implements PromptAnswerer, Serializable {
	private static final long serialVersionUID = -3190999692023988081L;
	private PromptAnsweringStrategy defaultStrategy;
	private Map <String, List<PromptAnsweringStrategy>>strategyMap = new HashMap<String, List<PromptAnsweringStrategy>>();
	
	
	@Override
	public void answerPrompt(WebPrompt iPrompt, String iReportGUID, int iRound)	throws UnableToAnswerPromptException {

		PromptAnsweringStrategy strategy = null;
		
		if(strategyMap.containsKey(iReportGUID)){
			List<PromptAnsweringStrategy> strategies = strategyMap.get(iReportGUID);
			// Out-of-range rounds and padding nulls fall back to the default strategy; e.g. with
			// only round 2 registered, rounds 0, 1 and 3 use the default.
			if(iRound >= 0 && iRound < strategies.size() && strategies.get(iRound) != null){
				strategy = strategies.get(iRound);
			}
		}
		if(strategy != null){	
			strategy.answer(iPrompt);
		}else{		
			defaultStrategy.answer(iPrompt);
		}
	}
	
	public void addStrategy(PromptAnsweringStrategy iStrategy, String iReportGUID, int iRound){
		List<PromptAnsweringStrategy> strategies = null;
		if(!strategyMap.containsKey(iReportGUID)){
			strategies = new ArrayList<PromptAnsweringStrategy>();
		}else{
			strategies = (ArrayList)strategyMap.get(iReportGUID);
		}
		// pad with empty rounds so that the given round can be set
		while (strategies.size() <= iRound) {
			strategies.add(null);
		}
		strategies.set(iRound, iStrategy);
		strategyMap.put(iReportGUID, strategies);
	}
	
	public void setDefaultStrategy(PromptAnsweringStrategy iStrategy){
		defaultStrategy = iStrategy;
	}

	public PromptAnsweringStrategy getDefaultStrategy() {
		return defaultStrategy;
	}

	@Override
	public void answerPrompt(WebPrompt iPrompt) throws UnableToAnswerPromptException {
		// Unlike the report-specific overload, this one checks for a missing default and throws
		// IllegalStateException.
		if (defaultStrategy == null) {
			throw new IllegalStateException("no default strategy is set");
		}
		
		defaultStrategy.answer(iPrompt);
	}

	@Override
	public void reset() {
		// Resets only the default strategy, not the per-report ones.
		defaultStrategy.reset();
	}
}
