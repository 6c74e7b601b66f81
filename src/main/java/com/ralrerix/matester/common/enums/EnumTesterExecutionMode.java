/*
 * Defines four tester execution modes as serializable constants keyed by an int type, 1 to 4.
 * getModeFor maps an int to its shared constant, toString gives the localized label for the type,
 * and both equals and compareTo look only at the type. Type is not transient and there is no
 * readResolve, so a deserialized mode is a new object that still equals its constant.
 */
package com.ralrerix.matester.common.enums;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.Serializable;

public class EnumTesterExecutionMode implements Comparable<EnumTesterExecutionMode>,
Serializable
	{
	private static final long serialVersionUID = -3691003177945559619L;

	public static final int PROJECT_VS_PROJECT_VAL = 1;
	public static final int SINGLE_PROJECT_VAL = 2;
	public static final int BASELINE_VS_PROJECT_VAL = 3;
	public static final int BASELINE_VS_BASELINE_VAL = 4;

	public static final EnumTesterExecutionMode PROJECT_VS_PROJECT_TEST = new EnumTesterExecutionMode(
			PROJECT_VS_PROJECT_VAL);

	public static final EnumTesterExecutionMode SINGLE_PROJECT_TEST = new EnumTesterExecutionMode(
			SINGLE_PROJECT_VAL);

	public static final EnumTesterExecutionMode BASELINE_VS_PROJECT_TEST = new EnumTesterExecutionMode(
			BASELINE_VS_PROJECT_VAL);

	public static final EnumTesterExecutionMode BASELINE_VS_BASELINE_TEST = new EnumTesterExecutionMode(
			BASELINE_VS_BASELINE_VAL);

	/**
	 * These labels initialize after the constants, but only toString reads them, and only when
	 * called, so the constants never see them null.
	 */
	public static final String PROJECT_VS_PROJECT_STR = LocalizedStrings
			.getString("IDS_MATESTER_LIVE_REGRESSION_STRING");

	public static final String BASELINE_VS_PROJECT_STR = LocalizedStrings
			.getString("IDS_MATESTER_STATIC_REGRESSION_STRING");

	public static final String SINGLE_PROJECT_STR = LocalizedStrings
			.getString("IDS_MATESTER_OP_VALIDATION_STRING");

	public static final String BASELINE_VS_BASELINE_STR = LocalizedStrings
			.getString("IDS_MATESTER_BASELINE_VS_BASELINE_STRING");

	/**
	 * Only the constructor assigns it; equals, compareTo and toString all depend on it.
	 */
	private int type;

	/**
	 * For example, 3 returns BASELINE_VS_PROJECT_TEST; any value outside 1 to 4 throws
	 * IllegalArgumentException.
	 */
	public static EnumTesterExecutionMode getModeFor(int lType)
			{
		switch (lType)
				{
			case PROJECT_VS_PROJECT_VAL:
				return PROJECT_VS_PROJECT_TEST;
			case SINGLE_PROJECT_VAL:
				return SINGLE_PROJECT_TEST;
			case BASELINE_VS_PROJECT_VAL:
				return BASELINE_VS_PROJECT_TEST;
			case BASELINE_VS_BASELINE_VAL:
				return BASELINE_VS_BASELINE_TEST;
			default:
				throw new IllegalArgumentException("Invalid type");
				}
			}

	private EnumTesterExecutionMode(int type)
			{
		this.type = type;
			}

	@Override
	public String toString()
			{
		switch (type)
				{
			case PROJECT_VS_PROJECT_VAL:
				return PROJECT_VS_PROJECT_STR;
			case SINGLE_PROJECT_VAL:
				return SINGLE_PROJECT_STR;
			case BASELINE_VS_PROJECT_VAL:
				return BASELINE_VS_PROJECT_STR;
			case BASELINE_VS_BASELINE_VAL:
				return BASELINE_VS_BASELINE_STR;
			// Fallback for a type outside 1 to 4.
			default:
				return "Execution Mode not set";
				}
			}

	@Override
	public int compareTo(EnumTesterExecutionMode status)
			{
		// Orders modes by type, so PROJECT_VS_PROJECT_TEST (1) sorts before
		// BASELINE_VS_BASELINE_TEST (4) with a result of -3; types of 1 to 4 keep the subtraction
		// from overflowing.
		return type - status.type;
			}

	public int getType()
			{
		return this.type;
			}

	@Override
	public boolean equals(Object o)
			{
		if (o == this)
			{
			return true;
			}
		if (o instanceof EnumTesterExecutionMode)
			{
			EnumTesterExecutionMode mode = (EnumTesterExecutionMode) o;
			return mode.type == this.type;
			}
		return false;
			}

		}
