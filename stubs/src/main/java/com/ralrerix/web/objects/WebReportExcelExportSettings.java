/* Stand-in for the BI server SDK's WebReportExcelExportSettings: the Excel export options of a report instance. */
package com.ralrerix.web.objects;

public class WebReportExcelExportSettings {
	int version;
	boolean officeRefresh;
	int graphType;
	String graphURL;
	String layout;
	boolean separateSheets;

	WebReportExcelExportSettings() {
	}

	public void setGraphType(int graphType) {
		this.graphType = graphType;
	}

	public void setGraphURL(String graphURL) {
		this.graphURL = graphURL;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setOfficeRefresh(boolean officeRefresh) {
		this.officeRefresh = officeRefresh;
	}

	public void setSeparateSheets(boolean separateSheets) {
		this.separateSheets = separateSheets;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
