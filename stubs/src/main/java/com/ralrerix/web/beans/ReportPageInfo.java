/* Stand-in for the BI server SDK's report paging settings: rows per page (-1 = all) and the page to read. */
package com.ralrerix.web.beans;

public class ReportPageInfo {
	private final ReportBean bean;
	int rowsPerPage = -1;
	int pageY;

	ReportPageInfo(ReportBean bean) {
		this.bean = bean;
	}

	public int getTotalPages() {
		int rows = bean.totalRows();
		return rowsPerPage <= 0 ? 1 : Math.max(1, (rows + rowsPerPage - 1) / rowsPerPage);
	}

	/** Grids are not paged across: every column is on the page. */
	public void setColumnsPerPage(int columns) {
	}

	public void setPageYPosition(int page) {
		pageY = page;
	}

	public void setRowsPerPage(int rows) {
		rowsPerPage = rows;
	}
}
