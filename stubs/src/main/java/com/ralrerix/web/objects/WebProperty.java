/* Stand-in for the BI server SDK's WebProperty: one named property value. */
package com.ralrerix.web.objects;

public class WebProperty {
	private final String value;

	WebProperty(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
