package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.MSTRTester.utils.IntegerPair;
import com.ralrerix.MSTRTester.utils.StringUtils;

import java.util.List;

/**
 * The base class for one SQL pass, compared textually while ignoring differences in word
 * separators.
 */
public abstract class SinglePassSQL {
    
    /**
     * The SQL statement associated to the SQL pass.
     */
    protected String mSql;

    /**
     * The starting position of this SQL statement within the
     * SQL view it came from.
     */  
    private int mPosition;
    
    /**
     * Return the table name associated with a specific alias.
     * 
     * @param referenceName
     * @return
     */
    public String getTableNameFromAlias(String referenceName) {
       // This returns the reference name unchanged. Subclasses may resolve real aliases.
       return referenceName;
    }
    
    /**
     * Return the original SQL statement.
     */
    @Override
    public String toString() {
        return (mSql);
    }
    
    /**
     * Return the starting position of this SQL statement
     * within the original SQL view.
     * @return
     */
    public int getPosition() {
        return mPosition;
    }
    
    public void setPosition(int position) {
        mPosition = position;
    }
    
    /**
     * Return the ending position of this SQL statement
     * within the original SQL view.
     * 
     * @return
     */
    public int getEndPosition() {
    	return mPosition + mSql.length();
    }
    
    /**
     * Compares the SinglePassSQL with another and return
     * the difference if any 
     * 
     * @param rhs
     * @param lhsDiff
     * @param rhsDiff
     * @return
     */
    public boolean compareTo(SinglePassSQL rhs, List<Interval> lhsDiff, List<Interval> rhsDiff) {
        // Passes of different classes are never equivalent. Their difference interval then spans
        // each whole statement, because the pair stays at 0 and 0.
        boolean isEquiv =false;
        
        IntegerPair pair = new IntegerPair();
        if (this.getClass().equals(rhs.getClass())) {
            isEquiv = compareUsingCharComparison(mSql,rhs.mSql,pair,0);
        }
        if (!isEquiv) {
            lhsDiff.add(new Interval(mPosition + pair.getFirst(), this.getEndPosition()));
            rhsDiff.add(new Interval(rhs.mPosition + pair.getSecond(), rhs.getEndPosition()));
        }
        return isEquiv;
    }

    /**
     * On mismatch, the pair receives the offsets of the first differing character, each plus
     * shiftIndex. The pair is left untouched when the strings are equivalent.
     */
    protected static boolean compareUsingCharComparison(String lhs, String rhs,
            IntegerPair pair, int shiftIndex) {
        int lhsLength = lhs.length();
        int rhsLength = rhs.length();
        
        boolean isEquiv = true;
        
       /*
        * Compare the statements one character at a time, ignoring
        * runs of word separators where the characters differ.
        */
   
        int i,j;
        i=j=0;
        while (i < lhsLength && j < rhsLength)
        {
            // At a mismatch, separator runs on both sides are skipped, but each scan stops at the
            // last character so that charAt stays in range.
            if (lhs.charAt(i) != rhs.charAt(j)) {
                // Ignore trailing white spaces/parentheses/comma
                while(StringUtils.isWordSeparator(lhs,i) && i+1 < lhsLength) ++i;
                while(StringUtils.isWordSeparator(rhs,j) && j+1 < rhsLength) ++j;
                
                if (lhs.charAt(i) != rhs.charAt(j)) {
                    isEquiv = false;
                    break;
                }
            }
            ++i;
            ++j;
        }
        // If one of the statements ended and the other doesn't,
        // they are only equal if all the remaining text is trailing spaces.
        if (isEquiv) {
            while(StringUtils.isWordSeparator(lhs,i) && i < lhsLength) ++i;
            while(StringUtils.isWordSeparator(rhs,j) && j < rhsLength) ++j;

            // Text is equivalent only if both strings are fully consumed after trailing
            // separators. For example, "a b" and "a b " are equal, but "ab" and "a b" are not.
            if (i != lhsLength || j != rhsLength) {
                isEquiv = false;
            }
        }
        if (!isEquiv) {
            pair.setFirst(i + shiftIndex);
            pair.setSecond(j + shiftIndex);
        }
        return isEquiv;

    }   
}
