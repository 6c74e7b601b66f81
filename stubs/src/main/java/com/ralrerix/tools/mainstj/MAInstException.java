/* Stand-in for the vendor licence component's MAInstException: a licence error; its message names the return code. */
package com.ralrerix.tools.mainstj;

public class MAInstException extends Exception {

	private static final long serialVersionUID = 1L;

	public MAInstException(int code, String message) {
		super(message);
	}
}
