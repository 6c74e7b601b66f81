/* Stand-in for the BI server SDK's WebPrivilegeEntry: one privilege of a user, granted for all projects or per project. */
package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.ServerFile;
import com.ralrerix.web.objects.WebProject;

import org.w3c.dom.Element;

public class WebPrivilegeEntry {
	private final Element user;
	private final int privilege;
	private final boolean local;

	WebPrivilegeEntry(Element user, int privilege, boolean local) {
		this.user = user;
		this.privilege = privilege;
		this.local = local;
	}

	/** @return granted to the user for all projects */
	public boolean isGrantedLocally() {
		return local;
	}

	/** @return granted for that project (or for all projects) */
	public boolean isPrivilegeGranted(WebProject project) {
		return ServerFile.hasPrivilege(user, privilege, project == null ? null : project.getProjectFile(), false);
	}
}
