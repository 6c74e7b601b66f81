/* Stand-in for the BI server SDK's bean base: runs an object on a session in an execution mode, within a maximum
   wait, and reports the XML status (6 prompted, 2 timed out, 3 done). */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.ExecInstance;
import com.ralrerix.web.objects.WebClusterAdmin;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;

public abstract class BaseBean {
	String objectID;
	WebIServerSession session;
	int maxWait;
	int executionMode = 1;
	int status;

	BaseBean() {
	}

	/** @return the bean's instance, made when first asked for */
	abstract ExecInstance instance();

	/** Drops the instance. */
	abstract void drop();

	public void cancelRequest() {
		drop();
		status = 0;
	}

	public void collectData() throws WebBeanException {
		try {
			status = instance().execute(executionMode, maxWait, WebClusterAdmin.getRequestTimeOutMillis());
		} catch (WebObjectsException e) {
			status = 0;
			throw new WebBeanException(e.getMessage(), e);
		}
	}

	public WebObjectInfo getObjectInfo() {
		if (instance().getObjectInfo() == null) {
			try {
				instance().definition();
			} catch (WebObjectsException e) {
				return null;
			}
		}
		return instance().getObjectInfo();
	}

	public int getXMLStatus() {
		return status;
	}

	public void setExecutionMode(int mode) {
		executionMode = mode;
	}

	public void setMaxWait(int millis) {
		maxWait = millis;
	}

	public void setObjectID(String id) {
		objectID = id;
	}

	public void setSessionInfo(WebIServerSession session) {
		this.session = session;
	}
}
