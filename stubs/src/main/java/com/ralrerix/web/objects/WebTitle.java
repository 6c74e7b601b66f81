/* Stand-in for the BI server SDK's WebTitle: one grid title (an attribute or a custom group) and its forms. */
package com.ralrerix.web.objects;

public class WebTitle {
	private final WebObjectInfo target;
	private final WebSubTitles subTitles;
	private final int span;

	WebTitle(WebObjectInfo target, WebSubTitles subTitles, int span) {
		this.target = target;
		this.subTitles = subTitles;
		this.span = span;
	}

	public WebSubTitles getGridSubTitles() {
		return subTitles;
	}

	public int getSpan() {
		return span;
	}

	public WebObjectInfo getTarget() {
		return target;
	}
}
