package com.ralrerix.MSTRTester.utils;

/**
 * Null-safe equality of primitive wrappers: two nulls are equal, a null and a value are not.
 */
public class PrimWrapperUtils {

    private PrimWrapperUtils() {
    }

    public static boolean compareBoolean(Boolean a, Boolean b) {
        // Uses equals rather than ==, so two separately boxed Integers of 1000 compare equal.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean compareInteger(Integer a, Integer b) {
        return a == null ? b == null : a.equals(b);
    }
}
