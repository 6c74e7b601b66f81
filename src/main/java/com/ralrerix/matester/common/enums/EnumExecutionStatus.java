package com.ralrerix.matester.common.enums;

import java.io.Serializable;

/**
 * Execution status of a report or document, as typed constants with numeric codes 0 to 10. The
 * code is written to the XML as Execution_Status_VAL and the text form as Execution_Status.
 * Ordering follows the code, so a higher status wins when results are merged.
 */
public class EnumExecutionStatus implements Comparable<EnumExecutionStatus>, Serializable
	{
	private static final long serialVersionUID = 1L;

	/**
	 * Each code is also this constant's index in ALL, so codes must run from 0 with no gaps, and
	 * ALL must list the constants in the same order.
	 */
	public static final int COMPLETED_VAL = 0;
	public static final int RUNNABLE_VAL = 1;
	public static final int RUNNING_VAL = 2;
	public static final int ANALYZING_VAL = 3;
	public static final int NOT_SUPPORTED_VAL = 4;
	public static final int TIMED_OUT_VAL = 5;
	public static final int NOT_RUNNABLE_VAL = 6;
	public static final int ERROR_VAL = 7;
	public static final int PAUSED_VAL = 8;
	public static final int COMPLETED_WITH_ERRORS_VAL = 9;
	public static final int PROMPT_PENDING_VAL = 10;

	public static final EnumExecutionStatus COMPLETED = new EnumExecutionStatus(COMPLETED_VAL, "completed");
	public static final EnumExecutionStatus RUNNABLE = new EnumExecutionStatus(RUNNABLE_VAL, "runnable");
	public static final EnumExecutionStatus RUNNING = new EnumExecutionStatus(RUNNING_VAL, "running");
	public static final EnumExecutionStatus ANALYZING = new EnumExecutionStatus(ANALYZING_VAL, "analyzing");
	public static final EnumExecutionStatus NOT_SUPPORTED = new EnumExecutionStatus(NOT_SUPPORTED_VAL, "not supported");
	public static final EnumExecutionStatus TIMED_OUT = new EnumExecutionStatus(TIMED_OUT_VAL, "timed out");
	public static final EnumExecutionStatus NOT_RUNNABLE = new EnumExecutionStatus(NOT_RUNNABLE_VAL, "not runnable");
	public static final EnumExecutionStatus ERROR = new EnumExecutionStatus(ERROR_VAL, "error");
	public static final EnumExecutionStatus PAUSED = new EnumExecutionStatus(PAUSED_VAL, "paused");
	public static final EnumExecutionStatus COMPLETED_WITH_ERRORS = new EnumExecutionStatus(COMPLETED_WITH_ERRORS_VAL,
			"completed with errors");
	/**
	 * ALL is declared after the constants because static fields are initialised in text order.
	 * Declared earlier, it would hold nulls.
	 */
	public static final EnumExecutionStatus PROMPT_PENDING = new EnumExecutionStatus(PROMPT_PENDING_VAL, "prompt pending");

	/**
	 * Indexed by code.
	 */
	private static final EnumExecutionStatus[] ALL = { COMPLETED, RUNNABLE, RUNNING, ANALYZING, NOT_SUPPORTED,
			TIMED_OUT, NOT_RUNNABLE, ERROR, PAUSED, COMPLETED_WITH_ERRORS, PROMPT_PENDING };

	private final int type;

	/**
	 * Not serialised. readResolve swaps in the canonical constant, and that constant carries the
	 * text.
	 */
	private final transient String description;

	private EnumExecutionStatus(int type, String description)
		{
		this.type = type;
		this.description = description;
		}

	/**
	 * Any code outside 0 to 10 throws IllegalArgumentException.
	 */
	public static EnumExecutionStatus getStatusByType(int type)
		{
		if (type < 0 || type >= ALL.length)
			{
			throw new IllegalArgumentException("Invalid execution status type: " + type);
			}
		return ALL[type];
		}

	/**
	 * Maps a text form written by toString back to its constant, ignoring case; null when none
	 * matches.
	 */
	public static EnumExecutionStatus getEnumExecutionStatusByDesc(String description)
		{
		if (description != null)
			{
			// Surrounding blanks are ignored, so " Running " finds RUNNING.
			String lDesc = description.trim();
			for (int i = 0; i < ALL.length; i++)
				{
				if (ALL[i].description.equalsIgnoreCase(lDesc))
					{
					return ALL[i];
					}
				}
			}
		return null;
		}

	public int getType()
		{
		return this.type;
		}

	/**
	 * Deserialisation yields the shared constant, so comparisons with == keep working. A stream
	 * holding a code outside 0 to 10 throws IllegalArgumentException here.
	 */
	private Object readResolve()
		{
		return getStatusByType(type);
		}

	public int compareTo(EnumExecutionStatus status)
		{
		// Codes run from 0 to 10, so the subtraction cannot overflow.
		return type - status.type;
		}

	public String toString()
		{
		return description;
		}

	}
