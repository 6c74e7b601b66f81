/*
 * Baseline step for the target side. The file chooser starts from the current file of the target
 * text info provider, and a readable file chosen here is stored back into that provider on Next. A
 * finish action listener is attached to the inherited button config. Back leads to the baseline
 * step and Next to the testable baseline selection step.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.FileUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class TargetBaselineStep extends BaselineStep {

	public TargetBaselineStep(ConfigurationArchitect architect,
			TesterWizard wizard) {
		super(architect, LocalizedStrings.getString("IDS_MATESTER_SELECT_TARGET_BASELINE"), LocalizedStrings
				.getString("IDS_MATESTER_BASELINE_XML"), LocalizedStrings
				.getString("IDS_MATESTER_SELECT_TARGET_BASELINE_FC"), architect
				.getTargetTextInfoProvider().getFile());

		// The cast requires the inherited buttonConfig to be a TesterWizardButtonConfig.
		TesterWizardButtonConfig lbuttonConfig = (TesterWizardButtonConfig) super.buttonConfig;

		lbuttonConfig.addFinishActionListener(new TesterWizardFinishActionListener(
				wizard, this));
	}

	public Object getBackPanelDescriptor() {
		return Steps.BASELINE_STEP;
	}

	@Override
	public Object getNextPanelDescriptor() {
		return Steps.TESTABLE_BASELINE_SEL_STEP;
	}

	@Override
	public boolean aboutToGoToNextStep() {
		try {
			String fileName = mPanel.getFileName();
			// An empty name blocks Next without any message.
			if (fileName.length() == 0) {
				return false;
			}
			File file = FileUtilities.fileCanBeRead(fileName);
			// A null result means the file cannot be read; the error is shown from a separate
			// thread and Next is blocked without touching the provider.
			if (file == null) {
				Thread msgShower = new Thread() {

					@Override
					public void run() {
						MAJLogger.getLogger("MAIntMgr").debug(
								LocalizedStrings.getString(
												"IDS_MATESTER_INVALID_BASELINE_XML"));
						JOptionPane
								.showMessageDialog(
										mPanel,
										StringUtilities
												.splitString(
														(LocalizedStrings
																.getString("IDS_MATESTER_INVALID_BASELINE_XML")),
														70),
										(LocalizedStrings
												.getString("IDS_CMDMGR_ERROR")),
										JOptionPane.ERROR_MESSAGE);

					}

				};

				msgShower.start();

				return false;

			}

			// Reached only for a non-empty name that can be read; this is the one path that
			// changes the provider and returns true.
			architect.getTargetTextInfoProvider().setFile(file);

			return true;

		} catch (final IOException e) {
			Thread msgShower = new Thread() {

				@Override
				public void run() {
					MAJLogger.getLogger("MAIntMgr").debug(
							e.getLocalizedMessage());
					JOptionPane.showMessageDialog(mPanel, StringUtilities
							.splitString(e.getLocalizedMessage(), 70),
							(LocalizedStrings.getString("IDS_CMDMGR_ERROR")),
							JOptionPane.ERROR_MESSAGE);

				}

			};
			msgShower.start();
			return false;
		}

	}

}
