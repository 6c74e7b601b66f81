/* Stand-in for the BI server SDK's Preferences: a user's preference values by name. */
package com.ralrerix.web.preferences;

import java.util.Map;

public class Preferences {
	private final Map<String, String> values;

	Preferences(Map<String, String> values) {
		this.values = values;
	}

	/** @return the value, or null for an unknown name */
	public String getValue(String name) {
		return values.get(name);
	}
}
