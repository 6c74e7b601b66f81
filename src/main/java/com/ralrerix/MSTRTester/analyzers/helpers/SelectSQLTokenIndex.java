/*
 * Immutable holder of the FROM, WHERE, GROUP BY, HAVING and ORDER BY keyword offsets of one
 * SELECT, each relative to the start of that SQL pass. getSinglePassSQL computes them by
 * subtracting the pass start, so the offset of a clause that was never reported can be negative.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

public class SelectSQLTokenIndex {
    
    private int fromIndex;
    private int whereIndex;
    private int groupByIndex;
    private int havingIndex;
    private int orderByIndex;
    
    public SelectSQLTokenIndex(int fromIndex, int whereIndex, int groupByIndex, 
        int havingIndex, int orderByIndex) {
        super();
        this.fromIndex = fromIndex;
        this.whereIndex = whereIndex;
        this.groupByIndex = groupByIndex;
        this.havingIndex = havingIndex;
        this.orderByIndex = orderByIndex;
    }
    
    public int getFromIndex() {
        return fromIndex;
    }
    
    public int getGroupByIndex() {
        return groupByIndex;
    }
    
    public int getHavingIndex() {
        return havingIndex;
    }
    
    public int getOrderByIndex() {
        return orderByIndex;
    }
    
    public int getWhereIndex() {
        return whereIndex;
    }    
}
