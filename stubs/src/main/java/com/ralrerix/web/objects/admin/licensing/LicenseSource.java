/* Stand-in for the BI server SDK's LicenseSource: licence facts of the session's server, from <licence> in server.xml
   (none there = compliant and activated). */
package com.ralrerix.web.objects.admin.licensing;

import java.util.ArrayList;
import java.util.List;

import com.ralrerix.web.objects.IServerFiles;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLicenseDetails;
import com.ralrerix.web.objects.WebObjectsException;

import org.w3c.dom.Element;

public class LicenseSource {
	private final WebIServerSession session;

	public LicenseSource(WebIServerSession session) {
		this.session = session;
	}

	private Element licence() throws WebObjectsException {
		return session.findServer().getLicence();
	}

	/** @param kind 1 CPU, 2 named users, 3 activation */
	public boolean isServerCompliant(int kind) throws WebObjectsException {
		Element l = licence();
		switch (kind) {
		case 1:
			CPULicenseDetails cpu = getCPUCompliance();
			int used = 0;
			for (int i = 0; i < cpu.size(); i++) {
				used += cpu.get(i).getNumberOfCPUs();
			}
			return cpu.getMaxCPUs() < 0 || used <= cpu.getMaxCPUs();
		case 2:
			for (NamedUserLicense n : getNamedUserCompliance()) {
				if (n.getMaximumUsage() >= 0 && n.getCurrentUsage() > n.getMaximumUsage()) {
					return false;
				}
			}
			return true;
		case 3:
			return l == null || !"false".equalsIgnoreCase(IServerFiles.attr(l, "activated"));
		default:
			throw new WebObjectsException("Unknown licence kind " + kind);
		}
	}

	public CPULicenseDetails getCPUCompliance() throws WebObjectsException {
		Element l = licence();
		List<MachineCPUInfo> machines = new ArrayList<MachineCPUInfo>();
		if (l == null) {
			return new CPULicenseDetails(-1, machines);
		}
		for (Element m : IServerFiles.children(l, "machine")) {
			machines.add(new MachineCPUInfo(m.getAttribute("name"), IServerFiles.intAttr(m, "cpus", 0)));
		}
		return new CPULicenseDetails(IServerFiles.intAttr(l, "maxCPUs", -1), machines);
	}

	public NamedUserLicense[] getNamedUserCompliance() throws WebObjectsException {
		Element l = licence();
		List<NamedUserLicense> result = new ArrayList<NamedUserLicense>();
		if (l != null) {
			for (Element n : IServerFiles.children(l, "namedUsers")) {
				result.add(new NamedUserLicense(IServerFiles.intAttr(n, "current", 0), IServerFiles.intAttr(n, "max", -1)));
			}
		}
		return result.toArray(new NamedUserLicense[0]);
	}

	/** Capital G as in the SDK. @param kind 2 named users, 3 activation */
	public WebLicenseDetails GetComplianceLevel(int kind) throws WebObjectsException {
		Element l = licence();
		if (kind == 2) {
			Element n = l == null ? null : IServerFiles.child(l, "namedUsers");
			return n == null ? new WebLicenseDetails(0, 0)
					: new WebLicenseDetails(IServerFiles.intAttr(n, "level", 0), IServerFiles.intAttr(n, "days", 0));
		}
		if (kind == 3) {
			return new WebLicenseDetails(0, l == null ? 0 : IServerFiles.intAttr(l, "activationDays", 0));
		}
		throw new WebObjectsException("Unknown licence kind " + kind);
	}
}
