package com.ralrerix.MSTRTester;

import java.io.Serializable;

/**
 * A pair of offsets into an SQL text, marking a differing range. Whether the end is inclusive is
 * up to the code that creates the interval; this class only stores the two numbers.
 */
public class Interval implements Serializable, Comparable<Interval> {

    private static final long serialVersionUID = 1L;

    private int start;
    private int end;

    public Interval(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * True when this interval lies within the other one, bounds included.
     */
    public boolean isSubsetOf(Interval other) {
        // Bounds are inclusive on both sides, so an interval is a subset of itself.
        return other.start <= start && end <= other.end;
    }

    /**
     * Orders by start, then by end.
     */
    public int compareTo(Interval other) {
        // Compares with < rather than subtracting, because start - other.start could overflow when
        // the two offsets are far apart.
        if (start != other.start) {
            return start < other.start ? -1 : 1;
        }
        if (end != other.end) {
            return end < other.end ? -1 : 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Interval)) {
            return false;
        }
        Interval that = (Interval) o;
        return start == that.start && end == that.end;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals compares, so equal intervals hash alike; (2, 5)
        // gives 31 * 2 + 5 = 67.
        return 31 * start + end;
    }
}
