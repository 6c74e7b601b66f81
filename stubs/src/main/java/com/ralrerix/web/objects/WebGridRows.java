/* Stand-in for the BI server SDK's WebGridRows: the data rows of one page. */
package com.ralrerix.web.objects;

import java.util.Enumeration;
import java.util.Vector;

public class WebGridRows {
	private final Vector<WebRow> rows = new Vector<WebRow>();

	WebGridRows() {
	}

	void add(WebRow r) {
		rows.add(r);
	}

	public Enumeration<WebRow> elements() {
		return rows.elements();
	}
}
