/*
 * Holds the ordered passes of one parsed SQL script. compare matches passes between two scripts
 * regardless of order, using match flags that it clears afterwards.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import java.util.List;
import java.util.Vector;

public class MultiPassSQL2 {
	private List<SinglePassSQL2> sqlCollection;

	public MultiPassSQL2() {
		sqlCollection = new Vector<SinglePassSQL2>();
	}

	public void addSQLPass(SinglePassSQL2 sql) {
		sqlCollection.add(sql);
	}

	public int size() {
		return sqlCollection.size();
	}

	public SinglePassSQL2 get(int index) {
		return sqlCollection.get(index);
	}

	/**
	 * Linear scan; returns the first pass that starts exactly at position, or null.
	 */
	public SinglePassSQL2 getSinglePassSQLStartingAtPosition(int position) {
		for (int i = 0; i < size(); i++) {
			SinglePassSQL2 sql = get(i);
			if (sql.getStartPosition() == position) {
				return sql;
			}
		}
		return null;
	}
	
	/**
	 * Appends unmatched passes to the caller's lists without clearing them, so the result is true
	 * only if both lists end up empty.
	 */
	public static boolean compare(MultiPassSQL2 lhsMP, MultiPassSQL2 rhsMP, List<SinglePassSQL2> lhsDiff, List<SinglePassSQL2> rhsDiff) {
		SinglePassSQL2.compareAndSetFlags(lhsMP.sqlCollection, rhsMP.sqlCollection);
		
		for (int i = 0; i < lhsMP.size(); i++) {
			SinglePassSQL2 lhsSingle = lhsMP.get(i);
			if (!lhsSingle.hasBeenMatched()) {
				lhsDiff.add(lhsSingle);
			}
		}
		for (int i = 0; i < rhsMP.size(); i++) {
			SinglePassSQL2 rhsSingle = rhsMP.get(i);
			if (!rhsSingle.hasBeenMatched()) {
				rhsDiff.add(rhsSingle);
			}
		}
		SinglePassSQL2.resetMatchFlag(lhsMP.sqlCollection);
		SinglePassSQL2.resetMatchFlag(rhsMP.sqlCollection);
		
		return (lhsDiff.size() + rhsDiff.size()) == 0;
	}
}
