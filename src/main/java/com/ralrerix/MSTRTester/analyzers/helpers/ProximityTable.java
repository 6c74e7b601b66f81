/*
 * Collects candidate statement pairs and builds a greedy one-to-one matching. Pairs are taken from
 * highest to lowest proximity, and each statement is used at most once. Anything left unmatched is
 * paired with null.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProximityTable
{
	private List<SQLPair> entries;

	public ProximityTable()
	{
		entries = new ArrayList<SQLPair>();
	}

	public void addEntry(SQLPair e)
	{
		entries.add(e);
	}

	public List<SQLPair> getBestPairing(List<SinglePassSQL2> unpairedList1, List<SinglePassSQL2> unpairedList2)
	{
		// compareTo is ascending, so reversing gives highest proximity first; Collections.sort is
		// stable, so tied pairs keep their insertion order.
		Collections.sort(entries, Collections.reverseOrder());

		List<SQLPair> finalPairing = new ArrayList<SQLPair>();

		// Copies keep the caller's lists unchanged; contains and remove rely on SinglePassSQL2
		// equality.
		List<SinglePassSQL2> unpairedList1Copy = new ArrayList<SinglePassSQL2>(unpairedList1);
		List<SinglePassSQL2> unpairedList2Copy = new ArrayList<SinglePassSQL2>(unpairedList2);

		Iterator<SQLPair> it = entries.iterator();
		while(it.hasNext())
		{
			SQLPair pair = it.next();
			SinglePassSQL2 sql1 = pair.getSql1();
			SinglePassSQL2 sql2 = pair.getSql2();
			if(unpairedList1Copy.contains(sql1) && unpairedList2Copy.contains(sql2))
			{
				finalPairing.add(pair);
				unpairedList1Copy.remove(sql1);
				unpairedList2Copy.remove(sql2);
			}
		}

		// Leftovers follow the matched pairs, first list 1's as (sql, null), then list 2's as
		// (null, sql).
		for(SinglePassSQL2 sql1 : unpairedList1Copy)
		{
			SQLPair pair = new SQLPair(sql1, null);
			finalPairing.add(pair);
		}

		for(SinglePassSQL2 sql2 : unpairedList2Copy)
		{
			SQLPair pair = new SQLPair(null, sql2);
			finalPairing.add(pair);
		}

		return finalPairing;
	}
}
