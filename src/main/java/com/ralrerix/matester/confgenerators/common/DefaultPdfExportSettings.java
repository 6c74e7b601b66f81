/*
 * Keeps PDF export options in a name-to-value string map. getOptions hands out that map itself, so
 * changes made through it show up in getOption.
 */
package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.matester.common.config.PdfExportSettings;

import java.util.HashMap;
import java.util.Map;

public class DefaultPdfExportSettings implements PdfExportSettings{

	private HashMap<String, String> map = new HashMap<String, String>();	
	
	@Override
	public String getOption(String optionName) {
		return map.get(optionName);
	}

	@Override
	public Map<String, String> getOptions() {
		return map;
	}

	@Override
	public void removeOption(String optionName) {
		map.remove(optionName);
	}

	@Override
	public void setOption(String optionName, String value) {
		map.put(optionName, value);
	}

}
