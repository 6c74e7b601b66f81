/*
 * Holds the table name reported by a parser and builds a DropSQL2 over the recorded span; building
 * fails with IntegrityManagerException when no name was set.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.matester.IntegrityManagerException;

public class DropSQLFactory extends SQLFactory
{
	private String tableName;

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	@Override
	public SinglePassSQL2 getSinglePassSQL() throws IntegrityManagerException
	{
		if(this.tableName == null)
		{
			throw new IntegrityManagerException("Drop SQL has no table name");
		}
		Interval location = new Interval(this.startPosition, this.endPosition);
		return new DropSQL2(location, this.tableName);
	}
}
