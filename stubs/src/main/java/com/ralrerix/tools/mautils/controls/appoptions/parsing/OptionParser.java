/* Stand-in for the vendor utility library's OptionParser: fills options' values from some source. */
package com.ralrerix.tools.mautils.controls.appoptions.parsing;

import java.io.IOException;
import java.util.Map;

import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;

public interface OptionParser {

	void parse(Map<String, DefaultOption> options) throws IOException;
}
