/* Stand-in for the vendor licence component's MAInstException: a licence error with its return code. */
package com.ralrerix.tools.mainstj;

public class MAInstException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public MAInstException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
