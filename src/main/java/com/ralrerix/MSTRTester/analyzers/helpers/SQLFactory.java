/*
 * Base for builders that produce a SinglePassSQL2 covering a start–end span set through the
 * setters. Subclasses may expose a temp table or resolve references against a name-to-table map;
 * both are no-ops here.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.matester.IntegrityManagerException;

import java.util.Map;

public abstract class SQLFactory
{

	protected static final String UNKNOWN_DATATYPE = "UNKNOWN";
	protected int startPosition;
	protected int endPosition;

	abstract SinglePassSQL2 getSinglePassSQL() throws IntegrityManagerException;

	public void setStartPosition(int position)
	{
		startPosition = position;
	}

	public void setEndPosition(int endPosition)
	{
		this.endPosition = endPosition;
	}

	/**
	 * Null means this builder defines no temp table.
	 */
	public Table getTempTable()
	{
		return null;
	}

	// override this method in subtypes that may reference temp tables
	public void resolve(Map<String, Table> tempTables)
	{
	}
}
