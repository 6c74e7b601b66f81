/* Stand-in for the BI server SDK's NamedUserLicense: named users in use and licensed (negative = unlimited). */
package com.ralrerix.web.objects.admin.licensing;

public class NamedUserLicense {
	private final int current;
	private final int max;

	NamedUserLicense(int current, int max) {
		this.current = current;
		this.max = max;
	}

	public int getCurrentUsage() {
		return current;
	}

	public int getMaximumUsage() {
		return max;
	}
}
