/*
 * Builds an InsertSQL2 step by step as a parser feeds it. setTableName records the target table,
 * and expectNewValue opens a value that append then extends token by token. addInnerSelect
 * collects nested select factories. resolve passes the temp tables down to those nested factories,
 * and getSinglePassSQL finally builds the result.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;
import com.ralrerix.matester.IntegrityManagerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InsertSQLFactory extends SQLFactory {

	private String tableName;
	private List<ComparableStringBuffer> columns;
	private ComparableStringBuffer lastValue;
	private List<SelectSQLFactory> innerSelectSQL;
	
	public InsertSQLFactory() {
		columns = new ArrayList<ComparableStringBuffer>();
		innerSelectSQL = new ArrayList<SelectSQLFactory>();
	}
	
	/**
	 * append writes into the value opened here, so this must be called before the first append of
	 * each value.
	 */
	void expectNewValue() {
		lastValue = new ComparableStringBuffer();
		columns.add(lastValue);
	}

	public SinglePassSQL2 getSinglePassSQL() throws IntegrityManagerException {
		if (tableName == null) {
			// A table name is required; building without one throws.
			throw new IntegrityManagerException("Insert SQL has no table name");
		}
		Interval location = new Interval(startPosition, endPosition);
		if (innerSelectSQL.size() == 0) {
			return new InsertSQL2(location, tableName, columns);
		} else {
			InsertSQL2 sql = new InsertSQL2(location, tableName);

			Iterator<SelectSQLFactory> it = innerSelectSQL.iterator();
			while (it.hasNext()) {
				SelectSQLFactory nestedSQLFactory = it.next();
				sql.addInnerSelectSQL(nestedSQLFactory.getSinglePassSQL());
				
				// The interval is already held by sql, so widening it here extends the insert to
				// cover its furthest nested select. For example, an end of 120 and a nested end of
				// 180 give 180.
				location.setEnd(Math.max(location.getEnd(), nestedSQLFactory.endPosition));
			}
			return sql;
		}
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public void append(String column) {
		// Tokens are joined with single spaces: "1", "+", "2" become "1 + 2".
		if (lastValue.length() > 0) {
			lastValue.append(" ");
		}
		lastValue.append(column);
	}

	public void addInnerSelect(SelectSQLFactory selectSQL) {
		innerSelectSQL.add(selectSQL);
	}

	public void resolve(Map<String, Table> tempTables) {
		Iterator<SelectSQLFactory> it = innerSelectSQL.iterator();
		while (it.hasNext()) {
			SelectSQLFactory nestedSQLFactory = it.next();
			nestedSQLFactory.resolve(tempTables);
		}
	}

}
