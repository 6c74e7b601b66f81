/* Stand-in for the BI server SDK's dimension entry: one attribute of a dimension. */
package com.ralrerix.web.objects;

public class WebDimensionEntry {
	private final WebAttribute attribute;

	WebDimensionEntry(WebAttribute attribute) {
		this.attribute = attribute;
	}

	public WebAttribute getAttribute() {
		return attribute;
	}
}
