/* Stand-in for the vendor utility library's InvalidValueOptionException: an option refused a value (the cause's message is that value). */
package com.ralrerix.tools.mautils.controls.appoptions.base;

public class InvalidValueOptionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidValueOptionException(String optionName, String value) {
		super("Invalid value \"" + value + "\" for option " + optionName, new Exception(value));
	}
}
