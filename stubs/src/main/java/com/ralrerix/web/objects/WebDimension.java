/* Stand-in for the BI server SDK's WebDimension: a schema dimension (<dimension id name attributes="A1,...">). */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebDimension extends WebObjectInfo {
	WebDimension(WebIServerSession session, Element element) {
		super(session, element, 103);
	}

	/** @return the i-th attribute entry of the dimension */
	public WebDimensionEntry get(int index) {
		String[] ids = getElement().getAttribute("attributes").split(",");
		Element a = null;
		try {
			a = getSession().getProject().getByID(ids[index].trim());
		} catch (WebObjectsException e) {
			// an entry naming only the ID below
		}
		if (a == null) {
			a = WebReportGrid.unit(getSession(), "attribute", ids[index].trim());
		}
		return new WebDimensionEntry(new WebAttribute(getSession(), a));
	}

	/** Highlighting only changes how a prompt is displayed, which the stand-in does not draw. */
	public void highlightUnit(boolean highlight) {
	}
}
