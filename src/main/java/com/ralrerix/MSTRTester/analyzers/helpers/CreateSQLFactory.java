/*
 * Collects the pieces of a CREATE TABLE as a parser reports them, then builds a CreateSQL2 and a
 * temporary-table description. Column types are kept both in a name map and in a list, and the two
 * hold the same buffer objects, so appending to a type updates both. resolve sorts the lists that
 * CreateSQL2 later compares. Because getSinglePassSQL hands over these same list objects, the
 * sorting applies whether it runs before or after building.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;
import com.ralrerix.matester.IntegrityManagerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CreateSQLFactory extends SQLFactory
{
	private String tableName;	
	private Set<String> columns = new TreeSet<String>();
	private Map<String, ComparableStringBuffer> columnTypesMapping = new HashMap<String, ComparableStringBuffer>();	//the set of all column names maps to their respective column types
	private List<ComparableStringBuffer> columnTypes = new ArrayList<ComparableStringBuffer>();
	private List<ComparableStringBuffer> tableAttributes = new ArrayList<ComparableStringBuffer>();
	private boolean expectNewAttribute = true;
	private SelectSQLFactory innerSelect;
	
	@Override
	public SinglePassSQL2 getSinglePassSQL() throws IntegrityManagerException
	{
		if(this.tableName == null)
		{
			throw new IntegrityManagerException("Create SQL has no table name");
		}
		CreateSQL2 createSQL;
		if(this.innerSelect == null)
		{
			Interval location = new Interval(this.startPosition, this.endPosition);
			createSQL = new CreateSQL2(location, this.tableName, this.columnTypesMapping, this.columnTypes, this.tableAttributes);
		}
		else
		{
			// The span also covers the inner select, in case it ends after the recorded end of the
			// statement.
			Interval location = new Interval(this.startPosition, Math.max(this.endPosition, this.innerSelect.endPosition));
			createSQL = new CreateSQL2(location, this.tableName, (SelectSQL2)this.innerSelect.getSinglePassSQL());
		}
		return createSQL;
	}
	
	@Override
	public void resolve(Map<String, Table> tempTables)
	{
		Collections.sort(this.columnTypes);
		Collections.sort(this.tableAttributes);
		if(this.innerSelect != null)
		{
			this.innerSelect.resolve(tempTables);
		}
	}
	
	public void setInnerSelect(SelectSQLFactory selectSQL)
	{
		this.innerSelect = selectSQL;
	}
	
	@Override
	public Table getTempTable()
	{
		Table tempTable = new Table();
		tempTable.setName(this.tableName);
		if(this.innerSelect == null)
		{
			// Column types come from the map, so columns are added in the HashMap's unspecified
			// order.
			Iterator<String> iterator = this.columnTypesMapping.keySet().iterator();
			while (iterator.hasNext())
			{
				String columnName = iterator.next();
				String columnType = this.columnTypesMapping.get(columnName).toString();
				tempTable.addColumn(columnName, columnType);
			}
		}
		else
		{
			// With an inner select only the alias names are known, so each column gets a
			// placeholder type.
			Map<String, String> columnAliases = this.innerSelect.getColumnAliases();
			Iterator<String> iterator = columnAliases.keySet().iterator();
			while(iterator.hasNext())
			{
				String columnName = iterator.next();				
				tempTable.addColumn(columnName, "UNKNOWN");
				//TODO: solve the unknown column type
			}
		}
		return tempTable;
	}
	
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public void addColumn(String column)
	{
		this.columns.add(column);
	}

	public void setColumnType(String column, String columnType)
	{
		ComparableStringBuffer sb = new ComparableStringBuffer(columnType);
		this.columnTypesMapping.put(column, sb);
		this.columnTypes.add(sb);
	}

	public void appendToColumnType(String element)
	{
		// Extends the type most recently set by setColumnType; calling this before any
		// setColumnType fails on the empty list.
		ComparableStringBuffer sb = this.columnTypes.get(this.columnTypes.size() - 1);
		sb.append(element);
	}
	
	//A flag to tell whether we need to assume the string will be a new attribute, or just append to the existing attribute
	public void expectNewAttribute()
	{
		this.expectNewAttribute = true;
	}
	
	public void appendTableAttribute(String attribute)
	{
		// The first attribute after expectNewAttribute starts a new entry, and later ones join it
		// with a space: "ON" then "COMMIT" gives "ON COMMIT". The flag starts true, so the first
		// attribute always starts an entry.
		if(this.expectNewAttribute)
		{
			ComparableStringBuffer sb = new ComparableStringBuffer(attribute);
			this.tableAttributes.add(sb);
			this.expectNewAttribute = false;
		}
		else
		{
			ComparableStringBuffer sb = this.tableAttributes.get(this.tableAttributes.size() - 1);
			sb.append(" " + attribute);
		}
	}
}
