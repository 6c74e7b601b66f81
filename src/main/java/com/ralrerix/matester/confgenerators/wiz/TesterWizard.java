package com.ralrerix.matester.confgenerators.wiz;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultProjectInformationProvider;
import com.ralrerix.matester.confgenerators.wiz.steps.AnalyzersStep;
import com.ralrerix.matester.confgenerators.wiz.steps.BaseBaselineStep;
import com.ralrerix.matester.confgenerators.wiz.steps.BaseProjectStep;
import com.ralrerix.matester.confgenerators.wiz.steps.ExecutionSettingsStep;
import com.ralrerix.matester.confgenerators.wiz.steps.Steps;
import com.ralrerix.matester.confgenerators.wiz.steps.SummaryStep;
import com.ralrerix.matester.confgenerators.wiz.steps.TargetBaselineStep;
import com.ralrerix.matester.confgenerators.wiz.steps.TargetProjectStep;
import com.ralrerix.matester.confgenerators.wiz.steps.TestableBaselineSelectionStep;
import com.ralrerix.matester.confgenerators.wiz.steps.TestableSelectionStep;
import com.ralrerix.matester.confgenerators.wiz.steps.ValuePromptsStep;
import com.ralrerix.matester.confgenerators.wiz.steps.WelcomeStep;
import com.ralrerix.matester.controller.ExecutionProcessor;
import com.ralrerix.matester.results.graphical.MainFrame;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * The test wizard: a modal dialog with one step per Steps id. Run on the summary step closes it
 * and hands the committed configuration to the execution processor.
 */
public class TesterWizard extends Wizard {

	/**
	 * Panel id used by Finish: the summary, or the first step whose input is still missing.
	 */
	static final Object SUMMARY_OR_MISSING_INPUT = new Object();

	private final ConfigurationArchitect architect;

	private final ExecutionProcessor processor;

	/**
	 * Private: built only by show, which does so on the event thread.
	 */
	private TesterWizard(MainFrame owner, ConfigurationArchitect architect, ExecutionProcessor processor) {
		super(owner);
		this.architect = architect;
		this.processor = processor;
		getDialog().setTitle(MiscUtilities.APP_NAME);

		// Every step is built up front, so steps that are skipped (Finish, or a test opened at the
		// summary) still put their defaults into the architect.
		registerWizardPanel(Steps.WELCOME_STEP, new WelcomeStep(architect, this));
		registerWizardPanel(Steps.BASE_PROJECT_STEP, new BaseProjectStep(architect, this));
		registerWizardPanel(Steps.BASELINE_STEP, new BaseBaselineStep(architect, this));
		registerWizardPanel(Steps.TARGET_PROJECT_STEP, new TargetProjectStep(architect, this));
		registerWizardPanel(Steps.TARGET_BASELINE_STEP, new TargetBaselineStep(architect, this));
		registerWizardPanel(Steps.TESTABLE_SELECTION_STEP, new TestableSelectionStep(architect, this));
		registerWizardPanel(Steps.TESTABLE_BASELINE_SEL_STEP, new TestableBaselineSelectionStep(architect, this));
		registerWizardPanel(Steps.VALUE_PROMPTS_STEP, new ValuePromptsStep(architect, this));
		registerWizardPanel(Steps.EXECUTION_SETTINGS_STEP, new ExecutionSettingsStep(architect, this));
		registerWizardPanel(Steps.ANALYZERS_STEP, new AnalyzersStep(architect, this));
		// The summary gets the run listener rather than the wizard, so Run goes through
		// RunListener.
		registerWizardPanel(Steps.SUMMARY_STEP, new SummaryStep(new RunListener(), architect));

		// A stored size of 0 means the packed size.
		int width = getIntOption("WizardWidth");
		int height = getIntOption("WizardHeight");
		// Both must be positive; a stored size with either side at 0 leaves the width at 0, and
		// show then packs.
		if (width > 0 && height > 0) {
			getDialog().setSize(width, height);
		}
		// windowClosed fires only when the dialog is disposed, so the size at closing becomes the
		// next default.
		getDialog().addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				OptionsManager.getInstance().setOptionValue("WizardWidth", getDialog().getWidth());
				OptionsManager.getInstance().setOptionValue("WizardHeight", getDialog().getHeight());
			}
		});
	}

	/**
	 * Creates a new test, starting at the welcome page. Returns when the wizard is closed.
	 */
	public static void startWizard(MainFrame owner, ExecutionProcessor processor) {
		// A fresh architect, so nothing from an earlier test carries over.
		show(owner, new ConfigurationArchitect(), processor, Steps.WELCOME_STEP);
	}

	/**
	 * Opens a saved test (.mtc) at the summary, from where it can be run or edited.
	 */
	public static void startWizard(MainFrame owner, File testFile, ExecutionProcessor processor) throws IOException {
		// A file that cannot be read throws before any window is built.
		ConfigurationArchitect architect = ConfigurationXMLHandler.getArchitect(testFile);
		show(owner, architect, processor, Steps.SUMMARY_STEP);
	}

	/**
	 * Reopens the current test at the first page that needs input again: the base project page
	 * (passwords are not kept) or, in the baseline modes, the baseline page.
	 */
	public static void startWizardAtInputReq(MainFrame owner, ExecutionProcessor processor, ConfigurationArchitect architect) {
		EnumTesterExecutionMode mode = architect.getExecutionMode();
		// In the baseline modes the base is a baseline file, so that page asks for input first.
		boolean baselineFirst = mode == EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST
				|| mode == EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST;
		show(owner, architect, processor, baselineFirst ? Steps.BASELINE_STEP : Steps.BASE_PROJECT_STEP);
	}

	/**
	 * Shows the panel registered under id; SUMMARY_OR_MISSING_INPUT shows the summary when the test
	 * has everything the summary needs, else the first step still needing input.
	 */
	@Override
	public void setCurrentPanel(Object id) {
		// Compared by identity, so only this exact object triggers the lookup; any other id is
		// shown as given.
		super.setCurrentPanel(id == SUMMARY_OR_MISSING_INPUT ? firstStepMissingInput() : id);
	}

	/**
	 * A project is known once it has been connected to (or read from a saved test), a baseline once
	 * its file is set, and objects once some are selected.
	 */
	private String firstStepMissingInput() {
		EnumTesterExecutionMode mode = architect.getExecutionMode();
		boolean baseIsBaseline = mode == EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST
				|| mode == EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST;
		// Checked in order base, target, objects: Finish lands on the earliest gap. Baseline modes
		// test the file, project modes whether the project is known.
		if (baseIsBaseline ? architect.getBaseTextInfoProvider().getFile() == null
				: !isKnown(architect.getBaseProjectInfoProvider())) {
			return baseIsBaseline ? Steps.BASELINE_STEP : Steps.BASE_PROJECT_STEP;
		}
		// Baseline against baseline needs a second file; single-project tests have no target; the
		// other modes need a known target project.
		if (mode == EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST) {
			if (architect.getTargetTextInfoProvider().getFile() == null) {
				return Steps.TARGET_BASELINE_STEP;
			}
		} else if (mode != EnumTesterExecutionMode.SINGLE_PROJECT_TEST && !isKnown(architect.getTargetProjectInfoProvider())) {
			return Steps.TARGET_PROJECT_STEP;
		}
		// Objects are chosen on the baseline selection step when the base is a baseline.
		if (architect.getTestables().isEmpty()) {
			return baseIsBaseline ? Steps.TESTABLE_BASELINE_SEL_STEP : Steps.TESTABLE_SELECTION_STEP;
		}
		return Steps.SUMMARY_STEP;
	}

	private static boolean isKnown(DefaultProjectInformationProvider project) {
		try {
			// A null version means never connected and not read from a saved test.
			return project.getServerVersion() != null;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Builds and shows the wizard on the event thread; a caller on another thread (a test loaded in
	 * the background) returns at once, so its wait box can close.
	 */
	private static void show(final MainFrame owner, final ConfigurationArchitect architect,
			final ExecutionProcessor processor, final String firstStep) {
		Runnable runner = new Runnable() {
			public void run() {
				TesterWizard wizard = new TesterWizard(owner, architect, processor);
				// Sized before the first page is filled in, so a test opened at its summary does not
				// size the dialog to the whole summary text.
				if (wizard.getDialog().getWidth() == 0) {
					wizard.getDialog().pack();
				}
				wizard.setCurrentPanel(firstStep);
				wizard.showModalDialog();
			}
		};
		// On the event thread showModalDialog blocks, so the caller returns only when the wizard
		// closes.
		if (SwingUtilities.isEventDispatchThread()) {
			runner.run();
		} else {
			// Off the event thread the caller returns at once and the wizard appears later.
			SwingUtilities.invokeLater(runner);
		}
	}

	private static int getIntOption(String name) {
		return OptionsManager.getInstance().getIntOptionValue(name);
	}

	/**
	 * Called by the summary step after the configuration was committed: closes the wizard and starts
	 * the run on a thread of its own (the run is synchronous; on the event thread it would freeze the
	 * window and the engine's message boxes).
	 */
	private class RunListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Closed first, so the modal dialog is gone before the run starts.
			close();
			// A separate thread, so the long run does not hold the event thread.
			new Thread("test run") {
				public void run() {
					processor.run(architect);
				}
			}.start();
		}
	}
}
