package com.ralrerix.matester.common.results;

import com.ralrerix.MSTRTester.Interval;

import java.util.List;

/**
 * The interface for the SQL report result.
 * 
 */
public interface SQLComparable extends ITesterComparable{
    /**
     * SQL text produced for this report.
     */
    public String getSQL();
    public int getDiff();
    /**
     * Intervals marking the differing regions of the SQL text.
     */
    public List<Interval> getDiffList();
}
