/*
 * Holds a table's name and its column-to-type map, and compares tables by their columns only, so
 * two tables with different names but the same columns and types are equal.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simple class to store in-memory data structure representing a table in a SQL Select
 */
public class Table {

	private String name;
	/**
	 * A TreeMap keeps column names sorted, and adding an existing column replaces its type.
	 */
	private Map<String, String> columns = new TreeMap<String, String>(); // columns-types.
	
	public void addColumn(String columnName, String type) {
		columns.put(columnName, type);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean equals(Object o) {
		if(o instanceof Table) {
			Table that = (Table)o;
			return this.columns.equals(that.columns);
		} else {
			return false;
		}
	}
	
	Map<String, String> getColumns() {
		return columns;
	}
	
	/**
	 * Sorts types, not names, so columns {b=INT, a=CHAR} yield "(CHAR,INT)".
	 */
	String getTableStructure() {
		StringBuffer tableStructure = new StringBuffer("(");
		
		List<String> types = new ArrayList<String>(columns.values());
		Collections.sort(types);
		Iterator<String> it = types.iterator();
		while(it.hasNext()) {
			String columnType = it.next();
			tableStructure.append(columnType+",");
		}
		
		// Remove trailing comma
		if(types.size()>0) {
			// With no columns nothing was appended, so the result stays "()".
			tableStructure.deleteCharAt(tableStructure.length()-1); 
		}
		
		tableStructure.append(")");
		return tableStructure.toString();
	}
	
}
