/* Stand-in for the BI web application's ReportTransformHelper: converts an old-style report for export. */
package com.ralrerix.web.app.transforms;

import com.ralrerix.web.beans.ReportBean;

public class ReportTransformHelper {
	private ReportTransformHelper() {
	}

	public static void convertToNewStyleReport(ReportBean rb) {
		rb.getReportInstance().convertToNewStyle();
	}
}
