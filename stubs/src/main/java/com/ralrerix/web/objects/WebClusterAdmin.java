/* Stand-in for the BI server SDK's WebClusterAdmin: the JVM-wide request time-out; connecting checks that the server exists. */
package com.ralrerix.web.objects;

public class WebClusterAdmin {
	static final WebClusterAdmin INSTANCE = new WebClusterAdmin();

	private static volatile int requestTimeOutMillis;

	private WebClusterAdmin() {
	}

	public void setRequestTimeOutMillis(int millis) {
		requestTimeOutMillis = millis;
	}

	/** Stand-in helper: the request time-out in ms, 0 when never set. */
	public static int getRequestTimeOutMillis() {
		return requestTimeOutMillis;
	}

	/** Connects to the server: its folder must exist. */
	public void getCluster(String serverName) throws WebObjectsException {
		IServerFiles.getServerFolder(serverName);
	}

	/** A connection holds nothing here; open sessions stay open. */
	public void disconnect(String serverName) throws WebObjectsException {
	}
}
