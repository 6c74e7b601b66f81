package com.ralrerix.MSTRTester.utils;

import com.ralrerix.MSTRTester.Controller;
import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.WebProjectSource;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;
import com.ralrerix.web.objects.admin.users.WebPrivileges;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

public class WebObjectInfoUtils {
    /**
     * Private constructor to disable creating instances of this class
     */
    private WebObjectInfoUtils() {
    }
    
    /**
     * This method retrieves the path of the specified UserObject.
     *
     * @param userObject - Object containing the path
     * @return A String object containing the path associated with the
     *     specified user object
     */
    public static String getPath(Object userObject) {
	    return getCachedPath(userObject, null); // without caching
	}

    // pathCache maps folder IDs to their already built paths; may be null
	public static String getCachedPath(Object userObject, Map<String, String> pathCache) {
        if (userObject instanceof Element) {
		    Element eNode = (Element)userObject;
	        // Element nodes always get a path under "Baseline"; the model's root node gets only
	        // the prefix.
	        String path = "Baseline" + System.getProperty("file.separator");
		    if(eNode.getNodeName().compareTo(MSTRTesterModel.class.getName()) != 0) 
		        path += eNode.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue();
		    return path;
		} else if(userObject instanceof WebObjectInfo) {
	        StringBuffer sb = new StringBuffer();
	        WebObjectInfo woiIterator = (WebObjectInfo)userObject;
	        WebObjectInfo woiCurrent = null;
    		List<String> pathElements = new Vector<String>();
	        while (woiIterator != null) {
                // When an ancestor's path is cached, the walk stops there and that cached string
                // replaces all higher levels.
                if (pathCache != null && pathCache.containsKey(woiIterator.getID())) {
                    pathElements.add(0, pathCache.get(woiIterator.getID())); // retrieve the cached parent path from a previous iteration
                    break;
                }
	        	try{
	        		pathElements.add(0, woiIterator.getName());
                    woiCurrent = woiIterator;
	        		woiIterator = woiIterator.getParent();
	        	} catch(UnsupportedOperationException e) {
	        	    // the exception is expected, so the topmost name is marked truncated and the walk ends
	        	    System.err.println("Unable to determine parent path ... truncating path");
	        	    pathElements.set(0, "[TRUNCATED]" + pathElements.get(0));
	        	    woiIterator = null;
	        	    break; // exit while (woiIterator != null)
	        	}
	        }
            String separator = "\\";
    		for (String path : pathElements )
    			sb.append(path).append(separator);
            String str = sb.toString();
	        // This removes the trailing separator; pathElements always has at least the object's
	        // own name here.
	        str = str.substring(0, str.length()-1); // take out trailing slash
	        // woiCurrent is the last object whose name was added, which is the topmost ancestor
	        // reached by the walk.
	        if (pathCache != null && woiCurrent instanceof WebFolder) {
                // cache the path we have just generated for rest of the children in the object.
                // Generate path for this folder (woiCurrent)
                pathCache.put(woiCurrent.getID(), pathElements.get(0) + (woiIterator == null ? "" : separator + woiCurrent.getName()));
            }
	        return str;
	    } else
	        return "Not supported path";
	}

    /**
     * Retrieves the available projects visible to the given user
     * 
     * 
     * @param serverName Server name
     * @param port Server port
     * @param userName The name of the user
     * @param password Credential of the user
     * @param authMode The authentication mode
     * @return A list of available projects
     * @throws WebObjectsException If there is a problem getting the projects
     */
    public static List<String> getAvailableProjects(String serverName, int port, String userName, String password, int authMode) 
        throws WebObjectsException {
        // default project status values
        int[] enumDSSXMLProjectStatusArray = new int[] {0, 1, 1, 4, 5};
	    return getAvailableProjects(serverName, port, userName, password, authMode, enumDSSXMLProjectStatusArray);
	}
	
    /**
     * Retrieves the available projects visible to the given user that are in one of the listed states.
     * 
     * 
     * @param serverName Server name
     * @param port Server port
     * @param userName The name of the user
     * @param password Credential of the user
     * @param authMode The authentication mode
     * @param enumDSSXMLProjectStatusList The project status to retrieve, or null for all projects
     * @return A list of available projects, can be an empty list
     * @throws WebObjectsException If there is a problem getting the projects
     */
    public static List<String> getAvailableProjects(String serverName, int port, String userName, String password, int authMode, int[] enumDSSXMLProjectStatusList) 
        throws WebObjectsException {
        return getAvailableProjects(serverName, port, userName, password, authMode, enumDSSXMLProjectStatusList, null, null);
    }
    
    /**
     * Retrieves the available projects visible to the given user that are in one of the listed states
     * and, if privilege types are given, for which the user holds one of them.
     * 
     * 
     * @param serverName Server name
     * @param port Server port
     * @param userName The name of the user
     * @param password Credential of the user
     * @param authMode The authentication mode
     * @param enumDSSXMLProjectStatusList The project status to retrieve, or null for all projects
     * @param enumDSSXMLPrivilegeTypesList The privilege types to check, or null to skip the check
     * @param version Servers older than this version skip the privilege check; null always checks
     * @return A list of available projects, can be an empty list; null if projects matched a status
     * but none passed the privilege check
     * @throws WebObjectsException If there is a problem getting the projects
     */
    public static List<String> getAvailableProjects(
    		String serverName, 
    		int port, 
    		String userName, 
    		String password, 
    		int authMode, 
    		int[]enumDSSXMLProjectStatusList, 
    		int[] enumDSSXMLPrivilegeTypesList, 
    		String version) 
        	throws WebObjectsException {
        ArrayList<String> projects = new ArrayList<String>();

        WebObjectsFactory wof = WebObjectsFactory.getInstance();

        WebIServerSession iss = wof.getIServerSession();
        iss.setServerName(serverName);
        iss.setServerPort(port);
        iss.setLogin(userName);
        iss.setPassword(password);
        iss.setAuthMode(authMode);

        WebProjectSource wps = wof.getProjectSource();
        WebProjectInstances wpis = wps.getProjects();
		// getSessionID is called after the project instances are fetched and before they are
		// listed.
		iss.getSessionID(); // opens the session
        boolean hasProjectLoaded = false;
        Enumeration<WebProjectInstance> e = wpis.elements();
        projectLoop: while(e.hasMoreElements()) {
            WebProjectInstance wpi = e.nextElement();
            if (enumDSSXMLProjectStatusList != null) {
                for (int i = 0; i < enumDSSXMLProjectStatusList.length; i++) {
                    // hasProjectLoaded is set as soon as the status matches, even if the privilege
                    // check rejects the project. This lets the caller tell "no matching projects"
                    // (empty list) apart from "matched but not permitted" (null).
                    if (wpi.getStatus() == enumDSSXMLProjectStatusList[i]) {
                        hasProjectLoaded = true;
                        if(enumDSSXMLPrivilegeTypesList == null) {
                            projects.add(wpi.getProjectName());
                            continue projectLoop;
                        }						
						for (int j = 0; j < enumDSSXMLPrivilegeTypesList.length; j++) {    						
							// The server version is compared part by part, numerically where
							// the parts are numbers.
							if(version == null || compareVersions(iss.getServerVersion(), version) >= 0) {
								WebUserEntity lWebUserEntity = (WebUserEntity) iss.getUserInfo();
								WebPrivileges lPrivileges = lWebUserEntity
										.getAllPrivileges();
								if (lPrivileges.includes(enumDSSXMLPrivilegeTypesList[j])) {
									WebPrivilegeEntry privilege = 
											lPrivileges.getItemByType(enumDSSXMLPrivilegeTypesList[j]);
									WebProject projectRef = wof.getProjectSource().getProjects()
											.itemByName(wpi.getProjectName()).getProjectInfo();
									// A privilege counts if it is granted locally or granted for
									// this particular project.
									if (privilege.isGrantedLocally() || privilege.isPrivilegeGranted(projectRef)) {
										projects.add(wpi
												.getProjectName());
										continue projectLoop;
									}
								}
							} else{
								// server older than the given version: privileges are not checked,
								// so add the project
								projects.add(wpi.getProjectName());
								continue projectLoop;
							}
						}
                    }
                }
            } else // just add the project
                projects.add(wpi.getProjectName());
        }
		// The connection is only closed on normal return; an exception thrown above skips it.
		wof.getClusterAdmin().disconnect(serverName);
        return hasProjectLoaded && projects.isEmpty() ? null : projects;
    }
    
    
    
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException ex) {
                c = sa.compareTo(sb);
            }
            if (c != 0)
                return c;
        }
        return 0;
    }

    /**
     * Find modification time for specified object and return it in server format. 
     *
     * @param iss
     * @param objID
     * @param type
     * @return
     * @throws Exception
     */
    public static String findModificationTime(WebIServerSession iss, String objID, int type) throws Exception{
    	String modificationTime;
        WebObjectInfo woi = iss.getFactory().getObjectSource().getObject(objID, type);
        // Flag 4 is ORed into the existing flags before populate so the timestamps are filled in.
        woi.setFlags(woi.getFlags() | 4);
        woi.populate();
        modificationTime = woi.getModificationTime();
        // An object with no modification time falls back to its creation time.
        if (modificationTime == null || modificationTime.equals("")) {
            modificationTime = woi.getCreationTime();
        }
        modificationTime = Controller.convertToServerPattern(modificationTime, iss.getLocale(), iss.getTimeZone());
        // empty string on conversion error
        return modificationTime == null ? "" : modificationTime;
    }

    
    /**
     * Find creation time for specified object and return it in server format. 
     *
     * @param iss
     * @param objID
     * @param type
     * @return
     * @throws Exception
     */
    public static String findCreationTime(WebIServerSession iss, String objID, int type) throws Exception{
    	String creationTime;
        WebObjectInfo woi = iss.getFactory().getObjectSource().getObject(objID, type);
        woi.setFlags(woi.getFlags() | 4);
        woi.populate();
        creationTime = woi.getCreationTime();
        creationTime = Controller.convertToServerPattern(creationTime, iss.getLocale(), iss.getTimeZone());
        // empty string on conversion error
        return creationTime == null ? "" : creationTime;
    }

    
}
