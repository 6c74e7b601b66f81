package com.ralrerix.MSTRTester.utils;

/**
 * A mutable boolean, used as an out-parameter and as a cell of the grid header masks.
 */
public class BooleanHolder {

    private boolean value;

    /**
     * Starts false, so an out-parameter that is never set reads as false.
     */
    public BooleanHolder() {
        this(false);
    }

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return value;
    }

    public void setBoolean(boolean value) {
        this.value = value;
    }
}
