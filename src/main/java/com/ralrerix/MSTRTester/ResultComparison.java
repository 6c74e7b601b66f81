/*
 * Links an executable to its two execution results and to a ComparisonResultHolder, which is
 * either taken from a ResultAnalysis in memory or loaded lazily from a file path. The status and
 * difference getters call loadComparsionResultHolder, which reads the file at
 * comparisonResultHolderLocation on first use and caches the holder. When loading fails, status
 * getters return NOT_COMPARED, difference getters return null and status setters do nothing.
 * clearComparisonCache drops the cached holder so the next access reads the file again, and
 * saveComparsionCache writes the cached holder to that path. Saving before clearing keeps any
 * changes made through the setters.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.matester.common.enums.EnumComparisonStatus;

import java.awt.Point;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 *
 * Used to store information about comparing the 2 results of the 2 executions.
 */
public class ResultComparison implements Serializable {
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4912974338141992428L;
    
    private Executable exe;
    private ExecutionResult lhsResult;
    private ExecutionResult rhsResult;

    private ComparisonResultHolder comparisonResultHolder;
    
	/**
	 * Path used by both load and save; the constructor leaves it null until it is set.
	 */
	private String comparisonResultHolderLocation;
	/**
	 * True once a holder is in memory; while it is true, loading never rereads the file.
	 */
	private boolean isComparisonResultHolderLoaded;
    /**
     * Optional; load and save failures are logged only when it is non-null.
     */
    private Logger logger;
    
	public ResultComparison(Executable exe, ExecutionResult lhsResult, ExecutionResult rhsResult) {
	    this(exe, lhsResult, rhsResult, null);
	}

	public ResultComparison(Executable exe, ExecutionResult lhsResult, ExecutionResult rhsResult, Logger logger) {
	    this.exe = exe;
		this.lhsResult = lhsResult;
		this.rhsResult = rhsResult;
        this.comparisonResultHolderLocation = null;
        this.comparisonResultHolder = null;
        this.isComparisonResultHolderLoaded = false;
        this.logger = logger;
	}

    /**
     * Copies the information from result analysis into this data structure.
     * @param analysis
     */
    public void copyFromResultAnalysis(ResultAnalysis analysis){
        this.lhsResult = analysis.getLhsResult();
        this.rhsResult = analysis.getRhsResult();
        // The holder reference is shared with the analysis, so later changes made through either
        // object are visible to both.
        this.comparisonResultHolder = analysis.getComparisonResultHolder();
        
        // A null holder leaves the flag false, so the next getter tries the file instead.
        if(comparisonResultHolder != null){
            isComparisonResultHolderLoaded = true;
        } else {
            isComparisonResultHolderLoaded = false;
        }
    }

	public List<Interval> lhsSQLDifferences() {
	    if(loadComparsionResultHolder()){
	        return comparisonResultHolder.getLhsSQLDifferences();
	    } else {
	        return null;
	    }
	    
	}


	public List<Interval> rhsSQLDifferences() {
        if(loadComparsionResultHolder()){
            return comparisonResultHolder.getRhsSQLDifferences();
        } else {
            return null;
        }
	}
	
	public boolean[][] getGridDifference() {
        if(loadComparsionResultHolder()){
            return comparisonResultHolder.getGridDifferences();
        } else {
            return null;
        }
    }


	public EnumComparisonStatus getDataAnalysis() {
	    if(loadComparsionResultHolder()){
	        return comparisonResultHolder.getDataComparisonStatus();
	    } else {
	        return EnumComparisonStatus.NOT_COMPARED;
	    }
	}

	/**
	 * The status is stored only if a holder can be loaded; otherwise it is dropped. Changes stay
	 * in memory until saveComparsionCache is called.
	 */
	public void setDataAnalysis(EnumComparisonStatus dataAnalysis) {
	    if(loadComparsionResultHolder()){
	        comparisonResultHolder.setDataComparisonStatus(dataAnalysis);
	    }
	}

	public EnumComparisonStatus getGraphAnalysis() {
	    if(loadComparsionResultHolder()){
	        return comparisonResultHolder.getGraphComparisonStatus();
        } else {
            return EnumComparisonStatus.NOT_COMPARED;
        }
	}

	public void setGraphAnalysis(EnumComparisonStatus graphAnalysis) {
	    if(loadComparsionResultHolder()){
	        comparisonResultHolder.setGraphComparisonStatus(graphAnalysis);
	    }
	}

	public ExecutionResult getLHSResult() {
		return lhsResult;
	}

	public void setLHSResult(ExecutionResult result) {
		this.lhsResult = result;
	}

	public ExecutionResult getRHSResult() {
		return rhsResult;
	}

	public void setRHSResult(ExecutionResult result) {
		this.rhsResult = result;
	}

	public EnumComparisonStatus getSqlAnalysis() {
	    if(loadComparsionResultHolder()){
	        return comparisonResultHolder.getSqlComparisonStatus();
        } else {
            return EnumComparisonStatus.NOT_COMPARED;
        }
	}

	public void setSqlAnalysis(EnumComparisonStatus sqlAnalysis) {
	    if(loadComparsionResultHolder()){
	        comparisonResultHolder.setSqlComparisonStatus(sqlAnalysis);
	    }
	}

	public Executable getExecutable() {
		return exe;
	}

	public void setExecutable(Executable exe) {
		this.exe = exe;
	}

    public ComparisonResultHolder getComparisonResultHolder() {
        // The load result is ignored, so this returns null when no holder is cached and none can
        // be loaded.
        loadComparsionResultHolder();
        return comparisonResultHolder;
    }

    public void setComparisonResultHolder(ComparisonResultHolder comparisonResultHolder) {
        // This does not set the loaded flag; while the flag is false, the next status or
        // difference getter reloads from the file and replaces this holder.
        this.comparisonResultHolder = comparisonResultHolder;
    }

    public String getComparisonResultHolderLocation() {
        return comparisonResultHolderLocation;
    }

    public void setComparisonResultHolderLocation(String comparisonResultHolderLocation) {
        this.comparisonResultHolderLocation = comparisonResultHolderLocation;
    }
    
    private boolean loadComparsionResultHolder(){
        try {
            if(isComparisonResultHolderLoaded) {
                return true;
            }
    
            // A read error or an object of another type throws an exception, which the catch below
            // turns into false.
            comparisonResultHolder = (ComparisonResultHolder) FileUtils.fileToObject(comparisonResultHolderLocation);
            
            // A null result leaves the flag false, so the next call tries the file again.
            if(comparisonResultHolder == null){
                return false;
            }
            
            isComparisonResultHolderLoaded = true;
            return true;
        } catch(Exception e){
        	if (logger != null) {
                logger.error(ExceptionUtils.getEmbeddedMessage(e));
        	}
        	return false;
        }
		
	}
    
    public void clearComparisonCache(){
        // Both are reset so the next access reloads from the file; changes that were never saved
        // are lost.
        isComparisonResultHolderLoaded = false;
        comparisonResultHolder = null;
    }
    
    public boolean saveComparsionCache(){
        try {
            // Writes the holder currently in memory to the configured path; any exception is
            // logged if possible and gives false.
            FileUtils.ObjectToFile(comparisonResultHolder, comparisonResultHolderLocation);
            return true;
        } catch (Exception e) {
        	if (logger != null) {
	            logger.error(ExceptionUtils.getEmbeddedMessage(e));
        	}
            return false;
        }   
    }

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

    public Vector<Vector<Point>> getGraphDifference() {
        if(loadComparsionResultHolder()){
            return comparisonResultHolder.getGraphDifferences();
        } else {
            return null;
        }
    }

}
