package com.ralrerix.MSTRTester.utils;

import com.ralrerix.MSTRTester.Interval;

import java.util.ArrayList;

/**
 * The list of differing ranges that an SQL comparison fills; callers sort it when they are done.
 */
public class IntervalList extends ArrayList<Interval> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and keeps insertion order until a caller sorts it.
     */
    public IntervalList() {
        super();
    }
}
