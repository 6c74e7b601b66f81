/*
 * Holds the raw text of an INSERT pass; an alias is returned unchanged as its table name.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

public class InsertSQL extends SinglePassSQL {

	public InsertSQL(String sql) {
		mSql = sql;
	}	

	public String getTableNameFromAlias(String alias) {
		return alias;
	}

}
