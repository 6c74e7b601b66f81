/* Stand-in for the vendor utility library's LogLevel: the levels a MAJLogger can write. */
package com.ralrerix.tools.mautils.log;

public enum LogLevel {
	TRACE, DEBUG, INFO, WARN, ERROR, FATAL
}
