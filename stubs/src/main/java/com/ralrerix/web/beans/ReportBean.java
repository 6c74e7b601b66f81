/* Stand-in for the BI server SDK's ReportBean: runs a report (mode 1 data and SQL, 2 PDF, 3 Excel) and pages its
   data. */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.ExecInstance;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportData;
import com.ralrerix.web.objects.WebReportInstance;

public class ReportBean extends BaseBean {
	private WebReportInstance instance;
	private final ReportPageInfo pageInfo = new ReportPageInfo(this);

	ReportBean() {
	}

	ExecInstance instance() {
		return getReportInstance();
	}

	void drop() {
		instance = null;
	}

	public WebReportInstance getReportInstance() {
		if (instance == null) {
			instance = new WebReportInstance(session, objectID);
		}
		return instance;
	}

	/** @return the rows of the finished run, all pages */
	int totalRows() {
		return instance == null ? 0 : instance.getTotalRows();
	}

	public WebReportData getReportData() throws WebBeanException {
		if (status != 3 || instance == null) {
			throw new WebBeanException("The report has no data: it is not finished");
		}
		try {
			return instance.getData(pageInfo.rowsPerPage, pageInfo.pageY);
		} catch (WebObjectsException e) {
			throw new WebBeanException(e.getMessage(), e);
		}
	}

	public ReportPageInfo getReportPageInfo() {
		return pageInfo;
	}

	public ViewBean getViewBean() {
		return new ViewBean(this);
	}

	public WebGraph getWebGraph() {
		return new WebGraph(this);
	}

	/** The stand-in runs every report the same way: the flags change nothing. */
	public void setExecutionFlags(int flags) {
	}

	public void setResultFlags(int flags) {
	}
}
