/*
 * Checks the SQL and graph comparison rules through SQLAnalyzer.isEquivalent and
 * GraphAnalyzer.isEquivalent. Each SQL case compares a base and a target string and asserts the
 * verdict. It also checks the difference intervals the analyzer writes into the lhs and rhs lists,
 * turned into bracketed substrings so that a wrong offset shows up as wrong text. Equivalences in
 * ComparisonSettings can rewrite the target before it is compared. The graph case checks only the
 * verdict for two images of unequal size.
 */
package com.ralrerix.MSTRTester.analyzers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.analyzers.helpers.SQLReplacement;
import com.ralrerix.MSTRTester.analyzers.settings.ComparisonSettings;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** The SQL and graph comparison rules. */
public class AnalyzersTest {

	/**
	 * Every SQL case starts from these settings: case sensitive, empty dynamic-SQL start and end
	 * tokens, and the given equivalence list; the join case changes only the parsing mode
	 * afterwards.
	 */
	private static ComparisonSettings settings(List<SQLReplacement> equivalences) {
		ComparisonSettings s = new ComparisonSettings();
		s.setCaseSensitive(true);
		s.setDynamicSQLStartToken("");
		s.setDynamicSQLEndToken("");
		s.setEquivalenciesList(equivalences);
		return s;
	}

	/**
	 * Joins the text of each interval in list order, each inside brackets, reading start as
	 * inclusive and end as exclusive. For the base SQL below, an interval from 61 to 74 gives
	 * "[s.year = 2025]", because the 13-character condition starts right after the 61 characters
	 * up to "WHERE ".
	 */
	private static String marked(String sql, List<Interval> diffs) {
		StringBuilder sb = new StringBuilder();
		for (Interval i : diffs)
			sb.append('[').append(sql, i.getStart(), i.getEnd()).append(']');
		return sb.toString();
	}

	@Test(timeout = 30000)
	public void sqlDifferencesPointAtTheDifferingTextOfTheOriginalSQL() throws Exception {
		String base = "SELECT r.region_name, SUM(s.cost) AS cost FROM sales s WHERE s.year = 2025";
		String target = "SELECT r.region_name, SUM(s.cost) AS cost FROM sales s WHERE s.year = 2026";
		List<Interval> lhs = new ArrayList<Interval>(), rhs = new ArrayList<Interval>();
		// Only the year differs, yet the expected interval on each side covers the whole condition
		// "s.year = 2025", not just the digits.
		assertFalse(SQLAnalyzer.isEquivalent(base, target, lhs, rhs, settings(new ArrayList<SQLReplacement>())));
		assertEquals("[s.year = 2025]", marked(base, lhs));
		assertEquals("[s.year = 2026]", marked(target, rhs));

		// an equivalence (applied to the target only) makes them match
		List<SQLReplacement> eq = new ArrayList<SQLReplacement>();
		// The rewrite is applied only to the target, turning its "2026" into "2025", so both texts
		// become identical.
		eq.add(new SQLReplacement("2026", "2025", SQLReplacement.APPLY_TO_TARGET));
		// The lists still hold the intervals from the first call, so they are emptied before the
		// next comparison.
		lhs.clear();
		rhs.clear();
		assertTrue(SQLAnalyzer.isEquivalent(base, target, lhs, rhs, settings(eq)));

		// after a longer replacement earlier in the text, intervals still point into the original
		String longer = "SELECT r.region_name, SUM(s.cost) AS cost FROM sales_archive_2025 s WHERE s.year = 2024";
		eq.clear();
		// This replacement makes the target 13 characters shorter (18 characters down to 5). The
		// expected interval must therefore be mapped back into the unrewritten string; offsets
		// taken from the rewritten text would land 13 characters too early in longer.
		eq.add(new SQLReplacement("sales_archive_2025", "sales", SQLReplacement.APPLY_TO_TARGET));
		lhs.clear();
		assertFalse(SQLAnalyzer.isEquivalent(base, longer, lhs, rhs, settings(eq)));
		assertEquals("[s.year = 2024]", marked(longer, rhs));
	}

	@Test(timeout = 30000)
	public void orderByListsColumnConstraintsAndJoinsOnIdColumnsAreCompared() throws Exception {
		List<Interval> lhs = new ArrayList<Interval>(), rhs = new ArrayList<Interval>();
		// The two ORDER BY lists differ only in their second column, and only that column is
		// expected to be marked on each side.
		String base = "select a11.store_id, a11.rev from sales a11 order by a11.store_id, a11.rev";
		String target = "select a11.store_id, a11.rev from sales a11 order by a11.store_id, a11.units";
		assertFalse(SQLAnalyzer.isEquivalent(base, target, lhs, rhs, settings(new ArrayList<SQLReplacement>())));
		assertEquals("[a11.rev]", marked(base, lhs));
		assertEquals("[a11.units]", marked(target, rhs));

		// A statement compared with itself must match even when it holds a column list with
		// constraints such as NOT NULL ahead of a SELECT.
		String create = "create table ZZT1 (store_id INTEGER NOT NULL, rev FLOAT) select a11.store_id from ZZT1 a11";
		assertTrue(SQLAnalyzer.isEquivalent(create, create, lhs, rhs, settings(new ArrayList<SQLReplacement>())));

		// the simple parser: a join on another column of a name holding "on" is a difference
		ComparisonSettings simple = settings(new ArrayList<SQLReplacement>());
		// Mode 0 is the parser the comment above calls simple; the join columns on the two sides
		// differ only on the right of "=".
		simple.setParsingMode(0);
		assertFalse(SQLAnalyzer.isEquivalent("select a11.x from t a11 join u a12 on a11.month_id = a12.month_id",
				"select a11.x from t a11 join u a12 on a11.month_id = a12.region_id", lhs, rhs, simple));
	}

	@Test(timeout = 30000)
	public void insertValuesAreComparedByPosition() throws Exception {
		List<Interval> lhs = new ArrayList<Interval>(), rhs = new ArrayList<Interval>();
		// Values are compared by position: swapping 10 and 20 makes both positions differ, so both
		// are marked, in order.
		String base = "insert into sales values (10, 20)";
		String target = "insert into sales values (20, 10)";
		assertFalse(SQLAnalyzer.isEquivalent(base, target, lhs, rhs, settings(new ArrayList<SQLReplacement>())));
		assertEquals("[10][20]", marked(base, lhs));
	}

	@Test(timeout = 30000)
	public void graphsOfDifferentSizeDifferThoughTheirOverlapIsTheSame() {
		// Both images are freshly created with the same type, so their 40 by 30 overlap has
		// identical pixels; the verdict must still be false because the widths differ.
		BufferedImage base = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		BufferedImage target = new BufferedImage(50, 30, BufferedImage.TYPE_INT_RGB);
		assertFalse(GraphAnalyzer.isEquivalent(base, target, new Vector<Vector<Point>>(), 5));
	}
}
