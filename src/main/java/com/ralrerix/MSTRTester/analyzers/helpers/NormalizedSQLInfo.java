/*
 * Holds a normalized SQL string together with two lists of index offsets: one records length
 * changes made by user replacements, the other those made by temp-table renaming. The getters
 * return the stored lists themselves.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.IntOffset;

import java.util.List;

public class NormalizedSQLInfo
{
	String normalizedSQL;
	/**
	 * Each entry pairs the index of the last replaced character with the length change, e.g.
	 * replacing "ab" at index 3 with "xyz" records (5, +1).
	 */
	List<IntOffset> replacementIndexChange;
	List<IntOffset> tableIndexChange;

	public NormalizedSQLInfo(String normalizedSQL, List<IntOffset> replacementIndexChange, List<IntOffset> tableIndexChange)
	{
		this.normalizedSQL = normalizedSQL;
		this.replacementIndexChange = replacementIndexChange;
		this.tableIndexChange = tableIndexChange;
	}

	public String getNormalizedSQL()
	{
		return this.normalizedSQL;
	}

	public List<IntOffset> getReplacementIndexChange()
	{
		return this.replacementIndexChange;
	}

	public List<IntOffset> getTableIndexChange()
	{
		return this.tableIndexChange;
	}
}
