/* Stand-in for the BI server SDK's WebHeaders: one row of header cells. */
package com.ralrerix.web.objects;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class WebHeaders {
	private final Vector<WebHeader> list;

	WebHeaders(List<WebHeader> list) {
		this.list = new Vector<WebHeader>(list);
	}

	public Enumeration<WebHeader> elements() {
		return list.elements();
	}

	public WebHeader get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}
}
