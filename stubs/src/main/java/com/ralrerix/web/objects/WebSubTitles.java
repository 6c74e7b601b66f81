/* Stand-in for the BI server SDK's WebSubTitles: the attribute forms shown under a title. */
package com.ralrerix.web.objects;

import java.util.List;

public class WebSubTitles {
	private final List<WebSubTitle> list;

	WebSubTitles(List<WebSubTitle> list) {
		this.list = list;
	}

	public WebSubTitle get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}
}
