/* Stand-in for the vendor utility library's WizardPanelDescriptor: one wizard step (panel, buttons, navigation callbacks). */
package com.ralrerix.tools.mautils.guicontrols.wizard;

import java.awt.Component;

import javax.swing.Icon;

public class WizardPanelDescriptor {

	/** The wizard showing this step; set by Wizard.registerWizardPanel. */
	protected Wizard wizard;

	protected WizardButtonConfig buttonConfig;

	private Component panelComponent;

	public WizardPanelDescriptor() {
	}

	public void setPanelComponent(Component c) {
		panelComponent = c;
	}

	public Component getPanelComponent() {
		return panelComponent;
	}

	public WizardButtonConfig getButtonConfig() {
		return buttonConfig;
	}

	public Wizard getWizard() {
		return wizard;
	}

	/** Called before the panel is shown. */
	public void aboutToDisplayPanel() {
	}

	/** Called once the panel is visible. */
	public void displayingPanel() {
	}

	/** Called before another panel replaces this one. */
	public void hidingPanel() {
	}

	/** Validates the step; false keeps the wizard on it. */
	public boolean aboutToGoToNextStep() {
		return true;
	}

	/** Id of the next step, or null. */
	public Object getNextPanelDescriptor() {
		return null;
	}

	/** Id of the previous step, or null. */
	public Object getBackPanelDescriptor() {
		return null;
	}

	/** True when aboutToGoToNextStep is slow and runs off the event thread behind a wait message. */
	public boolean requiresValidationFeedback() {
		return false;
	}

	public String validationFeedBackDescription() {
		return "";
	}

	public Icon validationFeedBackIcon() {
		return null;
	}
}
