/* Stand-in for the vendor utility library's InvalidArgumentException: the command line does not fit the declared arguments. */
package com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base;

public class InvalidArgumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidArgumentException(String message) {
		super(message);
	}
}
