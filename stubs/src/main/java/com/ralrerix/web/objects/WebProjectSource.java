/* Stand-in for the BI server SDK's WebProjectSource: the project files of the session's server folder. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebProjectSource {
	private final WebIServerSession session;

	WebProjectSource(WebIServerSession session) {
		this.session = session;
	}

	/** @return the projects of the server (no login needed) */
	public WebProjectInstances getProjects() throws WebObjectsException {
		List<WebProjectInstance> list = new ArrayList<WebProjectInstance>();
		for (ProjectFile p : IServerFiles.getProjects(session.findServer().getFolder())) {
			list.add(new WebProjectInstance(p));
		}
		return new WebProjectInstances(list);
	}
}
