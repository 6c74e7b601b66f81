/* Stand-in for the BI server SDK's WebDimty: the answer of a level prompt, a list of units (attributes). */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebDimty {
	final List<WebObjectInfo> units = new ArrayList<WebObjectInfo>();

	WebDimty() {
	}

	public void add(WebObjectInfo unit) {
		units.add(unit);
	}

	public void remove(int index) {
		units.remove(index);
	}

	public int size() {
		return units.size();
	}
}
