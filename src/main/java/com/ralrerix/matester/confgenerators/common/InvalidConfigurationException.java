package com.ralrerix.matester.confgenerators.common;

/**
 * Thrown when a test configuration holds a setting that cannot be used.
 */
public class InvalidConfigurationException extends Exception {

	private static final long serialVersionUID = -2302616125406283271L;

	/**
	 * getArchitect passes this message on unchanged inside an IOException.
	 */
	public InvalidConfigurationException(String message) {
		super(message);
	}
}
