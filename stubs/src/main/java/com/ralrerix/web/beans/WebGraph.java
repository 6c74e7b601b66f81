/* Stand-in for the BI server SDK's graph of a finished report run: a PNG bar chart of the grid. */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectsException;

public class WebGraph {
	private final ReportBean bean;

	WebGraph(ReportBean bean) {
		this.bean = bean;
	}

	public byte[] getData() throws WebObjectsException {
		return bean.getReportInstance().getGraphData();
	}
}
