/*
 * Holds everything one execution produces and carries it from the processor to later analysis. It
 * keeps timing per performance cycle, SQL in three forms, data text, a graph, Excel and PDF
 * binaries with their page images, a status with accumulated detail text, and flags recording
 * which outputs were produced. Subclasses supply grid data and header, the XML form, note handling
 * and cleanup. A processor such as RegressionProcessor fills the fields through the setters while
 * executing, then reads the generated flags to decide what to store. The class is Serializable, so
 * every field it holds must be serializable too.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

public abstract class ExecutionResult implements Serializable {
	
	
	private static final long serialVersionUID = 5402750386977594317L;

	/**
	 * One row per performance cycle: index 0 holds the start time and index 1 the execution time,
	 * as written by setExecutionTime(int, long, long).
	 */
	protected long[][] executionTime = null;
	protected String sql = null;
	protected String sqlNormal = null;
	protected String sqlHTML = null;

    protected String data = null;
    /**
     * Raw output bytes; RegressionProcessor writes excelFile and pdfFile to disk and clears them
     * in cycle 0.
     */
    protected byte[] graph = null,
    				 mExcelLinkedGraph = null,		// Linked graph of the Excel export
    				 excelFile,
    				 pdfFile;
    protected Vector<byte[]> excelImages, pdfImages;
    /**
     * Starts as ERROR, so a result that nothing updates still reads as failed.
     */
    protected EnumExecutionStatus execStatus = EnumExecutionStatus.ERROR;
    protected String detailedExecStatus = "";
    
    private int sourceTableType;
    
    protected boolean sqlGenerated = false, dataGenerated = false;
    /**
     * -1 means the count has not been set yet.
     */
    protected int dataRowsGenerated = -1, dataColsGenerated = -1;
    protected boolean graphGenerated = false, excelFileGenerated = false, excelImageGenerated = false,
    pdfFileGenerated = false, pdfImageGenerated = false;
    
    protected String note = null;
	
	/**
	 * @return Returns the data.
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data The data to set.
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @return Returns the detailedExecStatus.
	 */
	public String getDetailedExecStatus() {
		// Makes the previous status end with a newline and keeps that change in the field, so the
		// previous and current text sit on separate lines; e.g. previous "step 1" and current
		// "fail" give "step 1\nfail".
		if(!prevDetailedStatus.endsWith("\n")) prevDetailedStatus += "\n";
		return prevDetailedStatus + detailedExecStatus;
	}

	/**
	 * @param detailedExecStatus The detailedExecStatus to set.
	 */
	public void setDetailedExecStatus(String detailedExecStatus) {
		// Control characters are replaced before storing, as in appendDetailedExecStatus.
		this.detailedExecStatus = StringUtils.replaceControlCharacters(detailedExecStatus);
	}
	
	/**
	 * Text from an earlier status that getDetailedExecStatus places before the current detail;
	 * toString and appendDetailedExecStatus ignore it.
	 */
	protected String prevDetailedStatus = "";
	
	public void setPrevDetailedExecStatus(String prevDetailedStatus){
		this.prevDetailedStatus = prevDetailedStatus;
	}
	
	/**
	 * Appends to the detailed status, replacing control characters in the appended text.
	 * @param detailedExecStatus
	 */
	public void appendDetailedExecStatus(String detailedExecStatus) {
		// A newline is inserted only when the existing text is non-empty, does not end with one,
		// and the new text does not start with one; e.g. "a" then "b" gives "a\nb", while "a\n"
		// then "b" gives "a\nb" without a second newline.
		if(this.detailedExecStatus != null) {
			if(this.detailedExecStatus.length() > 0 && !this.detailedExecStatus.endsWith("\n") && !detailedExecStatus.startsWith("\n")) {
				this.detailedExecStatus += "\n";	// Appended text starts on a new line
			}
			this.detailedExecStatus += StringUtils.replaceControlCharacters(detailedExecStatus);
		} else {
			// A null current detail is replaced rather than concatenated, so no "null" text
			// appears.
			this.detailedExecStatus = StringUtils.replaceControlCharacters(detailedExecStatus);
		}
	}

	/**
	 * @return Returns the execStatus.
	 */
	public EnumExecutionStatus getExecutionStatus() {
		return execStatus;
	}

	public void setExecStatus(EnumExecutionStatus execStatus) {
		this.execStatus = execStatus;
	}

	public long[][] getExecutionTime() {
		return executionTime;
	}

    public void setExecutionTime(long[][] executionTime) {
        this.executionTime = executionTime;
    }

	/**
	 * Returns a new zeroed two-element array when no table is set, so callers can read [0] and [1]
	 * without a null check.
	 */
	public long[] getExecutionTime(int performanceCycle) {
		if (this.executionTime != null) {
			return executionTime[performanceCycle];
		}
		return new long[2];

	}

    public void setExecutionTime(int performanceCycle, long startTime,
            long executionTime) {
        // Writes nothing when no table has been set; otherwise the table must already have a row
        // for the cycle.
        if (this.executionTime != null) {
            this.executionTime[performanceCycle][0] = startTime;
            this.executionTime[performanceCycle][1] = executionTime;
        }
    }

    public String getSQL() {
        return sql;
    }

	public void setSQL(String sql) {
		this.sql = sql;
	}
    
	public String getSQLNormal() {
		return sqlNormal;
	}

	public void setSQLNormal(String sqlNormal) {
		this.sqlNormal = sqlNormal;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Lists timing, SQL, data and status; the previous status and the binary outputs are left
		// out.
		return new StringBuffer()
		.append("[Class: ExecutionAnalysis")
		.append(", executionTime: ").append(Arrays.toString(executionTime))
		.append(", sql: ")
		.append(sql)
		.append(", sqlNormal: ")
		.append(sqlNormal)
		.append(", data: ")
		.append(data)
		.append(", execStatus: ")
		.append(execStatus)
		.append(", detailedExecStatus: ")
		.append(detailedExecStatus)
		.toString();
	}

	/**
	 * @return Returns the graph.
	 */
	public byte[] getGraph() {
		return graph;
	}
	/**
	 * @param graph The graph to set.
	 */
	public void setGraph(byte[] graph) {
		this.graph = graph;
	}
	
	
	public boolean isDataGenerated() {
		return dataGenerated;
	}

	public void setDataGenerated(boolean dataGenerated) {
		this.dataGenerated = dataGenerated;
	}
	
	public boolean isGraphGenerated() {
		return graphGenerated;
	}
	
	public void setGraphGenerated(boolean graphGenerated) {
		this.graphGenerated = graphGenerated;
	}
	
	public boolean isSQLGenerated() {
		return sqlGenerated;
	}

	public void setSQLGenerated(boolean sqlGenerated) {
		this.sqlGenerated = sqlGenerated; 
	}


	public int getDataRowsGenerated() {
		return dataRowsGenerated;
	}

	public void setDataRowsGenerated(int dataRowsGenerated) {
		this.dataRowsGenerated = dataRowsGenerated;
	}

	/**
	 * This method should return the executionResult as an XML.
	 */
	public abstract String getXML();

	public abstract Vector<Vector<Object>> getGridData();

	public abstract void setGridData(Vector<Vector<Object>> gridData);

	public abstract void setGridHeader(Vector<String> gridHeader);

	public abstract void setIsGridHeader(boolean[][] isGridHeader);

	public abstract boolean[][] getIsGridHeader();

	public abstract Vector<String> getGridHeader();

	/**
	 * @return the sourceTableType
	 */
	public int getSourceTableType() {
		return sourceTableType;
	}

	public void setSourceTableType(int sourceTableType) {
		this.sourceTableType = sourceTableType;
	}
	
	
	public boolean isExcelImageGenerated() {
		return excelImageGenerated;
	}

	public void setExcelImageGenerated(boolean excelImageGenerated) {
		this.excelImageGenerated = excelImageGenerated;
	}
	
	public boolean isExcelFileGenerated() {
		return excelFileGenerated;
	}
	
	public void setExcelFileGenerated(boolean execlFileGenerated) {
		this.excelFileGenerated = execlFileGenerated;
	}

	public Vector<byte[]> getExcelImages() {
		return excelImages;
	}
	
	public void setExcelImages(Vector<byte[]> execlImages) {
		this.excelImages = execlImages;
	}
	
	public boolean isPdfFileGenerated() {
		return pdfFileGenerated;
	}

	public void setPdfFileGenerated(boolean pdfFileGenerated) {
		this.pdfFileGenerated = pdfFileGenerated;
	}
	
	public boolean isPdfImageGenerated() {
		return pdfImageGenerated;
	}

	public void setPdfImageGenerated(boolean pdfImageGenerated) {
		this.pdfImageGenerated = pdfImageGenerated;
	}
	
	public Vector<byte[]> getPdfImages() {
		return pdfImages;
	}
	
	public void setPdfImages(Vector<byte[]> pdfImages) {
		this.pdfImages = pdfImages;
	}
	
	public byte[] getExcelFile() {
		return excelFile;
	}
	
	public void setExcelFile(byte[] excelFile) {
		this.excelFile = excelFile;
	}

	public byte[] getPdfFile() {
		return pdfFile;
	}
	
	public void setPdfFile(byte[] pdfFile) {
		this.pdfFile = pdfFile;
	}
	
	public int getDataColsGenerated() {
		return dataColsGenerated;
	}

	public void setDataColsGenerated(int dataColsGenerated) {
		this.dataColsGenerated = dataColsGenerated;
	}
	
	
	public abstract String getNote();
	public abstract boolean setNote(String note);
	
	public String getSqlHTML() {
		return sqlHTML;
	}

	public void setSqlHTML(String sqlHTML) {
		this.sqlHTML = sqlHTML;
	}

	// Releases resources held by this result
	public abstract void cleanup();


	public byte[] getExcelLinkedGraph() {
		return mExcelLinkedGraph;
	}

	public void setExcelLinkedGraph(byte[] excelLinkedGraph) {
		this.mExcelLinkedGraph = excelLinkedGraph;
	}
	
	
}
