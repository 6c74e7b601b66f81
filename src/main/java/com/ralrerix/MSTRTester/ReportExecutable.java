/*
 * Runs one report for a single test cycle through a server session and records what it gets into
 * an ExecutionResult. An optional SQL pass comes first, then a second report bean is used for the
 * graph image, grid data, Excel export and PDF export, each picked by bits of the analyzer
 * settings. Both passes go through collectDataFromIServerFromTesterConfiguration, which keeps
 * collecting and answering prompts until the report stops asking. Grid data is flattened by
 * getGridHeaders and getGridDataBlock into parallel vectors of cell values and header markers,
 * then padded by fillTrailingEmptyCells and turned into CSV. Execution time adds up only the timed
 * server calls, and the skip and collection-failure exits record -1 as the time together with a
 * status.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.configuration.DebugOptions;
import com.ralrerix.MSTRTester.results.common.base.ExecutableSetAdapter;
import com.ralrerix.MSTRTester.utils.BooleanHolder;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.PdfExportOptionsHelper;
import com.ralrerix.MSTRTester.utils.PdfExportOptionsHelper812;
import com.ralrerix.MSTRTester.utils.PdfExportOptionsHelper90;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.MSTRTester.utils.WebObjectInfoUtils;
import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.config.ExcelExportSettings;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.promptanswering.PromptAnswerer;
import com.ralrerix.matester.promptanswering.handlers.UnableToAnswerPromptException;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.utils.xml.builders.WebReportExcelLayoutBuilder;
import com.ralrerix.web.app.transforms.ReportTransformHelper;
import com.ralrerix.web.app.transforms.ViewBeanTransformHelper;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebAnnotatable;
import com.ralrerix.web.objects.WebCustomGroup;
import com.ralrerix.web.objects.WebGridHeaders;
import com.ralrerix.web.objects.WebGridRows;
import com.ralrerix.web.objects.WebGridTitles;
import com.ralrerix.web.objects.WebHeader;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPrompts;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebReportData;
import com.ralrerix.web.objects.WebReportExcelExportSettings;
import com.ralrerix.web.objects.WebReportGrid;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebRow;
import com.ralrerix.web.objects.WebRowValue;
import com.ralrerix.web.objects.WebSubTitle;
import com.ralrerix.web.objects.WebSubTitles;
import com.ralrerix.web.objects.WebTable;
import com.ralrerix.web.objects.WebTitle;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Executable for one report object. Besides the state inherited from Executable (id, type, name,
 * subType), it keeps the source table type found during the SQL pass. That field is instance state
 * written by execute and reused when the SQL result is stored.
 */
public class ReportExecutable extends Executable 
{	private static final long serialVersionUID = 1L;

	/**
	 * XDA type of the report's source table, read after the SQL pass collects data. It is 0 when
	 * the instance has no source table, and it keeps its last value until the next SQL pass
	 * overwrites it.
	 */
	private int sourceTableType;

	/**
	 * Upper bound on collect-and-answer rounds. If the report is still prompted (status 6) after
	 * this many rounds, the loop ends and the status check throws the not-ready exception.
	 */
	public static final int MAX_PROMPTS = 1000;

	/**
	 * May be null. Every use in this class checks for null first, so leaving it null only turns
	 * off logging.
	 */
	public Logger logger;	
	/**
	 * Constructor.
	 */
	public ReportExecutable(String name, String path, String id, Logger logger)
	{
		super(name, path, id, 3);
		this.logger = logger;
	}

	/**
	 * Collects the report data, answering prompts with the given answerer until the report is no longer prompted.
	 * 
	 * @param rb
	 * @param result
	 * @param promptAnswerer
	 * @throws Exception
	 */
	private void collectDataFromIServerFromTesterConfiguration(ReportBean rb, ExecutionResult result,  PromptAnswerer promptAnswerer) throws Exception{

		int requestStatus = 0;

		// Each round calls collectData once. A prompted status answers the current prompts so the
		// next round resubmits, and any other status ends the loop. Example: a report with two
		// prompt pages returns 6, 6, then 3, which takes three collectData calls and two answer
		// rounds.
		for (int i=0; i < MAX_PROMPTS; i++) {
			rb.collectData();
				
			requestStatus = rb.getXMLStatus();

			// if requestStatus is "prompted" (= 6), then send new answers
			if (requestStatus == 6) {
				answerPromptsByAnswerer(rb.getReportInstance(), promptAnswerer);
			} else {
				break;
			}	
		}
		// Runs once the loop ends and before the status checks, so both the timeout throw and the
		// not-ready throw below leave the answerer reset for the next report.
		promptAnswerer.reset();
		// if status "TimedOut"
		if (requestStatus == 2) {
			// A timeout gets its own exception type so that execute records TIMED_OUT rather than
			// a generic ERROR.
			throw new MSTRTesterExecutionTimedOutException(rb.getObjectInfo().getName());

		}
		// if status not "Done", then throw exception
		if(requestStatus != 3){
			// Every status other than Done ends up here, including a report still prompted after
			// MAX_PROMPTS rounds, and execute maps it to ERROR.
			throw new Exception(LocalizedStrings.getString("IDS_MATESTER_REPORT_NOT_READY"));
		}

	}

	//*********************************************************************************BEGIN SYSTEM***********************************************************************************

	/**
	 * Run the current report, everything within the scope of "try" is considered as system failure (we are not being able to start or do something).
	 * 
	 * @param session		The web session context.
	 * @param settings		The modified configuration, defined the execution settings on the testing server. 
	 * @param result		The testing result after a successfully run.
	 * @param analyzerSettings
	 * @param performanceCycle
	 * @throws Exception 
	 */

	@Override
	public void execute(WebIServerSession session, ExecutionSettings settings, ExecutionResult result, int analyzerSettings, int performanceCycle) throws Exception
	{	
		// Set status to running.
		result.setExecStatus(EnumExecutionStatus.RUNNING);

		// Initial flags, result and execution flags (previous flags will be reset before every Analyzer setting)
		int resultFlags = 0;
		// Both flag sets are built per pass: the SQL pass ORs its own bits in, and both are zeroed
		// again before the data pass.
		int execFlags = 0;

		// Get the web report (or document) object info
		WebObjectInfo woi = session.getFactory().getObjectSource().getObject(id, type);
		// Populating loads the object's details so that the display name, subtype, description and
		// path read below are available.
		woi.populate();

		// Set report properties in parent 
		setName(woi.getDisplayName());
		setSubType(woi.getSubType());
		setDesc(woi.getDescription());
		setPath(WebObjectInfoUtils.getPath(woi));

		// analyzerSettings is a bit mask, as the checks below read it: 1 SQL, 2 data, 4 graph, 8
		// Excel, 16 PDF. A value of exactly 4 means graph is the only selection.
		boolean isGraphEnabledOnly = (analyzerSettings == 4);
		// Subtypes 769 (graph) and 774 (grid with graph panel) are the ones treated as able to
		// produce a graph; the same pair gates graphEnabled later.
		boolean isGraphReport = woi.getSubType() == 769 ||
				woi.getSubType() == 774;

		// The note is copied only when the object is annotatable and the server version supports
		// notes; otherwise the result's note is left unchanged.
		if (woi instanceof WebAnnotatable)
		{
			if (new ExecutableSetAdapter().isNoteSupported(session.getServerVersion())){
				result.setNote(((WebAnnotatable)woi).getAnnotation());
			}
		}

		// startDate marks the start of the cycle and goes with every recorded time. executionTime
		// only sums the intervals around server calls, so it is usually smaller than the
		// wall-clock duration.
		Date startDate = new Date();
		long executionTime = 0;
		// performanceCycle is zero-based in the label, so cycle 0 is shown as "(Cycle #1) ".
		String cycleInfo = "(Cycle #" + (performanceCycle + 1) + ") "; 

		// Execute using data apis only if DataMart or IntelligenceCube
		if(isSupportSQLOnly() && ((analyzerSettings & 1) != 1))
		{
			// When isSupportSQLOnly holds and the SQL bit is clear, nothing is sent to the server:
			// the cycle is marked not runnable with time -1.
			result.setExecutionTime(performanceCycle, startDate.getTime(), -1);  
			result.setExecStatus(EnumExecutionStatus.NOT_RUNNABLE);
			result.appendDetailedExecStatus(cycleInfo + "Skipped - the report is a Data Mart report or Intelligent Cube but SQL is not selected\n");
			if(logger!=null) logger.info(name + " - " + "Skipped - the report is a Data Mart report or Intelligent Cube but SQL is not selected\n");

			return;
		}
		else if(isGraphEnabledOnly && !isGraphReport) {
			// Example: analyzerSettings 4 on a plain grid report (subtype 768) stops here as not
			// runnable, while 4 on subtype 769 goes on.
			result.setExecutionTime(performanceCycle, startDate.getTime(), -1);  
			result.setExecStatus(EnumExecutionStatus.NOT_RUNNABLE);
			result.appendDetailedExecStatus(cycleInfo + "Skipped - only graph is enabled but the report is a grid report\n");
			if(logger!=null) logger.info(name + " - " + "Skipped - only graph is enabled but the report is a grid report");

			return;
		}

		// Collect the SQL if it is selected in the analyzer settings
		if((analyzerSettings & 1) == 1)
		{
			// The SQL pass uses its own bean, separate from the one the data pass creates later.
			ReportBean rb = (ReportBean) BeanFactory.getInstance().newBean("ReportBean");
			rb.setObjectID(id);
			rb.setSessionInfo(session);

			// Modify the max wait time and replace it with the passed settings 
			rb.setMaxWait(settings.getMaxTimeout() * 60 * 1000);
			resultFlags = resultFlags | 4;
			execFlags = execFlags | 0x20000;

			// Do not load the report definition for these sub types
			int lWebObjectType = woi.getSubType();
			if (lWebObjectType == 10496 || lWebObjectType == 4096 || lWebObjectType == 772)
			{
				execFlags = execFlags | 0x4000000;
			}

			// To reset the flags, similar to report editor
			rb.setResultFlags(resultFlags);
			rb.setExecutionMode(1);
			rb.setExecutionFlags(execFlags);

			// The main thread will automatically retry if the report is not complete.
			rb.getReportInstance().setAsync(false);

			// Reused to time each server interval separately; every interval is added to
			// executionTime.
			long startExecutionTime;

			try
			{
				startExecutionTime = System.currentTimeMillis(); 
				collectDataFromIServerFromTesterConfiguration(rb, result, settings.getPromptAnswerer());
				executionTime += System.currentTimeMillis() - startExecutionTime;

				//Get source table type
				WebTable table = rb.getReportInstance().getSourceTable();
				// Kept in the field so it can be copied into the result below, and only together
				// with SQL that was actually returned.
				sourceTableType =  (table == null) ? 0 : table.getXDAType();

			} catch (MSTRTesterExecutionTimedOutException e) {
				// Each failure path records time -1, maps the exception to a status, logs, and
				// cancels the bean's request before returning, so no later analyzer step runs for
				// this cycle.
				result.setExecutionTime(performanceCycle, startDate.getTime(), -1);
				result.setExecStatus(EnumExecutionStatus.TIMED_OUT);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage() + "\n");
				if(logger!=null) logger.error(name + " - " + e.getMessage());

				rb.cancelRequest();
				return;
			} catch (MSTRTesterPromptNotSupportedException e) {
				// Prompts the tester cannot handle count as NOT_SUPPORTED rather than ERROR, the
				// same as an answerer that is unable to answer.
				result.setExecutionTime(performanceCycle, startDate.getTime(), -1);
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage() + "\n");// Add a separate type of ERROR - Not supported
				if(logger!=null) logger.error(name + " - " + e.getMessage());

				rb.cancelRequest();
				return;
			} catch (UnableToAnswerPromptException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(), -1);
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage() + "\n");
				if(logger!=null) logger.error(name + " - " + e.getMessage());

				rb.cancelRequest();
				return;
			} catch (Exception e) {
				// Any other failure is ERROR, and its text comes from
				// ExceptionUtils.getEmbeddedMessage rather than the outer exception's message.
				result.setExecutionTime(performanceCycle, startDate.getTime(), -1);
				result.setExecStatus(EnumExecutionStatus.ERROR);

				String msg = ExceptionUtils.getEmbeddedMessage(e);
				result.appendDetailedExecStatus(cycleInfo + msg + "\n");
				if(logger!=null) logger.error(name + " - " + msg);

				rb.cancelRequest();
				return;
			}

			// Catch exceptions from obtaining data
			try
			{
				// Reading the SQL is a second timed interval and is added to the collect time.
				startExecutionTime = System.currentTimeMillis(); 
				String sql = rb.getReportData().getSQL();
				executionTime += System.currentTimeMillis() - startExecutionTime;
				// A null SQL string and a WebBeanException both count as no SQL generated, and
				// neither changes the execution status.
				if (sql != null) 
				{
					result.setSQL(sql);
					result.setSQLGenerated(true);
					result.setSourceTableType(sourceTableType);
				} else {
					result.setSQLGenerated(false);
				}
			} catch (WebBeanException e) 
			{
				result.setSQLGenerated(false);
			}
		}

		// On DataMart if execution mode set to SQL (user selected Execute button once)
		if(isSupportSQLOnly()) 
		{		    	            	     
			// A data-mart or cube report reaching this point has had the SQL bit set and a
			// successful SQL pass, because the earlier checks return otherwise; the cycle ends
			// here as COMPLETED.
			result.setExecutionTime(performanceCycle, startDate.getTime(), executionTime);
			result.setExecStatus(EnumExecutionStatus.COMPLETED);
			return; //Execution completed
		}

		// Reset flags 
		resultFlags = 0;
		// Cleared so the data pass does not inherit the SQL pass's bits.
		execFlags = 0;

		// Helper booleans to determine what is enables in the analyzer settings (bit mask)
		boolean graphEnabled = ((analyzerSettings & 4) == 4) && 
				(subType == 769 || subType == 774);
		// graphEnabled uses the subType set from the object info above; PDF and Excel exclude
		// subtype 776. Example: 0x1A (data, Excel, PDF) on subtype 768 enables those three and not
		// graph, while the same value on subtype 776 enables data only.
		boolean dataEnabled = ((analyzerSettings & 2) == 2);
		boolean pdfEnabled = ((analyzerSettings & 0x10) == 16) && (subType != 776);

		boolean excelEnabled = ((analyzerSettings & 8) == 8) && (subType != 776);

		// Helper boolean to check if we will need to collect data at all
		if(dataEnabled || graphEnabled || pdfEnabled || excelEnabled)
		{

			// A fresh bean for the data pass. This one bean then serves graph, data, Excel and PDF
			// in that order, and each step changes its page size, flags or mode before the next.
			ReportBean rb = (ReportBean) BeanFactory.getInstance().newBean("ReportBean");
			rb.setObjectID(id);
			rb.setSessionInfo(session);
			rb.setMaxWait(settings.getMaxTimeout() * 60 * 1000);
			resultFlags = resultFlags | 0x20000;

			if (graphEnabled)
			{
				resultFlags = resultFlags | 0x400;
			}

			// Use cube cache if requested.
			if (settings.isUseCache())
			{
				// execFlags is zero at this point, so the result is just 0x180 with the cache or
				// 0x101 without it.
				execFlags &= ~1;
				execFlags |= 0x180;
			}
			else
			{
				execFlags &= ~0x80;
				execFlags |= 0x101;
			}

			// To reset the flags, similar to report editor
			rb.setResultFlags(resultFlags);
			rb.setExecutionMode(1);
			rb.setExecutionFlags(execFlags);

			// The main thread will automatically retry if the report is not complete.
			rb.getReportInstance().setAsync(false);

			// A positive debug page size splits the grid into pages that the data loop walks one
			// by one; otherwise -1 asks for all rows at once.
			if (DebugOptions.ROWS_PER_PAGE > 0)
			{
				rb.getReportPageInfo().setRowsPerPage(DebugOptions.ROWS_PER_PAGE);
			}
			else
			{
				rb.getReportPageInfo().setRowsPerPage(-1);
			}

			long startExecutionTime;
			try
			{
				startExecutionTime = System.currentTimeMillis();
				collectDataFromIServerFromTesterConfiguration(rb, result, settings.getPromptAnswerer());
				executionTime += System.currentTimeMillis() - startExecutionTime;

			} catch (MSTRTesterExecutionTimedOutException e) {
				// Collection failures in the data pass are handled the same way as in the SQL
				// pass, so none of graph, data, Excel or PDF runs for this cycle.
				result.setExecutionTime(performanceCycle, startDate.getTime(), -1); 
				result.setExecStatus(EnumExecutionStatus.TIMED_OUT);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage() + "\n");
				if(logger!=null) logger.error(name + " - " + e.getMessage());

				rb.cancelRequest();
				return;

			} catch (MSTRTesterPromptNotSupportedException e) {

				result.setExecutionTime(performanceCycle, startDate.getTime(), -1); 
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage() + "\n");// Add a separate type of ERROR - Not supported
				rb.cancelRequest();

				if(logger!=null) logger.error(name + " - " + e.getMessage());
				return;

			} catch (UnableToAnswerPromptException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(), -1);
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage() + "\n");
				if(logger!=null) logger.error(name + " - " + e.getMessage());

				rb.cancelRequest();
				return;
			} catch (Exception e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(), -1); 
				result.setExecStatus(EnumExecutionStatus.ERROR);

				String msg = ExceptionUtils.getEmbeddedMessage(e);
				result.appendDetailedExecStatus(cycleInfo + msg + "\n");
				if(logger!=null) logger.error(name + " - " + msg);

				rb.cancelRequest();
				return;
			}

			// Collect graph
			if(graphEnabled)
			{
				try
				{
					// Rows are made unlimited before the graph is requested, independent of the
					// debug page size used for the data step.
					rb.getReportPageInfo().setRowsPerPage(-1);
					rb.getReportInstance().getGraphObject().setImageType(4);
					
					startExecutionTime = System.currentTimeMillis(); 
					result.setGraph(rb.getWebGraph().getData());
					executionTime += System.currentTimeMillis() - startExecutionTime;
					
					result.setGraphGenerated(true);

				}catch (Exception e) {
					// An insufficient-data error only adds its message to the detailed status and
					// lets the cycle go on. Any other error marks the graph as not generated and
					// propagates to the caller of execute.
					if (isInsufficientDataError(e)) {
						result.appendDetailedExecStatus(cycleInfo+ExceptionUtils.getEmbeddedMessage(e)+"\n");
					}
					else {
						result.setGraphGenerated(false);
						throw e;
					}
				}
			}

			// Collect data.
			if(dataEnabled)
			{
				try
				{
					// The page size is applied again because the graph step set rows to unlimited
					// on the same bean.
					if (DebugOptions.ROWS_PER_PAGE > 0)
					{
						rb.getReportPageInfo().setRowsPerPage(DebugOptions.ROWS_PER_PAGE);
					}
					else
					{
						rb.getReportPageInfo().setRowsPerPage(-1);
					}
					rb.getReportPageInfo().setColumnsPerPage(-1);

					WebReportData wd = rb.getReportData();
					// The total row count across all pages is stored before paging. The column
					// count stays 0 until the full grid has been built.
					int iGridTotalRows = wd.getGridTotalRows();
					result.setDataRowsGenerated(iGridTotalRows);
					result.setDataColsGenerated(0);
					// A report with no rows and no column headers gets empty grid data and header
					// vectors and still counts as data generated; no CSV text is set in that case.
					if (iGridTotalRows <= 0 && wd.getWebReportGrid().getColumnHeaders().size() <= 0) {
						result.setGridData(new Vector<>());
						result.setGridHeader(new Vector<>());
						result.setDataGenerated(true);
					} else {
						
					// In order to calculate correctly number of pages, ReportGrid bean has to be created
					WebReportGrid wg = wd.getWebReportGrid();

					// Header labels and header rows are taken from the first page's grid.
					// getGridHeaders puts the header rows first in gridData and returns the
					// row-title width used to align each data row.
					Vector<String> gridHeaders = getDisplayHeaders(wg);
					Vector<Vector<Object>> gridData = new Vector<Vector<Object>>();
					Vector<Vector<BooleanHolder>> vIsHeader = new Vector<Vector<BooleanHolder>>();

					int _sizeRowTitles = getGridHeaders(wg, gridData, vIsHeader);

					// Each page is fetched by moving the Y position and appended in order, so
					// gridData ends up as the header rows followed by every page's rows; only the
					// refetch is timed.
					int iTotalPages = rb.getReportPageInfo().getTotalPages();
					for (int iCurrentPage = 0; iCurrentPage < iTotalPages; iCurrentPage++) {
						rb.getReportPageInfo().setPageYPosition(iCurrentPage);
						try{
							startExecutionTime = System.currentTimeMillis();
							wd = rb.getReportData();
							executionTime += System.currentTimeMillis() - startExecutionTime;
						}catch (WebBeanException e) {
							if(logger!=null) logger.debug("Ignoring exception thrown by getting report data from report bean, error message: " + ExceptionUtils.getEmbeddedMessage(e));
							throw e;
						}
						wg = wd.getWebReportGrid();
						getGridDataBlock(wg, gridData, vIsHeader, _sizeRowTitles);
					}

					// Data and header-marker rows are built in step, so padding both to the widest
					// row keeps row i of one matching row i of the other and gives the CSV and the
					// boolean matrix a rectangular shape.
					fillTrailingEmptyCells(gridData);
					fillTrailingEmptyCells(vIsHeader);
					fillTrailingEmptyCells(gridHeaders);

					result.setGridData(gridData);
					result.setData(generateCSVFromGridData(gridData));
					result.setDataGenerated(true);
					result.setGridHeader(gridHeaders);

					// The result's matrix is filled in place. Any index error during the copy is
					// rethrown as IntegrityManagerException and ends up in the catch below.
					boolean[][] isGridHeader = result.getIsGridHeader();
					converVectorToBooleanArrays(vIsHeader, isGridHeader);
					result.setDataColsGenerated(rb.getReportInstance().getResults().getGridTotalColumns());

					}//end else
				}
				catch (Exception e) 
				{
					// On failure the row and column counts are set to -1 and the exception
					// propagates, so the Excel and PDF steps do not run.
					if(logger!=null) logger.error(ExceptionUtils.getEmbeddedMessage(e));

					result.setDataGenerated(false);
					result.setDataRowsGenerated(-1);
					result.setDataColsGenerated(-1);
					throw e;
				}

			}

			// Collect Excel
			if (excelEnabled)
			{
				//reset Reportbean
				resetReportBeanforExporting(rb);
				// The bean from the earlier steps is reused: the reset restores unlimited paging
				// and subtype-based result flags, and the mode switch precedes the collectData
				// call that yields the Excel bytes.
				rb.setExecutionMode(3);

				ExcelExportSettings localSettings = settings.getExcelExportSettings();
				// Without Excel export settings nothing is customised, and the export uses
				// whatever settings the report instance already has.
				if (localSettings != null) {
					WebReportExcelExportSettings wees = (WebReportExcelExportSettings) rb.getReportInstance().getExportSettings();

					// Each optional setting is applied only when it is non-null, so options that
					// are not set leave the export settings as they were.
					if (localSettings.getExcelVersion() != null) {
						wees.setVersion(localSettings.getExcelVersion());
					}

					if (localSettings.isOfficeRefresh() != null) {
						wees.setOfficeRefresh(localSettings.isOfficeRefresh().booleanValue());
					}

					//Images are embedded unless the ExcelEmbedImages option is "0"
					String lOption = localSettings.getOption("ExcelEmbedImages");
					boolean lIsEmbeded = !("0".equals(lOption));//getOption returns null if the option is not set   
					// This branch runs only when live charts are explicitly off and the
					// ExcelEmbedImages option is exactly "0". Example: with the option unset,
					// lIsEmbeded is true and the branch is skipped.
					if(localSettings.isUseLiveChartGraphs() != null && !localSettings.isUseLiveChartGraphs() && !lIsEmbeded)
					{
						// When the graph step ran, the bytes it already fetched are written to the
						// stored result's graph location and that path goes to the export. That
						// requires a stored result with a location and a non-null graph, which an
						// insufficient-data error can leave missing.
						if(graphEnabled) 
						{
							//Use image graph
							if(result.getGraph() != null && result instanceof StoredExecutionResult && ((StoredExecutionResult)result).getGraphLocation() != null)
							{
								String graphLocation = ((StoredExecutionResult)result).getGraphLocation();

								FileUtils.byteArrayToFile(result.getGraph(), graphLocation);
								wees.setGraphURL(graphLocation);
							}
						}else
						{
							//Set Excel linked graph location and graph data
							if(result instanceof StoredExecutionResult && StringUtils.isNotEmpty(((StoredExecutionResult)result).getExcelLinkedGraphLocation())){

								// With no graph step this cycle, the graph is fetched here from
								// the same bean, kept on the result and written to the
								// linked-graph file whose path goes to the export.
								String lExcelLinkLocation = ((StoredExecutionResult)result).getExcelLinkedGraphLocation();
								rb.getReportInstance().getGraphObject().setImageType(4);
								byte[] lExcelLinkGraph = rb.getWebGraph().getData();
								result.setExcelLinkedGraph(lExcelLinkGraph);

								FileUtils.byteArrayToFile(lExcelLinkGraph, lExcelLinkLocation);
								wees.setGraphURL(lExcelLinkLocation);
							}
						}

						// The graph type is set whenever this branch is taken, even if neither
						// inner condition wrote a file.
						wees.setGraphType(4);
					}

					if(localSettings.isSeparateSheets() != null)
					{ 
						boolean isSeparateSheets = localSettings.isSeparateSheets().booleanValue();
						wees.setSeparateSheets(isSeparateSheets);
						// Separate sheets are set on the export settings and also as an instance
						// property, where true is written as "-1" and false as "0".
						rb.getReportInstance().setProperty(4,"ExportAdvancedProperties", "UseSeparateSheets", isSeparateSheets?"-1":"0");
					}


					//Set report layout xml
					WebReportExcelLayoutBuilder layoutBuilder = new WebReportExcelLayoutBuilder();
					// Title and page-by info are included when their option is unset or "-1", so
					// only some other explicit value leaves them out. The filter, by contrast, is
					// added only when it is explicitly true.
					String s = localSettings.getOption("ExportReportTitle");
					if (s == null || "-1".equals(s)) {
						layoutBuilder.addName();
					}
					if (localSettings.isAddFilter() != null && localSettings.isAddFilter()) {
						layoutBuilder.addFilter();
					}
					s = localSettings.getOption("ExportPageByInfo");
					if (s == null || "-1".equals(s)) {
						layoutBuilder.addPageByInfo();
					}

					layoutBuilder.addReport();

					//Remove metric, header
					if (subType == 769) {
						//do nothing for graphs
					}
					else 
					{
						// Header-as-text, metric-as-text and metric-column removal are applied
						// only to subtypes other than 769.
						if (localSettings.isExportHeadersAsText() != null)
						{
							layoutBuilder
							.setReportHeadersAsText(localSettings.isExportHeadersAsText().booleanValue());
						}
						if (localSettings.isExportMetricValuesAsText() != null)
						{
							layoutBuilder.setReportMetricValuesAsText(localSettings.isExportMetricValuesAsText());
						}

						if (localSettings.getRemoveMetricsColumn() != null)
						{
							// RemoveMetricsColumn 0 removes, 1 keeps, and any other value derives
							// the choice from server settings on version 9 or above and keeps the
							// metrics column below that.
							int removeMetrics = localSettings.getRemoveMetricsColumn().intValue(); 
							boolean isRemoveMetric = false;
							if (removeMetrics == 0) {
								isRemoveMetric = true; 
							} else if (removeMetrics == 1) {
								isRemoveMetric = false; 
							} else {
								// The version is compared numerically against 9, so any major
								// version of 9 or above counts as 9+.
								if (WebObjectInfoUtils.compareVersions(session.getServerVersion(), "9") >= 0) {
									String val;
									WebPropertySet webProperty = rb.getReportInstance().getPropertySet(
											4, "ExportProperties");
									// SettingsPresent "0" means the report has no export settings
									// of its own, so the user's exportOverlapGridTitles preference
									// decides; otherwise the report's OverlapGridTitles property
									// does.
									val = webProperty.getItemByName("SettingsPresent").getValue();
									PreferencesMgr prefMgr;
									if (val.equals("0")) { // From preference table
										prefMgr = PreferencesMgr.getInstance();
										val = prefMgr.getUserPreferences(session).getValue("exportOverlapGridTitles");
									} else {
										val = rb.getReportInstance().getPropertySet(4,"ExportProperties")
												.getItemByName("OverlapGridTitles").getValue();
									} 

									// "0" keeps the metrics column and "1" removes it. Any other
									// value falls back to the template's TitleOverlapViewMode,
									// where "-1" removes and anything else keeps.
									if (val.equals("0")) {
										isRemoveMetric = false; // delete headers option
									} else if (val.equals("1")) {
										isRemoveMetric = true; // overlap option
									} else {
										// Template Formatting Keep Hierachy
										s = ViewBeanTransformHelper.ReadReportSettings(rb.getViewBean(),
												"Template Formatting", "TitleOverlapViewMode");
										if ("-1".equals(s)) {
											isRemoveMetric = true;
										} else {
											isRemoveMetric = false;
										}
									}

								} else {
									isRemoveMetric = false; // keep metrics in report
								}
							} 
							layoutBuilder.setReportNoMetricsColumn(isRemoveMetric);
						}
					}
					// The layout XML is taken only after every builder option above has been
					// applied.
					wees.setLayout(layoutBuilder.getXML());	

					//Expand page by fields
					s = localSettings.getOption("ExpandAllPages");
					// ExpandAllPages is passed through on any server version, but only when it is
					// set.
					if (s != null) {
						rb.getReportInstance().setProperty(4,"ExportProperties", "ExpandAllPages", s);
					}

					// Image embedding and live charts are written only when set, but the header,
					// header location and footer properties are written with whatever getOption
					// returns, null included.
					if (WebObjectInfoUtils.compareVersions(session.getServerVersion(), "9") >= 0)
					{ //  Export 9+ settings
						// EmbedImage
						s = localSettings.getOption("ExcelEmbedImages");
						if (s != null) {
							rb.getReportInstance().setProperty(4,"ExportProperties", "ExcelEmbedImages", s);
						}

						//use chart
						if (localSettings.isUseLiveChartGraphs() != null) {
							boolean b = localSettings.isUseLiveChartGraphs().booleanValue();
							rb.getReportInstance().setProperty(4,"ExportProperties", "UseLiveChartGraphs", b?"-1":"0");
						}
						//report header
						s = localSettings.getOption("ExcelReportHeader");
						rb.getReportInstance().setProperty(4,"ExportProperties", "ExcelReportHeader", s);

						//report header location
						s = localSettings.getOption("ExcelReportHeaderLocation");
						rb.getReportInstance().setProperty(4,"ExportProperties", "ExcelReportHeaderLocation", s);

						//report footer
						s = localSettings.getOption("ExcelReportFooter");
						rb.getReportInstance().setProperty(4,"ExportProperties", "ExcelReportFooter", s);
					}


				}

				// Old-style reports are converted before export unless the view bean says to
				// ignore old style; the same check runs again before the PDF export.
				if (ViewBeanTransformHelper.ignoreOldStyle(rb.getViewBean())==false){
					ReportTransformHelper.convertToNewStyleReport(rb);
				}

				// Only the export call and the retrieval of the binary data are timed for this
				// step.
				startExecutionTime = System.currentTimeMillis(); 
				rb.collectData();
				byte[] excelFile = rb.getReportInstance().getExcelBinaryData();
				executionTime += System.currentTimeMillis() - startExecutionTime;

				result.setExcelFile(excelFile);
				result.setExcelFileGenerated(true);

			}

			// Collect PDF file.
			if (pdfEnabled)
			{					
				// Set unlimited rows/columns per page.
				resetReportBeanforExporting(rb);

				// The reset runs again, so PDF gets unlimited paging and subtype-based flags even
				// after the Excel step changed the bean.
				rb.setExecutionMode(2);

				// PDF options are applied through the helper that matches the server version,
				// using the same numeric comparison against 9.
				if (WebObjectInfoUtils.compareVersions(session.getServerVersion(), "9") < 0) {
					// Servers below version 9 get the 8.1.2 helper and all others the 9.0 helper;
					// both receive the same PDF settings object.
					PdfExportOptionsHelper812.applyPdfExportSettings(rb, settings.getPdfExportSettings());
				} else {
					PdfExportOptionsHelper90.applyPdfExportSettings(rb, settings.getPdfExportSettings());
				}

				if (ViewBeanTransformHelper.ignoreOldStyle(rb.getViewBean())==false){
					ReportTransformHelper.convertToNewStyleReport(rb);
				}

				startExecutionTime = System.currentTimeMillis(); 
				rb.collectData();
				byte[] pdfFile = rb.getReportInstance().getPDFData();
				executionTime += System.currentTimeMillis() - startExecutionTime;

				result.setPdfFile(pdfFile);
				result.setPdfFileGenerated(true);
			}
		}

		// Completed
		result.setExecutionTime(performanceCycle, startDate.getTime(), executionTime);
		// Reached only when every enabled step finished without throwing, and also when none of
		// graph, data, Excel or PDF was enabled.
		result.setExecStatus(EnumExecutionStatus.COMPLETED);	
	}

	/**
	 * After complete one data or graph export, the execution mode must be reset.  
	 * @param rb The ReportBean.
	 * @throws PreferencesException
	 * @throws IllegalArgumentException
	 * @throws WebObjectsException
	 * @throws WebBeanException
	 */
	private void resetReportBeanforExporting(ReportBean rb) throws PreferencesException,
	IllegalArgumentException, WebObjectsException, WebBeanException {
		// Rows and columns are made unlimited so the export covers the whole report rather than
		// the debug page size.
		rb.getReportPageInfo().setRowsPerPage(-1);
		rb.getReportPageInfo().setColumnsPerPage(-1);

		// After the page properties are resets, the flags will default to all selected and "real" data will be extracted
		int resultFlags = 0;
		// Result flags are rebuilt from the subtype alone: 768 and 774 get 0x20000, 769 and 774
		// get 0x400, and any other subtype gets 0.
		if (subType == 768) {
			// Grid
			resultFlags |= 0x20000;
		} else if (subType == 769) {
			// Graph
			resultFlags |= 0x400;
		} else if (subType == 774) {
			// Grid panel with graph panel
			resultFlags |= 0x20000;
			resultFlags |= 0x400;
		}
		rb.setResultFlags(resultFlags);

		// The single pair links the preference exportExpandPageByFields to the ExpandAllPages
		// property that the Excel step may set on the instance.
		HashMap<String, String> webPreferences = new HashMap<String, String>();
		webPreferences.put("exportExpandPageByFields", "ExpandAllPages");// Expand page by option

		PdfExportOptionsHelper.resetProperty(rb, webPreferences);

	}


	/**
	 * Builds one flat label per output column: row-title names (or one per subtitle) first, then
	 * one label per bottom column header built from its parent chain joined by newlines. Example:
	 * header "East" under "Revenue" gives "Revenue\nEast".
	 */
	public static Vector<String> getDisplayHeaders(WebReportGrid wg)
	throws WebObjectsException {
		Vector<String> gridHeaders = new Vector<String>();

		// Row titles.
		WebGridTitles titles = wg.getRowTitles();
		int _iTitleSize = titles.size();

		// With no row titles but column titles present, one empty label stands for the column that
		// holds the column-title names, matching the empty first cell getGridDataBlock adds to
		// each row in that case.
		if (_iTitleSize == 0 && wg.getColumnTitles().size() > 0) {
			gridHeaders.add("");
		} else {
			for (int i=0; i<_iTitleSize; i++) {
				WebTitle title = (WebTitle)titles.get(i);
				
				String attributeName = "";
				if (title.getTarget() != null) {
					attributeName = title.getTarget().getDisplayName();
				}
				WebSubTitles subtitles = title.getGridSubTitles();
				// A title with subtitles gives one "attribute subtitle" label per subtitle instead
				// of its plain name. Example: Year with subtitles ID and DESC gives "Year ID" and
				// "Year DESC".
				if (subtitles.size() == 0) {
					gridHeaders.add(attributeName);	
				}
				//add custom group place holders for title span.
				if(title.getTarget() instanceof WebCustomGroup){				
					// A custom group spanning n columns adds n-1 empty labels, so a span of 3 adds
					// two.
					int iSpan = title.getSpan();						
					for (int k = 1; k < iSpan; k++) {
						gridHeaders.add("");
					}					
				}				
				for (int j=0; j<subtitles.size(); j++) {
					WebSubTitle subtitle = (WebSubTitle)subtitles.get(j);
					gridHeaders.add(attributeName + " " + subtitle.getName());	
				}
			}
		}

		// Grid headers
		WebGridHeaders webGridHeaders = wg.getColumnHeaders();
		if (webGridHeaders.size() > 0)
		{
			// Only the last row of column headers is walked; the upper levels come in through
			// getParent.
			WebHeaders bottomHeaders = (WebHeaders)webGridHeaders.get(webGridHeaders.size() - 1);
			for (int j=0; j<bottomHeaders.size(); j++)
			{
				ArrayList<String> headerNameList = new ArrayList<String>();

				WebHeader bottomHeader = (WebHeader)bottomHeaders.get(j);
				// Inserting each name at index 0 while climbing the parents leaves the top-most
				// header first and the bottom header last.
				headerNameList.add(0, bottomHeader.getDisplayName());

				while ((bottomHeader = bottomHeader.getParent()) != null) {
					headerNameList.add(0, bottomHeader.getDisplayName());
				}

				StringBuffer sb = new StringBuffer();
				sb.append(headerNameList.get(0));
				for (int k=1; k<headerNameList.size(); k++)
				{
					sb.append("\n");
					sb.append(headerNameList.get(k));
				}
				gridHeaders.add(sb.toString());
			}
		}

		return gridHeaders;
	}

	/**
	 * Builds the header rows and appends them to gridData and vIsHeader in step. It returns the
	 * number of row-title cells, which getGridDataBlock uses to pad data rows. Row-title cells are
	 * always marked as headers, and column header cells are marked by whether their header type is
	 * 4.
	 */
	public static int getGridHeaders(WebReportGrid wg, Vector<Vector<Object>> gridData, Vector<Vector<BooleanHolder>> vIsHeader)
	throws WebObjectsException {
		// Row titles.
		Vector<Object> vTempRowTitles = new Vector<Object>();
		Vector<BooleanHolder> vTempIsHeaderRowTitles = new Vector<BooleanHolder>();

		WebGridTitles rowTitles = wg.getRowTitles();
		// _iTitleSize counts titles, while _sizeRowTitles below counts cells after subtitles and
		// custom-group spans are expanded.
		int _iTitleSize = rowTitles.size();
		for (int i=0; i<rowTitles.size(); i++) {
			WebTitle rowTitle = (WebTitle)rowTitles.get(i);

			String attributeName = "";
			if (rowTitle.getTarget() != null) {
				attributeName = rowTitle.getTarget().getDisplayName();
			}
			WebSubTitles subtitles = rowTitle.getGridSubTitles();
			if (subtitles.size() == 0) {
				vTempRowTitles.add(attributeName);	
				vTempIsHeaderRowTitles.add(new BooleanHolder(true));
			}

			//add custom group place holders for title span.
			if(rowTitle.getTarget() instanceof WebCustomGroup){				
				int iSpan = rowTitle.getSpan();						
				for (int k = 1; k < iSpan; k++) {
					vTempRowTitles.add("");
					vTempIsHeaderRowTitles.add(new BooleanHolder(true));
				}					
			}

			for (int j=0; j<subtitles.size(); j++) {
				WebSubTitle subtitle = (WebSubTitle)subtitles.get(j);
				vTempRowTitles.add(attributeName + " " + subtitle.getName());
				vTempIsHeaderRowTitles.add(new BooleanHolder(true));
			}
		}

		int _sizeRowTitles = vTempRowTitles.size();

		// Grid Column Titles.
		WebGridTitles columnTitles = wg.getColumnTitles();
		WebGridHeaders columnWebGridHeaders = wg.getColumnHeaders();

		Vector<Vector<Object>> vTempColTitlesColHeaders = new Vector<Vector<Object>>();
		Vector<Vector<BooleanHolder>> vTempIsHeaderColTitlesColHeaders = new Vector<Vector<BooleanHolder>>();

		Vector<Object> vTempColTitlesColHeadersRow;
		Vector<BooleanHolder> vTempIsHeaderColTitlesColHeadersRow;

		WebHeaders columnHeaders;

		// Column Headers
		if (columnTitles.size() == 0 && columnWebGridHeaders.size() > 0) {
			// Without column titles each header level becomes its own row, and a header spanning n
			// columns is preceded by n-1 empty cells so its name sits in its last column. Example:
			// span 2 "Total" gives "", "Total". A level that throws while being built is left out.
			for (int i=0; i<columnWebGridHeaders.size(); i++) {
				try{
					vTempColTitlesColHeadersRow = new Vector<Object>();
					vTempIsHeaderColTitlesColHeadersRow = new Vector<BooleanHolder>();

					columnHeaders = (WebHeaders) columnWebGridHeaders.get(i);
					for (int j=0; j<columnHeaders.size(); j++) {					
						WebHeader columnHeader = (WebHeader)columnHeaders.get(j);
						boolean b = columnHeader.getHeaderType() == 4;
						for (int z = 1; z < columnHeader.getColSpan(); z++)
						{
							vTempColTitlesColHeadersRow.add("");
							vTempIsHeaderColTitlesColHeadersRow.add(new BooleanHolder(b));
						}
						vTempColTitlesColHeadersRow.add(columnHeader.getDisplayName());
						vTempIsHeaderColTitlesColHeadersRow.add(new BooleanHolder(b));

					}
					vTempColTitlesColHeaders.add(vTempColTitlesColHeadersRow);
					vTempIsHeaderColTitlesColHeaders.add(vTempIsHeaderColTitlesColHeadersRow);

				}catch(Exception e){

				}

			}
		}

		// Column Titles
		for (int i=0; i<columnTitles.size(); i++) {

			// With column titles, each row starts with the title's name (empty if it cannot be
			// read), then headers placed by ordinal with empty cells filling gaps. Example:
			// ordinals 0 and 3 give name, A, "", "", B.
			vTempColTitlesColHeadersRow = new Vector<Object>();
			vTempIsHeaderColTitlesColHeadersRow = new Vector<BooleanHolder>();

			WebTitle columnTitle = (WebTitle)columnTitles.get(i);

			try{
				vTempColTitlesColHeadersRow.add(columnTitle.getTarget().getDisplayName());
			}catch(Exception e){
				vTempColTitlesColHeadersRow.add("");
			}

			vTempIsHeaderColTitlesColHeadersRow.add(new BooleanHolder(true));

			try{
				// Title i is paired with header level i. A failure here leaves the row holding
				// only the title cell.
				columnHeaders = (WebHeaders)columnWebGridHeaders.get(i);

				int _iCurrentOrdinal = 0;

				for (int j=0; j<columnHeaders.size(); j++) {					
					WebHeader columnHeader = (WebHeader)columnHeaders.get(j);
					boolean b = (columnHeader.getHeaderType() == 4);
					int _iHeaderOrdinal = columnHeader.getOrdinal();

					for(int z = _iCurrentOrdinal; z<_iHeaderOrdinal; z++){
						vTempColTitlesColHeadersRow.add("");
						vTempIsHeaderColTitlesColHeadersRow.add(new BooleanHolder(b));
					}

					_iCurrentOrdinal = _iHeaderOrdinal + 1;

					vTempColTitlesColHeadersRow.add(columnHeader.getDisplayName());
					vTempIsHeaderColTitlesColHeadersRow.add(new BooleanHolder(b));
				}	
			}catch(Exception e){

			}


			vTempColTitlesColHeaders.add(vTempColTitlesColHeadersRow);
			vTempIsHeaderColTitlesColHeaders.add(vTempIsHeaderColTitlesColHeadersRow);
		}

		// Add empty fields from left side.
		// For each row except the last one.
		for (int k=0; k<vTempColTitlesColHeaders.size()-1; k++){
			// Every header row except the last is shifted right by (row-title cells - 1) empty
			// cells. Example: three row-title cells put two blanks before each upper row, so its
			// first cell lines up above the last row-title column.
			for (int x=0; x<vTempRowTitles.size()-1; x++){
				vTempColTitlesColHeaders.get(k).add(0, "");
				vTempIsHeaderColTitlesColHeaders.get(k).add(0, new BooleanHolder(true));
			}
		}


		int iRowTitleSize = vTempRowTitles.size();
		int iColTitlesColHeadersSize = vTempColTitlesColHeaders.size();


		// With header rows present, the first cell of the last header row is removed when there
		// are row titles, then the row-title names are inserted back to front so they keep their
		// order. Without header rows, the row titles alone form the single header row.
		if (iColTitlesColHeadersSize > 0) {
			Vector<Object> vTempLastColTitlesColHeadersRow = vTempColTitlesColHeaders.get(iColTitlesColHeadersSize - 1);
			Vector<BooleanHolder> vTempLastIsHeaderColTitlesColHeadersRow = vTempIsHeaderColTitlesColHeaders.get(iColTitlesColHeadersSize - 1);

			if (_iTitleSize > 0) {
				vTempLastColTitlesColHeadersRow.remove(0);
				vTempLastIsHeaderColTitlesColHeadersRow.remove(0);
			}

			for (int y = iRowTitleSize; y > 0 ; y--){
				vTempLastColTitlesColHeadersRow.add(0, vTempRowTitles.get(y-1));
				vTempLastIsHeaderColTitlesColHeadersRow.add(0, new BooleanHolder(true));
			}

			for (int z = 0; z<vTempColTitlesColHeaders.size(); z++){
				gridData.add(vTempColTitlesColHeaders.get(z));
				vIsHeader.add(vTempIsHeaderColTitlesColHeaders.get(z));
			}

		} else {
			gridData.add(vTempRowTitles);
			vIsHeader.add(vTempIsHeaderRowTitles);
		}

		return _sizeRowTitles;
	}

	/**
	 * Appends one row per grid row of the current page: row header names placed by depth, empty
	 * cells up to sizeRowTitles, then the values. Every cell is marked as not a header.
	 */
	public static void getGridDataBlock(WebReportGrid wg, Vector<Vector<Object>> gridData, Vector<Vector<BooleanHolder>> vIsHeader, int sizeRowTitles) {
		WebGridRows wr = wg.getGridRows();
		Enumeration<WebRow> rowEnum = wr.elements();

		WebGridTitles titles = wg.getRowTitles();
		WebGridTitles columnTitles = wg.getColumnTitles();
		int _iTitleSize = titles.size();

		while (rowEnum.hasMoreElements()) {
			Vector<Object> gridDataRow = new Vector<Object>();
			Vector<BooleanHolder> gridDataIsHeaderRow = new Vector<BooleanHolder>();

			WebRow row = (WebRow) rowEnum.nextElement();
			WebHeaders headers = row.getHeaderElements();
			Enumeration<WebHeader> headerEnum = headers.elements();

			// Mirrors the empty label getDisplayHeaders adds when there are column titles but no
			// row titles.
			if (_iTitleSize <= 0 && columnTitles.size() > 0) {
				gridDataRow.add("");
				gridDataIsHeaderRow.add(new BooleanHolder(false));
			}

			// Depths are 1-based. When a header jumps from depth 1 to depth 3, the skipped title
			// at depth 2 is filled with one empty cell, or with one per subtitle if it has any.
			int _iDepth = 1;

			while (headerEnum.hasMoreElements()) {
				WebHeader header = (WebHeader)headerEnum.nextElement();

				int _iCurrentDepth = header.getDepth();

				for (int i=_iDepth; i<_iCurrentDepth; i++) {
					WebGridTitles _titles = wg.getRowTitles();
					try {
						WebSubTitles subtitles = _titles.get(i-1).getGridSubTitles();
						if (subtitles.size() == 0) {
							gridDataRow.add("");
							gridDataIsHeaderRow.add(new BooleanHolder(false));	
						}

						for (int j=0; j<subtitles.size(); j++) {
							gridDataRow.add("");
							gridDataIsHeaderRow.add(new BooleanHolder(false));
						}
					} catch (IndexOutOfBoundsException e) {
						// A depth beyond the available row titles stops the filling for that
						// header, and its name is still added.
						break;
					}
				}

				gridDataRow.add(header.getDisplayName());
				gridDataIsHeaderRow.add(new BooleanHolder(false));

				_iDepth = _iCurrentDepth + 1;
			}//end of headers while

			// Row values
			@SuppressWarnings("unchecked")
			Enumeration<WebRowValue> valEnum = row.elements();
			int _currentSize = gridDataRow.size();
			// Rows with fewer header cells than the row-title width are padded so their values
			// start in the same column as in the header rows.
			for (int i=_currentSize; i<sizeRowTitles; i++) {
				gridDataRow.add("");
				gridDataIsHeaderRow.add(new BooleanHolder(false));
			}

			while (valEnum.hasMoreElements()) {
				WebRowValue value = (WebRowValue) valEnum.nextElement();
				gridDataRow.add(value.getValue());
				gridDataIsHeaderRow.add(new BooleanHolder(false));
			}
			gridData.add(gridDataRow);
			vIsHeader.add(gridDataIsHeaderRow);
		}//end of rows while
	}
	/**
	 * Copies the flags by position into the given matrix. Any failure, such as a row longer than
	 * the array, is rethrown as IntegrityManagerException with the original message.
	 */
	public static void converVectorToBooleanArrays(Vector<Vector<BooleanHolder>> vector, boolean[][] array) throws IntegrityManagerException
	{
		try{
			for(int i=0; i<vector.size(); i++)
			{
				Vector<BooleanHolder> innerVector = vector.get(i);
				for(int j=0; j<innerVector.size(); j++)
				{
					array[i][j] = innerVector.get(j).getBoolean();
				}
			}
		}
		catch (Exception e)
		{
			throw new IntegrityManagerException(e.getMessage());
		}
	}

	/**
	 * Pads every list in the given vector up to the size of the longest one,
	 * using the type of each list's last item to choose the filler.
	 */
	public static void fillTrailingEmptyCells(Vector data) {
		// Two passes: the first finds the longest List, the second extends the shorter ones;
		// elements that are not Lists are skipped. Example: rows of 5, 3 and 5 cells give the
		// middle row two fillers.
		int _size = data.size();
		int _MaxItemSize = 0;
		for (int i = 0; i < _size; i++) {
			Object obj = data.get(i);
			if (obj instanceof List) {
				List _item = (List) obj;
				_MaxItemSize = Math.max(_MaxItemSize, _item.size());
			}
		}
		for (int j = 0; j < _size; j++) {
			Object obj = data.get(j);
			if (obj instanceof List) {
				List _item = (List) obj;
				for (int _itemSize = _item.size(); _itemSize < _MaxItemSize; _itemSize++) {
					// The filler is chosen from the current last item, so a row ending in a String
					// gets "" and one ending in a BooleanHolder gets false; any other last type
					// adds nothing.
					Object _lastItem = _item.get(_itemSize - 1);
					if (_lastItem instanceof BooleanHolder) {
						_item.add(new BooleanHolder(false));
					} else if (_lastItem instanceof String) {
						_item.add("");
					}
				}
			}
		}
	}


	/**
	 * Builds CSV from the padded grid, one line per row ending in CRLF.
	 */
	private String generateCSVFromGridData(Vector<Vector<Object>> gridData){
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < gridData.size(); i++){
			Vector<Object> _vector = gridData.get(i);
			if(_vector!=null){
				int _listSize = _vector.size();
				for(int j = 0; j < _listSize; j++){
					Object _Cell = _vector.get(j);
					String _CellValue;

					// Only String cells keep their text, with inner quotes doubled: say "a"
					// becomes "say ""a""". Any other cell is written as an empty quoted field.
					if(_Cell != null && _Cell instanceof String){
						_CellValue = ((String)_Cell).replaceAll("\"", "\"\"");
					}else{
						_CellValue = "";
					}

					sb.append("\""+_CellValue+"\"");

					if (j != _listSize-1)
						sb.append(",");
				}
			}
			// Every row ends with CRLF, so a null row still yields an empty line and the row count
			// is kept.
			sb.append("\r\n");
		}
		return sb.toString();

	}

	//*********************************************************************************END SYSTEM***********************************************************************************



	//*********************************************************************************BEGIN REPORT EXECUTION***********************************************************************************
	/**
	 * A function which answers prompts when they occurs during data collection.
	 * 
	 * @param reportInstance	The instance bound to the used report bean.
	 * @param promptAnswerer	The answerer used for each prompt.
	 * @throws Exception 
	 */
	private static void answerPromptsByAnswerer(WebReportInstance reportInstance, PromptAnswerer promptAnswerer) throws Exception
	{

		// Prompts are read from the instance's current results XML; null means there is nothing to
		// answer, and the method returns without sending anything.
		WebPrompts prompts = reportInstance.getPrompts(reportInstance.getResultsAsXML());
		if(prompts == null)
			return;

		for (int i = 0; i < prompts.size(); i++)
		{
			WebPrompt prompt = prompts.get(i);
			// The answerer fills in each prompt in order before any answers are sent.
			promptAnswerer.answerPrompt(prompt);
		}

		// All answers go out together, and the next collectData round in the caller resubmits with
		// them.
		prompts.answerPrompts();
	}

	//*********************************************************************************END REPORT EXECUTION***********************************************************************************

	//*********************************************************************************BEGIN CONFIGURATION***********************************************************************************
	/**
	 * Finds the modification time of this object.  
	 * 
	 * @param iss			The web session.
	 * @return 				The modification time as a string.
	 */
	public String findModificationTime(WebIServerSession iss) throws Exception {
		// Delegates with this object's id and type; the format of the returned string is up to
		// WebObjectInfoUtils.
		return WebObjectInfoUtils.findModificationTime(iss, id, type);
	}

	/**
	 * Finds the creation time of this object. 
	 * 
	 * @param iss			The web session.
	 * @return 				The creation time as a string.
	 */
	public String findCreationTime(WebIServerSession iss) throws Exception {
		// Same delegation as findModificationTime, for the creation time.
		return WebObjectInfoUtils.findCreationTime(iss, id, type);
	}
	//*********************************************************************************END CONFIGURATION***********************************************************************************


    private boolean isInsufficientDataError(Throwable e) {
        // Only the innermost cause is checked, so a matching error code on an intermediate wrapper
        // is not recognised.
        int iErrorCodeInsufficentData = -2147468858;
        // Error code - Insufficient data to build a valid report.
        Throwable embeddedThrowable = e;
        // Get initial exception.
        while (embeddedThrowable.getCause() != null) {
            embeddedThrowable = embeddedThrowable.getCause();
        }

        if ((Object) embeddedThrowable instanceof MSTRWebAPIException
                && ((MSTRWebAPIException) (Object) embeddedThrowable).getErrorCode() == iErrorCodeInsufficentData) {
            return true;
        }

        return false;
    }

}
