/*
 * Extends the SELECT comparison with nested statements, which are added through addNestedSQL after
 * construction. compare, findDetailedDifference and getProximity each run the parent logic first.
 * Each then pairs nested statements with the inherited compareAndSetFlags, collects the unpaired
 * ones with getUnmatchedSQLInList, and clears the flags with resetMatchFlag. Match flags live on
 * the nested statements themselves, so each call must reset them before another comparison runs.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectSQL2Nested extends SelectSQL2 {
    private final List<SinglePassSQL2> nestedSQL = new ArrayList<SinglePassSQL2>();

    public SelectSQL2Nested(Interval location, List<Column2> colset, List<ComparableStringBuffer> tables,
                            String intoTable, List<ComparableStringBuffer> joins,
                            List<ComparableStringBuffer> conditions, List<ComparableStringBuffer> groupByCols,
                            List<ComparableStringBuffer> havingConditions, List<ComparableStringBuffer> orderByCols,
                            List<String> joinLogicalOperators, List<String> whereLogicalOperators,
                            List<String> havingLogicalOperators, SelectSQLResolutionMapping mapping,
                            SelectSQLTokenIndex tokenIndex, boolean hasOuterJoin, boolean isFullOuterJoin) {
        super(location, colset, tables, intoTable, joins, conditions, groupByCols, havingConditions,
              orderByCols, joinLogicalOperators, whereLogicalOperators, havingLogicalOperators,
              mapping, tokenIndex, hasOuterJoin, isFullOuterJoin);
    }

    public void addNestedSQL(SinglePassSQL2 sql) {
        nestedSQL.add(sql);
    }

    @Override
    public boolean compare(SinglePassSQL2 rhs) {
        boolean isEquiv = true;
        // A nested statement is never equivalent to a plain SELECT or any other kind of statement.
        if (rhs instanceof SelectSQL2Nested) {
            if (super.compare(rhs)) {
                SelectSQL2Nested that = (SelectSQL2Nested) rhs;

                // Differing counts fail at once, before any flags are set, so no reset is needed
                // on this path.
                if (this.nestedSQL.size() != that.nestedSQL.size()) {
                    isEquiv = false;
                } else {
                    compareAndSetFlags(this.nestedSQL, that.nestedSQL);
                    List<SinglePassSQL2> lhsUnmatchedList = getUnmatchedSQLInList(this.nestedSQL);
                    List<SinglePassSQL2> rhsUnmatchedList = getUnmatchedSQLInList(that.nestedSQL);

                    // Equivalence requires that every nested statement on both sides found a
                    // partner.
                    isEquiv = (lhsUnmatchedList.size() == 0) && (rhsUnmatchedList.size() == 0);
                    // Clearing both sides keeps stale matches from leaking into the next
                    // comparison of these statements.
                    resetMatchFlag(this.nestedSQL);
                    resetMatchFlag(that.nestedSQL);
                }
            } else {
                isEquiv = false;
            }
        } else {
            isEquiv = false;
        }
        return isEquiv;
    }

    /**
     * Find the difference between this and rhs SQL statement.
     * @param thisSQL   SQL statement in which this SQL object is located.
     * @param rhs       Other SQL statement being compared.
     * @return          List of intervals representing which parts of the SQL statements differ.
     * @see #compare(SinglePassSQL2)
     */
    @Override
    public List<Interval> findDetailedDifference(String thisSQL, SinglePassSQL2 rhs) {
        List<Interval> diffList = super.findDetailedDifference(thisSQL, rhs);

        if (rhs instanceof SelectSQL2Nested) {
            SelectSQL2Nested that = (SelectSQL2Nested) rhs;
            compareAndSetFlags(this.nestedSQL, that.nestedSQL);

            List<SinglePassSQL2> lhsUnmatchedSQL = getUnmatchedSQLInList(this.nestedSQL);
            List<SinglePassSQL2> rhsUnmatchedSQL = getUnmatchedSQLInList(that.nestedSQL);

            // if difference in number of nested structures, just report difference in entire structure
            // if only matching one to one, then find detailed difference
            if (lhsUnmatchedSQL.size() > 0) {
                // With exactly one unpaired statement on each side, the pair is compared in
                // detail. thisSQL is sliced relative to this statement's start: if this starts at
                // 100 and the inner statement spans 130 to 160, substring(30, 60) is used.
                if (lhsUnmatchedSQL.size() == 1 && rhsUnmatchedSQL.size() == 1) {
                    SinglePassSQL2 lhsInnerSQL = lhsUnmatchedSQL.get(0);
                    SinglePassSQL2 rhsInnerSQL = rhsUnmatchedSQL.get(0);

                    String lNestedSQL = thisSQL.substring(lhsInnerSQL.getStartPosition() - this.getStartPosition(),
                            lhsInnerSQL.getEndPosition() - this.getStartPosition());

                    diffList.addAll(lhsInnerSQL.findDetailedDifference(lNestedSQL, rhsInnerSQL));
                } else {
                    // Otherwise each unpaired inner statement on this side is reported as a whole
                    // span; nothing is added when all of this side's statements are matched.
                    for (SinglePassSQL2 sql : lhsUnmatchedSQL) {
                        diffList.add(new Interval(sql.getStartPosition(), sql.getEndPosition()));
                    }
                }
            }

            resetMatchFlag(this.nestedSQL);
            resetMatchFlag(that.nestedSQL);
        } else if (rhs instanceof SelectSQL2) {
            // Against a plain SELECT, every nested statement of this one is reported as a
            // difference.
            for (SinglePassSQL2 sql : this.getNestedStatements()) {
                diffList.add(new Interval(sql.getStartPosition(), sql.getEndPosition()));
            }
        }

        Collections.sort(diffList);
        return diffList;
    }

    @Override
    public double getProximity(SinglePassSQL2 rhs) {
        double parentProximity = super.getProximity(rhs);
        double childProximity = 0;
        if (rhs instanceof SelectSQL2Nested) {
            SelectSQL2Nested that = (SelectSQL2Nested) rhs;

            compareAndSetFlags(this.nestedSQL, that.nestedSQL);

            List<SinglePassSQL2> lhsUnmatchedSQL = getUnmatchedSQLInList(this.nestedSQL);
            List<SinglePassSQL2> rhsUnmatchedSQL = getUnmatchedSQLInList(that.nestedSQL);

            // Counts paired statements on both sides. With 3 and 2 nested statements and 2 pairs,
            // this gives (2 + 2) / 5 = 0.8 for childProximity.
            double sameNestedSQL = this.nestedSQL.size() - lhsUnmatchedSQL.size();
            sameNestedSQL += that.nestedSQL.size() - rhsUnmatchedSQL.size();

            childProximity = sameNestedSQL / (this.nestedSQL.size() + that.nestedSQL.size());

            resetMatchFlag(this.nestedSQL);
            resetMatchFlag(that.nestedSQL);
        }
        // Against a statement that is not nested, childProximity stays 0, so the score is at most
        // 0.9.
        return 0.9 * parentProximity + 0.1 * childProximity;
    }

    /**
     * Returns a copy, so callers cannot change the internal list through it.
     */
    List<SinglePassSQL2> getNestedStatements() {
        return new ArrayList<SinglePassSQL2>(nestedSQL);
    }
}
