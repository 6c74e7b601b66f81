/*
 * Represents a parsed INSERT statement that either lists literal VALUES or takes its rows from
 * nested SELECT passes joined by UNION. compare, findDetailedDifference and getProximity pair up
 * nested passes with compareAndSetFlags. They read the unmatched ones back through the match
 * flags, then reset those flags on both sides, so that the next comparison starts clean. Positions
 * come from the shared location interval.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;
import com.ralrerix.MSTRTester.utils.IntervalList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InsertSQL2 extends SinglePassSQL2 {

	private String tableName;
	private List<ComparableStringBuffer> columns;
	private List<SinglePassSQL2> nestedSQL;

	public InsertSQL2(Interval location, String tableName,
			List<ComparableStringBuffer> columns) {
		// The given column list is stored as is, not copied.
		this.location = location;
		this.tableName = tableName;
		this.columns = columns;
		this.nestedSQL = new ArrayList<SinglePassSQL2>();
	}

	public InsertSQL2(Interval location, String tableName) {
		this.location = location;
		this.tableName = tableName;
		// Columns start empty, so toString prints the nested selects instead of a VALUES clause.
		this.nestedSQL = new ArrayList<SinglePassSQL2>();
		this.columns = new ArrayList<ComparableStringBuffer>();
	}

	public void addInnerSelectSQL(SinglePassSQL2 sql) {
		nestedSQL.add(sql);
	}

	public String toString() {
		StringBuffer sql = new StringBuffer("INSERT INTO " + tableName + " ");
		// Any column value makes the VALUES branch win, and nested passes are then not printed.
		if (columns.size() > 0) {
			sql.append("VALUES (");
			Iterator<ComparableStringBuffer> iterator = columns.iterator();
			while(iterator.hasNext()) {
				sql.append(iterator.next());
				
				if (iterator.hasNext()) {
					sql.append(", ");
				}
			}
	
			sql.append(")");
		} else {
			for (int i = 0; i < nestedSQL.size(); i++) {
				// Each nested pass is cast to SelectSQL2 here, so only SelectSQL2 instances can be
				// printed in this branch.
				SelectSQL2 selectSQL = (SelectSQL2) nestedSQL.get(i);
				sql.append(selectSQL.toString());
				
				if (i < nestedSQL.size() - 1) {
					sql.append(" UNION ");
				}
			}
		}

		return sql.toString();
	}

	/**
	 * Equal only if the column lists are equal and, when nested passes exist, both sides have the
	 * same count and every nested pass on each side found a match. For example, with two nested
	 * selects per side and one left unmatched, the result is false.
	 */
	public boolean compare(SinglePassSQL2 rhs) {
		boolean isEqual = false;
		if (rhs instanceof InsertSQL2) {

			InsertSQL2 that = (InsertSQL2) rhs;
			// compare values
			isEqual = (columns == null ? that.columns == null : columns
					.equals(that.columns));

			// compare nested SQL
			if (nestedSQL.size() != that.nestedSQL.size()) {
				isEqual = false;
			} else if (nestedSQL.size() > 0) {

				compareAndSetFlags(nestedSQL, that.nestedSQL);
				List<SinglePassSQL2> lhsUnmatchedList = getUnmatchedSQLInList(nestedSQL);
                List<SinglePassSQL2> rhsUnmatchedList = getUnmatchedSQLInList(that.nestedSQL);
                isEqual = isEqual && (lhsUnmatchedList.size() == 0 && rhsUnmatchedList.size() == 0);

                // The flags are cleared so they cannot leak into a later comparison.
                resetMatchFlag(nestedSQL);
                resetMatchFlag(that.nestedSQL);
			}
		}

		return isEqual;
	}

	public List<Interval> findDetailedDifference(String thisSQL,
			SinglePassSQL2 rhs) {
		List<Interval> diffList = new IntervalList();
		if (rhs instanceof InsertSQL2) {
			InsertSQL2 that = (InsertSQL2) rhs;

			if (!tableName.equals(that.tableName)) {
				// thisSQL starts at this statement's start position, so its local index is shifted
				// to an absolute one. For example, a start of 100, a table name at index 12 and
				// length 5 give Interval(112, 117).
				int tableNameIndex = getStartPosition()
						+ thisSQL.indexOf(tableName);
				diffList.add(new Interval(tableNameIndex, tableNameIndex
						+ tableName.length()));
			}

			// compare values; each value belongs to the column at its position
			compareStringListInOrder(columns, that.columns, diffList, thisSQL, 0);

			// compare nested SQL
			if (nestedSQL.size() > 0) {
				compareAndSetFlags(nestedSQL, that.nestedSQL);

				List<SinglePassSQL2> lhsUnmatchedSQL = getUnmatchedSQLInList(nestedSQL);
				List<SinglePassSQL2> rhsUnmatchedSQL = getUnmatchedSQLInList(that.nestedSQL);

				if (lhsUnmatchedSQL.size() > 0) {
					if (lhsUnmatchedSQL.size() == 1
							&& rhsUnmatchedSQL.size() == 1) {

						// a single unmatched pair is compared in detail
						SinglePassSQL2 lhsInnerSQL = lhsUnmatchedSQL.get(0);
						SinglePassSQL2 rhsInnerSQL = rhsUnmatchedSQL.get(0);
						// Nested positions are absolute, so subtracting this statement's start
						// gives offsets into thisSQL. For example, an inner pass at 140–180 inside
						// a statement starting at 100 gives substring(40, 80).
						String lNestedSQL = thisSQL.substring(lhsInnerSQL
								.getStartPosition()
								- getStartPosition(), lhsInnerSQL
								.getEndPosition()
								- getStartPosition());
						diffList.addAll(lhsInnerSQL.findDetailedDifference(
								lNestedSQL, rhsInnerSQL));
					} else {

						// Add each inner select SQL to the diff list
						Iterator<SinglePassSQL2> it = lhsUnmatchedSQL
								.iterator();
						// When the unmatched passes are not a single pair, each unmatched
						// left-side pass is marked over its whole extent.
						while (it.hasNext()) {
							SinglePassSQL2 sql = it.next();
							diffList.add(new Interval(sql.getStartPosition(), sql
									.getEndPosition()));
						}
					}
				}
				resetMatchFlag(nestedSQL);
                resetMatchFlag(that.nestedSQL);
			}
		} else { // this is an InsertSQL, that is not
			diffList.add(new Interval(getStartPosition(), getEndPosition()));
		}
		// Intervals are sorted by Interval's own ordering.
		Collections.sort(diffList);
		return diffList;
	}

	/**
	 * Scores up to 1.0. It adds 0.1 for the same statement type, 0.05 for the same table, and up
	 * to 0.85 by the share of matched nested passes or shared values. For example, with two nested
	 * passes per side and three of the four matched, the score is 0.15 + 0.85·3/4 = 0.7875.
	 */
	public double getProximity(SinglePassSQL2 rhs) {
		double proximityFactor = 0.0;
		if (rhs instanceof InsertSQL2) {
			InsertSQL2 that = (InsertSQL2) rhs;
			proximityFactor += 0.1;

			if (tableName.equals(that.tableName)) {
				proximityFactor += 0.05;
			}
			if (columns.size() == 0) {
				if (nestedSQL.size() > 0) {
					double sameNestedSQL = 0.0;
					compareAndSetFlags(nestedSQL, that.nestedSQL);
                    List<SinglePassSQL2> lhsUnmatchedSQL = getUnmatchedSQLInList(nestedSQL);
					List<SinglePassSQL2> rhsUnmatchedSQL = getUnmatchedSQLInList(that.nestedSQL);

					sameNestedSQL += nestedSQL.size() - lhsUnmatchedSQL.size();
					sameNestedSQL += that.nestedSQL.size() - rhsUnmatchedSQL.size();

					resetMatchFlag(nestedSQL);
					resetMatchFlag(that.nestedSQL);
					proximityFactor += (0.85 * sameNestedSQL)
							/ (nestedSQL.size() + that.nestedSQL.size());
				}

			} else {
				if (that.columns.size() > 0) {
					double totalColumns = columns.size() + that.columns.size();
					// The count is doubled and divided by the values on both sides. For example, a
					// count of 2 for 3 + 3 values adds 0.85·4/6 ≈ 0.567.
					double sameColumns = 2.0 * compareStringList(columns,
							that.columns, null, null, null, 0);
					proximityFactor += (0.85 * sameColumns) / totalColumns;
				}
			}
		}
		return proximityFactor;
	}
}
