/* Stand-in for the BI server SDK's Excel layout builder: writes the stand-in's own layout text, e.g.
   <layout><name/><filter/><report valuesAsText="0" noMetricsColumn="0"/></layout>,
   which its Excel writer reads back. */
package com.ralrerix.utils.xml.builders;

import java.util.ArrayList;
import java.util.List;

public class WebReportExcelLayoutBuilder {
	private final List<String> parts = new ArrayList<String>();
	private boolean valuesAsText;
	private boolean noMetricsColumn;

	public WebReportExcelLayoutBuilder() {
	}

	public void addFilter() {
		parts.add("filter");
	}

	public void addName() {
		parts.add("name");
	}

	/** The stand-in's reports have no page-by fields, so there is nothing to add. */
	public void addPageByInfo() {
	}

	public void addReport() {
		parts.add("report");
	}

	/** Headers are always written as text. */
	public void setReportHeadersAsText(boolean b) {
	}

	public void setReportMetricValuesAsText(boolean b) {
		valuesAsText = b;
	}

	public void setReportNoMetricsColumn(boolean b) {
		noMetricsColumn = b;
	}

	public String getXML() {
		StringBuilder sb = new StringBuilder("<layout>");
		for (String p : parts) {
			if (p.equals("report")) {
				sb.append("<report valuesAsText=\"").append(valuesAsText ? 1 : 0).append("\" noMetricsColumn=\"")
						.append(noMetricsColumn ? 1 : 0).append("\"/>");
			} else {
				sb.append('<').append(p).append("/>");
			}
		}
		return sb.append("</layout>").toString();
	}
}
