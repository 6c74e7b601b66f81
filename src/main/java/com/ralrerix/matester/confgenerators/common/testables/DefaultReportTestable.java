package com.ralrerix.matester.confgenerators.common.testables;

import com.ralrerix.matester.common.config.ReportTestable;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.web.objects.WebObjectInfo;

/**
 * A report (type 3) selected for testing; the report type is the object's subtype.
 */
public class DefaultReportTestable extends DefaultTestable implements ReportTestable {

	private static final long serialVersionUID = 2409167745410941536L;

	public static final int TYPE = 3;

	private final int reportType;

	public DefaultReportTestable(WebObjectInfo report) {
		super(report, report.getDisplayName(), TYPE);
		// TesterTreeObjectSelector picks the report's icon from this value.
		this.reportType = report.getSubType();
	}

	/**
	 * A report of a stored result (baseline modes, rerun of selected items).
	 */
	public DefaultReportTestable(ComparisonResult result) {
		// The path here is the stored base path of the object, not the path of its parent folder.
		super(result.getObjectID(), result.getBaseName(), result.getBasePath(), TYPE);
		this.reportType = result.getObjectSubType();
	}

	public DefaultReportTestable(String guid, String name, String path, int reportType) {
		super(guid, name, path, TYPE);
		this.reportType = reportType;
	}

	public int roundsToRun() {
		// One round for every report, whatever its report type.
		return 1;
	}

	public int getReportType() {
		return reportType;
	}
}
