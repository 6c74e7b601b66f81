/*
 * Collects raw statement text piece by piece and, once the inherited positions are set, wraps that
 * text with its start–end interval into a NonSQL2 result.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.matester.IntegrityManagerException;

public class NonSQLFactory extends SQLFactory
{
	StringBuffer sql;
	public NonSQLFactory()
	{
		super();
		this.sql  = new StringBuffer();
	}

	public void appendSQL(String nextPiece)
	{
		// Pieces are joined by one space, and the first gets none, so appending "a" then "b"
		// yields "a b".
		if (sql.length() > 0)
			sql.append(" ");
		sql.append(nextPiece);
	}

	public void setSQL(String sql)
	{
		this.sql = new StringBuffer(sql);
	}

	public SinglePassSQL2 getSinglePassSQL() throws IntegrityManagerException
	{
		// Both positions default to 0 if their setters were never called.
		Interval location = new Interval(startPosition, endPosition);
		return new NonSQL2(location, sql.toString());
	}
}
