/*
 * Compares two execution results across up to five aspects (SQL, grid data, graph, PDF images and
 * Excel images) and records a status for each aspect in a ComparisonResultHolder that every
 * constructor creates. analyze(ComparisonSettings) tests bits of analyzerSettings to choose which
 * aspects run. Each chosen aspect is compared only when both results produced that output;
 * otherwise the two subtypes decide between NOT_COMPARED, NOT_MATCHED and ERROR. An exception
 * inside an aspect is caught there, marks only that aspect ERROR, and appends the message to both
 * results' detailed status. The SQL step runs first and stores normalized SQL on each result,
 * which the data step reads when it explains a mismatch.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.analyzers.DataAnalyzer;
import com.ralrerix.MSTRTester.analyzers.GraphAnalyzer;
import com.ralrerix.MSTRTester.analyzers.MultiImageAnalyzer;
import com.ralrerix.MSTRTester.analyzers.SQLAnalyzer;
import com.ralrerix.MSTRTester.analyzers.helpers.NormalizedSQLInfo;
import com.ralrerix.MSTRTester.analyzers.helpers.SQLNormalizer;
import com.ralrerix.MSTRTester.analyzers.settings.ComparisonSettings;
import com.ralrerix.MSTRTester.configuration.DebugOptions;
import com.ralrerix.MSTRTester.utils.BooleanHolder;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.matester.common.enums.EnumComparisonStatus;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;

import java.util.List;

/**
 * This class holds the result of comparison.
 */
public class ResultAnalysis {

    /**
     * Every status and difference accessor below delegates to this holder, and analyze writes its
     * statuses and difference collections into it.
     */
    private ComparisonResultHolder comparisonResultHolder;
    
    private ExecutionResult lhsResult;
	private ExecutionResult rhsResult;
	/**
	 * Bit mask of aspects to compare: 1 SQL, 2 grid data, 4 graph, 8 Excel and 16 PDF images for
	 * reports, 32 Excel and 64 PDF images for documents; for example 7 runs SQL, data and graph.
	 */
	private int analyzerSettings;	
    //One of the EnumReportSubtype or EnumDocumentSubtype, it is the same as the exe's baseSubtype and targetsubtype
	private int baseSubtype;
	private int targetSubtype;

	/**
	 * With analyzerSettings 0, analyze(ComparisonSettings) runs no aspect; both results must be
	 * set before an analysis that dereferences them.
	 */
	public ResultAnalysis(){
		this(null, null, 0, 0, 0);
	}

	public ResultAnalysis(ExecutionResult lhsResult, ExecutionResult rhsResult, int analyzerSettings, int baseSubtype, int targetSubtype){
		this.lhsResult = lhsResult;
		this.rhsResult = rhsResult;
		this.analyzerSettings = analyzerSettings;
		this.baseSubtype = baseSubtype;
		this.targetSubtype = targetSubtype;
		comparisonResultHolder = new ComparisonResultHolder();
	}

    public EnumComparisonStatus getDataComparisonStatus(){
        return comparisonResultHolder.getDataComparisonStatus();
    }

    public void setDataComparisonStatus(EnumComparisonStatus dataComparisonStatus){
        comparisonResultHolder.setDataComparisonStatus(dataComparisonStatus);
        
    }

    public EnumComparisonStatus getGraphComparisonStatus(){
        return comparisonResultHolder.getGraphComparisonStatus();
        
    }

    public void setGraphComparisonStatus(EnumComparisonStatus graphComparisonStatus) {
        comparisonResultHolder.setGraphComparisonStatus(graphComparisonStatus);
    }

    public EnumComparisonStatus getSQLComparisonStatus(){
        return comparisonResultHolder.getSqlComparisonStatus();
    }

    public void setSqlComparisonStatus(EnumComparisonStatus sqlComparisonStatus){
        comparisonResultHolder.setSqlComparisonStatus(sqlComparisonStatus);
    }
    
    public EnumComparisonStatus getExcelComparisonStatus(){
    	return comparisonResultHolder.getExcelComparisonStatus();
    }
    
    public void setExcelComparisonStatus(EnumComparisonStatus excelComparisonStatus){
    	comparisonResultHolder.setExcelComparisonStatus(excelComparisonStatus);
    }

    public EnumComparisonStatus getPdfComparisonStatus(){
    	return comparisonResultHolder.getPdfComparisonStatus();
    }

    public void setPdfComparisonStatus(EnumComparisonStatus pdfComparisonStatus){
    	comparisonResultHolder.setPdfComparisonStatus(pdfComparisonStatus);
    }

    public ExecutionResult getLhsResult() {
        return lhsResult;
    }

    public void setLhsResult(ExecutionResult lhsResult) {
        this.lhsResult = lhsResult;
    }

    public ExecutionResult getRhsResult() {
        return rhsResult;
    }

    public void setRhsResult(ExecutionResult rhsResult) {
        this.rhsResult = rhsResult;
    }

    public boolean[][] getGridDifferences() {
        return comparisonResultHolder.getGridDifferences();
    }

    /**
     * analyze passes this same list object to SQLAnalyzer.isEquivalentNormal rather than storing a
     * new one, so a list set here before analysis is the one the analyzer receives.
     */
    public List<Interval> getLhsSQLDifferences() {
        return comparisonResultHolder.getLhsSQLDifferences();
    }

    public void setLhsSQLDifferences(List<Interval> lhsSQLDifferences){
        comparisonResultHolder.setLhsSQLDifferences(lhsSQLDifferences);
        
    }

    public List<Interval> getRhsSQLDifferences() {
        return comparisonResultHolder.getRhsSQLDifferences();
    }

    public void setRhsSQLDifferences(List<Interval> rhsSQLDifferences) {
        comparisonResultHolder.setRhsSQLDifferences(rhsSQLDifferences);
    }

	public int getAnalyzerSettings() {
		return analyzerSettings;
	}

	public void setAnalyzerSettings(int analyzerSettings) {
		this.analyzerSettings = analyzerSettings;
	}

    @Deprecated
    public void analyze(){
        lhsResult.setExecStatus(EnumExecutionStatus.ERROR);
        rhsResult.setExecStatus(EnumExecutionStatus.ERROR);
        lhsResult.detailedExecStatus += "This analyze method is deprecated.  Please pass in comparisonSettings";
        rhsResult.detailedExecStatus += "This analyze method is deprecated.  Please pass in comparisonSettings";
    }
    
    /**
     * Returns the mode of parsing sql text.
     */
    private int getParsingMode(){
        // Only three pairs of source table types change the mode: (0,0), (0,-1) and (-1,0); for
        // example base 0 and target -1 give 1, or 2 with combined SQL comparison enabled, while
        // (-1,-1) or (0,3) stay at 0.
        int baseSourceTable = lhsResult.getSourceTableType();
        int targetSourceTable = rhsResult.getSourceTableType();
        
        int parsingMode = 0;
        
        // source table types 0 and -1 on either side switch to a non-default parsing mode
        if(baseSourceTable == 0 && targetSourceTable == 0 ||
                baseSourceTable == 0 && targetSourceTable == -1 ||
                baseSourceTable == -1 && targetSourceTable == 0){
            if (DebugOptions.IS_COMBINE_SQL_COMPARISON){
                parsingMode = 2;
            } else {
                parsingMode = 1;
            }
        }
        
        return parsingMode;
    }
    
    /**
     * This method does the analysis based on the analyzerSetting field.
     * 
     * @param comparisonSettings, this is used for comparing sql, graph and images.
     */
	public void analyze(ComparisonSettings comparisonSettings){
		// bit 1: SQL
		if ((analyzerSettings & 1) == 1) {
	        // SQL is compared only when both sides generated it; when either side did not, two
	        // documents give NOT_COMPARED and every other pair gives ERROR.
	        if (lhsResult.isSQLGenerated() && rhsResult.isSQLGenerated()) {
	            try {
                    // The left side is normalized with the flag true and the right side with
                    // false; each normalized text is stored back on its result so the data step
                    // and callers can read it.
                    NormalizedSQLInfo lhsSQLN = SQLNormalizer.normalize(lhsResult.getSQL(), comparisonSettings, true);
                    
                    lhsResult.setSQLNormal(lhsSQLN.getNormalizedSQL());

	                NormalizedSQLInfo rhsSQLN = SQLNormalizer.normalize(rhsResult.getSQL(), comparisonSettings, false);
	                rhsResult.setSQLNormal(rhsSQLN.getNormalizedSQL());
	                
	                // The mode is written into the caller's settings object before the comparison
	                // that receives it, so it also stays set on that object after analyze returns.
	                int parsingMode = getParsingMode();
	                comparisonSettings.setParsingMode(parsingMode);
	                boolean equivalent = SQLAnalyzer.isEquivalentNormal(lhsSQLN, rhsSQLN, comparisonResultHolder.getLhsSQLDifferences(), comparisonResultHolder.getRhsSQLDifferences(), comparisonSettings);

	                if (equivalent) {
	                    comparisonResultHolder.setSqlComparisonStatus(EnumComparisonStatus.MATCHED);
	                } else {
	                    comparisonResultHolder.setSqlComparisonStatus(EnumComparisonStatus.NOT_MATCHED);
	                }
	            } catch (Exception e) {
	                // Any exception from normalization or comparison becomes ERROR, and its
	                // message is appended to both detailed statuses with no separator.
	                comparisonResultHolder.setSqlComparisonStatus(EnumComparisonStatus.ERROR);
	                lhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
	                rhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
	            }
	        } else if (isBothRWD()){
	            comparisonResultHolder.setSqlComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
	        } else {
	            comparisonResultHolder.setSqlComparisonStatus(EnumComparisonStatus.ERROR);
	        }
		}

		// bit 2: grid data
		if ((analyzerSettings & 2) == 2) {
	        if (lhsResult.isDataGenerated() && rhsResult.isDataGenerated()) {
            	try {
                    // Used as an output argument: markDifferentGridCells returns the per-cell
                    // difference grid and reports overall equivalence through this holder.
                    BooleanHolder isEquivalent = new BooleanHolder();
                    
                    comparisonResultHolder.setGridDifferences(DataAnalyzer.markDifferentGridCells(lhsResult.getGridData(), rhsResult.getGridData(), isEquivalent));
                    
                    if (isEquivalent.getBoolean()) {
	                    comparisonResultHolder.setDataComparisonStatus(EnumComparisonStatus.MATCHED);
                    } else {
                    	comparisonResultHolder.setDataComparisonStatus(EnumComparisonStatus.NOT_MATCHED);
                    	// The hint is added only on a mismatch, and only for a side whose
                    	// normalized SQL, set by the SQL step, contains the marker text.
                    	if(lhsResult.isSQLGenerated() && lhsResult.getSQLNormal().indexOf("DummyInsertValue") != -1){
            				lhsResult.setDetailedExecStatus(lhsResult.getDetailedExecStatus() + ".  A DummyInsertValue in the SQL may be the cause of data mismatch.");
            			}
            			if(rhsResult.isSQLGenerated() && rhsResult.getSQLNormal().indexOf("DummyInsertValue") != -1){
            				rhsResult.setDetailedExecStatus(rhsResult.getDetailedExecStatus() + ".  A DummyInsertValue in the SQL may be the cause of data mismatch.");
            			}
                    }
                } catch (Exception e) {
                	comparisonResultHolder.setDataComparisonStatus(EnumComparisonStatus.ERROR);
                	lhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
                	rhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
                }
	        } else if (isBothRWD()){
	            comparisonResultHolder.setDataComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
	        } else if (isBothSQLOnly()){
	            comparisonResultHolder.setDataComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
	        } else {
	            comparisonResultHolder.setDataComparisonStatus(EnumComparisonStatus.ERROR);
	        }
		}

		// bit 4: graph
		if ((analyzerSettings & 4) == 4) {
	        if (lhsResult.isGraphGenerated() && rhsResult.isGraphGenerated()) {
	            try {
                    // The holder's graph difference collection is passed in as an argument, so it
                    // is the same object that getGraphDifferences exposes afterwards.
                    boolean equivalent = GraphAnalyzer.isEquivalent(lhsResult.getGraph(),
                            rhsResult.getGraph(), comparisonResultHolder.getGraphDifferences(),
                            comparisonSettings);

	                if (equivalent) {
	                    comparisonResultHolder.setGraphComparisonStatus(EnumComparisonStatus.MATCHED);
	                } else {
	                    comparisonResultHolder.setGraphComparisonStatus(EnumComparisonStatus.NOT_MATCHED);
	                }
	            } catch (Exception e) {
	                comparisonResultHolder.setGraphComparisonStatus(EnumComparisonStatus.ERROR);
	                lhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
	                rhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
	            }
	        } else if(isBothRWD()){
	            comparisonResultHolder.setGraphComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
	        } else if (isBothSQLOnly()){
	            comparisonResultHolder.setGraphComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
	        } else if (hasGraphDef(baseSubtype) && !lhsResult.isGraphGenerated() || hasGraphDef(targetSubtype) && !rhsResult.isGraphGenerated()) {
	            comparisonResultHolder.setGraphComparisonStatus(EnumComparisonStatus.ERROR);
	        } else if (hasGraphDef(baseSubtype) != hasGraphDef(targetSubtype)) {
	            comparisonResultHolder.setGraphComparisonStatus(EnumComparisonStatus.NOT_MATCHED);
	        } else {
	        	comparisonResultHolder.setGraphComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
	        }
		}

        // pdf images: bit 16 for reports, bit 64 for documents (subtype 14081)
		if (baseSubtype != 14081 && ((analyzerSettings & 0x10) == 16)
				|| (baseSubtype == 14081 && ((analyzerSettings & 0x40) == 64))) {
            if (lhsResult.isPdfImageGenerated() && rhsResult.isPdfImageGenerated()) {
                try {
                    // The holder's PDF difference object and the radius from the settings are
                    // passed to the image comparison.
                    boolean equivalent = MultiImageAnalyzer.isEquivalent(lhsResult.getPdfImages(), rhsResult.getPdfImages(), comparisonResultHolder.getPdfDifference(), comparisonSettings.getRadius());

                    if (equivalent) {
                        comparisonResultHolder.setPdfComparisonStatus(EnumComparisonStatus.MATCHED);
                    } else {
                        comparisonResultHolder.setPdfComparisonStatus(EnumComparisonStatus.NOT_MATCHED);
                    }
                } catch (Exception e) {
                    comparisonResultHolder.setPdfComparisonStatus(EnumComparisonStatus.ERROR);
                    lhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
                    rhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
                }
            } else if(isBothSQLOnly()){
                comparisonResultHolder.setPdfComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
            } else {
                // Unlike the SQL, data and graph steps, there is no document-pair check here, so
                // two documents without PDF images are ERROR.
                comparisonResultHolder.setPdfComparisonStatus(EnumComparisonStatus.ERROR);
            }
        }

		// excel images: bit 8 for reports, bit 32 for documents (subtype 14081)
		if (baseSubtype != 14081 && ((analyzerSettings & 8) == 8)
                || (baseSubtype == 14081 && ((analyzerSettings & 0x20) == 32))) {
            // Excel images are compared the same way as PDF images, using the holder's Excel
            // difference object, under bit 8 or 32.
            if (lhsResult.isExcelImageGenerated() && rhsResult.isExcelImageGenerated()) {
                try {
                    boolean equivalent = MultiImageAnalyzer.isEquivalent(lhsResult.getExcelImages(), rhsResult.getExcelImages(), comparisonResultHolder.getExcelDifference(), comparisonSettings.getRadius());

                    if (equivalent) {
                        comparisonResultHolder.setExcelComparisonStatus(EnumComparisonStatus.MATCHED);
                    } else {
                        comparisonResultHolder.setExcelComparisonStatus(EnumComparisonStatus.NOT_MATCHED);
                    }
                } catch (Exception e) {
                    comparisonResultHolder.setExcelComparisonStatus(EnumComparisonStatus.ERROR);
                    lhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
                    rhsResult.detailedExecStatus += ExceptionUtils.getEmbeddedMessage(e);
                }
            } else if(isBothSQLOnly()){
                comparisonResultHolder.setExcelComparisonStatus(EnumComparisonStatus.NOT_COMPARED);
            } else {
                comparisonResultHolder.setExcelComparisonStatus(EnumComparisonStatus.ERROR);
            }
        }
	}
    
	// report subtypes 769 and 774 carry a graph definition
	public static boolean hasGraphDef(int subtype) {
	    // Public and static, so callers can test a subtype without building an analysis; analyze
	    // applies it to each side's subtype separately.
	    return subtype == 769 || subtype == 774;
	}

    public ComparisonResultHolder getComparisonResultHolder() {
        return comparisonResultHolder;
    }

    /**
     * Replaces the holder that the accessors and later analyze calls use;
     * ResultComparison.copyFromResultAnalysis reads it through the getter.
     */
    public void setComparisonResultHolder(ComparisonResultHolder comparisonResultHolder) {
        this.comparisonResultHolder = comparisonResultHolder;
    }
    
    // 14081 is the document subtype
    private boolean isBothRWD(){
        return baseSubtype == 14081 && targetSubtype == 14081;
    }
    
    private boolean isBothSQLOnly(){
        // Both subtypes must support SQL-only execution; one side alone does not count.
        return Executable.isSupportSQLOnly(baseSubtype) && Executable.isSupportSQLOnly(targetSubtype);
    }
    
}
