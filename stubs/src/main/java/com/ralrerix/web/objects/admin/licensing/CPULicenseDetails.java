/* Stand-in for the BI server SDK's CPULicenseDetails: the licensed CPU count and the machines using CPUs. */
package com.ralrerix.web.objects.admin.licensing;

import java.util.List;

public class CPULicenseDetails {
	private final int maxCPUs;
	private final List<MachineCPUInfo> machines;

	CPULicenseDetails(int maxCPUs, List<MachineCPUInfo> machines) {
		this.maxCPUs = maxCPUs;
		this.machines = machines;
	}

	/** @return the licensed CPUs, negative = unlimited */
	public int getMaxCPUs() {
		return maxCPUs;
	}

	public MachineCPUInfo get(int index) {
		return machines.get(index);
	}

	public int size() {
		return machines.size();
	}
}
