/* Stand-in for the BI server SDK's WebReportExcelExportSettings: the Excel export options of a report instance. */
package com.ralrerix.web.objects;

public class WebReportExcelExportSettings {
	String graphURL;
	String layout;
	boolean separateSheets;

	WebReportExcelExportSettings() {
	}

	/** The export writes one .xls format with the graph as a picture: version, graph type and Office refresh change
	    nothing. */
	public void setGraphType(int graphType) {
	}

	public void setGraphURL(String graphURL) {
		this.graphURL = graphURL;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setOfficeRefresh(boolean officeRefresh) {
	}

	public void setSeparateSheets(boolean separateSheets) {
		this.separateSheets = separateSheets;
	}

	public void setVersion(int version) {
	}
}
