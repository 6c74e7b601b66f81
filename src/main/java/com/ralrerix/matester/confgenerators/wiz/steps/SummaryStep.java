/*
 * Final wizard page that shows a read-only summary of the configuration held by a
 * ConfigurationArchitect and offers Save, Print and Run. A saved flag is cleared by any
 * configuration change the architect reports and set by a save through the dialog. Run uses that
 * flag to decide whether to ask about saving first, then commits the architect and fires the run
 * listener. Printing runs in a SwingWorker registered with TaskRunner. The page has no next step,
 * only Back to the analyzers step.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationChangedListener;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.confgenerators.common.InvalidConfigurationException;
import com.ralrerix.matester.results.graphical.components.SummaryFiller;
import com.ralrerix.tools.mautils.controls.CustomFileFilter;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.guicontrols.dialogs.FileChooser;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.print.PrintManager;
import com.ralrerix.tools.mautils.guicontrols.print.PrintableJText;
import com.ralrerix.tools.mautils.guicontrols.taskrunner.TaskRunner;
import com.ralrerix.tools.mautils.guicontrols.text.SummaryPane;
import com.ralrerix.tools.mautils.guicontrols.wizard.DefaultWizardButtonConfig;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelTemplate;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.text.StyledDocument;

public class SummaryStep extends WizardPanelDescriptor {

	// members
	private SummaryPanel mPanel;
	/**
	 * Created on the first print request and reused for later ones.
	 */
	private PrintManager printManager;
	/**
	 * Fired with a null event once the architect has committed without an exception.
	 */
	private ActionListener runner;
	/**
	 * Set when a test is saved through the dialog and cleared by any reported configuration
	 * change; false at start, so the first Run always asks about saving.
	 */
	private boolean savedTest;
	private final ConfigurationArchitect architect;

	// constants
	private static final int MARGIN = 5;

	/**
	 * Creates a new SummaryStep object.
	 */
	public SummaryStep(ActionListener runListener,
			ConfigurationArchitect architect) {

		// The panel must exist before SummaryButtonConfig is built, because that constructor
		// passes mPanel to its superclass and would otherwise pass null.
		mPanel = new SummaryPanel();
		savedTest = false;
		DefaultWizardButtonConfig lButtonConfig = new SummaryButtonConfig();
		this.architect = architect;
		this.buttonConfig = lButtonConfig;

		runner = runListener;

		this.setPanelComponent(mPanel);

		lButtonConfig.addCancelActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				wizard.setCurrentPanel(Steps.WELCOME_STEP);
			}

		});

		// Any configuration change marks the test unsaved so that Run asks again; info provider
		// changes are ignored.
		architect.addConfigurationChangedListener(new ConfigurationChangedListener() {

			public void infoProviderChanged(InformationProvider info) {
			}

			public void configurationChanged() {
				setTestHasBeenSaved(false);
			}

		});

	}

	public void setTestHasBeenSaved(boolean saved) {
		this.savedTest = saved;
	}

	private void doPrint(final StyledDocument doc) {
		// The print dialog and the printing itself run in doInBackground; a PrinterException is
		// logged and reported in an error dialog.
		SwingWorker<Void, Void> lWorker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				PrintableJText oText = new PrintableJText(doc);
				String sTitle = LocalizedStrings.getString("IDS_MATESTER_TEST_SUMMARY");
				String sSubTitle = "";
				try {
					printManager.showPrintDialogAndPrint(sTitle, sSubTitle,
							oText);
				} catch (PrinterException pe) {
					MAJLogger.getLogger("MAIntMgr").debug(pe.getLocalizedMessage());
					JOptionPane.showMessageDialog(mPanel, LocalizedStrings.getString("IDS_CMDMGR_PRINT_ERROR"),
							LocalizedStrings.getString("IDS_CMDMGR_ERROR"), JOptionPane.ERROR_MESSAGE);
				}
				return null;
			}
		};

		// Created before execute, so the background task never reads a null manager.
		if (printManager == null) {
			printManager = new PrintManager("RalreRix Integrity Manager"); //$NON-NLS-1$
		}
		
		Icon printIcon = IconUtilities.getIcon("print");
		boolean isIndeterminate = true;
		boolean isCancelable = false;
		// Progress is indeterminate and cannot be cancelled, and the wait popup appears with no
		// delay.
		int lSecondsBeforePopup = 0;
		TaskRunner.addSwingWorkerToTaskRunner(mPanel, lWorker, isIndeterminate, isCancelable, 
				LocalizedStrings.getString("IDS_CMDMGR_PLEASE_WAIT"), 
				LocalizedStrings.getString("IDS_CMDMGR_PREPARING_PRINT_INFORMATION"),
				printIcon, lSecondsBeforePopup);
		lWorker.execute();

	}

	/**
	 * Returns true only when the user approves the save dialog; cancelling returns false and
	 * leaves the saved flag as it was. The chosen file's parent folder is stored as LastTestDir so
	 * the next chooser opens there.
	 */
	private boolean doSaveTest() {
		// pop a dialog and save the configuration
		JFileChooser fileChooser = new FileChooser(OptionsManager
				.getInstance().getOptionValue("LastTestDir"));

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileFilter(new CustomFileFilter(
				"RalreRix Test Configuration (MTC) Files", ".mtc"));
		if (fileChooser.showSaveDialog(mPanel) == JFileChooser.APPROVE_OPTION) {
			try {
				architect.save(fileChooser.getSelectedFile());
				OptionsManager.getInstance().setOptionValue("LastTestDir",
						fileChooser.getSelectedFile().getParent());
			} catch (IOException e) {
				MAJLogger.getLogger("MAIntMgr").debug(e.getLocalizedMessage());
				JOptionPane.showMessageDialog(mPanel,
						StringUtilities.splitString(e.getLocalizedMessage(), 70),
						LocalizedStrings.getString("IDS_CMDMGR_ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
			setTestHasBeenSaved(true);
			return true;
		}

		return false;
	}

	private void processRun() {
		// A test that is already saved runs without a prompt.
		if (savedTest) {
			runConfig();
			return;
		}

		String sMsg = StringUtilities.splitString(LocalizedStrings.getString(
				"IDS_MATESTER_ASK_SAVE_CONFIG"), 70);
		int result = JOptionPane.showConfirmDialog(mPanel, sMsg,
				LocalizedStrings.getString("IDS_MNUFILE_SAVE"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		// YES runs only if the save dialog is then approved, because && calls doSaveTest only for
		// YES and needs it to return true. NO runs without saving, and Cancel or closing the
		// prompt does nothing.
		if ((result == JOptionPane.YES_OPTION && doSaveTest())
				|| result == JOptionPane.NO_OPTION) {
			runConfig();
		}

	}

	private void runConfig() {

		try {
			// Commit comes first: if it throws, the run listener is not fired and the error is
			// shown, wrapped at 70 characters per line.
			architect.commit();
			runner.actionPerformed(null);
		} catch (InvalidConfigurationException e) {
			MAJLogger.getLogger("MAIntMgr").debug(e.getMessage());
			JOptionPane.showMessageDialog(
					mPanel,
					StringUtilities.splitString(e.getLocalizedMessage(), 70),
					"RalreRix Integrity Manager",
					JOptionPane.ERROR_MESSAGE);
		} catch (ConnectionException e) {
			MAJLogger.getLogger("MAIntMgr").debug(e.getMessage());
			JOptionPane.showMessageDialog(
					mPanel,
					StringUtilities.splitString(e.getLocalizedMessage(), 70),
					"RalreRix Integrity Manager",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void aboutToDisplayPanel() {
		// Rebuilt on every display so changes made on earlier steps appear.
		mPanel.refresh(architect);
	}

	@Override
	public boolean aboutToGoToNextStep() {

		return true;
	}

	/**
	 * The cast holds because the constructor stores a SummaryButtonConfig as buttonConfig.
	 */
	public void displayingPanel() {

		((SummaryButtonConfig) this.buttonConfig).runButton
				.requestFocusInWindow();

	}

	public Object getBackPanelDescriptor() {
		return Steps.ANALYZERS_STEP;
	}

	@Override
	public Object getNextPanelDescriptor() {
		// Returning null marks this as the last step.
		return null;
	}

	private class SummaryButtonConfig extends DefaultWizardButtonConfig {

		private JButton runButton;
		private JButton printButton;
		private JButton saveButton;

		public SummaryButtonConfig() {
			super(mPanel);
			init();

		}

		private void init() {

			// The inherited Next button is relabelled Run and kept as runButton, and the
			// nextButton field is then cleared.
			nextButton.setText(LocalizedStrings.getString("IDS_MATESTER_RUN"));
			nextButton
					.setMnemonic(LocalizedStrings.getMnemonic("IDS_MATESTER_RUN"));

			runButton = nextButton;
			nextButton = null;

			runButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					processRun();
				}

			});

			printButton = GUIUtilities.initButton("IDS_MATESTER_PRINTSUMMARY");
			printButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					doPrint(mPanel.summaryPane.getStyledDocument());
				}

			});
			printButton.setIcon(IconUtilities.getIcon("print"));
			
			saveButton = GUIUtilities.initButton("IDS_MATESTER_SAVETEST");
			saveButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					doSaveTest();
				}

			});
			saveButton.setIcon(IconUtilities.getIcon("save"));

			// rearrange buttons
			buttonBox.removeAll();

			// From left to right the order is help, save, print, then glue that pushes back, run
			// and cancel to the right edge; struts give fixed gaps of 60, 20, 10, 10 and 30
			// pixels.
			buttonBox.add(helpButton);

			buttonBox.add(Box.createHorizontalStrut(60));

			buttonBox.add(saveButton);

			buttonBox.add(Box.createHorizontalStrut(20));

			buttonBox.add(printButton);

			buttonBox.add(Box.createHorizontalStrut(10));

			buttonBox.add(Box.createHorizontalGlue());

			buttonBox.add(backButton);

			buttonBox.add(Box.createHorizontalStrut(10));

			buttonBox.add(runButton);

			buttonBox.add(Box.createHorizontalStrut(30));

			buttonBox.add(cancelButton);

		}

	}

	/**
	 * Page content: a bold heading above a scrollable SummaryPane that SummaryFiller fills from
	 * the configuration on each refresh.
	 */
	private class SummaryPanel extends WizardPanelTemplate implements
			HelpDisplayer {

		private static final long serialVersionUID = -1462814335712461362L;
		private SummaryPane summaryPane;

		public SummaryPanel() {
			super(LocalizedStrings.getString("IDS_MATESTER_SUMMARY"), false,
					"wizardhbar_700");

			init();
		}

		public void refresh(TesterConfiguration iArchitect) {
			SummaryFiller.fillSummary(summaryPane, iArchitect, true);
		}

		private void init() {
			Box content = Box.createVerticalBox();

			JLabel reviewSettingsLabel = GUIUtilities
					.initLabel("IDS_MATESTER_REVIEW_SETTINGS");

			JScrollPane summaryScroll = new JScrollPane(
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			reviewSettingsLabel.setFont(reviewSettingsLabel.getFont().deriveFont(
					Font.BOLD));
			SunBugFixes.fixBoldLabelSizes(reviewSettingsLabel);
			summaryPane = new SummaryPane(0, 1);

			summaryPane.setBorder(BorderFactory.createEmptyBorder(MARGIN,
					MARGIN, MARGIN, MARGIN));

			summaryScroll.setViewportView(summaryPane);

			content.add(reviewSettingsLabel);

			content.add(Box.createVerticalStrut(MARGIN));

			content.add(summaryScroll);

			// The top inset is written as 5, equal to MARGIN, so all four sides match.
			content.setBorder(BorderFactory.createEmptyBorder(5, MARGIN,
					MARGIN, MARGIN));
			this.setContent(content);

		}

		@Override
		public void doHelp() {
			// Help for this page opens summary_page.htm.
			MiscUtilities.displayHelp("summary_page.htm");
		}
	}

}
