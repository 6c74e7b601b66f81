/*
 * Holds the executables for one test item, with the base executable at index 0 and an optional
 * target at index 1, together with per-provider execution results and analyses and a stored status
 * for each comparison kind. The ...FromResults getters fold those maps into one status by taking
 * the latest-declared enum constant, while the plain getters return fields set by callers or by
 * restoreFromXML. getXML, writeXML and getResultXML write the set out, looking up base and target
 * results through providers from the tester configuration. restoreFromXML reads the same tag names
 * back, and its five-argument form then attaches baseline file paths to static executables. A
 * restored set has no tester and no result map, so setMstrTester and setResultMap must be called
 * before it can be written again.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.rw.RWExecutableImpl;
import com.ralrerix.MSTRTester.rw.RWStaticExecutableImpl;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.XMLHelper;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.TextInformationProvider;
import com.ralrerix.matester.common.enums.EnumComparisonStatus;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.utils.xml.XMLBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExecutableSet {
  /**
   * Position carries meaning: index 0 pairs with the base provider and index 1 with the target, as
   * writeXML, getResultXML and the five-argument restoreFromXML all assume.
   */
  private Vector<Executable> executableList = new Vector<Executable>();

  /**
   * Keyed by information provider; the serializers look up the base and target providers here and
   * cast the value to StoredExecutionResult, so a missing or differently typed entry sends them
   * into their error output.
   */
  private Map<InformationProvider, ExecutionResult> resultMap;

  /**
   * Source of the configuration: providers, execution mode and logger. Null for sets built by
   * restoreFromXML until setMstrTester is called.
   */
  private MSTRTester mstrTester;

  /**
   * Null until setAnalysisMap is called; every ...FromResults comparison getter iterates it.
   */
  private Map<InformationProvider, ResultAnalysis> analysisMap;

  /**
   * Stored status, separate from the one derived by getExecutionStatusFromResults; writeXML and
   * getResultXML write this field, while getXML writes the derived value.
   */
  private EnumExecutionStatus executionStatus;

  private EnumComparisonStatus sqlComparisonStatus,
                               dataComparisonStatus,
                               graphComparisonStatus,
                               excelComparisonStatus,
                               pdfComparisonStatus;
  /**
   * Built in the constructor from the first executable, with null for the two middle arguments;
   * replaceable through setComparison.
   */
  private ResultComparison comparison;

  /**
   * Written as the AnalysisLocation element by getXML and writeXML; null when restored XML lacks
   * it.
   */
  private String analysisLocation;

  public ExecutableSet(Executable exe, Map<InformationProvider, ExecutionResult> map, MSTRTester mstrTester) {
    // A null executable leaves the list empty, so executables that restoreFromXML appends start at
    // index 0.
    if (exe != null) {
      this.executableList.add(0, exe);
    }
    this.resultMap = map;
    this.mstrTester = mstrTester;
    // A new set starts RUNNABLE with every comparison NOT_COMPARED; resultMap may be null, as in
    // restoreFromXML, and the analysis map stays null until set.
    this.executionStatus = EnumExecutionStatus.RUNNABLE;
    this.sqlComparisonStatus = EnumComparisonStatus.NOT_COMPARED;
    this.dataComparisonStatus = EnumComparisonStatus.NOT_COMPARED;
    this.graphComparisonStatus = EnumComparisonStatus.NOT_COMPARED;
    this.excelComparisonStatus = EnumComparisonStatus.NOT_COMPARED;
    this.pdfComparisonStatus = EnumComparisonStatus.NOT_COMPARED;

    // The logger is read only when a tester is given, so the all-null call in restoreFromXML never
    // touches the model.
    this.comparison = new ResultComparison(exe,
                                           null,
                                           null,
                                           mstrTester == null ? null : mstrTester.getModel().getTesterConfiguration().getLogger());
  }

  public Executable getExecutable() {
    // Vector.get(0) throws ArrayIndexOutOfBoundsException on an empty list, for example a set
    // built with a null executable and not yet filled.
    return this.executableList.get(0);
  }

  public void setExecutable(Executable executable) {
    // Needs a non-empty list as well; only the list changes, and the comparison field keeps the
    // executable it was built with.
    this.executableList.set(0, executable);
  }

  public Vector<Executable> getExecutables() {
    // Returns the live list, so restoreFromXML appends restored executables through this getter.
    return executableList;
  }

  public void setExecutables(Vector<Executable> executableList) {
    // Replaces the whole list; the new list's positions keep their base and target meaning for the
    // serializers.
    this.executableList = executableList;
  }

  public Map<InformationProvider, ExecutionResult> getResultMap() {
    return resultMap;
  }

  public void setResultMap(Map<InformationProvider, ExecutionResult> map) {
    resultMap = map;
  }

  public void setAnalysisLocation(String filePath) {
    this.analysisLocation = filePath;
  }

  public String getAnalysisLocation() {
    return this.analysisLocation;
  }

  public void setExecutionStatus(EnumExecutionStatus status) {
    // Only this setter and restoreFromXML change the stored status; nothing here recomputes it
    // from the result map.
    this.executionStatus = status;
  }

  /**
   * NOT_SUPPORTED on any result wins; otherwise the highest status of all results is returned.
   */
  public EnumExecutionStatus getExecutionStatusFromResults() {
    // Starting at COMPLETED means an empty map yields COMPLETED, and a status declared before
    // COMPLETED in the enum can never replace it.
    EnumExecutionStatus currentStatus = EnumExecutionStatus.COMPLETED;
    Iterator<ExecutionResult> it = this.resultMap.values().iterator();
    while (it.hasNext()) {
      EnumExecutionStatus resultStatus = it.next().getExecutionStatus();
      // NOT_SUPPORTED ends the scan at once, even over a later-declared status met earlier in the
      // iteration.
      if (resultStatus == EnumExecutionStatus.NOT_SUPPORTED) {
        currentStatus = resultStatus;
        break;
      } else if (currentStatus.compareTo(resultStatus) < 0) {
        currentStatus = resultStatus;
      }
    }

    return currentStatus;
  }

  public EnumExecutionStatus getExecutionStatus() {
    return executionStatus;
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    ExecutionResult result;
    // checking all the connections that were attempted to see if any failed
    boolean completed = true;
    // An empty result map counts as completed; any single result that is not COMPLETED, of
    // whatever kind, makes the text start with ERROR.
    Iterator<ExecutionResult> it = this.resultMap.values().iterator();
    while(it.hasNext()) {
      result = it.next();
      if(result.getExecutionStatus() != EnumExecutionStatus.COMPLETED) {
        completed = false;
        break;
      }
    }
    
    if(completed) {
      buf.append(EnumExecutionStatus.COMPLETED);
    } else {
      buf.append(EnumExecutionStatus.ERROR);
    }
    
    // Appends the first executable's own text, so an empty executable list throws here.
    buf.append(", " + getExecutable());
    return buf.toString();
  }

  public Map<InformationProvider, ResultAnalysis> getAnalysisMap() {
    return this.analysisMap;
  }

  public void setAnalysisMap(Map<InformationProvider, ResultAnalysis> map) {
    this.analysisMap = map;

  }

  public EnumComparisonStatus getDataComparisonStatusFromResults() {
    // Starts at NOT_COMPARED and keeps the later-declared constant, so an empty analysis map
    // yields NOT_COMPARED. Nothing is stored; the serializers write the field, which changes only
    // through setDataComparisonStatus.
    EnumComparisonStatus currentStatus = EnumComparisonStatus.NOT_COMPARED;
    Iterator<ResultAnalysis> it = this.analysisMap.values().iterator();
    while (it.hasNext()) {
      EnumComparisonStatus comparisonStatus = it.next().getDataComparisonStatus();
      if (currentStatus.compareTo(comparisonStatus) < 0) {
        currentStatus = comparisonStatus;
      }
    }

    return currentStatus;
  }

  public EnumComparisonStatus getDataComparisonStatus() {
    return dataComparisonStatus;
  }

  public void setDataComparisonStatus(EnumComparisonStatus dataStatus) {
    // Set by callers, for example with the value folded by getDataComparisonStatusFromResults, and
    // by restoreFromXML from the _VAL element.
    this.dataComparisonStatus = dataStatus;

  }

  public EnumComparisonStatus getGraphComparisonStatus() {
    return this.graphComparisonStatus;
  }

  public EnumComparisonStatus getGraphComparisonStatusFromResults() {
    // Same fold over each analysis's graph status: analyses at ordinals 1 and 3 give the ordinal-3
    // constant.
    EnumComparisonStatus currentStatus = EnumComparisonStatus.NOT_COMPARED;
    Iterator<ResultAnalysis> it = this.analysisMap.values().iterator();
    while (it.hasNext()) {
      EnumComparisonStatus comparisonStatus = it.next().getGraphComparisonStatus();
      if (currentStatus.compareTo(comparisonStatus) < 0) {
        currentStatus = comparisonStatus;
      }
    }

    return currentStatus;
  }

  public void setGraphComparisonStatus(EnumComparisonStatus status) {
    this.graphComparisonStatus = status;
  }

  public EnumComparisonStatus getSQLComparisonStatusFromResults() {
    // Same fold over each analysis's SQL status; a null analysis map throws at the iterator call.
    EnumComparisonStatus currentStatus = EnumComparisonStatus.NOT_COMPARED;
    Iterator<ResultAnalysis> it = this.analysisMap.values().iterator();
    while (it.hasNext()) {
      EnumComparisonStatus comparisonStatus = it.next().getSQLComparisonStatus();
      if (currentStatus.compareTo(comparisonStatus) < 0) {
        currentStatus = comparisonStatus;
      }
    }

    return currentStatus;
  }

  public EnumComparisonStatus getSQLComparisonStatus() {
    return this.sqlComparisonStatus;
  }

  public void setSQLComparisonStatus(EnumComparisonStatus sqlStatus) {
    this.sqlComparisonStatus = sqlStatus;
  }

  /**
   * @return Returns the comparison.
   */
  public ResultComparison getComparison() {
    return this.comparison;
  }

  /**
   * @param comparison
   *          The comparison to set.
   */
  public void setComparison(ResultComparison comparison) {
    this.comparison = comparison;
  }

  /**
   * @deprecated
   */
  @Deprecated
  public String getXML() {
    try {
      // Builds one string; unlike writeXML it adds no ConnectionIndex attributes and writes the
      // derived execution status rather than the stored field.
      XMLBuilder _xb = new XMLBuilder();
      _xb.addChild(this.getClass().getName());
      _xb.addAttribute("execID", String.valueOf(this.getExecutable().getExecID()));
      _xb.addAttribute("ID", String.valueOf(this.getExecutable().getID()));
      Iterator<Executable> it = this.getExecutables().iterator();
      while(it.hasNext()) {
        _xb.addRawXML(it.next().getXML());
      }

      // The base result must be present in resultMap; a missing entry or a null tester causes an
      // exception that the catch below turns into an error element.
      InformationProvider baseProvider = mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider();
      // Text providers are labelled baseline_0, and project providers by server name plus _0, so
      // server S gives S_0.
      if (baseProvider instanceof TextInformationProvider) {
        _xb.addRawXML(((StoredExecutionResult) resultMap.get(baseProvider)).getXMLRelativePath("baseline_0"));
      } else {
        _xb.addRawXML(((StoredExecutionResult) resultMap.get(baseProvider)).getXMLRelativePath(((ProjectInformationProvider) baseProvider).getServerName() + "_0"));
      }
      
      // Target output is added in every mode except single-project test, where only the base is
      // written.
      if (mstrTester.getModel().getTesterConfiguration().getExecutionMode() != EnumTesterExecutionMode.SINGLE_PROJECT_TEST) {
        InformationProvider targetProvider = mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider();
        if (targetProvider instanceof TextInformationProvider) {
          _xb.addRawXML(((StoredExecutionResult) resultMap.get(targetProvider)).getXMLRelativePath("baseline_1"));
        } else {
          _xb.addRawXML(((StoredExecutionResult) resultMap.get(targetProvider)).getXMLRelativePath(((ProjectInformationProvider) targetProvider).getServerName() + "_1"));
        }
      }

      // Each status is written twice, as text and as its numeric type in a _VAL element;
      // restoreFromXML reads only the _VAL numbers for comparison statuses.
      _xb.addChild("sqlComparisonStatus");
      _xb.addText(this.sqlComparisonStatus.toString());
      _xb.addSibling("sqlComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.sqlComparisonStatus.getType()));

      _xb.addSibling("dataComparisonStatus");
      _xb.addText(this.dataComparisonStatus.toString());
      _xb.addSibling("dataComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.dataComparisonStatus.getType()));

      _xb.addSibling("graphComparisonStatus");
      _xb.addText(this.graphComparisonStatus.toString());
      _xb.addSibling("graphComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.graphComparisonStatus.getType()));

      _xb.addSibling("excelComparisonStatus");
      _xb.addText(this.excelComparisonStatus.toString());
      _xb.addSibling("excelComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.excelComparisonStatus.getType()));

      _xb.addSibling("pdfComparisonStatus");
      _xb.addText(this.pdfComparisonStatus.toString());
      _xb.addSibling("pdfComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.pdfComparisonStatus.getType()));

      _xb.addSibling("Execution_Status");
      // Derived afresh for each of the two elements; a null result map throws into the catch.
      _xb.addText(this.getExecutionStatusFromResults().toString());
      _xb.addSibling("Execution_Status_VAL");
      _xb.addText(String.valueOf(this.getExecutionStatusFromResults().getType()));

      _xb.addSibling("AnalysisLocation");
      _xb.addText(analysisLocation);

      _xb.closeAll();
      return _xb.getBuffer().toString();
    } catch (Exception e) {
      // Any failure returns an error element holding the raw exception message instead of
      // throwing.
      return "<getXMLError class=\"" + this.getClass().getName() + "\">" + e.getMessage() + "</getXMLError>";
    }
  }
  
  public void writeXML(Writer writer) throws IOException {
    try {
      // The open tag carries the first executable's execID and ID; building it before any write
      // means an empty list fails before output starts.
      String element1 = this.getClass().getName() + " execID=\"" + String.valueOf(this.getExecutable().getExecID()) + "\"" + " ID=\"" + String.valueOf(this.getExecutable().getID()) + "\"";
      writer.write(XMLHelper.encloseOpen(element1) + "\r\n");
      
      Iterator<Executable> it = this.getExecutables().iterator();
      Executable executable = null;
      while (it.hasNext()) {
        executable = it.next();
        // indexOf returns the first equal element, so ConnectionIndex matches the loop position as
        // long as no two executables are equal.
        writer.write(XMLHelper.insertAttribute(executable.getXML(), executable.getClass().getName(), "ConnectionIndex", String.valueOf(this.getExecutables().indexOf(executable))) + "\r\n");
        // <StaticReportExecutable ConnectionIndex="0">..</StaticReportExecutable>
      }

      InformationProvider baseProvider = mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider();
      String xml = null;
      // Fetched once; its class name tells insertAttribute which element receives ConnectionIndex
      // 0.
      StoredExecutionResult _storedExecutionResult = (StoredExecutionResult) resultMap.get(baseProvider);
      if (baseProvider instanceof TextInformationProvider) {
        xml = _storedExecutionResult.getXMLRelativePath("baseline_0") + "\r\n";
      } else {
        xml = _storedExecutionResult.getXMLRelativePath(((ProjectInformationProvider) baseProvider).getServerName() + "_0") + "\r\n";
      }
      // insert ConnectionIndex=0...
      xml = XMLHelper.insertAttribute(xml, _storedExecutionResult.getClass().getName(), "ConnectionIndex", "0");
      writer.write(xml);
      
      // The target result gets ConnectionIndex 1, matching index 1 of the executable list.
      if (mstrTester.getModel().getTesterConfiguration().getExecutionMode() != EnumTesterExecutionMode.SINGLE_PROJECT_TEST) {
        InformationProvider targetProvider = mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider();
        _storedExecutionResult = (StoredExecutionResult) resultMap.get(targetProvider);
        if (targetProvider instanceof TextInformationProvider) {
          xml = _storedExecutionResult.getXMLRelativePath("baseline_1") + "\r\n";
        } else {
          xml = _storedExecutionResult.getXMLRelativePath(((ProjectInformationProvider) targetProvider).getServerName() + "_1") + "\r\n";
        }
        xml = XMLHelper.insertAttribute(xml, _storedExecutionResult.getClass().getName(), "ConnectionIndex", "1");
        writer.write(xml);
      }

      // Values pass through XMLHelper.escape here, whereas getXML and getResultXML add text
      // through XMLBuilder.
      writer.write(XMLHelper.encloseOpen("sqlComparisonStatus"));
      writer.write(XMLHelper.escape(this.sqlComparisonStatus.toString()));
      writer.write(XMLHelper.encloseClose("sqlComparisonStatus"));
      writer.write(XMLHelper.encloseOpen("sqlComparisonStatus_VAL"));
      writer.write(XMLHelper.escape(String.valueOf(this.sqlComparisonStatus.getType())));
      writer.write(XMLHelper.encloseClose("sqlComparisonStatus_VAL"));

      writer.write(XMLHelper.encloseOpen("dataComparisonStatus"));
      writer.write(XMLHelper.escape(this.dataComparisonStatus.toString()));
      writer.write(XMLHelper.encloseClose("dataComparisonStatus"));
      writer.write(XMLHelper.encloseOpen("dataComparisonStatus_VAL"));
      writer.write(XMLHelper.escape(String.valueOf(this.dataComparisonStatus.getType())));
      writer.write(XMLHelper.encloseClose("dataComparisonStatus_VAL"));

      writer.write(XMLHelper.encloseOpen("graphComparisonStatus"));
      writer.write(XMLHelper.escape(this.graphComparisonStatus.toString()));
      writer.write(XMLHelper.encloseClose("graphComparisonStatus"));
      writer.write(XMLHelper.encloseOpen("graphComparisonStatus_VAL"));
      writer.write(XMLHelper.escape(String.valueOf(this.graphComparisonStatus.getType())));
      writer.write(XMLHelper.encloseClose("graphComparisonStatus_VAL"));

      writer.write(XMLHelper.encloseOpen("excelComparisonStatus"));
      writer.write(XMLHelper.escape(this.excelComparisonStatus.toString()));
      writer.write(XMLHelper.encloseClose("excelComparisonStatus"));
      writer.write(XMLHelper.encloseOpen("excelComparisonStatus_VAL"));
      writer.write(XMLHelper.escape(String.valueOf(this.excelComparisonStatus.getType())));
      writer.write(XMLHelper.encloseClose("excelComparisonStatus_VAL"));

      writer.write(XMLHelper.encloseOpen("pdfComparisonStatus"));
      writer.write(XMLHelper.escape(this.pdfComparisonStatus.toString()));
      writer.write(XMLHelper.encloseClose("pdfComparisonStatus"));
      writer.write(XMLHelper.encloseOpen("pdfComparisonStatus_VAL"));
      writer.write(XMLHelper.escape(String.valueOf(this.pdfComparisonStatus.getType())));
      writer.write(XMLHelper.encloseClose("pdfComparisonStatus_VAL"));

      writer.write(XMLHelper.encloseOpen("Execution_Status"));
      // Writes the stored field, not the value from getExecutionStatusFromResults.
      writer.write(XMLHelper.escape(this.executionStatus.toString()));
      writer.write(XMLHelper.encloseClose("Execution_Status"));
      writer.write(XMLHelper.encloseOpen("Execution_Status_VAL"));
      writer.write(XMLHelper.escape(String.valueOf(this.executionStatus.getType())));
      writer.write(XMLHelper.encloseClose("Execution_Status_VAL"));

      writer.write(XMLHelper.encloseOpen("AnalysisLocation"));
      writer.write(XMLHelper.escape(analysisLocation));
      writer.write(XMLHelper.encloseClose("AnalysisLocation"));      
      
      writer.write(XMLHelper.encloseClose(this.getClass().getName()) + "\r\n");
      
    } catch(Exception e) {
      // Output already written stays in the writer and this error element follows it; if the
      // writer itself failed, this write can throw the declared IOException.
      writer.write("<getXMLError class=\"" + this.getClass().getName() + "\">" + XMLHelper.escape(e.getMessage()) + "</getXMLError>");
    }
  }

  /**
   * @param domElement
   * @param baseBaselineElement -
   *          An element which associates a report/document with all its various baseline
   *          paths and data.
   * @return
   */
  public static ExecutableSet restoreFromXML(Element domElement, Element baseBaselineElement, String baseBaselineParentFolder, Element targetBaselineElement, String targetBaselineParentFolder) throws IOException {
    // calls restoreFromXML(Element domElement) first, then manipulate the returned ExecutableSet

    ExecutableSet _result = restoreFromXML(domElement);
    // Base baseline paths go to index 0 and target paths to index 1; only StaticReportExecutable
    // and RWStaticExecutableImpl receive them, and other types or a null element are left
    // unchanged.
    if (_result.getExecutable() instanceof StaticReportExecutable && baseBaselineElement != null) {
      StaticReportExecutable _sre = (StaticReportExecutable) _result.getExecutable();
      // Takes the first StoredExecutionResult element found anywhere under the baseline element.
      Element _elm = (Element) baseBaselineElement.getElementsByTagName(StoredExecutionResult.class.getName()).item(0);
      fillBaselinePath(_sre, _elm, baseBaselineParentFolder);
    } else if ((_result.getExecutable() instanceof RWStaticExecutableImpl) && baseBaselineElement != null) {
      RWStaticExecutableImpl _rws = (RWStaticExecutableImpl) _result.getExecutable();
      Element _elm = (Element) baseBaselineElement.getElementsByTagName(StoredExecutionResult.class.getName()).item(0);
      fillBaselinePath(_rws, _elm, baseBaselineParentFolder);
    }
    
    // The size check keeps single-executable sets from reaching get(1).
    if (_result.getExecutables().size() > 1 && _result.getExecutables().get(1) instanceof StaticReportExecutable && targetBaselineElement != null) {
      StaticReportExecutable _sre = (StaticReportExecutable) _result.getExecutables().get(1);
      Element _elm = (Element) targetBaselineElement.getElementsByTagName(StoredExecutionResult.class.getName()).item(0);
      fillBaselinePath(_sre, _elm, targetBaselineParentFolder);
    } else if ((_result.getExecutables().size() > 1 && _result.getExecutables().get(1) instanceof RWStaticExecutableImpl) && targetBaselineElement != null) {
      RWStaticExecutableImpl _rws = (RWStaticExecutableImpl) _result.getExecutables().get(1);
      Element _elm = (Element) targetBaselineElement.getElementsByTagName(StoredExecutionResult.class.getName()).item(0);
      fillBaselinePath(_rws, _elm, targetBaselineParentFolder);
    }      

    return _result;
  }
  private static void fillBaselinePath(StaticReportExecutable sre, Element elm, String iParentFolder) {
    // The folder is made to end in the platform separator before joining: with separator /, folder
    // out and SQL_File a.sql give out/a.sql, while out/ is used as is.
    String _separator = System.getProperty("file.separator");
    String _s = null;
    String lParentFolder = iParentFolder; // just in case we need to update to add a separator at the end.
    if (!lParentFolder.endsWith(_separator)) {
      lParentFolder = lParentFolder + _separator;
    }
    _s = MiscUtilities.nodeValue(elm, "SQL_File");
    // A missing or empty value sets that path to null rather than to the bare folder; each of the
    // eight files follows this pattern.
    if (_s != null && !_s.equals("")) {
      sre.setSQLBaselinePath(lParentFolder + _s);
    } else {
      sre.setSQLBaselinePath(null);
    }
    _s = MiscUtilities.nodeValue(elm, "DATA_File");
    if (_s != null && !_s.equals("")) {
      sre.setDataBaselinePath(lParentFolder + _s);
    } else {
      sre.setDataBaselinePath(null);
    }
    _s = MiscUtilities.nodeValue(elm, "Grid_DATA_File");
    if (_s != null && !_s.equals("")) {
      sre.setGridDataBaselinePath(lParentFolder + _s);
    } else {
      sre.setGridDataBaselinePath(null);
    }
    _s = MiscUtilities.nodeValue(elm, "Graph_File");
    if (_s != null && !_s.equals("")) {
      sre.setGraphBaselinePath(lParentFolder + _s);
    } else {
      sre.setGraphBaselinePath(null);
    }
    _s = MiscUtilities.nodeValue(elm, "Excel_Image");
    if (_s != null && !_s.equals("")) {
      sre.setExcelImageBaselinePath(lParentFolder + _s);
    } else {
      sre.setExcelImageBaselinePath(null);
    }
    _s = MiscUtilities.nodeValue(elm, "Pdf_Image");
    if (_s != null && !_s.equals("")) {
      sre.setPDFImageBaselinePath(lParentFolder + _s);
    } else {
      sre.setPDFImageBaselinePath(null);
    }
    _s = MiscUtilities.nodeValue(elm, "Note_File");
    if (_s != null && !_s.equals("")) {
      sre.setSNoteBaselinePath(lParentFolder + _s);
    } else {
      sre.setSNoteBaselinePath(null);
    }
    _s = MiscUtilities.nodeValue(elm, "Excel_Link_Graph");
    if (_s != null && !_s.equals("")) {
      sre.setExcelLinkedGraphPath(lParentFolder + _s);
    } else {
      sre.setExcelLinkedGraphPath(null);
    }
  }

  private static void fillBaselinePath(RWStaticExecutableImpl rws, Element elm, String iParentFolder) {
    // Sets three paths, Excel image, PDF image and note, each by concatenating the normalised
    // folder and the node value.
    String _separator = System.getProperty("file.separator");
    String lParentFolder = iParentFolder; // just in case we need to update to add a separator at the end.
    if (!lParentFolder.endsWith(_separator)) {
      lParentFolder = lParentFolder + _separator;
    }
    rws.setExcelImageBaselinePath(lParentFolder + MiscUtilities.nodeValue(elm, "Excel_Image"));
    rws.setPDFImageBaselinePath(lParentFolder + MiscUtilities.nodeValue(elm, "Pdf_Image"));
    rws.setNoteBaselinePath(lParentFolder + MiscUtilities.nodeValue(elm, "Note_File"));
  }

  public static ExecutableSet restoreFromXML(Element domElement) throws IOException {
    try {
      // The all-null constructor leaves the list empty, every comparison NOT_COMPARED, and the
      // tester, result map and analysis map null.
      ExecutableSet newExecutableSet = new ExecutableSet(null, null, null);
      int i, _length;
      NodeList _nodeList;
      
      try {
        // Each comparison status comes from the first matching _VAL element's text parsed as an
        // integer type; a missing element or non-numeric text is swallowed and leaves
        // NOT_COMPARED.
        newExecutableSet.setSQLComparisonStatus(EnumComparisonStatus
            .getEnumComparsionStatusByType(Integer.parseInt(domElement.getElementsByTagName("sqlComparisonStatus_VAL").item(0).getChildNodes().item(0).getNodeValue())));
      } catch (Exception e) {
      }

      try {
        newExecutableSet.setDataComparisonStatus(EnumComparisonStatus
            .getEnumComparsionStatusByType(Integer.parseInt(domElement.getElementsByTagName("dataComparisonStatus_VAL").item(0).getChildNodes().item(0).getNodeValue())));
      } catch (Exception e) {
      }

      try {
        newExecutableSet.setGraphComparisonStatus(EnumComparisonStatus
            .getEnumComparsionStatusByType(Integer.parseInt(domElement.getElementsByTagName("graphComparisonStatus_VAL").item(0).getChildNodes().item(0).getNodeValue())));
      } catch (Exception e) {
      }

      try {
        newExecutableSet.setExcelComparisonStatus(EnumComparisonStatus
            .getEnumComparsionStatusByType(Integer.parseInt(domElement.getElementsByTagName("excelComparisonStatus_VAL").item(0).getChildNodes().item(0).getNodeValue())));
      } catch (Exception e) {
      }

      try {
        newExecutableSet.setPdfComparisonStatus(EnumComparisonStatus
            .getEnumComparsionStatusByType(Integer.parseInt(domElement.getElementsByTagName("pdfComparisonStatus_VAL").item(0).getChildNodes().item(0).getNodeValue())));
      } catch (Exception e) {
      }

      // The count of Execution_Status elements is used as an index into the _VAL list to pick its
      // last match: three matches give index 2. getElementsByTagName searches all descendants in
      // document order.
      int length = domElement.getElementsByTagName("Execution_Status").getLength();
      try {
        NodeList nodeList = domElement.getElementsByTagName("Execution_Status_VAL");
        String statusValue = nodeList.item(length - 1).getChildNodes().item(0).getNodeValue();
        newExecutableSet.setExecutionStatus(EnumExecutionStatus.getStatusByType(Integer.parseInt(statusValue)));
      } catch (Exception e) {
        // fall back to the older format that only stores the status description
        NodeList nodeList = domElement.getElementsByTagName("Execution_Status");
        // With no Execution_Status element the index is -1, item returns null and this fallback
        // throws as well, so the outer catch turns it into an IOException.
        String statusValue = nodeList.item(length - 1).getChildNodes().item(0).getNodeValue();
        newExecutableSet.setExecutionStatus(EnumExecutionStatus.getEnumExecutionStatusByDesc(statusValue));
      }
      
      try {
        // A missing AnalysisLocation element, or one without text, leaves the location null.
        newExecutableSet.setAnalysisLocation(domElement.getElementsByTagName("AnalysisLocation").item(0).getChildNodes().item(0).getNodeValue());
      } catch (Exception e) {
        newExecutableSet.setAnalysisLocation(null);

      }

      // Executables are gathered type by type, so the list order is StaticReportExecutable, then
      // ReportExecutable, then RWStaticExecutableImpl, then RWExecutableImpl, not document order,
      // and index 0 becomes the base executable.
      _nodeList = domElement.getElementsByTagName(StaticReportExecutable.class.getName());
      _length = _nodeList.getLength();
      for (i = 0; i < _length; i++) {
        newExecutableSet.getExecutables().add(Executable.restoreFromXML((Element) _nodeList.item(i)));
      }
      
      _nodeList = domElement.getElementsByTagName(ReportExecutable.class.getName());
      _length = _nodeList.getLength();
      for (i = 0; i < _length; i++) {
        newExecutableSet.getExecutables().add(Executable.restoreFromXML((Element) _nodeList.item(i)));
      }

      _nodeList = domElement.getElementsByTagName(RWStaticExecutableImpl.class.getName());
      _length = _nodeList.getLength();
      for (i = 0; i < _length; i++) {
        newExecutableSet.getExecutables().add(Executable.restoreFromXML((Element) _nodeList.item(i)));
      }

      _nodeList = domElement.getElementsByTagName(RWExecutableImpl.class.getName());
      _length = _nodeList.getLength();
      for (i = 0; i < _length; i++) {
        newExecutableSet.getExecutables().add(Executable.restoreFromXML((Element) _nodeList.item(i)));
      }


      return newExecutableSet;

    } catch (Exception e) {
      // Any other failure, including one from Executable.restoreFromXML, surfaces as an
      // IOException carrying the embedded message.
      throw new IOException(ExceptionUtils.getEmbeddedMessage(e));
    }

  }

  public String getResultXML(int index) {
    XMLBuilder _xb = new XMLBuilder();
    try {
      // An index past the end returns an empty string rather than an error; a negative index
      // throws inside the try and yields the error element.
      if (index >= getExecutables().size()) {
        return "";
      }
      _xb.addChild(this.getClass().getName());
      // The header always describes index 0, whichever executable is written below it.
      _xb.addAttribute("execID", Integer.toString(this.getExecutable().getExecID()));
      _xb.addAttribute("ID", String.valueOf(this.getExecutable().getID()));


      Executable _exe = this.getExecutables().get(index);
      _xb.addRawXML(_exe.getXML());



      // Index 0 pairs with the base provider and every other index with the target, so index 2
      // would also read the target result.
      StoredExecutionResult _ser = (StoredExecutionResult) resultMap.get(
            (index == 0) ? mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider() : mstrTester.getModel().getTesterConfiguration().getTargetInfoProvider());

      // Uses the no-argument relative path and adds no ConnectionIndex; no AnalysisLocation
      // element is written either, unlike writeXML.
      _xb.addRawXML(_ser.getXMLRelativePath());


      _xb.addChild("sqlComparisonStatus");
      _xb.addText(this.sqlComparisonStatus.toString());
      _xb.addSibling("sqlComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.sqlComparisonStatus.getType()));

      _xb.addSibling("dataComparisonStatus");
      _xb.addText(this.dataComparisonStatus.toString());
      _xb.addSibling("dataComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.dataComparisonStatus.getType()));

      _xb.addSibling("graphComparisonStatus");
      _xb.addText(this.graphComparisonStatus.toString());
      _xb.addSibling("graphComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.graphComparisonStatus.getType()));


      _xb.addSibling("excelComparisonStatus");
      _xb.addText(this.excelComparisonStatus.toString());
      _xb.addSibling("excelComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.excelComparisonStatus.getType()));


      _xb.addSibling("pdfComparisonStatus");
      _xb.addText(this.pdfComparisonStatus.toString());
      _xb.addSibling("pdfComparisonStatus_VAL");
      _xb.addText(String.valueOf(this.pdfComparisonStatus.getType()));


      _xb.addSibling("Execution_Status");
      // Stored execution status, as in writeXML.
      _xb.addText(this.executionStatus.toString());
      _xb.addSibling("Execution_Status_VAL");
      _xb.addText("" + this.executionStatus.getType());

      _xb.closeAll();
      return _xb.getBuffer().toString();
    } catch (Exception e) {
      return "<getXMLError class=\"" + this.getClass().getName() + "\">" + e.getMessage() + "</getXMLError>";
    }
  }

  public EnumComparisonStatus getPdfComparisonStatus() {
    return pdfComparisonStatus;
  }

  public EnumComparisonStatus getPdfComparisonStatusFromResults() {
    EnumComparisonStatus currentStatus = EnumComparisonStatus.NOT_COMPARED;
    // PDF and Excel statuses are read through each analysis's comparison result holder rather than
    // directly; the fold is the same.
    Iterator<ResultAnalysis> it = this.analysisMap.values().iterator();
    while (it.hasNext()) {
      EnumComparisonStatus comparisonStatus = it.next().getComparisonResultHolder().getPdfComparisonStatus();
      if (currentStatus.compareTo(comparisonStatus) < 0) {
        currentStatus = comparisonStatus;
      }
    }
    return currentStatus;
  }

  /**
   * @param pdfComparisonStatus
   *          The pdfComparisonStatus to set.
   */
  public void setPdfComparisonStatus(EnumComparisonStatus pdfComparisonStatus) {
    this.pdfComparisonStatus = pdfComparisonStatus;
  }

  /**
   * @return Returns the excelComparisonStatus.
   */
  public EnumComparisonStatus getExcelComparisonStatus() {
    return excelComparisonStatus;
  }

  public EnumComparisonStatus getExcelComparisonStatusFromResults() {
    // An empty analysis map yields NOT_COMPARED here too; the stored excel field changes only
    // through its setter.
    EnumComparisonStatus currentStatus = EnumComparisonStatus.NOT_COMPARED;

    Iterator<ResultAnalysis> it = this.analysisMap.values().iterator();
    while (it.hasNext()) {
      EnumComparisonStatus comparisonStatus = it.next().getComparisonResultHolder().getExcelComparisonStatus();
      if (currentStatus.compareTo(comparisonStatus) < 0) {
        currentStatus = comparisonStatus;
      }
    }

    return currentStatus;
  }

  /**
   * @param excelComparisonStatus
   *          The excelComparisonStatus to set.
   */
  public void setExcelComparisonStatus(EnumComparisonStatus excelComparisonStatus) {
    this.excelComparisonStatus = excelComparisonStatus;
  }

  /**
   * @param mstrTester
   *          The mstrTester to set.
   */
  void setMstrTester(MSTRTester mstrTester) {
    // Package-private; restored sets get their tester this way, and without it the serializers
    // fall into their error output.
    this.mstrTester = mstrTester;
  }


}
