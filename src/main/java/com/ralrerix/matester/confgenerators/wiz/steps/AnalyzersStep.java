/*
 * A wizard step where the user picks which report and document comparisons to run and how many
 * performance cycles each side gets. The constructor loads the analyzer bitmask, cycle counts and
 * advanced option properties from the ConfigurationArchitect, creating default properties when
 * none exist. Each time the step is shown, the panel is refreshed for the current execution mode.
 * Check box and text edits re-derive which dependent controls are enabled and whether Next and
 * Finish may be pressed. On leaving forward, the step validates the entries, may show a
 * performance warning once, and writes the selections back to the architect and the registry.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.NumericDocument;
import com.ralrerix.matester.common.components.NonResizableContentPanelTemplate;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard descriptor for the analyzer selection page; its back target is the execution settings
 * page and its next target is the summary page.
 */
public class AnalyzersStep extends WizardPanelDescriptor {
	
	// ================================= MEMBER VARIABLES =================================
	private AnalyzersPanel mPanel;
	
	/**
	 * Shared with the inner panel, which reads the execution mode from it on nearly every update,
	 * so its mode must be set before this step is displayed.
	 */
	private final ConfigurationArchitect architect;
	
	/**
	 * Created lazily by the Advanced Options button; once it exists, its properties replace
	 * advancedOptionsProperties when the step is committed.
	 */
	private AnalyzersOptionsDialog advancedOptionsDialog;
	/**
	 * Option set handed to the architect when the advanced dialog was never opened; refresh() may
	 * flip isColorCodeSQL on it.
	 */
	private Properties advancedOptionsProperties;
	
	/**
	 * Created on first need and reused, so later Next presses show the same dialog again.
	 */
	private PerformanceNumbersWarningDialog performanceNumbersWarning;
	
	// ================================= CONSTRUCTORS =================================
	public AnalyzersStep(ConfigurationArchitect architect, TesterWizard testerWizard)
	{
		this.architect = architect;
		super.wizard = testerWizard;
		mPanel = new AnalyzersPanel();
		TesterWizardButtonConfig lButtonConfig;
		// The button config is built around the panel and kept both in the inherited field and
		// locally, so listeners can be attached below.
		buttonConfig = lButtonConfig = new TesterWizardButtonConfig(mPanel);
		setPanelComponent(mPanel);
		lButtonConfig.addCancelActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel sends the wizard back to the welcome page rather than closing it.
				wizard.setCurrentPanel("welcome");
			}
		});
		lButtonConfig.addFinishActionListener(new TesterWizardFinishActionListener(testerWizard, this));
		// Setting the bitmask first matters: it runs updatePerformanceChecks, which may disable
		// and clear the performance boxes before setPerformanceOptions selects them again from
		// stored cycle counts.
		mPanel.setSelectedAnalyzers(architect.getAnalyzerTypes());
		mPanel.setPerformanceOptions(architect.getPerformanceOptions());
		advancedOptionsProperties = architect.getAnalyzerOptions();
		// With no stored options, a default set is built and pushed to the architect at once, so
		// it never sees null after construction.
		if (advancedOptionsProperties == null) {
			advancedOptionsProperties = new Properties();
			advancedOptionsProperties.setProperty("dynamicSQLStart", "");
			advancedOptionsProperties.setProperty("dynamicSQLEnd", "");
			advancedOptionsProperties.setProperty("isCSVEnabled", "true");
			advancedOptionsProperties.setProperty("isXLSEnabled", "true");
			advancedOptionsProperties.setProperty("isColorCodeSQL", "true");
			// The list is stored with put because setProperty only accepts strings; readers must
			// fetch it with get, not getProperty.
			advancedOptionsProperties.put("equivalentSQLStrings", new ArrayList<String>());
			advancedOptionsProperties.setProperty("inclErrorRptInPeformance", "false");
			architect.setAnalyzerOptions(advancedOptionsProperties);
		}
	}
	// ================================= OVERRIDDEN METHODS =================================
	
	/**
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#aboutToDisplayPanel()
	 */
	public void aboutToDisplayPanel()
	{
		// Cycle counts are reloaded on every display because the execution mode, and therefore
		// whether the cycle fields are editable, may have changed on an earlier page.
		mPanel.setPerformanceOptions(architect.getPerformanceOptions());
		mPanel.refresh(architect.getExecutionMode());
	}
	
	
	/**
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#requiresValidationFeedback()
	 */
	public boolean requiresValidationFeedback() {
		return false;
	}
	
	
	/**
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#aboutToGoToNextStep()
	 */
	public boolean aboutToGoToNextStep()
	{
		// Validation runs again here even though the buttons are already gated by it, so an
		// invalid state can never be committed.
		if (!mPanel.validateEntries()) {
			return false;
		}
		
		// The warning appears only when a performance box is enabled and selected and the registry
		// flag does not read "true".
		if (mPanel.isPerformanceSelected() &&
				!RegAccess.getRegistryData(1, MiscUtilities.REG_SETTINGS,
						"HidePerformanceNumbersWarning", null).equals("true"))
		{
			if (performanceNumbersWarning != null) {
				performanceNumbersWarning.showDialog();
			} else {
				performanceNumbersWarning = new PerformanceNumbersWarningDialog((Dialog)wizard.getDialog());
				performanceNumbersWarning.showDialog();
			}
		}
		// The bitmask is stored both in the configuration and in the registry under
		// AnalyzerStatus, so the same value feeds the current run and the saved setting.
		architect.setAnalyzerTypes(mPanel.getSelectedAnalyzers());
		RegAccess.setRegistryValue(1, MiscUtilities.REG_SETTINGS, "AnalyzerStatus", mPanel.getSelectedAnalyzers(), null);

		// A two-element array, report cycles then document cycles, where 0 means that performance
		// run is off.
		architect.setPerformanceOptions(mPanel.getPerformanceCycles());
		
		// Any edits made in the advanced dialog take precedence over the step's own property set.
		if (advancedOptionsDialog != null) {
			architect.setAnalyzerOptions(advancedOptionsDialog.getAdvancedOptionsProperties());
		} else {
			architect.setAnalyzerOptions(advancedOptionsProperties);
		}
		return true;
	}
	
	/**
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#displayingPanel()
	 */
	public void displayingPanel()
	{
		mPanel.requestFocusInWindow();
	}
	
	public Object getBackPanelDescriptor()
	{
		return "execution settings";
	}
	
	
	public Object getNextPanelDescriptor()
	{
		return "summary";
	}
	
	
	// ================================= MEMBER CLASSES =================================
	private class AnalyzersPanel extends NonResizableContentPanelTemplate implements HelpDisplayer
	{
		//**************************************************
		// Static Constants
		//**************************************************
		private static final long serialVersionUID = 1L;
		
		//**************************************************
		// Instance Variables
		//**************************************************
		private final String SINGLE_PROJ_TEST_DESC = LocalizedStrings.getString("IDS_MATESTER_SELECT_ANALYZERS_OPVAL_DESC") + "\n" +
														LocalizedStrings.getString("IDS_MATESTER_ANALYZERS_NOTE");							
		/**
		 * Used for every execution mode except single project test; both descriptions append the
		 * same analyzers note.
		 */
		private final String DEFAULT_TEST_DESC = LocalizedStrings.getString("IDS_MATESTER_SELECT_ANALYZERS_DESC") + "\n" +
														LocalizedStrings.getString("IDS_MATESTER_ANALYZERS_NOTE");
		
		// widget components
		private JCheckBox sqlCheck;
		/**
		 * The report comparison boxes map to bits 1, 2, 4, 8 and 16 of the analyzer mask, in this
		 * order starting at sqlCheck.
		 */
		private JCheckBox dataCheck;
		private JCheckBox graphCheck;
		private JCheckBox excelCheck;
		private JCheckBox pdfCheck;
		
		/**
		 * Document comparison boxes map to bits 32, 64 and 128.
		 */
		private JCheckBox excelRsdCheck;
		private JCheckBox pdfRsdCheck;
		private JCheckBox execRsdCheck;
		
		/**
		 * Each performance box pairs with a cycle field, and both stay disabled unless at least
		 * one comparison in the same group is selected.
		 */
		private JCheckBox performanceCheck;
		private JTextField performanceCycles;
		
		private JCheckBox performanceRsdCheck;
		private JTextField performanceRsdCycles;
		
		private JButton advancedOptionsButton = GUIUtilities.initButton("IDS_MATESTER_WIZ_ADVANCED_OPTIONS");
		
		//**************************************************
		// Constructors
		//**************************************************
		public AnalyzersPanel()
		{
			// init() runs inside the constructor, so every widget exists before the outer step
			// calls setSelectedAnalyzers.
			super(true);
			init();
		}
		
		//**************************************************
		// Helper Methods
		//**************************************************
		/** Initializes the sub-components and layout of the panel. */
		private void init()
		{
			// create the wrapping panel and layout (box) for the contents
			Box content = Box.createVerticalBox();
			// construct the sub-components and add them and their handlers
			AnalyzerActionListener analyzerListener = new AnalyzerActionListener();
			// Every comparison box shares one listener, so any toggle re-runs the full chain of
			// dependent updates.
			sqlCheck = GUIUtilities.initCheckBox("IDS_MATESTER_COMPARE_SQL_MDX");
			sqlCheck.addActionListener(analyzerListener);
			
			dataCheck = GUIUtilities.initCheckBox("IDS_MATESTER_COMPARE_DATA");
			dataCheck.addActionListener(analyzerListener);
			
			graphCheck = GUIUtilities.initCheckBox("IDS_MATESTER_COMPARE_GRAPH_STAR");
			graphCheck.addActionListener(analyzerListener);
			
			excelCheck = GUIUtilities.initCheckBox("IDS_MATESTER_COMPARE_EXCEL");
			excelCheck.addActionListener(analyzerListener);
			excelRsdCheck = GUIUtilities.initCheckBox("IDS_MATESTER_EXCEL_C");
			excelRsdCheck.addActionListener(analyzerListener);
			
			pdfCheck = GUIUtilities.initCheckBox("IDS_MATESTER_COMPARE_PDF");
			pdfCheck.addActionListener(analyzerListener);
			pdfRsdCheck = GUIUtilities.initCheckBox("IDS_MATESTER_PDF_F");
			pdfRsdCheck.addActionListener(analyzerListener);
			execRsdCheck = GUIUtilities.initCheckBox("IDS_MATESTER_RSD_EXEC_ONLY_X");
			execRsdCheck.addActionListener(analyzerListener);
			
			performanceCheck = GUIUtilities.initCheckBox("IDS_MATESTER_PERFORMANCE_M");
			performanceCheck.addActionListener(analyzerListener);
			
			// Cycle fields start disabled and read-only; updatePerformanceCycles and
			// setPerformanceOptions are the only places that open them.
			performanceCycles = new JTextField();
			performanceCycles.setMaximumSize(new Dimension(50, 20));
			performanceCycles.setPreferredSize(new Dimension(50, 20));
			// The document is replaced before the listener is added, because a listener on the old
			// document would not see later edits.
			performanceCycles.setDocument(new NumericDocument());
			performanceCycles.setHorizontalAlignment(JTextField.RIGHT);
			performanceCycles.setEditable(false);
			performanceCycles.setEnabled(false);
			// Every text change re-validates and so enables or disables Next and Finish live.
			performanceCycles.getDocument().addDocumentListener(new PerformanceCycleDocumentListener());
			
			performanceRsdCheck = GUIUtilities.initCheckBox("IDS_MATESTER_COMPARE_PERFORMANCE");
			performanceRsdCheck.addActionListener(analyzerListener);
			
			performanceRsdCycles = new JTextField();
			performanceRsdCycles.setMaximumSize(new Dimension(50, 20));
			performanceRsdCycles.setPreferredSize(new Dimension(50, 20));
			performanceRsdCycles.setDocument(new NumericDocument());
			performanceRsdCycles.setHorizontalAlignment(JTextField.RIGHT);
			performanceRsdCycles.setEditable(false);
			performanceRsdCycles.setEnabled(false);
			performanceRsdCycles.getDocument().addDocumentListener(new PerformanceCycleDocumentListener());
			
			advancedOptionsButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// The dialog is built on first click with the architect, so it reads the
					// options stored there at that moment.
					if (advancedOptionsDialog == null) {
						advancedOptionsDialog = new AnalyzersOptionsDialog((Dialog)wizard.getDialog(), architect);
					}
					advancedOptionsDialog.showDialog();
				}
			});
			
			//****************** REPORTS *******************
			
			JPanel reportsBox = new JPanel(new BorderLayout());
			reportsBox.setBorder(BorderFactory.createTitledBorder(" "
					+ LocalizedStrings.getString("IDS_MATESTER_COMPARE_TYPE_REPORT") + " "));
			
			Box reportAnalyzersBox = Box.createVerticalBox();

			reportAnalyzersBox.add(sqlCheck);
			reportAnalyzersBox.add(dataCheck);
			reportAnalyzersBox.add(graphCheck);

			reportAnalyzersBox.add(excelCheck);
			reportAnalyzersBox.add(pdfCheck);
			
			reportsBox.add(reportAnalyzersBox);
			// The report performance row sits at the bottom of the reports panel, under the list
			// of report comparisons.
			Box performanceBox = Box.createHorizontalBox();
			performanceBox.setBorder(BorderFactory.createEtchedBorder());
			
			performanceBox.add(performanceCheck);
			performanceBox.add(Box.createHorizontalStrut(10));
			performanceBox.add(performanceCycles);
			performanceBox.add(Box.createHorizontalStrut(10));
			performanceBox.add(new JLabel(" " + LocalizedStrings.getString("IDS_MATESTER_COMPARE_CYCLES")));
			performanceBox.add(Box.createHorizontalStrut(10));
			performanceBox.add(Box.createHorizontalGlue());
			
			reportsBox.add(performanceBox, BorderLayout.SOUTH);

			//******************* RSDs *******************
			
			JPanel documentsBox = new JPanel(new BorderLayout());
			
			documentsBox.setBorder(BorderFactory.createTitledBorder(" "
					+ LocalizedStrings.getString("IDS_MATESTER_COMPARE_TYPE_DOCUMENT") + " "));
			
			Box documentAnalyzersBox = Box.createVerticalBox();
			
			documentAnalyzersBox.add(execRsdCheck);
			documentAnalyzersBox.add(excelRsdCheck);
			documentAnalyzersBox.add(pdfRsdCheck);
			
			documentAnalyzersBox.add(Box.createVerticalGlue());
			documentsBox.add(documentAnalyzersBox, BorderLayout.CENTER);
			
			Box performanceRsdBox = Box.createHorizontalBox();
			performanceRsdBox.setBorder(BorderFactory.createEtchedBorder());
			
			performanceRsdBox.add(performanceRsdCheck);
			performanceRsdBox.add(Box.createHorizontalStrut(10));
			performanceRsdBox.add(performanceRsdCycles);
			performanceRsdBox.add(Box.createHorizontalStrut(10));
			performanceRsdBox.add(new JLabel(" " + LocalizedStrings.getString("IDS_MATESTER_COMPARE_CYCLES")));
			performanceRsdBox.add(Box.createHorizontalStrut(10));
			performanceRsdBox.add(Box.createHorizontalGlue());
			documentsBox.add(performanceRsdBox, BorderLayout.SOUTH);

			// Reports and documents panels sit side by side, with fixed gaps between and after
			// them.
			Box optionsBox = Box.createHorizontalBox();
			optionsBox.add(reportsBox);
			optionsBox.add(Box.createHorizontalStrut(70));
			optionsBox.add(documentsBox);
			optionsBox.add(Box.createHorizontalStrut(50));
			
			// *************CREATE THE ADVANCED OPTIONS BOX *************
			Box advancedOptionsBox = Box.createHorizontalBox();
			advancedOptionsBox.add(Box.createHorizontalGlue());
			advancedOptionsBox.add(advancedOptionsButton);
			// ************* ADD THE OPTIONS BOX AND THE ADVANCED OPTIONS BOX TO THE SUPER CLASS PANEL *************
			content.add(optionsBox);
			content.add(Box.createVerticalGlue());
			content.add(Box.createVerticalStrut(5));
			content.add(advancedOptionsBox);
			
			content.setBorder(BorderFactory.createEmptyBorder(10, 60, 0, 10));
			setContent(content);
						
			// Only when the inherited description pane is already inside a JPanel is that parent
			// given a padded etched border; otherwise the layout is left untouched.
			if(super.descriptionPane != null && super.descriptionPane.getParent() != null &&
				super.descriptionPane.getParent() instanceof JPanel) {
				((JPanel)super.descriptionPane.getParent()).setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(5, 20, 20, 20),
						BorderFactory.createEtchedBorder(1)));
			}
		}
		
		@Override
		public void doHelp() {
			// Opens the help page for this step through the shared help utility.
			MiscUtilities.displayHelp("select_processing_options_page.htm");
		}
		
		/**
		 * Called from aboutToDisplayPanel; it picks the description text by mode and re-derives
		 * which performance boxes are enabled.
		 */
		public void refresh(EnumTesterExecutionMode executionMode)
		{
			if (executionMode.equals(EnumTesterExecutionMode.SINGLE_PROJECT_TEST)) {
				registerForDescription(AnalyzersPanel.this, SINGLE_PROJ_TEST_DESC);
				// In single project test mode the SQL colour coding option is turned off on the
				// step's property set, and nothing here turns it back on when the mode changes.
				advancedOptionsProperties.setProperty("isColorCodeSQL", "false");
			} else {
				registerForDescription(AnalyzersPanel.this, DEFAULT_TEST_DESC);
			}
			// Only the enabled state of the performance boxes is recomputed here; the cycle fields
			// are not reopened until a comparison box fires its listener.
			updatePerformanceChecks();
			super.setTitle(LocalizedStrings.getString("IDS_MATESTER_SELECT_ANALYZERS_OP_VAL"));
		}
		
		/**
		 * Excel or PDF document comparison needs the document to run, so execution-only is forced
		 * on and locked; it is unlocked again, but left selected, once both are cleared.
		 */
		private void updateRSDChecks()
		{		
			if (excelRsdCheck.isSelected() || pdfRsdCheck.isSelected()) {
					execRsdCheck.setEnabled(false);
					execRsdCheck.setSelected(true);
			} else {
				execRsdCheck.setEnabled(true);
			}
			return;
		}
			
		private void updateButtons()
		{
			// enable the next and finish buttons only if the entries are valid
			boolean isEnabled = validateEntries();
			
			// The config is cast back to its concrete type to reach the Next and Finish buttons.
			TesterWizardButtonConfig lButtonConfig =
				(TesterWizardButtonConfig)AnalyzersStep.this.getButtonConfig();
			lButtonConfig.getNextButton().setEnabled(isEnabled);
			lButtonConfig.getFinishButton().setEnabled(isEnabled);
			return;
		}
		
		/**
		 * The entries are valid when at least one comparison is selected and, outside
		 * baseline-vs-baseline mode, each enabled and selected performance box has a cycle count
		 * above zero.
		 */
		private boolean validateEntries()
		{
			boolean isValid = true;
			
			if (!sqlCheck.isSelected() && !dataCheck.isSelected() && !graphCheck.isSelected() &&
					!excelCheck.isSelected() && !pdfCheck.isSelected() && !excelRsdCheck.isSelected() &&
					!pdfRsdCheck.isSelected() && !execRsdCheck.isSelected())
			{
				isValid = false;
			} else if (!architect.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)) {
				// An empty field fails through the length test before parseInt runs; "0" fails the
				// second test.
				if (performanceCheck.isEnabled() && performanceCheck.isSelected() &&
						(performanceCycles.getText().length() <= 0 ||
						Integer.parseInt(performanceCycles.getText()) <= 0))
				{
					isValid = false;
				}
				
				if (performanceRsdCheck.isEnabled() && performanceRsdCheck.isSelected() &&
						(performanceRsdCycles.getText().length() <= 0 ||
						Integer.parseInt(performanceRsdCycles.getText()) <= 0))
				{
					isValid = false;
				}
			}
			return isValid;
		}
		
		/**
		 * Clearing a performance box whenever its group is empty keeps isPerformanceSelected and
		 * getPerformanceCycles from reporting a run with nothing to time.
		 */
		private void updatePerformanceChecks() 
		{			
			
			if (sqlCheck.isSelected() || dataCheck.isSelected() ||
					graphCheck.isSelected() || excelCheck.isSelected() || pdfCheck.isSelected()) {
				performanceCheck.setEnabled(true);
			} else {
				performanceCheck.setEnabled(false);
				performanceCheck.setSelected(false);
			}
			

			if (execRsdCheck.isSelected() || excelRsdCheck.isSelected() || pdfRsdCheck.isSelected()) {
				performanceRsdCheck.setEnabled(true);
			} else {
				performanceRsdCheck.setEnabled(false);
				performanceRsdCheck.setSelected(false);
			}
		}
		
		private void updatePerformanceCycles()
		{			
			// Outside baseline-vs-baseline mode each cycle field follows its performance box; in
			// that mode the fields keep whatever state setPerformanceOptions gave them.
			if (!architect.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)) {
				performanceCycles.setEnabled(performanceCheck.isEnabled() && performanceCheck.isSelected());
				performanceCycles.setEditable(performanceCheck.isEnabled() && performanceCheck.isSelected());
				
				performanceRsdCycles.setEnabled(performanceRsdCheck.isEnabled() &&
						performanceRsdCheck.isSelected());
				performanceRsdCycles.setEditable(performanceRsdCheck.isEnabled() &&
						performanceRsdCheck.isSelected());
			}
		}
		
		
		/**
		 * Sums one bit per selected box; for example, SQL, graph and PDF document comparison give
		 * 1 + 4 + 64 = 69.
		 */
		public int getSelectedAnalyzers()
		{
			int result = 0;
			
			if (sqlCheck.isSelected()) result++;
			if (dataCheck.isSelected()) result += 2;
			if (graphCheck.isSelected()) result += 4;
			if (excelCheck.isSelected()) result += 8;
			if (excelRsdCheck.isSelected()) result += 32;
			if (pdfCheck.isSelected()) result += 16;
			if (pdfRsdCheck.isSelected()) result += 64;
			if (execRsdCheck.isSelected()) result += 128;
			
			return result;
		}
		
		public void setSelectedAnalyzers(int analyzers)
		{
			
			// Each box is set from its own bit, so unknown higher bits in the stored mask are
			// ignored.
			sqlCheck.setSelected((analyzers & 1) == 1);
			dataCheck.setSelected((analyzers & 2) == 2);
			graphCheck.setSelected((analyzers & 4) == 4);
			pdfCheck.setSelected((analyzers & 16) == 16);
			pdfRsdCheck.setSelected((analyzers & 64) == 64);
			execRsdCheck.setSelected((analyzers & 128) == 128);
			// Without Excel support both Excel boxes are cleared and disabled, whatever the stored
			// mask says.
			if (MiscUtilities.canUseExcel()) {
				excelCheck.setSelected((analyzers & 8) == 8);
				excelRsdCheck.setSelected((analyzers & 32) == 32);
			} else {
				excelCheck.setSelected(false);
				excelCheck.setEnabled(false);
				excelRsdCheck.setSelected(false);
				excelRsdCheck.setEnabled(false);
			}
			
			// Order matters: performance boxes are settled before the buttons are validated, and
			// the RSD lock is applied afterwards.
			updatePerformanceChecks();
			updateButtons();
			updateRSDChecks();
		}
		
		/**
		 * A box that is enabled and selected but whose field does not parse yields 1; for example,
		 * in baseline-vs-baseline mode the field is blank, so a checked box stores 1 cycle.
		 */
		public int[] getPerformanceCycles()
		{
			int[] cycles = new int[2];
			cycles[0] = 0;
			cycles[1] = 0;
			
			if (performanceCheck.isEnabled() && performanceCheck.isSelected()) {
				try {
					cycles[0] = Integer.parseInt(performanceCycles.getText());
				} catch (NumberFormatException e) {
					cycles[0] = 1;
				}
			}
			
			if (performanceRsdCheck.isEnabled() && performanceRsdCheck.isSelected()) {
				try {
					cycles[1] = Integer.parseInt(performanceRsdCycles.getText());
				} catch (NumberFormatException e) {
					cycles[1] = 1;
				}
			}
			
			return cycles;
		}
		
		/**
		 * This reports that a performance run is requested in either group, and it decides whether
		 * aboutToGoToNextStep shows the warning.
		 */
		private boolean isPerformanceSelected()
		{
			return (performanceCheck.isEnabled() && performanceCheck.isSelected() ||
					performanceRsdCheck.isEnabled() && performanceRsdCheck.isSelected());
		}
		
		/**
		 * Expects at least two entries; only positive counts act, so a zero never clears a box
		 * already selected.
		 */
		public void setPerformanceOptions(int[] cycles)
		{
			if (cycles[0] > 0) {
				performanceCheck.setSelected(true);
				// In baseline-vs-baseline mode the box is still checked, but its field is emptied
				// and locked, so no count is shown or typed.
				if (!architect.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)) {
					performanceCycles.setEnabled(true);
					performanceCycles.setEditable(true);
					performanceCycles.setText(cycles[0] + "");
				} else {
					performanceCycles.setEnabled(false);
					performanceCycles.setEditable(false);
					performanceCycles.setText("");					
				}
			}
			if (cycles[1] > 0) {
				performanceRsdCheck.setSelected(true);
				if (!architect.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)) {
					performanceRsdCycles.setEnabled(true);
					performanceRsdCycles.setEditable(true);
					performanceRsdCycles.setText(cycles[1] + "");
				} else {
					performanceRsdCycles.setEnabled(false);
					performanceRsdCycles.setEditable(false);
					performanceRsdCycles.setText("");
				}
			}
		}
		
		//**************************************************
		// Inner Classes
		//**************************************************
		/**
		 * Handles enabling and disabling options when any
		 * of the primary checkboxes is selected.
		 */
		private class AnalyzerActionListener implements ActionListener
		{
			/**
			 * Runs the same four updates on every toggle, first performance boxes, then cycle
			 * fields, buttons and the RSD lock.
			 */
			public void actionPerformed(ActionEvent ae)
			{
				updatePerformanceChecks();
				updatePerformanceCycles();
				updateButtons();
				updateRSDChecks();
			}
		}
		
		/**
		 * All three document events only trigger button revalidation; the typed number is read
		 * later, when the step commits.
		 */
		private class PerformanceCycleDocumentListener implements DocumentListener
		{
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateButtons();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateButtons();
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateButtons();
			}
		}
	}
}
