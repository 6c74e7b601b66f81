/* Stand-in for the BI server SDK's WebRow: the row-header cells and the value cells of one data row. */
package com.ralrerix.web.objects;

import java.util.Enumeration;
import java.util.Vector;

public class WebRow {
	private final WebHeaders headers;
	private final Vector<WebRowValue> values = new Vector<WebRowValue>();

	WebRow(WebHeaders headers, String[] values) {
		this.headers = headers;
		for (String v : values) {
			this.values.add(new WebRowValue(v));
		}
	}

	public Enumeration<WebRowValue> elements() {
		return values.elements();
	}

	public WebHeaders getHeaderElements() {
		return headers;
	}
}
