/* Stand-in for the BI server SDK's WebAttribute: a schema attribute (<attribute id name idType> with <element>s). */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebAttribute extends WebObjectInfo {
	WebAttribute(WebIServerSession session, Element element) {
		super(session, element, 101);
	}

	public WebElementSource getElementSource() {
		return new WebElementSource(getElement());
	}

	public WebAttributeForms getForms() {
		return new WebAttributeForms(IServerFiles.intAttr(getElement(), "idType", 5));
	}
}
