/* Stand-in for the BI server SDK's WebClusterAdmin: the JVM-wide request time-out and the servers connected to. */
package com.ralrerix.web.objects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WebClusterAdmin {
	static final WebClusterAdmin INSTANCE = new WebClusterAdmin();

	private static volatile int requestTimeOutMillis;
	private final Set<String> clusters = Collections.synchronizedSet(new HashSet<String>());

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
		clusters.add(serverName);
	}

	/** Forgets the connection; open sessions stay open. */
	public void disconnect(String serverName) throws WebObjectsException {
		clusters.remove(serverName);
	}
}
