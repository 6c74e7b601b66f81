/*
 * Describes a document as a testable of type 55 plus its subtype, which the object tree uses to
 * pick an icon for unselected nodes. Each constructor fills the ID, name and path through
 * DefaultTestable and takes the subtype from a live object, a stored result or explicit values.
 */
package com.ralrerix.matester.confgenerators.common.testables;

import com.ralrerix.matester.common.config.DocumentTestable;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.web.objects.WebObjectInfo;

/**
 * A document (type 55) selected for testing.
 */
public class DefaultDocumentTestable extends DefaultTestable implements DocumentTestable {

	private static final long serialVersionUID = -6047318370125594370L;

	public static final int TYPE = 55;

	private final int subType;

	/**
	 * The display name becomes the name, and the path is that of the object's parent folder.
	 */
	public DefaultDocumentTestable(WebObjectInfo document) {
		super(document, document.getDisplayName(), TYPE);
		this.subType = document.getSubType();
	}

	/**
	 * A document of a stored result (baseline modes, rerun of selected items).
	 */
	public DefaultDocumentTestable(ComparisonResult result) {
		super(result.getObjectID(), result.getBaseName(), result.getBasePath(), TYPE);
		this.subType = result.getObjectSubType();
	}

	public DefaultDocumentTestable(String guid, String name, String path, int subType) {
		super(guid, name, path, TYPE);
		this.subType = subType;
	}

	public int getSubType() {
		return subType;
	}
}
