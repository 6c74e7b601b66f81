/* Stand-in for the BI server SDK's WebReportData: SQL and one page of the grid of a finished report run. */
package com.ralrerix.web.objects;

public class WebReportData {
	private final ReportResult result;
	private final WebReportGrid grid;

	WebReportData(ReportResult result, WebIServerSession session, int rowsPerPage, int page) {
		this.result = result;
		this.grid = new WebReportGrid(result, session, rowsPerPage, page);
	}

	public String getSQL() {
		return result.sql;
	}

	public int getGridTotalRows() {
		return result.rowValues.size();
	}

	public int getGridTotalColumns() {
		return result.valueColumns();
	}

	public WebReportGrid getWebReportGrid() {
		return grid;
	}
}
