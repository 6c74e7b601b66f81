package com.ralrerix.MSTRTester.utils;

/**
 * A mutable pair of ints, used as an out-parameter (for example the offsets of the first
 * difference in two SQL texts).
 */
public class IntegerPair {

    private int first;
    private int second;

    /**
     * Both values start at 0, so an out-parameter the callee never sets reads as (0, 0).
     */
    public IntegerPair() {
        this(0, 0);
    }

    public IntegerPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
