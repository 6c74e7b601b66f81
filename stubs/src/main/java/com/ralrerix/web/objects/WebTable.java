/* Stand-in for the BI server SDK's WebTable: the source table of an instance (its type only). */
package com.ralrerix.web.objects;

public class WebTable {
	private final int xdaType;

	WebTable(int xdaType) {
		this.xdaType = xdaType;
	}

	public int getXDAType() {
		return xdaType;
	}
}
