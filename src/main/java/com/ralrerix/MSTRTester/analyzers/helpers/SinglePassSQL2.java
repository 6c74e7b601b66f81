package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single SQL pass located in the view by an interval. foundMatch lets list-pairing code mark
 * passes already paired.
 */
public abstract class SinglePassSQL2 {
    
    protected Interval location;

    private boolean foundMatch = false;

    /**
     * Gets the starting location of the SQL statement
     * @return the starting location of the SQL statement
     */
    public int getStartPosition() {
        return location.getStart();
    }

    /**
     * Gets the ending location of the SQL statement
     * @return the ending location of the SQL statement
     */
    public int getEndPosition() {
        return location.getEnd();
    }

    /**
     * Checks whether this SQL has been matched with another SQL statement
     * @return the the value of foundMatch
     */
    public boolean hasBeenMatched() {
        return foundMatch;
    }

    /**
     * Sets a particular SQL to be matched
     * @param match
     */
    public void setMatched(boolean match) {
        this.foundMatch = match;
    }
    
    /**
     * Implementing classes should override this method. It's used to
     * compare whether two SQL factories are the same
     * @param other
     * @return whether two SQL statement are the same
     */
    public abstract boolean compare(SinglePassSQL2 other);

    /**
     * Implementing classes should override this method. It should return the
     * spans of the parts that cannot be matched based on the specific 
     * properties of the SQL
     * @param thisSQLText
     * @param refSQL
     * @return
     */
    public abstract List<Interval> findDetailedDifference(String thisSQLText, SinglePassSQL2 refSQL);
    
    /**
     * Implementing classes should override this method. It should return a value within
     * the range 0 to 1 to indicate how close the two SQL statements are. The higher the
     * number, the closer the SQL statements are to each other
     * @param refSQL
     * @return
     */
    public abstract double getProximity(SinglePassSQL2 refSQL);

	/**
	 * Compares two string lists and returns the interval that does not appear in both lists
	 * 
	 * @param list1 the first list of strings
	 * @param list2 the second list of strings
	 * @param diffList the returned list of ranges that are in list1 but not in list2
	 * @param thisSQLText the original string that contains the elements of the list
	 * @param preResolutionValues 
	 * @param startIndex the starting index of the string to search for the range
	 * @return the number of entries of the first list that were found in the second list
	 */
	protected int compareStringList(
	        List<? extends ComparableStringBuffer> list1, 
		    List<? extends ComparableStringBuffer> list2, 
			List<Interval> diffList, String thisSQLText,
			Map<Object, String> preResolutionValues, int startIndex) {
	    return compareStringList(list1, list2, diffList, thisSQLText, preResolutionValues, startIndex, new ArrayList<List<String>>());
	}

	/**
	 * Compares two string lists using unresolved values while ignoring the equivalent entries
	 * given by the equivalentList and returns the interval that does not appear in both lists.
	 * 
	 * @param list1 the first list of strings
	 * @param list2 the second list of strings
	 * @param diffList the returned list of ranges that are in list1 but not in list2
	 * @param thisSQLText the original string that contains the elements of the list
	 * @param preResolutionValues 
	 * @param startIndex the starting index of the string to search for the range
	 * @param equivalentList the list of list of equivalent strings to ignore
	 * @return the number of entry found in the second list from the first list
	 */
	protected int compareStringList(
	        List<? extends ComparableStringBuffer> list1, 
		    List<? extends ComparableStringBuffer> list2, 
			List<Interval> diffList, String thisSQLText,
			Map<Object, String> preResolutionValues, int startIndex, List<List<String>> equivalentList) {
		// Every list1 entry that matches, or is equivalent, counts once. Entries are removed from
		// the copy of list2, so duplicates in list1 need the same number of duplicates in list2.
		int sameEntries = 0;
		if (list1 != null) {
			List<Object> list2clone = null;
			if (list2 != null) {
				list2clone = new ArrayList<Object>(list2);
			}
			for (Iterator<? extends ComparableStringBuffer> it = list1.iterator(); it.hasNext();) {
				Object entry = it.next();

				// Determine whether the list contains this condition
				// We will remove each matched entry from list2 so that it cannot
				// be matched again.
				if ((list2clone != null) && (list2clone.contains(entry))) {
				    list2clone.remove(entry);
					sameEntries++;
					continue;
				} 
				
				String condition = entry.toString();
				// A condition "a=b" counts as matched if both sides appear in one equivalence
				// group. Only the first '=' splits it, and there is no trimming.
				if (isInEquivalentList(condition, equivalentList)) {
				    sameEntries++;
				    continue;
				}

				/*
				 * If the list does not contain the entry,
				 * Determine the range of the entry string
				 */
				if (diffList != null) {
					String entryString = entry.toString();
					if (preResolutionValues != null) {
						if (preResolutionValues.containsKey(entry)) {
							entryString = preResolutionValues.get(entry);
						}
					}
					Interval ival;
					// If the first occurrence is already reported, the search resumes one
					// character past it. This way, repeated identical entries mark successive
					// occurrences.
					for (ival = getInterval(thisSQLText, entryString, startIndex); 
							ival != null && diffList.contains(ival); 
							ival = getInterval(thisSQLText, entryString, ival.getStart() - getStartPosition() + 1));
					if (ival != null) {
						diffList.add(ival);
					}
				}
			}
		}
		return sameEntries;
	}
	
	
	/**
	 * Compares two string lists in order and returns the interval that does not appear in the same order for both lists.
	 * The data type should be of list of objects that has a textual representation. 
	 * 
	 * @param list1 the first list of objects
	 * @param list2 the second list of objects
	 * @param diffList the returned list of intervals that are not in the same order for both lists
	 * @param thisSQLText the original string that contains the list elements
	 * @param startIndex the starting index of the string to search for the interval
	 */
	protected void compareStringListInOrder(List<?> list1, List<?> list2, List<Interval> diffList, String thisSQLText, int startIndex) {
		if (list1 == null) {
			return;
		}
		
		int list2Size = list2 == null ? 0 : list2.size();

		
		int lStartIndex = startIndex;
		// Entries are located sequentially, each search starting after the previous match. An
		// entry is flagged when list2 lacks it at the same index. Entries not found in the text
		// are silently skipped.
		for (int i = 0; i < list1.size(); i++) {
			String entryString = list1.get(i).toString();
			
			Interval ival = getInterval(thisSQLText, entryString, lStartIndex);
			if (ival != null) {
				lStartIndex = ival.getEnd() - getStartPosition();
				if ((list2 == null) || (!(list2Size > i)) || (!list1.get(i).equals(list2.get(i)))) {
					diffList.add(ival);
				}
			}
		}
	}

	protected boolean isInEquivalentList(
			String condition,
			List<List<String>> equivalentEntries) {
		int equalSignIndex = condition.indexOf('=');
		if (equalSignIndex >= 0) {				  
		    String leftEquivalent = condition.substring(0, equalSignIndex);
		    String rightEquivalent = condition.substring(equalSignIndex + 1);	    
		    
		    for (Iterator<List<String>> it = equivalentEntries.iterator(); it.hasNext();) {
		        List<String> equivalent = it.next();
		        if (equivalent.contains(leftEquivalent) && equivalent.contains(rightEquivalent)) {
		            return true;
		        }
		    }
		}
		return false;
	}

    /**
     * A greedy pairing: each base pass takes the first unmatched target that compares equal. The
     * flags persist, so resetMatchFlag must run before reuse.
     */
    protected static void compareAndSetFlags(List<SinglePassSQL2> baseList,	List<SinglePassSQL2> targetList) {
    	// Treat SQL statement in both list as a pair and checks whether both are the same
    	for (int i = 0; i < baseList.size(); i++) {
    	    SinglePassSQL2 lhsSQL = baseList.get(i);
    		for (int j = 0; j < targetList.size(); j++) {
    		    SinglePassSQL2 rhsSQL = targetList.get(j);
    		    if (!rhsSQL.hasBeenMatched() && lhsSQL.compare(rhsSQL)) {
    		        lhsSQL.setMatched(true);
    		        rhsSQL.setMatched(true);
    		        break;
    		    }
    		}
    	}
    }
    
    protected static List<SinglePassSQL2> getUnmatchedSQLInList(List<SinglePassSQL2> sqlList) {
    	List<SinglePassSQL2> filteredList = new ArrayList<SinglePassSQL2>();

    	for (int i = 0; i < sqlList.size(); i++) {
    	    SinglePassSQL2 sql = sqlList.get(i);
    		if (!sql.hasBeenMatched()) {
    			filteredList.add(sql);
    		}
    	}
    	return filteredList;
    }

    protected static void resetMatchFlag(List<SinglePassSQL2> sqlList) {
        for (int i = 0; i < sqlList.size(); i++) {
            SinglePassSQL2 sql = sqlList.get(i);
            sql.setMatched(false);
        }
    }
    
    /**
     * Finds toFind in text starting at a pass-relative index, skipping whitespace in text but not
     * in toFind. Returns view-absolute positions, for example start 3 with a pass at 100 gives
     * 103, or null if not found. An empty toFind throws on toFindChars[0].
     */
    private Interval getInterval(String text, String toFind, int startIndex) {        
        char[] textChars = text.toCharArray();
        char[] toFindChars = toFind.toCharArray();
 
        int start = startIndex;
        int end = startIndex;

        boolean found = false;
        
        for (int i = startIndex; i < textChars.length; i++) {
            if (textChars[i] == toFindChars[0]) {
                // We can start from here.
                boolean matched = true;
                
                int numberOfWhiteSpace = 0;
                
                // We will try and see the rest of the string. If the string cannot be found, we will try the next index.
                for (int j = 0; (j < toFind.length() && (i + j + numberOfWhiteSpace < text.length())); j++) {
                    if (textChars[i + j + numberOfWhiteSpace] != toFindChars[j]) {
                        // There may be some white space here that we can ignore

                        // Now skip over all the consecutive white space
                        char c = textChars[i + j + numberOfWhiteSpace];
                        while (i + j + numberOfWhiteSpace < text.length() && (c == ' ' || c == '\n' || c == '\r' || c == '\t')) {
                            numberOfWhiteSpace++;
                            if (i + j + numberOfWhiteSpace < text.length()) {
                                c = textChars[i + j + numberOfWhiteSpace];
                            }
                        }
                        
                        // Check the character after the white space
                        if ((i + j + numberOfWhiteSpace >= text.length()) || 
                            (textChars[i + j + numberOfWhiteSpace] != toFindChars[j])) {
                            matched = false;
                        }
                    }
                    
                    if (!matched) {
                        // We didn't find it.
                        // Try the next index
                        break;
                    }

                    if (j == toFind.length() - 1) {
                        // We reached the end.
                        found = true;
                        
                        start = i;
                        // The end is exclusive and includes any whitespace skipped inside the
                        // match.
                        end = i + j + numberOfWhiteSpace + 1;
                        break;    
                    }                    
                }
               
                if (found) {
                    break;
                }
            }
        }
      
        if (found) {
            return new Interval(start + getStartPosition(), end + getStartPosition());
        } else {
            return null;
        }
    }
}
