/*
 * Lists four int codes, 1 to 4, for where a prompt answer comes from: personal, default,
 * customized or internal logic.
 */
package com.ralrerix.matester.common.enums;

public interface EnumPromptAnswerSource
	{

	public static final int PERSONAL_ANSWER           = 1;
	public static final int DEFAULT_ANSWER            = 2;
	public static final int CUSTOMIZED_ANSWER         = 3;
	public static final int INTERNAL_LOGIC            = 4;

	}
