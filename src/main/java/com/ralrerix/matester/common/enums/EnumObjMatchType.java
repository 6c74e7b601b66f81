/*
 * Holds the two int codes for how objects are matched: 0 by ID, 1 by path and name.
 */
package com.ralrerix.matester.common.enums;

public interface EnumObjMatchType
	{

	public static final int MATCH_BY_ID_VAL = 0;

	public static final int MATCH_BY_PATH_AND_NAME = 1;

	}
