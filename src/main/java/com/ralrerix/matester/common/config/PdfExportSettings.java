/*
 * Holds PDF export options as string key/value pairs that are set, read, removed or viewed as a
 * whole map; XML_TAG_NAME names their element.
 */
package com.ralrerix.matester.common.config;

import java.util.Map;

public interface PdfExportSettings 
{
	public static final String XML_TAG_NAME = "PdfExportSettings";
	
	public void setOption(String optionKey, String optionValue);

	public String getOption(String optionKey);

	public void removeOption(String optionKey);

	public Map<String, String> getOptions();
}
