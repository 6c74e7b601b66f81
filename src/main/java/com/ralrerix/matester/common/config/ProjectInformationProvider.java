/*
 * Describes one project connection for a test: server name and version, port, login and password,
 * project name and ID, authentication mode and a load-balancing flag.
 */
package com.ralrerix.matester.common.config;

import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.web.objects.WebIServerSession;

/**
 * 
 * Contains information regarding the project
 * 
 */
public interface ProjectInformationProvider extends InformationProvider
	{

	public String getServerName();

	public String getServerVersion();

	public int getPort();

	public String getLogin();

	public String getPassword();

	public String getProjectName();

	public int getAuthenticationMode();

	/**
	 * It can render itself as XML, and createNewSession builds a live server session from these
	 * details or throws ConnectionException.
	 */
	public String toXML();

	public WebIServerSession createNewSession() throws ConnectionException;

	public String getProjectDSSID();

	public boolean isUseLoadBalancingForCluster();
	
	}
