/* Stand-in for a BI server project: one parsed project file (&lt;project&gt;) with its objects indexed by ID. */
package com.ralrerix.web.objects;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

public final class ProjectFile {
	private final File file;
	private final Element root;
	private final String id;
	private final String name;
	private final Map<String, Element> byID = new HashMap<String, Element>();

	ProjectFile(File file, Element root) {
		this.file = file;
		this.root = root;
		String n = IServerFiles.attr(root, "name");
		if (n == null) {
			n = file.getName().substring(0, file.getName().length() - 4);
		}
		name = n;
		String i = IServerFiles.attr(root, "id");
		id = i != null ? i
				: UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
		String r = IServerFiles.attr(root, "rootId");
		byID.put(r != null ? r : "ROOT", root);
		index(root);
	}

	private void index(Element e) {
		for (Element c : IServerFiles.children(e, null)) {
			String tag = c.getNodeName();
			if (tag.equals("prompt") || tag.equals("element") || tag.equals("grid")) {
				continue;
			}
			if (c.hasAttribute("id") && !byID.containsKey(c.getAttribute("id"))) {
				byID.put(c.getAttribute("id"), c);
			}
			index(c);
		}
	}

	/** @return the project file */
	public File getFile() {
		return file;
	}

	/** @return the &lt;project&gt; element, which is also the root folder */
	public Element getElement() {
		return root;
	}

	/** @return the project ID (getProjectDSSID) */
	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** @return the project status (0 = loaded) */
	public int getStatus() {
		return IServerFiles.intAttr(root, "status", 0);
	}

	/** @return the object element with that ID (folder, report, document, shortcut, search, schema object), or null */
	public Element getByID(String objectID) {
		return objectID == null ? null : byID.get(objectID);
	}

	/** @return the repository object type of an element: 8 folder/project, 3 report, 55 document, 18 shortcut, 39 search; 0 otherwise */
	public static int typeOf(Element e) {
		switch (e.getNodeName()) {
		case "project":
		case "folder":
			return 8;
		case "report":
			return 3;
		case "document":
			return 55;
		case "shortcut":
			return 18;
		case "search":
			return 39;
		default:
			return 0;
		}
	}
}
