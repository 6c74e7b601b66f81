package com.ralrerix.matester.common.results;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The interface for the results of data grid.
 * 
 */
public interface DataComparable extends ITesterComparable {	 
//    gets the data as a table of rows    
    public ArrayList<Vector<Object>> getData(); 
    
//	 get the complete Header information for the entire data-grid     
    public Vector<String> getCompleteHeader(); 
    /**
     * Releases whatever this grid holds; the data may not be usable afterwards.
     */
    public void cleanUp(); 
    
//  get the rows and columns for the results generated at the detail level    
    public int getDataRowsGenerated();
    /**
     * Column count produced at the detail level; together with the row count it gives the
     * generated grid size.
     */
    public int getDataColsGenerated();
    
    /**
     * Empty nested marker type, with no members of its own.
     */
    public interface DataDifference{}
    public interface DataHeader{}
}
