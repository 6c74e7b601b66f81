package com.ralrerix.matester.confgenerators.common.testables;

import com.ralrerix.matester.common.config.ReportFolderTestable;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.web.objects.WebFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (type 8) selected for testing, also the node of the object tree: its contents are
 * filled by DefaultProjectInformationProvider.populate.
 */
public class DefaultReportFolderTestable extends DefaultTestable implements ReportFolderTestable {

	private static final long serialVersionUID = -3210896016497418120L;

	public static final int TYPE = 8;

	/**
	 * Not part of equals or hashCode, which only compare ID and type.
	 */
	private final List<Testable> contents = new ArrayList<Testable>();

	public DefaultReportFolderTestable(WebFolder folder) {
		this(folder.getDisplayName(), folder, 0);
	}

	/**
	 * A folder shown under the given name; flag marks a special folder, e.g. 1 for "My Personal
	 * Objects".
	 */
	public DefaultReportFolderTestable(String displayName, WebFolder folder, int flag) {
		super(folder, displayName, TYPE);
	}

	public DefaultReportFolderTestable(String guid, String name, String path) {
		super(guid, name, path, TYPE);
	}

	public void addTestable(Testable testable) {
		// No duplicate check: adding the same testable twice lists it twice.
		contents.add(testable);
	}

	/**
	 * Drops the children before the folder is (re)populated.
	 */
	public void cleanContents() {
		// Empties the list a caller got from getContents, since that list is this one.
		contents.clear();
	}

	/**
	 * @return the children added since the last cleanContents, in the order added
	 */
	public List<Testable> getContents() {
		// Returns the live list, not a copy: caller changes show in the folder, and a later
		// cleanContents empties what the caller holds.
		return contents;
	}
}
