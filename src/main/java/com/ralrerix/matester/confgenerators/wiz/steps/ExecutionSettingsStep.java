/*
 * Collects the run settings of the wizard: the maximum timeout, the number of concurrent jobs, the
 * cache flag, the output directory with an optional date subfolder, and the logging switch and log
 * file. The constructor fills the inner panel from the architect's execution settings and logger.
 * aboutToDisplayPanel turns the cache option on or off according to the architect's execution mode
 * each time the step is shown. aboutToGoToNextStep reads the fields back into the settings and
 * logging info and saves the last chosen directories in OptionsManager. When any value is rejected
 * it shows an error dialog and returns false. Navigation to the neighbouring steps uses string
 * panel keys.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.components.NonResizableContentPanelTemplate;
import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.matester.confgenerators.common.InvalidConfigurationException;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardButtonConfig;
import com.ralrerix.matester.confgenerators.wiz.TesterWizardFinishActionListener;
import com.ralrerix.tools.mautils.controls.CustomFileFilter;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.guicontrols.dialogs.FileChooser;
import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExecutionSettingsStep extends WizardPanelDescriptor {

    /**
     * Panel that owns every input control of this step. The numeric getters parse on demand, so
     * the fields can hold invalid text until the step tries to advance.
     */
    class ExecutionSettingsPanel extends NonResizableContentPanelTemplate implements HelpDisplayer {
        private static final long serialVersionUID = -7521691635599132647L;
        
        /**
         * Integer-only field that shares one NumberFormat instance with concurrentJobsField.
         */
        private JFormattedTextField maxTimeoutField;
        private JFormattedTextField concurrentJobsField;
        private JTextField outputDirField;
        private JCheckBox useCache;
        private JCheckBox addDateCheck;
        /**
         * Its selection decides whether logFileField can be edited and whether logBrowseButton is
         * enabled.
         */
        private JCheckBox enableLogging;
        private JTextField logFileField;
        private JButton logBrowseButton;

        public ExecutionSettingsPanel() {
            super(LocalizedStrings.getString("IDS_MATESTER_SELECT_EXEC_SETTINGS"), true);
            init();
            
            // set the focus to the first field
            this.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent fe) {
                    ExecutionSettingsPanel.this.maxTimeoutField.requestFocusInWindow();
                }
            });
        }

        /*@see HelpDisplayer#doHelp()*/
        @Override
        public void doHelp() {
            MiscUtilities.displayHelp("select_execution_settings_page.htm");
        }

        private void init() {
            // Preferred, minimum and maximum sizes are all set to the same value, so neither the
            // grid nor a Box can stretch or shrink the numeric fields.
            final Dimension SMALL_DIM = new Dimension(120, 20);
            GridBagLayout mainLayout = new GridBagLayout();
            GridBagConstraints consts = new GridBagConstraints();
            JPanel content = new JPanel(mainLayout);
            Box fileBox = Box.createHorizontalBox();
            // output directory box
            Box logFileBox = Box.createHorizontalBox(); // logging box
            NumberFormat numberFormat = NumberFormat.getIntegerInstance();

            JLabel maxTimeoutLabel = GUIUtilities.initLabel("IDS_MATESTER_MAX_TIMEOUT");
            JLabel concurrentJobsLabel = GUIUtilities.initLabel("IDS_MATESTER_CONCURRENT_JOBS");
            JLabel outputDirLabel = GUIUtilities.initLabel("IDS_MATESTER_OUTPUT_DIRECTORY");
            JLabel loggingLabel = GUIUtilities.initLabel("IDS_MATESTER_LOGGING_OPTIONS"); // label
            JLabel cacheLabel = GUIUtilities.initLabel("IDS_MATESTER_USE_CACHE");

            JButton browseBtn = new JButton("...");
            JButton logBrowseBtn = new JButton("...");

            // With grouping off, a value such as 1500 is shown and parsed as "1500" and not as
            // "1,500" in locales that use separators.
            numberFormat.setGroupingUsed(false);
            maxTimeoutField = new JFormattedTextField(numberFormat);
            maxTimeoutField.setPreferredSize(SMALL_DIM);
            maxTimeoutField.setMaximumSize(SMALL_DIM);
            maxTimeoutField.setMinimumSize(SMALL_DIM);
            maxTimeoutLabel.setLabelFor(maxTimeoutField);

            concurrentJobsField = new JFormattedTextField(numberFormat);
            
            concurrentJobsField.setPreferredSize(SMALL_DIM);
            concurrentJobsField.setMaximumSize(SMALL_DIM);
            concurrentJobsField.setMinimumSize(SMALL_DIM);

            concurrentJobsLabel.setLabelFor(concurrentJobsField);
            // The check box has no caption of its own; its text comes from cacheLabel in the left
            // column of the same row.
            useCache = GUIUtilities.initCheckBox(""); // check box
            useCache.validate();
            outputDirField = new JTextField();

            // By default, use the user directory
            outputDirField.setText(System.getProperty("user.home"));

            // The output directory field ends up 170 + 120 = 290 pixels wide. The log file field
            // below uses the same width, so the two boxes line up.
            Dimension outputDirDim = new Dimension(170, 20);
            outputDirDim.width += 120;

            outputDirField.setPreferredSize(outputDirDim);
            outputDirField.setMaximumSize(outputDirDim);
            outputDirField.setMinimumSize(outputDirDim);

            outputDirLabel.setLabelFor(outputDirField);

            addDateCheck = GUIUtilities.initCheckBox("IDS_MATESTER_ADD_DATE_SUBFOLDER");

            // The localized caption is reformatted with the same 70-character limit used for the
            // error messages in aboutToGoToNextStep, then set back on the check box.
            String text = addDateCheck.getText();
            text = StringUtilities.splitString(text, 70);
            text = StringUtilities.toHTMLTag(text);
            addDateCheck.setText(text);

            addDateCheck.validate();
            
            enableLogging = GUIUtilities.initCheckBox("IDS_MATESTER_ENABLE_LOGGING");
            // The listener uses logFileField and logBrowseButton, which are only assigned further
            // down in this method. The selection must therefore not change before init finishes.
            // Recomputing from isSelected makes the extra change events (rollover, press)
            // harmless.
            enableLogging.addChangeListener(new ChangeListener(){
                @Override
                public void stateChanged(ChangeEvent e) {
                    logFileField.setEditable(enableLogging.isSelected());
                    logBrowseButton.setEnabled(enableLogging.isSelected());
                }            	
            });
            
            logFileField = new JTextField();
            logFileField.setText(System.getProperty("user.home"));
            
            Dimension logFileDim = new Dimension(170, 20);
            logFileDim.width += 120;
            logFileField.setPreferredSize(logFileDim);
            logFileField.setMaximumSize(logFileDim);
            logFileField.setMinimumSize(logFileDim);
            
            registerForDescription(maxTimeoutField, LocalizedStrings.getString("IDS_MATESTER_MAX_TIMEOUT_FIELD_DESC"));
            registerForDescription(concurrentJobsField,
                LocalizedStrings.getString("IDS_MATESTER_CONCURRENT_JOBS_FIELD_DESC"));
            registerForDescription(outputDirField, LocalizedStrings.getString("IDS_MATESTER_OTUPUTDIR_FIELD_DESC"));
            registerForDescription(logFileField,LocalizedStrings.getString("IDS_MATESTER_LOGGING_PANEL_DESC"));

            // add actionlisteners to the browse button
            browseBtn.addActionListener(new ActionListener() {
                
                @Override
                public void actionPerformed(ActionEvent evt) {
                    // The chooser opens in the directory that aboutToGoToNextStep last saved under
                    // "LastOutputDir". Cancelling leaves the field unchanged.
                    JFileChooser fileChooser = new FileChooser(OptionsManager.getInstance().getOptionValue("LastOutputDir"));
                    fileChooser.setDialogTitle(LocalizedStrings.getString("IDS_MATESTER_SELECT_OUTPUT_DIR_FC"));
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

                    if (fileChooser.showOpenDialog(ExecutionSettingsPanel.this) == JFileChooser.APPROVE_OPTION) {
                        outputDirField.setText(fileChooser.getSelectedFile().getPath());
                    }
                }
            });
            
            browseBtn.setMnemonic('.');
            browseBtn.validate();

            // Add action listener to the log browse button.
            logBrowseBtn.addActionListener(new ActionListener(){

                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Starts in "LastLogFileDir", which aboutToGoToNextStep derives from the
                    // directory part of the accepted log path. The filter narrows the list to
                    // ".log" files, and the chosen path replaces the field text.
                    JFileChooser fileChooser = new FileChooser(OptionsManager.getInstance().getOptionValue("LastLogFileDir"));
                    fileChooser.setDialogTitle(LocalizedStrings.getString("IDS_MATESTER_SELECT_LOG_FILE_FILE_CHOOSER"));
                    fileChooser.setFileFilter(new CustomFileFilter("Log Files",".log"));
                    if (fileChooser.showOpenDialog(ExecutionSettingsPanel.this)==JFileChooser.APPROVE_OPTION){
                    	logFileField.setText(fileChooser.getSelectedFile().getPath());
                    }
                }
            });
            
            logBrowseBtn.validate();
            // Kept as a field so that the change listener and setLoggingEnabled can enable or
            // disable the button.
            logBrowseButton = logBrowseBtn;
            
            // room for both the label and the field on the same line
            consts.fill = GridBagConstraints.NONE;
            // Each row pairs a component with RELATIVE width (left column) and one with REMAINDER
            // width, which closes the row. This gives a two-column grid, and ipadx widens every
            // cell by 35 pixels.
            consts.ipadx = 35;
            consts.anchor = GridBagConstraints.WEST;
            consts.gridwidth = GridBagConstraints.RELATIVE;
            consts.weighty = 1.0;
            consts.insets.bottom = 2;

            mainLayout.setConstraints(maxTimeoutLabel, consts);
            content.add(maxTimeoutLabel);

            consts.gridwidth = GridBagConstraints.REMAINDER;
            mainLayout.setConstraints(maxTimeoutField, consts);
            content.add(maxTimeoutField);

            consts.gridwidth = GridBagConstraints.RELATIVE;
            mainLayout.setConstraints(concurrentJobsLabel, consts);
            content.add(concurrentJobsLabel);

            consts.gridwidth = GridBagConstraints.REMAINDER;
            mainLayout.setConstraints(concurrentJobsField, consts);
            content.add(concurrentJobsField);

            consts.gridwidth = GridBagConstraints.RELATIVE;
            mainLayout.setConstraints(cacheLabel, consts);
            content.add(cacheLabel);

            consts.gridwidth = GridBagConstraints.REMAINDER;
            mainLayout.setConstraints(useCache, consts);
            content.add(useCache);

            consts.gridwidth = GridBagConstraints.RELATIVE;
            mainLayout.setConstraints(outputDirLabel, consts);
            content.add(outputDirLabel);

            fileBox.add(outputDirField);
            fileBox.add(Box.createHorizontalStrut(10));
            fileBox.add(browseBtn);
            consts.gridwidth = GridBagConstraints.REMAINDER;
            mainLayout.setConstraints(fileBox, consts);
            content.add(fileBox);

            // Invisible filler in the left column, so the date check box sits in the right column
            // under the output directory box.
            Component box = Box.createHorizontalGlue();
            
            consts.gridwidth = GridBagConstraints.RELATIVE;
            mainLayout.setConstraints(box, consts);
            content.add(box);
            
            consts.gridwidth = GridBagConstraints.REMAINDER;
            mainLayout.setConstraints(addDateCheck, consts);
            content.add(addDateCheck);
            
            // now add a separator
            Component empty = new JSeparator(JSeparator.HORIZONTAL);
            // Only the separator is stretched across the row; fill goes back to NONE right after
            // so the logging controls keep their natural size.
            consts.fill = GridBagConstraints.HORIZONTAL;
            mainLayout.setConstraints(empty, consts);
            content.add(empty);
            
            consts.fill = GridBagConstraints.NONE; 
            consts.gridwidth = GridBagConstraints.RELATIVE;
            // The logging header row gets RELATIVE height and the log file row gets REMAINDER
            // height, which marks the log file row as the last one in the grid.
            consts.gridheight = GridBagConstraints.RELATIVE;
            mainLayout.setConstraints(loggingLabel, consts);
            content.add(loggingLabel);
            
            consts.gridwidth = GridBagConstraints.REMAINDER;            
            mainLayout.setConstraints(enableLogging, consts);
            content.add(enableLogging);
            
            logFileBox.add(logFileField);
            logFileBox.add(Box.createHorizontalStrut(10));
            logFileBox.add(logBrowseBtn);
            
            // The variable is reused for a strut that fills the left column of the log file row.
            empty = Box.createHorizontalStrut(10);
            consts.gridwidth = GridBagConstraints.RELATIVE;
            consts.gridheight = GridBagConstraints.REMAINDER;
            mainLayout.setConstraints(empty,consts);
            content.add(empty);
            
            consts.gridwidth = GridBagConstraints.REMAINDER; 
            mainLayout.setConstraints(logFileBox,consts);
            content.add(logFileBox);
            
            // Empty margins of 10 top, 40 left, 5 bottom and 50 right around the whole grid.
            content.setBorder(BorderFactory.createEmptyBorder(10, 40, 5, 50));
            this.setContent(content);
        }

        // returns the number in the max timeout field
        public int getMaxTimeout() {
            try {
                this.maxTimeoutField.commitEdit();
            } catch (ParseException e) {
                MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
                intMgrLogger.warn(MiscUtilities.exceptionToString(e));
                throw new NumberFormatException(e.getMessage());
            }
            return Integer.parseInt(maxTimeoutField.getValue().toString());
        }
        
        public void setMaxTimeout(int value) {
            // Only the text is set; the value is parsed from it later by the commitEdit in
            // getMaxTimeout.
            this.maxTimeoutField.setText(value + "");
        }

        // returns the number in the concurrent jobs field
        public int getConcurrentJobs() {
            try {
                this.concurrentJobsField.commitEdit();
            } catch (ParseException e) {
                MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
                intMgrLogger.warn(MiscUtilities.exceptionToString(e));
                throw new NumberFormatException(e.getMessage());
            }
            return Integer.parseInt(concurrentJobsField.getValue().toString());
        }
        
        public void setConcurrentJobs(int value) {
            this.concurrentJobsField.setText(value + "");
        }

        // returns the text in the 'output directory' field
        public String getOutputDir() {
            return outputDirField.getText();
        }

        public void setOutputDir(String value) {
            this.outputDirField.setText(value);
        }

        // Checks if the use cache option is enabled or disabled.
        public boolean isUseCacheEnabled() {
            return useCache.isSelected();
        }

        public void setUseCache(boolean value) {
            this.useCache.setSelected(value);
        }

        // true iff a date subfolder needs to be added
        public boolean needsToAddDate() {
            return addDateCheck.isSelected();
        }

        public void setAddDate(boolean value) {
            this.addDateCheck.setSelected(value);
        }
        
        public boolean isLoggingEnabled(){
        	return enableLogging.isSelected();
        }
        
        /**
         * The dependent controls are updated here directly because setSelected fires no change
         * event when the state does not change. Without this, an unselected check box at start-up
         * would leave the log field editable.
         */
        public void setLoggingEnabled(boolean enabled) {
        	enableLogging.setSelected(enabled);
            logFileField.setEditable(enabled);
            logBrowseButton.setEnabled(enableLogging.isSelected());
		}

        
        /**
         * Trimmed so that stray spaces do not end up in the logger file name or move the separator
         * search in aboutToGoToNextStep.
         */
        public String getLogFile(){
        	return logFileField.getText().trim();
        }
        
        public void setLogFile(String value) {
			this.logFileField.setText(value);
		}

		/**
		 * Disabling also clears the selection, and enabling again does not restore it. For
		 * example, selected then disabled becomes unselected, and it stays unselected after
		 * re-enabling.
		 */
		private void enabledDisableUseCacheCheckBox(boolean isEnabled) {
            useCache.setSelected(useCache.isSelected() && isEnabled);
            useCache.setEnabled(isEnabled);
        }
    }

    private final ConfigurationArchitect architect;
    /**
     * Built during field initialization, before the constructor body runs, so the panel already
     * exists when the button config wraps it.
     */
    private ExecutionSettingsPanel mPanel = new ExecutionSettingsPanel();

    public ExecutionSettingsStep(ConfigurationArchitect architect, TesterWizard testerWizard) {

        TesterWizardButtonConfig wizardButtonConfig = new TesterWizardButtonConfig(mPanel);
        // The cast requires the architect to return a DefaultExecutionSettings; any other type
        // fails with ClassCastException.
        DefaultExecutionSettings execSettings = (DefaultExecutionSettings) architect.getExecutionSettings();
        Logger logger = architect.getLogger();

        this.architect = architect;
        // buttonConfig and wizard are inherited fields; they must be set before the listeners and
        // displayingPanel use them.
        this.buttonConfig = wizardButtonConfig;
        this.wizard = testerWizard;
        setPanelComponent(mPanel);

        wizardButtonConfig.addCancelActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // get out of the wizard now
                wizard.setCurrentPanel("welcome");
            }
        });

        wizardButtonConfig.addFinishActionListener(new TesterWizardFinishActionListener(testerWizard, this));

        // read the previous info, if any
        mPanel.setMaxTimeout(execSettings.getMaxTimeout());
        mPanel.setConcurrentJobs(execSettings.getMaxConcurrentJobs());
        mPanel.setOutputDir(execSettings.getPartialOutputDirectory().getAbsolutePath());
        mPanel.setAddDate(execSettings.isAppendDate());
        // Any logger threshold other than OFF counts as logging enabled.
        mPanel.setLoggingEnabled(logger.getThreshold() != EnumLogLevel.OFF);
        mPanel.setLogFile(logger.getFileName());
        mPanel.setUseCache(execSettings.isUseCache());
    }

    /*@see WizardPanelDescriptor#aboutToDisplayPanel()*/
    @Override
    public void aboutToDisplayPanel() {
        // A baseline-versus-baseline run disables and clears the cache option, and any other mode
        // re-enables it. This runs on every display, so a mode changed in an earlier step takes
        // effect here.
        if (this.architect.getExecutionMode() == EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST) {
            mPanel.enabledDisableUseCacheCheckBox(false);
        } else {
            mPanel.enabledDisableUseCacheCheckBox(true);
        }
    }

    /*@see WizardPanelDescriptor#aboutToGoToNextStep()*/
    @Override
    public boolean aboutToGoToNextStep() {
        // The settings are written one by one. If a later getter or setter throws, the earlier
        // values stay applied and the method returns false.
        DefaultExecutionSettings execSettings = (DefaultExecutionSettings) this.architect.getExecutionSettings();

        try {
            execSettings.setMaxTimeout(mPanel.getMaxTimeout());
            execSettings.setMaxConcurrentJobs(mPanel.getConcurrentJobs());
            execSettings.setPartialOutputDirectory(mPanel.getOutputDir(), false);
            // Saved only after setPartialOutputDirectory has accepted the path. This value is the
            // start directory of the output browse dialog.
            OptionsManager.getInstance().setOptionValue("LastOutputDir", mPanel.getOutputDir());
            execSettings.setAppendDate(mPanel.needsToAddDate());
            execSettings.setUseCache(mPanel.isUseCacheEnabled());
            EnumLogLevel level = EnumLogLevel.INFO;
            
            try {
            	int val = 1;
				// The level comes from the "LoggingLevel" registry value, with 1 passed as the
				// default. If reading or mapping it throws IllegalArgumentException, INFO is used.
				val = RegistryUtils.getOrSetIntValue(1, MiscUtilities.REG_SETTINGS, "LoggingLevel", val);
            	level = EnumLogLevel.getLogLevel(val);
			} catch (IllegalArgumentException iae) {
            	level = EnumLogLevel.INFO;
			} 
            
            // When logging is off, the file name is still passed, but with level OFF.
            architect.setLoggingInfo(mPanel.getLogFile(), mPanel.isLoggingEnabled() ? level : EnumLogLevel.OFF);
            
            if (mPanel.isLoggingEnabled()){ // update the Last Log FIle Dir Option
            	// Keeps everything before the last separator. For example, with '/' as separator,
            	// "/var/tmp/run.log" gives index 8 and the directory "/var/tmp".
            	int index = mPanel.getLogFile().lastIndexOf(File.separatorChar);
            	// a bare file name has no directory to remember
            	if (index >= 0) {
            		OptionsManager.getInstance().setOptionValue("LastLogFileDir", mPanel.getLogFile().substring(0,index));
            	}
            }

            return true;
        } catch (IOException ice) {
            MAJLogger.getLogger("MAIntMgr").debug(ice.getMessage());
            JOptionPane.showMessageDialog(this.mPanel, StringUtilities.splitString(ice.getMessage(), 70), LocalizedStrings
                .getString("IDS_MATESTER_SELECT_EXEC_SETTINGS"), JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (InvalidConfigurationException | NumberFormatException e) {
            MAJLogger.getLogger("MAIntMgr").debug(e.getMessage());
            JOptionPane.showMessageDialog(this.mPanel, StringUtilities.splitString(e.getMessage(), 70), LocalizedStrings
                .getString("IDS_MATESTER_SELECT_EXEC_SETTINGS"), JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (InvalidValueOptionException e) {
            MAJLogger.getLogger("MAIntMgr").debug(e.getMessage());
            JOptionPane.showMessageDialog(this.mPanel, StringUtilities.splitString(LocalizedStrings.localizeMessage("IDS_MATESTER_UNABLE_TO_USE_DIRE", 
            		new String[] {e.getCause().getMessage()}), 70), LocalizedStrings.getString("IDS_MATESTER_SELECT_EXEC_SETTINGS"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public void displayingPanel() {
        // When the step appears, the Next button gets the focus, so Enter can advance with the
        // loaded values.
        buttonConfig.getNextButton().requestFocusInWindow();
    }

    public Object getBackPanelDescriptor() {
        // The previous step depends on the execution mode: baseline-versus-baseline runs go back
        // to baseline selection, and all other modes go back to the value prompts.
        if (this.architect.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)) {
            return "testable baseline selection";
        } else { // if we are in Test Mode go to the Value Prompts step
            return "value prompts";
        }
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Every mode continues to the analyzers step.
        return "analyzers"; 
    }
}
