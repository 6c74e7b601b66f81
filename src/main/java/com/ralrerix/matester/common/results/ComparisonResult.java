package com.ralrerix.matester.common.results;

import com.ralrerix.matester.common.enums.EnumComparisonStatus;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.confgenerators.common.ConnectionException;

import java.util.Date;

/**
 * This is the interface for generic comparison results. All parsed types of comparison results inherits from this one.
 * @see DataComparable
 * @see GraphComparable
 * @see PDFComparable
 */
public interface ComparisonResult extends Comparable<ComparisonResult> {
	/**
	 * Get the object id assigned to this comparison.
	 * @return the object id of the base server
	 */
    public String getObjectID();

    /**
     * Get the object id assigned to this comparison.
     * @return the object id of the target server
     */
    public String getTargetObjectID();

    /**
     * Get the sequence number assigned to this comparison.
     * @return the sequence number
     */
    public int getSequenceNumber();

    /**
     * Get the object name as recorded in base server.
     * @return the object name
     */
    public String getBaseName();

    /**
     * Get the object name as recorded in target server.
     * @return the object name
     */
    public String getTargetName();

    /**
     * Get the full path for the object as recorded in base server.
     * @return the full path for the object
     */
    public String getBasePath();

    /**
     * Get the full path for the object as recorded in target server.
     * @return the full path for the object
     */
    public String getTargetPath();

    /**
     * Get the object modification date and time in the base server.
     * @return a {@link Date} represents the object modification date and time.
     */
    public Date getBaseModificationTime();

    /**
     * Get the object modification date and time in the target server.
     * @return a {@link Date} represents the object modification date and time.
     */
    public Date getTargetModificationTime();

    /**
     * Get the object description in the base server.
     * @return the base object description
     */
    public String getBaseDescription();

    /**
     * Get the object description in the target server.
     * @return the target object description
     */
    public String getTargetDescription();
    /**
     * Get the object type. 
     * @return the object type
     */
    public int getObjectType();

    /**
     * Get the object sub-type.
     * @return the object sub-type.
     */
    public int getObjectSubType();

    /**
     * Get the comparison status.
     * @return a {@link EnumExecutionStatus} represents the status of the comparisons.
     */
    public EnumExecutionStatus getStatus();

    /**
     * Get the partial status of the comparison for the base report.
     * @return a {@link EnumExecutionStatus} represents the status of execution for the base report.
     */
    public EnumExecutionStatus getBasePartialStatus();

    /**
     * Get the partial status of the comparison for the target report.
     * @return a {@link EnumExecutionStatus} represents the status of execution for the target report.
     */
    public EnumExecutionStatus getTargetPartialStatus();

    /**
     * Get the details for the base report execution.
     * @return the error report if any.
     */
    public String getDetailsForBase();

    /**
     * Get the details for the target report execution.
     * @return the error report if any.
     */
    public String getDetailsForTarget();

    /**
     * Get a list of names for the comparisons performed.
     * @return the list of analyzer names.
     */
    public String[] getAnalyzerNames();

    /**
     * Get the actual comparisons performed. 
     * @return the analyzers used to compare the results.
     */ 
    public int getAnalyzers();
	
	/**
	 * Performance timings recorded for the base run, returned as a two-dimensional array of long
	 * values.
	 */
	public long[][] getBasePerformanceNumbers();

	/**
	 * Performance timings recorded for the target run, in the same layout as the base timings.
	 */
	public long[][] getTargetPerformanceNumbers();

	/**
	 * Get the comparison result for the particular analyzer ONLY if the analyzer is among those configured.
	 * @param analyzerName the analyzer name
	 * @return the comparison result
	 */
	public EnumComparisonStatus getAnalyzerResult(String analyzerName) throws IllegalStateException, IllegalArgumentException ;

	/**
	 * Get the comparison result for the particular analyzer ONLY if the analyzer is among those configured.
	 * @param index the index of the analyzer
	 * @return the comparison result
	 */
	public EnumComparisonStatus getAnalyzerResult(int index) throws IllegalStateException, IllegalArgumentException;

	/**
	 * Get the comparison data object for the particular analyzer ONLY if the analyzer is among those configured. 
	 * @param analyzerName the name of the analyzer
	 * @return a {@link ITesterComparable[]} object contains the comparison differences.
	 */
    public ITesterComparable[] getTesterComparables(String analyzerName) throws IllegalStateException, IllegalArgumentException;

    /**
     * Get the comparison data object for the particular analyzer ONLY if the analyzer is among those configured. 
     * @param index the zero-base index of the analyzer
     * @return a {@link ITesterComparable[]} object contains the comparison differences.
     */
    public ITesterComparable[] getTesterComparables(int index) throws IllegalStateException, IllegalArgumentException;
    
    /**
     * Get the note associated to the base object.
     * @return the note associated to the base object.
     * @see {@link NoteWrapper}.
     */
    public NoteWrapper getBaseNote();
    
    /**
     * Set the note associated to the base object.
     * @param note the note to be associated to the base object.
     * @return true if the operation succeeded. 
     */
    public boolean setBaseNote(String note) throws ConnectionException;
    
    /**
     * Get the note associated to the target object.
     * @return the note associated to the target object.
     */
    public NoteWrapper getTargetNote();
    
    /**
     * Set the note associated to the target object.
     * @param note the note to be associated to the target object.
     * @return true if the operation succeeded. 
     */
    public boolean setTargetNote(String note)  throws ConnectionException;
}
