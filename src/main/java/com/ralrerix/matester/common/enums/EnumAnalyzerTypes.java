package com.ralrerix.matester.common.enums;

/**
 * Each value is a distinct power of two so several analyzers can be ORed into one mask, for
 * example SQL plus Excel gives 1 | 8 = 9.
 */
public class EnumAnalyzerTypes
	{
	// indicates the value of Analyzer option to use SQL analyzer in this run
	public static final int SQL_ANALYZER_VAL = 1;
	
	// indicates the value of Analyzer option to use Data analyzer in this run
	public static final int DATA_ANALYZER_VAL = 2;
	
	// indicates the value of Analyzer option to use Graph analyzer in this run
	public static final int GRAPH_ANALYZER_VAL = 4;

	public static final int EXCEL_ANALYZER_VAL = 8;
	public static final int PDF_ANALYZER_VAL = 16;
	public static final int RSD_EXCEL_ANALYZER_VAL = 32;
	public static final int RSD_PDF_ANALYZER_VAL = 64;
	public static final int RSD_EXECUTION_ANALYZER_VAL = 128;
	}
