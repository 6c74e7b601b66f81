/*
 * Collects the factories for each pass in script order and resolves them together. resolve first
 * gathers every pass's temp table by name and only then resolves each factory against that map.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MultiPassSQLFactory2 {

	private List<SQLFactory> factoryList;
	private Map<String, Table> tempTables;
	
	public MultiPassSQLFactory2() {
		factoryList = new Vector<SQLFactory>();
		tempTables = new HashMap<String, Table>();
	}
	
	public void add(SQLFactory factory) {
		factoryList.add(factory);
	}
	
	public SQLFactory get(int index) {
		return factoryList.get(index);
	}
	
	public SQLFactory remove(int index) {
		return factoryList.remove(index);
	}
	
	public int size() {
		return factoryList.size();
	}
	
	/** Resolves every pass against the temp tables created by all passes */
	public void resolve() {
		
		// populate temp tables
		Iterator<SQLFactory> it = factoryList.iterator();
		while(it.hasNext()) {
			SQLFactory sqlFactory = it.next();
			Table tempTable = sqlFactory.getTempTable();
			if (tempTable != null) {
				tempTables.put(tempTable.getName(), tempTable);
			}
		}
		
		// This second loop runs after all tables are gathered, so a pass can resolve against temp
		// tables created by any pass, including later ones. With duplicate names, the later
		// factory's table wins, and the map persists across calls.
		it = factoryList.iterator();
		while(it.hasNext()) {
			SQLFactory sqlFactory = it.next();
			sqlFactory.resolve(tempTables);
		}
	}
}
