package com.ralrerix.matester.confgenerators.common.testables;

import com.ralrerix.matester.common.config.SearchTestable;
import com.ralrerix.web.objects.WebObjectInfo;

/**
 * A search (type 39) selected for testing; its results are tested when the test runs.
 */
public class DefaultSearchTestable extends DefaultTestable implements SearchTestable {

	private static final long serialVersionUID = 7530624906245452095L;

	/**
	 * Adds no state of its own; two searches are equal when ID and this type match.
	 */
	public static final int TYPE = 39;

	public DefaultSearchTestable(WebObjectInfo search) {
		super(search, search.getDisplayName(), TYPE);
	}

	public DefaultSearchTestable(String guid, String name, String path) {
		super(guid, name, path, TYPE);
	}
}
