package com.ralrerix.MSTRTester.configuration;

import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.web.objects.WebObjectsFactory;

public class DebugOptions {

	/**
	 * Every option below is read from, and written with its default if absent, under this registry
	 * key.
	 */
	public static final String REGISTRY_KEY = MiscUtilities.CURRENT_REGISTRY + "\\Debug";

	private static final String INCR_XML_DUMP_TIME_VALUE = "IncrResultXMLDump";

	private static final String STORE_NORMALIZED_SQL_REG_VALUE = "StoreNormalizedSQL";

	private static final String STORE_EXECUTION_TIME_REG_VALUE = "StoreExecutionTime";

	private static final String REQUEST_TIMEOUT_REG_VALUE = "RequestTimeout";

	private static final String ROWS_PER_PAGE_REG_VALUE = "RowsPerPage";

	private static final String COMBINE_SQL_COMPARISON_REG_VALUE = "CombineSQLComparison";

	private static final String PDF_IMG_SIZE_VALUE = "PDFImageSizePercent";

	private static final String CONVERT_BASELINE_BINARY_VALUE = "ConvertBaselineBinary";

	/*
	 * Whether or not SQL strings should be normalized before storing them in
	 * the XML.
	 * 
	 * <REGISTRY> Debug/StoreNormalizedSQL = 0 </REGISTRY> Possible values: 0:
	 * don't normalize SQL 1: normalize SQL
	 */
	public static boolean IS_STORE_NORMALIZED_SQL;

	/*
	 * Whether the execution time should be stored.
	 */
	public static boolean IS_STORE_EXECUTION_TIME;

	/*
	 * Affects how the SQL is analyzed and compared. If true, then the combined
	 * algorithm is used.
	 */
	public static boolean IS_COMBINE_SQL_COMPARISON;

	/*
	 * The number of rows displayed on a single page in exec step
	 */
	public static int ROWS_PER_PAGE = 500;

	/*
	 * The maximum duration, after which, an http request will time out. This
	 * value is in minutes.
	 */
	public static int REQUEST_TIMEOUT = 2;

	/*
	 * File name to use to store the summary information CSV file under each
	 * project
	 */
	public static final String SUMMARY_FILENAME = "summary.csv";

	// Wait time for the database, in milliseconds
	public static final int WAIT_FOR_DB_TIME = 1000;

	/**
	 * The image size percentage when converting it to a PDF. Allows user to
	 * reduce the size.
	 */
	public static float PDF_IMG_SIZE = 1f;

	// Flag to indicate if we want to convert baseline images from Binary format
	// to encoded format
	public static boolean IS_CONVERT_BASELINE_BINARY;

	/** Maximum number of row/col to show in a report. */
	public static final int DEFAULT_MAX_RPT = 999;

	public static final String OPT_MAX_RPT = "ShowImage";

	public static int MAX_RPT = 10;

	/**
	 * Seconds; 10 * 60 is ten minutes.
	 */
	public static int INCR_XML_DUMP_TIME = 10 * 60;

	/* This snippet of code sets a System parameter used by Xerces 
	 * to keep a reasonable limit to the max entity size.
	 */
	private static final String PROPERTY_ENTITY_EXPANSION_LIMIT = "entityExpansionLimit";
	/**
	 * Set only when not already defined, so a value given on the command line wins. It caps XML
	 * entity expansion.
	 */
	private static final String VALUE_ENTITY_EXPANSION_LIMIT = "1000000";
	static {
		try {
			if (System.getProperty(PROPERTY_ENTITY_EXPANSION_LIMIT) == null) {
				System.setProperty(PROPERTY_ENTITY_EXPANSION_LIMIT, VALUE_ENTITY_EXPANSION_LIMIT);
			}
		} catch (Exception e) {
			System.out.println("com.ralrerix.MSTRTester.Controller: Could not set the entity expansion limit" + e.getMessage());
		}
		/*
		 * Read the value of REQUEST_TIMEOUT from the Debug section of
		 * the registry. The value can be set in MINUTES here.
		 */
		REQUEST_TIMEOUT = RegistryUtils.getOrSetIntValue(1, REGISTRY_KEY, REQUEST_TIMEOUT_REG_VALUE, REQUEST_TIMEOUT);
		// Applied once at class load; minutes to milliseconds, e.g. 2 gives 120000.
		WebObjectsFactory.getInstance().getClusterAdmin().setRequestTimeOutMillis(REQUEST_TIMEOUT * 60000);

		ROWS_PER_PAGE = RegistryUtils.getOrSetIntValue(1, REGISTRY_KEY, ROWS_PER_PAGE_REG_VALUE, ROWS_PER_PAGE);

		/*
		 * Read the System Debug paramter from the registry Read the value of
		 * IS_STORE_NORMALIZED_SQL from the Debug section of the registry
		 */
		String val = RegistryUtils.getOrSetStringValue(1, REGISTRY_KEY, STORE_NORMALIZED_SQL_REG_VALUE, "0");
		if (val.equals("1")) {
			IS_STORE_NORMALIZED_SQL = true;
		} else {
			IS_STORE_NORMALIZED_SQL = false;
		}

		val = RegistryUtils.getOrSetStringValue(1, REGISTRY_KEY, STORE_EXECUTION_TIME_REG_VALUE, "0");
		if (val.equals("1")) {
			IS_STORE_EXECUTION_TIME = true;
		} else {
			IS_STORE_EXECUTION_TIME = false;
		}

		// combine SQL algorithm is the default algorithm, which can be
		// turned off using the registry.
		val = RegistryUtils.getOrSetStringValue(1, REGISTRY_KEY, COMBINE_SQL_COMPARISON_REG_VALUE, "1");
		// Any value other than "0" enables combined comparison, unlike the other flags, which need
		// exactly "1".
		if (!val.equals("0")) {
			IS_COMBINE_SQL_COMPARISON = true;
		} else {
			IS_COMBINE_SQL_COMPARISON = false;
		}

		INCR_XML_DUMP_TIME = RegistryUtils.getOrSetIntValue(1, REGISTRY_KEY, INCR_XML_DUMP_TIME_VALUE,
				INCR_XML_DUMP_TIME);
		
		// Stored in the registry as a whole percent; 100 gives 1.0, and 50 halves image size.
		PDF_IMG_SIZE = RegistryUtils.getOrSetIntValue(1, REGISTRY_KEY, PDF_IMG_SIZE_VALUE, (int)(PDF_IMG_SIZE*100)) / 100f;
		
		val = RegistryUtils.getOrSetStringValue(1, REGISTRY_KEY, CONVERT_BASELINE_BINARY_VALUE, "0");
		IS_CONVERT_BASELINE_BINARY = val.equals("1"); 

		/* Maximum row/col reported */
		try {
			// Read without writing a default; a missing or non-numeric value keeps MAX_RPT at 10.
			MAX_RPT = Integer.parseInt(RegAccess.getRegistryData(1, REGISTRY_KEY, OPT_MAX_RPT, null));
		} catch (Exception ignored) {
		}

	}

	private DebugOptions() {
		// Prevent instantiating
	}

}
