/*
 * Models a parsed CREATE TABLE statement so it can be compared with another statement, in one of
 * two forms: with explicit column types, or built from an inner SELECT. The first constructor
 * fills the column data and leaves innerSelect null. The second sets innerSelect, leaves both
 * column collections null and starts with an empty attribute list. compare gives an exact verdict,
 * getProximity a score from 0 to 1 for pairing similar statements, and findDetailedDifference the
 * spans that differ.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;
import com.ralrerix.MSTRTester.utils.IntervalList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreateSQL2 extends SinglePassSQL2
{
	private String tableName;
	private Map<String, ComparableStringBuffer> columnTypesMapping;
	private List<ComparableStringBuffer> columnTypes;
	private List<ComparableStringBuffer> tableAttributes;
	private SelectSQL2 innerSelect;
	
	public CreateSQL2(Interval location, String tableName, Map<String, ComparableStringBuffer> columnTypesMapping, List<ComparableStringBuffer> columnTypes, List<ComparableStringBuffer> tableAttributes)
	{
		this.location = location;
		this.tableName = tableName;
		this.columnTypesMapping = columnTypesMapping;
		this.columnTypes = columnTypes;
		this.tableAttributes = tableAttributes;
	}

	public CreateSQL2(Interval location, String tableName, SelectSQL2 innerSelect)
	{
		this.location = location;
		this.tableName = tableName;
		this.innerSelect = innerSelect;
		tableAttributes = new ArrayList<ComparableStringBuffer>();
	}
	

	@Override
	public String toString()
	{
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE " + this.tableName);
		Iterator<ComparableStringBuffer> iterator1 = this.tableAttributes.iterator();
		while(iterator1.hasNext())
		{
			String attributeName = iterator1.next().toString();
			sql.append(" " + attributeName);
		}
		// Columns are written only when the map is non-empty, in the map's iteration order, as
		// "(name type, name type)", with a comma between entries but none after the last.
		if(this.columnTypesMapping != null && this.columnTypesMapping.size() > 0)
		{
			sql.append(" (");
			Iterator<String> iterator2 = this.columnTypesMapping.keySet().iterator();
			while(iterator2.hasNext())
			{
				String columnName = iterator2.next();
				String columnType = this.columnTypesMapping.get(columnName).toString();
				sql.append(columnName + " " + columnType);
				if(iterator2.hasNext())
				{
					sql.append(", ");
				}
			}
			sql.append(")");
		}
		if(this.innerSelect != null)
		{
			sql.append(this.innerSelect.toString());
		}
		return sql.toString();
	}
	
	@Override
	public boolean compare(SinglePassSQL2 rhs)
	{
		boolean isEqual = false;
		if (rhs instanceof CreateSQL2)
		{
			CreateSQL2 that = (CreateSQL2) rhs;
			// Each of the three checks treats two nulls as equal and a null against a non-null as
			// unequal; the table name takes no part in the result.
			isEqual = (this.columnTypes == null) ? (that.columnTypes == null) : this.columnTypes.equals(that.columnTypes);
			isEqual = isEqual && ((this.tableAttributes == null) ? (that.tableAttributes == null) : this.tableAttributes.equals(that.tableAttributes));
			isEqual = isEqual && ((this.innerSelect == null) ? (that.innerSelect == null) : this.innerSelect.compare(that.innerSelect));
		}
		return isEqual;
	}
	
	@Override
	public List<Interval> findDetailedDifference(String thisSQL, SinglePassSQL2 rhs)
	{
		List<Interval> diffList = new IntervalList();
		if (rhs instanceof CreateSQL2)
		{
			CreateSQL2 that = (CreateSQL2) rhs;
			this.compareStringList(this.tableAttributes, that.tableAttributes, diffList, thisSQL, null, 0);
			this.compareStringList(this.columnTypes, that.columnTypes, diffList, thisSQL, null, 0);
			if(this.innerSelect != null)
			{
				if(that.innerSelect != null)
				{
					// Offset of the inner select inside thisSQL, which is taken to begin at this
					// statement's start position; a statement at 100 with its select at 130 gives
					// the substring from 30.
					int selectStartIndex = this.innerSelect.getStartPosition() - this.getStartPosition();
					diffList.addAll(this.innerSelect.findDetailedDifference(thisSQL.substring(selectStartIndex), that.innerSelect));
				}
				else
				{
					// Without a counterpart select, the whole inner select span is reported as
					// different.
					Interval ival = new Interval(this.innerSelect.getStartPosition(), this.innerSelect.getEndPosition());
					diffList.add(ival);
				}
			}
		}
		else
		{
			diffList.add(new Interval(this.getStartPosition(), this.getEndPosition()));
		}
		Collections.sort(diffList);
		return diffList;
	}
	
	@Override
	public double getProximity(SinglePassSQL2 rhs)
	{
		double proximityFactor = 0;
		if(rhs instanceof CreateSQL2)
		{
			CreateSQL2 that = (CreateSQL2)rhs;			
			proximityFactor += 0.1;	//Because they're both Create statements.
			if(this.tableName.equals(that.tableName))
			{
				proximityFactor += 0.05;	//Because the tables have the same name.
			}
			// The parts add up to at most 1.0: 0.1 for the type, 0.05 for the name, 0.25 for
			// attributes and 0.6 for columns or the inner select. If only the other statement has
			// attributes, nothing is added here.
			if(this.tableAttributes.size() > 0)
			{
				//If both the Create statements have attributes associated with the table, 
				//the factor added depends on how many of the attributes are common to both the Create statements.
				double totalAttributes = this.tableAttributes.size() + that.tableAttributes.size();
				// If compareStringList reports 1 for two lists of 2, this adds 0.25 * 2 / 4 =
				// 0.125.
				double sameAttributes = 2 * this.compareStringList(this.tableAttributes, that.tableAttributes, null, null, null, 0);
				proximityFactor += 0.25 * sameAttributes/totalAttributes;
			}
			else if(that.tableAttributes.size() == 0)
			{
				//If neither Create statements have attributes associated with the table.
				proximityFactor += 0.25;
			}
			// A null column list marks the inner-select form; its 0.6 weight is scaled by the
			// selects' own proximity, and nothing is added unless both sides have an inner select.
			if(this.columnTypes == null)
			{
				if(this.innerSelect != null && that.innerSelect != null)
				{
					proximityFactor += 0.60 * this.innerSelect.getProximity(that.innerSelect);
				}
			}
			else
			{
				if(that.columnTypes != null && this.columnTypes.size() > 0)
				{
					//If both the Create statements are complete, ie. with columns and column types, then
					//the factor added depends on how many of the column types are common to both the Create statements.
					double totalColumns = this.columnTypes.size() + that.columnTypes.size();
					double sameColumns = 2 * this.compareStringList(this.columnTypes, that.columnTypes, null, null, null, 0);
					proximityFactor += 0.6 * sameColumns/totalColumns;					
				}
			}
		}
		return proximityFactor;
	}
}
