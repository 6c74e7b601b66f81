/* Stand-in for the vendor utility library's SystemProperties: facts about the platform the program runs on. */
package com.ralrerix.tools.mautils.utilities;

public class SystemProperties {

	private SystemProperties() {
	}

	public static boolean isWindowsPlatform() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}
}
