/*
 * Condition text whose equality with another ConditionStringBuffer ignores surrounding
 * parentheses; other types use the parent's equality.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.utils.ComparableStringBuffer;

public class ConditionStringBuffer extends ComparableStringBuffer
{
	public ConditionStringBuffer(String s)
	{
		super(s);
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof ConditionStringBuffer)
		{
			ConditionStringBuffer that = (ConditionStringBuffer) o;
			String thisString = removeLeadingAndTrailingParanthesis(this.toString());
			String thatString = removeLeadingAndTrailingParanthesis((that.toString()));
			return thisString.equals(thatString);
		} 
		else 
		{
			return super.equals(o);
		}
	}
	
	/**
	 * Strips every leading ( and, separately, every trailing ) without pairing them, so "((a=1))"
	 * becomes a=1 and "(a) OR (b)" becomes "a) OR (b".
	 */
	private String removeLeadingAndTrailingParanthesis(String orig)
	{
		String lReturnValue = orig;
		while (lReturnValue.startsWith("("))
		{
			lReturnValue = lReturnValue.substring(1);
		}
	
		while (lReturnValue.endsWith(")"))
		{
			lReturnValue = lReturnValue.substring(0, lReturnValue.length() - 1);
		}
		
		return lReturnValue;
	}
}
