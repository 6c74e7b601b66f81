/*
 * Holds the connection details of a project without ever connecting to it. Each field has a plain
 * getter and setter, with defaults of empty strings, a fixed port, authentication mode 1 and load
 * balancing off. The password is always empty, toXML hands this whole object to
 * ConfigurationXMLHandler, and createNewSession always fails, so the class can describe a project
 * but never open one.
 */
package com.ralrerix.matester.confgenerators.common.infoproviders;

import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.web.objects.WebIServerSession;

import java.io.Serializable;

/**
 * Project information that is only held, never connected: the project side of a baseline, and the
 * base of DefaultProjectInformationProvider.
 */
public class DummyProjectInformationProvider implements ProjectInformationProvider, Serializable {

	private static final long serialVersionUID = -2956170577045766135L;

	protected String serverName = "";
	protected int port = 34952;
	protected String login = "";
	protected String projectName = "";
	/**
	 * null until known (connected, or read from a file).
	 */
	protected String version;
	/**
	 * Standard authentication.
	 */
	protected int authMode = 1;
	protected String dssID = "";
	protected boolean mIsUseLoadBalancingForCluster;

	public DummyProjectInformationProvider() {
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * A null result is what TesterWizard.isKnown treats as a project not yet known, so calling
	 * setServerVersion with a non-null value marks the project as known.
	 */
	public String getServerVersion() {
		return version;
	}

	public void setServerVersion(String version) {
		this.version = version;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * Passwords are never kept here.
	 */
	public String getPassword() {
		return "";
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getAuthenticationMode() {
		return authMode;
	}

	public void setAuthMode(int authMode) {
		this.authMode = authMode;
	}

	public String getProjectDSSID() {
		return dssID;
	}

	public void setProjectDSSID(String dssID) {
		this.dssID = dssID;
	}

	public boolean isUseLoadBalancingForCluster() {
		return mIsUseLoadBalancingForCluster;
	}

	/**
	 * Stored only; nothing in this class reads the flag except its getter.
	 */
	public void setUseLoadBalancingForCluster(boolean useLoadBalancing) {
		this.mIsUseLoadBalancingForCluster = useLoadBalancing;
	}

	/**
	 * The XML format is decided entirely by ConfigurationXMLHandler, which reads the values
	 * through this object's getters.
	 */
	public String toXML() {
		return ConfigurationXMLHandler.projectInfoToXML(this);
	}

	/**
	 * Every call throws, whatever the fields hold, so no session is ever opened from this class.
	 */
	public WebIServerSession createNewSession() throws ConnectionException {
		throw new ConnectionException("not connectable");
	}
}
