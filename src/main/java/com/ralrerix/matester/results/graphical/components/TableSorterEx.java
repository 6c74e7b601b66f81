/*
 * A TableSorter whose sorting can be turned off with a volatile flag, while the base sorter keeps
 * its own sort state. Each call to getInstance creates a new sorter and also stores it in the
 * public static CURRENT_INSTANCE.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.tools.mautils.guicontrols.table.TableSorter;

/**
 * Extended table sorter whose sorting can be switched off.
 *
 */
public class TableSorterEx extends TableSorter {
	
	public static TableSorterEx CURRENT_INSTANCE;

	public static TableSorterEx getInstance() {
		// Every call replaces CURRENT_INSTANCE, so the static field refers only to the most
		// recently created sorter.
		return CURRENT_INSTANCE = new TableSorterEx();
	}
    
    private volatile boolean isSort = true;
    
	private static final long serialVersionUID = -6090024509011933820L;

	private TableSorterEx() {};
	
	public boolean isSort() {
		return isSort;
	}
	
	public void setSort(boolean isSort) {
		this.isSort = isSort;
	}
	
	public boolean isSorting(){
		// Reports sorting only when the flag is on and the base sorter is also sorting.
		return isSort && super.isSorting();
	}

	/**
	 * Any exception from the base mapping yields model index 0, the first model row.
	 */
	public synchronized int modelIndex(int ioViewIndex) {
    	try{
            return super.modelIndex(ioViewIndex);
    	} catch(Exception e){    	
    		return 0;
    	}
    }
    
}
