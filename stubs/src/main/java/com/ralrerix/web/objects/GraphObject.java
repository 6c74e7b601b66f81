/* Stand-in for the BI server SDK's graph object of a report instance: holds the requested image type (4 = PNG). */
package com.ralrerix.web.objects;

public class GraphObject {
	private int imageType = 4;

	GraphObject() {
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
}
