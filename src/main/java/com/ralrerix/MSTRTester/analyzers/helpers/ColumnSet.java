/*
 * Splits a select list into Column entries and reports the first entry with no match in another
 * set, where matching uses the parsed column name.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Pattern;

public class ColumnSet {

	private List<Column> columns = new LinkedList<Column>();

	/**
	 * Default constructor does NOT convert table aliases
	 * 
	 * @param sql
	 */
	public ColumnSet(String sql) {
		this(sql, null);
	}

	/**
	 * Constructs a ColumnSet object with a given SQL string
	 * 
	 * @param sql
	 * @param tableAlias
	 *            - Table aliases will be converted to table names if a
	 *            non-empty map is passed
	 */
	public ColumnSet(String sql, Map<String, String> tableAlias) {
		// Commas only separate columns at parenthesis depth 0, so "a, f(b,c) x" yields "a" and
		// "f(b,c) x". The text after the last comma is added after the loop, so empty input still
		// adds one empty column.
		StringBuffer colBuf = new StringBuffer();
		int openParens = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '(') {
				openParens++;
				colBuf.append(sql.charAt(i));
			} else if (c == ')') {
				openParens--;
				colBuf.append(sql.charAt(i));
			} else if (c == ',' && openParens < 1) {
				insertColumn(colBuf.toString().trim(), tableAlias);
				colBuf.setLength(0);
			} else {
				colBuf.append(sql.charAt(i));
			}
		}
		insertColumn(colBuf.toString().trim(), tableAlias);
	}

	/**
	 * Alias prefixes are replaced literally, alias. to the table name, only for matching; the
	 * untouched text is kept as the raw string that toString returns.
	 */
	private void insertColumn(String colString, Map<String, String> tableAlias) {
		String normalizedColumn = colString;
		if (tableAlias != null) {
			Iterator<String> it = tableAlias.keySet().iterator();
			while (it.hasNext()) {
				String alias = it.next();
				String tableName = tableAlias.get(alias);
				normalizedColumn = normalizedColumn.replaceAll(Pattern
						.quote(alias + "."), tableName + ".");
			}
		}
		Column col = new Column(normalizedColumn);
		col.setRawColumnString(colString);
		columns.add(col);
	}

	/**
	 * Returns the raw text of the first column absent from rhs, or null when every column is
	 * present.
	 */
	public String findFirstUncommonElement(ColumnSet rhs) {
		ListIterator<Column> it = columns.listIterator();
		while (it.hasNext()) {
			Column col = it.next();
			if (!rhs.columns.contains(col)) {
				return col.toString();
			}
		}
		return null;
	}
}
