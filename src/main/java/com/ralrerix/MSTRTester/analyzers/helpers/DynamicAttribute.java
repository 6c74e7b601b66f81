package com.ralrerix.MSTRTester.analyzers.helpers;

/**
 * Replaces the digits of DA tokens with zeros so generated numbering does not cause differences.
 */
public class DynamicAttribute{
	private static final char[] validpreDAchar = new char[]{' ', '\n', '\r', '\t', '.'};
	private static final char[] validpostDAchar = new char[]{' ', '\n', '\r', '\t', ')', ','};
	
	public static String normalize(String sql){
		StringBuffer newsql=new StringBuffer(sql);
		int DAindex = -1;
		do
		{
			// Searching from DAindex+1 lets overlapping matches like "DADA" be seen.
			DAindex = sql.indexOf("DA",DAindex+1);
			if(DAindex==-1)
				break;
			// The DA must start the text or follow whitespace or a dot, so names merely containing
			// "DA" are left alone.
			if(isInCharArray(sql,DAindex-1,validpreDAchar))
			{
				int numOfDigits = findNumberOfValidDigitsFollowingDA(sql.substring(DAindex+2));
				while(numOfDigits>0){
					// Digits sit at DAindex+2 onward; the loop counts down, replacing e.g.
					// "DA2132" with "DA0000".
					newsql.replace(DAindex+numOfDigits+1, DAindex+numOfDigits+2, "0");
					numOfDigits-=1;
				}
			}
		} while(true);
		return newsql.toString();
	}
	
	
	private static boolean isNumeric(String s){
		return s.matches("[0-9]+");
	}
	
	// return true if 'index' is -1 or exceeds sql string length or 'index' char exists in char array
	// in other words, index denotes the index of the char to be checked
	private static boolean isInCharArray(String sql, int index, char[] compare){
		if(index == -1 || index >= sql.length()){
			return true;
		}
		if(compare.length==0)
			return false;
		char c = sql.charAt(index);
		String compareString = new String(compare);
		return compareString.indexOf(c)>=0;
	}
	
	// This function calculates the total number of digits in a dynamic attribute token
	// Ex: count('DA2132')
	// There are four characters in '2132' and thus return value is 4 
	private static int findNumberOfValidDigitsFollowingDA(String DAtoken){
		int i=0;
		while(i<DAtoken.length()){
			// Digits ending at end of text or before whitespace, ')' or ',' count; any other
			// follower rejects the token with 0.
			if(!isNumeric(DAtoken.substring(i,i+1))){
				if(isInCharArray(DAtoken,i,validpostDAchar))
					return i;
				else
					return 0;
			}
			i=i+1;
		}
		return i;
	}
}
