/*
 * Holds Excel export choices as nullable wrapper values plus a free-form string option map, and
 * each setter stores exactly what it is given. compareTo serves as a match test rather than an
 * ordering: it gives 0 only when another instance of this class has matching values in all eight
 * typed fields and an equal option map, and -1 in every other case.
 */
package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.MSTRTester.utils.PrimWrapperUtils;
import com.ralrerix.matester.common.config.ExcelExportSettings;

import java.util.HashMap;
import java.util.Map;

public class DefaultExcelExportSettings implements ExcelExportSettings{
	
	private Integer excelVersion;
	private Boolean isAddFilter;
	private Boolean isSeparateSheets;
	private Boolean isExportHeadersAsText;
	private Boolean isExportMetricValuesAsText;
	private Boolean isOfficeRefresh;
	private Integer removeMetricsColumn;
	private Boolean isUseLiveChartGraphs;
	/**
	 * Created once and never replaced, so every caller of getOptions sees this same map.
	 */
	private Map<String,String> properties = new HashMap<String,String>();
	
	
	@Override
	public Integer getExcelVersion() {
		return this.excelVersion;
	}
	
	public void setExcelVersion (Integer IntExcelVersion){
		this.excelVersion = IntExcelVersion;
	}

	@Override
	public Boolean isAddFilter() {
		return this.isAddFilter;
	}
	
	public void setAddFilter (Boolean isAddFilter){
		this.isAddFilter = isAddFilter;
	}

	@Override
	public Boolean isExportHeadersAsText() {
		return this.isExportHeadersAsText;
	}
	
	public void setExportHeadersAsText (Boolean isExportHeadersAsText){
		this.isExportHeadersAsText = isExportHeadersAsText;
	}

	@Override
	public Boolean isExportMetricValuesAsText() {
		return this.isExportMetricValuesAsText;
	}
	
	public void setExportMetricValuesAsText (Boolean isExportMetricValuesAsText){
		this.isExportMetricValuesAsText = isExportMetricValuesAsText;
	}

	@Override
	public Boolean isOfficeRefresh() {
		return this.isOfficeRefresh;
	}
	
	public void setOfficeRefresh (Boolean isOfficeRefresh){
		this.isOfficeRefresh = isOfficeRefresh;
	}

	@Override
	public Integer getRemoveMetricsColumn() {
		return this.removeMetricsColumn;
	}
	
	public void setRemoveMetricsColumn (Integer removeMetricsColumn){
		this.removeMetricsColumn = removeMetricsColumn;
	}

	@Override
	public Boolean isUseLiveChartGraphs() {
		return this.isUseLiveChartGraphs;
	}
	
	public void setUseLiveChartGraphs (Boolean isUseLiveChartGraphs){
		this.isUseLiveChartGraphs = isUseLiveChartGraphs;
	}
	
    /** {@inheritDoc}
     */
	@Override
	public int compareTo(ExcelExportSettings o) {
		// Any other ExcelExportSettings implementation, or null, gives -1 even if its values are
		// identical.
		if(!(o instanceof DefaultExcelExportSettings)) return -1;
		DefaultExcelExportSettings that = (DefaultExcelExportSettings) o;
		// The && chain stops at the first mismatch. Nullable wrappers are compared through
		// PrimWrapperUtils, and the map uses HashMap equality, which compares entries and ignores
		// insertion order.
		boolean result = 
				PrimWrapperUtils.compareInteger(excelVersion, that.excelVersion) &&
				PrimWrapperUtils.compareBoolean(isAddFilter ,that.isAddFilter) &&
				PrimWrapperUtils.compareBoolean(isExportHeadersAsText,that.isExportHeadersAsText) &&
				PrimWrapperUtils.compareBoolean(isExportMetricValuesAsText, that.isExportMetricValuesAsText) &&
				PrimWrapperUtils.compareBoolean(isOfficeRefresh, that.isOfficeRefresh) &&
				PrimWrapperUtils.compareInteger(removeMetricsColumn, that.removeMetricsColumn) &&
				PrimWrapperUtils.compareBoolean(isUseLiveChartGraphs, that.isUseLiveChartGraphs) &&
				PrimWrapperUtils.compareBoolean(isSeparateSheets, that.isSeparateSheets)&&
				properties.equals(that.properties);
		// No positive result is possible, so callers should only test the result for zero, as
		// setExcelExportSettings does.
		return result?0:-1;
	}

	public void setSeparateSheets(Boolean isSeparateSheets) {
		this.isSeparateSheets = isSeparateSheets;
	}

	@Override
	public Boolean isSeparateSheets() {
		return isSeparateSheets;
	}


	@Override
	public String getOption(String optionName) {
		return properties.get(optionName);
	}

	@Override
	public Map<String, String> getOptions() {
		// Returns the live map rather than a copy, so edits made through it change what getOption
		// and compareTo see.
		return properties;
	}

	@Override
	public void removeOption(String optionName) {
		properties.remove(optionName);
	}

	@Override
	public void setOption(String optionName, String value) {
		// put replaces any earlier value for the same name.
		properties.put(optionName, value);
	}
	
}
