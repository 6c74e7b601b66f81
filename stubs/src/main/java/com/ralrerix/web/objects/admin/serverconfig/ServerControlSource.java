/* Stand-in for the BI server SDK's ServerControlSource: the servers "on the network" are the server folders under
   -Diserver.root. */
package com.ralrerix.web.objects.admin.serverconfig;

import java.util.List;
import java.util.Vector;

import com.ralrerix.web.objects.IServerFiles;

public class ServerControlSource {
	private static final ServerControlSource INSTANCE = new ServerControlSource();

	private ServerControlSource() {
	}

	public static ServerControlSource getInstance() {
		return INSTANCE;
	}

	/** @return the server folder names, sorted; the argument is ignored */
	public Vector<String> getLocalNetworkServers(int ignored) throws ServerConfigException {
		List<String> names = IServerFiles.listServers();
		if (names == null) {
			throw new ServerConfigException("Server root folder not found: " + IServerFiles.getRoot().getAbsolutePath());
		}
		return new Vector<String>(names);
	}
}
