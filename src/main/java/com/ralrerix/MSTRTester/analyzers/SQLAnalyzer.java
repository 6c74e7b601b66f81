/*
 * Decides whether two SQL texts are equivalent and fills caller-supplied lists with the differing
 * character intervals of each side. Strings or whole files are normalized through SQLNormalizer.
 * equivalent() then folds case if asked and picks a strategy by parsing mode: 0 compares
 * MultiPassSQL objects and falls back to a plain text diff on any exception; 1 parses both sides
 * into passes and pairs the unmatched ones through ProximityTable; 2 tries 1 and falls back to 0.
 * On a mismatch every reported interval is shifted using the index changes the normalizer
 * recorded.
 */
package com.ralrerix.MSTRTester.analyzers;

import com.ralrerix.MSTRTester.IntOffset;
import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.analyzers.helpers.MultiPassSQL;
import com.ralrerix.MSTRTester.analyzers.helpers.MultiPassSQL2;
import com.ralrerix.MSTRTester.analyzers.helpers.NonSQL2;
import com.ralrerix.MSTRTester.analyzers.helpers.NormalizedSQLInfo;
import com.ralrerix.MSTRTester.analyzers.helpers.ProximityTable;
import com.ralrerix.MSTRTester.analyzers.helpers.SQLNormalizer;
import com.ralrerix.MSTRTester.analyzers.helpers.SQLPair;
import com.ralrerix.MSTRTester.analyzers.helpers.SQLParser;
import com.ralrerix.MSTRTester.analyzers.helpers.SinglePassSQL2;
import com.ralrerix.MSTRTester.analyzers.settings.SQLComparisonSettings;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.IntegrityManagerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SQLAnalyzer {
	private SQLAnalyzer () {}
	
	/**
	 * 
	 * @param lhsSQL : SQL1
	 * @param rhsSQL : SQL2
	 * @param lhsDiffList : [out]The segment list that contains different part between SQL1 and SQL2
	 * @param rhsDiffList : [out]The segment list that contains different part between SQL1 and SQL2
	 * @param settings : SQL Comparison settings
	 * @return true if SQL1 and SQL2 are equivalent ;otherwise false
	 * @throws IntegrityManagerException
	 */
	public static boolean isEquivalent(String lhsSQL, String rhsSQL,
			List<Interval> lhsDiffList, List<Interval> rhsDiffList,
			SQLComparisonSettings settings ) throws IntegrityManagerException {
			 //Normalize the LHS and RHS SQL
			 NormalizedSQLInfo lhsSQLN = SQLNormalizer.normalize(lhsSQL, settings, true);
			 // The left side is normalized with the flag true and the right with false; each
			 // result also carries the index-change lists that equivalent() uses to move diff
			 // positions.
			 NormalizedSQLInfo rhsSQLN = SQLNormalizer.normalize(rhsSQL, settings, false);
			 return isEquivalentNormal(lhsSQLN,rhsSQLN,lhsDiffList,rhsDiffList,settings);
	}
	
	/**
	 * 
	 * @param lhsSQLN : Normalized SQL 1
	 * @param rhsSQLN : Normalized SQL 2
	 * @param lhsDiffList : [out]The segment list that contains different part between SQL1 and SQL2
	 * @param rhsDiffList : [out]The segment list that contains different part between SQL1 and SQL2
	 * @param settings : SQL Comparison settings
	 * @return true if SQL1 and SQL2 are equivalent ;otherwise false
	 * @throws IntegrityManagerException
	 */
	public static boolean isEquivalentNormal(NormalizedSQLInfo lhsSQLN, NormalizedSQLInfo rhsSQLN,
			List<Interval> lhsDiffList, List<Interval> rhsDiffList,
			SQLComparisonSettings settings ) throws IntegrityManagerException {
			 // Entry point for input that is already normalized; it goes straight to the
			 // comparison.
			 return equivalent(lhsSQLN,rhsSQLN,lhsDiffList,rhsDiffList,settings);
	}
	
	/**
	 * 
	 * @param lhsFile : SQL file 1
	 * @param rhsFile : SQL file 2
	 * @param lhsDiffList : [out]The segment list that contains different part between SQL1 and SQL2
	 * @param rhsDiffList : [out]The segment list that contains different part between SQL1 and SQL2
	 * @param settings : SQL Comparison settings
	 * @return true if SQL1 and SQL2 are equivalent ;otherwise false
	 * @throws IOException
	 * @throws IntegrityManagerException
	 */
	public static boolean isEquivalent(File lhsFile, File rhsFile,
			List<Interval> lhsDiffList, List<Interval> rhsDiffList,
			SQLComparisonSettings settings ) throws IOException,IntegrityManagerException {
			 // Both files are read whole into strings first, so a read failure surfaces as
			 // IOException before any comparison or change to the diff lists.
			 return isEquivalent ( FileUtils.fileToString(lhsFile)
					 ,FileUtils.fileToString(rhsFile)
					 ,lhsDiffList
					 ,rhsDiffList
					 ,settings);
	}
	
	/**
	 * Runs the chosen comparison on the normalized strings, then, only when they differ, rewrites
	 * each Interval in both lists in place. Any parsing mode other than 0, 1 or 2 throws before
	 * the lists are touched.
	 */
	private static boolean equivalent(NormalizedSQLInfo lhsSQLNormal, NormalizedSQLInfo rhsSQLNormal,
			List<Interval> lhsDiffList, List<Interval> rhsDiffList,
			SQLComparisonSettings settings) throws IntegrityManagerException {
		
		 String lhsSQLN = lhsSQLNormal.getNormalizedSQL();
		 String rhsSQLN = rhsSQLNormal.getNormalizedSQL();
		 // Upper-casing both sides here lets every strategy below compare case-folded text without
		 // handling case itself.
		 if(!settings.isCaseSensitive()) {
			 lhsSQLN = lhsSQLN.toUpperCase();
			 rhsSQLN = rhsSQLN.toUpperCase();
		 }
		boolean isEquiv= false;
		 int parsingMode = settings.getParsingMode();
		 switch(parsingMode) {
		     case (0): isEquiv = compareSQLSimple(lhsSQLN,rhsSQLN,lhsDiffList,rhsDiffList);break;
		     case (1): isEquiv = compareSQLGrammatical(lhsSQLN,rhsSQLN,lhsDiffList,rhsDiffList);break;
		     case (2): isEquiv = compareSQLCombined(lhsSQLN,rhsSQLN,lhsDiffList,rhsDiffList);break;
		     default: throw new IntegrityManagerException( "Unknown sql parsing mode:" +parsingMode);
		 }
		 List<IntOffset> lhsTableIndexChangeList = lhsSQLNormal.getTableIndexChange();
		 List<IntOffset> rhsTableIndexChangeList = rhsSQLNormal.getTableIndexChange();
		 List<IntOffset> lhsReplacementIndexChangeList = lhsSQLNormal.getReplacementIndexChange();
		 List<IntOffset> rhsReplacementIndexChangeList = rhsSQLNormal.getReplacementIndexChange();
		 if(!isEquiv){
			 Interval interval;
			 Iterator<Interval> i = lhsDiffList.iterator();
			 while(i.hasNext()){
				 interval = i.next();
				 // Table changes are applied before replacement changes, and the second adjustment
				 // sees the index already moved by the first; start and end are moved
				 // independently.
				 interval.setStart(updateIndex(interval.getStart(),lhsTableIndexChangeList));
				 interval.setStart(updateIndex(interval.getStart(),lhsReplacementIndexChangeList));
				 interval.setEnd(updateIndex(interval.getEnd(),lhsTableIndexChangeList));
				 interval.setEnd(updateIndex(interval.getEnd(),lhsReplacementIndexChangeList));
			 }
			 i = rhsDiffList.iterator();
			 while(i.hasNext()){
				 interval = i.next();
				 interval.setStart(updateIndex(interval.getStart(),rhsTableIndexChangeList));
				 interval.setStart(updateIndex(interval.getStart(),rhsReplacementIndexChangeList));
				 interval.setEnd(updateIndex(interval.getEnd(),rhsTableIndexChangeList));
				 interval.setEnd(updateIndex(interval.getEnd(),rhsReplacementIndexChangeList));
			 }
		 }
		 return isEquiv;	 	
	}

	/**
	 * Any exception from building or comparing the MultiPassSQL objects falls back to a text diff,
	 * which clears the lists again and so drops partial results.
	 */
	private static boolean compareSQLSimple(String lhsSQLN, String rhsSQLN,
			List<Interval> lhsDiffList, List<Interval> rhsDiffList) {
		try {
			lhsDiffList.clear();
			rhsDiffList.clear();
			MultiPassSQL lhsMPSQL= new MultiPassSQL(lhsSQLN);
			MultiPassSQL rhsMPSQL = new MultiPassSQL(rhsSQLN);
			return lhsMPSQL.compareTo(rhsMPSQL, lhsDiffList, rhsDiffList);
		} catch (Exception e) {
			return compareSQLText(lhsSQLN,rhsSQLN,lhsDiffList,rhsDiffList);
		}
	}

	/**
	 * Parser exceptions propagate to the caller. Passes left unmatched by MultiPassSQL2.compare
	 * are paired, and each pair's differences become intervals per side. The SQL counts as
	 * equivalent only when both lists end empty.
	 */
	private static boolean compareSQLGrammatical(String lhsSQLN, String rhsSQLN,
			List<Interval> lhsDiffList, List<Interval> rhsDiffList) throws IntegrityManagerException{
		lhsDiffList.clear();
		rhsDiffList.clear();
		SQLParser parser = new SQLParser();
		MultiPassSQL2 lhsMPSQL = parser.parse(lhsSQLN);
		MultiPassSQL2 rhsMPSQL = parser.parse(rhsSQLN);
		
		List<SinglePassSQL2> lhsUnmatchedPasses = new ArrayList<SinglePassSQL2>();
		List<SinglePassSQL2> rhsUnmatchedPasses = new ArrayList<SinglePassSQL2>();
		MultiPassSQL2.compare(lhsMPSQL, rhsMPSQL, lhsUnmatchedPasses, rhsUnmatchedPasses);
		List<SQLPair>  unmatchedPairs = findSQLPassPairing(lhsUnmatchedPasses,rhsUnmatchedPasses);
		// Index 0 reports positions of the left pass of each pair; index 1 swaps the roles for the
		// right side.
		getDifferenceInterval(lhsSQLN,unmatchedPairs,lhsDiffList,0);
		getDifferenceInterval(rhsSQLN,unmatchedPairs,rhsDiffList,1);
		return lhsDiffList.size()+rhsDiffList.size()==0;
	}
	
	/**
	 * Falls back on any exception, including runtime ones from parsing; compareSQLSimple clears
	 * the lists, so leftovers from the failed attempt are discarded, and it may itself fall back
	 * to compareSQLText.
	 */
	private static boolean compareSQLCombined(String lhsSQLN, String rhsSQLN,
			List<Interval> lhsDiffList, List<Interval> rhsDiffList){
		try{
			return compareSQLGrammatical(lhsSQLN,rhsSQLN,lhsDiffList,rhsDiffList);
		}catch(Exception e){
			return compareSQLSimple(lhsSQLN,rhsSQLN,lhsDiffList,rhsDiffList);
		}
	}
	
	
	/**
	 * Treats each whole string as one NonSQL2 spanning 0 to its length; detailed differences are
	 * computed in both directions only when the plain compare fails.
	 */
	private static boolean compareSQLText(String lhsSQLN, String rhsSQLN,
			List<Interval> lhsDiffList, List<Interval> rhsDiffList){
		 lhsDiffList.clear();
		 rhsDiffList.clear();
		 NonSQL2 lLHS = new NonSQL2(new Interval(0,lhsSQLN.length()),lhsSQLN);
		 NonSQL2 lRHS = new NonSQL2(new Interval(0,rhsSQLN.length()),rhsSQLN);
		 boolean isEquiv = lLHS.compare(lRHS);
		 if(!isEquiv){
			 lhsDiffList.addAll(lLHS.findDetailedDifference(lhsSQLN,lRHS));
			 rhsDiffList.addAll(lRHS.findDetailedDifference(rhsSQLN,lLHS));
		 }
		
		return lhsDiffList.size() + rhsDiffList.size() == 0;
	}
	
	/**
	 * A pair whose own-side pass is null adds nothing. A pass with a counterpart adds its detailed
	 * differences, computed on its own substring of the normalized SQL. A pass without one is
	 * reported as a single interval over its whole span. The list is sorted at the end.
	 */
	private static void getDifferenceInterval(String normalizedSQL,List<SQLPair> unmatchedPairs,List<Interval> diffList,int pairIndex){
		SQLPair pair;
		SinglePassSQL2 sql1;
		SinglePassSQL2 sql2;
		Iterator<SQLPair>  it = unmatchedPairs.iterator();
		while(it.hasNext()){
			pair = it.next();
			sql1 = (pairIndex==0) ?pair.getSql1():pair.getSql2();
			sql2 = (pairIndex==0) ? pair.getSql2() : pair.getSql1();
			if(sql1==null)
				continue;
			if(sql2 !=null){
				diffList.addAll(sql1.findDetailedDifference(normalizedSQL.substring(sql1.getStartPosition(),sql1.getEndPosition()),sql2));
			}else{
				diffList.add(new Interval(sql1.getStartPosition(),sql1.getEndPosition()));
			}
		}
		Collections.sort(diffList);
	}
	

	/**
	 * Subtracts the offset of every change unless both getInt() and getOffsetTo() exceed the
	 * index. Each test uses the original index, so list order does not matter. Example: index 50
	 * with a change at 10 to 14 of offset 4 gives 46, and a change at 60 to 70 is ignored.
	 */
	private static int updateIndex(int index, List<IntOffset> indexChangeList) {
		 int newIndex = index;
		 Iterator<IntOffset> it = indexChangeList.iterator();
		 IntOffset offset;
		 while(it.hasNext()) {
			 offset = it.next();
			 if(!(offset.getInt()>index&&offset.getOffsetTo()>index))
				 newIndex -=offset.getOffset();
		 }
		 return newIndex;
	}

	private static List<SQLPair> findSQLPassPairing(List<SinglePassSQL2> sqlList1, List<SinglePassSQL2> sqlList2) {
		 /* Find the one-to-one mapping for SQL pairs of two MultiPassSQL */
		 ProximityTable table = new ProximityTable();
		 // Every left pass is paired with every right pass, so the table gets n times m
		 // candidates; an empty list on either side leaves it empty.
		 ListIterator<SinglePassSQL2> it1 =sqlList1.listIterator();
		 while(it1.hasNext()){
			 SinglePassSQL2 sql1 = it1.next();
			 ListIterator<SinglePassSQL2> it2=sqlList2.listIterator();
			 while(it2.hasNext()){
				 SinglePassSQL2 sql2=it2.next();
				 SQLPair pair = new SQLPair(sql1,sql2);
				 table.addEntry(pair);
			 }
		 }
		 return table.getBestPairing(sqlList1, sqlList2);
	}


}
