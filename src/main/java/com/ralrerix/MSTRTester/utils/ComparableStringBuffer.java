package com.ralrerix.MSTRTester.utils;

import java.util.List;
import java.util.Locale;

/**
 * A mutable string that compares by content. Case can be ignored, and groups of strings can be
 * declared equivalent: two buffers whose texts fall in one group of this buffer count as equal.
 */
public class ComparableStringBuffer implements Comparable<ComparableStringBuffer> {

    /**
     * Every mutator edits this builder in place, so equals and hashCode follow the current text.
     * Do not change a buffer while it is a map or set key.
     */
    private final StringBuilder buffer;

    private boolean ignoreCase = false;

    private List<List<String>> equivalentStrings = null;

    public ComparableStringBuffer() {
        this.buffer = new StringBuilder();
    }

    public ComparableStringBuffer(String s) {
        this.buffer = new StringBuilder(s);
    }

    public void append(String s) {
        buffer.append(s);
    }

    public int length() {
        return buffer.length();
    }

    public int indexOf(String s) {
        return buffer.indexOf(s);
    }

    /**
     * Replaces every match of the regular expression in place, as String.replaceAll does.
     */
    public void replaceAll(String regex, String replacement) {
        // The replacement text is not literal: "$1" refers to a captured group and a backslash
        // escapes the next character.
        String replaced = buffer.toString().replaceAll(regex, replacement);
        // Refills the same final builder instead of replacing it.
        buffer.setLength(0);
        buffer.append(replaced);
    }

    public void replace(int start, int end, String s) {
        buffer.replace(start, end, s);
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /**
     * Each inner list is one group of strings that count as equal to each other.
     */
    public void addEquivalentStrings(List<List<String>> groups) {
        // Stores the given list itself, so later edits to the groups change equality and hashing.
        this.equivalentStrings = groups;
    }

    public int compareTo(ComparableStringBuffer o) {
        if (ignoreCase) {
            return toString().compareToIgnoreCase(o.toString());
        }
        return toString().compareTo(o.toString());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ComparableStringBuffer)) {
            return false;
        }
        // o is a ComparableStringBuffer here, so toString gives its text.
        String thisString = toString();
        String thatString = o.toString();
        if (ignoreCase ? thisString.equalsIgnoreCase(thatString) : thisString.equals(thatString)) {
            return true;
        }
        if (equivalentStrings != null) {
            for (List<String> group : equivalentStrings) {
                // Both texts must sit in the same group. With groups
                // [["NULL","EMPTY"],["0","ZERO"]], "NULL" equals "EMPTY" but not "0".
                if (containsString(group, thisString) && containsString(group, thatString)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsString(List<String> group, String s) {
        for (String member : group) {
            // Group membership follows this buffer's ignoreCase setting.
            if (ignoreCase ? member.equalsIgnoreCase(s) : member.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Texts found in any equivalent-strings group share one hash. Otherwise the hash comes from
     * the lower-cased text, so it stays the same when ignoreCase is switched
     * on after the buffer has been used as a map key.
     */
    @Override
    public int hashCode() {
        String text = toString();
        if (equivalentStrings != null) {
            for (List<String> group : equivalentStrings) {
                for (String member : group) {
                    // Ignores case whatever ignoreCase is set to, so every text that a group can
                    // make equal hashes to 0 under either setting.
                    if (member.equalsIgnoreCase(text)) {
                        return 0;
                    }
                }
            }
        }
        // Locale.ROOT keeps the hash independent of the default locale. Lower-casing gives "ABC"
        // and "abc" the same hash, which equality under ignoreCase requires.
        return text.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
