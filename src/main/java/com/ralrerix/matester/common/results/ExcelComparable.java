package com.ralrerix.matester.common.results;

/**
 * The interface for the results of Excel report.
 * 
 */
public interface ExcelComparable extends MultiPageComparable {

}
