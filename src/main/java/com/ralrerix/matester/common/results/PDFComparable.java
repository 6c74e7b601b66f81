package com.ralrerix.matester.common.results;

/**
 * The interface for the results of PDF report.
 * 
 */
public interface PDFComparable extends MultiPageComparable{
}
