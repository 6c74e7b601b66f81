/* Stand-in for the BI server SDK's ServerConfigException: server discovery failed. */
package com.ralrerix.web.objects.admin.serverconfig;

public class ServerConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServerConfigException(String message) {
		super(message);
	}
}
