/*
 * Describes a shortcut as a testable of type 18 whose shortcutType is the type of the object it
 * points to. It is built either from a live shortcut, whose target must be resolved, or from
 * explicit values.
 */
package com.ralrerix.matester.confgenerators.common.testables;

import com.ralrerix.matester.common.config.ShortcutTestable;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebShortcut;

/**
 * A shortcut (type 18) selected for testing; the shortcut type is the type of its target.
 */
public class DefaultShortcutTestable extends DefaultTestable implements ShortcutTestable {

	private static final long serialVersionUID = -1863270357386011474L;

	public static final int TYPE = 18;

	private final int shortcutType;

	public DefaultShortcutTestable(WebShortcut shortcut) throws WebObjectsException {
		super(shortcut, shortcut.getDisplayName(), TYPE);
		// If resolving the target throws WebObjectsException, the exception leaves the constructor
		// and no testable is created.
		this.shortcutType = shortcut.getTarget().getType();
	}

	public DefaultShortcutTestable(String guid, String name, String path, int shortcutType) {
		super(guid, name, path, TYPE);
		this.shortcutType = shortcutType;
	}

	public int getShortcutType() {
		return shortcutType;
	}
}
