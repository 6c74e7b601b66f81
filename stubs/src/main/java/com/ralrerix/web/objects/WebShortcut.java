/* Stand-in for the BI server SDK's WebShortcut: a shortcut element whose target attribute names another object. */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebShortcut extends WebObjectInfo {
	WebShortcut(WebIServerSession session, Element element) {
		super(session, element, 18);
	}

	/** @return the object the shortcut points to (works before populate()) */
	public WebObjectInfo getTarget() throws WebObjectsException {
		String target = IServerFiles.attr(getElement(), "target");
		Element e = getSession().getProject().getByID(target);
		if (e == null || ProjectFile.typeOf(e) == 0) {
			throw new WebObjectsException("The target '" + target + "' of shortcut '" + getName() + "' does not exist");
		}
		return WebObjectInfo.of(getSession(), e);
	}
}
