package com.ralrerix.matester.confgenerators.wiz;

import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Finish button of a step: the step is validated as for Next, and on success the wizard jumps to
 * the summary, or to the first step whose input the test still lacks (a project never connected
 * to, a baseline file, the objects to test). The skipped steps keep the values the configuration
 * already holds.
 */
public class TesterWizardFinishActionListener implements ActionListener {

	private final TesterWizard wizard;

	private final WizardPanelDescriptor step;

	/**
	 * One listener per step, tied to that step's descriptor.
	 */
	public TesterWizardFinishActionListener(TesterWizard wizard, WizardPanelDescriptor step) {
		this.wizard = wizard;
		this.step = step;
	}

	public void actionPerformed(ActionEvent e) {
		// Only the step on display can finish; validateAndMoveTo checks the current step.
		if (wizard.getCurrentPanelDescriptor() == step) {
			// SUMMARY_OR_MISSING_INPUT is not a registered panel id; TesterWizard.setCurrentPanel
			// maps it to a real step.
			wizard.validateAndMoveTo(TesterWizard.SUMMARY_OR_MISSING_INPUT);
		}
	}
}
