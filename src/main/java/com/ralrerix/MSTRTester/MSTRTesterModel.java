/*
 * Holds the state of one tester run and reports its progress to observers through the
 * java.util.Observable mechanism. It keeps the executable sets and, in a parallel list indexed by
 * work id, their comparison results. Each fire method fills a reused message object and notifies
 * observers, and the notifyObservers override lets only the abort message through once the run is
 * flagged as aborted. It also writes the result files: the summary XML with status counts, one
 * baseline XML per information provider, and the bundled XSL, HTML and image files. A background
 * XMLDumpRunner, started by fireLoadingExecutionSetListFinished, periodically appends finished
 * sets to a temporary incremental file. finalizeIncrXml flushes it one last time, and
 * fireTestComplete deletes the temporary files.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.configuration.DebugOptions;
import com.ralrerix.MSTRTester.message.CannotWriteToFileMessage;
import com.ralrerix.MSTRTester.message.ExecutionAbortedMessage;
import com.ralrerix.MSTRTester.message.ExecutionCounterImpl;
import com.ralrerix.MSTRTester.message.ExecutionFinishedMessage;
import com.ralrerix.MSTRTester.message.ExecutionPausedMessage;
import com.ralrerix.MSTRTester.message.ExecutionResultsAnalyzedMessage;
import com.ralrerix.MSTRTester.message.ExecutionResumedMessage;
import com.ralrerix.MSTRTester.message.ExecutionSetAddedMessage;
import com.ralrerix.MSTRTester.message.ExecutionStartedMessage;
import com.ralrerix.MSTRTester.message.LoadingExecutionSetListFinishedMessage;
import com.ralrerix.MSTRTester.message.LoadingExecutionSetListStartedMessage;
import com.ralrerix.MSTRTester.message.ProcessingSelectedObjectErrorMessage;
import com.ralrerix.MSTRTester.message.ProcessingSelectedObjectMessage;
import com.ralrerix.MSTRTester.message.PromptPendingMessage;
import com.ralrerix.MSTRTester.message.ResultLoadedFromXMLMessage;
import com.ralrerix.MSTRTester.message.TestCompleteMessage;
import com.ralrerix.MSTRTester.message.TestStartMessage;
import com.ralrerix.MSTRTester.message.XMLCreationStartMessage;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.XMLHelper;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.config.TextInformationProvider;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.utils.xml.XMLBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class MSTRTesterModel extends Observable {
    /**
     * Not set by the constructor, so setTesterConfiguration must be called before any method that
     * reads it. That includes every file writer, the dump thread, fireTestComplete,
     * fireTestExecutionStart and fireExecutionAborted.
     */
    private TesterConfiguration testerConfiguration;

    /**
     * The sets that writeXML, getXML and the baseline writers serialize in list order; the dump
     * thread also iterates this same list through writeIncrementalXML.
     */
    private List<ExecutableSet> executableSetList;
    /**
     * Indexed by work id in the fire methods and in firePromptPending; an id outside the list
     * makes get(id) throw IndexOutOfBoundsException before any observer is notified.
     */
    private List<ComparisonResult> executableSetAdapterList;

    /**
     * Message objects are created once and mutated on every fire call, so an observer that keeps a
     * reference to one sees the values of later notifications.
     */
    private ExecutionFinishedMessage executionFinishedMessage;
    private ExecutionStartedMessage executionStartedMessage;
    private ExecutionSetAddedMessage execSetAddedMessage;
    private ExecutionResultsAnalyzedMessage executionResultsAnalyzedMessage;
    private ProcessingSelectedObjectMessage processingSelectedObjectMessage;

    private TestCompleteMessage testCompleteMessage;
    private XMLCreationStartMessage xmlCreationStartMessage;
	private TestStartMessage testExecutionStartMessage;
    private ExecutionAbortedMessage executionAbortedMessage;
    private ExecutionPausedMessage executionPausedMessage;
    private ExecutionResumedMessage executionResumedMessage;
    private ResultLoadedFromXMLMessage resultLoadedFromXMLMessage;
    private ProcessingSelectedObjectErrorMessage processingSelectedObjectErrorMessage;
    /**
     * Starts false and is only ever set to true, by writeXML or getXML; generateSummaryXML turns
     * it into return code 0 or 1.
     */
    private boolean allCompleteAndMatched;
    /**
     * These four counters are refreshed by writeXML or getXML and then forwarded by
     * fireTestComplete(int); comparisons and matches are reset to 0 there.
     */
    private int numberOfComparisons = 0;
    private int numberOfExecutionErrors = 0;
    private int numberOfMatches = 0;
    private int numberReportOfExecutions = 0;

    /**
     * Shared with three messages in the constructor so they report one common count.
     */
    private ExecutionCounterImpl executionCounter;

    /**
     * @return Returns the executionCounter.
     */
    public ExecutionCounterImpl getExecutionCounter() {
        return executionCounter;
    }

    /**
     * @param executionCounter The executionCounter to set.
     */
    public void setExecutionCounter(ExecutionCounterImpl executionCounter) {
        // The three messages were handed the instance created in the constructor, so replacing the
        // field here does not change what they hold.
        this.executionCounter = executionCounter;
    }

    /**
     * The configuration is left null here and must be supplied afterwards through
     * setTesterConfiguration.
     */
    public MSTRTesterModel() {
        executableSetList = new ArrayList<ExecutableSet>();

        executionFinishedMessage = new ExecutionFinishedMessage();
        executionStartedMessage = new ExecutionStartedMessage();
        execSetAddedMessage = new ExecutionSetAddedMessage();
        executionResultsAnalyzedMessage = new ExecutionResultsAnalyzedMessage();
        processingSelectedObjectMessage = new ProcessingSelectedObjectMessage(
                "");
        executableSetAdapterList = new ArrayList<ComparisonResult>();
        testCompleteMessage = new TestCompleteMessage();
        xmlCreationStartMessage = new XMLCreationStartMessage();
        testExecutionStartMessage = new TestStartMessage();
        executionAbortedMessage = new ExecutionAbortedMessage();
        executionPausedMessage = new ExecutionPausedMessage();
        executionResumedMessage = new ExecutionResumedMessage();
        processingSelectedObjectErrorMessage = new ProcessingSelectedObjectErrorMessage();
        resultLoadedFromXMLMessage = new ResultLoadedFromXMLMessage(0, 1);
        allCompleteAndMatched = false;
        // One counter instance, attached below to the finished, started and analyzed messages.
        executionCounter = new ExecutionCounterImpl();
        executionFinishedMessage.setExecutionCounter(executionCounter);
        executionStartedMessage.setExecutionCounter(executionCounter);
        executionResultsAnalyzedMessage.setExecutionCounter(executionCounter);
    }

    /**
     * Returns the live list rather than a copy, so sets added by callers appear in the next
     * summary write and the next incremental dump.
     */
    public List<ExecutableSet> getExecutableSetList() {
        return this.executableSetList;
    }

    /**
     * Returns result XML.
     * 
     * @return the result XML, or an error element if it could not be built
     */
    @Deprecated
    public String getXML() {
        // Stats
        int[] _arrExecutionStatuses = { 0, 0, 0, 0, 0, 0, 0, 0 };

        // Each count array is indexed by a status's getType() value; a type at or beyond the array
        // length throws ArrayIndexOutOfBoundsException, which the catch below turns into an error
        // element.
        int[] _arrSQLComparisonStatuses = { 0, 0, 0, 0 };

        int[] _arrDataComparisonStatuses = { 0, 0, 0, 0 };

        int[] _arrGraphComparisonStatuses = { 0, 0, 0, 0 };

        int[] _arrExcelComparsionStatuses = { 0, 0, 0, 0 };
        
        int[] _arrPdfComparsionStatuses = { 0, 0, 0, 0 };

        try {
            // Execution Set results XML
            XMLBuilder _xb = new XMLBuilder();

            // The root element takes the runtime class's fully qualified name, so a subclass
            // produces a differently named root.
            _xb.addChild(this.getClass().getName());

            // Configuration XML comes first, followed by one raw XML block per executable set in
            // list order.
            _xb.addRawXML(getTesterConfiguration().getXML());

            ExecutableSet _exeSet;

            for (Iterator i = executableSetList.iterator(); i.hasNext();) {
                _exeSet = (ExecutableSet) i.next();
                _xb.addRawXML(_exeSet.getXML());

                // Example: four sets with execution types 0, 0, 0 and 7 leave this array as
                // [3,0,0,0,0,0,0,1], and the total below comes to 4.
                _arrExecutionStatuses[_exeSet.getExecutionStatus().getType()]++;

                _arrSQLComparisonStatuses[_exeSet.getSQLComparisonStatus()
                        .getType()]++;

                _arrDataComparisonStatuses[_exeSet.getDataComparisonStatus()
                        .getType()]++;

                _arrGraphComparisonStatuses[_exeSet.getGraphComparisonStatus()
                        .getType()]++;
                _arrExcelComparsionStatuses[_exeSet.getExcelComparisonStatus()
                        .getType()]++;
                _arrPdfComparsionStatuses[_exeSet.getPdfComparisonStatus()
                        .getType()]++;
            }

            // Execution Statistics

            int _totalExecutions = _arrExecutionStatuses[0]
                    + _arrExecutionStatuses[1]
                    + _arrExecutionStatuses[2]
                    + _arrExecutionStatuses[3]
                    + _arrExecutionStatuses[4]
                    + _arrExecutionStatuses[5]
                    + _arrExecutionStatuses[6]
                    + _arrExecutionStatuses[7];

            // Stored in fields so that fireTestComplete(int) can forward them without recounting.
            numberReportOfExecutions = executableSetList.size();
            numberOfExecutionErrors = _arrExecutionStatuses[7];
            numberOfComparisons = 0;
            numberOfMatches = 0;

            // The statistics block follows the set elements and holds a total, an error count and
            // one four-count group per comparison kind.
            _xb.addChild("Execution_Stats");

            _xb.addChild("Total_Executions");
            _xb.addText(Integer.toString(_totalExecutions));

            _xb.addSibling("Total_Errors");
            _xb
                    .addText(Integer
                            .toString(_arrExecutionStatuses[7]));

            _xb.addSibling("SQL_Analysis");
            _xb.addChild("NOT_COMPARED");
            _xb
                    .addText(Integer
                            .toString(_arrSQLComparisonStatuses[0]));

            _xb.addSibling("MATCHED");
            _xb.addText(Integer
                    .toString(_arrSQLComparisonStatuses[1]));

            _xb.addSibling("NOT_MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrSQLComparisonStatuses[2]));
            _xb.addSibling("ERROR");
            _xb.addText(Integer
                    .toString(_arrSQLComparisonStatuses[3]));
            _xb.closeElement();

            _xb.addSibling("Data_Analysis");
            _xb.addChild("NOT_COMPARED");
            _xb
                    .addText(Integer
                            .toString(_arrDataComparisonStatuses[0]));

            _xb.addSibling("MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrDataComparisonStatuses[1]));

            _xb.addSibling("NOT_MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrDataComparisonStatuses[2]));

            _xb.addSibling("ERROR");
            _xb.addText(Integer
                    .toString(_arrDataComparisonStatuses[3]));
            _xb.closeElement();

            _xb.addSibling("Graph_Analysis");
            _xb.addChild("NOT_COMPARED");
            _xb
                    .addText(Integer
                            .toString(_arrGraphComparisonStatuses[0]));

            _xb.addSibling("MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrGraphComparisonStatuses[1]));

            _xb.addSibling("NOT_MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrGraphComparisonStatuses[2]));

            _xb.addSibling("ERROR");
            _xb.addText(Integer
                    .toString(_arrGraphComparisonStatuses[3]));

            // Excel Stats
            _xb.closeElement();

            _xb.addSibling("Excel_Analysis");
            _xb.addChild("NOT_COMPARED");
            _xb
                    .addText(Integer
                            .toString(_arrExcelComparsionStatuses[0]));

            _xb.addSibling("MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrExcelComparsionStatuses[1]));

            _xb.addSibling("NOT_MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrExcelComparsionStatuses[2]));

            _xb.addSibling("ERROR");
            _xb.addText(Integer
                    .toString(_arrExcelComparsionStatuses[3]));

            // Pdf Stats
            _xb.closeElement();

            _xb.addSibling("Pdf_Analysis");
            _xb.addChild("NOT_COMPARED");
            _xb
                    .addText(Integer
                            .toString(_arrPdfComparsionStatuses[0]));

            _xb.addSibling("MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrPdfComparsionStatuses[1]));

            _xb.addSibling("NOT_MATCHED");
            _xb
                    .addText(Integer
                            .toString(_arrPdfComparsionStatuses[2]));

            _xb.addSibling("ERROR");
            _xb.addText(Integer
                    .toString(_arrPdfComparsionStatuses[3]));

            _xb.closeAll();

            // Only SQL, data and graph NOT_MATCHED counts are checked here. Example: 5 sets, all
            // with execution type 0 and no NOT_MATCHED in those three kinds, sets the flag; one
            // set with type 3 keeps it false.
            if (_arrExecutionStatuses[0] == _totalExecutions
                    && _arrSQLComparisonStatuses[2] == 0
                    && _arrDataComparisonStatuses[2] == 0
                    && _arrGraphComparisonStatuses[2] == 0) {
                this.allCompleteAndMatched = true;
            }

            return _xb.getBuffer().toString();

        } catch (Exception e) {
            // On any failure this error element is returned in place of the document; if the
            // exception has no message, string concatenation inserts the text "null".
            String _s = "<getXMLError class=\"" + this.getClass().getName()
                    + "\">" + e.getMessage() + "</getXMLError>";

            getTesterConfiguration().getLogger().error(
                    _s + ExceptionUtils.getEmbeddedMessage(e));

            return _s;

        }
    }

	/**
	 * Appends each finished set that this dumpedSet has not seen yet, so successive calls with the
	 * same set write each set once. Example: sets A (RUNNING), B and C (finished) with an empty
	 * dumpedSet write B and C; the next call writes only A, once it leaves the four in-progress
	 * states.
	 */
	public void writeIncrementalXML(Writer writer, HashSet<ExecutableSet> dumpedSet)
	{
        for (Iterator<ExecutableSet> i = this.executableSetList.iterator(); i.hasNext();) {
            ExecutableSet _exeSet = i.next();
            // Sets still runnable, running, paused or waiting on a prompt are skipped and picked
            // up by a later call.
            if (_exeSet.getExecutionStatus() == EnumExecutionStatus.RUNNABLE
					|| _exeSet.getExecutionStatus() == EnumExecutionStatus.RUNNING
					|| _exeSet.getExecutionStatus() == EnumExecutionStatus.PAUSED
					|| _exeSet.getExecutionStatus() == EnumExecutionStatus.PROMPT_PENDING)
			{
				continue; // not yet done
			}
			if (!dumpedSet.contains(_exeSet))
			{
				// The set is recorded before it is written, so a set whose write fails with
				// IOException is not tried again with this dumpedSet.
				dumpedSet.add(_exeSet);
				try
				{
						_exeSet.writeXML(writer);
				}
				catch (java.io.IOException e)
				{
					// A write failure is logged with the executable's ID and the loop continues
					// with the remaining sets.
					String _s = "<writeIncrementalXMLError object=\""
							+ _exeSet.getExecutable().getID() + "\">"
							+ ExceptionUtils.getEmbeddedMessage(e) + "</writeIncrementalXMLError>";
					getTesterConfiguration().getLogger().error(_s);
				}
			}
		}
	}

    /**
     * Background thread that writes a full temporary summary whose DOCTYPE pulls in a separate
     * incremental file, then keeps appending finished sets to that incremental file on a fixed
     * interval until stopped.
     */
    private class XMLDumpRunner extends Thread
    {
        /**
         * Per-runner record of already dumped sets; a new runner starts with an empty set.
         */
        private HashSet<ExecutableSet> dumpedCacheSet;
		/**
		 * Loop flag, set true when run starts and cleared by stopXMLDump; the loop checks it after
		 * each sleep, so a stop takes effect within one interval.
		 */
		private boolean isDump = false;
        private final static String FULL_DUMP_FILE_NAME = "ResultsSummary.temp.xml";
        /**
         * Must match the file name that writeXML hard-codes in its external entity declaration,
         * because the full temporary file refers to the incremental file through it.
         */
        private final static String INCR_DUMP_FILE_NAME = "ResultsSummary.temp.incr";

		XMLDumpRunner()
		{
            dumpedCacheSet = new HashSet<ExecutableSet>();
		}

		public void stopXMLDump()
		{
			this.isDump = false;
		}

        /**
         * Stops the dump loop, then deletes both temporary files. File.delete reports a missing
         * file by returning false, so the catch blocks only log unexpected exceptions.
         */
        public void cleanTempXML()
        {
            this.stopXMLDump();

            String _sOutputDir = getTesterConfiguration().getExecutionSettings().getOutputDirectory()
                                 .getAbsolutePath();

            // Ensures a trailing separator so the file names can be appended directly; for example
            // "/out" becomes "/out/" on a system whose separator is "/".
            if (!_sOutputDir.endsWith(System.getProperty("file.separator"))) {
                _sOutputDir += System.getProperty("file.separator");
            }

            try {
            	File fullDumpFile = new File(_sOutputDir + FULL_DUMP_FILE_NAME);
            	fullDumpFile.delete();
            } catch(Exception e) {
				getTesterConfiguration().getLogger().debug("Error removing temporary result XML files: " + e.getLocalizedMessage());
            }

            try {
            	File incrDumpFile = new File(_sOutputDir + INCR_DUMP_FILE_NAME);
            	incrDumpFile.delete();
            } catch(Exception e) {
				getTesterConfiguration().getLogger().debug("Error removing temporary result XML files: " + e.getLocalizedMessage());
			}
        	
        }

		@Override
		public void run()
		{
			try
			{
				// A zero or negative interval disables the feature entirely: no temporary files
				// are created and the loop is never entered.
				if (DebugOptions.INCR_XML_DUMP_TIME <= 0)
				{
					return; // disable incr dump
				}

				// Set before any file work, so stopXMLDump called after this point also prevents
				// dumps from dumpIncrXML.
				isDump = true;

	            String _sOutputDir = getTesterConfiguration().getExecutionSettings().getOutputDirectory()
	                                 .getAbsolutePath();
	
	            if (!_sOutputDir.endsWith(System.getProperty("file.separator"))) {
	                _sOutputDir += System.getProperty("file.separator");
	            }
	            
	            // Opened with append false, so an earlier full temporary file is truncated.
	            OutputStreamWriter oswFull = new OutputStreamWriter(
	            	new FileOutputStream(new File(_sOutputDir + FULL_DUMP_FILE_NAME), false), "UTF-8"); // truncate existing one, if any
	
				// Passing a non-empty name makes writeXML declare the incr entity and place &incr;
				// at the top of the root element, so a parser reading the full file expands the
				// incremental file's contents there.
				MSTRTesterModel.this.writeXML(oswFull, INCR_DUMP_FILE_NAME);
	
				oswFull.flush();
				oswFull.close();
	
				oswFull = null;
	
				// Opened in append mode, so content already in the incremental file stays; a
				// DummyEntry element is appended before the loop begins.
				OutputStreamWriter oswIncr = new OutputStreamWriter(
					new FileOutputStream(new File(_sOutputDir + INCR_DUMP_FILE_NAME), true), "UTF-8"); // append
	
				// at the beginning of file
				oswIncr.write("<DummyEntry></DummyEntry>");
				oswIncr.flush();
				oswIncr.close();
				oswIncr = null;
	
				// enter dump loop
				while (isDump)
				{
					try
					{
						// The interval is in seconds; for example, a value of 30 sleeps 30000 ms.
						// An interrupt only prints the stack trace and the loop continues.
						Thread.sleep(DebugOptions.INCR_XML_DUMP_TIME * 1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// Rechecked after the sleep so that a stop issued during the sleep skips the
					// final dump.
					if (isDump)
					{
						this.dumpIncrXML();
					}
				}
			} catch (Exception e) {
				// Any exception during setup or in the loop ends the thread after a debug log
				// entry.
				getTesterConfiguration().getLogger().debug("Error dumping temporary result XML files: " + e.getLocalizedMessage());
			}
		}

		/**
		 * Called from the run loop and from finalizeIncrXml on the caller's thread; it reopens the
		 * incremental file in append mode each time and does nothing once isDump is false.
		 */
		void dumpIncrXML()
		{
			if (isDump)
			{
				try
				{
		            String _sOutputDir = getTesterConfiguration().getExecutionSettings().getOutputDirectory()
		                                 .getAbsolutePath();
			
		            if (!_sOutputDir.endsWith(System.getProperty("file.separator"))) {
		                _sOutputDir += System.getProperty("file.separator");
		            }
					OutputStreamWriter _oswIncr = new OutputStreamWriter(
						new FileOutputStream(new File(_sOutputDir + INCR_DUMP_FILE_NAME), true), "UTF-8"); // append
						MSTRTesterModel.this.writeIncrementalXML(_oswIncr, dumpedCacheSet);
						_oswIncr.flush();
						_oswIncr.close();
						_oswIncr = null;
				} catch (Exception e) {
					getTesterConfiguration().getLogger().debug("Error dumping incremental XML: " + e.getLocalizedMessage());
				}
			}
		}
	};

	/**
	 * This initial runner is never started here; fireLoadingExecutionSetListFinished replaces it
	 * with a started one.
	 */
	private XMLDumpRunner xmlDumpRunner = new XMLDumpRunner();

    /**
     * Writes a summary without the external entity, as used for the final ResultsSummary.xml.
     */
    public void writeXML(Writer writer) throws IOException
    {
    	writeXML(writer, "");
    }

    
    /**
     * Streams the same summary as getXML directly to the writer. Only whether incrXMLFileName is
     * null or empty matters: any non-empty value adds the fixed incr entity, and the name itself
     * is not used.
     */
    public void writeXML(Writer writer, String incrXMLFileName) throws IOException
    {
        // Stats
        int[] _arrExecutionStatuses = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        // Execution statuses use ten slots here, while the comparison kinds keep four; a getType()
        // value outside either range is caught below.
        int[] _arrSQLComparisonStatuses = { 0, 0, 0, 0 };

        int[] _arrDataComparisonStatuses = { 0, 0, 0, 0 };

        int[] _arrGraphComparisonStatuses = { 0, 0, 0, 0 };

        int[] _arrExcelComparsionStatuses = { 0, 0, 0, 0 };
        
        int[] _arrPdfComparsionStatuses = { 0, 0, 0, 0 };

        // Stylesheet reference to ResultsSummary.xsl, which writeSupplementaryFiles copies into
        // the output directory next to this XML.
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<?xml-stylesheet type=\"text/xsl\" href=\"ResultsSummary.xsl\"?>\r\n");
        if(incrXMLFileName != null && !"".equals(incrXMLFileName)) {
        	writer.write("<!DOCTYPE adocname[<!ENTITY incr SYSTEM \"ResultsSummary.temp.incr\">]>");
        }
        
        try {
            // Execution Set results XML
            String element1 = this.getClass().getName();
            writer.write(XMLHelper.encloseOpen(element1));
            if(incrXMLFileName != null && !"".equals(incrXMLFileName)) {
            	// The entity reference is the first child of the root, so expanded incremental
            	// entries appear before the configuration XML.
            	writer.write("&incr;");
            }

            
            writer.write(getTesterConfiguration().getXML());

            for (Iterator i = executableSetList.iterator(); i.hasNext();) {
                ExecutableSet _exeSet = (ExecutableSet) i.next();
                // Each set writes itself straight to the writer, unlike getXML, which builds the
                // whole document in memory first.
                _exeSet.writeXML(writer);

                _arrExecutionStatuses[_exeSet.getExecutionStatus().getType()]++;

                _arrSQLComparisonStatuses[_exeSet.getSQLComparisonStatus()
                        .getType()]++;

                _arrDataComparisonStatuses[_exeSet.getDataComparisonStatus()
                        .getType()]++;

                _arrGraphComparisonStatuses[_exeSet.getGraphComparisonStatus()
                        .getType()]++;
                
                _arrExcelComparsionStatuses[_exeSet.getExcelComparisonStatus()
                        .getType()]++;
                
                _arrPdfComparsionStatuses[_exeSet.getPdfComparisonStatus()
                        .getType()]++;
            }

            // Execution Statistics
            int _totalExecutions = _arrExecutionStatuses[0]
            		+ _arrExecutionStatuses[1]
                    + _arrExecutionStatuses[2]
                    + _arrExecutionStatuses[3]
                    + _arrExecutionStatuses[4]
                    + _arrExecutionStatuses[5]
                    + _arrExecutionStatuses[6]
                    + _arrExecutionStatuses[7]
                    + _arrExecutionStatuses[8]
                    + _arrExecutionStatuses[9];

            numberReportOfExecutions = executableSetList.size();
            // Forwarded by fireTestComplete(int) as the number of execution errors; it counts slot
            // 7 alone.
            numberOfExecutionErrors = _arrExecutionStatuses[7];
            numberOfComparisons = 0;
            numberOfMatches = 0;

            writer.write(XMLHelper.encloseOpen("Execution_Stats"));

            writer.write(XMLHelper.encloseOpen("Total_Executions"));
            writer.write(Integer.toString(_totalExecutions));
            writer.write(XMLHelper.encloseClose("Total_Executions"));

            writer.write(XMLHelper.encloseOpen("Total_Errors"));
            // Total_Errors adds slots 4, 5 and 7. Example: counts of 1, 2 and 3 in those slots
            // write 6.
            writer
                    .write(Integer
                            .toString(_arrExecutionStatuses[4]
                                    + _arrExecutionStatuses[5] + 
                            		_arrExecutionStatuses[7]));
            writer.write(XMLHelper.encloseClose("Total_Errors"));

            writer.write(XMLHelper.encloseOpen("SQL_Analysis"));
            writer.write(XMLHelper.encloseOpen("NOT_COMPARED"));
            writer
                    .write(Integer
                            .toString(_arrSQLComparisonStatuses[0]));
            writer.write(XMLHelper.encloseClose("NOT_COMPARED"));

            writer.write(XMLHelper.encloseOpen("MATCHED"));
            writer.write(Integer
                    .toString(_arrSQLComparisonStatuses[1]));
            writer.write(XMLHelper.encloseClose("MATCHED"));

            writer.write(XMLHelper.encloseOpen("NOT_MATCHED"));
            writer.write(Integer
                            .toString(_arrSQLComparisonStatuses[2]));
            writer.write(XMLHelper.encloseClose("NOT_MATCHED"));

            writer.write(XMLHelper.encloseOpen("ERROR"));
            writer.write(Integer
                    .toString(_arrSQLComparisonStatuses[3]));
            writer.write(XMLHelper.encloseClose("ERROR"));

            writer.write(XMLHelper.encloseClose("SQL_Analysis"));

            writer.write(XMLHelper.encloseOpen("Data_Analysis"));
            writer.write(XMLHelper.encloseOpen("NOT_COMPARED"));
            writer
                    .write(Integer
                            .toString(_arrDataComparisonStatuses[0]));
            writer.write(XMLHelper.encloseClose("NOT_COMPARED"));

            writer.write(XMLHelper.encloseOpen("MATCHED"));
            writer.write(Integer
                    .toString(_arrDataComparisonStatuses[1]));
            writer.write(XMLHelper.encloseClose("MATCHED"));

            writer.write(XMLHelper.encloseOpen("NOT_MATCHED"));
            writer.write(Integer
                            .toString(_arrDataComparisonStatuses[2]));
            writer.write(XMLHelper.encloseClose("NOT_MATCHED"));

            writer.write(XMLHelper.encloseOpen("ERROR"));
            writer.write(Integer
                    .toString(_arrDataComparisonStatuses[3]));
            writer.write(XMLHelper.encloseClose("ERROR"));

            writer.write(XMLHelper.encloseClose("Data_Analysis"));

            writer.write(XMLHelper.encloseOpen("Graph_Analysis"));
            writer.write(XMLHelper.encloseOpen("NOT_COMPARED"));
            writer
                    .write(Integer
                            .toString(_arrGraphComparisonStatuses[0]));
            writer.write(XMLHelper.encloseClose("NOT_COMPARED"));

            writer.write(XMLHelper.encloseOpen("MATCHED"));
            writer.write(Integer
                    .toString(_arrGraphComparisonStatuses[1]));
            writer.write(XMLHelper.encloseClose("MATCHED"));

            writer.write(XMLHelper.encloseOpen("NOT_MATCHED"));
            writer.write(Integer
                    .toString(_arrGraphComparisonStatuses[2]));
            writer.write(XMLHelper.encloseClose("NOT_MATCHED"));

            writer.write(XMLHelper.encloseOpen("ERROR"));
            writer.write(Integer
                    .toString(_arrGraphComparisonStatuses[3]));
            writer.write(XMLHelper.encloseClose("ERROR"));

            writer.write(XMLHelper.encloseClose("Graph_Analysis"));

            //Excel Stats
            writer.write(XMLHelper.encloseOpen("Excel_Analysis"));
            writer.write(XMLHelper.encloseOpen("NOT_COMPARED"));
            writer.write(Integer.toString(_arrExcelComparsionStatuses[0]));
            writer.write(XMLHelper.encloseClose("NOT_COMPARED"));

            writer.write(XMLHelper.encloseOpen("MATCHED"));
            writer.write(Integer.toString(_arrExcelComparsionStatuses[1]));
            writer.write(XMLHelper.encloseClose("MATCHED"));
            
            writer.write(XMLHelper.encloseOpen("NOT_MATCHED"));
            writer.write(Integer.toString(_arrExcelComparsionStatuses[2]));
            writer.write(XMLHelper.encloseClose("NOT_MATCHED"));            
           
            writer.write(XMLHelper.encloseOpen("ERROR"));
            writer.write(Integer.toString(_arrExcelComparsionStatuses[3]));
            writer.write(XMLHelper.encloseClose("ERROR"));
            
            writer.write(XMLHelper.encloseClose("Excel_Analysis"));
            
			//Pdf Stats
            writer.write(XMLHelper.encloseOpen("Pdf_Analysis"));
            writer.write(XMLHelper.encloseOpen("NOT_COMPARED"));
            writer.write(Integer.toString(_arrPdfComparsionStatuses[0]));
            writer.write(XMLHelper.encloseClose("NOT_COMPARED"));

            writer.write(XMLHelper.encloseOpen("MATCHED"));
            writer.write(Integer.toString(_arrPdfComparsionStatuses[1]));
            writer.write(XMLHelper.encloseClose("MATCHED"));
            
            writer.write(XMLHelper.encloseOpen("NOT_MATCHED"));
            writer.write(Integer.toString(_arrPdfComparsionStatuses[2]));
            writer.write(XMLHelper.encloseClose("NOT_MATCHED"));            
           
            writer.write(XMLHelper.encloseOpen("ERROR"));
            writer.write(Integer.toString(_arrPdfComparsionStatuses[3]));
            writer.write(XMLHelper.encloseClose("ERROR"));
            
            writer.write(XMLHelper.encloseClose("Pdf_Analysis"));
            
            writer.write(XMLHelper.encloseClose("Execution_Stats"));
            
            writer.write(XMLHelper.encloseClose(element1));

            // Slots 0 and 9 together must cover every set. Example: 5 sets with 4 of type 0 and 1
            // of type 9, and no SQL, data or graph NOT_MATCHED, set the flag.
            if (_arrExecutionStatuses[0] + _arrExecutionStatuses[9] == _totalExecutions
                    && _arrSQLComparisonStatuses[2] == 0
                    && _arrDataComparisonStatuses[2] == 0
                    && _arrGraphComparisonStatuses[2] == 0) {
                this.allCompleteAndMatched = true;
            }

        } // try
        catch (Exception e)

        {
            // The catch also receives IOExceptions from the writes above, so the error element can
            // follow a partly written document; an IOException from this last write propagates to
            // the caller.
            String _s = "<getXMLError class=\"" + this.getClass().getName()
                    + "\">" + e.getMessage() + "</getXMLError>";

            getTesterConfiguration().getLogger().error(
                    _s + ExceptionUtils.getEmbeddedMessage(e));

            writer.write(_s);

        }

    }

    @Deprecated
    public String getResultXML(InformationProvider infoProvider) {
        XMLBuilder _xb = new XMLBuilder();

        _xb.addChild(this.getClass().getName());

        if(infoProvider instanceof ProjectInformationProvider) {
            ProjectInformationProvider pip = (ProjectInformationProvider)infoProvider;
            _xb.addRawXML(pip.toXML());
        }
        else if(infoProvider instanceof TextInformationProvider) {
            ProjectInformationProvider pip = ((TextInformationProvider)infoProvider).getProjectInfoProvider();
            _xb.addRawXML(pip.toXML());
        }
        
        // Compared by reference: the configured base provider selects result index 0, and any
        // other provider, including null, selects 1.
        int index = infoProvider == getTesterConfiguration().getBaseInfoProvider()?0:1;
        
        for (Iterator i = executableSetList.iterator(); i.hasNext();) {
            ExecutableSet _exeSet = (ExecutableSet) i.next();
            _xb.addRawXML(_exeSet.getResultXML(index));
        }

        _xb.closeAll();

        try {
            return _xb.getBuffer().toString();
        }catch(Exception e) {
            getTesterConfiguration().getLogger().error("Fail to format result XML" + ExceptionUtils.getEmbeddedMessage(e));
        }
        return "Fail to format result XML";
    }
    
    
    /**
     * Streams a baseline document for one provider: root, current timestamp, version string from
     * RegAccess, project information when the provider type allows it, then each set's results for
     * that provider.
     */
    public void writeBaselineXML(InformationProvider infoProvider, Writer writer) throws IOException {
        
        writer.write(XMLHelper.encloseOpen(this.getClass().getName()));        
        
        // Uses the default locale's date-time style, so the timestamp text varies with the
        // machine's locale.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        writer.write(XMLHelper.encloseOpen("timestamp"));
        writer.write(dateFormat.format(new Date()));
        writer.write(XMLHelper.encloseClose("timestamp"));
              
        writer.write(XMLHelper.encloseOpen("LocalVersion"));
        writer.write(RegAccess.getVersionInfo());
        writer.write(XMLHelper.encloseClose("LocalVersion"));
       
        if(infoProvider instanceof ProjectInformationProvider) {
            ProjectInformationProvider pip = (ProjectInformationProvider)infoProvider;
            writer.write(pip.toXML());
        }
        else if(infoProvider instanceof TextInformationProvider) {
            ProjectInformationProvider pip = ((TextInformationProvider)infoProvider).getProjectInfoProvider();
            writer.write(pip.toXML());
        }
  
        
        // Same base-versus-other selection as getResultXML: 0 for the configured base provider,
        // otherwise 1.
        int index = infoProvider == getTesterConfiguration().getBaseInfoProvider()?0:1;
        for (Iterator i = executableSetList.iterator(); i.hasNext();) {
            ExecutableSet _exeSet = (ExecutableSet) i.next();
            writer.write(_exeSet.getResultXML(index));
        }

        writer.write(XMLHelper.encloseClose(this.getClass().getName()));
    }

    /**
     * Copies the bundled stylesheet, CSS, HTML pages and images into the output directory. The
     * first failure logs and returns false, leaving files already copied in place. The temporary
     * HTML pages are written under the final names that generateSummaryXML later deletes and
     * rewrites.
     */
    public boolean writeSupplementaryFiles() {
        try {
            // Construct output directory name
            String _sOutputDir = getTesterConfiguration().getExecutionSettings().getOutputDirectory()
                                 .getAbsolutePath();

            if (!_sOutputDir.endsWith(System.getProperty("file.separator"))) {
                _sOutputDir += System.getProperty("file.separator");
            }
            // Saves xsl file
            FileUtils.loadAndWriteResource(this, "summary.xsl",
                _sOutputDir + "ResultsSummary.xsl");
            // Saves css file
            FileUtils.loadAndWriteResource(this, "style.css",
            	_sOutputDir + "style.css");
            // Saves html file
            FileUtils.loadAndWriteResource(this, "ResultsSummary.temp.html",
                _sOutputDir + "ResultsSummary.html");
            // Prepare the image directory
            File imageFolder = new File(_sOutputDir + "images" + System.getProperty("file.separator"));
            // mkdir creates only the last path level, so the output directory itself must already
            // exist or the image copies below fail and the method returns false.
            if(!imageFolder.exists()) {
            	imageFolder.mkdir();
            }
            String imgFolderPrefix = imageFolder.getAbsolutePath().concat(System.getProperty("file.separator"));
            //Save images
            FileUtils.loadAndWriteResource(this, "images/bullet3.gif",
            	imgFolderPrefix + "bullet3.gif");
            FileUtils.loadAndWriteResource(this, "images/minus.gif",
            		imgFolderPrefix + "minus.gif");
            FileUtils.loadAndWriteResource(this, "images/plus.gif",
            		imgFolderPrefix + "plus.gif");
            FileUtils.loadAndWriteResource(this, "images/success.gif",
            		imgFolderPrefix + "success.gif");
            FileUtils.loadAndWriteResource(this, "images/failed.gif",
            		imgFolderPrefix + "failed.gif");
            FileUtils.loadAndWriteResource(this, "images/failedgray.gif",
            		imgFolderPrefix + "failedgray.gif");
            
            // Icons are loaded relative to IconUtilities rather than this class, and saved under
            // the names the result pages use.
            FileUtils.loadAndWriteResource(new IconUtilities(), "images/result770.gif",
            		imgFolderPrefix + "sqlreport.gif");
            
            FileUtils.loadAndWriteResource(new IconUtilities(), "images/result768.gif",
					imgFolderPrefix + "gridreport.gif");

			FileUtils.loadAndWriteResource(new IconUtilities(), "images/result769.gif",
					imgFolderPrefix + "graphreport.gif");

			FileUtils.loadAndWriteResource(new IconUtilities(), "images/result774.gif",
					imgFolderPrefix + "gridgraphreport.gif");
            
            FileUtils.loadAndWriteResource(new IconUtilities(), "images/result41.gif",
					imgFolderPrefix + "document.gif");
            
            FileUtils.loadAndWriteResource(new IconUtilities(), "images/resultDataMart.gif",
					imgFolderPrefix + "datamart.gif");
            
            FileUtils.loadAndWriteResource(new IconUtilities(), "images/olapCube.gif",
					imgFolderPrefix + "cube.gif");

            // Save navigation html
            FileUtils.loadAndWriteResource(this, "nav.temp.html",
                _sOutputDir + "nav.html");
            return true;
        } catch(Exception e) {
        	getTesterConfiguration().getLogger().error("Cannot write supplementary files: " + e.getLocalizedMessage());
        	return false;
        }
        
    }
    
    /**
     * Generates ResultsSummary.html, ResultsSummary.xml and the baseline XML files.
     * 
     * @return return code: <br/>
     *         0 => all executions completed and matched <br/>
     *         1 => otherwise <br/>
     *         4 => MSTR Tester failed
     */
    public int generateSummaryXML() {
        // Writes, in order, the final HTML pages, ResultsSummary.xml and one Baseline.xml per
        // provider. The return code depends on writeXML having set allCompleteAndMatched during
        // this call or an earlier one. Any exception, including an unwritable file, yields 4.
        OutputStreamWriter osw = null;
        try {
            // Construct output directory name
            String _sOutputDir = getTesterConfiguration().getExecutionSettings().getOutputDirectory()
                                 .getAbsolutePath();

            if (!_sOutputDir.endsWith(System.getProperty("file.separator"))) {
                _sOutputDir += System.getProperty("file.separator");
            }

            // Saves html file
            String summaryFilePath = _sOutputDir + "ResultsSummary.html";
            // The earlier temporary copy is deleted first so that the final resource replaces it.
            new File(summaryFilePath).delete();
            FileUtils.loadAndWriteResource(this, "ResultsSummary.html",
                summaryFilePath);

            // Saves navigation file
            String navFilePath = _sOutputDir + "nav.html";
            new File(navFilePath).delete();
            FileUtils.loadAndWriteResource(this, "nav.html", navFilePath);

            osw = new OutputStreamWriter(
                new FileOutputStream(new File(_sOutputDir + "ResultsSummary.xml"), false), "UTF-8");
            // saves result xml
            writeXML(osw);
            
            osw.flush();
            osw.close();
            
            // Nulled after closing so the finally block only closes a writer left open by an
            // exception.
            osw = null;

            InformationProvider baseIP = getTesterConfiguration().getBaseInfoProvider();
            // Text providers write into baseline_0 and other providers into the server name plus
            // "_0". FileOutputStream does not create that folder, so a missing folder raises
            // FileNotFoundException and the method returns 4.
            if(baseIP instanceof TextInformationProvider) {
	            osw = new OutputStreamWriter(
	                new FileOutputStream(new File(_sOutputDir + "baseline_0"
	                    + System.getProperty("file.separator") + "Baseline.xml"), false), "UTF-8");
            } else {
	            // The cast assumes any non-text base provider is a ProjectInformationProvider;
	            // another type throws ClassCastException and leads to return code 4.
	            osw = new OutputStreamWriter(
		                new FileOutputStream(new File(_sOutputDir + ((ProjectInformationProvider)baseIP).getServerName() + "_0"
		                    + System.getProperty("file.separator") + "Baseline.xml"), false), "UTF-8");
            }
            // saves base baseline xml
            writeBaselineXML(baseIP, osw);
            osw.flush();
            osw.close();
            osw = null;

            InformationProvider targetIP = getTesterConfiguration().getTargetInfoProvider();
            // The target baseline is optional; with no target provider only the base baseline is
            // written.
            if(targetIP != null) {
            	if(targetIP instanceof TextInformationProvider) {
                    osw = new OutputStreamWriter(
                            new FileOutputStream(new File(_sOutputDir + "baseline_1"
                                + System.getProperty("file.separator") + "Baseline.xml"), false), "UTF-8");
    	        } else {
    	            osw = new OutputStreamWriter(
    		                new FileOutputStream(new File(_sOutputDir + ((ProjectInformationProvider)targetIP).getServerName() + "_1"
    		                    + System.getProperty("file.separator") + "Baseline.xml"), false), "UTF-8");
    	        }
                // saves target baseline xml
                writeBaselineXML(targetIP, osw);
                osw.flush();
                osw.close();
                osw = null;
            }
            
            // Example: if writeXML found every set with execution type 0 or 9 and no SQL, data or
            // graph mismatch, this returns 0.
            return this.allCompleteAndMatched ? 0 : 1;
        } catch (Exception e) {
        	getTesterConfiguration().getLogger().error("Error generating ResultSummary xml: \n" +
                          ExceptionUtils.getEmbeddedMessage(e));
            return 4;
        }finally {
            // Runs after the success and error paths alike; closing failures here are logged and
            // do not change the returned code.
            if(osw != null) { 
                try {
                	osw.flush();
                    osw.close();
                }catch(Exception e) {
                    getTesterConfiguration().getLogger().error(ExceptionUtils.getStackTrace(e));
                }
            }
        }
    }

    /**
     * Returns the executable set summary
     * 
     * @return String
     */
    @Deprecated
    public String getExecutableSetSummary() {
        // Builds a comma-separated text report: a header row, one row per set with an executable,
        // then status and per-kind comparison tables. A status type beyond these smaller arrays
        // throws an IndexOutOfBoundsException that ends the loop, and the tables are built from
        // the counts gathered up to that point.
        StringBuffer buf = new StringBuffer();
        buf.append("No.").append(", Status").append(", Name").append(", Path")
                .append(", SQL Analysis").append(", Data Analysis").append(
                        ", Graph Analysis\n");
        // Stats
        int[] arrExecutionStatuses = { 0, 0, 0, 0, 0, 0, 0 };
        int[] arrSQLComparisonStatuses = { 0, 0, 0 };
        int[] arrDataComparisonStatuses = { 0, 0, 0 };
        int[] arrGraphComparisonStatuses = { 0, 0, 0 };
        int numEmptyData = 0;
        try {
            for (Iterator it = this.executableSetList.iterator(); it.hasNext();) {
                ExecutableSet execSet = (ExecutableSet) it.next();

                arrExecutionStatuses[execSet.getExecutionStatus().getType()]++;
                arrSQLComparisonStatuses[execSet.getSQLComparisonStatus()
                        .getType()]++;
                arrDataComparisonStatuses[execSet.getDataComparisonStatus()
                        .getType()]++;
                arrGraphComparisonStatuses[execSet.getGraphComparisonStatus()
                        .getType()]++;
                
                Map<InformationProvider, ExecutionResult> resultMap = execSet.getResultMap();
                for (Iterator<ExecutionResult> resultIt = resultMap.values().iterator(); resultIt
                        .hasNext();) {
                    ExecutionResult onResult = resultIt.next();
                    int numDataRows = onResult.getDataRowsGenerated();
                    if (numDataRows == 0)
                        numEmptyData++;
                }
                Executable exe = execSet.getExecutable();
                if(exe != null) {
	                // Commas in names and paths become [COMMA] so each row keeps its column count;
	                // a set with a null executable is counted but gets no row.
	                buf.append(exe.getExecID()).append(", ").append(
	                        execSet.getExecutionStatus()).append(", ").append(
	                        exe.getName().replaceAll(",", "[COMMA]")).append(", ")
	                        .append(exe.getPath().replaceAll(",", "[COMMA]"))
	                        .append(", ").append(execSet.getSQLComparisonStatus())
	                        .append(", ").append(execSet.getDataComparisonStatus())
	                        .append(", ")
	                        .append(execSet.getGraphComparisonStatus()).append("\n");
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        buf.append("\n");

        // Execution Statistics
        int totalExecutions = arrExecutionStatuses[0]
                + arrExecutionStatuses[1]
                + arrExecutionStatuses[2]
                + arrExecutionStatuses[3]
                + arrExecutionStatuses[4]
                + arrExecutionStatuses[5]
                + arrExecutionStatuses[6];

        buf.append("Execution Status Summary:").append("\n");
        buf.append("Completed,Not Supported,Timed Out,Not Runnable,Error,Total")
                .append("\n");
        // The columns print slots 0, 3, 4, 5 and 6 in header order, while the total adds all
        // seven. Example: counts [2,1,0,0,1,0,0] print "2,0,1,0,0,4".
        buf.append(arrExecutionStatuses[0]).append(",")
                .append(arrExecutionStatuses[3])
                .append(",").append(arrExecutionStatuses[4])
                .append(",").append(
                        arrExecutionStatuses[5])
                .append(",").append(arrExecutionStatuses[6])
                .append(",").append(totalExecutions).append("\n");
        buf.append("\n");

        // Analysis
        int totalSQLComparisons = arrSQLComparisonStatuses[0]
                + arrSQLComparisonStatuses[1]
                + arrSQLComparisonStatuses[2];
        int totalDataComparisons = arrDataComparisonStatuses[0]
                + arrDataComparisonStatuses[1]
                + arrDataComparisonStatuses[2];
        int totalGraphComparisons = arrGraphComparisonStatuses[0]
                + arrGraphComparisonStatuses[1]
                + arrGraphComparisonStatuses[2];

        buf.append("Analysis Summary:").append("\n\n");
        buf.append("SQL").append("\n");
        buf.append("Not Compared,Matched,Not Matched,Total").append("\n");
        buf.append(arrSQLComparisonStatuses[0])
                .append(",")
                .append(arrSQLComparisonStatuses[1])
                .append(",")
                .append(arrSQLComparisonStatuses[2])
                .append(",").append(totalSQLComparisons).append("\n\n");
        buf.append("Data").append("\n");
        buf.append("Not Compared,Matched,Not Matched,Total").append("\n");
        buf.append(arrDataComparisonStatuses[0])
                .append(",")
                .append(arrDataComparisonStatuses[1])
                .append(",")
                .append(arrDataComparisonStatuses[2])
                .append(",").append(totalDataComparisons).append("\n\n");
        buf.append("Graph").append("\n");
        buf.append("Not Compared,Matched,Not Matched,Total").append("\n");
        buf.append(arrGraphComparisonStatuses[0])
                .append(",")
                .append(arrGraphComparisonStatuses[1])
                .append(",")
                .append(arrGraphComparisonStatuses[2])
                .append(",").append(totalGraphComparisons).append("\n\n");

        return buf.toString();
    }

    /**
     * The started, finished, added and analyzed notifications are synchronized because each one
     * mutates a shared message object before notifying.
     */
    public synchronized void fireExecutionFinished(int id) {
        executionFinishedMessage.setWorkID(id);
        executionFinishedMessage.setComparisonResult(this.getExecutableSetAdapterList().get(id));
        this.setChanged();
        notifyObservers(executionFinishedMessage);
    }

    public synchronized void fireExecutionStarted(int id) {
        executionStartedMessage.setWorkID(id);
        executionStartedMessage.setComparisonResult(this.getExecutableSetAdapterList().get(id));
        this.setChanged();
        notifyObservers(executionStartedMessage);
    }

	/**
	 * Uses a new message instance for this notification rather than a reused one.
	 */
	public void fireLoadingExecutionSetListStarted() {
		this.setChanged();
		notifyObservers(new LoadingExecutionSetListStartedMessage()); // do
		// single
		// notification
	}

	/**
	 * Stops any previous runner, whose thread exits after its current sleep, and starts a fresh
	 * runner with an empty dumped-set cache, so dumping begins once report execution starts.
	 */
	public void fireLoadingExecutionSetListFinished() {
		xmlDumpRunner.stopXMLDump();
		xmlDumpRunner = new XMLDumpRunner(); // init dumping of XML once start
												// executing reports
		xmlDumpRunner.start();

		this.setChanged();
		notifyObservers(new LoadingExecutionSetListFinishedMessage()); // do
		// single
		// notification
	}

    public synchronized void fireExecutionSetAdded(int id) {
        execSetAddedMessage.setWorkID(id);
        execSetAddedMessage.setComparisonResult(this.getExecutableSetAdapterList().get(id));
        this.setChanged();
        notifyObservers(execSetAddedMessage);
    }

    public synchronized void fireExecutionResultsAnalyzed(int id) {
        executionResultsAnalyzedMessage.setWorkID(id);
        executionResultsAnalyzedMessage.setComparisonResult(this.getExecutableSetAdapterList().get(id));
        this.setChanged();
        notifyObservers(executionResultsAnalyzedMessage);
    }

    /**
     * Updates only the message text; testable, value and maximum keep whatever an earlier overload
     * set.
     */
    public void fireProcessingSelectedObject(String msg) {
        processingSelectedObjectMessage.setMsg(msg);
        this.setChanged();
        notifyObservers(processingSelectedObjectMessage);
    }

    /**
     * Forwards the counters from the most recent writeXML or getXML, or zeros if neither has run.
     */
    public void fireTestComplete(int exitCode) {
        fireTestComplete(exitCode, numberOfComparisons, numberOfExecutionErrors,
                numberOfMatches, numberReportOfExecutions);
    }

    /**
     * Cleans the temporary files before notifying, so observers never see the temporary summary
     * files; this requires the configuration to be set.
     */
    public void fireTestComplete(int exitCode, int iNumberOfComparisons,
            int iNumberOfExecutionErrors, int iNumberOfMatches,
            int iNumberReportOfExecutions) {
        //clean temp xmls
        xmlDumpRunner.cleanTempXML();
        
        testCompleteMessage.setOutputDirectory(getTesterConfiguration().getExecutionSettings().getOutputDirectory());

        testCompleteMessage.getExecutionStatisticsImpl().setExitCode(exitCode);
        testCompleteMessage.getExecutionStatisticsImpl().setNumberOfComparisons(
                iNumberOfComparisons);
        testCompleteMessage.getExecutionStatisticsImpl().setNumberOfExecutionErrors(
                iNumberOfExecutionErrors);
        testCompleteMessage.getExecutionStatisticsImpl().setNumberOfMatches(
                iNumberOfMatches);
        testCompleteMessage.getExecutionStatisticsImpl().setNumberReportOfExecutions(
                iNumberReportOfExecutions);
        this.setChanged();
        notifyObservers(testCompleteMessage);
    }

    public void fireXMLCreationStart() {
        this.setChanged();
        notifyObservers(xmlCreationStartMessage);
    }

    public void fireTestExecutionStart() {
        testExecutionStartMessage.setTesterConfiguration(getTesterConfiguration());

        this.setChanged();
        notifyObservers(testExecutionStartMessage);
    }

    /**
     * Sets exit code 5 on the abort statistics. Because it sends an ExecutionAbortedMessage, the
     * notification is delivered even after setAborted(true).
     */
    public void fireExecutionAborted() {
        executionAbortedMessage.setOutputDirectory(getTesterConfiguration().getExecutionSettings().getOutputDirectory());
        executionAbortedMessage.getExecutionStatisticsImpl().setExitCode(5);
        this.setChanged();
        notifyObservers(executionAbortedMessage);
    }

    public void fireExecutionPaused() {
        this.setChanged();
        notifyObservers(executionPausedMessage);
    }

    public void fireExecutionResumed() {
        this.setChanged();
        notifyObservers(executionResumedMessage);
    }

    /**
     * Resets the progress to value 0 of maximum 1 along with the message and testable.
     */
    public void fireProcessingSelectedObject(String msg, Testable testable) {
        processingSelectedObjectMessage.setMsg(msg);
        processingSelectedObjectMessage.setTestable(testable);
        processingSelectedObjectMessage.setValue(0);
        processingSelectedObjectMessage.setMaximum(1);
        this.setChanged();
        notifyObservers(processingSelectedObjectMessage);
    }
    /**
     * Reuses one progress message, filling in the current position and maximum before notifying.
     */
    public void fireResultLoadedFromXML(int current, int max){
        resultLoadedFromXMLMessage.setCurrent(current);
        resultLoadedFromXMLMessage.setMax(max);
        this.setChanged();
        notifyObservers(resultLoadedFromXMLMessage);
    }
	/**
	 * Fills in every field of the shared message, including the name of the report being
	 * processed.
	 */
	public void fireProcessingSelectedObject(String msg, Testable testable,
			int value, int maximum, String processingReportName) {
		processingSelectedObjectMessage.setMsg(msg);
		processingSelectedObjectMessage.setTestable(testable);
		processingSelectedObjectMessage.setValue(value);
		processingSelectedObjectMessage.setMaximum(maximum);
		processingSelectedObjectMessage.setProcessingReportName(processingReportName);
		this.setChanged();
		notifyObservers(processingSelectedObjectMessage);
	}
    
    public void fireProcessingSelectedObjectError(String localizedErrorMessage) {
    	processingSelectedObjectErrorMessage.setLocalizedErrorMessage(localizedErrorMessage);
        this.setChanged();
        notifyObservers(processingSelectedObjectErrorMessage);
    }

    /**
     * A new message is created on each call, unlike the reused error message above.
     */
    public void fireCannotWriteToFileError() {
        this.setChanged();
        notifyObservers(new CannotWriteToFileMessage());
    }
    
    /**
     * The workID is used as an index into the comparison result list, so it must be within that
     * list's range.
     */
    public void firePromptPending(int workID, String URL, boolean isBase) {
        this.setChanged();
        notifyObservers(new PromptPendingMessage(workID, URL, this.executableSetAdapterList.get(workID), isBase));
    }
    
	public TesterConfiguration getTesterConfiguration() {
		return testerConfiguration;
	}

	public void setTesterConfiguration(TesterConfiguration testerConfiguration) {
		this.testerConfiguration = testerConfiguration;
	}

    /**
     * @return Returns the executableSetAdapterList.
     */
    public List<ComparisonResult> getExecutableSetAdapterList() {
        return executableSetAdapterList;
    }
    /**
     * @param executableSetAdapterList The executableSetAdapterList to set.
     */
    public void setExecutableSetAdapterList(List<ComparisonResult> executableSetAdapterList) {
        this.executableSetAdapterList = executableSetAdapterList;
    }
    
    //set once the tester is aborted; after that only the abort message reaches the observers
    private boolean isAborted = false;
    
    public boolean isAborted() {
		return isAborted;
	}

	/**
	 * Once true, notifyObservers discards every message except ExecutionAbortedMessage.
	 */
	public void setAborted(boolean isAborted) {
		this.isAborted = isAborted;
	}
   

	/**
	 * When aborted, non-abort messages are dropped and the changed flag set by setChanged is
	 * cleared, so it does not linger into a later notification. The no-argument notifyObservers
	 * inherited from Observable also routes through here with a null argument.
	 */
	@Override
	public void notifyObservers(Object args) {
		if(isAborted) {
			if(args instanceof ExecutionAbortedMessage) { //This is the final message to send to UI, ignore all others
				super.notifyObservers(args);
			}
			else {
				super.clearChanged();
			}
		}
		else {
			super.notifyObservers(args);
		}
	}

	/**
	 * The order matters: dumpIncrXML writes nothing once isDump is false, so stopping first would
	 * lose the final batch. It runs on the caller's thread, alongside the runner's own loop.
	 */
	public void finalizeIncrXml(){
		xmlDumpRunner.dumpIncrXML();
		xmlDumpRunner.stopXMLDump();
	}

}
