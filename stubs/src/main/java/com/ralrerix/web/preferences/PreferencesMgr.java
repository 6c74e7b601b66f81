/* Stand-in for the BI server SDK's PreferencesMgr: reads the session user's <preference> values from server.xml. */
package com.ralrerix.web.preferences;

import java.util.HashMap;
import java.util.Map;

import com.ralrerix.web.objects.IServerFiles;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import org.w3c.dom.Element;

public class PreferencesMgr {
	private static final PreferencesMgr INSTANCE = new PreferencesMgr();

	private PreferencesMgr() {
	}

	public static PreferencesMgr getInstance() {
		return INSTANCE;
	}

	/** @return the preferences of the session's user; PreferencesException when the session has no user */
	public Preferences getUserPreferences(WebIServerSession session) throws PreferencesException {
		Element user;
		try {
			user = session.getUserElement();
		} catch (WebObjectsException e) {
			throw new PreferencesException("No user preferences: " + e.getMessage(), e);
		}
		Map<String, String> values = new HashMap<String, String>();
		values.put("exportOverlapGridTitles", "0");
		values.put("exportExpandPageByFields", "0");
		for (Element p : IServerFiles.children(user, "preference")) {
			values.put(p.getAttribute("name"), p.getAttribute("value"));
		}
		return new Preferences(values);
	}
}
