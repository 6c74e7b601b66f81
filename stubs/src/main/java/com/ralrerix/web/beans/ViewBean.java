/* Stand-in for the BI server SDK's view bean of a report: gives the transform helpers the report's settings. */
package com.ralrerix.web.beans;

public class ViewBean {
	private final ReportBean bean;

	ViewBean(ReportBean bean) {
		this.bean = bean;
	}

	/** @return the report bean viewed */
	public ReportBean getReportBean() {
		return bean;
	}
}
