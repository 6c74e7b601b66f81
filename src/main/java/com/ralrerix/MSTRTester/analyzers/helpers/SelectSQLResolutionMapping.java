/*
 * Holds six maps, one for each SELECT element kind (tables, columns, WHERE, HAVING, GROUP BY,
 * ORDER BY), each linking a resolved element object to its text before alias resolution.
 * SelectSQLFactory.resolve fills them through the getters, which return the live maps, and the
 * whole holder is passed into the built SelectSQL2.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import java.util.HashMap;
import java.util.Map;

public class SelectSQLResolutionMapping {
    
    /**
     * The keys are the element objects themselves, which resolve may already have rewritten in
     * place.
     */
    private Map<Object, String> tableMapping;
    private Map<Object, String> colsetMapping;
    private Map<Object, String> whereConditionsMapping;
    private Map<Object, String> havingConditionsMapping;
    private Map<Object, String> groupByColsMapping;
    private Map<Object, String> orderByColsMapping;
    
    public SelectSQLResolutionMapping() {
        this.tableMapping = new HashMap<Object, String>();
        this.colsetMapping = new HashMap<Object, String>();
        this.whereConditionsMapping = new HashMap<Object, String>();
        this.havingConditionsMapping = new HashMap<Object, String>();
        this.groupByColsMapping = new HashMap<Object, String>();
        this.orderByColsMapping = new HashMap<Object, String>();
    }
    
    public Map<Object, String> getColsetMapping() {
        return colsetMapping;
    }
    public Map<Object, String> getGroupByColsMapping() {
        return groupByColsMapping;
    }
    public Map<Object, String> getHavingConditionsMapping() {
        return havingConditionsMapping;
    }
    public Map<Object, String> getOrderByColsMapping() {
        return orderByColsMapping;
    }
    public Map<Object, String> getTableMapping() {
        return tableMapping;
    }
    public Map<Object, String> getWhereConditionsMapping() {
        return whereConditionsMapping;
    }
    
}
