/*
 * Wizard step that edits a project connection (server, port, authentication mode, login, password,
 * project name, cluster load balancing) held by a project information provider. The constructor
 * copies the provider's values into the panel. On display, the project is validated once and its
 * project map is cached on the panel. On Next, the panel's values are written back and a
 * connection test and a compliance check run. The provider is state shared across the step: it is
 * read at construction and changed on Next, while Cancel sends the wizard back to the welcome
 * step.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.enums.EnumTesterAuthenticationMode;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultProjectInformationProvider;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.tools.mautils.guicontrols.dialogs.DetailsDialog;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.DefaultWizardButtonConfig;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.MSTRTester.ComplianceInfoImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class ProjectStep extends WizardPanelDescriptor implements
		HelpDisplayer {
	/**
	 * Built in the constructor and open to subclasses; its projectMap field also serves as the
	 * marker that aboutToDisplayPanel checks before validating.
	 */
	protected ProjectPanel mProjectPanel;
	private final DefaultProjectInformationProvider project;

	/**
	 * 
	 * @param project
	 *            desired project
	 */
	public ProjectStep(DefaultProjectInformationProvider project,
			String titleIDS) {
		// One button config instance is stored as buttonConfig, handed to the panel and given the
		// Cancel listener, so all three refer to the same buttons.
		DefaultWizardButtonConfig lButtonConfig = new TesterWizardButtonConfig(
				this);

		this.project = project;
		this.buttonConfig = lButtonConfig;

		mProjectPanel = new ProjectPanel(LocalizedStrings.getString(titleIDS),
				lButtonConfig, this);

		setPanelComponent(mProjectPanel);

		lButtonConfig.addCancelActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				wizard.setCurrentPanel(Steps.WELCOME_STEP);
			}

		});

		// The provider stores the authentication mode as a web integer, converted to the enum
		// here; aboutToGoToNextStep converts it back with getWebEquivalent.
		mProjectPanel.setServerName(project.getServerName());
		mProjectPanel.setPort(project.getPort());
		mProjectPanel.setAuthMode(EnumTesterAuthenticationMode
				.getByWebInt(project.getAuthenticationMode()));
		mProjectPanel.setLogin(project.getLogin());
		mProjectPanel.setPassword(project.getPassword());
		mProjectPanel.setProject(project.getProjectName());
		mProjectPanel.setUseLoadBalancingForCluster(project
				.isUseLoadBalancingForCluster());

		// Called after every setter so the panel shows all the seeded values together.
		mProjectPanel.refresh();
	}

	@Override
	public void aboutToDisplayPanel() {
		// A null map means validation has not yet succeeded: a failed validateProject leaves it
		// null, so the next display of this step tries again, while a stored map skips the call.
		if (mProjectPanel.projectMap == null) {
			// retrieve the project map and project name, and see if we have a
			// valid license

			try {
				mProjectPanel.projectMap = project.validateProject();
				mProjectPanel.setProject(project.getProjectName());
			} catch (Exception e) {
				// On failure the project field is cleared and the exception message, wrapped at 70
				// characters per line, is shown as a warning.
				mProjectPanel.setProject("");
				JOptionPane.showMessageDialog(mProjectPanel, StringUtilities
						.splitString(e.getMessage(), 70), LocalizedStrings
						.getString("IDS_MATESTER_NOMN_CONNECTION"),
						JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	public boolean requiresValidationFeedback() {
		return true;
	}

	public String validationFeedBackDescription() {
		return LocalizedStrings.getString("IDS_MATESTER_RETRIEVING_PROJECT_INFO");
	}

	public Icon validationFeedBackIcon() {
		return IconUtilities.getIcon("connection");
	}

	@Override
	public boolean aboutToGoToNextStep() {
		// Every panel value is pushed into the provider before testConnection, so the test uses
		// what the user just entered rather than the values loaded at construction.
		try {

			project.setServerName(mProjectPanel.getServerName());
			project.setAuthMode(mProjectPanel.getAuthMode().getWebEquivalent());
			project.setLogin(mProjectPanel.getLogin());
			project.setPassword(mProjectPanel.getPassword());
			project.setProjectName(mProjectPanel.getProject());
			project.setProjectDSSID(mProjectPanel.getProjectDSSID());
			project.setPort(mProjectPanel.getPort());
			project.setUseLoadBalancingForCluster(mProjectPanel
					.isUseLoadBalancingForCluster());

			project.testConnection();
			
			// Reached only when the connection test did not throw. Activation and compliance are
			// checked separately, so both messages can appear, activation warning first. Either
			// way the method returns true and the wizard moves on, and the dialogs come from a new
			// thread, so this method does not wait for them.
			final ComplianceInfoImpl complianceInfo = project.getComplianceInfo();

			if (!complianceInfo.isActivated()
					|| !complianceInfo.isInCompliance()) {
				Thread shower = new Thread() {

					@Override
					public void run() {

						if (!complianceInfo.isActivated()) {
							MAJLogger.getLogger("MAIntMgr").debug(
									complianceInfo.getActivationDetails());
							JOptionPane.showMessageDialog(
									mProjectPanel,
									StringUtilities
											.splitString(complianceInfo
													.getActivationDetails(), 70),
									LocalizedStrings
											.getString("IDS_MATESTER_NOMN_CONNECTION"),
									JOptionPane.WARNING_MESSAGE);
						}
						
						if (!complianceInfo.isInCompliance()) {
							MAJLogger.getLogger("MAIntMgr").debug(
									complianceInfo.getHeader() + " "
											+ complianceInfo.getDetails());
							// The cast requires the panel's window ancestor to be a JDialog;
							// otherwise this thread stops with ClassCastException before the
							// details dialog appears.
							DetailsDialog oDetails = new DetailsDialog(
									(JDialog) SwingUtilities
											.getWindowAncestor(mProjectPanel),
									"RalreRix Integrity Manager",
									complianceInfo.getHeader(),
									complianceInfo.getDetails(), IconUtilities
											.getIcon("exclamation32"));
							oDetails.setVisible(true);
						}

					}
				};
				shower.start();
			}

		} catch (final ConnectionException e) {
			Thread shower = new Thread() {

				@Override
				public void run() {
					MAJLogger.getLogger("MAIntMgr").debug(
							e.getLocalizedMessage());
					JOptionPane.showMessageDialog(mProjectPanel,
							StringUtilities.splitString(e.getMessage(), 70),
							LocalizedStrings
									.getString("IDS_MATESTER_NOMN_CONNECTION"),
							JOptionPane.ERROR_MESSAGE);
				}
			};
			shower.start();
			// Returning false keeps the wizard on this step so the settings can be corrected,
			// while the error dialog is shown from its own thread.
			return false;
		}

		return true;

	}

	public void displayingPanel() {
		mProjectPanel.requestFocusInWindow();
	}

}
