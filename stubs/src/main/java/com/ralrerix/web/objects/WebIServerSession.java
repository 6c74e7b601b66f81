/* Stand-in for the BI server SDK's WebIServerSession: the connection settings of one session, opened against a
   server folder and a project file (checks of server, port, project, login and password per auth mode). */
package com.ralrerix.web.objects;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import com.ralrerix.web.objects.admin.users.WebUserEntity;

import org.w3c.dom.Element;

public class WebIServerSession {
	private final WebObjectsFactory factory;
	private String serverName;
	private int serverPort;
	private int authMode = 1;
	private String login;
	private String password;
	private String projectID;
	private String projectName;
	private int sessionFlags;
	private Locale locale;

	private volatile String sessionID;
	private volatile boolean closed;
	private volatile ProjectFile project;
	private volatile Element user;

	WebIServerSession(WebObjectsFactory factory) {
		this.factory = factory;
	}

	public WebObjectsFactory getFactory() {
		return factory;
	}

	/**
	 * Opens the session unless it is open: checks the port, finds the project by ID or else by name
	 * (it must be loaded) and logs in; returns the session ID.
	 */
	public synchronized String getSessionID() throws WebObjectsException {
		if (closed) {
			throw new WebObjectsException("session closed");
		}
		if (sessionID == null) {
			open();
		}
		return sessionID;
	}

	private synchronized void open() throws WebObjectsException {
		ServerFile srv = IServerFiles.getServer(IServerFiles.getServerFolder(serverName));
		if (srv.getPort() != 0 && serverPort != 0 && srv.getPort() != serverPort) {
			throw new WebObjectsException("Intelligence Server '" + serverName + "' does not listen on port " + serverPort);
		}
		List<ProjectFile> projects = IServerFiles.getProjects(srv.getFolder());
		ProjectFile proj = null;
		if (projectID != null && projectID.length() > 0) {
			for (ProjectFile p : projects) {
				if (p.getID().equalsIgnoreCase(projectID)) {
					proj = p;
				}
			}
			if (proj == null) {
				throw new WebObjectsException("Project with ID '" + projectID + "' not found on server '" + serverName + "'");
			}
		} else if (projectName != null && projectName.length() > 0) {
			for (ProjectFile p : projects) {
				if (p.getName().equalsIgnoreCase(projectName)) {
					proj = p;
				}
			}
			if (proj == null) {
				throw new WebObjectsException("Project '" + projectName + "' not found on server '" + serverName + "'");
			}
		}
		if (proj != null && proj.getStatus() != 0) {
			throw new WebObjectsException("Project '" + proj.getName() + "' is not loaded on server '" + serverName + "'");
		}
		Element u = null;
		if (authMode == 2) {
			String os = System.getProperty("user.name");
			for (Element c : srv.getUsers()) {
				String o = IServerFiles.attr(c, "osUser");
				if (os.equals(o != null ? o : c.getAttribute("login"))) {
					u = c;
					break;
				}
			}
			if (u == null) {
				throw new WebObjectsException("Login failure: Windows user '" + os + "' is not linked to a user on server '"
						+ serverName + "'");
			}
		} else {
			u = srv.findUser(login);
			String pwd = u == null ? null : IServerFiles.attr(u, "password");
			if (u == null || !(pwd == null ? "" : pwd).equals(password == null ? "" : password)) {
				throw new WebObjectsException("Login failure: wrong login '" + login + "' or password on server '"
						+ serverName + "'");
			}
			String modes = IServerFiles.attr(u, "authModes");
			boolean allowed = false;
			for (String m : (modes == null ? "1" : modes).split(",")) {
				if (m.trim().equals(String.valueOf(authMode))) {
					allowed = true;
				}
			}
			if (!allowed) {
				throw new WebObjectsException("Login failure: authentication mode " + authMode + " is not allowed for user '"
						+ login + "'");
			}
		}
		project = proj;
		user = u;
		sessionID = UUID.randomUUID().toString();
	}

	/** Stand-in helper: fails when closed, opens the session when not open yet. */
	public void ensureOpen() throws WebObjectsException {
		getSessionID();
	}

	/** Stand-in helper: the open session's project (opens it if needed). */
	public ProjectFile getProject() throws WebObjectsException {
		ensureOpen();
		if (project == null) {
			throw new WebObjectsException("No project selected for the session on server '" + serverName + "'");
		}
		return project;
	}

	/** Stand-in helper: the open session's project file (opens it if needed). */
	public File getProjectFile() throws WebObjectsException {
		return getProject().getFile();
	}

	/** Stand-in helper: the open session's &lt;project&gt; element (opens it if needed). */
	public Element getProjectElement() throws WebObjectsException {
		return getProject().getElement();
	}

	/** Stand-in helper: the &lt;user&gt; element of the logged-in user (opens the session if needed). */
	public Element getUserElement() throws WebObjectsException {
		ensureOpen();
		return user;
	}

	/** Stand-in helper: the login of the logged-in user (opens the session if needed). */
	public String getUserLogin() throws WebObjectsException {
		return getUserElement().getAttribute("login");
	}

	/** Stand-in helper: the server of the session name, without login. */
	public ServerFile findServer() throws WebObjectsException {
		return IServerFiles.getServer(IServerFiles.getServerFolder(serverName));
	}

	public boolean isAlive() {
		return sessionID != null && !closed;
	}

	public void closeSession() throws WebObjectsException {
		closed = true;
	}

	public synchronized void reconnect() throws WebObjectsException {
		closed = false;
		sessionID = null;
		open();
	}

	public String getServerVersion() throws WebObjectsException {
		return findServer().getVersion();
	}

	public boolean checkUserPrivilege(int privilege) throws WebObjectsException {
		ensureOpen();
		return ServerFile.hasPrivilege(user, privilege, project, false);
	}

	public WebUserEntity getUserInfo() throws WebObjectsException {
		ensureOpen();
		return new WebUserEntity(this, user);
	}

	public TimeZone getTimeZone() {
		try {
			return findServer().getTimeZone();
		} catch (WebObjectsException e) {
			return TimeZone.getDefault();
		}
	}

	public Locale getLocale() {
		return locale == null ? Locale.getDefault() : locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** Object names are stored in one language only: the metadata locale changes nothing. */
	public void setMetadataLocale(Locale locale) {
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerPort(int port) {
		this.serverPort = port;
	}

	public void setAuthMode(int authMode) {
		this.authMode = authMode;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/** Every client is served alike: the application type changes nothing. */
	public void setApplicationType(int applicationType) {
	}

	public int getSessionFlags() {
		return sessionFlags;
	}

	public void setSessionFlags(int flags) {
		this.sessionFlags = flags;
	}
}
