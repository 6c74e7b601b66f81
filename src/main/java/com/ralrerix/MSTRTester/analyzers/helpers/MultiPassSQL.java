/*
 * Splits a multi-statement SQL text into passes. It finds whole-word keyword occurrences in an
 * upper-cased copy and cuts the original text from each keyword start to the next. Each segment
 * becomes a typed SinglePassSQL chosen by the keyword that begins it. Leading text before the
 * first keyword, or the whole text when no keyword is found, becomes NonSQL. Passes are kept in
 * text order, and compareTo pairs them by index.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class MultiPassSQL {
	private final Vector<SinglePassSQL> sqlCollection = new Vector<SinglePassSQL>();

	private static final String CREATE = "CREATE";
	private static final String DROP = "DROP";
	private static final String INSERT = "INSERT";
	private static final String SELECT = "SELECT";
	private static final String ANALYTICAL1 = "[ANALYTICAL";
	private static final String ANALYTICAL2 = "[AN ANALYTICAL";

	private static final int enumCreate = 0;
	private static final int enumDrop = 1;
	private static final int enumInsert = 2;
	private static final int enumSelect = 3;
	private static final int enumOthers = 4;

	public MultiPassSQL(String sql) {
		parse(sql);
	}

	private void parse(String sql) {

		// Keyed by character offset, so iteration yields keywords in text order.
		SortedMap<Integer, Integer> indices = new TreeMap<Integer, Integer>();

		String SQL = sql.toUpperCase();

		findKeyword(SQL, CREATE, indices, enumCreate);
		findKeyword(SQL, DROP, indices, enumDrop);
		findKeyword(SQL, INSERT, indices, enumInsert);
		findKeyword(SQL, SELECT, indices, enumSelect);
		findKeyword(SQL, ANALYTICAL1, indices, enumOthers);
		findKeyword(SQL, ANALYTICAL2, indices, enumOthers);

		Set<Integer> index = indices.keySet();

		if (index.size() > 0) {
			Iterator<Integer> it = index.iterator();
			Integer nextKey = null;
			while (it.hasNext()) {
				// key trails nextKey by one, so each step emits the segment from the previous
				// keyword to the current one; the first step can only emit leading text.
				Integer key = nextKey;
				nextKey = it.next();

				if (key != null) {
					String singlePassSQL = sql.substring(key, nextKey);
					Integer type = indices.get(key);
					addSQLToCollection(singlePassSQL, type, key);

				} else {
					int firstIndex = nextKey;
					if (firstIndex > 0) {
						String singlePassSQL = sql.substring(0, firstIndex);
						// text before the first keyword is kept as non-SQL
						SinglePassSQL sp = new NonSQL(singlePassSQL);
						sp.setPosition(0);
						sqlCollection.add(sp);
					}
				}
			}
			if (nextKey != null) {
				// The last keyword's segment runs to the end of the text.
				String singlePassSQL = sql.substring(nextKey);
				Integer type = indices.get(nextKey);
				addSQLToCollection(singlePassSQL, type, nextKey);
			}
		} else {
			// No keyword at all: the whole text becomes a single NonSQL pass at offset 0.
			addSQLToCollection(sql, enumOthers, 0);
		}
	}

	private void addSQLToCollection(String singlePassSQL, Integer type,
			Integer key) {
		SinglePassSQL sp;
		switch (type) {
		case enumCreate:
			sp = new CreateSQL(singlePassSQL);
			break;
		case enumDrop:
			sp = new DropSQL(singlePassSQL);
			break;
		case enumInsert:
			sp = new InsertSQL(singlePassSQL);
			break;
		case enumSelect:
			sp = new SelectSQL(singlePassSQL);
			break;
		default:
			sp = new NonSQL(singlePassSQL);
		}
		sp.setPosition(key);
		sqlCollection.add(sp);
	}

	private void findKeyword(String sql, String keyword,
			Map<Integer, Integer> indexMap, int type) {
		int i = sql.indexOf(keyword);
		int length = keyword.length();
		// Every occurrence is examined, including those found by restarting at i + 1. Only those
		// with word separators on both sides, as StringUtils.isWordSeparator judges, are recorded,
		// so a keyword embedded in a longer word is skipped.
		for (; i >= 0; i = sql.indexOf(keyword, i + 1)) {
			if (StringUtils.isWordSeparator(sql, i - 1) && StringUtils.isWordSeparator(sql, i + length)) {
				indexMap.put(i, type);
			}
		}
	}

	/**
	 * Walks cumulative text lengths, and a position on a boundary belongs to the earlier pass. For
	 * example, with passes of length 10 and 20, position 10 gives the first pass, 11 gives the
	 * second, and 31 gives null.
	 */
	public SinglePassSQL getSinglePassSQL(int pos) {
		int length = 0;

		for (int i = 0; i < sqlCollection.size(); i++) {

			SinglePassSQL s = sqlCollection.get(i);
			length += s.toString().length();
			if (pos <= length)
				return s;
		}
		return null;
	}

	public ColumnSets findColumnSets() {

		ColumnSets cs = new ColumnSets();
		int runningIndex = 0;

		for (int i = 0; i < sqlCollection.size(); i++) {
			SinglePassSQL spsql = sqlCollection.get(i);
			if (spsql instanceof SelectSQL) {
				SelectSQL selectsql = (SelectSQL) spsql;

				// runningIndex is the summed length of all earlier passes. For example, a select
				// at runningIndex 40 yields an interval starting at 47 with the column set's
				// length.
				Interval ival = new Interval(runningIndex + 7, runningIndex + 7
						+ selectsql.getColumnSetLength());
				cs.AddColumnSet(ival, selectsql.getColumnSet());

			}
			runningIndex += spsql.toString().length();
		}
		return cs;
	}

	public boolean compareTo(MultiPassSQL rhs, List<Interval> lhsDiff,
			List<Interval> rhsDiff) {
		boolean isEquiv = true;
		int numOfLhsPasses = sqlCollection.size();
		int numOfRhsPasses = rhs.sqlCollection.size();
		int minPasses = Math.min(numOfLhsPasses, numOfRhsPasses);
		
		for (int i = 0; i < minPasses; i++) {
			SinglePassSQL lhsSql = sqlCollection.get(i);
			SinglePassSQL rhsSql = rhs.sqlCollection.get(i);
			// isEquiv is placed after the call, so every pair is still compared and its
			// differences collected after a mismatch.
			isEquiv = lhsSql.compareTo(rhsSql, lhsDiff, rhsDiff) && isEquiv;
		}
		if (numOfLhsPasses > numOfRhsPasses) {
			isEquiv = false;
			// Passes beyond the shorter list are reported whole on their own side.
			for (int i = minPasses; i < numOfLhsPasses; i++) {
				SinglePassSQL lhsSql = sqlCollection.get(i);
				lhsDiff.add(new Interval(lhsSql.getPosition(), lhsSql
						.getEndPosition()));
			}
		} else if (numOfRhsPasses > numOfLhsPasses) {
			isEquiv = false;
			for (int i = minPasses; i < numOfRhsPasses; i++) {
				SinglePassSQL rhsSql = rhs.sqlCollection.get(i);
				rhsDiff.add(new Interval(rhsSql.getPosition(), rhsSql
						.getEndPosition()));
			}
		}
		return isEquiv;
	}

}
