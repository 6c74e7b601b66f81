/* Stand-in for the vendor utility library's option validator type: decides whether a text is a valid option value. */
package com.ralrerix.tools.mautils.controls.appoptions;

public interface OptionValidator {

	/** Whether value (never null) may be stored in the option. */
	boolean isValid(String value);
}
