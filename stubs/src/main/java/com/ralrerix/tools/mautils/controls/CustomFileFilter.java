/* Stand-in for the vendor utility library's CustomFileFilter: a file chooser filter for one extension (directories always shown). */
package com.ralrerix.tools.mautils.controls;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

public class CustomFileFilter extends FileFilter {

	private final String description;
	private final String extension;

	/** extension includes the dot, e.g. ".xml". */
	public CustomFileFilter(String description, String extension) {
		this.description = description;
		this.extension = extension.toLowerCase(Locale.ROOT);
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith(extension);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
