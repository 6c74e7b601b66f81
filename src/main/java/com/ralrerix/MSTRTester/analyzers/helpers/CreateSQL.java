/*
 * SinglePassSQL over raw SQL text whose alias lookup returns the alias unchanged.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

public class CreateSQL extends SinglePassSQL {
	public CreateSQL(String sql) {
		mSql = sql;
	}

	public String getTableNameFromAlias(String alias) {
		return alias;
	}

}
