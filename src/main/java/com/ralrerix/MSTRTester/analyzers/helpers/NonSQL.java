/*
 * Holds text that is not a recognised statement; an alias maps to itself.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

public class NonSQL extends SinglePassSQL {

	public NonSQL(String sql) {
		mSql = sql;
	}
	
	public String getTableNameFromAlias(String alias) {
		return alias;
	}
}
