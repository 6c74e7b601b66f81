/*
 * Check box that carries an integer prompt answer source and sorts by it.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import javax.swing.JCheckBox;

public class PromptSourceCheckBox extends JCheckBox implements
		Comparable<PromptSourceCheckBox> {

	private static final long serialVersionUID = -1892314000959631799L;

	private int promptAnswerSource;

	public PromptSourceCheckBox(String text, int promptAnswerSource) {
		super(text);
		setPromptAnswerSource(promptAnswerSource);
	}

	@Override
	public int compareTo(PromptSourceCheckBox o) {
		// Ascending order by source: a box with source 2 compared to one with source 5 gives -3,
		// so it sorts first.
		return promptAnswerSource - o.promptAnswerSource;
	}

	public int getPromptAnswerSource() {
		return promptAnswerSource;
	}

	public void setPromptAnswerSource(int promptAnswerSource) {
		this.promptAnswerSource = promptAnswerSource;
	}

}
