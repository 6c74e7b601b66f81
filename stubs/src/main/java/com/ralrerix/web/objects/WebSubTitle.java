/* Stand-in for the BI server SDK's WebSubTitle: one attribute form shown under a title. */
package com.ralrerix.web.objects;

public class WebSubTitle {
	private final String name;

	WebSubTitle(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
