/* Stand-in for the BI server SDK's object source: the objects of the session's project, by ID and type. */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebObjectSource {
	private final WebIServerSession session;

	WebObjectSource(WebIServerSession session) {
		this.session = session;
	}

	public WebObjectInfo getObject(String id, int type) throws WebObjectsException {
		return getObject(id, type, false);
	}

	/** @return the object with that ID, which must have that type; populated when asked */
	public WebObjectInfo getObject(String id, int type, boolean populate) throws WebObjectsException {
		ProjectFile p = session.getProject();
		Element e = p.getByID(id);
		if (e == null) {
			throw new WebObjectsException("Object '" + id + "' not found in project '" + p.getName() + "'");
		}
		WebObjectInfo o = WebObjectInfo.of(session, e);
		if (o.getType() != type) {
			throw new WebObjectsException("Object '" + id + "' in project '" + p.getName() + "' is of type " + o.getType()
					+ ", not " + type);
		}
		if (populate) {
			o.populate();
		}
		return o;
	}

	/** @return the root folder (the &lt;project&gt; element) */
	public WebFolder getRoot() throws WebObjectsException {
		return new WebFolder(session, session.getProjectElement());
	}

	/** @return the ID of the special folder of that kind owned by the session user (or by nobody); null when none */
	public String getFolderID(int kind) throws WebObjectsException {
		String user = session.getUserLogin();
		return find(session.getProjectElement(), String.valueOf(kind), user);
	}

	private static String find(Element folder, String kind, String user) {
		for (Element c : IServerFiles.children(folder, "folder")) {
			String owner = IServerFiles.attr(c, "owner");
			if (kind.equals(IServerFiles.attr(c, "kind")) && (owner == null || owner.equalsIgnoreCase(user))) {
				return c.getAttribute("id");
			}
			String id = find(c, kind, user);
			if (id != null) {
				return id;
			}
		}
		return null;
	}

	/** @return an empty search on the session's project (root = project root) */
	public WebSearch getNewSearchObject() {
		return new WebSearch(session, null);
	}
}
