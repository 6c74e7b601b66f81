/* Stand-in for the vendor utility library's DefaultWizardButtonConfig: Help, Back, Next and Cancel in a horizontal box. */
package com.ralrerix.tools.mautils.guicontrols.wizard;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

public class DefaultWizardButtonConfig implements WizardButtonConfig {

	protected JButton nextButton;
	protected JButton backButton;
	protected JButton cancelButton;
	protected JButton helpButton;
	protected Box buttonBox;

	private final List<ActionListener> cancelListeners = new ArrayList<ActionListener>();

	public DefaultWizardButtonConfig(final HelpDisplayer help) {
		helpButton = makeButton("IDS_MNUHELP");
		backButton = makeButton("IDS_UTILS_WIZBACK");
		nextButton = makeButton("IDS_UTILS_WIZNEXT");
		cancelButton = makeButton("IDS_UTILS_WIZCANCEL");

		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (help != null) {
					help.doHelp();
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (ActionListener l : new ArrayList<ActionListener>(cancelListeners)) {
					l.actionPerformed(e);
				}
			}
		});

		buttonBox = Box.createHorizontalBox();
		buttonBox.add(helpButton);
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(backButton);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(nextButton);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(cancelButton);
		buttonBox.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
	}

	private static JButton makeButton(String key) {
		JButton b = new JButton(LocalizedStrings.getString(key));
		char m = LocalizedStrings.getMnemonic(key);
		if (m != 0) {
			b.setMnemonic(m);
		}
		return b;
	}

	/** Cancel fires these listeners and does nothing else. */
	public void addCancelActionListener(ActionListener l) {
		cancelListeners.add(l);
	}

	public JButton getNextButton() {
		return nextButton;
	}

	public JButton getBackButton() {
		return backButton;
	}

	public JComponent getButtonBar() {
		return buttonBox;
	}
}
