/* Stand-in for the BI server SDK's attribute form: its name and base data type (14 date, -1 unknown). */
package com.ralrerix.web.objects;

public class WebAttributeForm {
	final String name;
	private final int dataType;

	WebAttributeForm(String name, int dataType) {
		this.name = name;
		this.dataType = dataType;
	}

	public int getBaseAttributeFormDataType() {
		return dataType;
	}
}
