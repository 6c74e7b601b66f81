/*
 * Collects the pieces of one SELECT statement as a parser feeds them in, then turns them into a
 * comparable single-pass SQL object. Parser callbacks add columns, FROM tables and their aliases,
 * join keywords, WHERE/ON, HAVING, GROUP BY and ORDER BY text, clause keyword positions and nested
 * SELECT factories. The expectsNew* flags decide whether each token starts a new entry or extends
 * the last one. resolve then rewrites alias-qualified references in place to real table names or
 * temporary table structures, and saves each pre-rewrite text in the mapping. getSinglePassSQL
 * wraps the lists, mapping and clause offsets in a SelectSQL2, or in a SelectSQL2Nested when
 * nested factories exist, and builds the nested ones recursively.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;
import com.ralrerix.matester.IntegrityManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SelectSQLFactory extends SQLFactory {

	/**
	 * Maps each alias to the table it was declared after in FROM; if an alias repeats, only the
	 * last table is kept.
	 */
	private final Map<String, String> tableAliases;
	/**
	 * FROM table names as written; resolve overwrites a temporary table's entry in place with that
	 * table's structure.
	 */
	private final List<ComparableStringBuffer> tables;
	private final List<Column2> colset;
	private String intoTable;
	private final List<ComparableStringBuffer> joins;
	private final List<ComparableStringBuffer> conditions;
	private final List<ComparableStringBuffer> groupByCols;
	private final List<ComparableStringBuffer> havingConditions;
	private final List<ComparableStringBuffer> orderByCols;

	/**
	 * When a flag is true, the next token opens a new entry. Adding a token sets it to false, so
	 * later tokens extend that entry until an operator, WHERE or ON sets it back to true.
	 */
	private boolean expectsNewWhereCondition;
	private boolean expectsNewHavingCondition;
	private boolean expectsNewJoin;

	/**
	 * The column that appendToCurrentColumn extends; it stays null until expectNewColumn is first
	 * called.
	 */
	private Column2 currentColumn;
	private ComparableStringBuffer lastGroupBy;
	private final List<String> joinLogicalOperator;
	private final List<String> whereLogicalOperator;
	private final List<String> havingLogicalOperator;

	private final List<SQLFactory> nestedSelectSQL;
	/**
	 * The table most recently passed to addTables, which addTableAlias pairs with the next alias.
	 */
	private String lastTableName;

	/**
	 * Clause keyword positions within the whole view SQL; a clause that is never reported keeps 0.
	 */
	private int fromIndex;
	private int whereIndex;
	private int groupByIndex;
	private int havingIndex;
	private int orderByIndex;

	private boolean hasOuterJoin;
	private boolean isFullOuterJoin;

	/**
	 * Filled only by resolve, with the pre-resolution text of each rewritten element.
	 */
	private final SelectSQLResolutionMapping mapping;

	public SelectSQLFactory() {

		tableAliases = new HashMap<String, String>();
		tables = new ArrayList<ComparableStringBuffer>();
		colset = new ArrayList<Column2>();
		groupByCols = new ArrayList<ComparableStringBuffer>();
		orderByCols = new ArrayList<ComparableStringBuffer>();

		joins = new ArrayList<ComparableStringBuffer>();
		conditions = new ArrayList<ComparableStringBuffer>();
		havingConditions = new ArrayList<ComparableStringBuffer>();

		joinLogicalOperator = new ArrayList<String>();
		whereLogicalOperator = new ArrayList<String>();
		havingLogicalOperator = new ArrayList<String>();
		expectsNewWhereCondition = true;
		expectsNewHavingCondition = true;
		expectsNewJoin = true;

		nestedSelectSQL = new ArrayList<SQLFactory>();

		mapping = new SelectSQLResolutionMapping();
	}

	@Override
	public SinglePassSQL2 getSinglePassSQL() throws IntegrityManagerException {
		
		// A SELECT with no columns is rejected here and never built into a pass.
		if (colset.size() == 0) {
		    throw new IntegrityManagerException("Select SQL has no column");
		}
		
		// startPosition and endPosition are inherited from SQLFactory, and nested statements may
		// widen the end below. For the offsets built next: with startPosition 100 and FROM at 130,
		// the FROM offset is 30, while an index never set stays 0 and comes out as -100.
		Interval location = new Interval(startPosition, endPosition);
		
		// The token indexes (such as GROUP BY) are positions in the view SQL statement.
		// Here they are made relative to the start of this SQL pass.
		SelectSQLTokenIndex tokenIndex = new SelectSQLTokenIndex(
			fromIndex - startPosition, 
			whereIndex - startPosition,
			groupByIndex - startPosition,
			havingIndex - startPosition,
			orderByIndex - startPosition);
		
		SelectSQL2 selectSQL;

		if (nestedSelectSQL.size() == 0) { // If this is not a nested SELECT SQL
            selectSQL = new SelectSQL2(location, 
            	colset, tables, intoTable, joins, conditions, groupByCols, 
            	havingConditions, orderByCols, joinLogicalOperator,
            	whereLogicalOperator, havingLogicalOperator, mapping, tokenIndex,
            	hasOuterJoin, isFullOuterJoin);
        } else { // This is a nested SQL statement
            SelectSQL2Nested sql = new SelectSQL2Nested(location, 
            	colset, tables, intoTable, joins, conditions, groupByCols, 
            	havingConditions, orderByCols, joinLogicalOperator,
            	whereLogicalOperator, havingLogicalOperator, mapping, tokenIndex,
            	hasOuterJoin, isFullOuterJoin);

            // Each nested factory is cast to SelectSQLFactory and built recursively, so every
            // nested entry must be of that type. Example: with an outer end of 120 and a nested
            // end of 150, the location end becomes 150; a nested end of 90 leaves it at 120.
            for (Iterator<SQLFactory> it = nestedSelectSQL.iterator(); it.hasNext();) {
                SelectSQLFactory nestedSQLFactory = (SelectSQLFactory)it.next();
                sql.addNestedSQL(nestedSQLFactory.getSinglePassSQL());
                
                // If there is a nested SQL in the select statement, then the position may not go to the end
                // So we need to include that in our location to flag missing nested statements
                location.setEnd(Math.max(location.getEnd(), nestedSQLFactory.endPosition));
            }
            
            selectSQL = sql;
        }

		return (selectSQL);
	}

	/**
	 * Rewrites each clause list in place, then recurses into the nested factories with the same
	 * temp table map. Each mapping entry keys the rewritten object to its original text, and
	 * SinglePassSQL2.compareStringList uses that text to find the entry in the unresolved SQL.
	 */
	@Override
    public void resolve(Map<String, Table> tempTables) {
		// We should look for everything including the column name and the where conditions that are using the "AS" alias.
		// Then, we need to replace them with the table update so that they can be compared properly.

		// Basically, this is to get around the problem where "EXP.field1" can be "lookup_blah.field1" or "WorkTeamTbls._TmpTbl_14.RES155_0",
		// but we still want all of them to be considered as "EXP.field1" when it is compared.

		for (Iterator<Column2> it = colset.iterator(); it.hasNext();) {
			Column2 col = it.next();

			// Captured before resolveTableAlias changes the column, so the mapping keeps the text
			// as it was written.
			String originalString = col.getColumnEntry();
			col.resolveTableAlias(tableAliases, tempTables);
			
			mapping.getColsetMapping().put(col, originalString);
		}

		for (Iterator<ComparableStringBuffer> it = tables.iterator(); it.hasNext();) {
			ComparableStringBuffer sb = it.next();
			
			String tableName = sb.toString();

			// Get the new table structure if it exists
			Table tempTable = tempTables.get(tableName);
			// Only tables named in tempTables are rewritten; any other table keeps its name and
			// maps to itself.
			if (tempTable != null) {
				String tableStructure = tempTable.getTableStructure();
				sb.replace(0, sb.length(), tableStructure);
			}
			mapping.getTableMapping().put(sb, tableName);
		}

		// Modify the conditions.
		for (Iterator<ComparableStringBuffer> it = conditions.iterator(); it.hasNext();) {
			ComparableStringBuffer sb = it.next();

			// The same alias substitution is applied to the WHERE/ON, GROUP BY, HAVING and ORDER
			// BY entries below, with the text before substitution recorded each time.
			String originalString = sb.toString();
			substituteStringFromMap(sb, tableAliases, tempTables);

			mapping.getWhereConditionsMapping().put(sb, originalString);
		}

		// Modify the group by
		for (Iterator<ComparableStringBuffer> it = groupByCols.iterator(); it.hasNext();) {
			ComparableStringBuffer sb = it.next();
			
			String originalString = sb.toString();
			substituteStringFromMap(sb, tableAliases, tempTables);

			mapping.getGroupByColsMapping().put(sb, originalString);
		}

		// Modify the having
		for (Iterator<ComparableStringBuffer> it = havingConditions.iterator(); it.hasNext();) {
			ComparableStringBuffer sb = it.next();
			
			String originalString = sb.toString();
			substituteStringFromMap(sb, tableAliases, tempTables);

			mapping.getHavingConditionsMapping().put(sb, originalString);
		}

		// Modify the order by
		for (Iterator<ComparableStringBuffer> it = orderByCols.iterator(); it.hasNext();) {
			ComparableStringBuffer sb = it.next();
			
			String originalString = sb.toString();
			substituteStringFromMap(sb, tableAliases, tempTables);

			mapping.getOrderByColsMapping().put(sb, originalString);
		}

		// Nested factories share this factory's temp table map but keep their own aliases and
		// mapping.
		for (Iterator<SQLFactory> it2 = nestedSelectSQL.iterator(); it2.hasNext();) {
			SelectSQLFactory nestedSQLFactory = (SelectSQLFactory)it2.next();
			nestedSQLFactory.resolve(tempTables);
		}
	}

	/**
	 * Rewrites every alias-qualified reference in sb, once for each alias in the map. For a
	 * temporary table with no recorded columns, "alias." becomes its structure plus "."; for one
	 * with columns, each "alias.column" becomes the structure, a ".", and that column's map value;
	 * for any other table, "alias." becomes the real table name. The (?<!\w) lookbehind keeps an
	 * alias from matching the tail of a longer name: with alias E and table T, "E.x = EE.y"
	 * becomes "T.x = EE.y".
	 */
	private void substituteStringFromMap(ComparableStringBuffer sb, Map<String, String> substitutionMap, Map<String, Table> tempTables) {

		for (Iterator<Map.Entry<String, String>> it = substitutionMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
	
			String alias = e.getKey();
	
			String tableName = e.getValue();
	
			if (tempTables.containsKey(tableName)) {
				// This is a temporary table name.
				Table tempTable = tempTables.get(tableName);
				String tempTableStructure = tempTable.getTableStructure();		
	
				Map<String, String> columns = tempTable.getColumns();
				if (columns.size() == 0) {

					// The plain indexOf test skips the regex replacement when the alias never
					// occurs.
					if (sb.indexOf(alias + ".") >= 0) {
						// We have to substitute
						sb.replaceAll("(?<!\\w)" + alias + "\\.", tempTableStructure + ".");
					}
	
				} else {
					for (Iterator<Map.Entry<String, String>> colIterator = columns.entrySet().iterator(); colIterator.hasNext();) {
						Map.Entry<String, String> entry = colIterator.next();
	
						String originalColumnName = entry.getKey();
						String columnType = entry.getValue();
	
						// Pattern.quote makes any dots or brackets in the column name match
						// literally.
						if (sb.indexOf(alias + "." + originalColumnName) >= 0) {
							sb.replaceAll("(?<!\\w)" + Pattern.quote(alias + "." + originalColumnName), tempTableStructure + "." + columnType);
						} else {
							// Sometimes, things have square brackets surrounding it.
							if (originalColumnName.startsWith("[") && originalColumnName.endsWith("]")) {
								// Try to get rid of the square brackets
								String cleanedColumnName = originalColumnName.substring(1, originalColumnName.length() - 1);
	
								// Example: if a column is recorded as "[Amt]" and sb has no
								// bracketed use of it, sb is searched for "alias.Amt" instead.
								if (sb.indexOf(alias + "." + cleanedColumnName) >= 0) {
									sb.replaceAll("(?<!\\w)" + alias + "\\." + cleanedColumnName, tempTableStructure + "." + columnType);
								}
							}
						}
					}
				}
	
			} else {
				// Normal table name.
				if (sb.indexOf(alias + ".") >= 0) {
					// We have to substitute
					sb.replaceAll("(?<!\\w)" + alias + "\\.", tableName + ".");
				}
			}
		}
	}

    @Override
    public Table getTempTable() {
		// Only a SELECT ... INTO produces a temporary table.
		if (intoTable == null) {
			return (null);
		}
		
        Table tempTable = new Table();
        tempTable.setName(intoTable);

        Map<String, String> columnAliases = getColumnAliases();

        // Creates one column per distinct alias, each typed "UNKNOWN", so duplicate aliases
        // collapse into a single column.
        for (Iterator<String> it = columnAliases.keySet().iterator(); it.hasNext();) {
            String columnAlias = it.next();
            tempTable.addColumn(columnAlias, "UNKNOWN");
        }
        return tempTable;
    }
    
    void setHasOuterJoin(boolean value) {
        this.hasOuterJoin = value;
    }
    
    void setIsFullOuterJoin(boolean value) {
        this.isFullOuterJoin = value;
    }

    /**
     * Maps each column's alias to its column entry text; when two columns share an alias, the
     * later one wins because HashMap.put overwrites the earlier value.
     */
    Map<String, String> getColumnAliases() {
        Map<String, String> columnAliases = new HashMap<String, String>();

        for (Iterator<Column2> it = colset.iterator(); it.hasNext();) {
            Column2 col = it.next();
            columnAliases.put(col.getAlias(), col.getColumnEntry());
        }
        return columnAliases;
    }
    
    /**
     * Starts a fresh column and makes it current; this must be called before
     * appendToCurrentColumn, which builds that column piece by piece.
     */
    void expectNewColumn() {
    	currentColumn = new Column2();
    	colset.add(currentColumn);
    }
    public void appendToCurrentColumn(String nextPiece) {
    	currentColumn.append(nextPiece);
    }

    public void setIntoTable(String tableName) {
    	this.intoTable = tableName;
    }

    public void addTables(String tableName) {
    	tables.add(new ComparableStringBuffer(tableName));
    	lastTableName = tableName;
    }

    /**
     * Pairs the alias with the table last given to addTables, so it must follow that call; before
     * any table has been added, the alias maps to null.
     */
    public void addTableAlias(String tableAlias) {
    	tableAliases.put(tableAlias, lastTableName);
    }

    /**
     * Example: tokens "a.x", "=", "b.y" with no operator between them form one entry "a.x=b.y",
     * since the pieces are appended with no separator. A call to processWhereOperator("AND") then
     * makes the next token start a second entry.
     */
    public void addConditions(String condition) {
    	if (expectsNewWhereCondition) {
    		conditions.add(new ConditionStringBuffer(condition));
    	} else {
    		ComparableStringBuffer sb = conditions.get(conditions.size() - 1);
    		sb.append(condition);
    	}

    	expectsNewWhereCondition = false;
    }

    /**
     * Must precede appendGroupBy, which extends the entry created here.
     */
    void expectNewGroupBy() {
    	lastGroupBy = new ComparableStringBuffer();
    	groupByCols.add(lastGroupBy);
    }

    void appendGroupBy(String column) {
    	lastGroupBy.append(column);
    }

    public void addHavingConditions(String condition) {
    	if (expectsNewHavingCondition) {
    		havingConditions.add(new ConditionStringBuffer(condition));
    	} else {
    		ComparableStringBuffer sb = havingConditions.get(havingConditions.size() - 1);
    		sb.append(condition);
    	}
    	expectsNewHavingCondition = false;
    }

    public void addOrderByCols(String column) {
    	orderByCols.add(new ComparableStringBuffer(column));
    }

    /**
     * Appends the sort direction, such as " DESC", to the most recent ORDER BY column. At least
     * one addOrderByCols call must come first, because get(-1) on an empty list throws.
     */
    public void addOrderByType(String type) {
    	ComparableStringBuffer orderByColumn = orderByCols.get(orderByCols.size() - 1);
    	orderByColumn.append(" " + type);
    }

    /*
     * Join and Where clauses. One list holds the expressions, while the other holds the operator (AND / OR)
     */
    void processOn(String operator) {
    	// ON conditions go into the same conditions list as WHERE conditions; only the ON operator
    	// is kept separately, in joinLogicalOperator.
    	expectsNewWhereCondition = true;
    	joinLogicalOperator.add(operator);
    }

    /**
     * Marks the start of WHERE, so the first WHERE token opens a new entry instead of extending
     * the last ON condition.
     */
    public void processWhere() {
       	expectsNewWhereCondition = true;
    }

    public void processWhereOperator(String operator) {
         whereLogicalOperator.add(operator);
       	expectsNewWhereCondition = true;
    }

    /**
     * Only an operator resets the HAVING flag; there is no HAVING start marker, and the flag's
     * initial true value covers the first condition.
     */
    public void processHavingOperator(String operator) {
         havingLogicalOperator.add(operator);
       	expectsNewHavingCondition = true;
    }

    void addNestedSQL(SQLFactory nestedSQL) throws IntegrityManagerException {
    	// Only a direct self-reference is checked; adding the factory to itself would make
    	// getSinglePassSQL and resolve call themselves without end.
    	if (nestedSQL == this) {
    		throw new IntegrityManagerException("Circular nested statement.");
    	}
    	nestedSelectSQL.add(nestedSQL);
    }

    /**
     * These positions are absolute within the view SQL; getSinglePassSQL subtracts startPosition
     * from them.
     */
    public void setFromIndex(int fromIndex) {
    	this.fromIndex = fromIndex;
    }

    public void setWhereIndex(int whereIndex) {
    	this.whereIndex = whereIndex;
    }

    public void setGroupByIndex(int groupByIndex) {
    	this.groupByIndex = groupByIndex;
    }

    public void setHavingIndex(int havingIndex) {
    	this.havingIndex = havingIndex;
    }

    public void setOrderByIndex(int orderByIndex) {
    	this.orderByIndex = orderByIndex;
    }
    
    public void expectNewJoin() {
    	expectsNewJoin = true;
    	
    }

    /**
     * Join keywords are grouped the same way as conditions: consecutive keywords extend one entry
     * until expectNewJoin is called.
     */
    public void addJoinKeyword(String keyword) {
    	if (expectsNewJoin) {
    		joins.add(new ConditionStringBuffer(keyword));
    	} else {
    		ComparableStringBuffer sb = joins.get(joins.size() - 1);
    		sb.append(keyword);
    	}
    	
    	expectsNewJoin = false;
    	
    }
}
