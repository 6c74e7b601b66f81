/* Stand-in for the vendor utility library's OptionValidators: the validators options are declared with. */
package com.ralrerix.tools.mautils.controls.appoptions;

import java.io.File;

public class OptionValidators {

	/** Accepts anything. */
	public static final OptionValidator DEFAULT_VALIDATOR = value -> true;

	/** "true" or "false", any case. */
	public static final OptionValidator BOOLEAN_VALIDATOR = value -> "true".equalsIgnoreCase(value)
			|| "false".equalsIgnoreCase(value);

	/** An integer &gt;= 0. */
	public static final OptionValidator NATURAL_NUM_VALIDATOR = new NumRangeValidator(0, Integer.MAX_VALUE);

	/** An existing directory. */
	public static final OptionValidator DIRECTORY_VALIDATOR = value -> new File(value).isDirectory();

	/** An existing, readable file. */
	public static final OptionValidator FILEINPUT_VALIDATOR = value -> {
		File f = new File(value);
		return f.isFile() && f.canRead();
	};

	/** An integer within [min, max]. */
	public static class NumRangeValidator implements OptionValidator {
		private final int min;
		private final int max;

		public NumRangeValidator(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public boolean isValid(String value) {
			try {
				int i = Integer.parseInt(value.trim());
				return i >= min && i <= max;
			} catch (NumberFormatException e) {
				return false;
			}
		}
	}
}
