package com.ralrerix.MSTRTester;

import java.io.Serializable;
import java.util.Vector;

/**
 * The class is to hold the grid data of report to be exported.
 * isGridHeader marks whether each cell of the grid is a grid header or not.
 *
 */
@SuppressWarnings("unchecked")
public class TesterGridData implements Serializable {

    private static final long serialVersionUID = -1518229974370249790L;
    
    private Vector<String>    gridHeader;
    private Vector<Vector<Object>> gridData;
    private boolean[][]     isGridHeader;

    public TesterGridData()
    {
        setGridHeader( new Vector<String>(0));
        setGridData( new Vector<Vector<Object>>(0));
        setIsGridHeader( new boolean[0][0]);
    }
	
	/**
	 * @param gridHeader the gridHeader to set
	 */
	public void setGridHeader(Vector<String> gridHeader) {
		this.gridHeader = gridHeader;
	}
	/**
	 * @return the gridHeader
	 */
	public Vector<String> getGridHeader() {
		return gridHeader;
	}
	/**
	 * @param gridData the gridData to set
	 */
	public void setGridData(Vector<Vector<Object>> gridData) {
		// Replacing the data always resets isGridHeader to an all-false matrix sized to fit, with
		// as many rows as gridData and as many columns as its widest row. For example, rows of 2,
		// 5 and 3 cells give a 3x5 matrix. Any header flags must be set after this call. A null
		// gridData throws.
		this.gridData = gridData;
		
		// initialize isGridHeader
		int nRowCount = gridData.size();
		int nColumnCount = 0;
		Vector<Object> rowData = null;
		for (int outer = 0; outer < nRowCount; outer++)
		{
		    rowData = gridData.get( outer );
		    int nTemp = rowData.size();
		    if (nColumnCount < nTemp) {nColumnCount = nTemp;}
		}
		this.setIsGridHeader(new boolean[nRowCount][nColumnCount]);
	}
	/**
	 * @return the gridData
	 */
	public Vector<Vector<Object>> getGridData() {
		return gridData;
	}

    /**
     * @param isHeader the isGridHeader to set
     */
    public void setIsGridHeader( boolean[][] isHeader)
    {
        this.isGridHeader = isHeader;
    }

    /**
     * @return the isGridHeader
     */
    public boolean[][] getIsGridHeader()
    {
        return this.isGridHeader;
    }
}
