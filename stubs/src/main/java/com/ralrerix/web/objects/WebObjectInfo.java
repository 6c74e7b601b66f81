/* Stand-in for the BI server SDK's WebObjectInfo: a repository object read from its element in the project file. */
package com.ralrerix.web.objects;

import java.text.DateFormat;
import java.util.Date;

import com.ralrerix.utils.FormatUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebObjectInfo implements WebDisplayUnit, WebAnnotatable {
	private final WebIServerSession session;
	private final Element element;
	private final int type;
	private int flags;
	private volatile boolean populated;

	protected WebObjectInfo(WebIServerSession session, Element element, int type) {
		this.session = session;
		this.element = element;
		this.type = type;
	}

	/** Builds the object of the right class for an element of the session's project. */
	static WebObjectInfo of(WebIServerSession s, Element e) {
		switch (e.getNodeName()) {
		case "project":
		case "folder":
			return new WebFolder(s, e);
		case "shortcut":
			return new WebShortcut(s, e);
		case "search":
			return new WebSearch(s, e);
		case "attribute":
			return new WebAttribute(s, e);
		case "metric":
			return new WebMetric(s, e);
		case "dimension":
			return new WebDimension(s, e);
		default:
			return new WebObjectInfo(s, e, ProjectFile.typeOf(e));
		}
	}

	/** @return the object's element in the parsed file (read-only); null for plain lists */
	public Element getElement() {
		return element;
	}

	/** @return the session the object was read with */
	public WebIServerSession getSession() {
		return session;
	}

	private String attr(String name) {
		return element == null ? null : IServerFiles.attr(element, name);
	}

	public String getID() {
		if (element != null && element.getNodeName().equals("project")) {
			String r = attr("rootId");
			return r == null ? "ROOT" : r;
		}
		return attr("id");
	}

	public String getName() {
		String n = attr("name");
		return n == null ? "" : n;
	}

	public String getDisplayName() {
		String n = attr("displayName");
		return n == null ? getName() : n;
	}

	public int getType() {
		return type;
	}

	public int getDisplayUnitType() {
		return type;
	}

	public int getSubType() {
		return element == null ? 0 : IServerFiles.intAttr(element, "subtype", 0);
	}

	public String getDescription() {
		String d = attr("description");
		return d == null ? "" : d;
	}

	public int getAccessGranted() {
		return element == null ? 255 : IServerFiles.intAttr(element, "access", 255);
	}

	public WebFolder getParent() {
		if (element == null) {
			return null;
		}
		Node p = element.getParentNode();
		if (p instanceof Element && ProjectFile.typeOf((Element) p) == 8) {
			return new WebFolder(session, (Element) p);
		}
		return null;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isPopulated() {
		return populated;
	}

	/** Loads the details (all are read from the file, so this needs only an open session); marked populated last. */
	public void populate() throws WebObjectsException {
		session.ensureOpen();
		load();
		populated = true;
	}

	/** What populate() loads besides the details: nothing here; folders load their children. */
	void load() throws WebObjectsException {
	}

	public String getCreationTime() {
		return time("created");
	}

	/** @return the modification time; empty when the file gives none */
	public String getModificationTime() {
		return attr("modified") == null ? "" : time("modified");
	}

	/** Stored GMT time (else the project file's time) in the session's display format and time zone. */
	private String time(String name) {
		Long t = IServerFiles.parseGMT(attr(name));
		if (t == null) {
			try {
				t = Long.valueOf(session.getProjectFile().lastModified());
			} catch (WebObjectsException e) {
				return "";
			}
		}
		DateFormat f = FormatUtils.getDateTimeDisplayFormat(session.getLocale());
		f.setTimeZone(session.getTimeZone());
		return f.format(new Date(t.longValue()));
	}

	public String getAnnotation() throws WebObjectsException {
		Element note = element == null ? null : IServerFiles.child(element, "note");
		return NoteStore.get(session.getProjectFile(), getID(), note == null ? null : IServerFiles.text(note));
	}

	public void setAnnotation(String note) throws WebObjectsException {
		NoteStore.set(session.getProjectFile(), getID(), note);
	}
}
