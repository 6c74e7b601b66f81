/* Stand-in for the BI server SDK's WebGridTitles: the row or column titles of a grid. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebGridTitles {
	private final List<WebTitle> titles = new ArrayList<WebTitle>();

	WebGridTitles() {
	}

	void add(WebTitle t) {
		titles.add(t);
	}

	public WebTitle get(int index) {
		return titles.get(index);
	}

	public int size() {
		return titles.size();
	}
}
