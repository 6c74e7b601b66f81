package com.ralrerix.MSTRTester.analyzers.helpers;

import java.util.StringTokenizer;

/**
 * Equality and hash use only the parsed column name, so two columns that differ only in their
 * alias compare equal.
 */
class Column {
	private String columnName = "";
	private String rawColumnString = "";
	private static final String ALIAS_DELIMITER = "AS";
	
	/**
	 * Constructs a Column item, parsing the column name.
	 * Logic is to look for the presence of an alias delimiter
	 * such as "AS". This will require that there be spaces on 
	 * either side of the delimiter in order to be recognized.
	 * If a delimiter is present, the column name is considered
	 * everything preceeding the delimiter. If the delimiter is
	 * not present, the column name is considered everything 
	 * before the alias separated by the last space (therefore
	 * the alias is assumed to have no spaces in it).
	 * 
	 * @param col - The literal column representation in SQL
	 */
	public Column (String col) {
		// For null or empty input both the name and the raw string stay "".
		if (col == null || col.length() <= 0) {
			return;
		}

		String colUCASE = col.toUpperCase();

		// Use the index of the alias delimiter to determine spacing
		// such as (space)AS(space)
		int delimiterIndex = -1;
		// Keep searching for "AS" until a match is bounded on both sides by a separator or the
		// string edge, so "CAST" or "ALIAS" is not taken as the delimiter.
		do {
			delimiterIndex = colUCASE.indexOf(ALIAS_DELIMITER,delimiterIndex + 1);
		}
		while(delimiterIndex != -1 && !(isWordSeparator(colUCASE, delimiterIndex - 1) 
										&& isWordSeparator(colUCASE, delimiterIndex + ALIAS_DELIMITER.length())));
			
		if (delimiterIndex > -1) {
			columnName = col.substring(0, delimiterIndex).trim();
		} 
		else {
			// Without a delimiter, tokens are joined with no spaces: "a + b x" gives the name
			// "a+b".
			StringTokenizer st = new StringTokenizer(col);
			int numTokens = st.countTokens();

			// A single token is taken as the whole column name with no alias;
			// otherwise the last token is treated as the alias.
			if (numTokens > 1) {
				// This loop adds all elements of the list except the last
				for (int i = 0 ; i < numTokens - 1 ; i++) {
					columnName += st.nextToken();
				}
			}
			else {
				columnName = col;
			}
		}
	}
	
	public boolean equals(Object o) {
		if (o instanceof Column) {
			Column rhs = (Column) o;
			return (this.columnName.compareTo(rhs.columnName) == 0);
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
		return columnName.hashCode();
	}
	
	public String toString() {
		return rawColumnString;
	}
	
	/**
	 * 
	 * @param rcs - "Raw Column String"
	 */
	public void setRawColumnString(String rcs) {
		rawColumnString = rcs;
	}
	/**
	 * An index just before the start or at or past the end counts as a separator, so "AS" at
	 * either edge still matches.
	 */
	private boolean isWordSeparator(String sql, int index) {
		if(index==-1 || index >= sql.length())
			return true;
		char c = sql.charAt(index);
		return(c == ' ' || c == '(' || c == ')' || c=='\n'|| c=='\r'||c=='\t');
	}
}
