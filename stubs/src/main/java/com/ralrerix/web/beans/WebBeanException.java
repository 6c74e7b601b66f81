/* Stand-in for the BI server SDK's WebBeanException: the checked error of bean calls. */
package com.ralrerix.web.beans;

public class WebBeanException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebBeanException(String message) {
		super(message);
	}

	public WebBeanException(String message, Throwable cause) {
		super(message, cause);
	}
}
