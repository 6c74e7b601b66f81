/*
 * Pairs two statements, either possibly null, and orders pairs by a proximity score computed once
 * at construction.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

public class SQLPair implements Comparable<SQLPair>
{
	private SinglePassSQL2 sql1;
	private SinglePassSQL2 sql2;

	private double proximityNumber;
	
	public SQLPair(SinglePassSQL2 sql1, SinglePassSQL2 sql2)
	{
		this.sql1 = sql1;
		this.sql2 = sql2;
		// A pair with a missing side scores 0.
		proximityNumber = (sql1 != null && sql2 != null) ? sql1.getProximity(sql2) : 0;
	}

	/**
	 * Orders ascending by score; ProximityTable reverses it to take the closest pairs first.
	 */
	public int compareTo(SQLPair o)
	{
		if(proximityNumber > o.proximityNumber)
		{
			return 1;
		}
	
		if(proximityNumber < o.proximityNumber)
		{
			return -1;
		}
		
		return 0;
	}
	
	public double getProximityNumber()
	{
		return proximityNumber;
	}

	public SinglePassSQL2 getSql1()
	{
		return sql1;
	}

	public SinglePassSQL2 getSql2()
	{
		return sql2;
	}
}
