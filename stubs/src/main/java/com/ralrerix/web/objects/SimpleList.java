/* Stand-in for the BI server SDK's SimpleList: a live list of values (object types used as filters). */
package com.ralrerix.web.objects;

import java.util.ArrayList;

public class SimpleList extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	/** @return true when the list holds the given object type (as an Integer or its text). */
	public boolean containsType(int type) {
		for (Object o : this) {
			if (o != null && String.valueOf(o).equals(String.valueOf(type))) {
				return true;
			}
		}
		return false;
	}
}
