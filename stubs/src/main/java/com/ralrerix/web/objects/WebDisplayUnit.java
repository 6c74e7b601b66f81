/* Stand-in for the BI server SDK's WebDisplayUnit: anything listed in a folder or offered by a prompt. */
package com.ralrerix.web.objects;

public interface WebDisplayUnit {
	String getDisplayName();

	int getDisplayUnitType();

	String getID();
}
