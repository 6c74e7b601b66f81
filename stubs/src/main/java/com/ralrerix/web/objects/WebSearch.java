/* Stand-in for the BI server SDK's WebSearch: finds the objects of given types whose names match a glob pattern
   in the subtree of a root folder of the project file (a saved <search> carries its own root, types, pattern). */
package com.ralrerix.web.objects;

import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class WebSearch extends WebObjectInfo {
	private final SimpleList types = new SimpleList();
	private String searchRoot;
	private String pattern;
	private int searchFlags;
	private WebFolder results;

	WebSearch(WebIServerSession session, Element element) {
		super(session, element, 39);
		if (element != null) {
			searchRoot = IServerFiles.attr(element, "root");
			pattern = IServerFiles.attr(element, "pattern");
			String t = IServerFiles.attr(element, "types");
			if (t != null) {
				for (String s : t.split(",")) {
					if (s.trim().length() > 0) {
						types.add(Integer.valueOf(s.trim()));
					}
				}
			}
		}
	}

	public SimpleList types() {
		return types;
	}

	public void setSearchRoot(String folderID) {
		searchRoot = folderID;
	}

	public int getSearchFlags() {
		return searchFlags;
	}

	public void setSearchFlags(int flags) {
		searchFlags = flags;
	}

	public void setAsync(boolean async) {
		// always synchronous
	}

	/** Runs the search: walks the root's subtree depth first, keeping objects of the types that match the pattern. */
	public void submit() throws WebObjectsException {
		ProjectFile p = getSession().getProject();
		Element root = searchRoot == null || searchRoot.length() == 0 ? p.getElement() : p.getByID(searchRoot);
		if (root == null || ProjectFile.typeOf(root) != 8) {
			throw new WebObjectsException("Search root folder '" + searchRoot + "' not found");
		}
		Pattern re = null;
		if (pattern != null && pattern.length() > 0) {
			StringBuilder sb = new StringBuilder();
			for (char c : pattern.toCharArray()) {
				sb.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
			re = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		}
		WebFolder found = new WebFolder(getSession());
		walk(root, re, found);
		results = found;
	}

	private void walk(Element folder, Pattern re, WebFolder found) {
		for (Element c : IServerFiles.children(folder, null)) {
			int t = ProjectFile.typeOf(c);
			if (t == 0) {
				continue;
			}
			if ((types.isEmpty() || types.containsType(t))
					&& (re == null || re.matcher(IServerFiles.attr(c, "name") == null ? "" : c.getAttribute("name")).matches())) {
				found.add(WebObjectInfo.of(getSession(), c));
			}
			if (t == 8) {
				walk(c, re, found);
			}
		}
	}

	/** @return the populated folder of matches (empty before submit()) */
	public WebFolder getResults() throws WebObjectsException {
		return results == null ? new WebFolder(getSession()) : results;
	}
}
