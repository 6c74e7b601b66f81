/*
 * Splits one SELECT statement into its column list, INTO target, FROM text, WHERE, GROUP BY and
 * HAVING sections, then derives a table-alias map, a list of join conditions and a column set from
 * them. Keyword positions are found in an upper-cased copy, but section text is cut from the
 * statement as given. compareTo checks these sections against another SelectSQL one at a time. At
 * the first mismatch it records, for each statement, an interval from the offset of the difference
 * to the statement's end position.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.IntegerPair;
import com.ralrerix.MSTRTester.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectSQL extends SinglePassSQL {

	private String columns;
	private String intoTable;
	private String fromTables;
	private String whereCondition;
	private String groupBy;
	private String having;

	private int intoIndex;
	private int fromIndex;
	private int whereIndex;
	private int groupByIndex;
	private int havingIndex;

	private Map<String,String> tableAlias;
	private ColumnSet colset;
	private List<String> mJoinConditions;

	/**
	 * Order matters: parseSections sets fromTables and columns, which parseTableAlias and the
	 * ColumnSet then read.
	 */
	public SelectSQL(String sql) {
		mSql = sql;
		tableAlias = new HashMap<String,String>();
		parseSections(sql);
		parseTableAlias();
		colset = new ColumnSet(columns,tableAlias);
	}


	private void parseTableAlias(){
		StringTokenizer st = new StringTokenizer(fromTables, " \t\n\r\f,=()[]");
		while(st.hasMoreTokens()) {
			String token=st.nextToken();
			if(token.equalsIgnoreCase("join")|| token.equalsIgnoreCase("cross")|| 
					token.equalsIgnoreCase("full")||token.equalsIgnoreCase("outer")||
					token.equalsIgnoreCase("inner"))
				continue;
			// Skips the whole ON condition, up to and including the next JOIN token, so its column
			// names are not read as table names.
			if(token.equalsIgnoreCase("on")){
				while(st.hasMoreTokens()){
					token=st.nextToken();
					if(token.equalsIgnoreCase("join")) break;
				}
			}
			else
				if(st.hasMoreTokens()){
					String alias=st.nextToken();
					tableAlias.put(alias, token);
				}
		}

		mJoinConditions = new ArrayList<String>();
		// Join conditions are gathered from the upper-cased FROM text, so they compare
		// case-insensitively. Only "ON" as a whole word splits the text.
		String[] b = fromTables.toUpperCase().split("\\bON\\b");
		for(String s : b)
		{
			// Matches from a whitespace character through '=' to the next token, e.g. " A.X = B.X"
			// in the piece after an ON.
			Pattern lPattern = Pattern.compile("\\s.+=\\s*\\S+");
			Matcher m = lPattern.matcher(s);
			while(m.find())
			{
				mJoinConditions.add(s.substring(m.start(),m.end()));
			}
		}
	}



	/**
	 * The offsets 7, 5, 6, 9 and 7 skip "SELECT", "INTO", "WHERE", "GROUP BY" and "HAVING" plus
	 * one following character. HAVING is looked for only after GROUP BY, so a statement without
	 * GROUP BY gets an empty HAVING.
	 */
	private void parseSections(String sql) {
		String SQL = sql.toUpperCase();

		intoIndex = findKeyword(SQL, "INTO");
		fromIndex = findKeyword(SQL, "FROM");
		// WHERE is searched only after FROM, and GROUP BY after whichever of the two comes later,
		// so a keyword inside the column list is not picked up.
		whereIndex = findKeyword(SQL, "WHERE", fromIndex);
		groupByIndex = findKeyword(SQL, "GROUP BY", Math.max(fromIndex, whereIndex));
		if(groupByIndex>-1)
			havingIndex=findKeyword(SQL, "HAVING",groupByIndex);
		else havingIndex=-1;

		if (intoIndex >= 0) {
			if (fromIndex > intoIndex) {
				columns = sql.substring(7, intoIndex);
				intoTable = sql.substring(intoIndex+5, fromIndex);
			} else {
				columns = sql.substring(7, fromIndex);
				intoTable = sql.substring(intoIndex+5);
			}
		} else {
			columns = sql.substring(7, fromIndex);
			intoTable = "";
		}

		if (whereIndex >= 0) {
			fromTables = sql.substring(fromIndex+5, whereIndex);

			if (groupByIndex >= 0) {
				whereCondition = sql.substring(whereIndex+6, groupByIndex);
				if(havingIndex>=0){
					groupBy = sql.substring(groupByIndex+9, havingIndex);
					// An INTO placed after the last section ends that section. With no INTO,
					// intoIndex is -1, so the section runs to the end of the statement.
					having=havingIndex > intoIndex ? sql.substring(havingIndex+7)
							: sql.substring(havingIndex+7, intoIndex);
				}else{
					groupBy = groupByIndex > intoIndex ? sql.substring(groupByIndex+9)
							: sql.substring(groupByIndex+9, intoIndex);
					having="";
				}

			} else {
				whereCondition = whereIndex > intoIndex ? sql.substring(whereIndex+6)
						: sql.substring(whereIndex+6, intoIndex);
				groupBy = "";
				having="";
			}

		} else {
			whereCondition = "";

			if (groupByIndex >= 0) {
				fromTables = sql.substring(fromIndex+4, groupByIndex);

				if(havingIndex>=0){
					groupBy = sql.substring(groupByIndex+9, havingIndex);
					having=havingIndex > intoIndex ? sql.substring(havingIndex+7)
							: sql.substring(havingIndex+7, intoIndex);
				}else{
					groupBy = groupByIndex > intoIndex ? sql.substring(groupByIndex+9)
							: sql.substring(groupByIndex+9, intoIndex);

					having="";
				}

			} else {
				fromTables = fromIndex > intoIndex ? sql.substring(fromIndex+4)
						: sql.substring(fromIndex+4, intoIndex);
				groupBy = "";
				having="";
			}
		}
	}

	public ColumnSet getColumnSet() {
		return colset;
	}

	public int getColumnSetLength() {
		return columns.length();
	}

	private int findKeyword(String iSql, String iKeyword) {
		return findKeyword(iSql, iKeyword, 0);
	}

	/**
	 * Returns -1 when the keyword is absent. A hit inside a longer word, such as FROM in FROMDATE,
	 * restarts the search just after it. A hit at index 0 is returned without the word check, and
	 * a negative start (as when FROM is missing) searches from the beginning.
	 */
	private int findKeyword(String iSql, String iKeyword, int iStartingPosition) {
		int i = iSql.indexOf(iKeyword, iStartingPosition);
		if (i > 0) {
			//match must be a whole word; if not, continue search forward
			if( !StringUtils.isWordSeparator(iSql, i-1) ||
					!StringUtils.isWordSeparator(iSql, i+iKeyword.length()) ) {
				return findKeyword(iSql, iKeyword, i+iKeyword.length());
			}
		}
		return i;
	}


	/**
	 * Only another SelectSQL can be equivalent; any other kind of statement is reported as
	 * different. The pair offsets are relative to each statement's position.
	 */
	@Override
	public boolean compareTo(SinglePassSQL rhs,List<Interval> lhsDiff,
			List<Interval> rhsDiff) {
		boolean isEquiv = false;
		IntegerPair pair =new IntegerPair();
		if (rhs instanceof SelectSQL) {
			isEquiv = compareUsingSectionComparison((SelectSQL) rhs,pair);
		}

		if (!isEquiv) {
			lhsDiff.add(new Interval(getPosition()+pair.getFirst(), getEndPosition()));
			rhsDiff.add(new Interval(rhs.getPosition()+pair.getSecond(), rhs.getEndPosition()));
		}
		return isEquiv;
	}

	/**
	 * Sections are checked in order and checking stops at the first mismatch, so pair holds the
	 * offsets of that section only.
	 */
	private boolean compareUsingSectionComparison(SelectSQL rhs, IntegerPair pair) {
		boolean isEquiv = compareColumn(rhs,pair);
		if (isEquiv) {
			isEquiv = compareInto(rhs,pair);
		}
		if (isEquiv) {
			isEquiv = compareFrom(rhs,pair);
		}
		if(isEquiv) {
			isEquiv=compareJoins(rhs,pair);
		}
		if (isEquiv) {
			isEquiv = compareWhere(rhs,pair);
		}
		if (isEquiv) {
			isEquiv = compareGroupBy(rhs,pair);
		}
		if (isEquiv) {
			isEquiv = compareHaving(rhs,pair);
		}
		return isEquiv;
	}


	/**
	 * Checks both directions, so a column present on only one side is caught. A side's offset is
	 * the first occurrence of its differing column text, or the start of INTO or FROM when it has
	 * none, which marks the end of its column list.
	 */
	private boolean compareColumn(SelectSQL rhs,IntegerPair pair) {
		boolean isEquiv = true;
		String element1=colset.findFirstUncommonElement(rhs.colset);
		String element2=rhs.colset.findFirstUncommonElement(colset);
		int i,j;
		if(element1!=null){
			isEquiv=false;
			i=mSql.indexOf(element1);
		}else i=(intoIndex>0)?intoIndex:fromIndex;
		if(element2!=null){
			isEquiv=false;
			j=rhs.mSql.indexOf(element2);
		}else
			j=(rhs.intoIndex>0)?rhs.intoIndex:rhs.fromIndex;
		if(!isEquiv){
			pair.setFirst(i);
			pair.setSecond(j);
		}
		return isEquiv;
	}
	/**
	 * Compares only table names (the alias map's values), so alias spelling and table order do not
	 * matter; e.g. "T1 a, T2 b" matches "T2 x, T1 y". When a side has no missing table, its offset
	 * is the end of its FROM text.
	 */
	private boolean compareFrom(SelectSQL rhs,IntegerPair pair) {
		boolean isEquiv = true;
		Map<String,String> lhsTableAlias=tableAlias;
		Map<String,String> rhsTableAlias=rhs.tableAlias;
		int i=-1;
		Iterator<String> it;
		Collection<String> lhsValues=lhsTableAlias.values();
		for(it=lhsValues.iterator();it.hasNext();){
			String tableName=it.next();
			if(!rhsTableAlias.containsValue(tableName)){
				isEquiv=false;
				i=mSql.indexOf(tableName, fromIndex);
				break;
			}

		}
		i=i>-1?i:fromIndex+fromTables.length()+4; //+4 is for the FROM keyword

		int j=-1;
		Collection<String> rhsValues=rhsTableAlias.values();
		for(it=rhsValues.iterator();it.hasNext();){
			String tableName=it.next();
			if(!lhsTableAlias.containsValue(tableName)){
				isEquiv=false;
				j=rhs.mSql.indexOf(tableName, rhs.fromIndex);
				break;
			}

		}
		j=j>-1?j:rhs.fromIndex+rhs.fromTables.length()+4; //+4 is for the FROM keyword
		if(!isEquiv){
			pair.setFirst(i);
			pair.setSecond(j);
		}
		return isEquiv;
	}

	/**
	 * Conditions are stored upper-cased, so they are located in an upper-cased copy of the
	 * statement. Matching is by list membership, so order and repeats are ignored.
	 */
	private boolean compareJoins(SelectSQL rhs,IntegerPair pair){
		boolean isEquiv=true;
		List<String> lhsJoinConditions=mJoinConditions;
		List<String> rhsJoinConditions=rhs.mJoinConditions;
		int i=-1;
		for(String condition:lhsJoinConditions)
			if(!rhsJoinConditions.contains(condition)){
				isEquiv=false;
				i=mSql.toUpperCase().indexOf(condition,fromIndex);
				break;
			}
		i=i>-1?i:fromIndex+fromTables.length()+4; //+4 is for the FROM keyword

		int j=-1;
		for(String condition:rhsJoinConditions)
			if(!lhsJoinConditions.contains(condition)){
				isEquiv=false;
				j=rhs.mSql.toUpperCase().indexOf(condition,rhs.fromIndex);
				break;
			}
		j=j>-1?j:rhs.fromIndex+rhs.fromTables.length()+4; //+4 is for the FROM keyword
		if(!isEquiv){
			pair.setFirst(i);
			pair.setSecond(j);
		}
		return isEquiv;

	}

	/**
	 * Exact, case-sensitive comparison; two statements without INTO both hold "" and therefore
	 * match.
	 */
	private boolean compareInto(SelectSQL rhs, IntegerPair pair) {
		String lhsInto = intoTable;
		String rhsInto = rhs.intoTable;
		boolean isEquiv = lhsInto.equals(rhsInto);
		if(!isEquiv){
			pair.setFirst(intoIndex);
			pair.setSecond(rhs.intoIndex);
		}
		return isEquiv;
	}

	private boolean compareWhere(SelectSQL rhs,IntegerPair pair) {
		return compareUsingCharComparison(whereCondition,rhs.whereCondition,pair,
				whereIndex+6);//move the pointer to the end of keyword 'WHERE'
	}

	private boolean compareGroupBy(SelectSQL rhs,IntegerPair pair) {
		return compareUsingCharComparison(groupBy,rhs.groupBy,pair,
				groupByIndex+9);//move the pointer to the end of keyword 'GROUP BY'
	}

	private boolean compareHaving(SelectSQL rhs,IntegerPair pair) {
		return compareUsingCharComparison(having,rhs.having,pair,
				havingIndex+7);//move the pointer to the end of keyword 'HAVING'
	}
}
