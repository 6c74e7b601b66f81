package com.ralrerix.matester.confgenerators.wiz;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.DefaultWizardButtonConfig;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;

/**
 * Wizard buttons of the tester steps: Help, Back, Next, Finish and Cancel. Finish validates the
 * current step and jumps straight to the summary (see TesterWizardFinishActionListener).
 */
public class TesterWizardButtonConfig extends DefaultWizardButtonConfig {

	private final JButton finishButton;

	public TesterWizardButtonConfig(HelpDisplayer owner) {
		super(owner);
		finishButton = new JButton(LocalizedStrings.getString("IDS_MATESTER_FINISH"));
		finishButton.setMnemonic(LocalizedStrings.getMnemonic("IDS_MATESTER_FINISH"));
		// Finish sits right after Next: the box holds help, glue, back, strut, next, strut, cancel.
		int index = 0;
		// Keeps the last match, so the insert goes after Next even if earlier entries shift.
		for (int i = 0; i < buttonBox.getComponentCount(); i++) {
			if (buttonBox.getComponent(i) == nextButton) {
				index = i + 1;
			}
		}
		// The strut goes in first, then Finish after it, giving Next, strut, Finish, then the
		// existing strut before Cancel.
		buttonBox.add(Box.createHorizontalStrut(5), index);
		buttonBox.add(finishButton, index + 1);
	}

	public AbstractButton getFinishButton() {
		return finishButton;
	}

	public void addFinishActionListener(ActionListener listener) {
		finishButton.addActionListener(listener);
	}
}
