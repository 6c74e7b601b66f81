package com.ralrerix.MSTRTester.utils;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.tools.mautils.log.MAJLogger;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class StringUtils {
    /**
     * The method will look for separator to determine if its a word.
     * Currently the method is used to determine if string before the 'where' constraint is a word of itself or it's a part of the table name
     * @param sql
     * @param startIndex location of the character to check
     * @return True if the character is a separator or the index is out of range
     */
    public static boolean isWordSeparator(String sql, int startIndex) {
        // An index of -1 (as from a failed indexOf) or one past the end counts as a boundary, so a
        // match at either end of the string is treated as a whole word.
        if (startIndex == -1 || startIndex >= sql.length()) {
            return true;
        }
        char c = sql.charAt(startIndex);
        // whitespace or opening parenthesis
        if (c == ' ' || c == '(' || c == '\n' || c == '\r' || c == '\t')
            return true;
        else
            return false;
    }

    /**
     * The method will blank out every part of the string from token1 up to and including the following token2
     * @param originalString
     * @param token1 ex: &lt;span style="color: red"&gt;
     * @param token2 ex: &lt;/span&gt;
     * @return Return the new string with white spaces instead of string between the tokens
     */
    public static String removeStringBetweenTokens(String originalString, String token1, String token2) {
        // Remove the XML code between the token
        StringBuffer sb = new StringBuffer(originalString);
        int startIndex = sb.indexOf(token1);
        while (startIndex >= 0) {
            // The search for token2 starts after token1, so a token2 that overlaps token1 is not
            // taken as the closing token.
            int endIndex = sb.indexOf(token2, startIndex + token1.length());
            if (endIndex >= 0) {
                // Characters are overwritten one by one, never removed, so the length and every
                // index after the span stay the same as in the original string.
                for (int i = startIndex; i < endIndex + token2.length(); i++)
                    sb.replace(i, i + 1, " ");
                // Resuming at startIndex is enough because the blanked span no longer contains
                // token1.
                startIndex = sb.indexOf(token1, startIndex);
            } else { // Reached end of the string                    
                // With no closing token2, everything from token1 to the end of the string is
                // blanked.
                for (int i = startIndex; i < sb.length(); i++)
                    sb.replace(i, i + 1, " ");
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Find how many occurrence of toFind are inside base string
     * @param base
     * @param toFind
     * @return
     */
    public static int findNumberOfOccurrence(String base, String toFind) {
        int occurrence = 0;
        // Null or empty input on either side gives 0.
        if (base != null && base.length() > 0 && toFind != null && toFind.length() > 0) {
            int index = base.indexOf(toFind);
            while (index != -1) {
                occurrence++;
                // Advancing by one, not by toFind's length, counts overlapping matches: "aa"
                // occurs 2 times in "aaa".
                index = base.indexOf(toFind, index + 1);
            }
        }
        return occurrence;
    }

    public static String removeTrailingSpaces(String original) {
        if (original != null) {
            int end;
            // Only the space character is trimmed; tabs and newlines are kept. An all-space string
            // gives "".
            for (end = original.length() - 1; end >= 0; end--) {
                if (original.charAt(end) != ' ') {
                    break;
                }
            }
            return end >= 0 ? original.substring(0, end + 1) : "";
        } else
            return null;
    }

    public static String removeLeadingSpaces(String original) {
        if (original != null) {
            int start = 0, length = original.length();
            for (; start < length; start++) {
                if (original.charAt(start) != ' ') {
                    break;
                }
            }
            return start < length ? original.substring(start, length) : "";
        } else
            return null;
    }

    public static String removeLeadingAndTrailingSpaces(String original) {
        // Null passes through both steps and comes back as null.
        original = removeTrailingSpaces(original);
        return removeLeadingSpaces(original);
    }

    /**
     * The method will return an URL for executing an Object
     * @param mstrWebURL
     * @param IServerName
     * @param ProjectName
     * @return Return the object execution URL 
     */
    public static String toObjectExecutionURL(String mstrWebURL, String IServerName, String ProjectName, String objID) {
        StringBuffer sb = new StringBuffer();
        sb.append(mstrWebURL);
        sb.append("?evt=4001&reportID=");
        sb.append(objID);
        sb.append("&server=");
        sb.append(IServerName);
        sb.append("&project=");
        // Only spaces in the project name are encoded; the other parameters are appended as given.
        sb.append(ProjectName.replace(' ', '+'));
        return sb.toString();
    }

    /**
     * The method will create a color coded HTML of the difference between baseline and current SQLs
     * @param title HTML title
     * @param cssPath  The path to CSS file that's associated with this HTML 
     * @param sql  The SQL of the object 
     * @param difference The positions of the differences
     * @return Return HTML of color code difference between base line and current SQLs
     */
    public static String toColorCodeHTML(String title, String cssPath, String sql, List<Interval> difference) {
        StringBuffer sb = new StringBuffer();
        sb.append("<html><head><title>" + title + "</title>");
        sb.append("<link rel=\"stylesheet\" href=\"" + cssPath + "\" type=\"text/css\" /></head><body class=\"lineitem\">");
        if (difference != null && difference.size() > 0) {
            int p = 0;
            // Intervals are expected in ascending order; an interval starting before p is clipped
            // to p, and one ending at or before p adds nothing.
            for (Interval interval : difference) {
                int startIndex = interval.getStart();
                int endIndex = interval.getEnd();
                // Unchanged text is escaped before its newlines become <br>, so markup in the SQL
                // shows as text.
                if (startIndex > p) {
                    String lEscapedString = escapeHTML(sql.substring(p,
                            startIndex));
                    sb.append(lEscapedString);
                    p = startIndex;
                }

                if (endIndex > p) {
                    sb.append("<a class = \"redlineitem\">");
                    String lEscapedString = escapeHTML(sql.substring(p, endIndex));
                    sb.append(lEscapedString);
                    sb.append("</a>");
                    p = endIndex;
                }
            }
            String lEscapedString = escapeHTML(sql.substring(p));
            sb.append(lEscapedString);
        } else {
    		String lEscapedString = escapeHTML(sql);
    		sb.append(lEscapedString);
        }
        sb.append("</body></html>");
        // The newline replacement runs after escaping, so the inserted <br> tags are never
        // escaped.
        return sb.toString().replaceAll("\n", "<br>");
    }

    /**
     * The method will check if the given string is not empty
     */
    public static boolean isNotEmpty(String iString) {
        return iString != null && iString.length() > 0;
    }
    
    /**
     * The method will replace every ISO control character that is not whitespace
     *  in the given string with question mark.
     */
    public static String replaceControlCharacters (String iString) {
        return replaceControlCharacters(iString, '?');
    }

    /**
     * The method will replace every ISO control character that is not whitespace
     *  with supplied character replacement.
     */
    public static String replaceControlCharacters (String iString, char iReplacement) {
        // A null iString throws NullPointerException here.
        char[] oChar = iString.toCharArray();
        for (int i = 0; i < oChar.length; i++) {
            if(Character.isISOControl(oChar[i]) && !Character.isWhitespace(oChar[i])) {
                oChar[i] = iReplacement;
            }
        }
        return new String(oChar);
    }
    
	/**
	 * Transforms given number string from machine locale into Neutral format
	 * @param iMhnLclNmb Machine locale number 
	 * @return
	 */
	public synchronized static String MachineToNeutralNumber (String iMhnLclNmb, boolean isGroupingUsed) {
		// A new format is built on every call, and the methods are synchronized. With grouping on
		// and a comma-grouped default locale, "1.234,5" gives "1,234.5".
		NumberFormat lMachineFormat =  NumberFormat.getInstance();
		NumberFormat lNeutralFormat =  NumberFormat.getInstance(Locale.US);
		lMachineFormat.setGroupingUsed(isGroupingUsed);
		lNeutralFormat.setGroupingUsed(isGroupingUsed);
		try {
			// Going through double can lose precision for long or very precise numbers.
			// Unparseable input is logged and gives null.
			return (lNeutralFormat.format(lMachineFormat.parse(iMhnLclNmb).doubleValue()));
		} catch (Exception e) {
			MAJLogger.getLogger("MAIntMgr").debug("MachineToNeutralNumber: "+e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Transform given number string from Neutral to machine locale format
	 * @param iNetrLclNmb
	 * @return
	 */
	public  synchronized static String NeutralToMachineNumber (String iNetrLclNmb, boolean isGroupingUsed) {
		NumberFormat lMachineFormat =  NumberFormat.getInstance();
		NumberFormat lNeutralFormat =  NumberFormat.getInstance(Locale.US);
		lMachineFormat.setGroupingUsed(isGroupingUsed);
		lNeutralFormat.setGroupingUsed(isGroupingUsed);
		try {
			return (lMachineFormat.format(lNeutralFormat.parse(iNetrLclNmb).doubleValue()));
		} catch (Exception e) {
			MAJLogger.getLogger("MAIntMgr").debug("NeutralToMachineNumber: "+e.getLocalizedMessage());
		}
		return null;
	}
	
	
    public static String escapeHTML(String element) {    	
        if (element == null) {
			return "";
		}

		StringBuffer sbResult = new StringBuffer();
		char tmp;
		int length = element.length();

		for (int i = 0; i < length; i++) {
			tmp = element.charAt(i);
            
			if (tmp == '"') {
				sbResult.append("&quot;");
			} else if (tmp == '&') {
				sbResult.append("&amp;");
			} else if (tmp == '<') {
				sbResult.append("&lt;");
			} else if (tmp == '>') {
				sbResult.append("&gt;");
			} else {
				sbResult.append(tmp);
			}
		}
		return sbResult.toString();
    }	
    
}
