/* Stand-in for the BI server SDK's WebPrivileges: the <privilege> grants of a user in server.xml. */
package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.IServerFiles;
import com.ralrerix.web.objects.ProjectFile;
import com.ralrerix.web.objects.ServerFile;

import org.w3c.dom.Element;

public class WebPrivileges {
	private final Element user;
	private final ProjectFile project;

	WebPrivileges(Element user, ProjectFile project) {
		this.user = user;
		this.project = project;
	}

	/** @return whether some grant of the privilege exists (for all projects or for one) */
	public boolean includes(int privilege) {
		for (Element p : IServerFiles.children(user, "privilege")) {
			if (IServerFiles.intAttr(p, "id", -1) == privilege) {
				return true;
			}
		}
		return false;
	}

	public WebPrivilegeEntry getItemByType(int privilege) {
		return new WebPrivilegeEntry(user, privilege, ServerFile.hasPrivilege(user, privilege, project, true));
	}
}
