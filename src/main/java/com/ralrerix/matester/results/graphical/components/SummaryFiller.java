/*
 * Turns a tester configuration into a readable, localized summary by appending titled sections to
 * a SummaryPane. fillSummary is the single entry point. It clears the pane, then walks the
 * configuration in a fixed order: execution mode, base and target connections, optionally the
 * objects to test, prompt answering, execution, logging, analyzers and advanced analyzer options.
 * Private helpers render one connection block and the PDF export block, and map stored codes
 * (Booleans, "0"/"1" strings, indexes, bit flags) to the labels shown. All label text comes from
 * SummaryStrings constants or direct localized-string lookups, and the class keeps no state of its
 * own.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.MSTRTester.analyzers.helpers.SQLReplacement;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.ExcelExportSettings;
import com.ralrerix.matester.common.config.PdfExportSettings;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.PromptSettings;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.config.TextInformationProvider;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.matester.common.enums.EnumTesterAuthenticationMode;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultTextInformationProvider;
import com.ralrerix.matester.confgenerators.wiz.steps.AnalyzersOptionsDialog;
import com.ralrerix.tools.mautils.guicontrols.text.SummaryPane;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; every call writes only into the pane it is given.
 */
public class SummaryFiller {

	/**
	 * Interface fields are implicitly public static final, so each label is looked up once, when
	 * the interface is first initialized, and later locale changes are not reflected in these
	 * constants. Some entries append a colon and others strip one, so call sites can concatenate
	 * them directly.
	 */
	public interface SummaryStrings {
		String CONNECTIONS = LocalizedStrings.getString("IDS_TESTODBC_CONNECTIONS");
		String BASE = LocalizedStrings.getString("IDS_MATESTER_SUMMARY_BASE") + ":";
		String TARGET = LocalizedStrings.getString("IDS_MATESTER_SUMMARY_TARGET") + ":";
		String BASELINE_FILE = LocalizedStrings.getString("IDS_MATESTER_BASELINE_XML_FILE");
		String SERVER_NAME = LocalizedStrings.getString("IDS_MATESTER_SERVERNAME");
		String SERVER_PORT = LocalizedStrings.getString("IDS_MATESTER_SERVERPORT");
		String AUTH_MODE = LocalizedStrings.getString("IDS_MATESTER_NOMN_AUTHENTICATION_MODE");
		String LOGIN = LocalizedStrings.getString("IDS_CMDMGR_LOGIN");
		String LOGINS = LocalizedStrings.getString("IDS_MATESTER_LOGINS");
		String PROJECT = LocalizedStrings.getString("IDS_PROJECT");
		String OBJECTS_TO_TEST = LocalizedStrings.getString("IDS_MATESTER_OBJECTS_INCLUDED_TEST");
		String USE_LOAD_BALANCING = LocalizedStrings.getString("IDS_MATESTER_USE_LOAD_BALANCING");
		String PROMPT_ANSWERS = LocalizedStrings.getString("IDS_MATESTER_CUSTOMIZE_PROMPTS") + ":";
		String NUMERIC_PROMPTS = LocalizedStrings.getString("IDS_PROMPT_DOUBLE");
		String TEXT_PROMPTS = LocalizedStrings.getString("IDS_PROMPT_STRING");
		String DATE_PROMPTS = LocalizedStrings.getString("IDS_PROMPT_DATE");
		String HIER_PROMPTS = LocalizedStrings.getString("IDS_MATESTER_NUM_ELEMENT_HIER_PROMPT");
		String EXECUTION_SETTINGS = LocalizedStrings.getString("IDS_MATESTER_EXEC_SETTINGS_COLON");
		String MAX_TIMETOUT = LocalizedStrings.getString("IDS_MATESTER_NOMN_MAX_TIMEOUT");
		String CONCURRENT_JOBS = LocalizedStrings.getString("IDS_MATESTER_NOMN_CONCURRENT_JOBS");
		String USE_CACHE = LocalizedStrings.getString("IDS_MATESTER_USE_CACHE");
		String CHASE_SEARCHES = LocalizedStrings.getString("IDS_MATESTER_CHASE_SEARCHES") + ":";
		String OUTPUT_DIRECTORY = LocalizedStrings.getString("IDS_MATESTER_NOMN_OUTPUT_DIRECTORY");
		String ADD_DATE = LocalizedStrings.getString("IDS_MATESTER_ADD_DATE_SUBFOLDER") + ":";
		String ANALYZERS = LocalizedStrings.getString("IDS_MATESTER_ANALYZER_SETTINGS");
		String SQL = LocalizedStrings.getString("IDS_MATESTER_SQL_MDX");
		String DATA = LocalizedStrings.getString("IDS_MATESTER_DATA");
		String GRAPH = LocalizedStrings.getString("IDS_MATESTER_GRAPH");
		String EXCEL = LocalizedStrings.getString("IDS_MATESTER_EXCEL");
		String PDF = LocalizedStrings.getString("IDS_MATESTER_PDF");
		String RSD_EXCEL = LocalizedStrings.getString("IDS_MATESTER_EXCEL");
		String RSD_PDF = LocalizedStrings.getString("IDS_MATESTER_PDF");
		String LOG_SETTINGS = LocalizedStrings.getString("IDS_MATESTER_LOGGING_SETTINGS");
		String USE_LOGGING = LocalizedStrings.getString("IDS_MATESTER_NOMN_USE_FILE_LOGGING") + ":";
		String LOG_FILE = LocalizedStrings.getString("IDS_MATESTER_LOGFILE_COLON");
		String YES = LocalizedStrings.getString("IDS_YES_WITHOUT_SHORTCUT");
		String NO = LocalizedStrings.getString("IDS_NO_WITHOUT_SHORTCUT");
		String NONE = LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_NONE");
		String VERSION = LocalizedStrings.getString("IDS_OBJINFO_VERSION") + ":";
		String TEST_SUMMARY = LocalizedStrings.getString("IDS_MATESTER_TEST_SUMMARY");
		String EXECUTION_MODE = LocalizedStrings.getString("IDS_CMDMGR_UNIVERSAL_DPROP_ENABLE_EXECUTION_MODE");
		String BASELINE_TIMESTAMP = LocalizedStrings.getString("IDS_MATESTER_BASELINE_TIMESTAMP");
		String ANSWER_OPTIONAL_PROMPT = LocalizedStrings.getString("IDS_MATESTER_ANSWER_OPTIONAL_PROMPT");
		String DOCUMENT = LocalizedStrings.getString("IDS_MATESTER_COMPARE_TYPE_DOCUMENT");
	    String REPORT = LocalizedStrings.getString("IDS_MATESTER_COMPARE_TYPE_REPORT");
		String MATCH_BY = LocalizedStrings.getString("IDS_MATESTER_MATCH_BY");
		/**
		 * replaceAll treats ":" as a regular expression, which here matches only the literal
		 * colon, so every colon in the localized text is removed, not just a trailing one.
		 */
		String ID = LocalizedStrings.getString("IDS_MATESTER_ID").replaceAll(":", "");
		/**
		 * Joins the path and name labels, each with its colons removed, around a slash;
		 * fillSummary shows this when the object match type is 1 and ID otherwise.
		 */
		String PATH_NAME = LocalizedStrings.getString("IDS_MATESTER_PATH").replaceAll(":", "") + "/" + LocalizedStrings.getString("IDS_MATESTER_NAME").replaceAll(":", "");
		String PERFORMANCE = LocalizedStrings.getString("IDS_MATESTER_NOMN_PERFORMANCE");
		String EXECUTION = LocalizedStrings.getString("IDS_MATESTER_RSD_EXEC_ONLY");
		String ADV_OPTION = LocalizedStrings.getString("IDS_MATESTER_ADVANCED_OPTIONS");
		String ADV_PROMPT_OPTION = LocalizedStrings.getString("IDS_MATESTER_ADV_PROMPT_OPTION");
		String PROMPT_ANS_SOURCE = LocalizedStrings.getString("IDS_MATESTER_PROMPT_ANS_SOURCE");
		String BASE_URL = LocalizedStrings.getString("IDS_MATESTER_BASE_URL");
		String TARGET_URL = LocalizedStrings.getString("IDS_MATESTER_TARGET_URL");
		String ANS_UNRES_PMT = LocalizedStrings.getString("IDS_MATESTER_ANS_UNRES_PMT");
		String PERSONAL_ANS = LocalizedStrings.getString("IDS_MATESTER_PERSONAL_ANS");
		String DEFAULT_ANS = LocalizedStrings.getString("IDS_MATESTER_DEFAULT_ANS");
		String CUSTOM_ANS = LocalizedStrings.getString("IDS_MATESTER_CUSTOM_ANS");
		String INTERNAL_ANS = LocalizedStrings.getString("IDS_MATESTER_INTERNAL_ANS");
		
		//PDF Scaling option
		String SCALING_OPTION = WebStrings.getStringByWebID(3019) + ": ";
		String ADJUST_FONT_TO = WebStrings.getStringByWebID(1954);
		/**
		 * The percent sign leads this label because the caller places it after the configured
		 * percentage and a space, so a ScalePercentage of 80 reads as the adjust label, "80 % "
		 * and then the looked-up text.
		 */
		String PERCENT_OF_ORI_SIZE = "% " + WebStrings.getStringByWebID(1955);
		String  FIT_TO = WebStrings.getStringByWebID(2776);
		String  PAGES_WIDE_BY = WebStrings.getStringByWebID(2777);
		String  TALL = WebStrings.getStringByWebID(2778);
		String  PRINT_GRID_AND_GRAPH = WebStrings.getStringByWebID(1021);
		
		//PDF Orientation option
		String ORIENTATION = WebStrings.getStringByWebID(2879);
		String PORTRAIT = WebStrings.getStringByWebID(3029);
		String LANDSCAPE = WebStrings.getStringByWebID(3030);
		
		//PDF Cover Page option
		String PRINT_COVER = WebStrings.getStringByWebID(5112);
		String WITH_FILTER_DETAIL = WebStrings.getStringByWebID(5113);
		String WITH_REPORT_DETAIL = WebStrings.getStringByWebID(5114);
		String COVER_PAGE_LOCATION = WebStrings.getStringByWebID(5115);
		String BEFORE_REPORT = WebStrings.getStringByWebID(5116);
		String AFTER_REPORT = WebStrings.getStringByWebID(5117);
		
		//PDF Other Setting option
		String EXPEND_PAGE_BY = WebStrings.getStringByWebID(3349);
		String PAPER_SIZE = WebStrings.getStringByWebID(3027);
		String MARGIN = WebStrings.getStringByWebID(2431);
		String LEFT = WebStrings.getStringByWebID(2433);
		String TOP = WebStrings.getStringByWebID(2432);
		String RIGHT = WebStrings.getStringByWebID(2434);
		String BOTTOM = WebStrings.getStringByWebID(2435);
		String  MAX_HEADER_SIZE = WebStrings.getStringByWebID(2436);
		String  MAX_FOOTERE_SIZE = WebStrings.getStringByWebID(2437);
		String  USE_BIT_MAP = WebStrings.getStringByWebID(3350);
		String  USE_DRAFT = WebStrings.getStringByWebID(3483);
		String  EMBED_FONT = WebStrings.getStringByWebID(3351);
		
		
	}
	
	/**
	 * Rebuilds the pane from scratch for config and returns the same pane it was given, so calls
	 * can be chained. includeTestables only controls whether the list of objects to test is
	 * written; every other section is written on each call. The provider casts below require the
	 * provider types to match the execution mode, and the execution settings to be a
	 * DefaultExecutionSettings; otherwise a ClassCastException stops the method with the pane only
	 * partly filled.
	 */
	public static SummaryPane fillSummary(SummaryPane summary, TesterConfiguration config, boolean includeTestables) {
		// Clearing first makes a repeated call replace the earlier content instead of appending a
		// second copy.
		summary.clear();
	    
	    summary.addTitle(SummaryStrings.EXECUTION_MODE);
	    summary.addSettings( config.getExecutionMode().toString() );
		//Add connection information to info pane
		summary.addTitle(SummaryStrings.CONNECTIONS);
		
		summary.addSubTitle(SummaryStrings.BASE);
		// Both baseline-sourced modes read the base side from a saved baseline file, so the base
		// provider is treated as a TextInformationProvider whose nested project provider supplies
		// the connection lines.
		if(config.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST) 
		|| config.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)){
			TextInformationProvider textInfoProvider = (TextInformationProvider) config.getBaseInfoProvider();
			ProjectInformationProvider projectInfo = textInfoProvider.getProjectInfoProvider();
			
			summary.addSettings( SummaryStrings.BASELINE_FILE + " " + textInfoProvider.getFile());
			
			// Only this concrete provider exposes a baseline timestamp; other
			// TextInformationProvider implementations get the file line without it.
			if(textInfoProvider instanceof DefaultTextInformationProvider){
				DefaultTextInformationProvider defTextInfoProvider = (DefaultTextInformationProvider) textInfoProvider;
				summary.addSettings(SummaryStrings.BASELINE_TIMESTAMP + " " + defTextInfoProvider.getBaselineTimeStamp());
			}
			
			addProjectInfoToSummary(summary, projectInfo);
		}else{ // ALL cases with a project in them
			// Every other mode, SINGLE_PROJECT_TEST included, expects a live project provider on
			// the base side.
			ProjectInformationProvider projectInfo = (ProjectInformationProvider) config.getBaseInfoProvider();
			
			addProjectInfoToSummary(summary, projectInfo);
		}
		// Target block: a live project for project-vs-project and baseline-vs-project, a baseline
		// file for baseline-vs-baseline, and nothing at all for any other mode such as
		// SINGLE_PROJECT_TEST.
		if(config.getExecutionMode().equals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST) 
		|| config.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST)){
			ProjectInformationProvider projectInfo = (ProjectInformationProvider) config.getTargetInfoProvider();

			// The empty settings line visually separates the base block from the target block.
			summary.addSettings("");
			summary.addSubTitle(SummaryStrings.TARGET);
			addProjectInfoToSummary(summary, projectInfo);
		}else if(config.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)){
			// Mirrors the base-side baseline handling, reading the file, the optional timestamp
			// and the nested project details from the target provider.
			TextInformationProvider textInfoProvider = (TextInformationProvider) config.getTargetInfoProvider();
			ProjectInformationProvider projectInfo = textInfoProvider.getProjectInfoProvider();
			
			summary.addSettings("");	
			summary.addSubTitle(SummaryStrings.TARGET);					

			summary.addSettings( SummaryStrings.BASELINE_FILE + " " + textInfoProvider.getFile());
			if(textInfoProvider instanceof DefaultTextInformationProvider){
				DefaultTextInformationProvider defTextInfoProvider = (DefaultTextInformationProvider) textInfoProvider;
				summary.addSettings(SummaryStrings.BASELINE_TIMESTAMP + " " + defTextInfoProvider.getBaselineTimeStamp());
			}
			addProjectInfoToSummary(summary, projectInfo);
		}
		
		if(includeTestables){
			List<Testable> testables = config.getTestables();
			summary.addTitle(SummaryStrings.OBJECTS_TO_TEST);

			// An empty testables list still writes the OBJECTS_TO_TEST title, with nothing beneath
			// it.
			for(int i=0;i<testables.size();i++){
				Testable aTestable = testables.get(i);
				String _path = aTestable.getPath();

				// Only PROJECT_VS_PROJECT_TEST and SINGLE_PROJECT_TEST join the object name to its
				// path with a backslash, e.g. path "Reports\Sales" and name "Q1" become
				// "Reports\Sales\Q1"; other modes show the stored path alone.
				if(config.getExecutionMode().equals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST)
				|| config.getExecutionMode().equals(EnumTesterExecutionMode.SINGLE_PROJECT_TEST)){
					_path = _path + "\\" + aTestable.getName();
				}

				summary.addSettings(_path);
			}
		}
		
		
		// Cast so the prompt-answer summary getters below can be called; a configuration holding
		// another execution-settings type fails here.
		DefaultExecutionSettings settings = (DefaultExecutionSettings)config.getExecutionSettings();
		
		summary.addTitle(SummaryStrings.PROMPT_ANSWERS);
		summary.addSettings(SummaryStrings.TEXT_PROMPTS + " " + settings.getTextAnswerSummary());
		summary.addSettings(SummaryStrings.NUMERIC_PROMPTS + " " + settings.getNumAnswerSummary());
		summary.addSettings(SummaryStrings.DATE_PROMPTS + " " + settings.getDateAnswerSummary());
		// A null hierarchy element count is shown as the NONE label instead of the text "null".
		summary.addSettings(SummaryStrings.HIER_PROMPTS + " " + (settings.getHierElementNumAnswer() == null ? SummaryStrings.NONE : String.valueOf(settings.getHierElementNumAnswer())));
		summary.addSettings(SummaryStrings.ANSWER_OPTIONAL_PROMPT + ": " + (config.getExecutionSettings().getAnswerOptionalPrompt() ? SummaryStrings.YES : SummaryStrings.NO));
		
		PromptSettings promptSettings = config.getExecutionSettings().getPromptSettings();
		
		summary.addTitle(SummaryStrings.ADV_PROMPT_OPTION);		
		// toPromptAnswerSource returns one indented line per configured source, so this entry
		// spans several lines in the pane.
		summary.addSettings(SummaryStrings.PROMPT_ANS_SOURCE + ": " + toPromptAnswerSource(promptSettings.getPromptSources()));
		summary.addSettings(SummaryStrings.ANS_UNRES_PMT + ": " + (promptSettings.isPopupLink()?SummaryStrings.YES:SummaryStrings.NO));
		summary.addSettings(SummaryStrings.BASE_URL + ": " + promptSettings.getBaseWebURL());
		summary.addSettings(SummaryStrings.TARGET_URL + ": " + promptSettings.getTargetWebURL());
		summary.addTitle(SummaryStrings.EXECUTION_SETTINGS);
		summary.addSettings(SummaryStrings.MAX_TIMETOUT + " " + config.getExecutionSettings().getMaxTimeout());
		summary.addSettings(SummaryStrings.CONCURRENT_JOBS + " " + config.getExecutionSettings().getMaxConcurrentJobs());
		summary.addSettings(SummaryStrings.USE_CACHE + " " + (config.getExecutionSettings().isUseCache() ? SummaryStrings.YES : SummaryStrings.NO));
		summary.addSettings(SummaryStrings.CHASE_SEARCHES + " " + (config.getExecutionSettings().isChaseSearches() ? SummaryStrings.YES : SummaryStrings.NO));
		// Match type 1 selects matching by path and name; any other value is reported as ID.
		summary.addSettings(SummaryStrings.MATCH_BY + ": " + (config.getExecutionSettings().getObjMatchType() == 1 ?  SummaryStrings.PATH_NAME : SummaryStrings.ID));
		String sPartialOutputDirectoryName = config.getExecutionSettings().getPartialOutputDirectoryName();
		// A null partial directory name prints as an empty value, leaving just the label.
		summary.addSettings(SummaryStrings.OUTPUT_DIRECTORY + " " + (sPartialOutputDirectoryName == null ? "" : sPartialOutputDirectoryName));
		summary.addSettings(SummaryStrings.ADD_DATE + " " + (config.getExecutionSettings().isAppendDate() ? SummaryStrings.YES : SummaryStrings.NO));

		summary.addTitle(SummaryStrings.LOG_SETTINGS);
		// Logging counts as enabled for any threshold other than OFF, and the log file name is
		// listed only in that case.
		summary.addSettings(SummaryStrings.USE_LOGGING + " " + (config.getLogger().getThreshold() == EnumLogLevel.OFF ? SummaryStrings.NO : SummaryStrings.YES));
		if(config.getLogger().getThreshold() != EnumLogLevel.OFF) {
			summary.addSettings(SummaryStrings.LOG_FILE + " " + config.getLogger().getFileName());
		}

		summary.addTitle(SummaryStrings.ANALYZERS);
		
		summary.addSubTitle(SummaryStrings.REPORT);
		// getAnalyzerTypes is a bit set: 1 SQL, 2 DATA, 4 GRAPH, 8 EXCEL and 16 PDF for reports,
		// with 32, 64 and 128 used by the document rows below. For example, a value of 11 (1+2+8)
		// shows yes for SQL, DATA and EXCEL and no for GRAPH and PDF.
		summary.addSettings(SummaryStrings.SQL + "\t\t" + (((config.getAnalyzerTypes() & 1) == 1) ? SummaryStrings.YES : SummaryStrings.NO));
		summary.addSettings(SummaryStrings.DATA + "\t\t" + (((config.getAnalyzerTypes() & 2) == 2) ? SummaryStrings.YES : SummaryStrings.NO));
		summary.addSettings(SummaryStrings.GRAPH + "\t\t" + (((config.getAnalyzerTypes() & 4) == 4) ? SummaryStrings.YES : SummaryStrings.NO));
		summary.addSettings(SummaryStrings.EXCEL + "\t\t" + (((config.getAnalyzerTypes() & 8) == 8) ? SummaryStrings.YES : SummaryStrings.NO));
		summary.addSettings(SummaryStrings.PDF + "\t\t" + (((config.getAnalyzerTypes() & 16) == 16) ? SummaryStrings.YES : SummaryStrings.NO));
		
		//PERFORMANCE NUMBER OF CYCLES ADDED
		int[] performanceCycles = config.getPerformanceOptions();
		// performanceCycles holds the report cycle count at index 0 and the document count at
		// index 1, so the array needs at least two entries. Outside baseline-vs-baseline a
		// positive count is printed with the cycles label, e.g. 3 gives the PERFORMANCE label, a
		// colon, two tabs, "3" and that label. In baseline-vs-baseline only yes or no is shown.
		if(!config.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)){			
			if(performanceCycles[0] > 0){				
				summary.addSettings(SummaryStrings.PERFORMANCE + ":\t\t" + performanceCycles[0] + " " + LocalizedStrings.getString("IDS_MATESTER_COMPARE_CYCLES"));
			}else{
				summary.addSettings(SummaryStrings.PERFORMANCE + ":\t\t" + SummaryStrings.NO);
			}			
		}else{
			if(performanceCycles[0] > 0){				
				summary.addSettings(SummaryStrings.PERFORMANCE + ":\t\t" + SummaryStrings.YES);
			}else{
				summary.addSettings(SummaryStrings.PERFORMANCE + ":\t\t" + SummaryStrings.NO);
			}	
		}

		//DOCUMENT SETTINGS
		summary.addSettings("");
		summary.addSubTitle(SummaryStrings.DOCUMENT);
		// The document rows test bits 128, 32 and 64 of the same analyzer mask used for the report
		// rows.
		summary.addSettings(SummaryStrings.EXECUTION + ":\t\t" + (((config.getAnalyzerTypes() & 128) == 128) ? SummaryStrings.YES : SummaryStrings.NO));
		summary.addSettings(SummaryStrings.RSD_EXCEL + "\t\t" + (((config.getAnalyzerTypes() & 32) == 32) ? SummaryStrings.YES : SummaryStrings.NO));
		summary.addSettings(SummaryStrings.RSD_PDF + "\t\t" + (((config.getAnalyzerTypes() & 64) == 64) ? SummaryStrings.YES : SummaryStrings.NO));
		
		//DOCUMENT PERFORMANCE 
		if(!config.getExecutionMode().equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)){
			if(performanceCycles[1] > 0){				
				summary.addSettings(SummaryStrings.PERFORMANCE + ":\t\t" + performanceCycles[1] + " " + LocalizedStrings.getString("IDS_MATESTER_COMPARE_CYCLES") + " ");
			}else{
				summary.addSettings(SummaryStrings.PERFORMANCE + ":\t\t" + SummaryStrings.NO);
			}			
		}else{
			if(performanceCycles[1] > 0){				
				summary.addSettings(SummaryStrings.PERFORMANCE + ":\t\t" + SummaryStrings.YES);
			}else{
				summary.addSettings(SummaryStrings.PERFORMANCE + ":\t\t" + SummaryStrings.NO);
			}
		}
		
		summary.addTitle(SummaryStrings.ADV_OPTION + ":");
		
		//DATA
		summary.addSubTitle(LocalizedStrings.getString("IDS_MATESTER_DATA") + ":");
		// Boolean.valueOf yields true only for the text "true" in any letter case, so a missing or
		// unrecognized property shows as no.
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_SAVE_CSV_SUMMARY") + "\t" + (Boolean.valueOf(config.getAnalyzerOptions().getProperty("isCSVEnabled")).booleanValue() ? SummaryStrings.YES : SummaryStrings.NO));
		
		//EXCEL
		summary.addSettings("");
		summary.addSubTitle(LocalizedStrings.getString("IDS_MATESTER_EXCEL") + ":");
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_SAVE_XLS_SUMMARY") + "\t" + (Boolean.valueOf(config.getAnalyzerOptions().getProperty("isXLSEnabled")).booleanValue() ? SummaryStrings.YES : SummaryStrings.NO));
		
		// Each option below goes through a helper that maps its stored form (a Boolean, a
		// "0"-or-other string, or an index) to a combo-box label, with null or empty values mapped
		// to that helper's default entry.
		ExcelExportSettings _ees = config.getExecutionSettings().getExcelExportSettings();
		summary.addSettings(WebStrings.getStringByWebID(5632) + ": " + stringToExcelExportingSetting(_ees.getOption( "ExportReportTitle" )));
		summary.addSettings(WebStrings.getStringByWebID(5633) + ": " + stringToExcelExportingSetting(_ees.getOption( "ExportPageByInfo" )));
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_EXCEL_EXPORT_FILTER_DETAILS") + ": " + booleanToExcelExportingSetting(_ees.isAddFilter())); 
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_EXCEL_REMOVE_COLUMN") + ": " + integerToExcelExportingSetting(_ees.getRemoveMetricsColumn()));
		summary.addSettings(WebStrings.getStringByWebID(3349) + ": " + stringToExcelExportingSetting(_ees.getOption( "ExpandAllPages" )));
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_EXCEL_VERSION") + " " + integerToExcelVersion(_ees.getExcelVersion()));
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_EXCEL_EXPORT_METRIC_AS_TEXT") + ": " + booleanToExcelExportingSetting(_ees.isExportMetricValuesAsText()) );
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_EXCEL_EXPORT_HEADERS_AS_TEXT") + ": " + booleanToExcelExportingSetting(_ees.isExportHeadersAsText()) );
		summary.addSettings(WebStrings.getStringByWebID(3882) + ": " + booleanToExcelExportingSetting(_ees.isSeparateSheets()) );
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_EXCEL_LIVE_CHARTS") + ": " + booleanToExcelExportingSetting(_ees.isUseLiveChartGraphs()));
		summary.addSettings(WebStrings.getStringByWebID(5118) + ": " + stringToExcelExportingSetting(_ees.getOption( "ExcelEmbedImages" )));
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_EXCEL_OFFICE_REFRESH") + ": " + booleanToExcelExportingSetting(_ees.isOfficeRefresh()));
		// The header line is printed even when unset, with an empty value. The location line
		// follows only for a non-empty header, which then requires ExcelReportHeaderLocation to be
		// set.
		String s = _ees.getOption("ExcelReportHeader");
		summary.addSettings(WebStrings.getStringByWebID(1932)+ " " + (s==null?"":s));
		if (s!=null && s.length()>0){
			String headerLocationIndex = _ees.getOption("ExcelReportHeaderLocation");
			
			// Locations "2" and "1" each pick their own label; any other value, including "0",
			// falls to the last label.
			if(headerLocationIndex.equals("2")){
				summary.addSettings(WebStrings.getStringByWebID(5106));
			}else if(headerLocationIndex.equals("1")){
				summary.addSettings(WebStrings.getStringByWebID(5105));
			}else{
				summary.addSettings(WebStrings.getStringByWebID(5104));
			}
		}
		// The footer has no location line, only its text or an empty value.
		s = _ees.getOption("ExcelReportFooter");
		summary.addSettings(WebStrings.getStringByWebID(1933) +" " + (s==null?"":s));
		
		//PDF
		addPdfExportSettingsToSummary( summary,  config.getExecutionSettings().getPdfExportSettings());

		//PERFORMANCE
		summary.addSettings("");
		summary.addSubTitle(LocalizedStrings.getString("IDS_MATESTER_NOMN_PERFORMANCE") + ":");
		// Same Boolean.valueOf rule, so only an explicit "true" in inclErrorRptInPeformance shows
		// yes.
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_INCL_ERROR") + ":\t" + (Boolean.valueOf(config.getAnalyzerOptions().getProperty("inclErrorRptInPeformance")).booleanValue() ? SummaryStrings.YES : SummaryStrings.NO));
		
		//SQL
		summary.addSettings("");
		summary.addSubTitle(LocalizedStrings.getString("IDS_MATESTER_SQL_MDX") + ": ");
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_COLOR_CODE_SQL") + ":\t" + (Boolean.valueOf(config.getAnalyzerOptions().getProperty("isColorCodeSQL")).booleanValue() ? SummaryStrings.YES : SummaryStrings.NO));
		
		// The start and end markers are concatenated exactly as getProperty returns them, so an
		// absent property appears as the text "null".
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_DYNAMIC_SQL_START") + "\t" + config.getAnalyzerOptions().getProperty("dynamicSQLStart") + "\t" + LocalizedStrings.getString("IDS_MATESTER_DYNAMIC_SQL_END") + "\t" + config.getAnalyzerOptions().getProperty("dynamicSQLEnd"));

		// The equivalences are stored as an object under equivalentSQLStrings rather than as a
		// string property, so they are fetched with get and cast. The entry must be present, and
		// an empty list prints only the heading.
		ArrayList<SQLReplacement> equivalencies = (ArrayList) config.getAnalyzerOptions().get("equivalentSQLStrings");
		summary.addSettings(LocalizedStrings.getString("IDS_MATESTER_EQUIVALENT_SQL"));
		String from = LocalizedStrings.getString("IDS_MATESTER_FROM");
		String to = LocalizedStrings.getString("IDS_MATESTER_TO");
		String applyTo = LocalizedStrings.getString("IDS_MATESTER_APPLY_TO");
		
		// Each replacement gets a blank separator line followed by its from, to and apply-to
		// values, so n entries add 4n lines.
		for(int i=0;i<equivalencies.size();i++){
			summary.addSettings("");
			summary.addSettings(from + "\t\t" + equivalencies.get(i).getFrom() );
			summary.addSettings(to + "\t\t" + equivalencies.get(i).getTo() );
			summary.addSettings(applyTo + "\t\t" + equivalencies.get(i).getApplyToDescriptor() );
		}
	   
	    // Kept after the last append so it acts on the finished content rather than on a partial
	    // one.
	    summary.showBeginning();
	    
		return summary;
	}

	/**
	 * Maps a tri-state Boolean onto MiscUtilities.booleanComboBoxStrings: true gives index 0,
	 * false index 1 and null index 2, so that array needs at least three entries.
	 */
	private static String booleanToExcelExportingSetting( Boolean b ) {
	    String[] _option = MiscUtilities.booleanComboBoxStrings; 
		if( b == null ) {
		    return _option[2];
		}
		if ( ! b ){
		    return _option[1];
		}else{
		    return _option[0];
		}
	}
	
	/**
	 * String form of the same mapping: null or empty gives index 2, exactly "0" gives index 1, and
	 * any other text, such as "1" or "-1", gives index 0.
	 */
	private static String stringToExcelExportingSetting( String s ) {
	    String[] _option = MiscUtilities.booleanComboBoxStrings; 
	    
		if ( s==null || "".equals(s) ) {
		    return _option[2];
		}
		if ( "0".equals(s) ){
		    return _option[1];
		}else{
		    return _option[0];
		}
	}

	/**
	 * null takes the last entry of automaticComboBoxStrings. Any other value is used directly as
	 * the index, so it must lie between 0 and length minus 1, or an ArrayIndexOutOfBoundsException
	 * is thrown; e.g. 0 shows the first entry.
	 */
	private static String integerToExcelExportingSetting( Integer i ) {
	    String[] _option = MiscUtilities.automaticComboBoxStrings; 
	    
		if ( i== null ) {
		    return _option[_option.length - 1];
		}
		return _option[i];
	}
	
	/**
	 * Builds one line per positive entry of source, each prefixed by a newline and a tab so it
	 * sits indented under the label it follows; zero or negative entries are skipped. Codes 1 to 4
	 * map to personal, default, custom and internal answers, and anything else to a fixed English
	 * text. For example {2, 0, 1} gives a default line then a personal line, and an empty array
	 * gives an empty string.
	 */
	private static String toPromptAnswerSource(int[] source){
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<source.length; i++){
			if(source[i] > 0){
				sb.append("\n\t");
				switch (source[i]) {
				case 1:
					sb.append(SummaryStrings.PERSONAL_ANS);
					break;
				case 2:
					sb.append(SummaryStrings.DEFAULT_ANS);
					break;
				case 3:	
					sb.append(SummaryStrings.CUSTOM_ANS);
					break;
				case 4:
					sb.append(SummaryStrings.INTERNAL_ANS);
					break;
				default:
					sb.append("Unknown prompt source");
					break;
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Versions 1 and 2 map to the first two localized labels; null and every other value,
	 * including 0, fall back to the use-default label.
	 */
	private static String integerToExcelVersion( Integer i ) {
	    String[] _option = {
    	    LocalizedStrings.getString("IDS_MATESTER_EXCEL_VERSION_2000"),
    	    LocalizedStrings.getString("IDS_MATESTER_EXCEL_VERSION_XP"),
    	    LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT")
	    }; 
	    
		if ( i== null ) {
		    return _option[2];
		}
		if( i.intValue() == 2 ) {
		    return _option[1]; 
		}
		if( i.intValue() == 1 ) {
		    return _option[0]; 
		}
		return _option[2];
	}
	
	/**
	 * Writes one connection's server, version, port, authentication mode, login, project name,
	 * project ID and load-balancing flag as settings lines under whatever subtitle the caller
	 * added just before.
	 */
	private static void addProjectInfoToSummary(SummaryPane summary, ProjectInformationProvider projectInfo){
		summary.addSettings((SummaryStrings.SERVER_NAME + " " + projectInfo.getServerName()));
		summary.addSettings((SummaryStrings.VERSION + " " + projectInfo.getServerVersion()));
		summary.addSettings((SummaryStrings.SERVER_PORT + " " + projectInfo.getPort()));
		// The stored authentication mode is an integer, turned into its enum for display through
		// getByWebInt.
		summary.addSettings((SummaryStrings.AUTH_MODE + " " + EnumTesterAuthenticationMode.getByWebInt(projectInfo.getAuthenticationMode())));
		
		// mode 2 asks for credentials manually, so there is no stored login to show
		if (projectInfo.getAuthenticationMode() != 2) {
			summary.addSettings((SummaryStrings.LOGIN + " " + projectInfo.getLogin()));
		}
		
		summary.addSettings((SummaryStrings.PROJECT + ": " + projectInfo.getProjectName() ));
		// String.replace matches literally, so every colon is dropped from PROJECT before it is
		// joined with a second looked-up label and the project ID.
		summary.addSettings((SummaryStrings.PROJECT.replace(":", "") + " " + WebStrings.getStringByWebID(3362) + " " + projectInfo.getProjectDSSID() ));
		summary.addSettings((SummaryStrings.USE_LOAD_BALANCING + ": " + (projectInfo.isUseLoadBalancingForCluster() ? SummaryStrings.YES : SummaryStrings.NO)));
	}

	/**
	 * Each PDF option is a string code from getOption, and null is shown as the use-default label.
	 * Most options treat one specific code as enabled or as a named choice and every other
	 * non-null value as the opposite choice, so an unexpected code is shown as that fallback
	 * rather than rejected.
	 */
	private static void addPdfExportSettingsToSummary(SummaryPane summary, PdfExportSettings pdfExportSettings){
		
		summary.addSettings("");
		summary.addSubTitle( LocalizedStrings.getString("IDS_MATESTER_PDF") + ":" );
		String _s = pdfExportSettings.getOption( "Scaling" );
		if( _s== null ) {
		
			summary.addSettings(SummaryStrings.SCALING_OPTION+  " "+  LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else if( "0".equals( _s ) ) {
			
			// Scaling code "0" means a percentage of the original size. Any other non-null code
			// shows fit-to-page counts taken from ScalePagesWide and ScalePagesTall.
			summary.addSettings(SummaryStrings.SCALING_OPTION + " " + SummaryStrings.ADJUST_FONT_TO + " "+ 
			pdfExportSettings.getOption( "ScalePercentage" ) + " " + SummaryStrings.PERCENT_OF_ORI_SIZE);
		}
		else 
		{
			
			summary.addSettings(SummaryStrings.SCALING_OPTION + " " + SummaryStrings.FIT_TO + " "+ 
					pdfExportSettings.getOption( "ScalePagesWide" ) + " " +
					SummaryStrings.PAGES_WIDE_BY + " " + 
					pdfExportSettings.getOption( "ScalePagesTall" ) + " " +
					SummaryStrings.TALL);
		}
		
		_s = pdfExportSettings.getOption( "GridandGraph" );
		if( _s== null ) {
			
			summary.addSettings(SummaryStrings.PRINT_GRID_AND_GRAPH +": "+LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else if( "1".equals( _s ) ) 
		{
				
			summary.addSettings(SummaryStrings.PRINT_GRID_AND_GRAPH +": "+LocalizedStrings.getString("IDS_MATESTER_ENABLE"));
		}
		else 
		{
			summary.addSettings(SummaryStrings.PRINT_GRID_AND_GRAPH +": "+LocalizedStrings.getString("IDS_MATESTER_DISABLE"));
		}
		
		_s = pdfExportSettings.getOption( "Orientation" );
		if( _s== null ) {
			
			summary.addSettings(SummaryStrings.ORIENTATION +": "+LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else if( "0".equals( _s ) )
		{
				
			// "0" is portrait; any other non-null code is shown as landscape.
			summary.addSettings(SummaryStrings.ORIENTATION +": "+SummaryStrings.PORTRAIT);
		}
		else 
		{
			summary.addSettings(SummaryStrings.ORIENTATION +": "+SummaryStrings.LANDSCAPE);
		}
	
/////	 add pdf cover page settings
		_s = pdfExportSettings.getOption( "PrintCoverDetails" );
		// Cover-page contents and location are read and shown only when PrintCoverDetails is "1";
		// for any other value they are omitted even if stored.
		if( _s== null ) 
		{
			
			summary.addSettings(SummaryStrings.PRINT_COVER +": "+LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else if( "1".equals( _s ) ) 
		{
				
			summary.addSettings(SummaryStrings.PRINT_COVER +": "+LocalizedStrings.getString("IDS_MATESTER_ENABLE"));
			
			_s = pdfExportSettings.getOption( "CoverPageDetailsContents" );
			
			// Contents "1" is report detail, while both null and any other value show filter
			// detail, so there is no use-default text here, unlike the location below.
			if( _s== null ) 
			{
				summary.addSettings("\t" + SummaryStrings.WITH_FILTER_DETAIL);
			}
			else if( "1".equals( _s ) ) 
			{
				
				summary.addSettings("\t" + SummaryStrings.WITH_REPORT_DETAIL);
			}
			else
			{
				summary.addSettings("\t" + SummaryStrings.WITH_FILTER_DETAIL);
			}
			
			_s = pdfExportSettings.getOption( "CoverPageLocation" );
			
			// Location "1" is before the report, null is the default, and any other code is after
			// the report.
			if( _s== null ) 
			{
				summary.addSettings(SummaryStrings.COVER_PAGE_LOCATION+" "+LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
			}
			else if( "1".equals( _s ) )
			{
				summary.addSettings(SummaryStrings.COVER_PAGE_LOCATION+" "+SummaryStrings.BEFORE_REPORT);
			}
			else
			{
				summary.addSettings(SummaryStrings.COVER_PAGE_LOCATION+" "+SummaryStrings.AFTER_REPORT);
			}
		}
		else 
		{
			summary.addSettings(SummaryStrings.PRINT_COVER +": "+LocalizedStrings.getString("IDS_MATESTER_DISABLE"));
		}
		///// expand page field  
		
		_s = pdfExportSettings.getOption( "ExpandPageFields" );
		
		if( _s== null ) 
		{
			summary.addSettings(SummaryStrings.EXPEND_PAGE_BY+": "+LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else if( "1".equals( _s ) ) 
		{
			summary.addSettings(SummaryStrings.EXPEND_PAGE_BY+": "+LocalizedStrings.getString("IDS_MATESTER_ENABLE"));
		}
		else
		{
			summary.addSettings(SummaryStrings.EXPEND_PAGE_BY+": "+LocalizedStrings.getString("IDS_MATESTER_DISABLE"));
		}
		_s = pdfExportSettings.getOption( "PaperType" );
		
		if( _s== null ) 
		{
			summary.addSettings(SummaryStrings.PAPER_SIZE+" "+LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else 
		{
			// The paper type is passed as stored to AnalyzersOptionsDialog.Paper.getPaperByType,
			// and the result is concatenated as text.
			summary.addSettings(SummaryStrings.PAPER_SIZE+" "+ AnalyzersOptionsDialog.Paper.getPaperByType(_s));
		}
		summary.addSettings(SummaryStrings.MARGIN);
		// Margin and header/footer size values pass through StringUtils.NeutralToMachineNumber
		// before the null check, so the use-default text depends on that method's result for the
		// stored value, not only on the raw option.
		_s = StringUtils.NeutralToMachineNumber(pdfExportSettings.getOption( "MarginLeft" ),false);
		
		if( _s== null ) 
		{
			summary.addSettings("\t" + SummaryStrings.LEFT + " " + LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else 
		{
			summary.addSettings("\t" + SummaryStrings.LEFT + " " + _s);
		}
		_s = StringUtils.NeutralToMachineNumber(pdfExportSettings.getOption( "MarginRight" ),false);
		
		if( _s== null ) 
		{
			summary.addSettings("\t" + SummaryStrings.RIGHT + " " +LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else 
		{
			summary.addSettings("\t" + SummaryStrings.RIGHT + " " + _s);
		}
		_s = StringUtils.NeutralToMachineNumber(pdfExportSettings.getOption( "MarginTop" ),false);
		
		if( _s== null ) 
		{
			summary.addSettings("\t" + SummaryStrings.TOP + " " + LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else 
		{
			summary.addSettings("\t" + SummaryStrings.TOP + " " + _s);
		}
		_s = StringUtils.NeutralToMachineNumber(pdfExportSettings.getOption( "MarginBottom" ),false);
		
		if( _s== null ) 
		{
			summary.addSettings("\t" + SummaryStrings.BOTTOM + " " + LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else 
		{
			summary.addSettings("\t" + SummaryStrings.BOTTOM + " " +_s);
		}
		_s = StringUtils.NeutralToMachineNumber(pdfExportSettings.getOption( "MaxHeaderSize" ),false);
		
		if( _s== null ) 
		{
			summary.addSettings(SummaryStrings.MAX_HEADER_SIZE + " " + LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else 
		{
			summary.addSettings(SummaryStrings.MAX_HEADER_SIZE + " " +_s);
		}
		_s = StringUtils.NeutralToMachineNumber(pdfExportSettings.getOption( "MaxFooterSize" ),false);
		
		if( _s== null ) 
		{
			summary.addSettings(SummaryStrings.MAX_FOOTERE_SIZE + " " + LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else 
		{
			summary.addSettings(SummaryStrings.MAX_FOOTERE_SIZE + " " +_s);
		}
				
		_s = pdfExportSettings.getOption( "GraphFormat" );
		
		if( _s== null ) 
		{
			summary.addSettings(SummaryStrings.USE_BIT_MAP+": "+LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else if( "10".equals( _s ) )
		{
			// Only GraphFormat "10" counts as enabled, and only then is PrintQuality read. There
			// "96" shows draft as enabled, while null or any other value shows it disabled.
			summary.addSettings(SummaryStrings.USE_BIT_MAP+": "+LocalizedStrings.getString("IDS_MATESTER_ENABLE"));
			_s = pdfExportSettings.getOption( "PrintQuality" );
							
			if( _s== null ) 
			{
				summary.addSettings("\t" + SummaryStrings.USE_DRAFT + " " + LocalizedStrings.getString("IDS_MATESTER_DISABLE"));
			}
			else if( "96".equals( _s ) )
			{
				summary.addSettings("\t" + SummaryStrings.USE_DRAFT + " " + LocalizedStrings.getString("IDS_MATESTER_ENABLE"));
			}
			else
			{
				summary.addSettings("\t" + SummaryStrings.USE_DRAFT + " " + LocalizedStrings.getString("IDS_MATESTER_DISABLE"));
			}				
		}
		else
		{
			summary.addSettings(SummaryStrings.USE_BIT_MAP+": "+LocalizedStrings.getString("IDS_MATESTER_DISABLE"));
		}		
		
		_s = pdfExportSettings.getOption( "EmbedFonts" );
		
		if( _s== null ) 
		{
			summary.addSettings(SummaryStrings.EMBED_FONT +": "+LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT"));
		}
		else if( "1".equals( _s ) ) 
		{
				
			// "1" enables font embedding, null is the default, and any other code disables it.
			summary.addSettings(SummaryStrings.EMBED_FONT +": "+LocalizedStrings.getString("IDS_MATESTER_ENABLE"));
		}
		else 
		{
			summary.addSettings(SummaryStrings.EMBED_FONT +": "+LocalizedStrings.getString("IDS_MATESTER_DISABLE"));
		}
					
		// Header and footer each get a heading line followed by indented left, center and right
		// texts, with a null part shown as an empty value.
		summary.addSettings(WebStrings.getStringByWebID(1932));
		_s = pdfExportSettings.getOption( "HeaderLeft" );
		summary.addSettings("\t" + WebStrings.getStringByWebID(1934)+ " " + (_s==null? "" : _s));
		
		_s = pdfExportSettings.getOption( "HeaderCenter" );
		summary.addSettings("\t" + WebStrings.getStringByWebID(1935)+ " " + (_s==null? "" : _s));
		
		_s = pdfExportSettings.getOption( "HeaderRight" );
		summary.addSettings("\t" + WebStrings.getStringByWebID(1936)+ " " + (_s==null? "" : _s));
		
		summary.addSettings(WebStrings.getStringByWebID(1933));
		_s = pdfExportSettings.getOption( "FooterLeft" );
		summary.addSettings("\t" + WebStrings.getStringByWebID(1934)+  " " + (_s==null? "" : _s));

		_s = pdfExportSettings.getOption( "FooterCenter" );
		summary.addSettings("\t" + WebStrings.getStringByWebID(1935)+ " " + (_s==null? "" : _s));
		
		_s = pdfExportSettings.getOption( "FooterRight" );
		summary.addSettings("\t" + WebStrings.getStringByWebID(1936)+ " " + (_s==null? "" : _s));
		
		_s = pdfExportSettings.getOption( "ReportHeader" );
		// The leading newline puts a blank line before the report header text within this same
		// settings entry.
		summary.addSettings("\n" + WebStrings.getStringByWebID(5162) + ": " + (_s==null? "" : _s));
		
	}
	
}
