/*
 * Starts the Swing desktop tester and then acts as the bridge between its MainFrame and the
 * execution engine. Startup sets JVM-wide properties, loads the string bundles, sets up logging
 * and checks the license before the frame is created. Any failure during startup shows a message
 * and exits. loadResults, createTest, loadTest and rerunTest share one pattern: abort the running
 * execution, swap in a fresh ExecutionProcessor, then hand it to the wizard or to the results
 * view. The processor later calls back through the ExecutionListener methods, which push status
 * and results to MainFrame and show dialogs for errors, a full disk and pending prompts. Shared
 * state is the one-processor list, the ignore-all-errors flag and a prompt-dialog flag guarded by
 * a static lock.
 */
package com.ralrerix.matester;

import com.ralrerix.MSTRTester.Controller;
import com.ralrerix.MSTRTester.MSTRTester;
import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.MSTRTester.RegressionProcessor;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.components.HyperLinkLabel;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.common.execution.ExecutorManipulator;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.LoadedResultsWrapper;
import com.ralrerix.matester.common.results.execmessages.ExecutionStatistics;
import com.ralrerix.matester.common.results.execmessages.PromptPendingMarker;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.matester.confgenerators.wiz.TesterWizard;
import com.ralrerix.matester.controller.ExecutionListener;
import com.ralrerix.matester.controller.ExecutionProcessor;
import com.ralrerix.matester.controller.ExecutionStateEnum;
import com.ralrerix.matester.controller.TesterController;
import com.ralrerix.matester.results.graphical.MainFrame;
import com.ralrerix.tools.mautils.guicontrols.label.MultiLineHTMLLabel;
import com.ralrerix.tools.mautils.log.LogLevel;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.utils.log.LogManager;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Provides the methods to the GUI to work with the engine
 * 
 * 
 */
public class GraphicalTester implements TesterController, ExecutionListener {

    /** Central UI Class for the tool */
    private MainFrame mainFrame;

    /** Allows execution from the command prompt */

    public static void main(String[] args) {
        // launches the swing thread
        try {
            // on Linux the GUI is initialized on the calling thread
            if (System.getProperty("os.name").startsWith("Linux")) {
                // On Linux the whole setup, including the license check and frame creation, runs
                // directly on the main thread instead of being queued on the event dispatch
                // thread.
                initTesterGUI();
            } else {
                // invokeLater returns at once, so anything thrown inside the queued run is handled
                // by initTesterGUI's own catch, not by the catch below.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        initTesterGUI();
                    }
                });
            }
        } catch (Throwable t) {
            // Reached only for throwables raised on this thread, such as from the Linux branch or
            // from reading os.name; exit status 1 marks the failure.
            System.out.println("Fatal Error Launching Integrity Manager\n"
                    + t.getLocalizedMessage());
            t.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Applies the process-wide settings in a fixed order (preferences root, string bundles, XML
     * settings, logging) and only then builds the GUI. Any throwable, including a failed license
     * check from the constructor, ends the process with exit status 1.
     */
    public static void initTesterGUI() {
        try {
            // default the preferences root to $HOME/.java when not set
            if (System.getProperty("java.util.prefs.systemRoot", null) == null) {
                // Set only when absent, so a value given with -D on the command line wins; for
                // example, a user.home of /home/u gives /home/u/.java.
                System.setProperty("java.util.prefs.systemRoot", System
                        .getProperty("user.home")
                        + "/.java");
            }

            // load the localized string bundles
            LocalizedStrings
                    .initializeLanguage("com.ralrerix.matester.common.strings.Res");
            // The message bundle takes its language and country from Languages' registry language,
            // while LocalizedStrings above is initialized from the Res bundle.
            WebStrings.Initialize(
                    "com.ralrerix.matester.common.strings.MessagesBundle",
                    Languages.getRegistryLanguage().getLocaleLanguage(),
                    Languages.getRegistryLanguage().getLocaleCountry());
            // Runs before any configuration or result XML is read by this class.
            MiscUtilities.prepareJVMForBigXML();

            // All six levels added below are passed to initLogging for the logger named MAIntMgr,
            // which the rest of this class uses for its error and debug messages.
            Set<LogLevel> iLevels = new HashSet<LogLevel>();
            // enable things to be logged
            iLevels.add(LogLevel.DEBUG);
            iLevels.add(LogLevel.ERROR);
            iLevels.add(LogLevel.FATAL);
            iLevels.add(LogLevel.INFO);
            iLevels.add(LogLevel.TRACE);
            iLevels.add(LogLevel.WARN);
            // initialize logging
            MAJLogger.initLogging("MAIntMgr", iLevels);

            // remove all handlers for other logs
            LogManager.getLogManager().reset();

            // start the application
            new GraphicalTester();
        } catch (Throwable e) {

            // A license failure gets no dialog here, because the constructor already carries a
            // localized license message; it still gets a stack trace and the exit.
            if (!(e instanceof IntegrityManagerLicenseException)) {
                String sMsg = LocalizedStrings
                        .getString("IDS_MATESTER_ERROR_LAUNCHING");
                // The exception text goes on a new line, split by splitString, only when it is
                // non-null and non-empty; otherwise the localized launch-error text is shown
                // alone.
                sMsg += e.getMessage() != null
                        && !e.getMessage().equalsIgnoreCase("") ? System
                        .getProperty("line.separator")
                        + StringUtilities.splitString(e.getMessage()) : "";

                MAJLogger.getLogger("MAIntMgr").debug(sMsg);
                JOptionPane.showMessageDialog(null, sMsg,
                        "RalreRix Integrity Manager",
                        JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
            System.exit(1);
        }

    }

    /**
     * Holds at most one processor, because every add in this class comes right after a clear;
     * getExecProcessor reads only index 0.
     */
    private ArrayList<ExecutionProcessor> execProcessors = new ArrayList<ExecutionProcessor>();

    /**
     * Whether further execution error messages are suppressed
     */
    private boolean ignoreAllErrors = false;

    /**
     * Constructor
     * 
     * @throws Exception
     */

    public GraphicalTester() throws Exception {

        // Set before MainFrame is built so the frame's components are created with the system look
        // and feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        // The thrown exception type is what lets initTesterGUI recognize a license failure and
        // skip its generic error dialog.
        if (!MiscUtilities.checkTesterLicense()) {
            throw new IntegrityManagerLicenseException(LocalizedStrings
                    .getString("IDS_MATESTER_LICENSE_ERROR"));
        } else {
            // okay, now start the mainframe
            mainFrame = new MainFrame(this);
            // From here MainFrame drives the application by calling back into this object as its
            // TesterController.
            mainFrame.setVisible(true);
        }

    }

    /**
     * Indicates if the associated test is executing
     * 
     * @return Whether or not an execution is taking place
     */

    @Override
    public boolean isBusy() {
        // Reports not busy when no processor exists yet, such as before any test has been created
        // or loaded.
        return getExecProcessor() == null ? false : getExecProcessor().isBusy();
    }

    /**
     * Returns the manipulator of the current execution processor, or null if
     * there is none
     */
    @Override
    public ExecutorManipulator getManipulator() {
        // Null until one of the load, create or rerun methods has installed a processor.
        if (getExecProcessor() == null) {
            return null;
        }
        return getExecProcessor().getExecManip();
    }

    /**
     * Aborts only when the current processor reports busy. An IllegalStateException from abort is
     * printed and swallowed, so the caller can still go on to replace the processor.
     */
    private void abortExecution() {
        try {
            if (isBusy()) {
                getManipulator().abort();
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }

    }

    /**
     * Load an old configuration report (the file xml, not the folder ) check
     * the validity of the config file and pass the executable items
     * 
     * @param config
     *            The xml config file
     * @param obs
     *            The observer that is to handle status updates from "xml to
     *            model process"
     * @throws IOException
     */
    @Override
    public void loadResults(File config, Observer obs) throws IOException {

        // Any exception in the steps below is replaced by an IOException carrying only the
        // localized invalid-summary message; the original message is not passed on.
        try {

            ConfigurationArchitect testerConfig = null;
            // The new processor is created here but joins execProcessors only after
            // abortExecution, so the abort still reaches the processor that was running before.
            ExecutionProcessor processor = new ExecutionProcessor(this);

            abortExecution();

            testerConfig = ConfigurationXMLHandler.getArchitect(config, false);

            // The architect's XML is regenerated from the configuration parsed from the file.
            testerConfig.setXML(ConfigurationXMLHandler.configToXML(
                    testerConfig, true));

            // obs receives the status updates sent while the file is turned into a model.
            MSTRTesterModel _model = FileUtils.fileToModelFromTesterConfiguration(
                    config, testerConfig, obs);

            LoadedResultsWrapper results = new LoadedResultsWrapper(_model
                    .getExecutableSetAdapterList(), _model.getExecutionCounter());

            // SINGLE_PROJECT_TEST selects the one-system view; every other execution mode selects
            // the multiple-system view.
            if (testerConfig.getExecutionMode().equals(
                    EnumTesterExecutionMode.SINGLE_PROJECT_TEST)) {
                mainFrame.setOnlyOneSystemPerspective();
            } else {
                mainFrame.setMultipleSystemPerspective();
            }

            // set the configuration to the processor
            processor.setConfiguration(testerConfig);
            // The old processor is dropped only after the abort above, so from here
            // getExecProcessor returns the new one.
            execProcessors.clear();
            execProcessors.add(processor);
            mainFrame.loadResults(results);

            // The view is left idle because loaded results are shown, not run.
            mainFrame.setIdleMode();

            // route model updates to the processor
            _model.deleteObservers();
            // Earlier observers are removed first, so the new processor is the only observer of
            // model updates.
            _model.addObserver(processor);
            // An engine is wired from the loaded model, a Controller and a RegressionProcessor;
            // the Controller becomes the processor's manipulator, so later getManipulator calls,
            // such as for rerun, act on this model.
            MSTRTester mstrTester = new MSTRTester();
            mstrTester.setModel(_model);
            mstrTester.setController(new Controller(mstrTester));
            mstrTester.getController().setProcessor(
                    new RegressionProcessor(mstrTester));
            processor.setExecManip(mstrTester.getController());
        } catch (Exception e) {
            throw new IOException(LocalizedStrings
                    .getString("IDS_MATESTER_INVALID_SUMMARY_XML"));
        }

    }

    /**
     * Start the wizard to create a test configuration
     */
    @Override
    public void createTest() {

        // As in loadResults, the new processor is installed only after the running one has been
        // aborted.
        ExecutionProcessor execProc = new ExecutionProcessor(this);

        abortExecution();
        // The frame is put in welcome mode before the wizard starts, and again after startWizard
        // returns.
        mainFrame.setWelcomeMode();
        execProcessors.clear();
        execProcessors.add(execProc);
        TesterWizard.startWizard(this.mainFrame, execProc);
        mainFrame.setWelcomeMode();
    }

    /**
     * Imports a test from the file system
     * 
     * @param cfgFile
     *            The Test to import
     * @throws IOException
     */
    @Override
    public void loadTest(File cfgFile) throws IOException {
        // Same abort-then-replace sequence as createTest, except the wizard is seeded from
        // cfgFile.
        ExecutionProcessor execProc = new ExecutionProcessor(this);

        abortExecution();

        execProcessors.clear();
        execProcessors.add(execProc);
        mainFrame.setWelcomeMode();
        TesterWizard.startWizard(this.mainFrame, cfgFile, execProc);
    }

    /**
     * Handles a change of status in the execution
     * 
     * @param execProcessor
     *            the execution processor whose status changed
     */
    @Override
    public void processExecutionStatusChanged(ExecutionProcessor execProcessor) {
        // The frame displays whatever status the processor currently reports.
        mainFrame.setStatus(execProcessor.getStatus());
    }

    /** Adds a new comparison result to the result list */
    @Override
    public void processNewComparisonResult(ComparisonResult result) {
        mainFrame.addResult(result);
    }

    /**
     * Process an update State to some comparisonResult Playing an important
     * role in real time execution
     * 
     * @param execProcessor
     *            The execution processor
     * @param result
     *            The updated comparison result
     */

    @Override
    public void processResultUpdated(ExecutionProcessor execProcessor,
            ComparisonResult result) {
        // After updating the row, the frame's progress display is refreshed with the processor's
        // five counters: processed, total, completed, errored and pending.
        mainFrame.updateResult(result);
        mainFrame.showRunningReport(execProcessor.getProcessedResults(),
                execProcessor.getTotalResults(), execProcessor
                        .getCompletedResults(), execProcessor
                        .getErroredResults(), execProcessor.getPendingResults());
    }

    /**
     * Show the testable that is being processed
     * 
     * @param processedTestable
     *            the Testable being processed currently
     * @param current
     *            process index
     * @param max
     *            total number of testables
     */
    @Override
    public void processTestableProcessed(Testable processedTestable,
            int current, int max) {
        // Only the testable's name is passed on, together with its index and the total.
        mainFrame.showProcessingTestable(processedTestable.getName(), current,
                max);

    }

    /** Shows that an error has occurred during execution */
    @Override
    public void processExecutionError(String msg) {
        // Once Ignore All has been chosen, later errors are neither shown nor logged, because the
        // return comes before the logging call.
        if (ignoreAllErrors) {
            return;
        }
        // Option index 0 is Ignore and index 1 is Ignore All; the dialog's default button is
        // Ignore All.
        String[] options = new String[] {
                LocalizedStrings.getString("IDS_MATESTER_IGNORE"),
                LocalizedStrings.getString("IDS_MATESTER_IGNOREALL") };
        // The message is wrapped with splitString at a width of 70 before being shown in a modal
        // dialog over the frame.
        int selectedOption = JOptionPane
                .showOptionDialog(mainFrame, StringUtilities.splitString(msg,
                        70), LocalizedStrings.getString("IDS_CMDMGR_ERROR"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE, null, options, options[1]);

        MAJLogger.getLogger("MAIntMgr").error(msg);

        // Only index 1 sets the flag; choosing Ignore or closing the dialog returns 0 or -1, and
        // the next error is shown again.
        if (selectedOption == 1) {
            ignoreAllErrors = true;
        }
    }

    /** Shows an error when the disk is full to save data */
    @Override
    public void processCannotWriteToFileError() {
        // Option index 0 is Continue and index 1 is Pause; the default button is Continue.
        String[] options = new String[] {
                LocalizedStrings.getString("IDS_MATESTER_CONTINUE"),
                LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_PAUSE") };
        String msg = LocalizedStrings
                .getString("IDS_MATESTER_NO_DISK_SPACE_AVAILABLE");
        int selectedOption = JOptionPane
                .showOptionDialog(mainFrame, StringUtilities.splitString(msg,
                        70), LocalizedStrings.getString("IDS_CMDMGR_ERROR"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE, null, options, options[0]);
        MAJLogger.getLogger("MAIntMgr").error(msg);

        // Continue marks the frame as running and resumes through the manipulator. Pause or
        // closing the dialog (-1) only shows the paused state and makes no manipulator call.
        if (selectedOption == 0) {
            mainFrame.setStatus(ExecutionStateEnum.RUNNING);
            getManipulator().resume();
        } else {
            mainFrame.setStatus(ExecutionStateEnum.PAUSED);
        }
    }

    /** A new tester configuration has been processed */
    @Override
    public void processNewTesterConfiguration(TesterConfiguration config) {
        // Same perspective choice as in loadResults, this time made from a configuration the
        // processor has just handled.
        if (config.getExecutionMode().equals(
                EnumTesterExecutionMode.SINGLE_PROJECT_TEST)) {
            mainFrame.setOnlyOneSystemPerspective();
        } else {
            mainFrame.setMultipleSystemPerspective();
        }

        // The frame is switched to its preparing state after the perspective is chosen.
        mainFrame.setPreparingMode();

    }

    /** Statistics are not shown by the graphical tester */
    @Override
    public void processStatistics(ExecutionStatistics statistics) {
    }

    /**
     * Returns the first element, or null when the list is empty.
     */
    private ExecutionProcessor getExecProcessor() {
        if (execProcessors.size() == 0) {
            return null;
        }
        return execProcessors.get(0);
    }

    /**
     * Get the config to further show the parameters for this live test
     */

    @Override
    public TesterConfiguration getConfig() {
        // Returns the configuration held by the current processor, for example the one loadResults
        // stored with setConfiguration.
        return getExecProcessor().getConfiguration();

    }

    /**
     * Rerun test (launches the wizard on input page)
     * 
     * @throws IntegrityManagerException
     */

    @Override
    public void rerunTest() throws IntegrityManagerException {
        try {
            ExecutionProcessor execProc = new ExecutionProcessor(this);

            abortExecution();
            // getConfig runs after abortExecution but before the list is cleared, so it reads the
            // previous processor's configuration. That configuration must be a
            // ConfigurationArchitect; a failed cast or any other exception is rethrown as an
            // IntegrityManagerException with its message.
            ConfigurationArchitect architect = (ConfigurationArchitect) getConfig();
            mainFrame.setWelcomeMode();
            execProcessors.clear();
            execProcessors.add(execProc);
            // The wizard opens at its input page, prefilled from the previous test's architect,
            // and will drive the new processor.
            TesterWizard.startWizardAtInputReq(mainFrame, execProc, architect);
        } catch (Exception e) {
            throw new IntegrityManagerException("Cannot rerun the test: "
                    + e.getMessage());
        }
    }

    /**
     * True while a prompt dialog is open; it is checked and set under uniLock, so at most one
     * prompt dialog is open at a time.
     */
    protected volatile boolean isPromptDialogShowing = false;
    /**
     * Static, so the lock is shared by every GraphicalTester in the JVM.
     */
    private static Object uniLock = new Object();

    /**
     * A report instance is performing a prompted report
     * 
     * @param arg
     *            The marker describing the prompt pending result
     */
    @Override
    public void processPromptPending(PromptPendingMarker arg) {
        // The marker is copied to a final local so the anonymous thread below can read it.
        final PromptPendingMarker _arg = arg;
        // The dialog runs on a new thread so the caller that reported the prompt is not blocked
        // while the user answers.
        Thread runner = new Thread() {
            @Override
            public void run() {
                // A check-and-set under the lock: a marker that arrives while a dialog is open, or
                // whose result is no longer PROMPT_PENDING, is dropped without a dialog.
                synchronized (uniLock) {
                    if (isPromptDialogShowing
                            || _arg.getResult().getStatus() != EnumExecutionStatus.PROMPT_PENDING) {
                        return;
                    } else {
                        isPromptDialogShowing = true;
                    }
                }
                if (_arg.getResult().getStatus() == EnumExecutionStatus.PROMPT_PENDING) {
                    // Option index 0 is Continue, 1 is Ignore and 2 is Ignore All; the default
                    // button is Ignore All.
                    Object[] options = new Object[] {
                            LocalizedStrings.getString("IDS_MATESTER_CONTINUE"),
                            LocalizedStrings.getString("IDS_MATESTER_IGNORE"),
                            LocalizedStrings
                                    .getString("IDS_MATESTER_IGNOREALL") };
                    // The link shows the base or the target report name depending on isBase, and
                    // points to the marker's URL.
                    HyperLinkLabel _nameValue = new HyperLinkLabel(_arg.getURL(), _arg.isBase() ? _arg.getResult().getBaseName()
                            : _arg.getResult().getTargetName(), _arg.getURL());

                    // Layout: wrapped instructions go in the north, a column of labels in the west
                    // and a column of values in the center, with rows in the same order (sequence,
                    // name, ID, source) so labels and values line up.
                    javax.swing.JPanel box = new javax.swing.JPanel();

                    box.setLayout(new BorderLayout());

                    JLabel _descLabel = new MultiLineHTMLLabel(StringUtilities
                            .splitString(LocalizedStrings
                                    .getString("IDS_MATESTER_PLS_CLICK_URL"),
                                    100));
                    JLabel _nameLabel = GUIUtilities
                            .initLabel("IDS_MATESTER_NAME");
                    Box _nameBox = Box.createHorizontalBox();
                    _nameBox.add(_nameLabel);
                    _nameBox.add(Box.createHorizontalStrut(10));
                    _nameBox.add(Box.createHorizontalGlue());

                    JLabel _idLabel = GUIUtilities.initLabel("IDS_MATESTER_ID");
                    // The object ID comes from the base or the target side, matching the name link
                    // above.
                    JLabel _idValue = new JLabel(_arg.isBase() ? _arg
                            .getResult().getObjectID() : _arg.getResult()
                            .getTargetObjectID());

                    Box _idBox = Box.createHorizontalBox();
                    _idBox.add(_idLabel);
                    _idBox.add(Box.createHorizontalStrut(10));
                    _idBox.add(Box.createHorizontalGlue());

                    JLabel _sqLabel = GUIUtilities
                            .initLabel("IDS_MATESTER_SEQUENCE");
                    JLabel _sqValue = new JLabel(String.valueOf(_arg
                            .getResult().getSequenceNumber()));

                    Box _sqBox = Box.createHorizontalBox();
                    _sqBox.add(_sqLabel);
                    _sqBox.add(new JLabel(":"));
                    _sqBox.add(Box.createHorizontalStrut(10));
                    _sqBox.add(Box.createHorizontalGlue());

                    JLabel _sourceLabel = GUIUtilities
                            .initLabel("IDS_CMDMGR_UNIVERSAL_DPROP_SOURCE");
                    // Shows the localized word for base or target according to which side is
                    // waiting on a prompt.
                    JLabel _sourceValue = new JLabel(_arg.isBase() ? LocalizedStrings
                            .getString("IDS_MATESTER_BASE")
                            : LocalizedStrings.getString("IDS_MATESTER_TARGET"));
                    Box _sourceBox = Box.createHorizontalBox();
                    _sourceBox.add(_sourceLabel);
                    _sourceBox.add(new JLabel(":"));
                    _sourceBox.add(Box.createHorizontalStrut(10));
                    _sourceBox.add(Box.createHorizontalGlue());

                    Box _westBox = Box.createVerticalBox();
                    _westBox.add(_sqBox);
                    _westBox.add(_nameBox);
                    _westBox.add(_idBox);
                    _westBox.add(_sourceBox);

                    Box _centerBox = Box.createVerticalBox();
                    _centerBox.add(GUIUtilities.joinCompInBox(_sqValue, null));
                    _centerBox
                            .add(GUIUtilities.joinCompInBox(_nameValue, null));
                    _centerBox.add(GUIUtilities.joinCompInBox(_idValue, null));
                    _centerBox
                            .add(GUIUtilities.joinCompInBox(_sourceValue, null));

                    box.add(GUIUtilities.joinCompInBox(_descLabel, null),
                            BorderLayout.NORTH);
                    box.add(_westBox, java.awt.BorderLayout.WEST);
                    box.add(_centerBox, java.awt.BorderLayout.CENTER);

                    String msg = LocalizedStrings
                            .getString("IDS_MATESTER_ANS_UNRES_PMT");

                    // Modal dialog over the frame; the user's choice decides which manipulator
                    // call follows.
                    int selectedOption = JOptionPane.showOptionDialog(
                            mainFrame, box, msg, JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE, null, options,
                            options[2]);
                    MAJLogger.getLogger("MAIntMgr").debug(msg);
                    try {
                        // Index 0 retries, index 1 ignores only this marker's work ID, and any
                        // other value, including Ignore All or a closed dialog (-1), ignores all.
                        if (selectedOption == 0) {
                            getManipulator().retry();
                        } else if (selectedOption == 1) {
                            getManipulator().ignore(_arg.getWorkID());
                        } else {
                            getManipulator().ignoreAll();
                        }
                    } finally {
                        // In a finally block, so an exception from the manipulator calls above
                        // still clears the flag for later prompt dialogs.
                        isPromptDialogShowing = false;
                    }
                }
            }
        };
        // Runs asynchronously; processPromptPending returns before the user answers.
        runner.start();
    }

    /**
     * Handle re-running the items
     * 
     * @param selectedItems
     *            The items to rerun
     */

    @Override
    public void rerun(Vector<ComparisonResult> selectedItems) {

        // The items are copied to a final local so the background thread can read them.
        final Vector<ComparisonResult> _selectedItems = selectedItems;
        // run in another thread
        Thread runner = new Thread() {
            @Override
            public void run() {
                try {
                    // The rerun happens on its own thread. If the manipulator refuses with an
                    // IllegalStateException, the frame returns to idle mode; other exceptions end
                    // the thread without reaching the caller.
                    getManipulator().rerun(_selectedItems);
                } catch (IllegalStateException e) {
                    mainFrame.setIdleMode();
                }
            }
        };
        runner.start();
    }

}
