/*
 * Holds raw DROP SQL text; alias lookup returns the given name unchanged.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

public class DropSQL extends SinglePassSQL{

	public DropSQL(String sql){
		mSql = sql;
	}
	
	@Override
	public String getTableNameFromAlias(String tempTableName){
		return tempTableName;
	}

}
