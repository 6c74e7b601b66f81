/* Stand-in for the BI server SDK's WebProjectInstance: one project file of a server with its ID, name and status. */
package com.ralrerix.web.objects;

public class WebProjectInstance {
	private final ProjectFile project;

	WebProjectInstance(ProjectFile project) {
		this.project = project;
	}

	public String getProjectDSSID() {
		return project.getID();
	}

	public String getProjectName() {
		return project.getName();
	}

	public int getStatus() {
		return project.getStatus();
	}

	public WebProject getProjectInfo() {
		return new WebProject(project);
	}
}
