/*
 * Provides the wizard step where the user checks which testables from the base text provider's
 * results will be tested, and picks whether objects are matched by ID or by path/name. A flag
 * keeps the table from reloading on every visit. The flag starts true and is set again when the
 * architect reports a change to the base text provider. aboutToDisplayPanel then loads the
 * results, pre-checks the architect's current testables and clears the flag. Moving forward needs
 * at least one selected result. The selection and the match type are then written back to the
 * architect. The inner panel keeps its check buttons and the Next/Finish buttons in step with the
 * table's highlight and check state.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationChangedListener;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultTextInformationProvider;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.matester.results.graphical.components.TesterResultsTable;
import com.ralrerix.tools.mautils.guicontrols.MenuOpts;
import com.ralrerix.tools.mautils.guicontrols.PopupDisplayer;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelTemplate;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The panel for chosen testable from the Config wizard
 */
@SuppressWarnings("serial")
public class TestableBaselineSelectionStep extends WizardPanelDescriptor
{
	/**
	 * Created during field initialization, before the constructor body runs, so the button config
	 * built there can wrap it.
	 */
	private TestableBaselineSelectionPanel mPanel = new TestableBaselineSelectionPanel();

	private final ConfigurationArchitect architect;
	
	/**
	 * Starts true so the first display loads the table; while it stays false, the user's checks
	 * survive back and forward moves.
	 */
	private boolean redoTableFlag = true;

	public TestableBaselineSelectionStep(ConfigurationArchitect architect,
			TesterWizard testerWizard)
	{
		// Assigned to the inherited buttonConfig, which verifyButton later casts back to reach the
		// Next and Finish buttons.
		TesterWizardButtonConfig lButtonConfig = new TesterWizardButtonConfig(
				mPanel);
		this.architect = architect;
		buttonConfig = lButtonConfig;
		super.wizard = testerWizard;

		setPanelComponent(mPanel);

		lButtonConfig.addCancelActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Cancel returns the wizard to the "welcome" panel.
				wizard.setCurrentPanel("welcome");
			}
		});
		lButtonConfig.addFinishActionListener(new TesterWizardFinishActionListener(
				testerWizard, this));
		
		architect.addConfigurationChangedListener(new ConfigurationChangedListener() {

			public void configurationChanged()
			{
				// not bothering.
				
			}

			public void infoProviderChanged(InformationProvider info)
			{
				// Only a change to the architect's current base text provider marks the table
				// stale; changes to other providers leave it as is.
				if(info.equals(TestableBaselineSelectionStep.this.architect.getBaseTextInfoProvider()))
				{
					redoTableFlag = true;
				}
				
			}
		});
		
		// The match type is read from the execution settings once, at construction.
		mPanel.setObjMatchType(architect.getExecutionSettings().getObjMatchType());
	}

	@SuppressWarnings("unchecked")
	public void aboutToDisplayPanel()
	{
		// Skips reloading so the current checks stay in place.
		if(! redoTableFlag)
		{
			return;
		}
		
		DefaultTextInformationProvider resultsProvider = architect.getBaseTextInfoProvider();
		List<Testable> testedResults = architect.getTestables();
		// Loads the provider's results and re-selects the architect's testables; refresh also
		// updates Next/Finish.
		mPanel.refresh(resultsProvider.getAvailableResults(), testedResults);
		
		redoTableFlag = false;
	}

	@SuppressWarnings("unchecked")
	public boolean aboutToGoToNextStep()
	{
		Set<Testable> selectedTestables = this.mPanel.table
				.getSelectedResults();
		// An empty selection shows an error and keeps the wizard here; the dialog is modal and
		// shown on the calling thread.
		if (selectedTestables.size() == 0)
		{
			String msg = LocalizedStrings.getString("IDS_MATESTER_AT_LEAST_ONE_OBJECT");
			MAJLogger.getLogger("MAIntMgr").debug(msg);
			JOptionPane.showMessageDialog(this.mPanel, msg,
					"RalreRix Integrity Manager", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// The cast below requires the execution settings to be a DefaultExecutionSettings.
		architect.setTestables(selectedTestables);
		((DefaultExecutionSettings)architect.getExecutionSettings()).setObjMatchType(mPanel.getObjMatchType());

		return true;
	}

	public void displayingPanel()
	{
		// We might want to do something here since this is executed right
		// before the panel is going to
		// be displayed.
	}

	public Object getBackPanelDescriptor()
	{
		// In baseline-vs-baseline mode Back goes to "target baseline"; other modes go to "target
		// project".
		if (architect.getExecutionMode().equals(
				EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST))
		{
			return "target baseline";
		}

		return "target project";
	}

	public Object getNextPanelDescriptor()
	{
		// In baseline-vs-baseline mode Next skips to "execution settings"; other modes go to
		// "value prompts".
		if (architect.getExecutionMode().equals(
				EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST))
		{

			return "execution settings";
		}

		return "value prompts";
	}

	class TestableBaselineSelectionPanel extends WizardPanelTemplate implements
			HelpDisplayer
	{

		private static final long serialVersionUID = -7240906367277333524L;

		/**
		 * TableActionListener compares action commands with these keys, which are the same keys
		 * given to GUIUtilities.initButton and createMenuItem.
		 */
		private final String CHECK_ACTION = "IDS_MATESTER_CHECK_SELECTED";

		private final String UNCHECK_ACTION = "IDS_MATESTER_UNCHECK_SELECTED";

		private final String CHECK_ALL_ACTION = "IDS_MATESTER_CHECK_ALL";

		private final String UNCHECK_ALL_ACTION = "IDS_MATESTER_UNCHECK_ALL";

		private TesterResultsTable table;

		private ButtonGroup matchByPathGroup = new ButtonGroup();

		private JRadioButton idButton;

		private JRadioButton pathButton;

		private JButton checkBtn;

		private JButton uncheckBtn;

		private JButton checkAllBtn;

		private JButton uncheckAllBtn;

		public TestableBaselineSelectionPanel()
		{
			super(LocalizedStrings.getString("IDS_MATESTER_SELECT_CONTENTS"), false, "wizardhbar_700");

			init();
		}

		public void doHelp()
		{
			MiscUtilities.displayHelp("select_reports_to_test_page.htm");
		}

		private void init()
		{
			JPanel content = new JPanel(new GridLayout(1, 0));
			// One row of four equal cells with 15-pixel horizontal and 5-pixel vertical gaps.
			JPanel btnPnl = new JPanel(new GridLayout(1, 4, 15, 5));
			JPanel mainPanel = new JPanel(new BorderLayout());

			TableActionListener listener = new TableActionListener();

			checkBtn = GUIUtilities.initButton("IDS_MATESTER_CHECK_SELECTED");
			uncheckBtn = GUIUtilities
					.initButton("IDS_MATESTER_UNCHECK_SELECTED");
			checkAllBtn = GUIUtilities.initButton("IDS_MATESTER_CHECK_ALL");
			uncheckAllBtn = GUIUtilities.initButton("IDS_MATESTER_UNCHECK_ALL");

			checkBtn.addActionListener(listener);
			uncheckBtn.addActionListener(listener);
			checkAllBtn.addActionListener(listener);
			uncheckAllBtn.addActionListener(listener);

			btnPnl.add(checkBtn);
			btnPnl.add(uncheckBtn);
			btnPnl.add(checkAllBtn);
			btnPnl.add(uncheckAllBtn);

			btnPnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			table = new TesterResultsTable(
					new String[] { "", "IDS_MATESTER_SEQUENCE",
							"IDS_MATESTER_ICON", "IDS_MATESTER_BASE_NAME",
							"IDS_MATESTER_BASE_PATH",
							"IDS_CMDMGR_UNIVERSAL_DPROP_STATUS",
							"IDS_MATESTER_SQL_MDX", "IDS_MATESTER_DATA",
							"IDS_MATESTER_GRAPH", "IDS_MATESTER_EXCEL",
							"IDS_MATESTER_PDF" });

			JScrollPane tableScroll = new JScrollPane(table);

			// A small preferred viewport; the CENTER slot of the BorderLayout stretches the scroll
			// pane to the space available.
			table.setPreferredScrollableViewportSize(new Dimension(200, 30));

			table.getSelectionModel().setSelectionMode(
					ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// The popup shares the buttons' listener, so menu items and buttons run the same
			// actions.
			table.addMouseListener(new PopupDisplayer(new TablePopup(listener)
					.getMenu()));
			
			// Highlight changes only affect the enabled state of the check and uncheck buttons.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent event)
				{
					verifyCheckButtons(); // enable the selected and highlighted ones
					
				}
			});
			
			// Model changes, from toggled checks or a reload, update both Next/Finish and the
			// check buttons.
			table.getTableModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e)
				{
					verifyButton(); // re-evaluate the "finish" button
					verifyCheckButtons(); // de-select, un-select reenabled as needed (all, selected, etc)
					
				}
			});

			// Colons are stripped from the localized labels; the second button joins the path and
			// name labels with "/".
			idButton = new JRadioButton(LocalizedStrings.getString("IDS_MATESTER_ID").replaceAll(":", ""));

			pathButton = new JRadioButton( 
											LocalizedStrings.getString("IDS_MATESTER_PATH").replaceAll(":", "") + "/" + 
											LocalizedStrings.getString("IDS_MATESTER_NAME").replaceAll(":", ""));
			
			JLabel isMatchByPathLabel = GUIUtilities.initLabel("IDS_MATESTER_MATCH_BY");

			matchByPathGroup.add(idButton);
			matchByPathGroup.add(pathButton);

			Box isMatchByPathBox = new Box(BoxLayout.X_AXIS);
			isMatchByPathBox.add(Box.createHorizontalStrut(5));
			isMatchByPathBox.add(isMatchByPathLabel);
			isMatchByPathBox.add(idButton);
			isMatchByPathBox.add(pathButton);
			isMatchByPathBox.add(Box.createHorizontalGlue());

			mainPanel.add(btnPnl, BorderLayout.NORTH);
			mainPanel.add(tableScroll, BorderLayout.CENTER);
			mainPanel.add(isMatchByPathBox, BorderLayout.SOUTH);

			content.add(mainPanel);
			setContent(content);
		}

		private class TableActionListener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				// A command matching none of the four keys changes nothing, but verifyButton still
				// runs.
				if (e.getActionCommand().equals(CHECK_ACTION))
				{
					table.selectHighlighted(true);
				}
				else if (e.getActionCommand().equals(UNCHECK_ACTION))
				{
					table.selectHighlighted(false);
				}
				else if (e.getActionCommand().equals(CHECK_ALL_ACTION))
				{
					table.selectAll(true);
				}
				else if (e.getActionCommand().equals(UNCHECK_ALL_ACTION))
				{
					table.selectAll(false);
				}

				verifyButton();
			}

		}

		private class TablePopup extends MenuOpts
		{
			private final JPopupMenu m_oPopup;

			public TablePopup(ActionListener oListener)
			{
				super(oListener);
				m_oPopup = new JPopupMenu();

				m_oPopup.add(createMenuItem(CHECK_ACTION, null, null));
				m_oPopup.add(createMenuItem(UNCHECK_ACTION, null, null));
				m_oPopup.addSeparator();
				m_oPopup.add(createMenuItem(CHECK_ALL_ACTION, null, null));
				m_oPopup.add(createMenuItem(UNCHECK_ALL_ACTION, null, null));
			}

			public JPopupMenu getMenu()
			{
				return m_oPopup;
			}
		}
		
		private void verifyCheckButtons()
		{
			// -1 means no row is highlighted, so check/uncheck selected are disabled.
			if (table.getSelectedRow() != -1)
			{
				checkBtn.setEnabled(true);
				uncheckBtn.setEnabled(true);
			}
			else
			{
				checkBtn.setEnabled(false);
				uncheckBtn.setEnabled(false);
			}

			// For 5 rows: 0 checked enables only check-all, 5 checked enables only uncheck-all,
			// and 2 checked enables both. An empty table hits the first branch, since 0 checked
			// comes first.
			if (table.getCheckedCount() == 0)
			{
				checkAllBtn.setEnabled(true);
				uncheckAllBtn.setEnabled(false);
			}
			else if (table.getCheckedCount() == table.getRowCount())
			{
				checkAllBtn.setEnabled(false);
				uncheckAllBtn.setEnabled(true);
			}
			else
			{
				checkAllBtn.setEnabled(true);
				uncheckAllBtn.setEnabled(true);
			}
		}

		private void verifyButton()
		{
			// Next and Finish share one rule: both are enabled only when at least one result is
			// selected.
			boolean isEnabled = table.getSelectedResults().size() > 0;
			TesterWizardButtonConfig testerWizardButtonConfig = (TesterWizardButtonConfig) TestableBaselineSelectionStep.this.buttonConfig;
			testerWizardButtonConfig.getNextButton().setEnabled(isEnabled);
			testerWizardButtonConfig.getFinishButton().setEnabled(isEnabled);
		}

		public void refresh(List<ComparisonResult> results,
				List<Testable> selectedTestables)
		{
			// Loading comes first so the selection is applied to the new rows.
			table.load(results);
			table.setSelectedResults(selectedTestables);
			verifyButton();
		}

		// 1 = match by path/name, 0 = match by ID
		public void setObjMatchType(int value)
		{
			// Any value other than 1 selects the ID button.
			matchByPathGroup.setSelected(
					(value == 1 ? pathButton.getModel()
							: idButton.getModel()), true);
		}

		public int getObjMatchType()
		{
			// Returns 0 when the ID button is selected, and also when neither button is.
			return (matchByPathGroup.getSelection() == pathButton.getModel() ? 1
					: 0);
		}

	}

};
