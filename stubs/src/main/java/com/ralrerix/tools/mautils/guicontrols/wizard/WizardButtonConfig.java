/* Stand-in for the vendor utility library's WizardButtonConfig: the buttons a wizard step shows under its panel. */
package com.ralrerix.tools.mautils.guicontrols.wizard;

import javax.swing.JButton;
import javax.swing.JComponent;

public interface WizardButtonConfig {

	/** The Next button, or null when the step has none. */
	JButton getNextButton();

	JButton getBackButton();

	/** The bar the wizard shows under the step's panel. */
	JComponent getButtonBar();
}
