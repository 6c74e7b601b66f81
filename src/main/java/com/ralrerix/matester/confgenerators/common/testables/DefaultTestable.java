package com.ralrerix.matester.confgenerators.common.testables;

import com.ralrerix.MSTRTester.utils.WebObjectInfoUtils;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;

import java.io.Serializable;

/**
 * Common part of the objects a test can select: ID, name, parent folder path and object type.
 * Two testables are equal when their ID and type are equal.
 */
public abstract class DefaultTestable implements Testable, Serializable {

	private static final long serialVersionUID = -4727465830860218458L;

	private final String guid;
	private final String name;
	private final String path;
	private final int type;

	protected DefaultTestable(String guid, String name, String path, int type) {
		// Null becomes "", so equals and hashCode never meet a null ID built through this
		// constructor.
		this.guid = guid == null ? "" : guid;
		this.name = name == null ? "" : name;
		this.path = path == null ? "" : path;
		this.type = type;
	}

	protected DefaultTestable(WebObjectInfo objectInfo, String name, int type) {
		this.guid = objectInfo.getID();
		this.name = name;
		// Baseline-built testables hold the object's stored path instead, so the two constructors
		// fill path differently.
		this.path = getParentPath(objectInfo);
		this.type = type;
	}

	/**
	 * @return the path of the folder holding the object, with backslashes, or "" for the root
	 */
	private static String getParentPath(WebObjectInfo objectInfo) {
		WebFolder parent = objectInfo.getParent();
		return parent == null ? "" : WebObjectInfoUtils.getPath(parent);
	}

	public String getGUID() {
		return guid;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the parent folder path (project modes) or the object's stored path (baseline modes)
	 */
	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Testable))
			return false;
		Testable that = (Testable) o;
		// Accepts any Testable and ignores name and path, so the same object reached twice counts
		// once in a HashSet.
		return type == that.getType() && guid.equals(that.getGUID());
	}

	@Override
	public int hashCode() {
		// Uses exactly the fields equals compares; e.g. an ID hashing to 10 with type 3 gives 313.
		// Large values wrap around silently.
		return guid.hashCode() * 31 + type;
	}

	@Override
	public String toString() {
		// Only the name, so lists and trees that fall back on toString show the bare name.
		return name;
	}
}
