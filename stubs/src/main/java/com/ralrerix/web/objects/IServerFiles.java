/* Stand-in for the BI server's metadata store: finds the server folders under -Diserver.root (default ./iserver)
   and parses their server.xml and project files with the JDK DOM parser, cached by path and last-modified time. */
package com.ralrerix.web.objects;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class IServerFiles {
	private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<String, Object[]>();

	private IServerFiles() {
	}

	/** @return the folder named by -Diserver.root, else ./iserver */
	public static File getRoot() {
		return new File(System.getProperty("iserver.root", "iserver"));
	}

	/** @return the server folder names under the root, sorted; null when the root is missing */
	public static List<String> listServers() {
		File[] dirs = getRoot().listFiles(File::isDirectory);
		if (dirs == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (File d : dirs) {
			names.add(d.getName());
		}
		Collections.sort(names);
		return names;
	}

	/** Step 1 of opening: the root exists, then the server folder (exact name first, then ignoring case). */
	public static File getServerFolder(String name) throws WebObjectsException {
		File root = getRoot();
		if (!root.isDirectory()) {
			throw new WebObjectsException("Server root folder not found: " + root.getAbsolutePath());
		}
		if (name == null || name.length() == 0) {
			throw new WebObjectsException("No server name given");
		}
		List<String> names = listServers();
		for (String n : names) {
			if (n.equals(name)) {
				return new File(root, n);
			}
		}
		for (String n : names) {
			if (n.equalsIgnoreCase(name)) {
				return new File(root, n);
			}
		}
		throw new WebObjectsException("Intelligence Server '" + name + "' not found: no folder "
				+ new File(root, name).getAbsolutePath());
	}

	/** @return the parsed server of the folder (server.xml optional) */
	public static ServerFile getServer(File folder) throws WebObjectsException {
		File f = new File(folder, "server.xml");
		String key = f.getAbsolutePath();
		long stamp = f.lastModified();
		Object[] c = CACHE.get(key);
		if (c == null || ((Long) c[0]).longValue() != stamp) {
			c = new Object[] { Long.valueOf(stamp), new ServerFile(folder, f.isFile() ? parse(f) : null) };
			CACHE.put(key, c);
		}
		return (ServerFile) c[1];
	}

	/** @return the projects of the server folder: every *.xml but server.xml, in file-name order */
	public static List<ProjectFile> getProjects(File folder) throws WebObjectsException {
		File[] files = folder.listFiles((d, n) -> n.toLowerCase().endsWith(".xml") && !n.equalsIgnoreCase("server.xml"));
		List<ProjectFile> result = new ArrayList<ProjectFile>();
		if (files == null) {
			return result;
		}
		Arrays.sort(files);
		for (File f : files) {
			String key = f.getAbsolutePath();
			long stamp = f.lastModified();
			Object[] c = CACHE.get(key);
			if (c == null || ((Long) c[0]).longValue() != stamp) {
				c = new Object[] { Long.valueOf(stamp), new ProjectFile(f, parse(f)) };
				CACHE.put(key, c);
			}
			result.add((ProjectFile) c[1]);
		}
		return result;
	}

	/** Parses a file fully expanded (no deferred nodes), so the tree can be read by many threads. */
	static Element parse(File f) throws WebObjectsException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			} catch (Exception e) {
				// other parsers expand eagerly anyway
			}
			dbf.setIgnoringComments(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(null);
			return db.parse(f).getDocumentElement();
		} catch (Exception e) {
			throw new WebObjectsException("Cannot read " + f.getAbsolutePath() + ": " + e.getMessage(), e);
		}
	}

	/** @return the child elements of e with the given tag (null tag = all), in document order */
	public static List<Element> children(Element e, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/** @return the first child element with the tag, or null */
	public static Element child(Element e, String tag) {
		List<Element> l = children(e, tag);
		return l.isEmpty() ? null : l.get(0);
	}

	/** @return the attribute value, or null when absent */
	public static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	public static int intAttr(Element e, String name, int dflt) {
		String v = attr(e, name);
		if (v == null || v.trim().length() == 0) {
			return dflt;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}

	/** @return the text of the element (all text descendants) */
	public static String text(Element e) {
		return e == null ? null : e.getTextContent();
	}

	/** Reads a "yyyy-MM-dd HH:mm:ss" GMT time; null when absent or malformed. */
	public static Long parseGMT(String s) {
		if (s == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return Long.valueOf(f.parse(s.trim()).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
