/* Stand-in for the BI server SDK's WebProject: a reference to one project (used in privilege checks). */
package com.ralrerix.web.objects;

public class WebProject {
	private final ProjectFile project;

	WebProject(ProjectFile project) {
		this.project = project;
	}

	/** Stand-in helper: the project file. */
	public ProjectFile getProjectFile() {
		return project;
	}
}
