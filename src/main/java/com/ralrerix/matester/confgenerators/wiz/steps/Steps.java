/*
 * String keys that identify wizard steps. Steps return them from getBackPanelDescriptor and
 * getNextPanelDescriptor, and Cancel passes WELCOME_STEP to setCurrentPanel, so each value must
 * stay distinct.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

public interface Steps {

	public static final String WELCOME_STEP = "welcome";
	public static final String BASE_PROJECT_STEP = "base project";
	public static final String BASELINE_STEP = "baseline";
	public static final String TARGET_PROJECT_STEP = "target project";
	public static final String TARGET_BASELINE_STEP = "target baseline";
	public static final String TESTABLE_SELECTION_STEP = "testable selection";
	public static final String VALUE_PROMPTS_STEP = "value prompts";
	public static final String EXECUTION_SETTINGS_STEP = "execution settings";
	public static final String ANALYZERS_STEP = "analyzers";
	public static final String LOGGING_STEP = "logging";
	public static final String SUMMARY_STEP = "summary";
	/**
	 * Returned as the step after the target baseline step.
	 */
	public static final String TESTABLE_BASELINE_SEL_STEP = "testable baseline selection";
}
