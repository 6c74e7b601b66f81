/*
 * Represents text that is not parsed as SQL. Two such texts are compared by their common prefix
 * and common suffix. The differing middle becomes the reported difference, and the lengths of the
 * shared ends drive the proximity score.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.IntegerPair;

import java.util.ArrayList;
import java.util.List;

public class NonSQL2 extends SinglePassSQL2 {

	String sql;
	
	public NonSQL2(Interval location, String sql) {
		this.location = location;
		this.sql = sql;
	}

	public String toString() {
		return sql;
	}

	public boolean compare(SinglePassSQL2 rhs) {
		boolean isEqual = false;
		if (rhs instanceof NonSQL2) {
			NonSQL2 that = (NonSQL2) rhs;
			isEqual = sql.equals(that.sql);
		}
		return isEqual;
	}

	public List<Interval> findDetailedDifference(String thisSQL,
			SinglePassSQL2 rhs) {
		List<Interval> diffList = new ArrayList<Interval>();
		if (rhs instanceof NonSQL2) {
			NonSQL2 that = (NonSQL2) rhs;
			IntegerPair offsetPair = findStartOffset(that);
			int startOffset = offsetPair.getFirst();
			// If the common prefix covers all of this text, no interval is reported.
			if (startOffset < thisSQL.length()) {
				int endOffset = findEndOffset(that, offsetPair);
				// The interval spans the part between the common prefix and suffix. For example,
				// start 50, end 70, prefix 5 and suffix 3 give Interval(55, 67).
				diffList.add(new Interval(getStartPosition() + startOffset,
						getEndPosition() - endOffset));
			}
		} else {
			diffList.add(new Interval(getStartPosition(), getEndPosition()));
		}
		return diffList;
	}

	public double getProximity(SinglePassSQL2 rhs) {
		double proximityFactor = 0.0;
		if (rhs instanceof NonSQL2) {
			NonSQL2 that = (NonSQL2) rhs;
			proximityFactor += 0.1;
			IntegerPair offsetPair = findStartOffset(that);
			int startOffset = offsetPair.getFirst();
			int endOffset = findEndOffset(that, offsetPair);
			// For example, with texts of length 10 each, a prefix of 4 and a suffix of 3, the
			// score is 0.1 + 1.8·7/20 = 0.73.
			proximityFactor += 1.8 * (startOffset + endOffset)
					/ (sql.length() + that.sql.length());
		}
		return proximityFactor;
	}
	
	private IntegerPair findStartOffset(NonSQL2 that) {
		IntegerPair pair = new IntegerPair();
		if (SinglePassSQL.compareUsingCharComparison(sql, that.sql, pair, 0)) {
			// When the comparison succeeds, both full lengths are returned as the prefix.
			return new IntegerPair(sql.length(), that.sql.length());
		}
		return pair;
	}

	private int findEndOffset(NonSQL2 that, IntegerPair startOffset) {
		// Reversing the text left after the prefix turns the common suffix into a common prefix,
		// and starting after the prefix keeps the two from overlapping.
		String thisSQL = new StringBuffer(sql.substring(startOffset
				.getFirst())).reverse().toString();
		String thatSQL = new StringBuffer(that.sql.substring(startOffset
				.getSecond())).reverse().toString();
		IntegerPair pair = new IntegerPair();
		if (SinglePassSQL.compareUsingCharComparison(thisSQL, thatSQL, pair, 0)) {
			return thisSQL.length();
		}
		return pair.getFirst();
	}

}
