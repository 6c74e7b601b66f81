/* Stand-in for the BI server SDK's expression node: a unit shortcut, an attribute-form shortcut, a constant or a
   time value, depending on how WebExpression created it. */
package com.ralrerix.web.objects;

public class WebNode {
	static final int SHORTCUT = 1;
	static final int FORM = 2;
	static final int CONSTANT = 3;
	static final int TIME = 4;
	static final int ELEMENTS = 5;
	static final int OPERATOR = 6;

	final int kind;
	final WebObjectInfo unit;
	final WebAttributeForm form;
	final String value;

	WebNode(int kind, WebObjectInfo unit, WebAttributeForm form, String value) {
		this.kind = kind;
		this.unit = unit;
		this.form = form;
		this.value = value;
	}
}
