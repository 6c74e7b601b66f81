/* Stand-in for the BI server SDK's WebElements: a list of attribute elements (ID and display name). */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebElements {
	final List<WebElement> list = new ArrayList<WebElement>();

	WebElements() {
	}

	public void add(String id) {
		list.add(new WebElement(id, id));
	}

	public void add(String id, String name) {
		list.add(new WebElement(id, name));
	}

	public void clear() {
		list.clear();
	}

	public WebElement get(int index) {
		return list.get(index);
	}

	int size() {
		return list.size();
	}

	/** @return the element IDs joined by "," (the answer text format) */
	String ids(String separator) {
		StringBuilder sb = new StringBuilder();
		for (WebElement e : list) {
			sb.append(sb.length() == 0 ? "" : separator).append(e.getElementID());
		}
		return sb.toString();
	}
}
