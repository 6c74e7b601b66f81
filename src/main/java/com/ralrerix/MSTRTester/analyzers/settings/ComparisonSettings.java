package com.ralrerix.MSTRTester.analyzers.settings;

import com.ralrerix.MSTRTester.analyzers.helpers.SQLReplacement;

import java.util.List;

/**
 * Bundles the settings used by the analyzer classes into one object, rather than
 * passing a long list of individual arguments.
 */
public class ComparisonSettings implements GraphComparisonSettings, SQLComparisonSettings, DataComparisonSettings, ExcelComparisonSettings {

	/**
	 * Only value read by graph comparison; zero until setRadius is called.
	 */
	private int radius; // Graph
	
	/* For differentiating lowercase and uppercase letters in SQL */
	private boolean caseSensitive;  

	/* Tokens for dynamic SQL */
	private String dynamicSQLStartToken;
	private String dynamicSQLEndToken;

	/* List of equivalencies to use during SQL comparison */
	private List<SQLReplacement> equivalenciesList; 

	/**
	 * Defaults to the grammatical parser unless setParsingMode is called.
	 */
	private int parsingMode = PARSINGMODE_GRAMMATICAL;
	
	/* Option for saving a CSV file with the document data */
	private boolean saveCSVFile;  

	/* Option for saving an Excel file with the document data */
	private boolean saveXLSFile; 
	
	
	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRadius() {
		return radius;
	}

	public String getDynamicSQLEndToken() {
		return dynamicSQLEndToken;
	}

	public String getDynamicSQLStartToken() {
		return dynamicSQLStartToken;
	}

	/**
	 * Null until setEquivalenciesList is called.
	 */
	public List<SQLReplacement> getEquivalenciesList() {
		return equivalenciesList;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	public int getParsingMode() {
		return parsingMode;
	}
	
	public boolean getSaveCSVFile(){
		return saveCSVFile;
	}
	public boolean getSaveXLSFile(){
		return saveXLSFile;
	}
	
	public void setParsingMode(int parsingMode) {
		this.parsingMode = parsingMode;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setDynamicSQLEndToken(String dynamicSQLEndToken) {
		this.dynamicSQLEndToken = dynamicSQLEndToken;
	}

	public void setDynamicSQLStartToken(String dynamicSQLStartToken) {
		this.dynamicSQLStartToken = dynamicSQLStartToken;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list are seen by every
	 * reader of these settings.
	 */
	public void setEquivalenciesList(List<SQLReplacement> equivalenciesList) {
		this.equivalenciesList = equivalenciesList;
	}

	public void setSaveCSVFile(boolean saveCSVFile){
		this.saveCSVFile=saveCSVFile;
	}
	public void setSaveXLSFile(boolean saveXLSFile){
		this.saveXLSFile=saveXLSFile;
	}
}
