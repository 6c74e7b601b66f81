/*
 * Models a DROP TABLE statement by its table name alone. compare checks the name. getProximity
 * gives 1.0 for the same table, 0.1 for another DROP and 0 otherwise. findDetailedDifference marks
 * just the name, or the whole statement when the other side is not a DROP.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;

import java.util.ArrayList;
import java.util.List;

public class DropSQL2 extends SinglePassSQL2
{
	private String tableName;
	
	public DropSQL2(Interval location, String tableName)
	{
		this.location = location;
		this.tableName = tableName;
	}
	
	@Override
	public String toString()
	{
		return "DROP TABLE " + this.tableName;
	}

	@Override
	public boolean compare(SinglePassSQL2 rhs)
	{
		boolean isEqual = false;
		if (rhs instanceof DropSQL2)
		{
			DropSQL2 that = (DropSQL2) rhs;
			isEqual = this.tableName.equals(that.tableName);
		}
		return isEqual;
	}

	@Override
	public List<Interval> findDetailedDifference(String thisSQL, SinglePassSQL2 rhs)
	{
		List<Interval> diffList = new ArrayList<Interval>();
		if (rhs instanceof DropSQL2)
		{
			DropSQL2 that = (DropSQL2) rhs;
			if (!this.tableName.equals(that.tableName))
			{
				// Uses the first occurrence of the name in thisSQL, offset by this statement's
				// start position.
				int tableNameIndex = this.getStartPosition() + thisSQL.indexOf(this.tableName);
				diffList.add(new Interval(tableNameIndex, tableNameIndex + this.tableName.length()));
			}
		}
		else
		{
			diffList.add(new Interval(this.getStartPosition(), this.getEndPosition()));
		}		
		return diffList;
	}
	
	@Override
	public double getProximity(SinglePassSQL2 rhs)
	{
		if (rhs instanceof DropSQL2)
		{
			DropSQL2 that = (DropSQL2) rhs;
			return (this.tableName.equals(that.tableName)) ? 1.0: 0.1;
		}
		return 0;
	}
}
