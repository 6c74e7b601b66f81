/*
 * Column expression text built token by token and compared only against other Column2 values;
 * resolveTableAlias rewrites the table aliases in it to table names or temp-table forms.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

class Column2 extends ComparableStringBuffer
{
	private String colAlias="";
	public Column2()	{}
	public Column2(String column)	
	{
		super(column);
	}
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Column2)
		{
			return super.equals(o);
		}
		else
		{
			return false;
		}
	}
	
	public String getColumnEntry(){
		return super.toString();
	}
	/**
	 * The first token starts the text. Each later token is held back as the pending alias and
	 * releases the previous pending one into the text without a space, except after a pending AS,
	 * where tokens join the alias. Example: x, AS, y gives text x and alias "AS y"; a, b, c gives
	 * text ab and alias c.
	 */
	@Override
	public void append(String column)
	{
		if(super.length()==0)
			super.append(column);
		else if(colAlias.compareToIgnoreCase("AS")!=0){
			super.append(colAlias);
			colAlias = column;
		}else{
			colAlias +=" " + column;
		}
	}
	
	@Override
	public int compareTo (ComparableStringBuffer o) {
		if (o instanceof Column2) {
			int result = super.compareTo(o);
			return result;
		} 
		else {
			throw new ClassCastException();
		}
	}

    /**
     * Handles each alias in turn. A temp table with no column map turns alias. into its structure
     * plus a dot. With a column map, alias.column becomes structure.type, also trying the name
     * without surrounding brackets. Any other table turns alias. into the table name.
     */
    public void resolveTableAlias(Map<String, String> tableAlias, Map<String, Table> tempTables)
    {
    	Iterator<String> it = tableAlias.keySet().iterator();
    	while(it.hasNext()) 
    	{
    		String alias = it.next();
    		String tableName = tableAlias.get(alias);
    		if (tempTables.containsKey(tableName) )
    		{
    			Table tempTable = tempTables.get(tableName);
    			String tempTableStructure = tempTable.getTableStructure();
    			Map<String, String> columns = tempTable.getColumns();
    			if (columns.size() == 0 )
    			{
    				if (super.indexOf(alias+ ".") >= 0)
    				{
    					// The (?<!\w) lookbehind keeps alias a from matching inside ta.x.
    					super.replaceAll("(?<!\\w)" + alias + "\\.", tempTableStructure + ".");
    				}
    			} else {
	    			Iterator<Map.Entry<String, String>> colIterator = columns.entrySet().iterator();
	    			while (colIterator.hasNext()) 
	    			{
	    				Map.Entry<String, String> entry = colIterator.next();
	    				String originalColumnName = entry.getKey();
	    				String columnType = entry.getValue();
	    				if (super.indexOf(alias+ "." + originalColumnName) >= 0)
	    				{
	    					super.replaceAll("(?<!\\w)" + alias + "\\." + Pattern.quote(originalColumnName), tempTableStructure + "." + columnType);
	    				}
	    				else
	    				{
	    	    			if (originalColumnName.startsWith("[") && originalColumnName.endsWith("]"))
	    	    			{
	    	    				String cleanedColumnName = originalColumnName.substring(1, originalColumnName.length() - 1);
	    	    				if (super.indexOf(alias+ "." + cleanedColumnName) >= 0)
	    	    				{
	    	    					super.replaceAll("(?<!\\w)" + alias + "\\." + cleanedColumnName, tempTableStructure + "." + columnType);
	    	    				}
	    	    			}
	    				}
	    			}
    			}
    		}
    		else
    		{
    			if (super.indexOf(alias+ ".") >= 0)
    			{
    				super.replaceAll("(?<!\\w)" + alias + "\\.", tableName + ".");
    			}
    		}
    	}
    }
	
    public String getAlias(){
    	return colAlias;
    }
}
