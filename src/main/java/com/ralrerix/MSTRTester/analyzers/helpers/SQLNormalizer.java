package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.IntOffset;
import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.analyzers.settings.SQLComparisonSettings;
import com.ralrerix.MSTRTester.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to normalize SQL.  This normalization is intended to remove 
 * all differences we never care about when comparing SQL, such as table name
 * differences. 
 */
public class SQLNormalizer 
{
	/**
	 * This method is used to normalize a SQL statement. This normalization is intended 
	 * to remove all differences we never care about.
	 * 
	 * @param isBase whether the SQL is the base side (otherwise the target side) of the comparison
	 */
	public static NormalizedSQLInfo normalize(String sql, SQLComparisonSettings settings, boolean isBase)
	{
		// A null input skips every step and is returned as null with empty change lists.
		String normalizedSQL = sql;
		List<IntOffset> replacementIndexChange = new ArrayList<IntOffset>();
		List<IntOffset> tableIndexChange = new ArrayList<IntOffset>();
		
		if(normalizedSQL != null)
		{
			String dynamicSQLStartToken = settings.getDynamicSQLStartToken();
			String dynamicSQLEndToken = settings.getDynamicSQLEndToken();
			// Remove dynamic/implicit SQL.
			if(dynamicSQLStartToken != null && dynamicSQLEndToken != null && 
					dynamicSQLStartToken.length() > 0 && dynamicSQLEndToken.length() > 0)
			{
				// This runs before comment removal and the replacements, so text between the
				// dynamic tokens never takes part in them.
				normalizedSQL = StringUtils.removeStringBetweenTokens(normalizedSQL, dynamicSQLStartToken, dynamicSQLEndToken);
			}
			
			// Remove comments.
			normalizedSQL = removeComments(normalizedSQL);
		
			// Change what the user wants replaced by from and to.
			List<SQLReplacement> replacementList = settings.getEquivalenciesList();
			
			if(replacementList != null)
			{
				StringBuffer sb = new StringBuffer(normalizedSQL);
				Iterator<SQLReplacement> it = replacementList.iterator();
				while(it.hasNext())
				{
					SQLReplacement entry = it.next();
					// Each equivalence applies only to the side (base or target) it is flagged
					// for.
					if((isBase && entry.applyToBase()) || (!isBase && entry.applyToTarget()))
						replaceString(sb, entry.getFrom(),  entry.getTo(), replacementIndexChange);
				}
				
				normalizedSQL = sb.toString();
			}
			
			// Change the names of all temporary tables so they make standard temporary table names.
			normalizedSQL = changeTableNames(normalizedSQL, tableIndexChange);
			
			// Normalize dynamic attributes.
			normalizedSQL = DynamicAttribute.normalize(normalizedSQL);
		}
		
		return new NormalizedSQLInfo(normalizedSQL, replacementIndexChange, tableIndexChange);
	}
	
	/**
	 * This method removes SQL comments of the form /* ... * /.
	 */
	public static String removeComments(String sql)
	{
		return StringUtils.removeStringBetweenTokens(sql, "/*", "*/");
	}
	
	/**
	 * Finds all temporary tables and adds their respective interval positions in the parameter list.
	 */
	private static void findTables(String sql, List<Interval> tableList)
	{
		// Keywords are matched in lower case, but the intervals are used on the original string,
		// which keeps the same length.
		String sqlLower = sql.toLowerCase();
		findTables(sqlLower, "create table", tableList, "");
		findTables(sqlLower, "into temp", tableList, "");
		// A plain "into" followed by the word "temp" is skipped, because "into temp" is handled by
		// the call above.
		findTables(sqlLower, "into", tableList, "temp");		
	}
	
	/**
	 * This method takes the input String sql and returns an identical SQL except that
	 * all temporary tables get new consecutive names starting with "t", numbered from 0
	 * and zero-padded to the length of the original name.
	 */
	private static String changeTableNames(String sql, List<IntOffset> indexChangeList) 
	{
		List<Interval> tableList = new ArrayList<Interval>();
		findTables(sql, tableList);
		
		if(tableList.isEmpty())
		{
			return sql;
		}
		
		// Sorted by position, so numbering follows the order in which tables appear.
		Collections.sort(tableList);
		
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append(sql);
		Iterator<Interval> tableListIt = tableList.iterator();
		HashMap<String, String> tableMap = new HashMap<String, String>();
		int tableCount = 0;
		Interval sqlIval = new Interval(0, sql.length() - 1);
		
		while(tableListIt.hasNext())
		{
			Interval tableIval = tableListIt.next();
			
			if(tableIval.isSubsetOf(sqlIval))
			{
				// Intervals refer to the unmodified sql, so they stay valid while sqlBuf grows or
				// shrinks.
				String oldTableName = sql.substring(tableIval.getStart(), tableIval.getEnd());
				String newTableName = null;
				
				// A repeated name keeps the number it was given first. Every occurrence of the
				// name is replaced at once, including matches inside longer words.
				if(!tableMap.containsKey(oldTableName))
				{
					newTableName = createNewTableName(oldTableName, tableCount++);
					tableMap.put(oldTableName, newTableName);
					replaceString(sqlBuf, oldTableName, newTableName, indexChangeList);			
				}
			}
		}
		
		return sqlBuf.toString();			
	}

	/**
	 * Replace all occurrences of 'from' with 'to' in 'source'.  It's important that 'source' be a StringBuffer,
	 * because we will be modifying the 'source'. Each replacement that changes the length is recorded
	 * in indexChangeList.
	 */
	private static void replaceString(StringBuffer source, String from, String to, List<IntOffset> indexChangeList)
	{
		int sqlIndex;
		int oldLength = from.length();
		int newLength = to.length();
		int lengthChange = newLength - oldLength;

		// An empty 'from' would match at every index, so it is ignored.
		if(oldLength > 0)
		{
			sqlIndex = 0;

			do
			{
				sqlIndex = source.indexOf(from, sqlIndex);
				
				if(sqlIndex == -1)
				{
					break;
				}
				
				source.replace(sqlIndex, sqlIndex + oldLength, to);
				// The search restarts after the inserted text, so a 'to' that contains 'from'
				// cannot be matched again.
				sqlIndex += newLength;
				if(lengthChange != 0)
				{
					// The offset is recorded at the last index of the inserted text. For example,
					// "ab" replaced by "xyz" at index 5 records (7, +1).
					indexChangeList.add(new IntOffset(sqlIndex - 1,  lengthChange));
				}
				
			} while(true);
		}
	}
	
	/**
	 * Returns a new temp table name for the nth temp table, of the same length as the old name.  For example:
	 * 
	 *      createNewTableName("tmp_table", 0) returns "t00000000"
	 *      createNewTableName("tmp_table", 1) returns "t00000001"
	 * 
	 *      createNewTableName("table", 0) returns "t0000"
	 *      createNewTableName("table", 1) returns "t0001"
	 */
	private static String createNewTableName(String oldTableName, int seed)
	{
		StringBuffer buf = new StringBuffer().append("t");
		// "table" with seed 1 gives numDiffChars 4, so 3 zeros are added: "t0001". If the old name
		// is shorter than the digit count plus 1, no zeros are added and the new name is longer
		// than the old one.
		int numDiffChars = oldTableName.length() - String.valueOf(seed).length();
			
		for(int i = 1; i < numDiffChars; i++)
		{
			buf.append("0");
		}
		
		buf.append(seed);
		return buf.toString();
	}
	
	/**
	 * Finds all table names that follow the specified keyword, except forbiddenName.  
	 * Adds all their respective intervals in tableList.
	 */
	private static void findTables(String sql, String keyword, List<Interval> tableList, String forbiddenName)
	{
		int sqlIndex;
		int checkIndex;
		int sqlLength = sql.length();

		sqlIndex = 0;
		
		do
		{
			checkIndex = sql.indexOf(keyword, sqlIndex);
			if(checkIndex == -1)
			{
				break;
			}
			
			sqlIndex = checkIndex + keyword.length();
			
			// The keyword must stand as a whole word, so "into" inside "intoxicate" is not
			// matched.
			if(StringUtils.isWordSeparator(sql, checkIndex - 1) && StringUtils.isWordSeparator(sql, sqlIndex))
			{ 				
				// Separators after the keyword are skipped, and the name runs until the next
				// separator. The interval end is exclusive, as substring expects.
				while(sqlIndex < sqlLength && StringUtils.isWordSeparator(sql, sqlIndex))
				{
					sqlIndex++;
				}

				checkIndex = sqlIndex;

				while(sqlIndex < sqlLength && ! StringUtils.isWordSeparator(sql, sqlIndex))
				{
					sqlIndex++;
				}

				if(! forbiddenName.equalsIgnoreCase(sql.substring(checkIndex, sqlIndex)))
				{
					tableList.add(new Interval(checkIndex, sqlIndex));
				}
			}  // end of "check boundary condition"
			
		} while(true);
	}
}
