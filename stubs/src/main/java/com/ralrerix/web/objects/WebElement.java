/* Stand-in for the BI server SDK's attribute element: an element ID and its display name. */
package com.ralrerix.web.objects;

public class WebElement implements WebDisplayUnit {
	private final String id;
	private final String name;

	WebElement(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getElementID() {
		return id;
	}

	public String getID() {
		return id;
	}

	public String getDisplayName() {
		return name;
	}

	public int getDisplayUnitType() {
		return 0;
	}
}
