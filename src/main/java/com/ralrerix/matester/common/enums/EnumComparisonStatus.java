package com.ralrerix.matester.common.enums;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Result of one comparison (SQL, data, graph, Excel or PDF), as typed constants with numeric codes
 * 0 to 3. Ordering follows the code, so the worst status wins when results are merged.
 */
public class EnumComparisonStatus implements Comparable<EnumComparisonStatus>, Serializable
	{
	private static final long serialVersionUID = 1L;

	/**
	 * The codes also index ALL, so they must stay contiguous from 0 and in the same order as ALL.
	 */
	public static final int NOT_COMPARED_VAL = 0;
	public static final int MATCHED_VAL = 1;
	public static final int NOT_MATCHED_VAL = 2;
	public static final int ERROR_VAL = 3;

	public static final EnumComparisonStatus NOT_COMPARED = new EnumComparisonStatus(NOT_COMPARED_VAL, "not compared");
	public static final EnumComparisonStatus MATCHED = new EnumComparisonStatus(MATCHED_VAL, "matched");
	public static final EnumComparisonStatus NOT_MATCHED = new EnumComparisonStatus(NOT_MATCHED_VAL, "not matched");
	public static final EnumComparisonStatus ERROR = new EnumComparisonStatus(ERROR_VAL, "error");

	/**
	 * Indexed by code.
	 */
	private static final EnumComparisonStatus[] ALL = { NOT_COMPARED, MATCHED, NOT_MATCHED, ERROR };

	private final int type;

	/**
	 * Transient, so a deserialized copy has no description until readResolve swaps in the shared
	 * constant.
	 */
	private final transient String description;

	private EnumComparisonStatus(int type, String description)
		{
		this.type = type;
		this.description = description;
		}

	/**
	 * A deserialized status is replaced by the shared constant, so reference comparison keeps
	 * working.
	 */
	private Object readResolve() throws ObjectStreamException
		{
		// A code outside 0 to 3 in the stream makes deserialization fail with
		// IllegalArgumentException.
		return getEnumComparsionStatusByType(type);
		}

	/**
	 * Any code outside 0 to 3 throws IllegalArgumentException.
	 */
	public static EnumComparisonStatus getEnumComparsionStatusByType(int type)
		{
		if (type < 0 || type >= ALL.length)
			{
			throw new IllegalArgumentException("Invalid comparison status type: " + type);
			}
		return ALL[type];
		}

	public int getType()
		{
		return this.type;
		}

	public int compareTo(EnumComparisonStatus status)
		{
		// Codes run from 0 to 3, so the subtraction cannot overflow.
		return type - status.type;
		}

	public String toString()
		{
		return description;
		}

	}
