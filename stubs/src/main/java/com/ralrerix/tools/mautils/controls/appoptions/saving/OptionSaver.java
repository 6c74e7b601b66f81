/* Stand-in for the vendor utility library's OptionSaver: stores options' values somewhere. */
package com.ralrerix.tools.mautils.controls.appoptions.saving;

import java.io.IOException;
import java.util.Map;

import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;

public interface OptionSaver {

	void save(Map<String, DefaultOption> options) throws IOException;
}
