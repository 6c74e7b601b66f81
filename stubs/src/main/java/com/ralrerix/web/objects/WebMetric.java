/* Stand-in for the BI server SDK's WebMetric: a schema metric (<metric id name>). */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebMetric extends WebObjectInfo {
	WebMetric(WebIServerSession session, Element element) {
		super(session, element, 102);
	}
}
