/* Stand-in for the BI server SDK's WebObjectsFactory: each getInstance() is a new factory owning a new session;
   its sources are views bound to that session. */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.licensing.LicenseSource;

public class WebObjectsFactory {
	private final WebIServerSession session = new WebIServerSession(this);

	private WebObjectsFactory() {
	}

	/** @return a new factory with its own unopened session (no I/O) */
	public static WebObjectsFactory getInstance() {
		return new WebObjectsFactory();
	}

	public WebIServerSession getIServerSession() {
		return session;
	}

	public WebClusterAdmin getClusterAdmin() {
		return WebClusterAdmin.INSTANCE;
	}

	public WebObjectSource getObjectSource() {
		return new WebObjectSource(session);
	}

	public WebProjectSource getProjectSource() {
		return new WebProjectSource(session);
	}

	public LicenseSource getLicenseSource() {
		return new LicenseSource(session);
	}
}
