/* Stand-in for the BI server SDK's WebRowValue: the text of one value cell. */
package com.ralrerix.web.objects;

public class WebRowValue {
	private final String value;

	WebRowValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
