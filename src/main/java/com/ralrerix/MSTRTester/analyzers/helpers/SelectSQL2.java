/*
 * Represents one parsed SELECT statement as lists of clause parts and compares it with another
 * statement in three ways: compare gives a yes/no equivalence, findDetailedDifference returns
 * character intervals of the SQL text that differ, and getProximity scores similarity from 0 to 1.
 * At construction, equality conditions in the WHERE list are grouped into sets of interchangeable
 * column names. These groups are attached to the select, GROUP BY and ORDER BY entries so that
 * their equality checks can accept equivalent names. compare sorts several lists in place on both
 * objects, so after a call their order differs from construction order.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;
import com.ralrerix.MSTRTester.utils.IntervalList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SelectSQL2 extends SinglePassSQL2 {

    private final List<ComparableStringBuffer> tables;
    private final List<Column2> colset;
    private final String intoTable;
    private final List<ComparableStringBuffer> joins;
    private final List<ComparableStringBuffer> conditions;
    private final List<ComparableStringBuffer> groupByCols;
    private final List<ComparableStringBuffer> havingConditions;
    private final List<ComparableStringBuffer> orderByCols;
    private final List<String> whereLogicalOperators;
    private final List<String> joinLogicalOperators;
    private final List<String> havingLogicalOperators;
    private final SelectSQLResolutionMapping mapping;
    /**
     * Disjoint groups of column expressions that equality conditions make interchangeable; this
     * list is empty for a one-sided outer join.
     */
    private final List<List<String>> equivalentColumns;
    /**
     * Supplies the clause offsets (FROM, GROUP BY, HAVING, ORDER BY) passed as the starting offset
     * for each clause's text comparison.
     */
    private final SelectSQLTokenIndex tokenIndex;

    /**
     * @param whereLogicalOperators Logical operators are OR and AND.
     */
    public SelectSQL2(Interval location, List<Column2> colset,
                      List<ComparableStringBuffer> tables, String intoTable,
                      List<ComparableStringBuffer> joins, List<ComparableStringBuffer> conditions,
                      List<ComparableStringBuffer> groupByCols, List<ComparableStringBuffer> havingConditions,
                      List<ComparableStringBuffer> orderByCols, List<String> joinLogicalOperators,
                      List<String> whereLogicalOperators, List<String> havingLogicalOperators,
                      SelectSQLResolutionMapping mapping, SelectSQLTokenIndex tokenIndex, boolean hasOuterJoin,
                      boolean isFullOuterJoin) {
        this.location = location;
        this.colset = colset;
        this.tables = tables;
        this.intoTable = intoTable;
        this.joins = joins;
        this.conditions = conditions;
        this.groupByCols = groupByCols;
        this.havingConditions = havingConditions;
        this.orderByCols = orderByCols;
        this.joinLogicalOperators = joinLogicalOperators;
        this.whereLogicalOperators = whereLogicalOperators;
        this.havingLogicalOperators = havingLogicalOperators;
        this.mapping = mapping;
        this.tokenIndex = tokenIndex;
        // With a left or right outer join an equality in the conditions does not make both sides
        // interchangeable, so no groups are built; inner and full outer joins derive them from the
        // conditions.
        if (hasOuterJoin && !isFullOuterJoin) {
            equivalentColumns = new ArrayList<List<String>>();
        } else {
            equivalentColumns = findEquivalentColumns(conditions);
        }
        // Equivalence groups and case-sensitive matching are applied only to these three lists;
        // tables, joins, conditions and HAVING entries keep whatever setting they had.
        setEquivalentColumns(this.colset, equivalentColumns);
        setEquivalentColumns(this.groupByCols, equivalentColumns);
        setEquivalentColumns(this.orderByCols, equivalentColumns);
    }

    /**
     * Returns a list of lists of equivalent columns based on equality conditions in given
     * collection of conditions
     * @param iConditions conditions to process
     * @return  list of lists of equivalent columns. Returns empty list if there are no
     * equivalent columns.
     */
    private List<List<String>> findEquivalentColumns(List<ComparableStringBuffer> iConditions) {
        List<List<String>> lEquivalentColumns = new ArrayList<List<String>>();
        for (ComparableStringBuffer condition : iConditions) {
            String cloneStr = condition.toString();  // condition is a ComparableStringBuffer
            // Only the first '=' splits a condition, and the text is not trimmed, so spaces around
            // '=' stay part of each side; "a.x=b.y" gives "a.x" and "b.y".
            int equalSignIndex = cloneStr.indexOf('=');
            // Skips conditions with no '=' and those where the '=' is part of <=, >= or !=, judged
            // by the character just before it.
            if (equalSignIndex >= 0 && (equalSignIndex == 0
                    || "<>!".indexOf(cloneStr.charAt(equalSignIndex - 1)) < 0)) {
                String leftEquivalent = cloneStr.substring(0, equalSignIndex);
                String rightEquivalent = cloneStr.substring(equalSignIndex + 1);
                List<String> left = getContainingInnerList(lEquivalentColumns, leftEquivalent);
                List<String> right = getContainingInnerList(lEquivalentColumns, rightEquivalent);
                // Union step that keeps each string in at most one group. For example, "a=b" makes
                // [a,b], "c=b" adds c to give [a,b,c], "d=e" makes [d,e], and "a=e" merges them
                // into [a,b,c,d,e]. If both sides are already in the same group, nothing changes.
                if (left != null && right == null) {
                    left.add(rightEquivalent);
                } else if (left == null && right != null) {
                    right.add(leftEquivalent);
                } else if (left == null && right == null) {
                    List<String> inner = new ArrayList<String>();
                    inner.add(leftEquivalent);
                    inner.add(rightEquivalent);
                    lEquivalentColumns.add(inner);
                } else if (left != null && right != null && !left.equals(right)) {
                    left.addAll(right);
                    lEquivalentColumns.remove(right);
                }
            }
        }
        return lEquivalentColumns;
    }


    /**
     * Returns first list encountered in outerList that contains given object; else returns null.
     * @param outerList list of inner lists
     * @param o         object to search for in inner lists
     * @return          inner list containing the object; null if not found.
     */
    private List<String> getContainingInnerList(List<List<String>> outerList, Object o) {
        // Linear search; because the groups are disjoint, the first hit is the only one.
        for (List<String> innerList : outerList) {
            if (innerList.contains(o)) {
                return innerList;
            }
        }
        return null;
    }

    @Override
    public boolean compare(SinglePassSQL2 rhs) {
        boolean isEqual = true;
        if (rhs instanceof SelectSQL2) {
            SelectSQL2 that = (SelectSQL2) rhs;

            // Sorting happens in place, so both objects' lists are reordered by every call.
            Collections.sort(this.colset);
            Collections.sort(that.colset);

            isEqual = isEqual && this.colset.equals(that.colset);
            // Only the presence of an INTO target is compared here; two different target names
            // still count as equal.
            isEqual = isEqual && (this.intoTable == null ? (that.intoTable == null) : (that.intoTable != null));

            // order of tables doesn't matter, but do join conditions
            Collections.sort(this.tables);
            Collections.sort(that.tables);
            isEqual = isEqual && this.tables.equals(that.tables);

            // Joins and their connecting operators are compared in their written order.
            isEqual = isEqual && this.joins.equals(that.joins);
            isEqual = isEqual && this.joinLogicalOperators.equals(that.joinLogicalOperators);
            isEqual = isEqual && this.whereLogicalOperators.equals(that.whereLogicalOperators);

            // Conditions are sorted only when every connector is the same, since reordering a mix
            // of AND and OR would change the meaning. For example, [AND, and] allows sorting, but
            // [AND, OR] keeps the original order.
            if (this.isHomogeneous(this.whereLogicalOperators)) {
                Collections.sort(this.conditions);
            }

            if (that.isHomogeneous(that.whereLogicalOperators)) {
                Collections.sort(that.conditions);
            }

            // The other statement's equivalence groups decide whether a mismatching pair of
            // conditions can still be accepted.
            isEqual = isEqual && this.isEquivalent(this.conditions, that.conditions,
                                                   that.equivalentColumns);

            Collections.sort(this.groupByCols);
            Collections.sort(that.groupByCols);

            isEqual = isEqual && this.groupByCols.equals(that.groupByCols);
            isEqual = isEqual && this.havingLogicalOperators.equals(that.havingLogicalOperators);

            if (this.isHomogeneous(this.havingLogicalOperators)) {
                Collections.sort(this.havingConditions);
            }

            if (that.isHomogeneous(that.havingLogicalOperators)) {
                Collections.sort(that.havingConditions);
            }

            isEqual = isEqual && this.havingConditions.equals(that.havingConditions);
            isEqual = isEqual && this.orderByCols.equals(that.orderByCols);
        } else {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Returns true for an empty list, or when every entry equals the first one ignoring case.
     */
    private boolean isHomogeneous(List<?> operatorList) {
        if (operatorList.size() == 0) {
            return true;
        }
        Object o = operatorList.get(0);
        ListIterator<?> it = operatorList.listIterator();
        while (it.hasNext()) {
            if (!it.next().toString().equalsIgnoreCase(o.toString())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<Interval> findDetailedDifference(String thisSQL, SinglePassSQL2 rhs) {
        List<Interval> diffList = new IntervalList();

        if (rhs instanceof SelectSQL2) {
            SelectSQL2 that = (SelectSQL2) rhs;

            // The column list starts matching at offset 0, while the later clauses use offsets
            // from tokenIndex.
            compareStringList(this.colset, that.colset, diffList, thisSQL,
                              mapping.getColsetMapping(), 0);
            // A difference is reported only when this statement has an INTO target and the other
            // lacks one. The interval starts at this statement's start position plus the first
            // occurrence of the name in thisSQL.
            if ((intoTable != null) && (that.intoTable == null)) {
                int intoTableIndex = getStartPosition() + thisSQL.indexOf(intoTable);
                diffList.add(new Interval(intoTableIndex,
                                          intoTableIndex + intoTable.length()));
            }
            compareStringList(this.tables, that.tables, diffList, thisSQL,
                              mapping.getTableMapping(), tokenIndex.getFromIndex());
            // The WHERE connectors are located from the FROM offset, like the joins and
            // conditions.
            compareStringListInOrder(this.whereLogicalOperators, that.whereLogicalOperators,
                                     diffList, thisSQL, tokenIndex.getFromIndex());
            compareStringListInOrder(this.joins, that.joins, diffList, thisSQL, tokenIndex.getFromIndex());
            compareStringListInOrder(this.joinLogicalOperators, that.joinLogicalOperators,
                                     diffList, thisSQL, tokenIndex.getFromIndex());

            compareStringList(this.conditions, that.conditions, diffList, thisSQL,
                              mapping.getWhereConditionsMapping(), tokenIndex.getFromIndex(),
                              that.equivalentColumns);
            compareStringList(this.groupByCols, that.groupByCols, diffList, thisSQL,
                              mapping.getGroupByColsMapping(), tokenIndex.getGroupByIndex());
            compareStringListInOrder(this.havingLogicalOperators, that.havingLogicalOperators,
                                     diffList, thisSQL, tokenIndex.getHavingIndex());
            compareStringList(this.havingConditions, that.havingConditions, diffList, thisSQL,
                              mapping.getHavingConditionsMapping(), tokenIndex.getHavingIndex());
            compareStringList(this.orderByCols, that.orderByCols, diffList, thisSQL,
                              mapping.getOrderByColsMapping(), tokenIndex.getOrderByIndex());
        } else {
            // Against a statement that is not a SELECT, the whole span of this statement is
            // reported.
            diffList.add(new Interval(getStartPosition(), getEndPosition()));
        }

        // compareStringList appends intervals in clause order, so they are sorted by position
        // before being returned.
        Collections.sort(diffList);
        return diffList;
    }

    @Override
    public double getProximity(SinglePassSQL2 rhs) {
        double proximityFactor = 0;

        if (rhs instanceof SelectSQL2) {
            SelectSQL2 that = (SelectSQL2) rhs;

            // The weights sum to 0.9 (0.1 base, 0.2 columns, 0.05 INTO, 0.2 tables, 0.1
            // conditions, 0.1 GROUP BY, 0.1 HAVING, 0.05 ORDER BY), and the final division
            // rescales a full match to 1. If only the tables differ entirely, the score is 0.7/0.9
            // ≈ 0.78.
            proximityFactor += 0.1;
            proximityFactor += 0.2 * compareListContent(this.colset, that.colset);
            // The INTO part scores only when both statements name the same table or both have
            // none.
            if (this.intoTable != null) {
                if (this.intoTable.equals(that.intoTable)) {
                    proximityFactor += 0.05;
                }
            } else {
                if (that.intoTable == null) {
                    proximityFactor += 0.05;
                }
            }
            proximityFactor += 0.2 * compareListContent(this.tables, that.tables);
            proximityFactor += 0.1 * compareListContent(this.conditions, that.conditions);
            proximityFactor += 0.1 * compareListContent(this.groupByCols, that.groupByCols);
            proximityFactor += 0.1 * compareListContent(this.havingConditions,
                                                        that.havingConditions);
            proximityFactor += 0.05 * compareListContent(this.orderByCols, that.orderByCols);

            proximityFactor = proximityFactor / 0.9;
        }
        return proximityFactor;
    }

    /**
     * Returns twice the result of compareStringList divided by the combined size. For 3 and 2
     * entries with a result of 2, this gives 4/5 = 0.8.
     */
    private double compareListContent(List<? extends ComparableStringBuffer> list1,
                                      List<? extends ComparableStringBuffer> list2) {
        double totalEntries = list1.size() + list2.size();

        // Two empty lists count as a full match, which also avoids dividing by zero.
        if (totalEntries == 0) {
            return 1;
        }

        // Passing null for the diff list, SQL and mapping means only the returned value is used
        // here.
        double sameEntry = 2.0 * compareStringList(list1, list2, null, null, null, 0);

        return sameEntry / totalEntries;

    }

    private void setEquivalentColumns(List<? extends ComparableStringBuffer> columns,
                                      List<List<String>> equivalentColumns) {
        setEquivalentColumns(columns, equivalentColumns, false);
    }

    /**
     * Each entry receives the same shared group list and the given case setting.
     */
    private void setEquivalentColumns(List<? extends ComparableStringBuffer> columns,
                                      List<List<String>> equivalentColumns, boolean iIgnoreCase) {
        for (ComparableStringBuffer col : columns) {
            col.addEquivalentStrings(equivalentColumns);
            col.setIgnoreCase(iIgnoreCase);
        }
    }

    /**
     * Compares the lists entry by entry at the same index, so it relies on compare having sorted
     * homogeneous condition lists first.
     */
    private boolean isEquivalent(List<ComparableStringBuffer> list1,
                                 List<ComparableStringBuffer> list2,
                                 List<List<String>> equivalentEntries) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            // A mismatching pair is still accepted when the inherited isInEquivalentList accepts
            // this side's condition text against the given groups.
            if (!list1.get(i).equals(list2.get(i))) {
                String condition = list1.get(i).toString();
                if (!isInEquivalentList(condition, equivalentEntries)) {
                    return false;
                }
            }
        }
        return true;
    }
}
