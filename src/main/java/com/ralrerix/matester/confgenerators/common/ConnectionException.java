package com.ralrerix.matester.confgenerators.common;

/**
 * Thrown when a server or project cannot be reached, or the connection settings are refused.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 4186243905532735519L;

	public ConnectionException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace survives.
	 */
	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
