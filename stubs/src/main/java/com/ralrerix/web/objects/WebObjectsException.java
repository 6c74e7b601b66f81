/* Stand-in for the BI server SDK's WebObjectsException: the checked error of every object and session call. */
package com.ralrerix.web.objects;

public class WebObjectsException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebObjectsException(String message) {
		super(message);
	}

	public WebObjectsException(String message, Throwable cause) {
		super(message, cause);
	}
}
