/* Stand-in for the BI server web API's MSTRWebAPIException: a server error with its numeric code. */
package com.ralrerix.webapi;

public class MSTRWebAPIException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public MSTRWebAPIException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
