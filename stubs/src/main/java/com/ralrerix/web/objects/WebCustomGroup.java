/* Stand-in for the BI server SDK's WebCustomGroup: the target of a custom-group grid title. */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebCustomGroup extends WebObjectInfo {
	WebCustomGroup(WebIServerSession session, Element element) {
		super(session, element, 104);
	}
}
