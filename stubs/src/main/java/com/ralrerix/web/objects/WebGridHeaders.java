/* Stand-in for the BI server SDK's WebGridHeaders: the column header rows of a grid, top first. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebGridHeaders {
	private final List<WebHeaders> rows = new ArrayList<WebHeaders>();

	WebGridHeaders() {
	}

	void add(WebHeaders h) {
		rows.add(h);
	}

	public WebHeaders get(int index) {
		return rows.get(index);
	}

	public int size() {
		return rows.size();
	}
}
