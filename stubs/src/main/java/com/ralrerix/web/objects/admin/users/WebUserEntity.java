/* Stand-in for the BI server SDK's WebUserEntity: the logged-in user, a <user> element of server.xml. */
package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;

import org.w3c.dom.Element;

public class WebUserEntity extends WebObjectInfo {
	public WebUserEntity(WebIServerSession session, Element user) {
		super(session, user, 105);
	}

	@Override
	public String getName() {
		return getElement().getAttribute("login");
	}

	public WebPrivileges getAllPrivileges() throws WebObjectsException {
		getSession().ensureOpen();
		return new WebPrivileges(getElement(), getSession().getProject());
	}
}
