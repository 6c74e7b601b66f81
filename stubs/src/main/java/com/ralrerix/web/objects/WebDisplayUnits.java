/* Stand-in for the BI server SDK's WebDisplayUnits: a read-only list of display units. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebDisplayUnits {
	private final List<WebDisplayUnit> units;

	public WebDisplayUnits(List<? extends WebDisplayUnit> units) {
		this.units = new ArrayList<WebDisplayUnit>(units);
	}

	public WebDisplayUnit get(int index) {
		return units.get(index);
	}

	public int size() {
		return units.size();
	}
}
