/*
 * Runs a regression test between a baseline and an optional target, each either a live project or
 * a saved baseline XML; it can also load saved results and edit object notes. start() picks a
 * RegressionProcessor, empties or creates the output folders, builds one ExecutableSet per report
 * or document in loadExecutables, then start_internal launches ProcessorThreads and blocks until
 * they finish and the summary XML is written. Each ProcessorThread claims set indexes from the
 * synchronized getNextWorkID and runs its base and target Workers in parallel WorkerThreads for
 * every performance cycle. It analyses the first cycle and saves the results to disk. The threads
 * share the model's set list and execution counter, the volatile isPausing and nPaused pair that
 * pause() and resume() use, and the folder cache that path matching fills, while prompt-pending
 * sets wait in getNextWorkID until retry, ignore or ignoreAll change them.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.analyzers.helpers.SQLNormalizer;
import com.ralrerix.MSTRTester.analyzers.helpers.SQLReplacement;
import com.ralrerix.MSTRTester.analyzers.settings.ComparisonSettings;
import com.ralrerix.MSTRTester.message.ExecutionCounterImpl;
import com.ralrerix.MSTRTester.results.common.base.ExecutableSetAdapter;
import com.ralrerix.MSTRTester.rw.RWExecutable;
import com.ralrerix.MSTRTester.rw.RWExecutableImpl;
import com.ralrerix.MSTRTester.rw.RWStaticExecutableImpl;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.MSTRTester.utils.WebObjectInfoUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.DocumentTestable;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.PromptSettings;
import com.ralrerix.matester.common.config.ReportTestable;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.config.TextInformationProvider;
import com.ralrerix.matester.common.enums.EnumComparisonStatus;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.common.execution.ExecutorManipulator;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultProjectInformationProvider;
import com.ralrerix.matester.results.graphical.components.TableSorterEx;
import com.ralrerix.tools.mainstj.MAInstException;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.utils.FormatUtils;
import com.ralrerix.web.objects.WebAnnotatable;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.WebShortcut;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One Controller drives every run for its MSTRTester. start_internal clears processorThreads and
 * mPathCacheMap and rereads isPopupLink on each run, while mNumberOfReportExecuted keeps counting
 * across start and rerun.
 */
public class Controller implements ExecutorManipulator {

    /**
     * Set by start() to a RegressionProcessor before any thread exists. Every Worker on every
     * ProcessorThread calls process on this one shared instance.
     */
    private Processor processor;
    
    private final MSTRTester mstrTester;
    /**
     * Filled by start_internal with one ProcessorThread per concurrent job. abort() walks it to
     * close worker sessions and pause() counts its live members, so it is cleared before a new run
     * adds threads.
     */
    private final List<ProcessorThread> processorThreads;
    
    /**
     * Sleep interval in milliseconds for every polling loop here: the pause waits, the
     * prompt-pending rescans and the disk-write retry in saveToFileandRemoveCache. A resume
     * therefore takes effect within about one second.
     */
    private static final int WAIT_FOR_DB_TIME = 1000;
    
    /**
     * Locale-neutral timestamp layout. convertToServerPattern writes it and ServerPatternToDate
     * reads it, both in GMT, so the two round-trip.
     */
    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Number of ProcessorThreads that have reached a pause point since the last pause() reset it
     * to zero; it is only incremented through incrementPaused.
     */
    private volatile int nPaused = 0;
    /**
     * Read in the spin loops of every ProcessorThread; true holds them at their next pause point.
     * Set by pause() and by saveToFileandRemoveCache on a write failure, and cleared only by
     * resume().
     */
    private volatile boolean isPausing = false;
    
    // Cache 
    private Map<String, WebFolder> mPathCacheMap;
    /**
     * Maps an upper-cased folder path such as "\A\B" (first path segment dropped) to the number of
     * executable sets beneath it. findObjectIDByNameAndPath counts each lookup down and, at zero,
     * drops that folder from the folder cache above, which uses the same keys and holds the root
     * under the empty key.
     */
    private Map<String, Integer> mPathItemCountMap;    

    /**
     * Static, so summary regeneration triggered by note edits is serialized across every
     * Controller in the process, not only this one.
     */
    private static final Object uniWriteLock = new Object();           // write on HD
    
    /**
     * Counts executable sets checked against the license job limit in ProcessorThread.run. It is
     * not reset between runs, so a rerun continues from the earlier total.
     */
    private int mNumberOfReportExecuted = 0;
    
    /**
     * Parses localizedDate with the locale's display format, read as wall-clock time in zone, and
     * rewrites it in SERVER_PATTERN in GMT. With zone two hours ahead of GMT, a parsed 10:30 comes
     * out as 08:30:00. Any parse or format failure returns the input unchanged instead of
     * throwing.
     */
    public static String convertToServerPattern(String localizedDate, Locale locale,TimeZone zone) {
        try {
            final DateFormat outputFormatter = new SimpleDateFormat(SERVER_PATTERN);
            outputFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Cloned so that setting the zone changes only this copy, not the formatter
            // FormatUtils hands out.
            DateFormat inputFormatter = (DateFormat) FormatUtils.getDateTimeDisplayFormat(locale).clone();
            inputFormatter.setTimeZone(zone);
            
            return outputFormatter.format(inputFormatter.parse(localizedDate));
        } catch (Exception e) {
            return localizedDate;
        }
    }
    
    /**
     * Turns a numeric object type into a label for messages: 3 and 55 map to the localized report
     * and document strings, and any other type to its digits, so 39 becomes "39".
     */
    public static String convertObjectTypeToString(int objectType) {
    	switch (objectType) {
    	case 3:
    		return LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_REPORT");
    	case 55:
    		return LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_DOCUMENT");
    	default:
    		return String.valueOf(objectType);
    	}
    }
    
    /**
     * Reverses the output side of convertToServerPattern. The text must match SERVER_PATTERN and
     * is read as GMT; otherwise a ParseException reaches the caller.
     */
    public static Date ServerPatternToDate(String IServerLocaleNeutralDate) throws ParseException{
        final DateFormat outputFormatter = new SimpleDateFormat(SERVER_PATTERN);
        outputFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return outputFormatter.parse(IServerLocaleNeutralDate);
    }
    
    /**
     * Returns null when prjInfo is not a ProjectInformationProvider, such as a
     * TextInformationProvider for a baseline file, or when creating the session throws
     * ConnectionException. Every caller must allow for null, and Worker.run passes a null session
     * straight to the processor.
     */
    public static WebIServerSession getSessionFromProjectInformationProvider(InformationProvider prjInfo) {
        WebIServerSession lSession = null;
        try {
            if (prjInfo instanceof ProjectInformationProvider) {
                lSession = ((ProjectInformationProvider) prjInfo).createNewSession();
            }
        } catch (ConnectionException e) {
            // do nothing
        }
        return lSession;
    }
    
    
    /**
     * Loads saved results with no progress observer; see the two-argument overload.
     */
    public static List<ComparisonResult> getBaselineComparisonResults(File file) throws IOException {
        return getBaselineComparisonResults(file, null);
    }

    /**
     * Get the BaselineComparisonResult
     * @param file
     * @param obs
     * @return
     * @throws IOException
     */
    public static List<ComparisonResult> getBaselineComparisonResults(File file, Observer obs) throws IOException {
        // The file is read whole as text only for the check below, then parsed again as DOM. The
        // text must begin exactly with the root tag named after MSTRTesterModel's class, so
        // leading whitespace or an XML declaration before it fails with IOException.
        String _xml = FileUtils.fileToString(file);
        if (!_xml.startsWith("<" + com.ralrerix.MSTRTester.MSTRTesterModel.class.getName() + ">")) {
            throw new IOException(LocalizedStrings.getString("IDS_MATESTER_INVALID_BASELINE_XML"));
        }
        try {
            List<ComparisonResult> results = new ArrayList<ComparisonResult>();
            
            Document _document = FileUtils.fileToDOM(file.getAbsolutePath());
            Element _root = _document.getDocumentElement();
            // Each element whose tag is the fully qualified ExecutableSet class name holds one
            // saved set, found at any depth below the root.
            NodeList _executableSetNodeList = _root.getElementsByTagName(com.ralrerix.MSTRTester.ExecutableSet.class.getName());
            
            // use a dummy model to construct objects
            MSTRTesterModel _dummyModel = new MSTRTesterModel();
            // The throwaway model only owns the restored sets and carries progress events; an
            // observer added here receives the fireResultLoadedFromXML calls.
            if (obs != null) {
                _dummyModel.addObserver(obs);
            }
            
            // Reports (0, 1) before the loop so an observer sees progress start even when the file
            // has no sets. Each restored set then reports (i+1, length), so three sets give (1,3),
            // (2,3) and (3,3).
            _dummyModel.fireResultLoadedFromXML(0, 1);
            int length = _executableSetNodeList.getLength();
            for (int i = 0; i < length; i++) {
                Element _executableSetElement = (Element) _executableSetNodeList.item(i);
                
                // Restores one set from its element. A malformed element throws and ends the whole
                // load through the catch below.
                ExecutableSet _newExecutableSet = ExecutableSet.restoreFromXML(_executableSetElement);
                _dummyModel.getExecutableSetList().add(_newExecutableSet);
                
                // Each returned result is an adapter holding both its restored set and the dummy
                // model, so all results from one file share that model.
                ExecutableSetAdapter _newAdapter = new ExecutableSetAdapter();
                _newAdapter.setOExecutableSet(_newExecutableSet);
                _newAdapter.setOModel(_dummyModel);
                results.add(_newAdapter);
                
                _dummyModel.fireResultLoadedFromXML(i+1, length);
            }
            return results;
        }
        catch (Exception e) {
            // Any parse or restore failure, not only I/O, is rethrown as IOException with the
            // invalid-baseline message followed by the embedded cause text.
            throw new IOException(
                    LocalizedStrings.getString("IDS_MATESTER_INVALID_BASELINE_XML") + ExceptionUtils.getEmbeddedMessage(e));
        }
    }
    
    /**
     * Constructor
     */
    public Controller(MSTRTester mstrTester) {
        // processorThreads starts empty, and processor stays null until start() sets it.
        this.mstrTester = mstrTester;
        processorThreads = new ArrayList<ProcessorThread>();
        MiscUtilities.isExcelInstalled();
    }
    
    /**
     * Prepares the output tree before a run: the output directory and one folder per configured
     * connection are emptied of the listed result extensions, or created if they do not exist. The
     * base folder gets suffix _0 and the target folder _1, named after the server for a live
     * project or "baseline" for a baseline file, so a base on server S gives S_0. A provider of
     * neither kind gives just _0.
     */
    private void createOutputFolder(){
        File fileOutputDir = mstrTester.getModel().getTesterConfiguration().getExecutionSettings().getOutputDirectory();
        
        // Only files with these extensions are deleted; other files in the folders stay.
        final String[] _extensions= new String[]{"txt", "csv", "html", "xml", "xsl", "css", "ser", "pcl", "xls"};
        DeleteFilesOrMakeDir(fileOutputDir, _extensions);
        
        // The trailing separator lets the sub-folder names be appended directly.
        String outputDir = fileOutputDir.getAbsolutePath() + System.getProperty("file.separator");  
        
        // clean up files in sub-folder
        InformationProvider infoProvider = mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider();
        // The base and target folders are prepared only for providers that are configured.
        if (infoProvider != null){
            StringBuffer sb = new StringBuffer(outputDir);
            if (infoProvider instanceof ProjectInformationProvider){
                sb.append(((ProjectInformationProvider)infoProvider).getServerName());
            }
            else if (infoProvider instanceof TextInformationProvider){
                sb.append("baseline");
            }
            sb.append("_0");
            File dir = new File(sb.toString());
            DeleteFilesOrMakeDir(dir, _extensions);
        }

        infoProvider = mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider();
        if (infoProvider != null){
            StringBuffer sb = new StringBuffer(outputDir);
            if (infoProvider instanceof ProjectInformationProvider){
                sb.append(((ProjectInformationProvider)infoProvider).getServerName());
            }
            else if (infoProvider instanceof TextInformationProvider){
                sb.append("baseline");
            }
            sb.append("_1");
            File dir = new File(sb.toString());
            DeleteFilesOrMakeDir(dir, _extensions); 
        }
        
        // The common folder, where ProcessorThread writes comparison files, is prepared only when
        // a target exists, since analysis files are written only in that case.
        if (mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider() != null) {
            String commonFolderPath = outputDir + "common";
            File dir = new File(commonFolderPath);
            DeleteFilesOrMakeDir(dir, _extensions); 
        }
   }

    /**
     * An existing folder keeps its structure and only loses files with the given extensions. A
     * folder that does not exist is created with mkdir, which creates only the last level, so its
     * parent must already exist.
     */
    private void DeleteFilesOrMakeDir(File dir, final String[] _extensions) {
        if (dir.exists()) {
            FileUtils.deleteFilesbyExtension(dir, _extensions);
        } else {
            dir.mkdir();
        }
    }
    
    /**
     * Return processor
     * @return
     */
    public Processor getProcessor() {
        return processor;
    }
    
    /**
     * Set processor
     * @param processor
     */
    public void setProcessor(Processor processor) {
        // start() replaces the processor before each full run; rerun keeps the existing one.
        this.processor = processor;
    }
    
    /**
     * Decides from the analyzer bit mask whether an object type is worth loading. Type 3 needs any
     * of bits 1, 2, 4, 8 or 0x10; type 55 needs any of 0x20, 0x40 or 0x80; every other type is
     * rejected. With mask 0x22 both types pass; with mask 0x20 alone reports are skipped.
     */
    private boolean isProcessObject(int types){
        int i = mstrTester.getModel().getTesterConfiguration().getAnalyzerTypes();
        boolean result = false;
        
        switch (types){
        case 3 :
            result = ((i & 2) ==  2);
            result = (result ||((i & 8) ==  8));
            result = (result ||((i & 4) ==  4));
            result = (result ||((i & 0x10) ==  16));
            result = (result ||((i & 1) ==  1));
            return result;
        case 55 :
            result = (((i & 0x20) ==  32));
            result = (result ||((i & 0x80) ==  128));
            result = (result ||((i & 0x40) ==  64));
            return result;
        }
        return false;
    }
    
    /**
     * Adds one report or document to execList and returns true only when it was added. reportIDs
     * keeps every ID added so far, so an object reached twice, for example through its folder and
     * through a shortcut, yields one executable. pathCacheMap is handed to
     * WebObjectInfoUtils.getCachedPath and shared across calls. Any exception is logged and the
     * object is skipped.
     */
    private boolean addExecutable(WebObjectInfo woi, List<Executable> execList, Map<String, String> pathCacheMap, HashSet<String> reportIDs) {
        boolean isAdded = false;
        
        try {
            int type = woi.getType();
            // Any type other than 3 or 55, or one whose analyzers are all off, stops here. This is
            // also where a shortcut that could not be dereferenced is dropped.
            if (!isProcessObject(type)) {
                return false;
            }
            if (type == 3) {
                woi.setFlags(2);
                woi.populate();
                // Deduplication uses the server ID, not the name or path.
                if (!reportIDs.contains(woi.getID())) {
                    ReportExecutable exe = new ReportExecutable(woi.getDisplayName(), WebObjectInfoUtils.getCachedPath(woi, pathCacheMap), woi.getID(), 
                            mstrTester.getModel().getTesterConfiguration().getLogger());
                    exe.setSubType(woi.getSubType());
                    execList.add(exe);
                    reportIDs.add(woi.getID());
                    isAdded = true;
                }
            } else if (type == 55) {
                woi.setFlags(2);
                woi.populate();
                // Only documents of subtype 14081 become RWExecutableImpl; other type 55 subtypes
                // are skipped without a message.
                if (woi.getSubType() == 14081) {
                    if (!reportIDs.contains(woi.getID())) {
                        RWExecutable exe = new com.ralrerix.MSTRTester.rw.RWExecutableImpl(woi.getDisplayName(), WebObjectInfoUtils.getCachedPath(woi, pathCacheMap), 
                                                                                                woi.getID(), mstrTester.getModel().getTesterConfiguration().getLogger());
                        exe.setSubType(woi.getSubType());
                        execList.add(exe);
                        reportIDs.add(woi.getID());
                        isAdded = true;
                    }
                }
            }
        } catch (Exception e) {
            mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getEmbeddedMessage(e));
        }
        
        return isAdded;
    }

    /**
     * Expands one selected object into executables, recursing through searches and shortcuts. A
     * folder (type 8) is searched for reports, shortcuts, documents and, with chaseSearches,
     * searches; a report or document is added directly; a shortcut is dereferenced; a stored
     * search (type 39) is run and its results handled one by one. Progress goes through
     * fireProcessingSelectedObject, and any failure is logged and reported without stopping the
     * caller.
     */
    private void generateExecutables(WebObjectInfo woi, WebIServerSession iss, List<Executable> execList, Map<String, String> pathCacheMap, HashSet<String> reportIDs, Testable testable) {
        try {
            // decide whether or not to search recursively within searches
            boolean chaseSearches = mstrTester.getModel().getTesterConfiguration().getExecutionSettings().isChaseSearches();
            
            switch(woi.getType()) {
            case 8:
                // search the folder for reports, shortcuts and documents
                WebSearch search = iss.getFactory().getObjectSource().getNewSearchObject();
                search.types().add(new Integer(3));
                search.types().add(new Integer(18));
                search.types().add(new Integer(55));
                if (chaseSearches) {
                    search.types().add(new Integer(39));
                }
                search.setSearchRoot(woi.getID());
                search.setFlags(search.getFlags() | 0x20000000);
                search.setSearchFlags(search.getSearchFlags() | 0x100);
                search.setSearchFlags(search.getSearchFlags() | 0x800);
                // Synchronous, so getResults below already holds the complete result folder.
                search.setAsync(false);
                search.submit();
                
                WebFolder f = (WebFolder) search.getResults();
                int size = f.size();
                mstrTester.getModel().fireProcessingSelectedObject("Processing selected folder...Objects 0 of " + size, testable, 0, size, "");
                for (int i = 0; i < size; i++) {
                    WebObjectInfo targetWOI = f.get(i);
                    // A shortcut is replaced by its target before addExecutable. If dereferencing
                    // fails, the shortcut itself is passed on and addExecutable rejects it by
                    // type. A shortcut to a folder is not expanded here, since addExecutable only
                    // accepts reports and documents.
                    if (targetWOI.getType() == 18) {
                        try {
                            targetWOI.populate();
                            targetWOI = ((WebShortcut)targetWOI).getTarget();
                        }
                        catch (WebObjectsException e) {
                            mstrTester.getModel().getTesterConfiguration().getLogger().error(
                                    "Cannot de-reference shortcut: " + ExceptionUtils.getEmbeddedMessage(e));
                        }
                        catch (Exception e) {
                            mstrTester.getModel().getTesterConfiguration().getLogger().error(
                                    "Cannot de-reference shortcut: " + ExceptionUtils.getEmbeddedMessage(e));
                            mstrTester.getModel().fireProcessingSelectedObjectError(ExceptionUtils.getEmbeddedMessage(e));
                        }
                    } else if (chaseSearches && targetWOI.getType() == 39) {
                        // Searches found in the folder recurse with the same execList and
                        // reportIDs, then skip the progress update and addExecutable for the
                        // search object itself.
                        generateExecutables(targetWOI, iss, execList, pathCacheMap, reportIDs, testable);
                        continue;
                    }
                    mstrTester.getModel().fireProcessingSelectedObject("Processing selected folder...Objects " + i + " of " + size, testable, i, size, targetWOI.getDisplayName());
                    addExecutable(targetWOI, execList, pathCacheMap, reportIDs);
                }
                break;
            case 3:
                mstrTester.getModel().fireProcessingSelectedObject("Processing selected report...Objects 1 of 1", testable, 1, 1, woi.getDisplayName());
                // A directly selected report is added without running any search.
                addExecutable(woi, execList, pathCacheMap, reportIDs);
                break;
            case 18:
                if (woi instanceof WebShortcut){
                    // A shortcut goes through processShortcut, which recurses into
                    // generateExecutables, so a shortcut to a folder or search is fully expanded
                    // here.
                    processShortcut((WebShortcut)woi, iss, execList, pathCacheMap, reportIDs, testable);
                } else {
                    // Only fires when assertions are enabled; otherwise a type 18 object that is
                    // not a WebShortcut is ignored.
                    assert(false);
                }                
                break;
            case 55:
                mstrTester.getModel().fireProcessingSelectedObject("Processing selected Report Writing Document...Objects 1 of 1", testable, 1, 1, woi.getDisplayName());
                addExecutable(woi, execList, pathCacheMap, reportIDs);
                break;                
            // A stored search is populated to load its definition, then run synchronously; its
            // results reuse the variables from the folder case.
            case 39 :
                search = (WebSearch) woi;
                search.populate();
                search.setAsync(false);
                search.submit();
                f = (WebFolder)search.getResults();
                size = f.size();
                mstrTester.getModel().fireProcessingSelectedObject("Processing selected search...Objects 0 of " + size, testable, 0, size, "");
                for (int i = 0; i < size; i++) {
                    WebObjectInfo targetWOI = f.get(i);
                    mstrTester.getModel().fireProcessingSelectedObject("Processing selected folder...Objects " + i + " of " + size, testable, i, size, targetWOI.getDisplayName());
                    // Shortcuts in search results are expanded through processShortcut. Everything
                    // else goes to addExecutable, so a search or folder returned by the search is
                    // dropped there by its type.
                    if (targetWOI.getType() == 18 && (targetWOI instanceof WebShortcut)){
                        processShortcut((WebShortcut)targetWOI, iss, execList, pathCacheMap, reportIDs, testable);
                    } else {
                        addExecutable(targetWOI, execList, pathCacheMap, reportIDs);
                    }
                }
                break;
            default:
                // do nothing
                break;
            }

        } catch (Exception e) {
            // A failure is both logged and raised as a processing error event, and the caller
            // moves on to its next selected object.
            mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getEmbeddedMessage(e));
            mstrTester.getModel().fireProcessingSelectedObjectError(ExceptionUtils.getEmbeddedMessage(e));
        }        
    }
    
    /**
     * Dereferences a shortcut and processes its target through generateExecutables, so the target
     * may itself be a folder, a search or another shortcut. A failure to populate or dereference
     * is logged and reported, and nothing is added.
     */
    private void processShortcut(WebShortcut woi, WebIServerSession iss, List<Executable> execList, Map<String, String> pathCacheMap, HashSet<String> reportIDs, Testable testable){
        try {
            woi.populate();
            WebObjectInfo targetWOI =  woi.getTarget();
            mstrTester.getModel().fireProcessingSelectedObject("Processing selected shortcut...Objects 1 of 1", testable, 1, 1, woi.getDisplayName());
            generateExecutables(targetWOI, iss, execList, pathCacheMap, reportIDs, testable);
        }
        catch (Exception e) {
            mstrTester.getModel().getTesterConfiguration().getLogger().error(
                    "Cannot de-reference shortcut: " + ExceptionUtils.getEmbeddedMessage(e));
            mstrTester.getModel().fireProcessingSelectedObjectError(ExceptionUtils.getEmbeddedMessage(e));
        }
    }
    
    /**
     * Load all executables. This is done before test run. 
     */
    private void loadExecutables() {
        // Builds the model's executable set list for a run. The base list comes either from a live
        // project, by expanding each selected object on one session, or from a baseline file, by
        // matching each selected GUID to a saved element and reusing its stored result. Each set
        // then gets a target executable and result from the target project or target baseline. IDs
        // 1..n are assigned in list order, and the counters start with n pending.
        WebIServerSession targetISS = null;

        MSTRTesterModel model = mstrTester.getModel();
        TesterConfiguration testerConfig = model.getTesterConfiguration();

        model.fireTestExecutionStart();
        
        List<Testable> selectedObjectsList = testerConfig.getTestables();
        
        Calendar _cal = Calendar.getInstance();
        String sDate_Format_Log = "MM/dd/yyyy HH:mm";
    	SimpleDateFormat _sdf = new SimpleDateFormat(sDate_Format_Log);
        String _sDate = _sdf.format(_cal.getTime());
        
        String message;
        // Collects base executables in discovery order; after the optional path sort, this order
        // fixes each set's execution ID.
        List<Executable> execList =new ArrayList<Executable>();

        message = "==========================================";
        testerConfig.getLogger().info(message);
        message="RalreRix Tester execution started at " + _sDate;
        
        testerConfig.getLogger().info(message);

        message="Execution Mode: " + testerConfig.getExecutionMode();
        testerConfig.getLogger().info(message);
        
        testerConfig.getLogger().info("Loading objects to execute ...");
        InformationProvider baseConnection = testerConfig.getBaseInfoProvider();
        InformationProvider targetConnection = null;
        
        // reportIDs removes duplicates across all selected objects, not only within one folder.
        // _baselineResultMap holds the stored base result for each executable loaded from a
        // baseline file.
        HashSet<String> reportIDs = new HashSet<String>();
        HashMap<Executable, ExecutionResult> _baselineResultMap = new HashMap<>();
        
        // finishPuttingIntoMap starts at the load start, so with a live base the put-into-map time
        // logged below is close to zero.
        Date startLoadingDate = new Date();
        Date finishPuttingIntoMap = new Date();
        
        if (baseConnection instanceof ProjectInformationProvider){
            ProjectInformationProvider bPrjInfo = (ProjectInformationProvider) baseConnection;
            Map<String, String> pathCacheMap = new HashMap<String, String>();
            // One session serves every selected object. It is null if the connection fails, and
            // then each lookup below throws and is logged per object.
            WebIServerSession iss = Controller.getSessionFromProjectInformationProvider(bPrjInfo);
            Iterator<Testable> it = selectedObjectsList.iterator();
            while (it.hasNext()) {
                // Abort is checked before each object; returning here skips the rest of loading,
                // including the set-list and counter updates below.
                if(model.isAborted())
                {
                    execList = new ArrayList<Executable>();
                    testerConfig.getLogger().info("Aborting Backend Execution during processing selected objects");
                    return;
                }
                Testable node = it.next();
                mstrTester.getModel().fireProcessingSelectedObject("Processing selected object \"" + node.getName() + "\"", node);
                
                // instancing a new woi from web intelligence server
                try{
                    // The object is fetched by the GUID and type stored in the selection, then
                    // expanded.
                    WebObjectInfo woi = iss.getFactory().getObjectSource().getObject(node.getGUID(), node.getType());
                    generateExecutables(woi, iss, execList, pathCacheMap, reportIDs, node);
                }
                catch (Exception e) {
                    testerConfig.getLogger().error(ExceptionUtils.getEmbeddedMessage(e));
                    mstrTester.getModel().fireProcessingSelectedObjectError(ExceptionUtils.getEmbeddedMessage(e));
                }
            }
            
            // close session in baseline
            if(iss != null)
            {
                try{
                    testerConfig.getLogger().debug("closing Intelligence Server session to base system " + iss.getServerName());
                    iss.closeSession();
                }
                catch (Exception e)
                {
                    testerConfig.getLogger().error("Error close Intelligence Server session to target system " + iss.getServerName() + "\n" + ExceptionUtils.getEmbeddedMessage(e));
                }
            }
        }
        else if (baseConnection instanceof TextInformationProvider){
            // Baseline-file base: nothing runs for the base side; its executables and results come
            // from the saved XML.
            TextInformationProvider textInfoProvider = (TextInformationProvider) baseConnection;
            // File names stored in the baseline XML are relative to the folder that holds the
            // baseline file.
            String _sBaselineFolderPath = textInfoProvider.getFile().getParent() + System.getProperty("file.separator");
            // Keyed by object ID, so each selected GUID is found without rescanning the DOM.
            Map<String, Element> _cachedElementMap = createElementMap(textInfoProvider);
            
            finishPuttingIntoMap = new Date();
            
            // Match baseline report
            Iterator<Testable> it = selectedObjectsList.iterator();
            while (it.hasNext()) {
                if(model.isAborted())
                {
                    execList = new ArrayList<Executable>();
                    testerConfig.getLogger().info("Aborting Backend Execution during loading baseline");
                    return;
                }
                Testable node = it.next();
                
                // Selected objects whose type the analyzers do not cover are skipped, as
                // addExecutable does for a live base.
                if (! isProcessObject(node.getType())){
                    continue;
                }
                // Progress uses the position in the full selection, so skipped objects still
                // advance the count.
                int value = selectedObjectsList.indexOf(node);
                int max = selectedObjectsList.size();
                mstrTester.getModel().fireProcessingSelectedObject("Processing selected baseline \"" + node.getName() + "\"", node, value, max,node.getName());
                
                // A selected object that the baseline file lacks produces no set and no error.
                Element _currentElement = _cachedElementMap.get(node.getGUID());                
                if (_currentElement != null){
                    // Non-report testables are cast to DocumentTestable for their subtype, so
                    // every selected object reaching here must be one of the two kinds.
                    Executable exe = createExecutable(_currentElement, _sBaselineFolderPath, node.getName(), node.getPath(), 
                            node.getGUID(), node.getType(), node instanceof ReportTestable ? ((ReportTestable)node).getReportType() : ((DocumentTestable)node).getSubType());
                    ExecutionResult _baseResult = createExecutionResult(_currentElement);
                    
                    execList.add(exe); 
                    // The stored result is remembered per executable, so the set-building loop
                    // reuses it instead of creating a RUNNABLE one.
                    _baselineResultMap.put(exe, _baseResult);
                }
            }
        }
        
        Date finishProcessingDOMDate = new Date();
        
        // Log timing
        testerConfig.getLogger().debug("Processing DOM - put into map: " + Double.toString((finishPuttingIntoMap.getTime() - startLoadingDate.getTime()) / 1000.0) + " seconds");
        testerConfig.getLogger().debug("Processing DOM - find in map: " + Double.toString((finishProcessingDOMDate.getTime() - finishPuttingIntoMap.getTime()) / 1000.0) + " seconds");
        
        if (testerConfig.getTargetInfoProvider() != null && testerConfig.getTargetInfoProvider() instanceof ProjectInformationProvider){
            ProjectInformationProvider targetPrjInfoProvider = (ProjectInformationProvider) testerConfig.getTargetInfoProvider();
            
            testerConfig.getLogger().debug("Creating Web Intelligence Server session for target system " + targetPrjInfoProvider.getServerName());
            try {
                // This session is opened only to see whether the target is reachable. Target
                // executables are built below only when it is non-null, and it is closed after the
                // loop. getSessionFromProjectInformationProvider already returns null on
                // ConnectionException, so this catch handles only other failures.
                targetISS = Controller.getSessionFromProjectInformationProvider(testerConfig.getTargetInfoProvider());
            }catch (Exception e)
            {
                testerConfig.getLogger().error("Error connecting to target system " + targetPrjInfoProvider.getServerName());
            }

        }
        
        // Clear executable sets from previous execution
        model.fireLoadingExecutionSetListStarted();        
        List<ExecutableSet> execSetList = model.getExecutableSetList();
        // Cleared in place, keeping the same list object the model returns.
        execSetList.removeAll(execSetList);
        int size = execList.size();
        
        // Sort for mapping search
        if (testerConfig.getExecutionSettings().getObjMatchType() == 1) {
            // With match type 1, target objects are looked up by path, so sets are sorted by path
            // ignoring case. Execution IDs, analysis file names and the order in which threads
            // claim sets then follow folder order.
            Comparator<Object> _pathComparator = new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    if (o1 instanceof Executable && o2 instanceof Executable){
                        Executable s1 = (Executable) o1;
                        Executable s2 = (Executable) o2;                
                        return s1.getPath().compareToIgnoreCase(s2.getPath());
                    }
                    
                    // Fallback for elements that are not Executables, which execList never holds
                    // here.
                    return o1.hashCode() - o2.hashCode();
                }
            };
            Collections.sort(execList, _pathComparator);
        }
        
        // Stays empty unless the target is a baseline file.
        Map<String, Element> elementMap = new HashMap<String, Element>();
        String targetFolderPath = "";
        
        targetConnection = testerConfig.getTargetInfoProvider();
        if (targetConnection instanceof TextInformationProvider){
            TextInformationProvider textInfoProvider = (TextInformationProvider) targetConnection;
            targetFolderPath = textInfoProvider.getFile().getParent() + System.getProperty("file.separator");
            // Path matching keys the target baseline by upper-cased path without its first
            // segment; otherwise it is keyed by object ID.
            if (mstrTester.getModel().getTesterConfiguration().getExecutionSettings().getObjMatchType() == 1){
                elementMap = createElementMap(textInfoProvider, true);
            }
            else {
                elementMap = createElementMap(textInfoProvider);
            }
        }        
        
        
        // pre-load elements
        for (int i = 0 ; i < size; i++) {
            Executable baseExe = execList.get(i);
            // Execution IDs start at 1 and follow list order; generateAnalysisFilename takes their
            // base-10 digit count.
            baseExe.setExecID(i+1);
            
            Map<InformationProvider, ExecutionResult> resultMap = new HashMap<InformationProvider, ExecutionResult>();   
            int performanceCycles = 0;
            if (baseExe instanceof ReportExecutable || baseExe instanceof StaticReportExecutable)
            {
                // Cycle counts come from the performance options: index 0 for reports and index 1
                // for documents. An executable of neither class keeps 0.
                performanceCycles = mstrTester.getModel().getTesterConfiguration().getPerformanceOptions()[0];
            }
            else if (baseExe instanceof RWExecutableImpl|| baseExe instanceof RWStaticExecutableImpl)
            {
                performanceCycles = mstrTester.getModel().getTesterConfiguration().getPerformanceOptions()[1];
            }
            
            // A baseline-file base reuses its stored result; a live base starts with a new
            // RUNNABLE result built with the cycle count.
            if (_baselineResultMap.containsKey(baseExe)){
                resultMap.put(baseConnection, _baselineResultMap.get(baseExe));
            }
            else{
                ExecutionResult execResult = new StoredExecutionResult(performanceCycles);
                execResult.setExecStatus(EnumExecutionStatus.RUNNABLE);
                resultMap.put(baseConnection, execResult); 
            }
            
            // The base executable stays first in the set. A target executable, if any, is inserted
            // at index 1, the index ProcessorThread uses for its second worker.
            ExecutableSet execSet = new ExecutableSet(baseExe, resultMap, this.mstrTester); 
            
            if (targetConnection instanceof ProjectInformationProvider){
                ExecutionResult execTargetResult = new StoredExecutionResult(performanceCycles);
                execTargetResult.setExecStatus(EnumExecutionStatus.RUNNABLE);
                
                // Without a reachable target session, no target executable or result is added, and
                // the set keeps only its base side.
                if (targetISS != null )
                {
                    try{
                        Executable targetExe;
                        // The target copy keeps the base name, path and ID. With path matching,
                        // findObjectIDByNameAndPath later replaces its ID and path with values
                        // from the target server.
                        if (baseExe.getType() == 3)
                            targetExe = new ReportExecutable(baseExe.getName(), baseExe.getPath(), baseExe.getID(), mstrTester.getModel().getTesterConfiguration().getLogger());  
                        else
                            targetExe = new RWExecutableImpl(baseExe.getName(), baseExe.getPath(), baseExe.getID(), mstrTester.getModel().getTesterConfiguration().getLogger());
                            
                        execSet.getExecutables().add(1,targetExe); 
                        
                        targetExe.setSubType(baseExe.getSubType());
                        targetExe.setExecID(i+1);
                        
                        // The result is keyed by the target provider so the second worker finds it
                        // through its own provider.
                        resultMap.put(mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider(), execTargetResult);
                        
                        testerConfig.getLogger().debug("Loaded object ID: " + baseExe.getID() + " for " + targetISS.getServerName());
                    }catch (Exception e)
                    {
                        testerConfig.getLogger().error("Error getting information from target Intelligence Server " + targetISS.getServerName() + " for report " + baseExe.getName() + ".");
                    }
                }
            }
            else if (targetConnection instanceof TextInformationProvider){
                // A baseline-file target is matched to its base set either by path or by ID.
                String baseID = baseExe.getID();
                Element _currentElement;
                if (mstrTester.getModel().getTesterConfiguration().getExecutionSettings().getObjMatchType() == 1){
                    String _basePath = baseExe.getPath();
                    // Drops everything up to the first backslash and upper-cases the rest,
                    // matching the keys of the path-keyed createElementMap: "Proj\Sales\Rpt"
                    // becomes "SALES\RPT".
                    _basePath = _basePath.substring(_basePath.indexOf('\\')+1);
                    _currentElement = elementMap.get(_basePath.toUpperCase());
                }else{
                    _currentElement = elementMap.get(baseID);
                }
                
                ExecutionResult execTargetResult = null;
                // createExecutable is called even when no element matched. The name, path and ID
                // passed here are the base values.
                Executable targetExe = createExecutable(_currentElement, targetFolderPath, baseExe.getName(), 
                        baseExe.getPath(), baseExe.getID(), baseExe.getType(), baseExe.getSubType());
                targetExe.setExecID(i+1);
                execSet.getExecutables().add(1,targetExe); 
                
                // A matched element supplies the stored target result and replaces the name, path
                // and ID with the target's own values.
                if (_currentElement != null){
                    execTargetResult = createExecutionResult(_currentElement);
                    targetExe.setName(MiscUtilities.nodeValue(_currentElement,"name"));
                    targetExe.setPath(MiscUtilities.nodeValue(_currentElement,"Path"));
                    targetExe.setId(MiscUtilities.nodeValue(_currentElement,"ID"));
                    testerConfig.getLogger().debug("Loaded object" + targetExe.getName() + " ID: " + targetExe.getID() + " from target baseline.");
                }
                else{
                    message = "Target baseline does not contain report / document " + baseExe.getName() + ".";
                    testerConfig.getLogger().error(message);
                    
                    // A target object that the baseline lacks becomes an ERROR result whose
                    // detailed status carries the message.
                    execTargetResult = new StoredExecutionResult();
                    execTargetResult.setExecStatus(EnumExecutionStatus.ERROR);
                    execTargetResult.detailedExecStatus = execTargetResult.detailedExecStatus + message;
                }
                resultMap.put(targetConnection, execTargetResult);
            }            
            
            execSetList.add(execSet);
            // The adapter refers to the set by index i, which must equal the set's position in
            // execSetList.
            model.getExecutableSetAdapterList().add(new ExecutableSetAdapter(model, i));
            model.fireExecutionSetAdded(i);
        }

        Date finishAllDate = new Date();
        
        // close sessions from target system
        if (targetISS != null)
        {
            try{
                testerConfig.getLogger().debug("closing Intelligence Server session to target system " + targetISS.getServerName());
                // The session used for the availability check is closed once all sets are built;
                // ProcessorThreads open their own sessions.
                targetISS.closeSession(); 
            }
            catch (Exception e)
            {
                testerConfig.getLogger().error("Error close Intelligence Server session to target system " + targetISS.getServerName() + "\n" + e.getMessage());
            }
        }
        
        testerConfig.getLogger().info(size+" objects loaded.");
        // Every set starts as pending. getNextWorkID moves each set to running, and
        // ProcessorThread then moves it to complete or error.
        model.getExecutionCounter().setTotalTest(size);
        model.getExecutionCounter().setPending(size);
        model.fireLoadingExecutionSetListFinished();
        
        // debug time code
        model.getTesterConfiguration().getLogger().debug("Processing Executables: " + Double.toString((finishAllDate.getTime() - finishProcessingDOMDate.getTime()) / 1000.0) + "seconds");

        // Requests garbage collection on a separate thread once loading is done, without blocking
        // the caller.
        Thread lGCThread = new Thread(){
            public void run() {
                System.gc();
            }
        };
        lGCThread.start();      
    }

    /**
     * Parses the baseline file and keys each saved set element by its ID value. A later element
     * with the same ID replaces an earlier one, and a parse failure is logged and yields an empty
     * map.
     */
    private Map<String, Element> createElementMap(TextInformationProvider textInfoProvider){
        Map<String, Element> elementMap = new HashMap<String, Element>();
        
        File f = textInfoProvider.getFile();
        Element rootElement = null;
        try {
            rootElement = FileUtils.fileToDOM(f.getAbsolutePath()).getDocumentElement();
        } catch (Exception e) {
            mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getStackTrace(e));
        }
        
        if (rootElement != null){
            NodeList _execSetList = rootElement.getElementsByTagName(com.ralrerix.MSTRTester.ExecutableSet.class.getName());
            int length = _execSetList.getLength();
            for (int i = 0; i < length; i++) {
                Element _currentElement = (Element) _execSetList.item(i);
                String ID = MiscUtilities.nodeValue(_currentElement, "ID");
                elementMap.put(ID, _currentElement);
            }
        }
        return elementMap;
    }
    
    
    /**
     * Path-keyed variant: each saved set is keyed by its upper-cased Path, and with
     * isIgnoreProjectName everything up to and including the first backslash is removed.
     * "PROJ\A\RPT" becomes "A\RPT"; a path with no backslash gives indexOf -1, so the whole path
     * is kept. Later duplicates overwrite earlier ones.
     */
    private Map<String, Element> createElementMap(TextInformationProvider textInfoProvider, boolean isIgnoreProjectName){
        Map<String, Element> _pathIDMap = new HashMap<String, Element>();
        
        File f = textInfoProvider.getFile();
        Element rootElement = null;
        try {
            rootElement = FileUtils.fileToDOM(f.getAbsolutePath()).getDocumentElement();
        } catch (Exception e) {
            mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getStackTrace(e));
        }
        
        if (rootElement != null){
            NodeList _execSetList = rootElement.getElementsByTagName(com.ralrerix.MSTRTester.ExecutableSet.class.getName());
            int length = _execSetList.getLength();
            for (int i = 0; i < length; i++) {
                Element _currentElement = (Element) _execSetList.item(i);
                String _path = MiscUtilities.nodeValue(_currentElement, "Path").toUpperCase();
                if (isIgnoreProjectName){
                    _path = _path.substring(_path.indexOf('\\')+1);
                }
                
                _pathIDMap.put(_path, _currentElement);
            }
        }
        return _pathIDMap;
    }    
    
    /**
     * Builds a static executable that replays saved output. Each stored file name is made absolute
     * by prefixing parentFolder. Type 3 yields StaticReportExecutable, type 55 yields
     * RWStaticExecutableImpl, and any other type returns null.
     */
    private Executable createExecutable(Element e,  String parentFolder,
            String name, String path, String GUID, int type, int subType) {
                String SQLBaselinePath = MiscUtilities.nodeValue(e, "SQL_File");
                // Only non-empty names are joined: "sql1.txt" under parent "/base/" becomes
                // "/base/sql1.txt", while an empty entry stays empty.
                if (SQLBaselinePath.length()>0)
                {
                    SQLBaselinePath = parentFolder + SQLBaselinePath;
                }
                String dataBaselinePath = MiscUtilities.nodeValue(e, "DATA_File");
                if (dataBaselinePath.length()>0)
                {
                    dataBaselinePath = parentFolder + dataBaselinePath;
                }
                String graphBaselinePath = MiscUtilities.nodeValue(e, "Graph_File");
                if (graphBaselinePath.length()>0)
                {
                    graphBaselinePath = parentFolder + graphBaselinePath;
                }
                String gridDataBaselinePath = MiscUtilities.nodeValue(e, "Grid_DATA_File");
                if (gridDataBaselinePath.length()>0)
                {
                    gridDataBaselinePath = parentFolder + gridDataBaselinePath;
                }
                String _sExcelImagesBaselinePath = MiscUtilities.nodeValue(e, "Excel_Image");
                if (_sExcelImagesBaselinePath.length() > 0) {
                    _sExcelImagesBaselinePath = parentFolder + _sExcelImagesBaselinePath;
                }
                String _sPDFImagesBaselinePath = MiscUtilities.nodeValue(e, "Pdf_Image");
                if (_sPDFImagesBaselinePath.length() > 0) {
                    _sPDFImagesBaselinePath = parentFolder + _sPDFImagesBaselinePath;
                }
                String _sExcelFilePath = MiscUtilities.nodeValue(e, "Excel_File");
                if (_sExcelFilePath.length() > 0) {
                    _sExcelFilePath  = parentFolder + _sExcelFilePath;
                }
                String _sPDFFilePath = MiscUtilities.nodeValue(e, "Pdf_File");
                if (_sPDFFilePath.length() > 0) {
                    _sPDFFilePath  = parentFolder + _sPDFFilePath;
                }
                String _sNoteBaselinePath = MiscUtilities.nodeValue(e, "Note_File");
                if (_sNoteBaselinePath.length() > 0) {
                    _sNoteBaselinePath  = parentFolder + _sNoteBaselinePath;
                }
                String lExcelLinkGraphPath = MiscUtilities.nodeValue(e, "Excel_Link_Graph");
                // Same rule, checked with StringUtils.isNotEmpty instead of length.
                if (StringUtils.isNotEmpty(lExcelLinkGraphPath)) {
                	lExcelLinkGraphPath = parentFolder + lExcelLinkGraphPath;
                }
                String creationTIme = MiscUtilities.nodeValue(e, "Creation_Time");
                String modificationTime = MiscUtilities.nodeValue(e, "Modification_Time");
                String desc= MiscUtilities.nodeValue(e, "desc");
                int sourceTableType=-1;
                try {
                    // SourceTableType stays -1 when the entry is absent or not a number.
                    sourceTableType = Integer.parseInt(MiscUtilities.nodeValue(e, "SourceTableType"));
                }catch (Exception exception) {
                   
                }
                Executable exe=null;
                switch (type) {
                case 3:
                    exe =  new StaticReportExecutable(name, path, GUID,
                            SQLBaselinePath, dataBaselinePath, gridDataBaselinePath, graphBaselinePath, _sExcelImagesBaselinePath, 
                            _sPDFImagesBaselinePath,_sExcelFilePath,_sPDFFilePath,_sNoteBaselinePath,lExcelLinkGraphPath,
                            mstrTester.getModel().getTesterConfiguration().getLogger(),sourceTableType);
                    break;
                 //Report Writing/ Document
                case 55 : 
                    
                    // Documents take only the image, exported-file and note paths.
                    exe= new RWStaticExecutableImpl(name, path, GUID, 
                            _sExcelImagesBaselinePath, _sPDFImagesBaselinePath,_sExcelFilePath,_sPDFFilePath,_sNoteBaselinePath,
                            mstrTester.getModel().getTesterConfiguration().getLogger());
                    
                    
                    break;
                default:
                    return null;
                }
                
                // The metadata read from the element is applied after construction, for either
                // kind.
                exe.setType(type);
                exe.setSubType(subType);
                exe.setCreationTime(creationTIme);
                exe.setModificationTime(modificationTime);
                exe.setDesc(desc);
                return exe;
    }

    /**
     * Rebuilds a stored ExecutionResult from a saved set element. The numeric Execution_Status_VAL
     * is tried first. If it is absent or not a number, the text Execution_Status is mapped by
     * description; unknown text becomes ERROR, and an element with neither throws to the caller.
     */
    private ExecutionResult createExecutionResult(Element e) {
        final String detailedStatus = MiscUtilities.nodeValue(e, "Detailed_Execution_Status");
        String prevDetailedStatus = MiscUtilities.nodeValue(e, "Prev_Detailed_Execution_Status");
        // Ensures a newline between the earlier status history and the current detailed status:
        // "A" and "B" combine to "A\nB", and an "A\n" is not given a second newline.
        if (!prevDetailedStatus.endsWith("\n")){
            prevDetailedStatus = prevDetailedStatus + "\n";
        }

        // Default before parsing; either branch below overwrites it.
        EnumExecutionStatus executionStatus = EnumExecutionStatus.RUNNABLE;
        NodeList nodes;
        try {
            nodes = e.getElementsByTagName("Execution_Status_VAL");
            String statusValue = nodes.item(0).getChildNodes().item(0).getNodeValue();
            executionStatus = EnumExecutionStatus.getStatusByType(Integer.parseInt(statusValue));
        }
        catch (Exception ex) {
            nodes = e.getElementsByTagName("Execution_Status");
            String statusValue = nodes.item(0).getChildNodes().item(0).getNodeValue();
            executionStatus = EnumExecutionStatus.getEnumExecutionStatusByDesc(statusValue);
            executionStatus = executionStatus == null ? EnumExecutionStatus.ERROR : executionStatus;
        }

        final ExecutionResult result = new StoredExecutionResult();
        // Both saved statuses become this result's previous detailed status.
        result.setPrevDetailedExecStatus(prevDetailedStatus + detailedStatus);

        final int[] performanceOptions = mstrTester.getModel().getTesterConfiguration().getPerformanceOptions();
        // Type is required: an absent or non-numeric Type element throws here.
        int objectType = Integer.parseInt(e.getElementsByTagName("Type").item(0).getChildNodes().item(0).getNodeValue());

        // Timings are loaded only when the current configuration asks for performance cycles for
        // this object's type.
        if ((objectType == 3 && performanceOptions[0] > 0) || (objectType == 55 && performanceOptions[1] > 0)) {
            long[][] executionTime = null;
            // Saved timings are Start_Time and Execution_Time pairs read by position. A pair that
            // cannot be read, for example when there are fewer Execution_Time than Start_Time
            // entries, becomes 0 and 0.
            if (e.getElementsByTagName("PerformanceNumbers").item(0) != null) {
                NodeList startNodes = e.getElementsByTagName("Start_Time");
                NodeList timeNodes = e.getElementsByTagName("Execution_Time");
                int performanceCycles = startNodes.getLength();
                executionTime = new long[performanceCycles][2];
                for (int i = 0; i < performanceCycles; i++) {
                    try {
                        executionTime[i][0] = Long.parseLong(startNodes.item(i).getChildNodes().item(0).getNodeValue());
                        executionTime[i][1] = Long.parseLong(timeNodes.item(i).getChildNodes().item(0).getNodeValue());
                    }
                    catch (Exception ex) {
                        executionTime[i][0] = executionTime[i][1] = 0;
                    }
                }
            }
            else {
                // Without saved numbers, a single row of -1, -1 records that no timing exists.
                executionTime = new long[1][2];
                executionTime[0][0] = -1;
                executionTime[0][1] = -1;
            }
            result.setExecutionTime(executionTime);
        }

        // Row and column counts stay -1 when absent or not numeric.
        int _dataRowsGenerated = -1;
        int _dataColsGenerated = -1;
        try {
            _dataRowsGenerated = Integer.parseInt(MiscUtilities.nodeValue(e, "Rows_Generated"));
        }
        catch (Exception ex) {
        }
        result.setDataRowsGenerated(_dataRowsGenerated);
        try {
            _dataColsGenerated = Integer.parseInt(MiscUtilities.nodeValue(e, "Cols_Generated"));
        }
        catch (Exception ex) {
        }
        result.setDataColsGenerated(_dataColsGenerated);
        result.setExecStatus(executionStatus);
        return result;
    }    
    
    /**
     * Create a map that contains the count 
     * @return
     */
    private Map<String, Integer> createPathItemCountMap(){
        // Counts, for every folder path prefix, how many executable sets lie under it, so
        // findObjectIDByNameAndPath can release cached folders. The first path segment is skipped
        // and the last is the object itself, so "PROJ\A\B\RPT" adds one to "\A" and one to "\A\B".
        // A path with no folder between project and object adds nothing.
        Map<String, Integer> _result = Collections.synchronizedMap(new HashMap<String, Integer>());  
        List<ExecutableSet> _exeSetList = mstrTester.getModel().getExecutableSetList();
        
        // loop through all objects
        Iterator<ExecutableSet> it = _exeSetList.iterator();
        while (it.hasNext()){
            ExecutableSet _execSet = it.next();
            
            // get path for single object
            StringTokenizer _st = new StringTokenizer(_execSet.getExecutable().getPath().toUpperCase(), "\\");            
            if (_st.hasMoreTokens()){
                _st.nextToken();               // skip first node            
            }
            StringBuffer _sb = new StringBuffer();
            
            // put all path into SB
            while (_st.hasMoreTokens()){
                String _currentNode = _st.nextToken();
                // A token is counted only when another token follows it, which leaves the object
                // name out.
                if (_st.hasMoreTokens()){
                    _sb.append("\\" + _currentNode);
                    String _path = _sb.toString();
                    
                    // get the value from the path-itemcount-map
                    Object _obj = _result.get(_path); 
                    if (_obj == null){
                        _result.put(_path, new Integer(1));
                    }
                    else{
                        _result.put(_path, new Integer(((Integer)_obj).intValue()+1));
                    }
                }
            }
        }
        return _result;
    }
    
    /**
     * Runs all RUNNABLE sets on worker threads and blocks until every one ends; both start() and
     * rerun() use it. It clears per-run state, starts min(max concurrent jobs, set count)
     * ProcessorThreads and joins them. It then writes the summary XML unless the run was aborted.
     */
    private void start_internal()
	{
	    MSTRTesterModel model = mstrTester.getModel();
	    TesterConfiguration testerConfig = model.getTesterConfiguration();
	    
	    processorThreads.clear();
	    // Nulling the folder cache makes the first path lookup of this run rebuild it from the
	    // server root.
	    mPathCacheMap = null;
	    
	    int numThreads = testerConfig.getExecutionSettings().getMaxConcurrentJobs();
	    
	    // An abort during loading stops here before any thread is created. This method does not
	    // clear the model's aborted flag, so a later rerun also stops here while the flag is set.
	    if(model.isAborted())
	    {
	        testerConfig.getLogger().info("Aborting Backend Execution - skip starting thread");
	        mstrTester.getModel().fireExecutionAborted();
	        return;
	    }
	    
        TesterConfiguration config = model.getTesterConfiguration();
        // Read once per run; ignoreAll can clear it while the run is in progress.
        isPopupLink = config.getExecutionSettings().getPromptSettings().isPopupLink();
        
        // The item-count map is built only when targets are matched by path and the mode compares
        // against a project.
        if (config.getExecutionSettings().getObjMatchType() == 1 && 
                (model.getTesterConfiguration().getExecutionMode() ==  EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST ||
                 model.getTesterConfiguration().getExecutionMode() ==  EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST)){
            mPathItemCountMap = createPathItemCountMap();
        }
	    
	    // Never more threads than sets: with 3 sets and 8 jobs, only 3 threads start.
	    for (int i = 0; i < numThreads && i < mstrTester.getModel().getExecutableSetList().size(); i++)
	    {
	        processorThreads.add(new ProcessorThread());
	    }
	    
	    // Supplementary files are written before any thread starts writing results.
	    model.writeSupplementaryFiles();
	    
	    Iterator<ProcessorThread> it = processorThreads.iterator();
	    
	    while(it.hasNext())
	    {
	        // All threads start before any join, so they run concurrently.
	        it.next().start();
	    }
	    
        it = processorThreads.iterator();
	    while(it.hasNext())
	    {
	        try
	        {
	            // Joins every thread in turn; an interruption is logged and the loop goes on to
	            // the next thread.
	            it.next().join();
	        }
	        catch (InterruptedException e)
	        {
                mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getStackTrace(e));  
	        }
	    }
	    
	    // Abort is checked again after all threads finish; an aborted run writes no summary XML.
	    if(model.isAborted())
	    {
	        testerConfig.getLogger().info("Aborting Backend Execution - skip xml creation");
	        mstrTester.getModel().fireExecutionAborted();	        
	    }
	    else
	    {
	        model.fireXMLCreationStart();
	        model.getTesterConfiguration().getLogger().info("Start generating XMLs...");
	        // The value generateSummaryXML returns becomes the exit code passed to
	        // fireTestComplete.
	        int exitCode = model.generateSummaryXML();
	        testerConfig.getLogger().info("Test completed.");
	        model.fireTestComplete(exitCode);
	    }
	    
	    Thread lGCThread = new Thread(){
	        public void run() {
	            System.gc();
	        }
	    };
	    lGCThread.start();	
	}
	
    /**
     * Full run, in a fixed order: threads read the processor, write into the prepared folders and
     * claim sets that loadExecutables must already have created.
     */
    public void start() {
        setProcessor(new RegressionProcessor(mstrTester));
        createOutputFolder();
        loadExecutables();
	    start_internal();
    }
    
    /**
     * Stops a run. It throws if the run is already marked aborted; otherwise it sets the flag that
     * getNextWorkID, the loading loops and the save retry check, and closes every worker session
     * of every thread. Each close failure is logged, and any other failure, including one from
     * finalizeIncrXml, is dropped silently.
     */
    public void abort() throws IllegalStateException {
        MSTRTesterModel model = mstrTester.getModel();
        if(model.isAborted())
        {
            throw new IllegalStateException(LocalizedStrings.getString("IDS_MATESTER_ABORTING"));
        }
        else
        {
            try
            {
                // Setting the flag first stops threads from claiming new sets while their sessions
                // are being closed.
                model.setAborted(true);
                Iterator<ProcessorThread> it = processorThreads.iterator();
                Iterator<Worker> itw = null;
                
                while(it.hasNext())
                {
                    ProcessorThread pt = it.next();
                    itw = pt.workerList.iterator();
                    
                    while(itw.hasNext())
                    {
                        try
                        {
                            // A worker with no session throws here and is logged like any other
                            // close failure.
                            itw.next().session.closeSession();
                        }
                        catch(Exception e)
                        {
                            model.getTesterConfiguration().getLogger().error("Cannot close session while aborting " + e.getMessage());
                        }
                    }
                }
                // finalize incremental xml
                model.finalizeIncrXml();
            }
            catch(Exception e){}
        }
    }

    /**
     * Held for the whole of pause(), so concurrent pause() calls run one at a time.
     */
    private Object uniPauseLock = new Object();    // synchronizes pause
    /**
     * Guards nPaused: ++ on a volatile int is a separate read and write, and several threads
     * increment it.
     */
    private final Object pauseCountLock = new Object();

    private void incrementPaused() {
        synchronized (pauseCountLock) {
            nPaused++;
        }
    }

    /**
     * Threads that have already finished are not counted, so pause() does not wait for them.
     */
    private int countLiveProcessorThreads() {
        int n = 0;
        for (ProcessorThread pt : processorThreads) {
            if (pt.isAlive()) {
                n++;
            }
        }
        return n;
    }
    /**
     * Holds every ProcessorThread at its next pause point and returns only after all live threads
     * have stopped, then fires the paused event. Throws IllegalStateException when no set is
     * RUNNABLE or RUNNING, or when a pause is already in effect.
     */
    public void pause() throws IllegalStateException
    {
        synchronized (uniPauseLock) {
            
            boolean hasRunnable = false;
            
            List<ExecutableSet> execSetList = mstrTester.getModel().getExecutableSetList();
            int size = execSetList.size();
            
            for (int i = 0 ; i < size; i++) {
                ExecutableSet execSet = execSetList.get(i);            
                Executable exe = execSet.getExecutable();
                // A set counts only when it has a base executable and is still RUNNABLE or
                // RUNNING; without one, no thread would reach a pause point.
                if (exe != null && (execSet.getExecutionStatus() == EnumExecutionStatus.RUNNABLE || execSet.getExecutionStatus() == EnumExecutionStatus.RUNNING)) {
                    hasRunnable = true;
                }
            }
            
            // avoid infinite busy wait
            if (!hasRunnable || isPausing){
                throw new IllegalStateException(LocalizedStrings.getString("IDS_MATESTER_PAUSING"));
            }
            
            // Reset before raising the flag, so counts left from an earlier pause cannot end this
            // wait early.
            nPaused = 0;
            isPausing = true;
            // Spins until every live ProcessorThread has bumped nPaused, which each does only at a
            // cycle boundary or after finishing an executable set. The whole wait runs inside
            // uniPauseLock, so a second pause() blocks here rather than seeing isPausing set.
            while (nPaused < countLiveProcessorThreads()) {
                try {
                    Thread.sleep(WAIT_FOR_DB_TIME);
                } catch (Exception e) {
                    
                }
            }
            // Fired while still inside uniPauseLock, after all live threads have counted
            // themselves paused.
            mstrTester.getModel().fireExecutionPaused();        
        }
        
    }
    
    
    /**
     * Clearing the flag releases every thread sleeping in a pause loop, and the write-retry loop
     * in saveToFileandRemoveCache, within one WAIT_FOR_DB_TIME.
     */
    public void resume() throws IllegalStateException {
        isPausing = false;
        mstrTester.getModel().fireExecutionResumed();
    }

    
    /**
     * Returns the index of the next set to run, or -1 when the calling thread should stop; being
     * synchronized, it never hands the same RUNNABLE set to two threads. It scans in list order,
     * marks the first RUNNABLE set RUNNING, moves one from pending to running and fires the
     * started event. If none is runnable but some are PROMPT_PENDING, it sleeps and rescans while
     * still holding the lock, so other threads wait in this method until retry, ignore or
     * ignoreAll, which are not synchronized, change those statuses.
     */
    private synchronized int getNextWorkID() {
        
        //abort testing
        if(mstrTester.getModel().isAborted())
        {
            mstrTester.getModel().getTesterConfiguration().getLogger().info("Aborting Backend Execution - skip executing remaining reports");
            return -1;
        }
        
        // Abort is checked only on entry, not on each rescan below.
        List<ExecutableSet> execSetList = mstrTester.getModel().getExecutableSetList();
        int size = execSetList.size();
        while (true)
        {
        boolean promptPendingOnly = false;
        for (int i = 0 ; i < size; i++) {
            ExecutableSet execSet = execSetList.get(i);            
            Executable exe = execSet.getExecutable();
                if (exe != null && execSet.getExecutionStatus() == EnumExecutionStatus.RUNNABLE) {
                execSet.setExecutionStatus(EnumExecutionStatus.RUNNING);
                    ExecutionCounterImpl _counter = mstrTester.getModel().getExecutionCounter();
                    // The counter is shared with every ProcessorThread, which lock on it for their
                    // updates too.
                    synchronized (_counter) {
                    _counter.setPending(_counter.getPending() - 1);
                _counter.setRunning(_counter.getRunning() + 1);
                    }
                mstrTester.getModel().fireExecutionStarted(i);
                    return i;
            }
                if (exe != null && execSet.getExecutionStatus() == EnumExecutionStatus.PROMPT_PENDING) {
                    promptPendingOnly = true;
                }
                }
                // Prompt-pending sets keep the thread alive: with no runnable set and one
                // prompt-pending set, it polls every WAIT_FOR_DB_TIME instead of returning -1.
                if (promptPendingOnly) {
            try {
                Thread.sleep(WAIT_FOR_DB_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
                    }
                else {
            // Nothing is runnable or pending, so the caller leaves its loop and closes its
            // sessions.
            return -1;
                }
            }
        }

    /**
     * Runs one side, base or target, of an executable set on one connection. Each ProcessorThread
     * owns one Worker per configured provider, each with its own session. Before each cycle the
     * thread sets the executable, result and cycle, then runs the Worker on a WorkerThread.
     */
    private class Worker { 
        private InformationProvider infoProvider;
        /**
         * Opened by ProcessorThread.init and closed when that thread's run ends; null for a
         * baseline-file provider or a failed connection.
         */
        private WebIServerSession session;
        private Executable executable;
        private ExecutionSettings execSettings;
        private ExecutionResult executionResult;
        /**
         * Analyzer bit mask passed to the processor, set from the configuration by
         * ProcessorThread.init.
         */
        private int analyzerSettings;
        /**
         * Index of the row in the result's execution-time table that this run fills.
         */
        private int performanceCycle;
        
        public Worker(InformationProvider infoProvider,WebIServerSession session){
            this.infoProvider = infoProvider;
            this.session = session;
            this.executable = null;
            this.execSettings = null;
            this.executionResult = null;
        }

        public Executable getExecutable() {
            return executable;
        }

        /**
         * Clears the path-lookup memo. ProcessorThread calls this at the start of every cycle, so
         * findObjectIDByNameAndPath runs again once per cycle.
         */
        public void setExecutable(Executable exe) {
            isChecked = false;
            this.isMatched = false;
            this.executable = exe;
        }

        public ExecutionSettings getExecutionSettings() {
            return execSettings;
        }
        /**
         * @param settings The execSettings to set.
         */
        public void setExecutionSettings(ExecutionSettings settings) {
            this.execSettings = settings;
        }      
            
        /**
         * Static executables replay saved output, so no start time is recorded for them.
         */
        private boolean isStaticExecutable() {
            return executable instanceof StaticReportExecutable || executable instanceof RWStaticExecutableImpl;
        }
        
        /**
         * Executes the current executable through the shared processor. A live executable first
         * gets its start time and a duration of -1 for this cycle. A null or alive session goes
         * straight to process; a dead one is reconnected once, and the result is ERROR if it is
         * still dead. Any exception marks the result ERROR with the exception message.
         */
        public void run() {
            Date startDate = new java.util.Date();
            if (isStaticExecutable()){
                // no nothing
            }
            else {
                // A duration of -1 marks the cycle as started but not finished; the fill-in at the
                // end of run looks for it.
                executionResult.setExecutionTime(performanceCycle, startDate.getTime(), -1);
            }
            try {
                if (session == null || session.isAlive()) {
                    processor.process(infoProvider,
                                      session,
                                      executable,
                                      execSettings,
                                      executionResult,
                                      analyzerSettings,
                                      performanceCycle);
                                      } 
                else {
                    mstrTester.getModel().getTesterConfiguration().getLogger().info("Server Session is not alive.  Try to reconnect:\n");
                    // A dead session is reconnected at most once per run call.
                    session.reconnect();
                    if (! session.isAlive()) {
                        executionResult.setExecStatus(EnumExecutionStatus.ERROR);						
                        executionResult.setDetailedExecStatus("Reconnect fail\n");
                        mstrTester.getModel().getTesterConfiguration().getLogger().info("Reconnect fail\n");
                        // Returning here skips the elapsed-time fill-in at the end of run.
                        return;
                    }
                    else {
                        mstrTester.getModel().getTesterConfiguration().getLogger().info("Reconnect ok\n");
                        processor.process(infoProvider,
                                          session,
                                          executable,
                                          execSettings,
                                          executionResult,
                                          analyzerSettings,
                                          performanceCycle);
                }            
                }
            }
            catch(Exception e) {
                // The log line is fixed text, while the result's detailed status carries the
                // exception message.
                executionResult.setExecStatus(EnumExecutionStatus.ERROR);						
                executionResult.setDetailedExecStatus(e.getMessage());
                mstrTester.getModel().getTesterConfiguration().getLogger().error("Cannot determine whether session is alive");
            }
            
            // With the inclErrorRptInPeformance option true, a live cycle whose duration is still
            // -1 gets the time elapsed since its start. A cycle started at 1000 ms and reaching
            // here at 5200 ms records 4200.
            if(Boolean.valueOf(mstrTester.getModel().getTesterConfiguration().getAnalyzerOptions().getProperty("inclErrorRptInPeformance")).booleanValue()
                    && executionResult.getExecutionTime() != null
                    && executionResult.getExecutionTime()[performanceCycle][1] == -1
                    && !isStaticExecutable())
                executionResult.setExecutionTime(performanceCycle, executionResult.getExecutionTime()[performanceCycle][0], System.currentTimeMillis() - executionResult.getExecutionTime()[performanceCycle][0]);
        }
        public ExecutionResult getExecutionResult() {
            return executionResult;
        }

        public void setExecutionResult(ExecutionResult result) {
            this.executionResult = result;
        }
        
        /**
         * @return Returns the execSettings.
         */
        public ExecutionSettings getExecSettings() {
            return execSettings;
        }
        /**
         * @param execSettings The execSettings to set.
         */
        public void setExecSettings(ExecutionSettings execSettings) {
            this.execSettings = execSettings;
        }
        /**
         * @return Returns the infoProvider.
         */
        public InformationProvider getInfoProvider() {
            return infoProvider;
        }
        /**
         * @param infoProvider The infoProvider to set.
         */
        public void setInfoProvider(InformationProvider infoProvider) {
            this.infoProvider = infoProvider;
        }
        /**
         * @return Returns the session.
         */
        public WebIServerSession getSession() {
            return session;
        }
        /**
         * @param session The session to set.
         */
        public void setSession(WebIServerSession session) {
            this.session = session;
        }
        /**
         * @return Returns the analyzerSettings.
         */
        public int getAnalyzerSettings() {
            return analyzerSettings;
        }
        /**
         * @param analyzerSettings The analyzerSettings to set.
         */
        public void setAnalyzerSettings(int analyzerSettings) {
            this.analyzerSettings = analyzerSettings;
        }
        
        /** 
         * @param performanceCycle The performanceCycle to set 
         */ 
        public void setPerformanceCycle(int performanceCycle) {
            this.performanceCycle = performanceCycle;
        }
        
        /**
         * Memo for findObjectIDByNameAndPath: isChecked records that the lookup ran for the
         * current executable, and isMatched keeps its answer. setExecutable clears both.
         */
        boolean isChecked = false;
        boolean isMatched = false;
        
        /**
         * Finds the target object on this worker's server by the executable's path and name, and
         * on success replaces the executable's ID and path with the server's values. All workers
         * on all threads serialize on mPathItemCountMap, which start_internal creates only for
         * path matching against a project. Folders are cached in mPathCacheMap by path prefix and
         * shared by every worker, and each lookup counts its folders down so a folder is evicted
         * after its last set.
         */
        boolean findObjectIDByNameAndPath() {
            synchronized (mPathItemCountMap) {
                // execute test only once
                if (isChecked) {
                    return isMatched;
                }
                
                // Set before any work, so a failed lookup is not repeated for the same executable.
                isChecked = true;
                
                // Without a session there is no server to search, so the lookup fails.
                if (session == null) {
                    isMatched = false;
                    return isMatched;
                }
                
                // populate root
                
                boolean _bItemFound = false;
                
                // The cache is created lazily, with the populated root folder stored under the
                // empty key; if fetching the root fails, this lookup returns false.
                if (mPathCacheMap == null) {
                    mPathCacheMap = Collections.synchronizedMap(new HashMap<String, WebFolder>());
                    try {
                        WebFolder _root = (WebFolder) session.getFactory().getObjectSource().getRoot();
                        _root.setFlags(_root.getFlags() | 0x20000000);
                        _root.populate();
                        mPathCacheMap.put("", _root);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isMatched = false;
                        return isMatched;
                    }
                }

                try {
                    // Splits on backslash and blanks the first segment, the project name:
                    // "Proj\A\B\Rpt" gives ["", "A", "B", "RPT"], so _itemCount is 3 and the last
                    // entry is the object name.
                    String[] _paths = executable.getPath().toUpperCase().split("\\\\");
                    _paths[0] = "";                
                    int _itemCount = _paths.length - 1;
                    WebFolder _currentFolder = null;
                    
                    // Searches from the longest prefix down for the deepest path already cached;
                    // for the example above it tries "\A\B\RPT", "\A\B", "\A", then "" for the
                    // root.
                    int _hit = _itemCount;
                    while (_hit >= 0){
                        String _currentFullPath = "";
                        
                        for (int i = 1; i < _hit+1; i++){
                            _currentFullPath += "\\" + _paths[i];
                        }
                        
                        if (mPathCacheMap.containsKey(_currentFullPath)){                        
                            _currentFolder = (WebFolder) mPathCacheMap.get(_currentFullPath);
                            
                            // folder content in map is not ready yet
                            while (! _currentFolder.isPopulated()){
                                // Waits until the cached folder reports itself populated before
                                // reading its children.
                                Thread.sleep(500);
                            }
                            break;
                        }
                        else{
                            _hit -= 1;
                            continue;
                        }
                    }
                    
                    // _currentFolder is null only when not even the root is cached.
                    if (_currentFolder != null) {
                        boolean _bFolderFound = true;
                        
                        // populate each folder
                        for (int i =_hit+1; i < (_paths.length - 1); i++) {
                            // Each folder segment after the cached one is matched by upper-cased
                            // name against the current folder's children; the last segment is left
                            // for the object search.
                            _bFolderFound = false;
                            int _childSize;
                            WebObjectInfo _node = null;
                            
                            // folder content in map is not ready yet
                            while (! _currentFolder.isPopulated()){
                                Thread.sleep(500);
                            }
                            
                            _childSize = _currentFolder.getChildCount();
                            for (int j = 0; j < _childSize; ++j) {
                                _node = _currentFolder.get(j);
                                String _name = _node.getName().toUpperCase();
                                
                                // Only WebFolder children match a folder segment, so an object
                                // that shares the folder's name is not taken for it.
                                if (_node instanceof WebFolder && _name.compareTo(_paths[i]) == 0) {
                                    _bFolderFound = true;
                                    _currentFolder = (WebFolder) _node;
                                    String _currentFullPath = "";
                                    for (int k = 1; k < i+1; k++){
                                        _currentFullPath += "\\" + _paths[k];
                                    }
                                    // A newly found folder is cached under its path and populated
                                    // once; the containsKey check under the map's own lock keeps
                                    // the same path from being populated twice.
                                    boolean isToPopulate = false;
                                    synchronized (mPathCacheMap){
                                        if (! mPathCacheMap.containsKey(_currentFullPath)){
                                            mPathCacheMap.put(_currentFullPath, _currentFolder);
                                            isToPopulate = true;
                                        }  
                                    }
                                    if (isToPopulate){
                                        _currentFolder.setFlags(_currentFolder.getFlags() | 0x20000000);
                                        _currentFolder.populate();
                                    }
                                    break;
                                }
                            }
                            // A folder segment that is not found stops the descent, and the lookup
                            // ends unmatched.
                            if (!_bFolderFound) {
                                break;
                            }
                        }                    

                        if (_bFolderFound) {
                            int _childSize = _currentFolder.getChildCount();
                            WebObjectInfo _node = null;
                            
                            for (int j = 0; j < _childSize; ++j) {
                                _node = _currentFolder.get(j);
                                String _name = _node.getName().toUpperCase();
                                
                                // The object must match both the executable's type and the
                                // upper-cased last segment, so a report and a document with the
                                // same name are told apart.
                                if (_node.getType() == executable.getType() && _name.compareTo(_paths[_paths.length - 1]) == 0) {
                                    _bItemFound = true;
                                    executable.setId(_node.getID());
                                    // Name matching ignores case, but the path stored afterwards
                                    // is the one the server reports.
                                    executable.setPath(WebObjectInfoUtils.getPath(_node));
                                    break;
                                }
                            }
                        }
                    }

                    // update item count map (subtract by 1), delete the folder info if it is referenced by only one object
                    for(int k = _paths.length - 2; k > 0; k--){
                        // Counts down every folder prefix from the deepest to "\A", whether or not
                        // the lookup matched; k stops at 1, so the root under the empty key is
                        // never evicted. With two sets under "\A\B" the count is 2: the first
                        // lookup leaves 1, and the second removes the entry from both maps.
                        StringBuffer _currentFullBuffer = new StringBuffer("");
                        
                        for (int i = 1; i < k+1; i++){
                            _currentFullBuffer.append("\\" + _paths[i]);
                        }
                        
                        String _currentFullPath = _currentFullBuffer.toString();
                        Object _obj = mPathItemCountMap.get(_currentFullPath);
                        
                        if (_obj != null){
                            int _count = ((Integer)_obj).intValue()-1;
                            if (_count == 0){
                                mPathCacheMap.remove(_currentFullPath);
                                mPathItemCountMap.remove(_currentFullPath);
                            }
                            else{
                                mPathItemCountMap.put(_currentFullPath, new Integer(_count));
                            }
                        }
                    }                    
                    // Stored so later calls for the same executable return it without searching.
                    isMatched = _bItemFound;
                    return isMatched;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    isMatched = false;
                    return isMatched;
                }
            }
        }
    }
	
    /**
     * Runs one Worker on its own thread so the base and target sides of a set execute in parallel.
     */
    private class WorkerThread extends Thread
    {
        private Worker worker;
        public WorkerThread(Worker worker)
        {
            this.worker = worker;
        }
        
        public void run() 
        {
            worker.run();
        }
    }
    
    /**
     * Claims sets from getNextWorkID until it returns -1, running and analysing each one, then
     * closes its sessions. Its workers and their sessions are created in the constructor, on the
     * thread that calls start_internal.
     */
    private class ProcessorThread extends Thread {
        /**
         * Index 0 is the base worker and index 1 the target worker, matching the order of a set's
         * executables and the left and right sides of its comparison.
         */
        private List<Worker> workerList = new ArrayList<Worker>();
        /**
         * Index of the set being run; saveToFileandRemoveCache reads it for its events.
         */
        private int workID = -1;
        
        public ProcessorThread() {
            init();
        }
        
        public void init() {
            
            workerList.clear();
            
            // A base worker is created whenever a base provider is configured; its session is null
            // for a baseline file or a failed connection.
            InformationProvider baseInfoProvider = mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider();
            if(baseInfoProvider != null)
            {
	            WebIServerSession baseISS = Controller.getSessionFromProjectInformationProvider(baseInfoProvider);
            
                Worker worker1 = new Worker(baseInfoProvider, baseISS);
                worker1.setAnalyzerSettings(mstrTester.getModel().getTesterConfiguration().getAnalyzerTypes());
                worker1.setExecSettings(mstrTester.getModel().getTesterConfiguration().getExecutionSettings());
                
                workerList.add(worker1);
            }
            
            InformationProvider targetInfoProvider = mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider();
            
            // A target worker exists only when a target provider is configured, so a baseline-only
            // run has one worker.
            if(targetInfoProvider != null)
            {
	            WebIServerSession targetISS = Controller.getSessionFromProjectInformationProvider(targetInfoProvider);

                Worker worker2 = new Worker(targetInfoProvider, targetISS);
                worker2.setExecSettings(mstrTester.getModel().getTesterConfiguration().getExecutionSettings());
                worker2.setAnalyzerSettings(mstrTester.getModel().getTesterConfiguration().getAnalyzerTypes());

                workerList.add(worker2);
            }
        }

        public void run() 
        {
            // Comparison result files go to the common folder that createOutputFolder prepared.
            String prefixDir= mstrTester.getModel().getTesterConfiguration().getExecutionSettings().getOutputDirectory().getAbsolutePath() + System.getProperty("file.separator") + "common";
            
            String lMAInstErrorMsg = null;
            int lMaxRunReport = -1;
            
            try {
                // The job limit is read once per thread; it stays at -1 when reading it fails.
                lMaxRunReport = MiscUtilities.getMaxRunReport();
            } 
            catch (MAInstException e) {
                // The license error is wrapped at 70 characters and shown in a modal dialog from
                // this worker thread. The thread then carries on, and every set it claims is
                // marked NOT_SUPPORTED.
                lMAInstErrorMsg = e.getLocalizedMessage();
                lMAInstErrorMsg = StringUtilities.splitString(lMAInstErrorMsg, 70);
                
                JOptionPane.showMessageDialog(null, lMAInstErrorMsg, LocalizedStrings.getString("IDS_CMDMGR_ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            
            // obtain executable if any
            while ((workID = getNextWorkID()) != -1) {                
                MSTRTesterModel _model = mstrTester.getModel();
                ExecutionCounterImpl _counter = _model.getExecutionCounter();
                // Starts as ERROR, so a set whose first cycle throws before analysis is counted as
                // an error.
                EnumExecutionStatus highestExecutionStatus = EnumExecutionStatus.ERROR;
                // Set when cycle 0 ends in ERROR; later cycles then cannot change the final
                // status.
                boolean lIsFirstCycleError = false;
                
                Executable exe = null;
                Map<InformationProvider, ExecutionResult> resultMap = null;
                
                // get exec set based on id
                ExecutableSet execSet = null;
                // A failure to reach the set counts as an error, and the loop moves on to the next
                // set.
                try{
                    execSet = mstrTester.getModel().getExecutableSetList().get(workID);
                    if (execSet != null) {
                        exe = execSet.getExecutable();
                        _model.getTesterConfiguration().getLogger().info("Start Executing " + exe.getExecID() + " - " + exe.getID() + " - " + exe.getName());
                        resultMap = execSet.getResultMap();
                    }
                }
                catch(Exception e) {
                    synchronized (_counter) { _counter.setError(_counter.getError() + 1); }
                    mstrTester.getModel().fireExecutionResultsAnalyzed(workID);
                    continue;
                }
                
                // A null set or executable falls through with nothing run or counted.
                if (exe != null && resultMap != null && execSet != null) {
                    int performanceCycles = 1;
                    if (exe instanceof ReportExecutable|| exe instanceof StaticReportExecutable)
                    {
                        performanceCycles = mstrTester.getModel().getTesterConfiguration().getPerformanceOptions()[0];
                    }
                    else if (exe instanceof RWExecutableImpl|| exe instanceof RWStaticExecutableImpl)
                    {
                        performanceCycles = mstrTester.getModel().getTesterConfiguration().getPerformanceOptions()[1];
                    }
                    
                    // A configured cycle count of 0 still runs once.
                    performanceCycles = performanceCycles > 0 ? performanceCycles : 1;
                    // license limit reached or license unreadable: mark as not supported
                    if(lMaxRunReport == -1 || (++mNumberOfReportExecuted > lMaxRunReport && lMaxRunReport > 0)) {
                        // Every side is marked NOT_SUPPORTED when the license could not be read,
                        // or when the running count passes a positive limit: with a limit of 100,
                        // sets 101 onward are not run. A limit of 0 means no limit, and with -1
                        // the count is not incremented.
                        ResultComparison comparison = execSet.getComparison(); 
                        for (int i = 0; i < workerList.size(); i++) {
                            Worker worker = workerList.get(i);
                            ExecutionResult result = resultMap.get(worker.getInfoProvider());
                            result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
                            result.setDetailedExecStatus(lMaxRunReport > 0 ? "Maximum number of jobs (" + lMaxRunReport + ") specified in the license has been reached." : lMAInstErrorMsg);
                            // The first worker's result becomes the comparison's left side and any
                            // later one its right side.
                            if (i == 0){
                                comparison.setLHSResult(result);
                            }
                            else{
                                comparison.setRHSResult(result);
                            }
                        }
                        execSet.setExecutionStatus(execSet.getExecutionStatusFromResults());
                        // A license refusal counts as an error.
                        synchronized (_counter) { _counter.setError(_counter.getError() + 1); }
                        mstrTester.getModel().fireExecutionResultsAnalyzed(workID);
                    }
                    else {
                        // Each cycle runs both sides again. Only cycle 0 is analysed; later cycles
                        // add timings and can change the final status.
                        for (int cycle = 0; cycle < performanceCycles; cycle++) {
                            try {
                                /*
                                 * Execution
                                 */
                                List<WorkerThread> workerThreadList = new ArrayList<WorkerThread>();
                                int size = workerList.size();
                                for (int i = 0; i < size; i++) {
                                    Worker worker = workerList.get(i);
                                    worker.setPerformanceCycle(cycle);
                                    // The target worker takes the set's second executable and the
                                    // base worker the set's own executable.
                                    if (i > 0){
                                        worker.setExecutable(execSet.getExecutables().get(i));
                                    }
                                    else{
                                        worker.setExecutable(exe);
                                    }
                                    // Each worker writes into the result stored for its own
                                    // provider.
                                    worker.setExecutionResult(resultMap.get(worker.getInfoProvider()));
                                    
                                    // execute report 
                                    WorkerThread workerThread = new WorkerThread(worker);
                                    
                                    // For the target side with path matching, outside
                                    // baseline-versus-baseline mode, the target must first be
                                    // found on the server by path and name. If it is not found,
                                    // this side is marked ERROR for the cycle and its thread is
                                    // never started.
                                    if (i > 0 && worker.getExecSettings().getObjMatchType() == 1 
                                            && _model.getTesterConfiguration().getExecutionMode() != EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST &&
                                            !worker.findObjectIDByNameAndPath()){
                                        worker.getExecutionResult().setExecStatus(EnumExecutionStatus.ERROR);
                                    String _errMsg = LocalizedStrings.localizeMessage("IDS_MATESTER_NO_OBJ_PATH_NAME",
                                                new String[]{worker.getExecutable().getPath(), convertObjectTypeToString(worker.getExecutable().getType())});
                                        // Cycle numbers in messages are 1-based: cycle 0 writes
                                        // "(Cycle #1) ".
                                        String cycleInfo = "(Cycle #" + (cycle + 1) + ") ";
                                        worker.getExecutionResult().appendDetailedExecStatus(cycleInfo + _errMsg + "\n");
                                        // Records the cycle as started now and not finished, with
                                        // a duration of -1.
                                        worker.getExecutionResult().setExecutionTime(cycle, System.currentTimeMillis(), -1);
                                    _model.getTesterConfiguration().getLogger().info(_errMsg);
                                    }
                                    else{
                                        workerThread.start();
                                    }
                                    
                                    // sleep a second before next execution
                                    try {
                                        // One second passes after starting each worker, including
                                        // the last, so the target starts one second after the
                                        // base.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getStackTrace(e));    
                                    }
                                    // An unstarted thread is still listed; join on a thread that
                                    // never started returns at once.
                                    workerThreadList.add(workerThread);
                                }

                                // wait for report execution to complete
                                Iterator<WorkerThread> it = workerThreadList.iterator();
                                // Analysis waits until both sides of this cycle have finished.
                                while (it.hasNext())
                                {
                                    try
                                    {
                                        it.next().join();
                                    }
                                    catch (InterruptedException e)
                                    {
                                        mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getStackTrace(e));    
                                    }
                                }
                    
                                /*
                                 *  Analysis
                                 */
                                if (cycle == 0) {
                                    // Log status
                                    mstrTester.getModel().getTesterConfiguration().getLogger().info(execSet.getExecutionStatus() + " " + exe.getExecID() + " - " + exe.getID() + " - " + exe.getName());
                                    // Analysis of cycle 0: compares base and target, or checks the
                                    // base alone, stores the results and comparison files, and
                                    // sets the set's statuses.
                                    InformationProvider baseInfoProvider = mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider();
                                    // set analysis result
                                    Map<InformationProvider, ResultAnalysis> analysisMap = new HashMap<InformationProvider, ResultAnalysis>();
                                    // A fresh map keyed by provider is attached to the set before
                                    // it is filled.
                                    execSet.setAnalysisMap(analysisMap);
                                    
                                    int analyzerSettings = mstrTester.getModel().getTesterConfiguration().getAnalyzerTypes();
                                    ComparisonSettings settings = new ComparisonSettings();
                                    // Settings are rebuilt from the configuration and registry for
                                    // every set.
                                    populateComparisonSettings(settings);
                                    ExecutionResult baseResult = execSet.getResultMap().get(baseInfoProvider);
                                    List<ResultAnalysis> resultAnalysisList = new ArrayList<ResultAnalysis>();
                                    InformationProvider targetConnection = mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider();
                                    Properties options = mstrTester.getModel().getTesterConfiguration().getAnalyzerOptions();
     
                                    // Colour-coded SQL HTML is produced only when the
                                    // isColorCodeSQL option is exactly the string "true".
                                    Boolean _isSQLHTML = options.getProperty("isColorCodeSQL").equals(String.valueOf(true));
                                    String _sqlHTMLTitle = "RalreRix Integrity Manager SQL Result";
                                    String _cssPath = "../style.css";
                                    
                                    // analysis starts here
                                    if (targetConnection != null) {
                                        // With a target, one ResultAnalysis compares the two
                                        // results and supplies the SQL differences for both HTML
                                        // views.
                                        ExecutionResult targetResult = execSet.getResultMap().get(targetConnection);

                                        int baseSubtype = exe.getSubType();
                                        // The target subtype comes from the set's second
                                        // executable, which loadExecutables placed at index 1.
                                        int targetSubtype = execSet.getExecutables().get(1).getSubType();
                                        
                                        ResultAnalysis analysis = new ResultAnalysis(baseResult, targetResult, analyzerSettings, baseSubtype, targetSubtype);
                                        
                                        analysis.analyze(settings);
                                        analysisMap.put(targetConnection, analysis);
                                        resultAnalysisList.add(analysis);
                                        
                                        if(_isSQLHTML){
                                            baseResult.setSqlHTML(StringUtils.toColorCodeHTML(_sqlHTMLTitle, _cssPath ,baseResult.getSQL(), analysis.getLhsSQLDifferences()));
                                            targetResult.setSqlHTML(StringUtils.toColorCodeHTML(_sqlHTMLTitle, _cssPath ,targetResult.getSQL(), analysis.getRhsSQLDifferences()));
                                        }
                                        
                                        /*
                                         * Storing to File.  If an IOException occurs, the execution
                                         * is paused until resumed
                                         */
                                        if (targetResult instanceof StoredExecutionResult) {
                                            // The target result is written to disk and its cache
                                            // dropped before the base result.
                                            saveToFileandRemoveCache((StoredExecutionResult) targetResult, execSet, settings);
                                        }
                                    }
                                    else{   // baseline only
                                        // Without a target, the base SQL is only normalized, and
                                        // its HTML view gets no difference markers.
                                        String lhsSQLN = SQLNormalizer.normalize(baseResult.getSQL(), settings, true).getNormalizedSQL();
                                        baseResult.setSQLNormal(lhsSQLN);
                                        
                                        if(_isSQLHTML){
                                            baseResult.setSqlHTML(StringUtils.toColorCodeHTML(_sqlHTMLTitle, _cssPath,baseResult.getSQL(),new Vector<>()));
                                        }
                                    }
                                    
                                    // The base result is saved whether or not a target exists.
                                    if (baseResult instanceof StoredExecutionResult) {
                                        saveToFileandRemoveCache((StoredExecutionResult) baseResult, execSet, settings);
                                    }
                                    
                                    if (targetConnection != null) {
                                        ResultAnalysis analysis = analysisMap.get(targetConnection);
                                        // The comparison holder is saved under the common folder
                                        // with a zero-padded name, and the set records its
                                        // location relative to the output directory.
                                        String analysisFileName = generateAnalysisFilename(exe);

                                        // Store Comparison Results in the common directory
                                        String fullPath = FileUtils.toDirectory(prefixDir) + analysisFileName;
                                        saveComparisonResultHolder(analysis.getComparisonResultHolder(), fullPath);
                                        execSet.setAnalysisLocation("common" + System.getProperty("file.separator") + analysisFileName);
                                    }                                                                
                                    /*
                                     * Check if analysis result is empty or not, if it is, fill in default analysis
                                     */
                                    if (resultAnalysisList.size() < 1) {
                                        // Without a target, a default analysis is built from what
                                        // the base alone produced. An enabled check is MATCHED
                                        // when its output was generated and ERROR when it was not;
                                        // it is NOT_COMPARED when the check is off or the object
                                        // cannot produce that output.
                                        ResultAnalysis analysis = new ResultAnalysis();
                                        analysis.setLhsResult(baseResult);
                                        analysis.setAnalyzerSettings(analyzerSettings);
                                        
                                        // SQL Generated Check
                                        if ((analyzerSettings & 1) == 1) {
                                            // SQL check: SQL that was not generated is not an
                                            // error for subtype 14081.
                                            if (baseResult.isSQLGenerated()) {
                                                analysis.setSqlComparisonStatus(EnumComparisonStatus.MATCHED);
                                            }
                                            else {
                                                if (exe.getSubType() == 14081) {
                                                    analysis.setSqlComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                                                }
                                                else {
                                                    analysis.setSqlComparisonStatus(EnumComparisonStatus.ERROR);
                                                }
                                            }
                                        }
                                        else {
                                            analysis.setSqlComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                                        }
                                        
                                        // Data Generated Check
                                        if ((analyzerSettings & 2) == 2) {
                                            if (baseResult.isDataGenerated()) {
                                                analysis.setDataComparisonStatus(EnumComparisonStatus.MATCHED);
                                            }
                                            else {
                                                // Data check: SQL-only reports and subtype 14081 are
                                                // not compared instead of failing.
                                                if (exe instanceof ReportExecutable && ((ReportExecutable)exe).isSupportSQLOnly()) {
                                                    analysis.setDataComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                                                }
                                                else if (exe.getSubType() == 14081) {
                                                    // handle document as not compared instead of error
                                                    analysis.setDataComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                                                }
                                                else {
                                                    analysis.setDataComparisonStatus(EnumComparisonStatus.ERROR);
                                                }                      
                                            }
                                        }
                                        else {
                                            analysis.setDataComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                                        }
                                        
                                        // Graph Generated Check
                                        if ((analyzerSettings & 4) == 4 && ResultAnalysis.hasGraphDef(exe.getSubType())) {
                                            // Graph check: runs only when bit 4 is on and
                                            // ResultAnalysis.hasGraphDef accepts the subtype.
                                            if (baseResult.isGraphGenerated()) {
                                                analysis.setGraphComparisonStatus(EnumComparisonStatus.MATCHED);
                                            }
                                            else {
                                                if (exe instanceof ReportExecutable && ((ReportExecutable)exe).isSupportSQLOnly()) {
                                                    analysis.setGraphComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                                                }
                                                else if (exe.getSubType() == 14081) {
                                                    // handle document as not compared instead of error
                                                    analysis.setGraphComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                                                }
                                                else {
                                                    analysis.setGraphComparisonStatus(EnumComparisonStatus.ERROR);
                                                }
                                            }
                                        }
                                        else {
                                            analysis.setGraphComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                                        }
                                        
                                        EnumComparisonStatus enumStatus;
                                        // Excel Image, 
                                        if (exe.getSubType() == 14081) {
                                            // The status passed to setExcelComparisonStatus uses
                                            // bit 0x20 for subtype 14081 and bit 8 for other
                                            // objects; SQL-only reports are never compared.
                                            if ((analyzerSettings & 0x20) == 32) {
                                                if (baseResult.isExcelImageGenerated()) {
                                                    enumStatus = EnumComparisonStatus.MATCHED;
                                                }
                                                else {
                                                    enumStatus = EnumComparisonStatus.ERROR;
                                                }
                                            }
                                            else {
                                                enumStatus = EnumComparisonStatus.NOT_COMPARED;
                                            }
                                        }
                                        else if (exe instanceof ReportExecutable && ((ReportExecutable)exe).isSupportSQLOnly()) {
                                            enumStatus = EnumComparisonStatus.NOT_COMPARED;
                                        }
                                        else if ((analyzerSettings & 8) == 8) {
                                            enumStatus = baseResult.isExcelImageGenerated() ? EnumComparisonStatus.MATCHED : EnumComparisonStatus.ERROR;
                                        }
                                        else {
                                            enumStatus = EnumComparisonStatus.NOT_COMPARED;
                                        }
                                        analysis.setExcelComparisonStatus(enumStatus);
                                        
                                        // PDF Image
                                        if (exe.getSubType() == 14081) {
                                            // The status passed to setPdfComparisonStatus uses bit
                                            // 0x40 for subtype 14081 and bit 0x10 for other
                                            // objects.
                                            if ((analyzerSettings & 0x40) == 64) {
                                                if (baseResult.isPdfImageGenerated()) {
                                                    enumStatus = EnumComparisonStatus.MATCHED;
                                                }
                                                else {
                                                    enumStatus = EnumComparisonStatus.ERROR;
                                                }
                                            }
                                            else {
                                                enumStatus = EnumComparisonStatus.NOT_COMPARED;
                                            }
                                        }
                                        else if (exe instanceof ReportExecutable && ((ReportExecutable)exe).isSupportSQLOnly()) {
                                            enumStatus = EnumComparisonStatus.NOT_COMPARED;
                                        }
                                        else if ((analyzerSettings & 0x10) == 16) {
                                            enumStatus = baseResult.isPdfImageGenerated() ? EnumComparisonStatus.MATCHED : EnumComparisonStatus.ERROR;
                                        }
                                        else {
                                            enumStatus = EnumComparisonStatus.NOT_COMPARED;
                                        }
                                        analysis.setPdfComparisonStatus(enumStatus);
                                        resultAnalysisList.add(analysis);
                                        // The default analysis is keyed by the base provider,
                                        // since there is no target.
                                        analysisMap.put(baseInfoProvider, analysis);
                                    }
                                    
                                    /*
                                     * Set Execution Result
                                     */
                                    ResultComparison comparison = execSet.getComparison();
                                    // The comparison takes its values from the first analysis,
                                    // which is the target comparison when there is one and
                                    // otherwise the default analysis.
                                    comparison.copyFromResultAnalysis(resultAnalysisList.get(0));
                                    String fullPath = FileUtils.toDirectory(prefixDir) + generateAnalysisFilename(exe);                                    
                                    // The comparison records the holder path that the target
                                    // branch uses, built from the same execution and object IDs.
                                    comparison.setComparisonResultHolderLocation(fullPath); 
                                    
                                    // clear comparison cache
                                    comparison.clearComparisonCache();
                                    // Only the local reference is dropped; the set keeps the map
                                    // it was given.
                                    analysisMap = null;
                                    
                                    /*
                                     * Set analysis result
                                     */
                                    if ((analyzerSettings & 1) == 1) {
                                        // Set-level statuses are recomputed only for analyzers
                                        // that are on; the Excel and Pdf statuses each depend on a
                                        // report bit and a document bit.
                                        execSet.setSQLComparisonStatus(execSet.getSQLComparisonStatusFromResults());
                                    }
                                    if ((analyzerSettings & 2) == 2) {
                                            execSet.setDataComparisonStatus(execSet.getDataComparisonStatusFromResults());
                                    }
                                    if ((analyzerSettings & 4) == 4) {
                                            execSet.setGraphComparisonStatus(execSet.getGraphComparisonStatusFromResults());
                                    }
                                    if ((analyzerSettings & 8) == 8 ||
                                            (analyzerSettings & 0x20) == 32) {
                                            execSet.setExcelComparisonStatus(execSet.getExcelComparisonStatusFromResults());
                                    }
                                    if ((analyzerSettings & 0x10) == 16 || 
                                            (analyzerSettings & 0x40) == 64) {
                                            execSet.setPdfComparisonStatus(execSet.getPdfComparisonStatusFromResults());
                                    }
                                    // After cycle 0, the status derived from the set's results
                                    // becomes the starting final status.
                                    highestExecutionStatus = execSet.getExecutionStatusFromResults();
                                    lIsFirstCycleError = highestExecutionStatus.equals(EnumExecutionStatus.ERROR);
                                }
                                // Later cycles merge their status. A change with COMPLETED on
                                // either side becomes COMPLETED_WITH_ERRORS, other changes take
                                // the new status, and COMPLETED_WITH_ERRORS or a first-cycle ERROR
                                // never change. Cycle 0 COMPLETED followed by cycle 1 ERROR gives
                                // COMPLETED_WITH_ERRORS.
                                if (!highestExecutionStatus.equals(execSet.getExecutionStatusFromResults()) && !highestExecutionStatus.equals(EnumExecutionStatus.COMPLETED_WITH_ERRORS) && !lIsFirstCycleError) {
                                    if (highestExecutionStatus.equals(EnumExecutionStatus.COMPLETED) || execSet.getExecutionStatusFromResults().equals(EnumExecutionStatus.COMPLETED)) {
                                        highestExecutionStatus = EnumExecutionStatus.COMPLETED_WITH_ERRORS;
                                    }
                                    else {
                                        highestExecutionStatus = execSet.getExecutionStatusFromResults();
                                    }
                                }
                                // Listeners are updated after every cycle, not only the last.
                                mstrTester.getModel().fireExecutionResultsAnalyzed(workID);
                            }
                            catch (Exception e) {
                                // A failing cycle is logged and the next cycle still runs; the
                                // final status keeps whatever was set before the failure.
                                mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getEmbeddedMessage(e));
                            }
                            finally {
                                // A pause between cycles is honoured only when more cycles remain;
                                // after the last cycle, the pause check below the counters handles
                                // it instead.
                                if (isPausing && cycle < (performanceCycles - 1)) {
                                    incrementPaused();
                                    // The set shows PAUSED while it is held and returns to RUNNING
                                    // on resume.
                                    execSet.setExecutionStatus(EnumExecutionStatus.PAUSED);
                                    mstrTester.getModel().fireExecutionResultsAnalyzed(workID);
                                    while (isPausing) {
                                        try {
                                            Thread.sleep(WAIT_FOR_DB_TIME);
                                        } catch (Exception e) {
                                            mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getStackTrace(e));    
                                        }
                                    }
                                    execSet.setExecutionStatus(EnumExecutionStatus.RUNNING);
                                    mstrTester.getModel().fireExecutionResultsAnalyzed(workID);                                    
                                }
                            }
                        }
                        
                        /*
                         *  Execution Complete
                         */
                        execSet.setExecutionStatus(highestExecutionStatus);
                        // Other ProcessorThreads update the same counter.
                        synchronized (_counter) {
                        // Every other ProcessorThread and getNextWorkID update this counter under
                        // the same lock.
                        _counter.setRunning(_counter.getRunning() - 1);
                        // COMPLETED, COMPLETED_WITH_ERRORS and NOT_RUNNABLE count as complete.
                        // Every other final status, including NOT_SUPPORTED, counts as an error,
                        // which retry and ignore later reverse for prompt-pending sets.
                        if (highestExecutionStatus.equals(EnumExecutionStatus.COMPLETED) ||
                            highestExecutionStatus.equals(EnumExecutionStatus.COMPLETED_WITH_ERRORS) ||
                                highestExecutionStatus.equals(EnumExecutionStatus.NOT_RUNNABLE)) {
                        _counter.setComplete(_counter.getComplete() + 1);
                        }
                        else {
                            _counter.setError(_counter.getError() + 1);
                        }
                        }

                        // With popup links enabled, a NOT_SUPPORTED set becomes PROMPT_PENDING,
                        // and listeners get a URL to run the object plus whether the base side was
                        // the unsupported one. getNextWorkID then keeps threads polling until the
                        // set's status changes.
                        if (highestExecutionStatus == EnumExecutionStatus.NOT_SUPPORTED && isPopupLink) {
                            execSet.setExecutionStatus(EnumExecutionStatus.PROMPT_PENDING);
                            mstrTester.getModel().firePromptPending(workID, toObjectExecutionURL(execSet), resultMap.get(mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider()).getExecutionStatus() == EnumExecutionStatus.NOT_SUPPORTED);
                        }
                        mstrTester.getModel().fireExecutionResultsAnalyzed(workID);
                        // Each thread counts itself as paused once, and pause() waits until every
                        // thread still alive has done so.
                        if (isPausing) {
                            // The thread waits here, between sets, until resume() clears the flag.
                            incrementPaused();
                            while (isPausing) {
                                try {
                                    Thread.sleep(WAIT_FOR_DB_TIME);
                                } catch (Exception e) {
                                    mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getStackTrace(e));    
                                }
                            }
                        }
                    }
                }
            } 
            // close sessions
            Iterator<Worker> it = workerList.iterator();
            // Sessions opened in init are closed once no work remains; a WebObjectsException on
            // close is logged and the remaining sessions are still closed.
            while (it.hasNext()) {
                WebIServerSession session = it.next().getSession();
                if (session != null){
                    try {
                        session.closeSession();
                    } catch (WebObjectsException e) {
                        mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getEmbeddedMessage(e));
                    }
                }
            }
        }

        /**
         * Builds a URL that runs the first side, base then target, whose result is NOT_SUPPORTED,
         * from that side's web URL in the prompt settings, its server and project names, and the
         * object ID. Returns an empty string when no side is NOT_SUPPORTED; both providers must be
         * live projects for the casts to hold.
         */
        private String toObjectExecutionURL(ExecutableSet execSet) {
            StringBuffer _result = new StringBuffer();
            List<Executable> execList = execSet.getExecutables();
            Map<InformationProvider, ExecutionResult> resultMap = execSet.getResultMap();
            
            for (int i = 0; i < execList.size(); i++) {
                TesterConfiguration config = mstrTester.getModel().getTesterConfiguration();
                PromptSettings psetting = config.getExecutionSettings().getPromptSettings();
                InformationProvider ip = (i == 0) ? config.getBaseInfoProvider() : config.getTargetInfoProvider();
                EnumExecutionStatus resultStatus = resultMap.get(ip).getExecutionStatus();
                
                if (resultStatus == EnumExecutionStatus.NOT_SUPPORTED) {
                    String mstrWebURL = (i == 0) ? psetting.getBaseWebURL() : psetting.getTargetWebURL();
                    String IServerName = (i == 0) ? ((ProjectInformationProvider) config.getBaseInfoProvider()).getServerName() :
                                                    ((ProjectInformationProvider) config.getTargetInfoProvider()).getServerName();
                    String ProjectName = (i == 0) ? ((ProjectInformationProvider) config.getBaseInfoProvider()).getProjectName() :
                                                    ((ProjectInformationProvider) config.getTargetInfoProvider()).getProjectName();
                    String objID = execList.get(i).getID();
                    _result.append(StringUtils.toObjectExecutionURL(mstrWebURL, IServerName, ProjectName, objID));
                    break;
                }
            }
            
            return _result.toString();
        }
        
        
        /**
         * Writes a stored result to disk and frees its in-memory data, retrying while the disk
         * write fails. An IOException pauses the whole run, shows the set as PAUSED and waits for
         * resume() before trying again; any other failure is appended to the detailed status and
         * the save is abandoned. An abort ends the retry loop.
         */
        private void saveToFileandRemoveCache(StoredExecutionResult ser, ExecutableSet execSet, ComparisonSettings settings) {
            EnumExecutionStatus execStatus = execSet.getExecutionStatus();
            
            // With CSV saving off, the data and its location are dropped before storing.
            if (!settings.getSaveCSVFile()) {
                ser.setData(null);
                ser.setDataLocation(null);
            }
            
            boolean isComplete = false;
            while (!isComplete && !mstrTester.getModel().isAborted()) {
                try { 
                    // Restores the status saved on entry before each attempt, undoing the PAUSED
                    // status set by a failed attempt.
                    execSet.setExecutionStatus(execStatus);
                    ser.storeToLocation();
                    isComplete = true;
                } catch (Exception e) {
                    if (e instanceof IOException) {
                        execSet.setExecutionStatus(EnumExecutionStatus.PAUSED);
                        mstrTester.getModel().fireExecutionFinished(workID);
                        // Only the first thread to hit a write failure fires the paused and
                        // write-error events; later ones just wait.
                        if (!isPausing) {
                            isPausing = true;
                            mstrTester.getModel().fireExecutionPaused();
                            mstrTester.getModel().fireCannotWriteToFileError();
                        }
                        while (isPausing) {
                            try {
                                Thread.sleep(WAIT_FOR_DB_TIME);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        mstrTester.getModel().fireExecutionResumed();
                    } else {
                        // A failure other than IOException is kept in the detailed status, and the
                        // loop ends without retrying.
                        String detailedStatus = ser.getDetailedExecStatus();
                        if (detailedStatus != null) {
                            detailedStatus = detailedStatus + ExceptionUtils.getEmbeddedMessage(e);
                        } 
                        else {
                            detailedStatus = ExceptionUtils.getEmbeddedMessage(e);
                        }
                        ser.setDetailedExecStatus(detailedStatus);
                        isComplete = true;
                    }
                }
            }
            
            // The cache is dropped after storing, whether or not the write succeeded.
            ser.removeCache(false);
            
            // With XLS saving off, the file at the result's Excel file location is deleted and the
            // result is marked as having none.
            if (!settings.getSaveXLSFile()) {
                String excelFileLocation = ser.getExcelFileLocation();
                if (excelFileLocation != null && excelFileLocation.length() > 0) {
                    File excelFile = new File(excelFileLocation);
                    excelFile.delete();
                    ser.setExcelFileGenerated(false);
                    ser.setExcelFileLocation(null);
                }
            }
        }
        
        /**
         * Builds comparison settings from the analyzer options: the radius through RegistryUtils
         * with 5 as the default, case-sensitive SQL, the dynamic SQL start and end tokens, the SQL
         * equivalence list, and the CSV and XLS save flags.
         */
        private void populateComparisonSettings(ComparisonSettings settings) {
            TesterConfiguration config = mstrTester.getModel().getTesterConfiguration();
            Properties testProperties = config.getAnalyzerOptions();

            final String RADIUS = "Radius";
            int radius = RegistryUtils.getOrSetIntValue(1, MiscUtilities.REG_SETTINGS, RADIUS, 5);
            settings.setRadius(radius);
            settings.setCaseSensitive(true);    // SQL compare is always case sensitive
            settings.setDynamicSQLEndToken(testProperties.getProperty("dynamicSQLEnd"));
            settings.setDynamicSQLStartToken(testProperties.getProperty("dynamicSQLStart"));
            // The equivalence list is stored in the Properties object as a value that is not a
            // string, so it is read with get and cast.
            List<SQLReplacement> equivalencyList = (List<SQLReplacement>) testProperties.get("equivalentSQLStrings");
            settings.setEquivalenciesList(equivalencyList);
            // Boolean.valueOf of an absent property is false, so CSV and XLS files are kept only
            // when the option reads true, in any letter case.
            settings.setSaveCSVFile(Boolean.valueOf(testProperties.getProperty("isCSVEnabled")));
            settings.setSaveXLSFile(Boolean.valueOf(testProperties.getProperty("isXLSEnabled")));
        }
        
        /**
         * Names a set's comparison file: the execution ID zero-padded to the digit count of the
         * set list size, then the object ID and .ser, passed through FileUtils.toFilename. With
         * 250 sets, execution ID 7 gets 3 - 1 = 2 zeros, giving "007_<ID>.ser".
         */
        private String generateAnalysisFilename(Executable exe) {
            /* prefix the object ID with the zero-padded execution ID */
            StringBuffer _sConvertedExecID  = new StringBuffer();
            int _size = mstrTester.getModel().getExecutableSetList().size();
            // Digit counts come from base-10 logarithms: floor(log10(250)) + 1 = 3.
            int _totalDigits = (int) (Math.log(_size)/Math.log(10)) + 1;
            int _currentDigit = (int) (Math.log(exe.getExecID())/Math.log(10)) + 1;
            
            // pad some zeros
            for (int i = 0; i < _totalDigits - _currentDigit; i++) {
                _sConvertedExecID.append("0");
            }
            _sConvertedExecID.append(String.valueOf(exe.getExecID()));
            
            String prefixFilename = _sConvertedExecID + "_" + exe.getID() + ".ser";

            return FileUtils.toFilename(prefixFilename);
        }
        
        // save analysis to file
        private void saveComparisonResultHolder(ComparisonResultHolder holder, String fileName) {
            try {
                // A write failure is only logged; the set still records this file as its analysis
                // location.
                FileUtils.ObjectToFile(holder, fileName);
            } catch (Exception e) {
                mstrTester.getModel().getTesterConfiguration().getLogger().error(e.getMessage());
            }
        }

        /**
         * @return Returns the workID.
         */
        public int getWorkID() {
            return workID;
        }
        /**
         * @param executableID The workID to set.
         */
        public void setWorkID(int executableID) {
            this.workID = executableID;
        }
        /**
         * @return Returns the workerList.
         */
        public List<Worker> getWorkerList() {
            return workerList;
        }
        /**
         * @param workerList The workerList to set.
         */
        public void setWorkerList(List<Worker> workerList) {
            this.workerList = workerList;
        }
    }

	/**
	 * Puts every PROMPT_PENDING set back to RUNNABLE so a polling getNextWorkID claims it, and
	 * moves it from the error count, where completion placed it, back to pending.
	 */
	public void retry() throws IllegalStateException {
		List<ExecutableSet> execSetList = mstrTester.getModel().getExecutableSetList();
		
		for (int i = 0 ; i < execSetList.size(); i++) {
            ExecutableSet execSet = execSetList.get(i);
            if (execSet.getExecutionStatus() == EnumExecutionStatus.PROMPT_PENDING) {
				execSet.setExecutionStatus(EnumExecutionStatus.RUNNABLE);
				ExecutionCounterImpl _counter = mstrTester.getModel().getExecutionCounter();
				_counter.setPending(_counter.getPending() + 1);
				_counter.setError(_counter.getError() - 1);	
                mstrTester.getModel().fireExecutionStarted(i);
			} 
		}
	}

	/**
	 * Accepts one prompt-pending set as NOT_SUPPORTED, still counted as an error, then requeues
	 * every other prompt-pending set as RUNNABLE. execID is used as a list index, and nothing
	 * happens when that set is not PROMPT_PENDING.
	 */
	public void ignore(int execID) throws IllegalStateException {
		
		ExecutableSet execSet = mstrTester.getModel().getExecutableSetList().get(execID);
        if (execSet.getExecutionStatus() == EnumExecutionStatus.PROMPT_PENDING) {
			execSet.setExecutionStatus(EnumExecutionStatus.NOT_SUPPORTED);
        	mstrTester.getModel().fireExecutionStarted(execID);

        	List<ExecutableSet> execSetList = mstrTester.getModel().getExecutableSetList();
            
            /* update the other report whose execution status were changed to PROMPT_PENDING */
            for (int i = 0 ; i < execSetList.size(); i++) {
                execSet = execSetList.get(i);            
                if (execSet.getExecutionStatus() == EnumExecutionStatus.PROMPT_PENDING) {
                    execSet.setExecutionStatus(EnumExecutionStatus.RUNNABLE);
                    // update statistics
                    ExecutionCounterImpl _counter = mstrTester.getModel().getExecutionCounter();
                    _counter.setPending(_counter.getPending() + 1);
                    _counter.setError(_counter.getError() - 1);
                    mstrTester.getModel().fireExecutionStarted(i);
                } 
            }
        }
	}

	/**
	 * Read from the prompt settings at each start_internal. ignoreAll clears it so that later
	 * NOT_SUPPORTED sets end as they are instead of waiting.
	 */
	private boolean isPopupLink = false;

	/**
	 * Accepts every prompt-pending set as NOT_SUPPORTED and turns off prompting for the rest of
	 * this run, which lets threads polling in getNextWorkID return -1.
	 */
	public void ignoreAll() throws IllegalStateException {
		isPopupLink = false;
		List<ExecutableSet> execSetList = mstrTester.getModel().getExecutableSetList();
        
		for (int i = 0 ; i < execSetList.size(); i++) {
            ExecutableSet execSet = execSetList.get(i);            
            if (execSet.getExecutionStatus() == EnumExecutionStatus.PROMPT_PENDING) {
				execSet.setExecutionStatus(EnumExecutionStatus.NOT_SUPPORTED);
			}
			// Fired for every set, not only the ones changed.
			mstrTester.getModel().fireExecutionStarted(i);
		}
	}

    /**
     * Reruns the chosen results on the existing set list after checking that the live base and
     * target projects are reachable. A failed check offers a retry, which calls rerun again and
     * returns, or throws IllegalStateException on cancel. Sets still RUNNABLE become errors so
     * only the selection runs. Each selected set moves from its old count to pending and has its
     * results, timings and comparison statuses reset, then start_internal runs it and blocks until
     * done.
     */
    public void rerun(Vector<ComparisonResult> selectedItems) {
        TesterConfiguration config = mstrTester.getModel().getTesterConfiguration();
        
        // connect to base system
        try {
            if (config.getBaseInfoProvider() != null && config.getBaseInfoProvider() instanceof DefaultProjectInformationProvider) {
                ((DefaultProjectInformationProvider)config.getBaseInfoProvider()).testConnection();
            }
        } catch (ConnectionException e) {
            Object[] _options = {LocalizedStrings.getString("IDS_MATESTER_RETRY"), LocalizedStrings.getString("IDS_CANCEL")};
            if (JOptionPane.showOptionDialog(null, StringUtilities.splitString(e.getLocalizedMessage(), 70), LocalizedStrings.getString("IDS_MATESTER_ERROR_CONNECT_BASE"), 
                                             JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, _options, _options[0]) == JOptionPane.YES_OPTION) {
                // Retry repeats the whole rerun, including the base check; the return below keeps
                // this call from continuing after the nested one.
                rerun(selectedItems);
            }
            else {
                throw new IllegalStateException(e.getMessage());
            }
            return;
        }

        // connect to target system
        try {
            if (config.getTargetInfoProvider() != null && config.getTargetInfoProvider() instanceof DefaultProjectInformationProvider) {
                ((DefaultProjectInformationProvider)config.getTargetInfoProvider()).testConnection();
            }
        } catch (ConnectionException e) {
            Object[] _options = {LocalizedStrings.getString("IDS_MATESTER_RETRY"), LocalizedStrings.getString("IDS_CANCEL")};
            if (JOptionPane.showOptionDialog(null, StringUtilities.splitString(e.getLocalizedMessage(), 70), LocalizedStrings.getString("IDS_MATESTER_ERROR_CONNECT_TARGET"), 
                                             JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, _options, _options[0]) == JOptionPane.YES_OPTION) {
                rerun(selectedItems);
            } else {
                throw new IllegalStateException(e.getMessage());
            }
            return;
        }

        // With no selection nothing is reset, but start_internal still runs whatever is RUNNABLE.
        if (selectedItems != null && selectedItems.size() > 0) {
            MSTRTesterModel _model = mstrTester.getModel();

            for(ExecutableSet _execSet : _model.getExecutableSetList()){
                if (_execSet.getExecutionStatus() == EnumExecutionStatus.RUNNABLE) {
                    
                    // Leftover RUNNABLE sets would otherwise be claimed by the threads, so they
                    // move from pending to error.
                    _execSet.setExecutionStatus(EnumExecutionStatus.ERROR);
                    _model.getExecutionCounter().setError(_model.getExecutionCounter().getError() + 1);
                    _model.getExecutionCounter().setPending(_model.getExecutionCounter().getPending() - 1);
                    _model.fireExecutionStarted(_model.getExecutableSetList().indexOf(_execSet));
                }                
            }
            
            // disable table sort while the selected items are reset
            TableSorterEx.CURRENT_INSTANCE.setSort(false);
            Iterator<ComparisonResult> it = selectedItems.iterator();
            while (it.hasNext()) {
                ComparisonResult result = it.next();
                // Sequence numbers are 1-based, so the set index is one less.
                switch (_model.getExecutableSetList().get(result.getSequenceNumber()-1).getExecutionStatus().getType()) {
                // Status reset from Completed
                case 0:
                // The status types the comment labels as completed move from complete to pending.
                case 6:
                case 9:
                    _model.getExecutionCounter().setComplete(_model.getExecutionCounter().getComplete() - 1);
                    _model.getExecutionCounter().setPending(_model.getExecutionCounter().getPending() + 1);
                    break;
    
                // Status reset from Error
                case 4:
                // The status types the comment labels as error move from error to pending; any
                // other status leaves the counters unchanged.
                case 5:
                case 7:
                    _model.getExecutionCounter().setError(_model.getExecutionCounter().getError() - 1);
                    _model.getExecutionCounter().setPending(_model.getExecutionCounter().getPending() + 1);
                    break;
    
                default:
                    break;
                }
    
                ExecutableSet _execSet = _model.getExecutableSetList().get(result.getSequenceNumber()-1);
                // reset status.
                _execSet.setExecutionStatus(EnumExecutionStatus.RUNNABLE);
    
                // reset performance data
                resetPerformanceNumbers(result.getBasePerformanceNumbers());
                // Timings are zeroed in place in the arrays the result exposes.
                resetPerformanceNumbers(result.getTargetPerformanceNumbers());
    
                // reset baseline
                _execSet.getComparison().getLHSResult().cleanup();
    
                // reset target
                if (_execSet.getComparison().getRHSResult() != null) {
                    // A baseline-only set has no right-hand result, so only an existing one is
                    // cleaned.
                    _execSet.getComparison().getRHSResult().cleanup();
                }
    
                // reset comparison status
                _execSet.setSQLComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                _execSet.setDataComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                _execSet.setGraphComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                _execSet.setExcelComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
                _execSet.setPdfComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
    
                // fire execution started event
                _model.fireExecutionStarted(result.getSequenceNumber() - 1);
            }
            // re-enable table sort
            TableSorterEx.CURRENT_INSTANCE.setSort(true);
        }
        // Listeners are told that the list is loaded and execution has resumed before the blocking
        // run starts.
        mstrTester.getModel().fireLoadingExecutionSetListFinished();
        mstrTester.getModel().fireExecutionResumed();
        start_internal();
    }

    /**
     * reset performance number to 0
     * @param numbers
     */
    private void resetPerformanceNumbers(long[][] numbers) {
        // Zeroes every cell in place; a null table is left alone.
        if (numbers != null){
            for (int i = 0; i < numbers.length; i++){
                for (int j = 0; j < numbers[i].length; j++){
                    numbers[i][j] = 0;
                }
            }
        }
    }
    
    /**
     * Reads the object's current annotation from a live project on a new session and stores it as
     * the base or target note. The target object ID is used when ip is the same object as the
     * target provider, and the base ID otherwise. An object that is not annotatable, or a null
     * annotation, gives an empty note. Server errors are rethrown as ConnectionException.
     */
    public String refreshNote(ComparisonResult selectedItem, InformationProvider ip) throws IllegalStateException, ConnectionException {
        if (!(ip instanceof ProjectInformationProvider))
            throw new ConnectionException("Connection " + ip + " is not a live project!");
        
        String _newNote = "";
        try {
            WebIServerSession session = ((ProjectInformationProvider) ip).createNewSession();
            String ObjectID = (ip == mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider()) ? selectedItem.getTargetObjectID() : selectedItem.getObjectID();
            WebObjectInfo woi = session.getFactory().getObjectSource().getObject(ObjectID, selectedItem.getObjectType());
            woi.populate();
            if (woi instanceof WebAnnotatable) {
                String _result = ((WebAnnotatable)woi).getAnnotation();
                if (_result != null)
                    _newNote = _result;
            }
            session.closeSession();
        }catch (WebObjectsException e) {
            throw new ConnectionException(ExceptionUtils.getEmbeddedMessage(e), e);
        }
        
        // The note is stored even when it is empty, and storing it may trigger a summary rewrite.
        generateNewResultSummary(selectedItem, ip, _newNote);
        return _newNote;
    }
    
    /**
     * Writes newNote as the object's annotation on the server, choosing the object ID the same way
     * refreshNote does, then records it in the comparison result. For an object that is not
     * annotatable the server is left unchanged, but the note is still recorded.
     */
    public void updateNote(ComparisonResult selectedItem, InformationProvider ip, final String newNote) throws IllegalStateException, ConnectionException {
        if (!(ip instanceof ProjectInformationProvider))
            throw new ConnectionException("Connection " + ip + " is not a live project!");
        
        try {
            WebIServerSession session = ((ProjectInformationProvider) ip).createNewSession();
            String ObjectID = (ip == mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider()) ? selectedItem.getTargetObjectID() : selectedItem.getObjectID();
            WebObjectInfo woi = session.getFactory().getObjectSource().getObject(ObjectID, selectedItem.getObjectType());
            woi.populate();
            if (woi instanceof WebAnnotatable) {
                ((WebAnnotatable)woi).setAnnotation(newNote);
            }
            session.closeSession();
        }catch (WebObjectsException e) {
            throw new ConnectionException(ExceptionUtils.getEmbeddedMessage(e), e);
        }
        
        generateNewResultSummary(selectedItem, ip, newNote);
    }

    /**
     * Stores the note on the side that ip identifies, compared by identity with the base provider
     * first, and rewrites the summary XML in the background when the setter reports a change. An
     * ip that is neither provider throws ConnectionException.
     */
    private void generateNewResultSummary(ComparisonResult selectedItem, InformationProvider ip, final String newNote) throws ConnectionException {
        boolean _isGenerateNewResultSummary = false;
        // update notes in Comparison Result
        if (ip == mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider()) {
            _isGenerateNewResultSummary = selectedItem.setBaseNote(newNote);
        }
        else if (ip == mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider()) {
            _isGenerateNewResultSummary = selectedItem.setTargetNote(newNote);
        }
        else {
            throw new ConnectionException("Unknown connection: " + ip.toString());
        }

        if (_isGenerateNewResultSummary) {
            // regenerate the summary xml in the background
            Thread runner = new Thread() {
                public void run() {
                    // Summary writes triggered by note edits run one at a time under the static
                    // lock; the caller returns without waiting.
                    synchronized (uniWriteLock) {
                        mstrTester.getModel().generateSummaryXML();
                    }
                }
            };
            runner.start();
        }
    }
    
}
