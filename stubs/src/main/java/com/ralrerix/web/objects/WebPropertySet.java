/* Stand-in for the BI server SDK's WebPropertySet: a snapshot of the current values of one property set. */
package com.ralrerix.web.objects;

import java.util.Map;

public class WebPropertySet {
	private final Map<String, String> values;

	WebPropertySet(Map<String, String> values) {
		this.values = values;
	}

	public WebProperty getItemByName(String name) {
		return new WebProperty(values.get(name));
	}
}
