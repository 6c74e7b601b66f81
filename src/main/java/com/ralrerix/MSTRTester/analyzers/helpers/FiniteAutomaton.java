/*
 * A finite automaton whose states are strings, each carrying a regex pattern that an input token
 * must match in full to enter that state. States must exist through addState before addTransition
 * will link them, and transitions are kept per source state in insertion order. move consumes a
 * token by trying those transitions in order, while moveToState jumps directly along a known
 * transition. Both record the previous state, so rollback can undo exactly one step, and
 * resetState returns the automaton to START for reuse.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.matester.IntegrityManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FiniteAutomaton {

	private String currentState;
	/**
	 * Only the state before the latest successful move is kept, so calling rollback twice does not
	 * go back two steps.
	 */
	private String oldState = START;
	private Map<String, String> statePattern;
	private Map<String, List<String>> stateTransitions;

	public static final String START = "::START::";
	
	public FiniteAutomaton() {
		currentState = START;
		statePattern = new HashMap<String, String>();
		stateTransitions = new HashMap<String, List<String>>();
		
		// create START node
		addState(currentState, "");
	}
	
	/* reset so that it can be reused */
	public void resetState() {
		oldState = START;
		currentState = START;
	}
	
	/**
	 * An existing state keeps its first pattern; calling this again with a different pattern
	 * changes nothing.
	 */
	public void addState(String state, String pattern) {
		
		// if state does not exist, add it
		if (!statePattern.containsKey(state)) {
			statePattern.put(state, pattern);
		}
		// if state transition does not exist, add it
		if (!stateTransitions.containsKey(state)) {
			List<String> validTransitions = new ArrayList<String>();
			stateTransitions.put(state, validTransitions);
		}
	}
	
	public void addTransition(String from, String to) throws IntegrityManagerException {
		
		// if state does not exist, throw exception
		if (!stateTransitions.containsKey(from)) {
			throw new IntegrityManagerException("invalid state: " + from);
		}
		// if state transition does not exist, throw exception
		if (!stateTransitions.containsKey(to)) {
			throw new IntegrityManagerException("invalid state: " + to);
		}
		
		List<String> validTransitions = stateTransitions.get(from);
		// Duplicate transitions are ignored, so each target is tried at most once, in the order it
		// was first added.
		if (!validTransitions.contains(to)) {
			validTransitions.add(to);
		}
	}
	
	/**
	 * The first target whose pattern matches the whole token wins. If none matches, the exception
	 * leaves both currentState and oldState unchanged.
	 */
	public String move(String element) throws IntegrityManagerException {

		List<String> validTransitions = stateTransitions.get(currentState);

		Iterator<String> i = validTransitions.iterator();
		while(i.hasNext()) {
		
			// check state pattern
			String state = i.next();
			String pattern = statePattern.get(state);
			if (element.matches(pattern)) {
			
				// move to state
				oldState = currentState;
				currentState = state;
				return currentState;
			}
		}
		
		throw new IntegrityManagerException("Illegal move for token: " + element);
	}

	/**
	 * Checks only that the transition exists; the target's pattern is not tested.
	 */
	public void moveToState(String newState) throws IntegrityManagerException {
		List<String> validTransitions = stateTransitions.get(currentState);
		if (validTransitions.contains(newState)) {
			
			// move to state
			oldState = currentState;
			currentState = newState;
		} else {
			throw new IntegrityManagerException("Illegal move to state : " + newState);
		}
	}
	
	public void rollback() {
		currentState = oldState;
	}

	String getCurrentState() {
		return currentState;
	}
	
}
