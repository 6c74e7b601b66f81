/*
 * Shows a wizard step where the user picks testables from a tree of the base project and sets two
 * options: chasing searches, and matching objects by ID or by path. The outer descriptor wires the
 * Cancel and Finish buttons and watches the architect for changes to the base project provider. It
 * uses a stale flag so the tree is rebuilt only when needed before display. Going forward copies
 * the selection and both options back into the architect and closes the base project connection.
 * The inner panel builds the controls, restores the earlier selection after each refresh, and
 * enables Next and Finish only while tree nodes are selected.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationChangedListener;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultProjectInformationProvider;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.matester.confgenerators.wiz.objselector.TesterTreeObjectSelector;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.taskrunner.TaskRunner;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelTemplate;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TestableSelectionStep extends WizardPanelDescriptor {

    /**
     * Built during field initialization, which runs before the constructor body assigns architect,
     * so the panel's init sees a null architect and its expand button starts disabled until
     * refresh re-evaluates it.
     */
    private TestableSelectionPanel mPanel = new TestableSelectionPanel();

    /**
     * Starts true so the first display builds the tree; the change listener sets it again when the
     * base provider changes, and aboutToDisplayPanel clears it after a refresh.
     */
    private boolean redoTreeFlag = true;

    private final ConfigurationArchitect architect;

    public TestableSelectionStep(final ConfigurationArchitect architect, TesterWizard testerWizard) {
        TesterWizardButtonConfig lButtonConfig = new TesterWizardButtonConfig(mPanel);
        this.architect = architect;
        this.buttonConfig = lButtonConfig;
        this.wizard = testerWizard;
        setPanelComponent(mPanel);
        // Cancel closes the base project connection before returning to the "welcome" panel.
        lButtonConfig.addCancelActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                architect.getBaseProjectInfoProvider().closeConnection();
                wizard.setCurrentPanel("welcome");
            }
        });
        lButtonConfig.addFinishActionListener(new TesterWizardFinishActionListener(testerWizard, this));
        // Only a change to the provider that equals the base project provider marks the tree
        // stale; configuration changes are ignored.
        architect.addConfigurationChangedListener(new ConfigurationChangedListener() {
            @Override
            public void infoProviderChanged(InformationProvider info) {
                if (info.equals(architect.getBaseProjectInfoProvider())) {
                    redoTreeFlag = true;
                }
            }

            @Override
            public void configurationChanged() {
            }

        });
        // Seeds both option controls from the architect's current execution settings.
        mPanel.setChaseSearches(architect.getExecutionSettings().isChaseSearches());
        mPanel.setObjMatchType(architect.getExecutionSettings().getObjMatchType());
    }

    @Override
    public void aboutToDisplayPanel() {
        // The default path is asynchronous, so restoring the selection goes through the task
        // runner.
        this.aboutToDisplayPanel(true);
    }

    public void aboutToDisplayPanel(boolean isAsynch) {
        // Runs on every display, even when the tree is not rebuilt, so the match-by controls
        // follow the current execution mode. They are hidden only in single project test mode.
        mPanel.showMatchByPathBox(architect.getExecutionMode() != EnumTesterExecutionMode.SINGLE_PROJECT_TEST);
        if (!redoTreeFlag) {
            return;
        }
        // The flag is cleared only after refresh is started, so a provider change made later
        // forces another rebuild on the next display.
        mPanel.refresh(isAsynch);
        redoTreeFlag = false;
    }

    @Override
    public boolean aboutToGoToNextStep() {
        // The selection is stored and the options are saved even when nothing is selected; the
        // return value is false in that case.
        Set<Testable> selectedNodes = this.mPanel.mTree.getSelectedTestables();
        this.architect.setTestables(selectedNodes);
        ((DefaultExecutionSettings) this.architect.getExecutionSettings()).setChaseSearches(this.mPanel.isChaseSearches());
        ((DefaultExecutionSettings) this.architect.getExecutionSettings()).setObjMatchType(this.mPanel.getObjMatchType());
        // The connection is closed on every forward attempt, whatever the selection size.
        this.architect.getBaseProjectInfoProvider().closeConnection();
        return selectedNodes.size() != 0;
    }

    public void displayingPanel() {
    }

    public Object getBackPanelDescriptor() {
        // Back leads to the base project step in single project test mode, and to the target
        // project step in all other modes.
        if (architect.getExecutionMode().equals(EnumTesterExecutionMode.SINGLE_PROJECT_TEST)) {
            return "base project";
        }
        return "target project";
    }

    @Override
    public Object getNextPanelDescriptor() {
        return "value prompts";
    }

    class TestableSelectionPanel extends WizardPanelTemplate implements HelpDisplayer {

        private static final long serialVersionUID = 1555489113644446717L;

        /**
         * Its state is copied into the execution settings only in aboutToGoToNextStep.
         */
        private JCheckBox chaseSearchesCheck = GUIUtilities.initCheckBox("IDS_MATESTER_CHASE_SEARCHES");

        /**
         * Groups the ID and path buttons so at most one is selected; getObjMatchType reads the
         * result from this group.
         */
        private ButtonGroup matchByPathGroup = new ButtonGroup();

        private JRadioButton idButton;

        private JRadioButton pathButton;

        private JSeparator separator;

        private JLabel isMatchByPathLabel;

        private JButton expandButton;

        private TesterTreeObjectSelector mTree;

        public TestableSelectionPanel() {
            super(LocalizedStrings.getString("IDS_MATESTER_SELECT_BASE_PROJECTS"), false, "wizardhbar_700");
            init();
        }

        @Override
        public void doHelp() {
            MiscUtilities.displayHelp("select_objects_from_the_base_project_page.htm");
        }

        /**
         * Only the separator, label and the two radio buttons are toggled; the chase searches
         * check and the expand button always stay visible.
         */
        public void showMatchByPathBox(boolean isShow) {
            separator.setVisible(isShow);
            idButton.setVisible(isShow);
            pathButton.setVisible(isShow);
            isMatchByPathLabel.setVisible(isShow);
        }

        private void init() {
            final JPanel content = new JPanel(new BorderLayout());
            idButton = new JRadioButton(LocalizedStrings.getString("IDS_MATESTER_MN_ID"));
            idButton.setMnemonic(LocalizedStrings.getMnemonic("IDS_MATESTER_MN_ID"));
            pathButton = new JRadioButton(LocalizedStrings.getString("IDS_MATESTER_MN_PATHNAME"));
            pathButton.setMnemonic(LocalizedStrings.getMnemonic("IDS_MATESTER_MN_PATHNAME"));
            isMatchByPathLabel = GUIUtilities.initLabel("IDS_MATESTER_MATCH_BY");
            isMatchByPathLabel.setDisplayedMnemonic(-1);
            expandButton = GUIUtilities.initButton("IDS_MATESTER_EXPAND");
            // Enabled only when the architect already holds testables from an earlier pass.
            expandButton.setEnabled(architect != null && architect.getTestables().size() > 0);
            expandButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Expands the tree to the stored testables, then disables the button. A later
                    // refresh re-enables it if testables are still stored.
                    mPanel.mTree.expandTestables(architect.getTestables());
                    expandButton.setEnabled(false);
                }
            });
            mTree = new TesterTreeObjectSelector();
            // Every tree selection change re-evaluates Next and Finish.
            mTree.addTreeSelectionListener(new TreeSelectionListener() {
                @Override
                public void valueChanged(TreeSelectionEvent e) {
                    verifyButton();
                }
            });
            JScrollPane treeScroll = new JScrollPane(mTree);
            // The tree takes the center of the BorderLayout and the option row sits below it.
            treeScroll.setPreferredSize(new Dimension(200, 150));
            matchByPathGroup.add(idButton);
            matchByPathGroup.add(pathButton);
            chaseSearchesCheck.setToolTipText(LocalizedStrings.getString("IDS_MATESTER_CHASE_SEARCHES_TOOLTIP"));
            content.add(treeScroll, BorderLayout.CENTER);
            Box optionBox = new Box(BoxLayout.X_AXIS);
            optionBox.add(chaseSearchesCheck);
            separator = new JSeparator(JSeparator.VERTICAL);
            separator.setMaximumSize(new Dimension(5, 25));
            optionBox.add(separator);
            optionBox.add(Box.createHorizontalStrut(5));
            optionBox.add(isMatchByPathLabel);
            optionBox.add(idButton);
            optionBox.add(pathButton);
            // The glue pushes the expand button to the right edge of the option row.
            optionBox.add(Box.createHorizontalGlue());
            optionBox.add(expandButton);
            optionBox.add(Box.createHorizontalStrut(5));
            content.add(optionBox, BorderLayout.SOUTH);
            setContent(content);
        }

        /**
         * The tree is always reloaded synchronously from the base provider. Only the selection
         * restore and button check differ between the two paths. The asynchronous worker does
         * nothing in the background, so its only effect is that done runs on the event thread
         * after the task runner has shown its wait dialog.
         */
        public void refresh(boolean isAsynch) {

            final DefaultProjectInformationProvider projectInfo = architect.getBaseProjectInfoProvider();
            mTree.update(projectInfo);

            final SwingWorker<Void, Void> lWorker = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    return null;
                }

                @Override
                protected void done() {
                    // This runs on the event thread. It restores the previous selection, and
                    // verifyButton then updates Next and Finish from that selection.
                    mTree.selectTestables(architect.getTestables());
                    verifyButton();
                }
            };

            if (isAsynch) {
                // Sets the tasks parameters.
                final boolean isIndeterminate = true;
                // The task is indeterminate and not cancelable, so the user cannot stop the
                // selection restore once it starts.
                final boolean isCancelable = false;
                // Zero means the wait popup is allowed to appear at once rather than after a
                // delay.
                final int lSecondsBeforePopup = 0;
                TaskRunner.addSwingWorkerToTaskRunner(this, lWorker, isIndeterminate, isCancelable, LocalizedStrings
                        .getString("IDS_FEEDBACK_DIALOG_WAIT"), LocalizedStrings.getString("IDS_MATESTER_GATHERING_INFORMATION"), IconUtilities
                                .getIcon("clock"), lSecondsBeforePopup);
                lWorker.execute();
            } else {
                // Synchronous path: the same restore and button check as in done, run directly on
                // the caller's thread.
                mTree.selectTestables(architect.getTestables());
                verifyButton();
            }

            // In the asynchronous case this runs right after execute, possibly before done has
            // restored the selection.
            expandButton.setEnabled(architect != null && architect.getTestables().size() > 0);
        }

        private void verifyButton() {
            boolean isEnabled = mTree.getSelectedNodes().size() > 0;
            // buttonConfig is the outer descriptor's field, set in its constructor to a
            // TesterWizardButtonConfig, which makes this cast hold.
            TesterWizardButtonConfig testerWizardButtonConfig = (TesterWizardButtonConfig) buttonConfig;
            testerWizardButtonConfig.getNextButton().setEnabled(isEnabled);
            testerWizardButtonConfig.getFinishButton().setEnabled(isEnabled);
        }

        public void setChaseSearches(boolean value) {
            this.chaseSearchesCheck.setSelected(value);
        }

        public boolean isChaseSearches() {
            return this.chaseSearchesCheck.isSelected();
        }

        // 1 means match by path, anything else match by ID
        public void setObjMatchType(int value) {
            // Maps an int onto the radio group. For example, 1 selects the path button, while 0 or
            // 2 selects the ID button.
            this.matchByPathGroup.setSelected((value == 1) ? pathButton.getModel() : idButton.getModel(), true);
        }

        /**
         * Returns 1 only when the path button is selected; ID or no selection both give 0.
         */
        public int getObjMatchType() {
            return (this.matchByPathGroup.getSelection() == pathButton.getModel()) ? 1
                    : 0;
        }
    }
}
