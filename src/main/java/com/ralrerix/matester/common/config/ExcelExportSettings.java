/*
 * Declares the Excel export options a run reads: typed getters for fixed choices, a free-form
 * string key/value option map managed through set, get, remove and a whole-map view, and a
 * Comparable contract so settings can be ordered.
 */
package com.ralrerix.matester.common.config;

import java.util.Map;

public interface ExcelExportSettings extends Comparable<ExcelExportSettings>
	{

	public Integer getExcelVersion();

	public Boolean isExportMetricValuesAsText();

	public Boolean isExportHeadersAsText();

	public Boolean isAddFilter();

	public Boolean isUseLiveChartGraphs();

	public Integer getRemoveMetricsColumn();

	public Boolean isOfficeRefresh();

	public Boolean isSeparateSheets();

	public void setOption(String optionKey, String optionValue);

	public String getOption(String optionKey);
	
	public void removeOption(String optionKey);

	public Map<String, String> getOptions();

	}
