/* Stand-in for the BI server SDK's FormatUtils: the locale's date+time display format (SHORT date with a four-digit
   year, MEDIUM time with seconds), so display texts parse back losslessly. */
package com.ralrerix.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtils {
	private FormatUtils() {
	}

	public static DateFormat getDateTimeDisplayFormat(Locale locale) {
		String date = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern();
		String time = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)).toPattern();
		if (!date.contains("yyyy")) {
			date = date.replaceAll("y+", "yyyy");
		}
		if (!time.contains("s")) {
			time = time.replace("mm", "mm:ss");
		}
		return new SimpleDateFormat(date + " " + time, locale);
	}
}
