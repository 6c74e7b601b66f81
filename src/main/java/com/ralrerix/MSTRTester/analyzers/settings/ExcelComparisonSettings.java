package com.ralrerix.MSTRTester.analyzers.settings;

/**
 * Interface defining settings needed to specifically perform all Excel related operations in the comparison
 * process
 */
public interface ExcelComparisonSettings {
	/**
	 * Whether the comparison also writes an Excel file.
	 */
	public boolean getSaveXLSFile();
}
