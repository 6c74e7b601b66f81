package com.ralrerix.MSTRTester.analyzers.settings;

import com.ralrerix.MSTRTester.analyzers.helpers.SQLReplacement;

import java.util.List;

/**
 * Interface defining settings needed to specifically perform SQL comparison within the entire
 * comparison process
 */
public interface SQLComparisonSettings {

	/* Parsing types */
	public static final int PARSINGMODE_SIMPLE = 0; // Old parsing method
	/**
	 * Values returned by getParsingMode; ComparisonSettings defaults to the grammatical mode.
	 */
	public static final int PARSINGMODE_GRAMMATICAL = 1; // New / current parsing method
	public static final int PARSINGMODE_COMBINED = 2; // Allow both grammatical and simple analysis

	public boolean isCaseSensitive();
	public String getDynamicSQLStartToken();
	public String getDynamicSQLEndToken();
	public List<SQLReplacement> getEquivalenciesList();
	/**
	 * One of the PARSINGMODE_ constants.
	 */
	public int getParsingMode();

}
