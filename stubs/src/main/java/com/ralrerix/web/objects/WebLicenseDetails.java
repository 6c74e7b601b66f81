/* Stand-in for the BI server SDK's WebLicenseDetails: compliance level and the days left at that level. */
package com.ralrerix.web.objects;

public class WebLicenseDetails {
	private final int level;
	private final int days;

	public WebLicenseDetails(int level, int days) {
		this.level = level;
		this.days = days;
	}

	public int getComplianceLevel() {
		return level;
	}

	public int getRemainingDaysAtThisLevel() {
		return days;
	}
}
