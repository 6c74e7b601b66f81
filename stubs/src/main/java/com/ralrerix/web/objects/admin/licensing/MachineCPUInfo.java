/* Stand-in for the BI server SDK's MachineCPUInfo: one server machine and its CPU count. */
package com.ralrerix.web.objects.admin.licensing;

public class MachineCPUInfo {
	private final String name;
	private final int cpus;

	MachineCPUInfo(String name, int cpus) {
		this.name = name;
		this.cpus = cpus;
	}

	public String getMachineName() {
		return name;
	}

	public int getNumberOfCPUs() {
		return cpus;
	}
}
