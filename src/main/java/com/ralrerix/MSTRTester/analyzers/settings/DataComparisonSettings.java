package com.ralrerix.MSTRTester.analyzers.settings;

/**
 * Interface defining settings needed to specifically perform data comparison within the entire
 * comparison process
 */
public interface DataComparisonSettings {
	
	/**
	 * Whether data comparison also writes a CSV file of the document data.
	 */
	public boolean getSaveCSVFile();

}
