/*
 * Adapts one executable set of the tester model to the ComparisonResult view that result displays
 * read from, drawing names, paths, statuses, timings and notes from the set's executables and from
 * its comparison's base (LHS) and target (RHS) results. Per-analyzer views are built on demand by
 * getTesterComparables as small inner objects, one for the base side at index 0 and, outside
 * single-project mode, one for the target at index 1. Each inner object reads the enclosing
 * adapter's oExecutableSet when it is built or queried, so the model and set must be assigned
 * before any getter is called. Analyzers are chosen by single-bit codes: 1 SQL, 2 data, 4 graph, 8
 * or 32 Excel, 16 or 64 PDF.
 */
package com.ralrerix.MSTRTester.results.common.base;

import com.ralrerix.MSTRTester.Controller;
import com.ralrerix.MSTRTester.Executable;
import com.ralrerix.MSTRTester.ExecutableSet;
import com.ralrerix.MSTRTester.ExecutionResult;
import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.MSTRTester.StoredExecutionResult;
import com.ralrerix.MSTRTester.analyzers.DataAnalyzer;
import com.ralrerix.MSTRTester.analyzers.GraphAnalyzer;
import com.ralrerix.MSTRTester.analyzers.SQLAnalyzer;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.config.TextInformationProvider;
import com.ralrerix.matester.common.enums.EnumComparisonStatus;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.DataComparable;
import com.ralrerix.matester.common.results.ExcelComparable;
import com.ralrerix.matester.common.results.GraphComparable;
import com.ralrerix.matester.common.results.ITesterComparable;
import com.ralrerix.matester.common.results.NoteWrapper;
import com.ralrerix.matester.common.results.PDFComparable;
import com.ralrerix.matester.common.results.SQLComparable;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Image;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

/*
 * Adaptor class for ExecutableSet, which implements ComparisonResult interface.
 * It provides SQL diffs, data diffs, graph, Excel and PDF diffs, plus common getters such as names and paths.
 */
public class ExecutableSetAdapter implements ComparisonResult{
	/**
	 * Source of the tester configuration and of the executable-set list used for the sequence
	 * number; the no-argument constructor leaves it null until setOModel is called.
	 */
	private MSTRTesterModel oModel;
	/**
	 * The wrapped set; the source of every getter and inner comparable, so it must be non-null
	 * before use.
	 */
	private ExecutableSet oExecutableSet;
	
    /**
     * Lowest server major version, compared with the first dot-separated token of the version
     * string, at which notes are reported as supported.
     */
    private static final int NOTE_SUPPORT_MAJOR_VERSION = 9;



	/**
	 * Binds to the set at the given position in the model's list, so the index must be valid for
	 * that list.
	 */
	public ExecutableSetAdapter( MSTRTesterModel oModel, int iExecutableSetIndex){

		this.oModel = oModel;
		this.oExecutableSet = oModel.getExecutableSetList().get( iExecutableSetIndex );
	}

    /**
     * Leaves both fields null; callers must use setOModel and setOExecutableSet before calling any
     * getter.
     */
    public ExecutableSetAdapter(){}
    
	/**
	 * Decodes the configured analyzer bitmask into class names, testing only bits 1, 2 and 4; for
	 * example a mask of 5 yields the SQL and graph analyzer names in that order.
	 */
	public String[] getAnalyzerNames() {
        Vector<String> _v = new Vector<String>();
        int _analyzerTypes;
        // Any failure reading the configuration is treated as mask 0, giving an empty array
        // instead of an exception.
        try{
            _analyzerTypes = oModel.getTesterConfiguration().getAnalyzerTypes();
        } catch( Exception e ){
            _analyzerTypes = 0;
        }
        
        if( ( _analyzerTypes & 1 ) == 1 ){
            _v.add( SQLAnalyzer.class.getName() );
        }
        
        if( ( _analyzerTypes & 2 ) == 2 ){
            _v.add( DataAnalyzer.class.getName() );
        }
        
        if( ( _analyzerTypes & 4 ) == 4 ){
            _v.add( GraphAnalyzer.class.getName() );
        }
        
        return _v.toArray( new String[0] );

	}

    /**
     * Returns the raw bitmask, unlike getAnalyzerNames, so any exception from reading the
     * configuration reaches the caller.
     */
    public int getAnalyzers() {
        return oModel.getTesterConfiguration().getAnalyzerTypes();
    }

	/**
	 * One-based position of the set in the model's list; if the set is not found there, indexOf
	 * gives -1 and the result is 0.
	 */
	public int getSequenceNumber() {
		return oModel.getExecutableSetList().indexOf( oExecutableSet ) + 1;
	}

	@Deprecated
    public EnumComparisonStatus getAnalyzerResult( String lAnalyzerName ) throws IllegalStateException, IllegalArgumentException {
        if ( lAnalyzerName.equals( SQLAnalyzer.class.getName() ) ){
            return oExecutableSet.getSQLComparisonStatus();
        }
        
        if ( lAnalyzerName.equals( DataAnalyzer.class.getName() ) ){
            return oExecutableSet.getDataComparisonStatus();
        }
        
        if ( lAnalyzerName.equals( GraphAnalyzer.class.getName() ) ){
            return oExecutableSet.getGraphComparisonStatus();
        }
        
        throw new IllegalArgumentException( LocalizedStrings.getString("IDS_MATESTER_ANALYZER_NOT_FOUND" ) + ": " + lAnalyzerName );
    }

    /**
     * Expects a single analyzer bit, not a combined mask: a value such as 3 matches no case and
     * throws.
     */
    public EnumComparisonStatus getAnalyzerResult( int lAnalyzer ) throws IllegalStateException, IllegalArgumentException {
        switch ( lAnalyzer ){
            case 1:
                return oExecutableSet.getSQLComparisonStatus();
                
            case 2:
                return oExecutableSet.getDataComparisonStatus();
                
            case 4:
                return oExecutableSet.getGraphComparisonStatus();

            // Codes 8 and 32 both select the Excel status, just as 16 and 64 both select PDF
            // below.
            case 8:
            case 32:
                return oExecutableSet.getExcelComparisonStatus();
                
            case 16:
            case 64:
                return oExecutableSet.getPdfComparisonStatus();

            default:
                throw new IllegalArgumentException( LocalizedStrings.getString("IDS_MATESTER_ANALYZER_NOT_FOUND" ) + ": " + lAnalyzer );
        }
    }


	public String getBaseName() {
		return oExecutableSet.getExecutable().getName();
	}

	public String getBasePath() {
		return oExecutableSet.getExecutable().getPath();
	}

	/**
	 * Null when the comparison has no base result or that result has no detailed status text.
	 */
	public String getDetailsForBase() {
        String _msgBase = null;
        
        if( oExecutableSet.getComparison().getLHSResult() != null && oExecutableSet.getComparison().getLHSResult().getDetailedExecStatus() != null ) {
            _msgBase = oExecutableSet.getComparison().getLHSResult().getDetailedExecStatus();
        }
		return _msgBase;
	}

	/**
	 * Same rule as getDetailsForBase, applied to the target (RHS) result.
	 */
	public String getDetailsForTarget() {
        String _msgTarget = null;
        
        if( oExecutableSet.getComparison().getRHSResult() != null && oExecutableSet.getComparison().getRHSResult().getDetailedExecStatus() != null ) {
            _msgTarget = oExecutableSet.getComparison().getRHSResult().getDetailedExecStatus();
        }
		return _msgTarget;
	}

	public String getObjectID() {
		return oExecutableSet.getExecutable().getID();
	}

	/**
	 * Returns an empty string when the target modification time cannot be parsed and the object
	 * match type is 1; any failure, such as a set holding only one executable, yields null.
	 */
	public String getTargetObjectID() {
		try {
			// getTargetModificationTime returns null both when the target executable is missing
			// and when its time cannot be converted.
			if (getTargetModificationTime() == null && oModel.getTesterConfiguration().getExecutionSettings().getObjMatchType() == 1) {
				return "";
			}
			return oExecutableSet.getExecutables().get( 1 ).getID();
		} catch (Exception e) {
			return null;
		}
	}

	public EnumExecutionStatus getStatus() {
		return oExecutableSet.getExecutionStatus();
	}

	/**
	 * Empty string when the target time is unavailable and the match type is 0; null on any
	 * failure reading the second executable.
	 */
	public String getTargetName() {
		try {
			if (getTargetModificationTime() == null && oModel.getTesterConfiguration().getExecutionSettings().getObjMatchType() == 0) {
				return "";
			}
			return oExecutableSet.getExecutables().get( 1 ).getName();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Follows the same match-type 0 rule as getTargetName.
	 */
	public String getTargetPath() {
		try {
			if (getTargetModificationTime() == null && oModel.getTesterConfiguration().getExecutionSettings().getObjMatchType() == 0) {
				return "";
			}
			return oExecutableSet.getExecutables().get( 1 ).getPath();
		} catch (Exception e) {
			return null;
		}
	}

    @Deprecated
	public synchronized ITesterComparable[] getTesterComparables( String lAnalyzerName ) throws IllegalStateException, IllegalArgumentException {
        // Single-project runs have only a base side, so one comparable is built; every other mode
        // builds base and target.
        int _size = ( oModel.getTesterConfiguration().getExecutionMode() ==  EnumTesterExecutionMode.SINGLE_PROJECT_TEST ) ? 1 : 2;
        ITesterComparable[] it = new ITesterComparable[_size];
        
        if ( lAnalyzerName.equals( SQLAnalyzer.class.getName() ) ){
            for ( int i = 0; i < _size; i++ ){
                it[i] = createSQLComparable( i );
            }
            return it;
        }
        
        if ( lAnalyzerName.equals( DataAnalyzer.class.getName() ) ){
            for ( int i = 0; i < _size; i++){
                it[i] = createDataComparable( i );
            }
            
            return it;
        }
        
        if ( lAnalyzerName.equals( GraphAnalyzer.class.getName() ) ){
            for ( int i = 0; i < _size; i++ ){
                it[i] = createGraphComparable( i );
            }
            return it;
        }
        
        throw new IllegalArgumentException( LocalizedStrings.getString("IDS_MATESTER_ANALYZER_NOT_FOUND" ) + ": " + lAnalyzerName );
    }

	/**
	 * Builds one comparable per side for the given analyzer bit; a fresh array and fresh inner
	 * objects are made on each call, and the method is synchronized on the adapter.
	 */
	public synchronized ITesterComparable[] getTesterComparables( int lAnalyzer ) throws IllegalStateException, IllegalArgumentException {
        int _size = ( oModel.getTesterConfiguration().getExecutionMode() ==  EnumTesterExecutionMode.SINGLE_PROJECT_TEST ) ? 1 : 2;
        ITesterComparable[] it = new ITesterComparable[_size];
        
        switch ( lAnalyzer ){
            case 1:
                for ( int i = 0; i < _size; i++){
                    it[i] = createSQLComparable( i );
                }
                return it;

            case 2:
                for ( int i = 0; i < _size; i++){
                    it[i] = createDataComparable( i );
                }
                return it;

            case 4:
                for ( int i = 0; i < _size; i++){
                    it[i] = createGraphComparable( i );
                }
                return it;
                
            case 8:
            case 32:
                for ( int i = 0; i < _size; i++){
                    it[i] = createExcelComparable( i );
                }
                return it;
                
            case 16:
            case 64:
                for ( int i = 0; i < _size; i++){
                    it[i] = createPDFComparable( i );
                }
                return it;
                
            default:
                throw new IllegalArgumentException( LocalizedStrings.getString("IDS_MATESTER_ANALYZER_NOT_FOUND" ) + ": " + lAnalyzer );
        }

	}

    public ExecutableSet getOExecutableSet() {
        return oExecutableSet;
    }

    public void setOExecutableSet( ExecutableSet executableSet ) {
        oExecutableSet = executableSet;
    }

    /**
     * Per-side timing matrix taken straight from the base result; null when there is no base
     * result.
     */
    public long[][] getBasePerformanceNumbers() {
        if( oExecutableSet.getComparison().getLHSResult() != null ){
            return oExecutableSet.getComparison().getLHSResult().getExecutionTime();
        }
        return null;
    }

    /**
     * Same as getBasePerformanceNumbers for the target result.
     */
    public long[][] getTargetPerformanceNumbers() {
        if( oExecutableSet.getComparison().getRHSResult() != null ){
            return oExecutableSet.getComparison().getRHSResult().getExecutionTime();
        }
        return null;
    }

    /**
     * SQL view of one side: index 0 reads the base result and SQL differences, index 1 the target,
     * and any other index yields null data.
     */
    public class SQLComparableImpl implements SQLComparable {
        int index;
        /**
         * Start of the first difference interval for this side, or -1 when there are no
         * differences, the list lookup fails, or the index is not 0 or 1.
         */
        public int getDiff(){
        	int diff = -1;
        	try {
	        	switch (index) {
	        		case 0: 
	        			diff = oExecutableSet.getComparison().lhsSQLDifferences().get(0).getStart();
	        			break;
	        		case 1: 
	        			diff = oExecutableSet.getComparison().rhsSQLDifferences().get(0).getStart();
	        			break;
	        		default: 
        		}
        	} catch (Exception e) {
        		diff = -1;
        	}
            return diff;
        }
        
        /**
         * Holds the last SQL read; stays null while the side has no result.
         */
        String oSQL = null;
        ExecutionResult result;
        
        /**
         * The result is captured once at construction, so a comparison that later gains a result
         * is not seen by getSQL.
         */
        SQLComparableImpl(int index) {
            this.index = index;
            switch ( index ){
                case 0: 
                    result = oExecutableSet.getComparison().getLHSResult();
                    break;
                case 1: 
                    result = oExecutableSet.getComparison().getRHSResult();
                    break;
                default: 
                    result = null;
            }
        }
        
        public String getSQL() {        
            if ( result != null ){
                oSQL = result.getSQL();
            }
            
            return oSQL;       
        }
        
        /**
         * Returns the comparison's interval list for this side as is; null for an index other than
         * 0 or 1.
         */
        public List<Interval> getDiffList() {
            List<Interval> diffList;
            
            switch ( index ){
                case 0: 
                    diffList = oExecutableSet.getComparison().lhsSQLDifferences();
                    break;
                case 1: 
                    diffList = oExecutableSet.getComparison().rhsSQLDifferences();
                    break;
                default: 
                    diffList = null;
            }        
            
            return diffList;
        }
    }
    
    private SQLComparable createSQLComparable( int index ) {
        return new SQLComparableImpl( index );
    }
    
    /**
     * Grid data view of one side, in which cells are wrapped to mark header cells and cells that
     * differ between base and target.
     */
    public class DataComparableImpl implements DataComparable {
        /**
         * Starts as an empty vector, so a call where neither result is present returns an empty
         * list; it is overwritten by each getData call.
         */
        Vector<Vector<Object>> oData;
        int index;
        
        DataComparableImpl(int index){
           this.index = index;
           oData = new Vector<Vector<Object>>();
        }
        
        /**
         * When both results exist, cells are classified from this side's header flags and the
         * shared grid-difference matrix; with only a base result, base headers are wrapped and the
         * target side returns null.
         */
        public ArrayList<Vector<Object>> getData() {
            try{
                ExecutionResult lhsResult = oExecutableSet.getComparison().getLHSResult();
                ExecutionResult rhsResult = oExecutableSet.getComparison().getRHSResult();
                // both base and target results present
                if( lhsResult != null && rhsResult != null ){
                    Vector<Vector<Object>> lhsData = lhsResult.getGridData();
                    Vector<Vector<Object>> rhsData = rhsResult.getGridData();
                 
                    // An index other than 0 or 1 gets an empty flag table and leaves oData as it
                    // was; the loops below then fail on the first cell and the exception is
                    // logged.
                    boolean[][] isGridHeader;
                    switch( index ){
                        case 0:
                            oData = lhsData;
                            isGridHeader = lhsResult.getIsGridHeader();
                            break;
                        case 1:
                            oData = rhsData;   
                            isGridHeader = rhsResult.getIsGridHeader();
                            break;
                        default:
                            isGridHeader = new boolean[0][0];
                    }
                
                    // A false entry marks a differing cell; a null matrix means no differences
                    // were recorded.
                    boolean[][] cellComparisonStatus = oExecutableSet.getComparison().getGridDifference();
                    if( oData != null ){
                        int dataSize = oData.size();
                        if( cellComparisonStatus != null ){
                            for( int i = 0; i < dataSize; i++ ){
                                Vector<Object> oDataRow = oData.get( i );
                                int dataRowSize = oDataRow.size();
                                for( int j = 0; j < dataRowSize; j++ ){
                                    // Cells outside the difference matrix are left unwrapped; for
                                    // example, with a row-0 matrix of length 2, cell (0,2) stays a
                                    // plain value.
                                    if (i < cellComparisonStatus.length && j < cellComparisonStatus[i].length) {
                                        // Difference and not header becomes DataDifferenceImpl,
                                        // difference and header becomes DataHeaderDifferenceImpl,
                                        // matching header becomes DataHeaderImpl, and a matching
                                        // non-header cell is left as is.
                                        if( ( cellComparisonStatus[i][j] == false ) && ( isGridHeader[i][j] == false ) ){
                                            // Cells are replaced inside the row vectors that
                                            // getGridData returned, and the cast assumes each raw
                                            // cell is a String.
                                            oDataRow.set( j, new DataDifferenceImpl( (String)oDataRow.get( j ) ));
                                        } else if( ( cellComparisonStatus[i][j] == false ) && ( isGridHeader[i][j] == true ) ){
                                            oDataRow.set( j, new DataHeaderDifferenceImpl( (String)oDataRow.get( j ) ));
                                        } else if( ( cellComparisonStatus[i][j] == true ) && ( isGridHeader[i][j] == true ) ){
                                            oDataRow.set( j, new DataHeaderImpl( (String)oDataRow.get( j ) ));
                                        }
                                    }
                                }
                            }
                        } else { // no differences
                            // Without a difference matrix only headers are marked; the header
                            // table must cover every cell or the lookup throws.
                            for ( int i = 0; i < dataSize; i++ ){
                                Vector<Object> oDataRow = oData.get( i );
                                int dataRowSize = oDataRow.size();
                                for( int j = 0; j < dataRowSize; j++ ){
                                    if( isGridHeader[i][j] == true ) {
                                        oDataRow.set( j, new DataHeaderImpl( (String)oDataRow.get( j ) ));
                                    }
                                }
                            }
                        }
                    }
                // only the base result present
                } else if( ( rhsResult == null ) && ( lhsResult != null ) ) {
                    // Target side with no target result gets null, while the base side still wraps
                    // its headers.
                    switch( index ){
                        case 0:
                            oData = lhsResult.getGridData();
                            boolean[][] isGridHeader = lhsResult.getIsGridHeader();
                            
                            if( oData != null ){
                                int dataSize = oData.size();
                                for ( int i = 0; i < dataSize; i++ ){
                                    Vector<Object> oDataRow = oData.get( i );
                                    int dataRowSize = oDataRow.size();
                                    for( int j = 0; j < dataRowSize; j++){
                                        if( isGridHeader[i][j] == true ) {
                                            // Uses toString instead of a cast, so non-String base
                                            // cells are accepted here.
                                            oDataRow.set( j, new DataHeaderImpl( oDataRow.get( j ).toString() ));
                                        }
                                    }
                                }
                            }
                            
                            break;
                        case 1:
                            oData = null;
                            break;
                    }
                }
                
            } catch ( Exception e ){
                // Any failure is logged and whatever oData held at that point is still returned
                // below.
                MAJLogger.getLogger( "MAIntMgr" ).error( ExceptionUtils.getEmbeddedMessage( e ) );
            }
           
            // Copies the outer list; the row vectors inside are shared with oData.
            return oData == null ? null : new ArrayList<Vector<Object>>( oData );
        }
        
        /**
         * Keeps only the text after the last line break of each header: "Region\nName" gives
         * "Name", and a header with no break is kept whole since lastIndexOf gives -1 and the
         * substring starts at 0.
         */
        public Vector<String> getDisplayableHeader() {
            // Any index other than 0 is treated as the target side.
            ExecutionResult _er = index == 0 ? oExecutableSet.getComparison().getLHSResult() : oExecutableSet.getComparison().getRHSResult();
            Vector<String> displayableHeader = new Vector<String>();
            try{
                Vector<String> _v = _er.getGridHeader(); 
                for( int i = 0; i < _v.size(); i++){
                    String s = _v.get(i).substring(_v.get(i).lastIndexOf("\n")+1);
                    displayableHeader.add( s );
                }
                
                return displayableHeader;
                
            } catch( Exception e ){
                return null;
            }
        }
        
        /**
         * Unlike getDisplayableHeader, returns the header list without stripping line breaks.
         */
        public Vector<String> getCompleteHeader(){
            ExecutionResult _er = index == 0 ? oExecutableSet.getComparison().getLHSResult() : oExecutableSet.getComparison().getRHSResult();
            
            try{
                Vector<String> _v = _er.getGridHeader();
                return _v;
            } catch( Exception e ){
                return null;
            }
        }
            
        /**
         * Drops this side's stored cache when the result is a StoredExecutionResult, then clears
         * the comparison cache, which is shared by both sides.
         */
        public void cleanUp() {
        	ExecutionResult _er = index == 0?oExecutableSet.getComparison().getLHSResult():oExecutableSet.getComparison().getRHSResult();
        	if(_er instanceof StoredExecutionResult) {
        		StoredExecutionResult ser = (StoredExecutionResult)_er;
        		ser.removeCache(false);
        	}
        	oExecutableSet.getComparison().clearComparisonCache();
        }
        
        /**
         * Reads the row count from this side's result with no null check, so a missing result
         * throws.
         */
        public int getDataRowsGenerated() {
        	ExecutionResult _er = index == 0?oExecutableSet.getComparison().getLHSResult():oExecutableSet.getComparison().getRHSResult();
        	return _er.getDataRowsGenerated();
        }
        
        public int getDataColsGenerated()  {
        	ExecutionResult _er = index == 0?oExecutableSet.getComparison().getLHSResult():oExecutableSet.getComparison().getRHSResult();
        	return _er.getDataColsGenerated();
        }
    }

    
    /**
     * Marker cell for a non-header value that differs between sides, told apart from other cells
     * by the interface it implements.
     */
    public class DataDifferenceImpl implements DataComparable.DataDifference{
        private String value;
    	
    	public DataDifferenceImpl(String value){
    		this.value = value;
    	}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * A null value makes toString throw.
		 */
		public String toString(){
			return value.toString();
		}
    }
    /**
     * Marker cell for a header value that matches between sides.
     */
    public class DataHeaderImpl implements DataComparable.DataHeader{
        private String value;
    	
    	public DataHeaderImpl(String value){
    		this.value = value;
    	}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
		
		public String toString(){
			return value.toString();
		}
    }
    
    /**
     * Implements both the header and difference interfaces, so a type check for either one matches
     * it.
     */
    public class DataHeaderDifferenceImpl implements DataComparable.DataHeader, DataComparable.DataDifference{
        private String value;
    	
    	public DataHeaderDifferenceImpl(String value){
    		this.value = value;
    	}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String toString(){
			return value.toString();
		}
    }
    
    private DataComparable createDataComparable( int index ) {
        return new DataComparableImpl( index );
    }
    
    
    /**
     * Graph view of one side; the image is decoded from the result's bytes on each call.
     */
    public class GraphComparableImpl implements GraphComparable {
        Image oImage = null;
        ExecutionResult result;
        
        GraphComparableImpl(int index) {
            switch ( index ){
                case 0: 
                    result = oExecutableSet.getComparison().getLHSResult();
                    break;
                case 1: 
                    result = oExecutableSet.getComparison().getRHSResult();
                    break;
                default: 
                    result = null;
            }
        }
        
        /**
         * Returns null when the side has no result or graph bytes; ImageIO.read also yields null
         * for bytes no installed reader understands.
         */
        public Image getGraph() {
            try{
                if( ( result == null )
                    || ( result.getGraph() == null ) ){
                    
                    return null;
                }
                
                oImage = ImageIO.read( new ByteArrayInputStream( result.getGraph() ) );

            } catch( Exception e){
                e.printStackTrace(); 
            }
            
            return oImage;       
        }
        
        /**
         * The difference points belong to the comparison, so both sides return the same vectors.
         */
        public Vector<Vector< Point >> getGraphDifference() {
            return oExecutableSet.getComparison().getGraphDifference();
        }
    }

    private GraphComparable createGraphComparable( int index ){
        return new GraphComparableImpl( index );
    }

    public MSTRTesterModel getOModel() {
        return oModel;
    }

    public void setOModel( MSTRTesterModel model ) {
        oModel = model;
    }

	/**
	 * The first executable is the base; any failure, including parsing the time text, yields null.
	 */
	public Date getBaseModificationTime() {
		try{
			return Controller.ServerPatternToDate( oExecutableSet.getExecutables().get( 0 ).getModificationTime() );
		} catch( Exception e ) {
			return null;
		}
	}

	/**
	 * The second executable is the target; null when it is missing or its time cannot be
	 * converted, which the target getters above rely on.
	 */
	public Date getTargetModificationTime() {
		try{
			return Controller.ServerPatternToDate( oExecutableSet.getExecutables().get( 1 ).getModificationTime() );
		} catch( Exception e ) {
			return null;
		}
	}

	public int getObjectType() {
		return oExecutableSet.getExecutable().getType();
	}

	public int getObjectSubType() {
		return oExecutableSet.getExecutable().getSubType();
	}
    /**
     * Null when reading the description throws.
     */
    public String getBaseDescription() {
        try{
            return oExecutableSet.getExecutable().getDesc();
        } catch(Exception e){
            return null;
        }
    }

    /**
     * Null when the set has no second executable or reading it throws.
     */
    public String getTargetDescription() {
        try{
            return oExecutableSet.getExecutables().get( 1 ).getDesc();
        } catch(Exception e){
            return null;
        }
    }

	/**
	 * Defaults to ERROR when the base result or its status is missing, so callers always get a
	 * status.
	 */
	public EnumExecutionStatus getBasePartialStatus() {
		EnumExecutionStatus _status = EnumExecutionStatus.ERROR;
		
        if( oExecutableSet.getComparison().getLHSResult() != null
             && oExecutableSet.getComparison().getLHSResult().getExecutionStatus() != null ){
            _status = oExecutableSet.getComparison().getLHSResult().getExecutionStatus();
        }
        
        return _status;
	}

	/**
	 * Same ERROR default as getBasePartialStatus, for the target.
	 */
	public EnumExecutionStatus getTargetPartialStatus() {
		EnumExecutionStatus _status = EnumExecutionStatus.ERROR;
		
        if( oExecutableSet.getComparison().getRHSResult() != null
             && oExecutableSet.getComparison().getRHSResult().getExecutionStatus() != null ){
            _status = oExecutableSet.getComparison().getRHSResult().getExecutionStatus();
        }
        
        return _status;
	}
    
    
    /**
     * Excel view of one side: the page images come from this side's result, while the difference
     * points come from the comparison and are the same for both sides.
     */
    public class ExcelComparableImpl implements ExcelComparable{
        ExecutionResult result;
        
        ExcelComparableImpl(int index) {
            switch ( index ){
                case 0: 
                    result = oExecutableSet.getComparison().getLHSResult();
                    break;
                case 1: 
                    result = oExecutableSet.getComparison().getRHSResult();
                    break;
                default: 
                    result = null;
            }
        }

        public Vector<Vector<Vector<Point>>> getDifferences() {
            return oExecutableSet.getComparison().getComparisonResultHolder().getExcelDifference();
        }

        public Vector<byte[]> getImages() {
            // Null when the side has no result.
            return result == null ? null : result.getExcelImages();
        }
    }

    /**
     * PDF view of one side, built the same way as the Excel view: per-side images and shared
     * differences.
     */
    public class PDFComparableImpl implements PDFComparable {
        ExecutionResult result;
        
        PDFComparableImpl(int index) {
            switch ( index ){
                case 0: 
                    result = oExecutableSet.getComparison().getLHSResult();
                    break;
                case 1: 
                    result = oExecutableSet.getComparison().getRHSResult();
                    break;
                default: 
                    result = null;
            }
        }

        public Vector<byte[]> getImages() {
            return result == null ? null : result.getPdfImages();
        }

        public Vector<Vector<Vector<Point>>> getDifferences() {
            return oExecutableSet.getComparison().getComparisonResultHolder().getPdfDifference();
        }

    }
    
    private ExcelComparable createExcelComparable( int index){
        return new ExcelComparableImpl( index );
    }
    
    private PDFComparable createPDFComparable( int index){
        return new PDFComparableImpl( index );
    }

    /**
     * Orders results by position in the model's list, ascending.
     */
    public int compareTo( ComparisonResult that ) {
        return this.getSequenceNumber() - that.getSequenceNumber();
    }

    /**
     * Null when there is no base result; otherwise notes are supported when the provider reports
     * server major version 9 or later, and are view-only for text-based providers.
     */
    public NoteWrapper getBaseNote() {
        ExecutionResult _result = oExecutableSet.getComparison().getLHSResult();
        
        if( _result == null ){ 
            return null;
        }
            
        TesterConfiguration _config = oModel.getTesterConfiguration();

        InformationProvider ip = _config.getBaseInfoProvider();
        boolean isNoteSupported = false;
        // A text provider checks the version of its project provider; a text provider without one
        // leaves notes unsupported but still view-only.
        if (ip instanceof TextInformationProvider && ((TextInformationProvider)ip).getProjectInfoProvider() != null) {
            isNoteSupported = isNoteSupported(((TextInformationProvider)ip).getProjectInfoProvider().getServerVersion()); 
        } else if (ip instanceof ProjectInformationProvider) {
            isNoteSupported = isNoteSupported(((ProjectInformationProvider)ip).getServerVersion()); 
        }
        // A null provider fails both instanceof tests here, giving a wrapper that is neither
        // supported nor view-only.
        boolean isViewOnly = ip instanceof TextInformationProvider;
        
        return new NoteWrapperImpl( _result, isNoteSupported, isViewOnly );
    }

    /**
     * Mirrors getBaseNote for the target side, but returns null as well when no target provider is
     * configured.
     */
    public NoteWrapper getTargetNote() {
        ExecutionResult _result = oExecutableSet.getComparison().getRHSResult();
        
        if( _result == null ){
            return null;
        }
            
        TesterConfiguration _config = oModel.getTesterConfiguration();
        
        InformationProvider ip = _config.getTargetInfoProvider();
        if (ip == null) return null;
        
        boolean isNoteSupported = false;
        if (ip instanceof TextInformationProvider && ((TextInformationProvider)ip).getProjectInfoProvider() != null) {
            isNoteSupported = isNoteSupported(((TextInformationProvider)ip).getProjectInfoProvider().getServerVersion()); 
        } else if (ip instanceof ProjectInformationProvider) {
            isNoteSupported = isNoteSupported(((ProjectInformationProvider)ip).getServerVersion()); 
        }
        boolean isViewOnly = ip instanceof TextInformationProvider;
        
        return new NoteWrapperImpl( _result, isNoteSupported, isViewOnly );
    }
    
    
    /**
     * Requires a base result; the comparison's LHS result is dereferenced without a null check.
     */
    public boolean setBaseNote( String note ) throws ConnectionException{
        return oExecutableSet.getComparison().getLHSResult().setNote( note );
    }
    
    /**
     * Requires a target result, just as setBaseNote requires a base one.
     */
    public boolean setTargetNote( String note ) throws IllegalStateException, ConnectionException{
        return oExecutableSet.getComparison().getRHSResult().setNote( note );
    }

    /**
     * Only the part before the first dot is compared: "9.2.1" gives 9 and true, "8.1" gives false,
     * and a non-numeric leading token gives false through the caught exception.
     */
    public boolean isNoteSupported(String version) {
        if (version == null || "".equals(version)) {
            return false;
        } else {
            StringTokenizer st = new StringTokenizer(version, ".");
            try {
                return NOTE_SUPPORT_MAJOR_VERSION <=Integer.parseInt(st.nextToken());
            } catch (Exception e) {
                return false;
            }
        }        
    }
    /**
     * Ties a note to one side's result together with the support and view-only flags computed when
     * it was created; reads and writes go straight to that result.
     */
    public class NoteWrapperImpl implements NoteWrapper {
        
        private ExecutionResult result;
        private boolean isNoteSupported;
        private boolean isViewOnly;

        public NoteWrapperImpl(ExecutionResult result, boolean isNoteSupported, boolean isViewOnly){
            this.result = result;
            this.isNoteSupported = isNoteSupported;
            this.isViewOnly = isViewOnly;
        }
        
        public String getNote() {
            return result.getNote();
        }
        
        public boolean isNoteSupported() {
            return isNoteSupported;
        }
        
        public boolean isViewOnly() {
            return isViewOnly;
        }
        
        public boolean setNote( String note ) throws Exception {
            return result.setNote( note );
        }
        
        /**
         * Returns the note text, so a wrapper shown directly displays the note.
         */
        public String toString() {
            return result.getNote();
        }
    }
}
