/* Stand-in for the BI server SDK's graph object of a report instance: the stand-in always draws PNG, whatever image type is asked. */
package com.ralrerix.web.objects;

public class GraphObject {
	GraphObject() {
	}

	/**
	 * The image type is ignored in this stub, so graphs are always PNG; the BI server SDK draws
	 * the image type that is set.
	 */
	public void setImageType(int imageType) {
	}
}
