package com.ralrerix.MSTRTester.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLHelper {

    public XMLHelper() {
        super();
    }

    public static String encloseOpen(String element) {
        return "<" + element + ">";
    }

    public static String encloseClose(String element) {
        return "</" + element + ">";
    }

    public static String escape(String element) {
    if (element == null) {
      return "";
    }

    StringBuffer sbResult = new StringBuffer();
    char tmp;
    int length = element.length();

    for (int i = 0; i < length; i++) {

      tmp = element.charAt(i);

      if (tmp == '\'')
        sbResult.append("&apos;");
      else if (tmp == '"')
        sbResult.append("&quot;");
      else if (tmp == '&')
        sbResult.append("&amp;");
      else if (tmp == '<')
        sbResult.append("&lt;");
      else if (tmp == '>')
        sbResult.append("&gt;");
      else
        sbResult.append(tmp);
    }
    return sbResult.toString();
  }
    
    public static String insertAttribute(String XML, String tagName,
				String attributeName, String value) {
    	// The first occurrence of tagName anywhere is used, even inside another tag name or in
    	// text. If no '>' follows it, substring throws.
    	int index = XML.indexOf(tagName);
        if (index < 0)
            return XML;
        index = XML.indexOf('>', index);
        if (index > 0 && XML.charAt(index - 1) == '/')
            index--;
        StringBuffer sb = new StringBuffer();
        sb.append(XML.substring(0, index));
        sb.append(" ");
        sb.append(attributeName);
        sb.append("=\"");
        sb.append(value);
        sb.append("\"");
        sb.append(XML.substring(index));
        return sb.toString();    	
		
	}
    
    /**
     * This method will insert index as attribute into xml tags with same name 
     * For example insertIndexes(XML, TD, indexName, 1) 
     * will return "... <TD indexName='1'...<TD indexName='2'....<TD indexName='3'.
     * 
     * Attention: This method can not insert index into other tags which contains the tagName at the beginning, 
     * e.g. will not insert into <TDASD....
     *
     * @param XML - source XML
     * @param tagName - tag 
     * @param indexName - the name of the index attribute to insert into tag element, e.g. indexName='1'
     * @param startIndex - index to start from
     * @return new XML document with indexes
     */
    public static String insertIndexes(String XML, String tagName,
				String indexName, int startIndex) {
	    // The bracketed part is a character class matching exactly one character after tagName,
	    // such as a non-word character or '>'. That is why a longer tag such as <TDASD does not
	    // match.
	    String regex = "<" + tagName + "[(\\W^>*>)(>)]";
	    Pattern pattern = Pattern.compile(regex);
	    Matcher matcher = pattern.matcher(XML);
	    
	    StringBuffer sb = new StringBuffer();
	    int start = 0;
	    int lStartIndex = startIndex;
	    while (matcher.find()) {
	    	sb.append(XML.substring(start, matcher.start()));
	    	String attr = " " + indexName + "='" + lStartIndex++ + "'";
	    	String tag = matcher.group();
	    	// tagName.length()+1 covers "<" plus the name, so the attribute goes right after the
	    	// tag name.
	    	sb.append(tag.substring(0, tagName.length()+1));
	    	sb.append(attr);
	    	// The single matched character after the name, such as a space or '>', is written back
	    	// after the attribute.
	    	sb.append(tag.substring(tagName.length()+1));
	        start = matcher.end();
	    }
	    sb.append(XML.substring(start));
	    
	    return sb.toString();
	}
}
