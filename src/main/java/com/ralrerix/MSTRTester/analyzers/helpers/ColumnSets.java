/*
 * Finds each select-list span, from after a select keyword to just before the next from or into,
 * and builds a ColumnSet for it keyed by its inclusive interval. The position queries return the
 * span, its end or its set, if any, that contains a character position.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ColumnSets {
	private Map<Interval, ColumnSet> ColumnSetTable = new HashMap<Interval, ColumnSet>();

	public ColumnSets () {}
	
	public ColumnSets(String sql) {
		this();
		List<Interval> intervals = findColumnIntervals(sql);
		if (intervals != null){
			ListIterator<Interval> it = intervals.listIterator();
			while (it.hasNext()) {
				Interval interval = it.next();
				// Interval ends are inclusive, hence the + 1.
				String columnSetString = sql.substring(interval.getStart(), interval.getEnd() + 1);
				AddColumnSet(interval, new ColumnSet(columnSetString));
			}
		}
	}

	public void AddColumnSet(Interval i, ColumnSet cs) {
		ColumnSetTable.put(i, cs);
	}

	public ColumnSet getColumnSet(int pos) {
		Interval interval = getInterval(pos);
		if (interval != null) {
			return ColumnSetTable.get(interval);
		} else {
			return null;
		}
	}

	public boolean isInColumnSet(int pos) {
		Interval interval = getInterval(pos);
		return (interval != null);
	}

	public int getColumnSetEnding(int pos) {
		Interval interval = getInterval(pos);
		if (interval != null) {
			return interval.getEnd();
		} else {
			return -1;
		}
	}

	/**
	 * Linear scan returning the first interval containing pos in map iteration order, or null.
	 */
	private Interval getInterval(int pos) {
		Set<Interval> keys = ColumnSetTable.keySet();
		Iterator<Interval> it = keys.iterator();
		while (it.hasNext()) {
			Interval interval = it.next();
			if (interval.getStart() <= pos && interval.getEnd() >= pos) {
				return interval;
			}
		}
		return null;
	}

	/**
	 * Each round finds the next whole-word left keyword followed by whitespace and moves sqlIndex
	 * past both, so the loop always advances. A keyword preceded by anything but whitespace, + or
	 * ; is skipped, as after (. The span then runs to the last non-space character before the
	 * nearest right keyword; with none, the search moves on. Example: "select a, b from t" gives
	 * span 7 to 10, "a, b". A regex syntax error ends the scan and keeps the spans found so far.
	 */
	private void findColumnIntervals(String sql, String keywordLHS,
			String[] arrKeywordRHS, List<Interval> columnList) {
		
		try {
			Pattern p;
			Matcher m;
			int checkIndex;
			int sqlLength = sql.length();
			int sqlIndex = 0;
			
			while(true) {
				// The leading reluctant .*? makes group 1 the first occurrence in the remaining text,
				// and its match start gives its position from sqlIndex.
				p = Pattern.compile(".*?(\\b" + keywordLHS + "\\b\\s+).*", Pattern.DOTALL);
				m = p.matcher(sql.substring(sqlIndex));
				
				if (!m.matches()) {
					break;
				}

				String keywordLHSUntrimmed = m.group(1);
				checkIndex = sqlIndex + m.start(1);
				
				sqlIndex = checkIndex + keywordLHSUntrimmed.length();
				
				if (checkIndex > 0) {
					String s = sql.substring(checkIndex - 1, checkIndex);
					if (!s.matches("[\\s+;]"))
						continue;
				}
				
				checkIndex = sqlLength;

				for (int i = 0; i < arrKeywordRHS.length; i++) {
					p = Pattern.compile(".*?(\\s*\\b" + arrKeywordRHS[i] + "\\b\\s*).*", Pattern.DOTALL);
					m = p.matcher(sql.substring(sqlIndex));
					if (m.matches()) {
						int keywordRHSIndex = sqlIndex + m.start(1);
						if (keywordRHSIndex < checkIndex)
							checkIndex = keywordRHSIndex;
					}
				}

				if (checkIndex == sqlLength)
					continue;
				
				checkIndex--;
				while (sql.substring(checkIndex, checkIndex + 1).matches("\\s")) {
					--checkIndex;
				}
				
				columnList.add(new Interval(sqlIndex, checkIndex));
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lowercases first so keywords match in any case; returns null rather than an empty list when
	 * no span exists.
	 */
	private List<Interval> findColumnIntervals(String sql) {
		List<Interval> columnList = new ArrayList<Interval>();
		findColumnIntervals(sql.toLowerCase(), "select",
				new String[] { "from", "into" },
				columnList);
		if (columnList.isEmpty())
			return null;
		else {
			Collections.sort(columnList);
			return columnList;
		}

	}
}
