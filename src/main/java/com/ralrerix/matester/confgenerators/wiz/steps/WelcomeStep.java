/*
 * Builds and drives the first page of a configuration wizard, where the user picks one of four
 * test execution modes with radio buttons. WelcomeStep wraps a WelcomePanel and a button
 * configuration and shares a ConfigurationArchitect with the wizard. Before the page shows, it
 * selects the radio button that matches the architect's current mode. When the user moves on, it
 * writes the selected mode back to the architect. Each radio button's action command holds the
 * mode's numeric type, so refresh maps a type to a button and getExecutionMode parses the selected
 * command back into a mode. The Back button is disabled, and Cancel is relabelled so that it
 * closes the wizard dialog.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.label.MultiLineHTMLLabel;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.SystemProperties;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * First wizard page; it reads and updates the execution mode on the architect it is given.
 */
public class WelcomeStep extends WizardPanelDescriptor {

    private WelcomePanel mWelcomePanel;

    private final ConfigurationArchitect architect;

    public WelcomeStep(ConfigurationArchitect architect, TesterWizard wizard) {
        this.architect = architect;
        this.wizard = wizard;

        // Initizlize Components
        mWelcomePanel = new WelcomePanel();
        // WelcomeButtonConfig passes mWelcomePanel to its super constructor, so the panel must be
        // created on the line before or null would be passed.
        TesterWizardButtonConfig lButtonConfig = new WelcomeButtonConfig();
        // The inherited buttonConfig field is assigned before getButtonConfig() is called below.
        buttonConfig = lButtonConfig;
        setPanelComponent(mWelcomePanel);

        // First step: there is nothing to go back to
        getButtonConfig().getBackButton().setEnabled(false);

        // Need for Register Finish Action Listener
        lButtonConfig.addFinishActionListener(new TesterWizardFinishActionListener((TesterWizard) getWizard(), this));
    }

    /**
     * The architect's mode type is mapped to a button by refresh; a type outside 1 to 4 leaves the
     * current selection unchanged.
     */
    @Override
    public void aboutToDisplayPanel() {
        // Preselect the radio button matching the current execution mode
        mWelcomePanel.refresh(architect.getExecutionMode());
    }

    @Override
    public boolean aboutToGoToNextStep() {
        // Commits the user's choice to the architect; returning true means this page never blocks
        // moving forward.
        architect.setExecutionMode(mWelcomePanel.getExecutionMode());
        return true;
    }

    public void displayingPanel() {
        // Focus always goes to the first radio button, whichever option is selected.
        mWelcomePanel.projectVsProjectRadio.requestFocusInWindow();
    }

    public Object getBackPanelDescriptor() {
        // Null because this is the first page and has no previous page.
        return null;
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Reads the live radio selection, not the architect, so the next page follows the user's
        // choice even before aboutToGoToNextStep has stored it. For example, either baseline mode
        // leads to "baseline", and project-vs-project leads to "base project".
        EnumTesterExecutionMode mode = mWelcomePanel.getExecutionMode();
        if (mode == EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST
                || mode == EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST) {
            // Baseline page
            return "baseline";
        } else {
            // Project page
            return "base project";
        }
    }

    /**
     * Button set for this page; its only change from the inherited setup is the Cancel button.
     */
    private class WelcomeButtonConfig extends TesterWizardButtonConfig {

        public WelcomeButtonConfig() {
            super(mWelcomePanel);
            // cancelButton is inherited and not created here, so init runs only after super(...)
            // has returned.
            init();
        }

        /**
         * Initialize method
         * 
         */
        private void init() {
            // intialize the cancel button
            cancelButton.setText(LocalizedStrings.getString("IDS_TESTODBC_MENU_EXIT"));
            cancelButton.setMnemonic(LocalizedStrings.getMnemonic("IDS_TESTODBC_MENU_EXIT"));
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Closes the wizard dialog directly; this path never calls
                    // aboutToGoToNextStep, so the selected mode is not written to the architect.
                    WelcomeStep.this.wizard.getDialog().dispose();
                }
            });
        }
    }

    /**
     * Page content: a logo on the left, and on the right a welcome text with the four mode
     * options, each followed by its description.
     */
    private class WelcomePanel extends JPanel implements HelpDisplayer {

        private static final long serialVersionUID = -4393531147568487490L;

        private JRadioButton projectVsProjectRadio;

        private JRadioButton baselineVsProjectRadio;

        private JRadioButton baselineVsBaselineRadio;

        private JRadioButton singleProjectRadio;

        /**
         * Makes the four buttons mutually exclusive, so at most one action command can be read
         * from the group's selection.
         */
        private ButtonGroup radioGroup;

        public WelcomePanel() {
            // The group must exist before init adds the buttons to it.
            radioGroup = new ButtonGroup();
            init();
        }

        /**
         * Sets the view state of this panel, depending on the Execution mode given
         * 
         * @param executionMode
         *            - specify the radio button to check
         */
        public void refresh(EnumTesterExecutionMode executionMode) {

            // Case numbers match the action commands set in init. For example, type 3 selects
            // baselineVsProjectRadio, whose command is "3", so getExecutionMode would give type 3
            // back.
            switch (executionMode.getType()) {
                case 1:
                    projectVsProjectRadio.setSelected(true);
                    break;
                case 2:
                    singleProjectRadio.setSelected(true);
                    break;
                case 3:
                    baselineVsProjectRadio.setSelected(true);
                    break;
                case 4:
                    baselineVsBaselineRadio.setSelected(true);
                    break;
            }

        }

        /**
         * Initialize method
         */
        private void init() {
            Icon lVertMstr = IconUtilities.getIcon("mstrvertical");

            // Only an ImageIcon can be scaled here, and only on non-Windows platforms. For
            // example, a 100x400 image becomes 110x440, since the int cast drops any fraction.
            if (lVertMstr instanceof ImageIcon) {
                if (!SystemProperties.isWindowsPlatform())
                {
                    Image myImage = ((ImageIcon) lVertMstr).getImage();
                    double scale = 1.1;
                    int scaledX = (int) (scale * myImage.getWidth(null));
                    int scaledY = (int) (scale * myImage.getHeight(null));
                    Image scaledImage = myImage.getScaledInstance(scaledX, scaledY, Image.SCALE_SMOOTH);
                    lVertMstr = new ImageIcon(scaledImage);
                }
            }

            JLabel lMstrIcon = new JLabel(lVertMstr);
            JTextPane welcomeInfo = createWelcomeInfoPane();

            JLabel liveRegressionDesc = new MultiLineHTMLLabel(StringUtilities.splitString(LocalizedStrings
                    .getString("IDS_MATESTER_LIVE_REGRESSION_DESC"), 70));
            Font _unBold = liveRegressionDesc.getFont();
            // Clears only the bold bit and keeps any other style bits. For example, BOLD|ITALIC
            // (3) becomes ITALIC (2).
            liveRegressionDesc.setFont(_unBold.deriveFont((_unBold.getStyle() & ~Font.BOLD)));

            JLabel staticRegressionDesc = new MultiLineHTMLLabel(StringUtilities.splitString(LocalizedStrings
                    .getString("IDS_MATESTER_STATIC_REGRESSION_DESC"), 70));
            _unBold = staticRegressionDesc.getFont();
            staticRegressionDesc.setFont(_unBold.deriveFont((_unBold.getStyle() & ~Font.BOLD)));

            JLabel baseLineRegressionDesc = new MultiLineHTMLLabel(StringUtilities.splitString(LocalizedStrings
                    .getString("IDS_MATESTER_BASELINE_REGRESSION_DESC"), 70));

            _unBold = baseLineRegressionDesc.getFont();
            baseLineRegressionDesc.setFont(_unBold.deriveFont((_unBold.getStyle() & ~Font.BOLD)));

            JLabel opValidationDesc = new MultiLineHTMLLabel(StringUtilities.splitString(LocalizedStrings
                    .getString("IDS_MATESTER_OP_VALIDATION_DESC"), 70));
            _unBold = opValidationDesc.getFont();
            opValidationDesc.setFont(_unBold.deriveFont((_unBold.getStyle() & ~Font.BOLD)));

            projectVsProjectRadio = GUIUtilities.initRadioButton("IDS_MATESTER_PROJECT_VS_PROJECT");
            baselineVsProjectRadio = GUIUtilities.initRadioButton("IDS_MATESTER_BASELINE_VS_PROJECT");
            baselineVsBaselineRadio = GUIUtilities.initRadioButton("IDS_MATESTER_BASELINE_VS_BASELINE");
            singleProjectRadio = GUIUtilities.initRadioButton("IDS_MATESTER_INDIVIDUAL_PROJECT");

            Box radioButtonsBox = Box.createVerticalBox();
            JPanel gnrlInfoPanel = new JPanel(new BorderLayout());

            // Action commands hold the execution mode type of each option
            projectVsProjectRadio.setFont(projectVsProjectRadio.getFont().deriveFont(Font.BOLD));
            projectVsProjectRadio.setBackground(Color.white);
            projectVsProjectRadio.setIconTextGap(10);
            projectVsProjectRadio.setActionCommand("1");

            // All four buttons derive their font from projectVsProjectRadio's font, which is
            // already bold, so they share the same font.
            baselineVsProjectRadio.setFont(projectVsProjectRadio.getFont().deriveFont(Font.BOLD));
            baselineVsProjectRadio.setBackground(Color.white);
            baselineVsProjectRadio.setIconTextGap(10);
            baselineVsProjectRadio.setActionCommand("3");

            baselineVsBaselineRadio.setFont(projectVsProjectRadio.getFont().deriveFont(Font.BOLD));
            baselineVsBaselineRadio.setBackground(Color.white);
            baselineVsBaselineRadio.setIconTextGap(10);
            baselineVsBaselineRadio.setActionCommand("4");

            singleProjectRadio.setFont(projectVsProjectRadio.getFont().deriveFont(Font.BOLD));
            singleProjectRadio.setBackground(Color.white);
            singleProjectRadio.setIconTextGap(10);
            singleProjectRadio.setActionCommand("2");

            radioGroup.add(projectVsProjectRadio);
            radioGroup.add(baselineVsProjectRadio);
            radioGroup.add(baselineVsBaselineRadio);
            radioGroup.add(singleProjectRadio);

            // Preselects a default so the group always has a selection; without it, getSelection()
            // would return null and getExecutionMode would throw.
            projectVsProjectRadio.setSelected(true);

            // Indents each description so it lines up under its radio label: the 10-pixel
            // icon-text gap plus 5 plus the Metal check box icon width. With a 13-pixel icon, that
            // is 10 + 5 + 13 = 28.
            int leftGap = projectVsProjectRadio.getIconTextGap() + 5 + MetalIconFactory.getCheckBoxIcon().getIconWidth();
            liveRegressionDesc.setBorder(BorderFactory.createEmptyBorder(0, leftGap, 0, 0));
            staticRegressionDesc.setBorder(BorderFactory.createEmptyBorder(0, leftGap, 0, 0));
            opValidationDesc.setBorder(BorderFactory.createEmptyBorder(0, leftGap, 0, 0));
            baseLineRegressionDesc.setBorder(BorderFactory.createEmptyBorder(0, leftGap, 0, 0));

            // Each radio button is followed by its own description, and a 5-pixel strut separates
            // one option from the next.
            radioButtonsBox.add(projectVsProjectRadio);

            radioButtonsBox.add(liveRegressionDesc);
            radioButtonsBox.add(Box.createVerticalStrut(5));
            radioButtonsBox.add(baselineVsProjectRadio);
            radioButtonsBox.add(staticRegressionDesc);
            radioButtonsBox.add(Box.createVerticalStrut(5));
            radioButtonsBox.add(baselineVsBaselineRadio);
            radioButtonsBox.add(baseLineRegressionDesc);
            radioButtonsBox.add(Box.createVerticalStrut(5));
            radioButtonsBox.add(singleProjectRadio);
            radioButtonsBox.add(opValidationDesc);
            
            radioButtonsBox.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));

            gnrlInfoPanel.setBackground(Color.white);
            gnrlInfoPanel.add(welcomeInfo, BorderLayout.NORTH);
            gnrlInfoPanel.add(radioButtonsBox, BorderLayout.CENTER);

            gnrlInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

            // The content is added at NORTH only, so any extra height the panel is given stays
            // empty below it.
            setLayout(new BorderLayout());
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(lMstrIcon, BorderLayout.WEST);
            p.add(gnrlInfoPanel, BorderLayout.CENTER);
            p.setBackground(Color.white);
            p.setBorder(BorderFactory.createEmptyBorder());

            add(p, BorderLayout.NORTH);
            setBorder(BorderFactory.createEmptyBorder());
            setBackground(Color.white);
        }

        /**
         * Creates and returns the JTextPane containing the welcome informations.
         * 
         * @return the welcome info pane
         */
        private JTextPane createWelcomeInfoPane() {
            JTextPane welcomeInfo = new JTextPane();
            welcomeInfo.setEditable(false);
            welcomeInfo.setBackground(Color.white);

            try {
                // The default style is the parent of the "regular" style, so the font family set
                // on it below is inherited by both document styles.
                Style DEFAULT_STYLE = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
                StyledDocument doc = welcomeInfo.getStyledDocument();

                // Regular text takes the family of the radio button font, so the welcome text
                // matches the option labels.
                StyleConstants.setFontFamily(DEFAULT_STYLE, UIManager.getFont("RadioButton.font").getFamily());
                Style regularStyle = doc.addStyle("regular", DEFAULT_STYLE);

                // The title style inherits the regular family and adds size 12 and bold.
                Style titleStyle = doc.addStyle("bold", regularStyle);
                StyleConstants.setFontSize(titleStyle, 12);
                StyleConstants.setBold(titleStyle, true);

                // currentPos tracks the end of the document so that each insert appends. For
                // example, the title plus its two newlines is 28 characters, so the welcome text
                // is inserted at offset 28.
                int currentPos = 0;
                String currentString = "RalreRix Integrity Manager" + "\n\n";
                doc.insertString(currentPos, currentString, titleStyle);
                currentPos += currentString.length();

                currentString = StringUtilities
                        .splitString(LocalizedStrings.getString("IDS_MATESTER_WELCOME_INFO"), 90)
                        + "\n\n\n";
                doc.insertString(currentPos, currentString, regularStyle);
                currentPos += currentString.length();

                currentString = "      " + LocalizedStrings.getString("IDS_MATESTER_CHOOSE_ONE");
                // currentPos is not advanced after this insert because nothing follows it.
                doc.insertString(currentPos, currentString, titleStyle);

            } catch (BadLocationException e) {
                // An offset error is only logged, and the pane is still returned with whatever
                // text was inserted before the failure.
                MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
                intMgrLogger.error(MiscUtilities.exceptionToString(e));
            }

            return welcomeInfo;
        }

        /**
         * @return the execution mode from the selected radio button
         */
        public EnumTesterExecutionMode getExecutionMode() {
            // The action command is always one of "1" to "4" and a button is always selected from
            // init onward, so parsing cannot fail here.
            return EnumTesterExecutionMode.getModeFor(Integer.parseInt(radioGroup.getSelection().getActionCommand()));
        }

        @Override
        public void doHelp() {
            // Opens the help page for this wizard page when help is requested through
            // HelpDisplayer.
            MiscUtilities.displayHelp("welcome_page.htm");
        }
    }

}
