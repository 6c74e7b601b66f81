/* Stand-in for a BI server's own settings: the parsed server.xml of one server folder (version, port, time zone,
   licence facts, users with passwords, privileges and preferences). */
package com.ralrerix.web.objects;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

public final class ServerFile {
	private final File folder;
	private final Element root;

	ServerFile(File folder, Element root) {
		this.folder = folder;
		this.root = root;
	}

	/** @return the server folder */
	public File getFolder() {
		return folder;
	}

	public String getVersion() {
		String v = root == null ? null : IServerFiles.attr(root, "version");
		return v == null ? "9.4.1" : v;
	}

	/** @return the port of server.xml, 0 when none */
	public int getPort() {
		return root == null ? 0 : IServerFiles.intAttr(root, "port", 0);
	}

	public TimeZone getTimeZone() {
		String tz = root == null ? null : IServerFiles.attr(root, "timeZone");
		return tz == null ? TimeZone.getDefault() : TimeZone.getTimeZone(tz);
	}

	/** @return the &lt;licence&gt; element, or null */
	public Element getLicence() {
		return root == null ? null : IServerFiles.child(root, "licence");
	}

	/** @return the &lt;user&gt; elements */
	public List<Element> getUsers() {
		return root == null ? new ArrayList<Element>() : IServerFiles.children(root, "user");
	}

	/** @return the user with that login (exact, else ignoring case), or null */
	public Element findUser(String login) {
		if (login == null) {
			return null;
		}
		for (Element u : getUsers()) {
			if (login.equals(u.getAttribute("login"))) {
				return u;
			}
		}
		for (Element u : getUsers()) {
			if (login.equalsIgnoreCase(u.getAttribute("login"))) {
				return u;
			}
		}
		return null;
	}

	/** @return whether the user holds the privilege for all projects (project == null) or for that project */
	public static boolean hasPrivilege(Element user, int privilege, ProjectFile project, boolean allProjectsOnly) {
		if (user == null) {
			return false;
		}
		for (Element p : IServerFiles.children(user, "privilege")) {
			if (IServerFiles.intAttr(p, "id", -1) != privilege) {
				continue;
			}
			String proj = IServerFiles.attr(p, "project");
			if (proj == null) {
				return true;
			}
			if (!allProjectsOnly && project != null
					&& (proj.equalsIgnoreCase(project.getName()) || proj.equals(project.getID()))) {
				return true;
			}
		}
		return false;
	}
}
