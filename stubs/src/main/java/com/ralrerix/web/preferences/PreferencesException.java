/* Stand-in for the BI server SDK's PreferencesException: user preferences cannot be read. */
package com.ralrerix.web.preferences;

public class PreferencesException extends Exception {
	private static final long serialVersionUID = 1L;

	public PreferencesException(String message, Throwable cause) {
		super(message, cause);
	}
}
