/* Stand-in for the BI server SDK's WebFolder: a project folder whose populate() loads its children from the file
   (honouring the type restrictions), or a plain, already populated list of objects. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class WebFolder extends WebObjectInfo {
	private final SimpleList typeRestrictions = new SimpleList();
	private final List<WebObjectInfo> children = new ArrayList<WebObjectInfo>();
	private boolean list;

	WebFolder(WebIServerSession session, Element element) {
		super(session, element, 8);
	}

	/** A plain list (search results, prompt answers): populated, no element, name "". */
	WebFolder(WebIServerSession session) {
		super(session, null, 8);
		list = true;
	}

	@Override
	public boolean isPopulated() {
		return list || super.isPopulated();
	}

	@Override
	void load() throws WebObjectsException {
		if (list) {
			return;
		}
		List<WebObjectInfo> loaded = new ArrayList<WebObjectInfo>();
		for (Element c : IServerFiles.children(getElement(), null)) {
			int t = ProjectFile.typeOf(c);
			if (t != 0 && (typeRestrictions.isEmpty() || typeRestrictions.containsType(t))) {
				loaded.add(WebObjectInfo.of(getSession(), c));
			}
		}
		synchronized (children) {
			children.clear();
			children.addAll(loaded);
		}
	}

	public SimpleList getTypeRestrictions() {
		return typeRestrictions;
	}

	public void add(WebObjectInfo o) {
		synchronized (children) {
			children.add(o);
		}
	}

	public void remove(int index) {
		synchronized (children) {
			children.remove(index);
		}
	}

	public WebObjectInfo get(int index) {
		synchronized (children) {
			return children.get(index);
		}
	}

	public int size() {
		synchronized (children) {
			return children.size();
		}
	}

	/** @return a copy of the children */
	List<WebObjectInfo> children() {
		synchronized (children) {
			return new ArrayList<WebObjectInfo>(children);
		}
	}

	public int getChildCount() {
		return size();
	}

	/** @return the children as display units; null when there are none */
	public WebDisplayUnits getChildUnits() {
		synchronized (children) {
			return children.isEmpty() ? null : new WebDisplayUnits(children);
		}
	}
}
