/* Stand-in for the BI server SDK's WebProjectInstances: the projects of a server, in file-name order. */
package com.ralrerix.web.objects;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class WebProjectInstances {
	private final List<WebProjectInstance> projects;

	WebProjectInstances(List<WebProjectInstance> projects) {
		this.projects = projects;
	}

	public Enumeration<WebProjectInstance> elements() {
		return Collections.enumeration(projects);
	}

	/** @return the project of that name, or null */
	public WebProjectInstance itemByName(String name) {
		for (WebProjectInstance p : projects) {
			if (p.getProjectName().equals(name)) {
				return p;
			}
		}
		return null;
	}
}
