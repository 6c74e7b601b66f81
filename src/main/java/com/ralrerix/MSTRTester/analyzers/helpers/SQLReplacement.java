/*
 * Describes one text substitution, a from string and a to string, plus a bitmask saying whether it
 * applies to the base side, the target side or both (1, 2 or 3). Both constructors require at
 * least one of the two strings to be non-null. The descriptor constructor maps localized labels
 * onto the same mask values, and getApplyToDescriptor maps them back.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

public class SQLReplacement {

	private String from;
	private String to;
	private int applyTo;

	public static final int APPLY_TO_BASE = 1;
	public static final int APPLY_TO_TARGET = 2;

	public SQLReplacement(String from, String to, int applyTo) {
		if(from == null && to == null) {
			throw new IllegalArgumentException("Both from and to are null.");
		}
		// Accepts only 1, 2 or 3. The value 3 has both bits set, so applyToBase and applyToTarget
		// both report true for it.
		if(applyTo < APPLY_TO_BASE || applyTo > (APPLY_TO_BASE + APPLY_TO_TARGET)) {
			throw new IllegalArgumentException("Illegal applyTo value.");
		}
		this.from = from;
		this.to = to;
		this.applyTo = applyTo;
	}

	public SQLReplacement(String from, String to, String applyToDescriptor) {
		if(from == null && to == null) {
			throw new IllegalArgumentException("Both from and to are null.");
		}
		this.from = from;
		this.to = to;
		if(LocalizedStrings.getString("IDS_MATESTER_SUMMARY_BASE").equals(applyToDescriptor)) {
			this.applyTo = APPLY_TO_BASE;
		}else if(LocalizedStrings.getString("IDS_MATESTER_SUMMARY_TARGET").equals(applyToDescriptor)) {
			this.applyTo = APPLY_TO_TARGET;
		}else if(LocalizedStrings.getString("IDS_MATESTER_BOTH").equals(applyToDescriptor)) {
			this.applyTo = (APPLY_TO_BASE + APPLY_TO_TARGET);
		}else {
			throw new IllegalArgumentException("Illegal applyToDescriptor");
		}
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public int getApplyTo() {
		return applyTo;
	}

	public boolean applyToBase() {
		return (this.applyTo & APPLY_TO_BASE) == APPLY_TO_BASE;
	}

	public boolean applyToTarget() {
		return (this.applyTo & APPLY_TO_TARGET) == APPLY_TO_TARGET;
	}

	public String getApplyToDescriptor() {
		String descriptor = null;
		switch(this.applyTo) {
		case APPLY_TO_BASE:
			descriptor = LocalizedStrings.getString("IDS_MATESTER_SUMMARY_BASE");
			break;
		case APPLY_TO_TARGET:
			descriptor = LocalizedStrings.getString("IDS_MATESTER_SUMMARY_TARGET");
			break;
		// Reached only for 3, since neither constructor allows any other value.
		default:
			descriptor = LocalizedStrings.getString("IDS_MATESTER_BOTH");
		}
		return descriptor;
	}

	/**
	 * Two replacements are equal when their masks match and from and to each match, with two nulls
	 * counting as equal; e.g. (null, "x", 3) equals (null, "x", 3) but not (null, "x", 1).
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof SQLReplacement) {
			boolean result = true;
			SQLReplacement repl = (SQLReplacement)obj;
			result = (this.applyTo == repl.applyTo);
			if(result) {
				if(this.to != null) {
					result = this.to.equals(repl.to);
				}else {
					if(repl.to != null) {
						result = false;
					}
				}
			}
			if(result) {
				if(this.from != null) {
					result = this.from.equals(repl.from);
				}else {
					if(repl.from != null) {
						result = false;
					}
				}
			}
			return result;
		}else {
			return false;
		}
	}

}
