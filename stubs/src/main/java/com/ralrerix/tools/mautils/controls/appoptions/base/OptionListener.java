/* Stand-in for the vendor utility library's OptionListener: told when an option's value is set. */
package com.ralrerix.tools.mautils.controls.appoptions.base;

public interface OptionListener {

	void optionChanged(String optionName);
}
