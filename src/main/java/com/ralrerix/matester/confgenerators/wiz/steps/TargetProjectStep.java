/*
 * Provides the wizard step where the user enters the target project, which is the step after the
 * baseline or base project step. The execution mode held by the architect decides which panel
 * names the back and next moves return. Before moving forward in project-vs-project mode, it
 * compares the target server and port with the base project. If the server names match ignoring
 * case but the ports differ, it shows an error and stays on this step. In every other case it
 * defers to the superclass check.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import javax.swing.JOptionPane;

/**
 * The project information panel in the Tester wizard
 */
@SuppressWarnings("serial")
public class TargetProjectStep extends ProjectStep
{
	/**
	 * Supplies the execution mode and the base project details used for navigation and the server
	 * check.
	 */
	private final ConfigurationArchitect architect;

	public TargetProjectStep(ConfigurationArchitect architect,
			TesterWizard wizard)
	{
		// The superclass is built around the architect's target project provider and a localized
		// title key.
		super(architect.getTargetProjectInfoProvider(),
				"IDS_MATESTER_SELECT_TARGET_PROJECT");
		this.architect = architect;

		super.wizard = wizard;
		// The cast requires the superclass to have set buttonConfig to a TesterWizardButtonConfig,
		// or it throws ClassCastException.
		TesterWizardButtonConfig lButtonConfig = (TesterWizardButtonConfig)super.buttonConfig;

		lButtonConfig.addFinishActionListener(new TesterWizardFinishActionListener(
				wizard, this));
	}

	public Object getBackPanelDescriptor()
	{
		// In baseline-vs-project mode Back goes to "baseline"; every other mode goes to "base
		// project".
		if (architect.getExecutionMode().equals(
				EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST))
		{
			return "baseline";
		}

		return "base project";
	}

	@Override
	public Object getNextPanelDescriptor()
	{
		if (architect.getExecutionMode().equals(
				EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST))
		{
			return "testable baseline selection";
		}

		return "testable selection";
	}

	@Override
	public void doHelp()
	{
		MiscUtilities.displayHelp("enter_target_project_information_page.htm");
	}

	@Override
	public boolean aboutToGoToNextStep()
	{
		// The check runs only in project-vs-project mode, and only when both server names match
		// ignoring case.
		if (architect
				.getExecutionMode()
				.equals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST)
				&& mProjectPanel.getServerName().equalsIgnoreCase(
						architect.getBaseProjectInfoProvider().getServerName()))
		{
			if (mProjectPanel.getPort() != architect
					.getBaseProjectInfoProvider().getPort())
			{
				// The message is logged and shown on a new thread, so this method returns false at
				// once without waiting for the dialog to close.
				Thread errorDisplayer = new Thread() {
					@Override
					public void run()
					{
						MAJLogger
								.getLogger("MAIntMgr")
								.debug(LocalizedStrings
										.getString("IDS_MATESTER_NO_SAME_SERVER_NAME"));

						JOptionPane
								.showMessageDialog(
										mProjectPanel,
										StringUtilities
												.splitString(
														LocalizedStrings
																.getString("IDS_MATESTER_NO_SAME_SERVER_NAME"),
														70),
										LocalizedStrings
												.getString("IDS_MATESTER_NOMN_CONNECTION"),
										JOptionPane.ERROR_MESSAGE);
					}
				};
				errorDisplayer.start();

				// Returning false keeps the wizard on this step and skips the superclass check.
				return false;
			}
		}

		return super.aboutToGoToNextStep();
	}

}
