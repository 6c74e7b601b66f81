/*
 * Holds the string constants the program shares: command-line switch tokens, keys under which
 * settings are written and read, column identifiers for the results table, and four parallel
 * arrays that list that table's columns. All fields sit in an interface, so each is implicitly
 * public, static and final. The String literals are compile-time constants that the Java compiler
 * copies into every class that uses them, so a changed value only takes effect in classes that are
 * recompiled. The arrays tie the per-column keys together by position: the column at position i
 * has its identifier, index key, visibility key and size key at position i of the matching arrays.
 */
package com.ralrerix.matester.common;

/**
 * Declares no methods, so a class can implement it just to use these names unqualified, or refer
 * to them as OptionConstants.NAME without implementing it.
 */
public interface OptionConstants {

    /**
     * Command-line switch tokens, each a literal including its leading dash. The static and final
     * modifiers here and below add nothing, because interface fields are always public static
     * final.
     */
    static final String OPT_CFG_FILE = "-f";
    static final String OPT_BASE_PWD = "-bp";
    static final String OPT_TARGET_PWD = "-tp";
    static final String OPT_SHOW_HELP = "-h";

    // Export Settings panel export type
    final static String SAVE_CSV_SETTING = "isCSVEnabled"; //$NON-NLS-1$
    final static String SAVE_XLS_SETTING = "isXLSEnabled"; //$NON-NLS-1$

    // for re-write dynamic SQL
    final static String DYNAMIC_SQL_START_SETTING = "dynamicSQLStart"; //$NON-NLS-1$
    final static String DYNAMIC_SQL_END_SETTING = "dynamicSQLEnd"; //$NON-NLS-1$

    /**
     * Only key for equivalent SQL strings; it has no OPT_ or SETT_ counterpart in this interface.
     */
    final static String EQUIVALENT_SQL_STRINGS_SETTING = "equivalentSQLStrings"; //$NON-NLS-1$

    /**
     * The OPT_ and SETT_ names for the same feature hold different strings, so they are not
     * interchangeable; the same split recurs for the Excel, match and include-error entries
     * further down.
     */
    final static String OPT_COLOR_CODE_SQL = "isColorCodeSQL";

    final static String SETT_COLOR_CODE_SQL = "IDS_MATESTER_COLOR_CODE_SQL";

    // Locations of last used folders
    final static String OPT_LAST_LOGFILE_DIR = "LastLogFileDir";
    final static String OPT_LAST_OUTPUT_DIR = "LastOutputDir";
    final static String OPT_LAST_MTC_DIR = "LastTestDir";
    final static String OPT_LAST_RESULTS_DIR = "LastResultsDir";
    final static String OPT_LAST_BASELINE_DIR = "LastBaselineDir";

    /**
     * Stand-alone keys that belong to none of the column arrays below.
     */
    final static String OPT_TABLE_VS_COMPARISON_PROP = "TableVsComparison";

    // Layout
    final static String OPT_LAYOUT = "Layout";

    final static String OPT_TABLE_FIT_TO_CONTENTS = "TableFitContents";

    final static String OPT_SHOW_HIDE_DIFFERENCE = "ShowHideDifference";

    final static String OPT_MAX_CELL_WIDTH = "MaxCellWidth";

    /** Table column names for settings. */
    final static String SETT_SELECTION_COL = "";
    /**
     * Every column identifier here is listed in TABLE_OPT_NAMES; the status identifier is the only
     * one without the IDS_MATESTER_ prefix, so a search by that prefix misses it.
     */
    final static String SETT_SEQUENCE_COL = "IDS_MATESTER_SEQUENCE";
    final static String SETT_ICON_COL = "IDS_MATESTER_ICON";
    final static String SETT_BASE_NAME_COL = "IDS_MATESTER_BASE_NAME";
    final static String SETT_BASE_PATH_COL = "IDS_MATESTER_BASE_PATH";
    final static String SETT_BASE_MODTIME_COL = "IDS_MATESTER_BASE_MODIF_TIME";
    final static String SETT_TARGET_NAME_COL = "IDS_MATESTER_TARGET_NAME";
    final static String SETT_TARGET_PATH_COL = "IDS_MATESTER_TARGET_PATH";
    final static String SETT_TARGET_MODTIME_COL = "IDS_MATESTER_TARGET_MODIF_TIME";
    final static String SETT_STATUS_COL = "IDS_CMDMGR_UNIVERSAL_DPROP_STATUS";
    final static String SETT_DATA_COL = "IDS_MATESTER_DATA";
    final static String SETT_SQL_COL = "IDS_MATESTER_SQL_MDX";
    final static String SETT_GRAPH_COL = "IDS_MATESTER_GRAPH";
    final static String SETT_EXCEL_COL = "IDS_MATESTER_EXCEL";
    final static String SETT_PDF_COL = "IDS_MATESTER_PDF";
    final static String SETT_BASE_CUSTOMTAG_COL = "IDS_MATESTER_BASE_CUSTOMTAG";
    final static String SETT_TARGET_CUSTOMTAG_COL = "IDS_MATESTER_TARGET_CUSTOMTAG";
    final static String SETT_BASE_AVG_PNC = "IDS_MATESTER_BASE_AVG";
    final static String SETT_BASE_MIN_PNC = "IDS_MATESTER_BASE_MIN";
    final static String SETT_BASE_MAX_PNC = "IDS_MATESTER_BASE_MAX";
    final static String SETT_TARGET_AVG_PNC = "IDS_MATESTER_TARGET_AVG";
    final static String SETT_TARGET_MIN_PNC = "IDS_MATESTER_TARGET_MIN";
    final static String SETT_TARGET_MAX_PNC = "IDS_MATESTER_TARGET_MAX";
    final static String SETT_DIFF_AVG_PNC = "IDS_MATESTER_DIFF_AVG";
    final static String SETT_DIFF_MIN_PNC = "IDS_MATESTER_DIFF_MIN";
    final static String SETT_DIFF_MAX_PNC = "IDS_MATESTER_DIFF_MAX";

    /** Table column indices for settings. */
    final static String SETT_SELECTION_COL_INDEX = "SelectionColIndex";
    final static String SETT_SEQUENCE_COL_INDEX = "SequenceColIndex";
    final static String SETT_ICON_COL_INDEX = "IconColIndex";
    final static String SETT_BASE_NAME_COL_INDEX = "BaseNameColIndex";
    final static String SETT_BASE_PATH_COL_INDEX = "BasePathColIndex";
    final static String SETT_BASE_MODTIME_COL_INDEX = "BaseModTimeColIndex";
    final static String SETT_TARGET_NAME_COL_INDEX = "TargetNameColIndex";
    final static String SETT_TARGET_PATH_COL_INDEX = "TargetPathColIndex";
    final static String SETT_TARGET_MODTIME_COL_INDEX = "TargetModTimeColIndex";
    final static String SETT_STATUS_COL_INDEX = "StatusColIndex";
    final static String SETT_DATA_COL_INDEX = "DataColIndex";
    final static String SETT_SQL_COL_INDEX = "SQLColIndex";
    final static String SETT_GRAPH_COL_INDEX = "GraphColIndex";
    final static String SETT_EXCEL_COL_INDEX = "ExcelColIndex";
    final static String SETT_PDF_COL_INDEX = "PdfColIndex";
    final static String SETT_BASE_AVG_PNC_INDEX = "BaseAvgIndex";
    final static String SETT_BASE_MIN_PNC_INDEX = "BaseMinIndex";
    final static String SETT_BASE_MAX_PNC_INDEX = "BaseMaxIndex";
    final static String SETT_TARGET_AVG_PNC_INDEX = "TargetAvgIndex";
    final static String SETT_TARGET_MIN_PNC_INDEX = "TargetMinIndex";
    final static String SETT_TARGET_MAX_PNC_INDEX = "TargetMaxIndex";
    final static String SETT_DIFF_AVG_PNC_INDEX = "DiffAvgIndex";
    final static String SETT_DIFF_MIN_PNC_INDEX = "DiffMinIndex";
    final static String SETT_DIFF_MAX_PNC_INDEX = "DiffMaxIndex";
    final static String SETT_BASE_CUSTOMTAG_COL_INDEX = "BaseCustomTagIndex";
    final static String SETT_TARGET_CUSTOMTAG_COL_INDEX = "TargetCustomTagIndex";

    /**
     * Placeholder time text of eight characters with dashes in place of digits, in the same shape
     * as an hours:minutes:seconds value.
     */
    final static String EMPTY_TIME = "--:--:--";

    //excel export setting
    final static String SETT_EXCEL_VERSION = "IDS_MATESTER_EXCEL_VERSION";
    final static String SETT_EXCEL_EXPORT_METRIC_AS_TEXT = "IDS_MATESTER_EXCEL_EXPORT_METRIC_AS_TEXT";
    final static String SETT_EXCEL_EXPORT_HEADERS_AS_TEXT = "IDS_MATESTER_EXCEL_EXPORT_HEADERS_AS_TEXT";
    final static String SETT_EXCEL_EXPORT_FILTER_DETAILS = "IDS_MATESTER_EXCEL_EXPORT_FILTER_DETAILS";
    final static String SETT_EXCEL_LIVE_CHARTS = "IDS_MATESTER_EXCEL_LIVE_CHARTS";
    final static String SETT_EXCEL_REMOVE_COLUMN = "IDS_MATESTER_EXCEL_REMOVE_COLUMN";
    final static String SETT_EXCEL_OFFICE_REFRESH = "IDS_MATESTER_EXCEL_OFFICE_REFRESH";
    final static String OPT_EXCEL_VERSION = "excelVersion";
    final static String OPT_EXCEL_EXPORT_METRIC_AS_TEXT = "isExportMetricAsText";
    final static String OPT_EXCEL_EXPORT_HEADERS_AS_TEXT = "isExportHeaderAsText";
    final static String OPT_EXCEL_EXPORT_FILTER_DETAILS = "isExportFilterDetails";
    final static String OPT_EXCEL_LIVE_CHARTS = "isLiveCharts";
    final static String OPT_EXCEL_REMOVE_COLUMN = "isRemoveColumn";
    final static String OPT_EXCEL_OFFICE_REFRESH = "isOfficeRefresh";
    /**
     * The only Excel OPT_ key here without a matching SETT_ identifier above.
     */
    final static String OPT_EXCEL_SEPARATE_SHEETS = "isSeparateSheets";

    final static String SETT_MATCH_BY = "IDS_MATESTER_MATCH_BY";
    final static String OPT_OBJ_MATCH_TYPE = "objMatchType";

    /**
     * The two performance identifiers have no OPT_ key, unlike the include-error identifier, which
     * is paired with the OPT_ key that follows it.
     */
    final static String SETT_PERFORMANCE = "IDS_MATESTER_COMPARE_PERFORMANCE";
    final static String SETT_NOMN_PERFORMANCE = "IDS_MATESTER_NOMN_PERFORMANCE";
    final static String SETT_INCL_ERROR = "IDS_MATESTER_INCL_ERROR";
    final static String OPT_INCL_ERROR = "inclErrorRptInPeformance";

    /** Table column show settings. */
    final static String SETT_SELECTION_COL_SHOWN = "SelectionColShown";
    final static String SETT_SEQUENCE_COL_SHOWN = "SequenceColShown";
    final static String SETT_ICON_COL_SHOWN = "IconColShown";
    final static String SETT_BASE_NAME_COL_SHOWN = "BaseNameColShown";
    final static String SETT_BASE_PATH_COL_SHOWN = "BasePathColShown";
    final static String SETT_BASE_MODTIME_COL_SHOWN = "BaseModTimeColShown";
    final static String SETT_TARGET_NAME_COL_SHOWN = "TargetNameColShown";
    final static String SETT_TARGET_PATH_COL_SHOWN = "TargetPathColShown";
    final static String SETT_TARGET_MODTIME_COL_SHOWN = "TargetModTimeColShown";
    final static String SETT_STATUS_COL_SHOWN = "StatusColShown";
    final static String SETT_DATA_COL_SHOWN = "DataColShown";
    final static String SETT_SQL_COL_SHOWN = "SQLColShown";
    final static String SETT_GRAPH_COL_SHOWN = "GraphColShown";
    final static String SETT_EXCEL_COL_SHOWN = "ExcelColShown";
    final static String SETT_PDF_COL_SHOWN = "PdfColShown";
    final static String SETT_BASE_CUSTOMTAG_COL_SHOWN = "BaseCustomTagShown";
    final static String SETT_TARGET_CUSTOMTAG_COL_SHOWN = "TargetCustomTagShown";
    final static String SETT_BASE_AVG_PNC_SHOWN = "BaseAvgShown";
    final static String SETT_BASE_MIN_PNC_SHOWN = "BaseMinShown";
    final static String SETT_BASE_MAX_PNC_SHOWN = "BaseMaxShown";
    final static String SETT_TARGET_AVG_PNC_SHOWN = "TargetAvgShown";
    final static String SETT_TARGET_MIN_PNC_SHOWN = "TargetMinShown";
    final static String SETT_TARGET_MAX_PNC_SHOWN = "TargetMaxShown";
    final static String SETT_DIFF_AVG_PNC_SHOWN = "DiffAvgShown";
    final static String SETT_DIFF_MIN_PNC_SHOWN = "DiffMinShown";
    final static String SETT_DIFF_MAX_PNC_SHOWN = "DiffMaxShown";

    /** Table column size settings. */
    final static String SETT_SELECTION_COL_SIZE = "SelectionColSize";
    final static String SETT_SEQUENCE_COL_SIZE = "SequenceColSize";
    final static String SETT_ICON_COL_SIZE = "IconColSize";
    final static String SETT_BASE_NAME_COL_SIZE = "BaseNameColSize";
    final static String SETT_BASE_PATH_COL_SIZE = "BasePathColSize";
    final static String SETT_BASE_MODTIME_COL_SIZE = "BaseModTimeColSize";
    final static String SETT_TARGET_NAME_COL_SIZE = "TargetNameColSize";
    final static String SETT_TARGET_PATH_COL_SIZE = "TargetPathColSize";
    final static String SETT_TARGET_MODTIME_COL_SIZE = "TargetModTimeColSize";
    final static String SETT_STATUS_COL_SIZE = "StatusColSize";
    final static String SETT_DATA_COL_SIZE = "DataColSize";
    final static String SETT_SQL_COL_SIZE = "SQLColSize";
    final static String SETT_GRAPH_COL_SIZE = "GraphColSize";
    final static String SETT_EXCEL_COL_SIZE = "ExcelColSize";
    final static String SETT_PDF_COL_SIZE = "PdfColSize";
    final static String SETT_BASE_CUSTOMTAG_COL_SIZE = "BaseCustomTagSize";
    final static String SETT_TARGET_CUSTOMTAG_COL_SIZE = "TargetCustomTagSize";
    final static String SETT_BASE_AVG_PNC_SIZE = "BaseAvgSize";
    final static String SETT_BASE_MIN_PNC_SIZE = "BaseMinSize";
    final static String SETT_BASE_MAX_PNC_SIZE = "BaseMaxSize";
    final static String SETT_TARGET_AVG_PNC_SIZE = "TargetAvgSize";
    final static String SETT_TARGET_MIN_PNC_SIZE = "TargetMinSize";
    final static String SETT_TARGET_MAX_PNC_SIZE = "TargetMaxSize";
    final static String SETT_DIFF_AVG_PNC_SIZE = "DiffAvgSize";
    final static String SETT_DIFF_MIN_PNC_SIZE = "DiffMinSize";
    final static String SETT_DIFF_MAX_PNC_SIZE = "DiffMaxSize";

    final static String SETT_LOCAL_VERSION = "LocalVersion";

    /**
     * Width and height are separate keys, so each dimension is stored and read on its own.
     */
    final static String OPT_WIZ_WIDTH = "WizardWidth";
    final static String OPT_WIZ_HEIGHT = "WizardHeight";

    final static String OPT_DIVIDER_LOCATION = "NotePanelDividerLocation";

    /**
     * Each of the four table arrays has 26 entries in the same column order: selection, sequence,
     * icon, the three base columns, the three target columns, status, SQL, data, graph, Excel,
     * PDF, the two custom tags, then average, minimum and maximum for base, target and difference.
     * SQL comes before data here, the reverse of the declaration order. Adding or moving a column
     * means putting its key at the same position in all four arrays, or the position-based pairing
     * shifts for every later column.
     */
    final static String[] TABLE_INDEX_OPT_NAMES = {SETT_SELECTION_COL_INDEX, SETT_SEQUENCE_COL_INDEX,
            SETT_ICON_COL_INDEX, SETT_BASE_NAME_COL_INDEX, SETT_BASE_PATH_COL_INDEX, SETT_BASE_MODTIME_COL_INDEX,
            SETT_TARGET_NAME_COL_INDEX, SETT_TARGET_PATH_COL_INDEX, SETT_TARGET_MODTIME_COL_INDEX, SETT_STATUS_COL_INDEX,
            SETT_SQL_COL_INDEX, SETT_DATA_COL_INDEX, SETT_GRAPH_COL_INDEX, SETT_EXCEL_COL_INDEX, SETT_PDF_COL_INDEX,
            SETT_BASE_CUSTOMTAG_COL_INDEX, SETT_TARGET_CUSTOMTAG_COL_INDEX, SETT_BASE_AVG_PNC_INDEX,
            SETT_BASE_MIN_PNC_INDEX, SETT_BASE_MAX_PNC_INDEX, SETT_TARGET_AVG_PNC_INDEX, SETT_TARGET_MIN_PNC_INDEX,
            SETT_TARGET_MAX_PNC_INDEX, SETT_DIFF_AVG_PNC_INDEX, SETT_DIFF_MIN_PNC_INDEX, SETT_DIFF_MAX_PNC_INDEX};

    /**
     * The comma after the last entry is allowed in a Java array initializer and adds no element,
     * so this array still has 26 entries, like the other three.
     */
    final static String[] TABLE_SIZES_OPT_NAMES = {SETT_SELECTION_COL_SIZE, SETT_SEQUENCE_COL_SIZE, SETT_ICON_COL_SIZE,
            SETT_BASE_NAME_COL_SIZE, SETT_BASE_PATH_COL_SIZE, SETT_BASE_MODTIME_COL_SIZE, SETT_TARGET_NAME_COL_SIZE,
            SETT_TARGET_PATH_COL_SIZE, SETT_TARGET_MODTIME_COL_SIZE, SETT_STATUS_COL_SIZE, SETT_SQL_COL_SIZE,
            SETT_DATA_COL_SIZE, SETT_GRAPH_COL_SIZE, SETT_EXCEL_COL_SIZE, SETT_PDF_COL_SIZE,
            SETT_BASE_CUSTOMTAG_COL_SIZE, SETT_TARGET_CUSTOMTAG_COL_SIZE, SETT_BASE_AVG_PNC_SIZE,
            SETT_BASE_MIN_PNC_SIZE, SETT_BASE_MAX_PNC_SIZE, SETT_TARGET_AVG_PNC_SIZE, SETT_TARGET_MIN_PNC_SIZE,
            SETT_TARGET_MAX_PNC_SIZE, SETT_DIFF_AVG_PNC_SIZE, SETT_DIFF_MIN_PNC_SIZE, SETT_DIFF_MAX_PNC_SIZE,};

    /**
     * Position i here holds the visibility key for the column whose size key sits at position i of
     * TABLE_SIZES_OPT_NAMES and whose index key sits at position i of TABLE_INDEX_OPT_NAMES.
     */
    final static String[] TABLE_SHOWN_OPT_NAMES = {SETT_SELECTION_COL_SHOWN, SETT_SEQUENCE_COL_SHOWN,
            SETT_ICON_COL_SHOWN, SETT_BASE_NAME_COL_SHOWN, SETT_BASE_PATH_COL_SHOWN, SETT_BASE_MODTIME_COL_SHOWN,
            SETT_TARGET_NAME_COL_SHOWN, SETT_TARGET_PATH_COL_SHOWN, SETT_TARGET_MODTIME_COL_SHOWN,
            SETT_STATUS_COL_SHOWN, SETT_SQL_COL_SHOWN, SETT_DATA_COL_SHOWN, SETT_GRAPH_COL_SHOWN,
            SETT_EXCEL_COL_SHOWN, SETT_PDF_COL_SHOWN, SETT_BASE_CUSTOMTAG_COL_SHOWN, SETT_TARGET_CUSTOMTAG_COL_SHOWN,
            SETT_BASE_AVG_PNC_SHOWN, SETT_BASE_MIN_PNC_SHOWN, SETT_BASE_MAX_PNC_SHOWN, SETT_TARGET_AVG_PNC_SHOWN,
            SETT_TARGET_MIN_PNC_SHOWN, SETT_TARGET_MAX_PNC_SHOWN, SETT_DIFF_AVG_PNC_SHOWN, SETT_DIFF_MIN_PNC_SHOWN,
            SETT_DIFF_MAX_PNC_SHOWN};

    /**
     * Holds the column identifiers themselves rather than the _INDEX, _SHOWN or _SIZE keys; its
     * first entry is the selection column constant, and the remaining order matches the other
     * three arrays entry for entry.
     */
    final static String[] TABLE_OPT_NAMES = {SETT_SELECTION_COL, SETT_SEQUENCE_COL, SETT_ICON_COL, SETT_BASE_NAME_COL,
            SETT_BASE_PATH_COL, SETT_BASE_MODTIME_COL, SETT_TARGET_NAME_COL, SETT_TARGET_PATH_COL,
            SETT_TARGET_MODTIME_COL, SETT_STATUS_COL, SETT_SQL_COL, SETT_DATA_COL, SETT_GRAPH_COL, SETT_EXCEL_COL,
            SETT_PDF_COL, SETT_BASE_CUSTOMTAG_COL, SETT_TARGET_CUSTOMTAG_COL, SETT_BASE_AVG_PNC, SETT_BASE_MIN_PNC,
            SETT_BASE_MAX_PNC, SETT_TARGET_AVG_PNC, SETT_TARGET_MIN_PNC, SETT_TARGET_MAX_PNC, SETT_DIFF_AVG_PNC,
            SETT_DIFF_MIN_PNC, SETT_DIFF_MAX_PNC};

}
