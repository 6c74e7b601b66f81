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
	 * Flag of a special folder shown under another name, e.g. 1 for "My Personal Objects".
	 */
	private final int flag;

	private final List<Testable> contents = new ArrayList<Testable>();

	private boolean populated = false;

	public DefaultReportFolderTestable(WebFolder folder) {
		this(folder.getDisplayName(), folder, 0);
	}

	/**
	 * A folder shown under the given name.
	 */
	public DefaultReportFolderTestable(String displayName, WebFolder folder, int flag) {
		super(folder, displayName, TYPE);
		this.flag = flag;
	}

	public DefaultReportFolderTestable(String guid, String name, String path) {
		super(guid, name, path, TYPE);
		this.flag = 0;
	}

	public int getFlag() {
		return flag;
	}

	public void addTestable(Testable testable) {
		contents.add(testable);
	}

	/**
	 * Drops the children before the folder is (re)populated; the folder counts as populated from
	 * then on.
	 */
	public void cleanContents() {
		contents.clear();
		populated = true;
	}

	/**
	 * @return the children added since the last cleanContents, in the order added
	 */
	public List<Testable> getContents() {
		return contents;
	}

	public boolean isPopulated() {
		return populated;
	}
}
