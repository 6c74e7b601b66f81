/* Stand-in for the vendor utility library's FileUtilities: checks that files can be read or created. */
package com.ralrerix.tools.mautils.utilities;

import java.io.File;
import java.io.IOException;

public class FileUtilities {

	private FileUtilities() {
	}

	/** The file if it exists, is a plain file and is readable; null otherwise. */
	public static File fileCanBeRead(String path) throws IOException {
		if (path == null) {
			return null;
		}
		File f = new File(path);
		return (f.isFile() && f.canRead()) ? f : null;
	}

	/**
	 * The file when it exists and is writable, or could be created (a directory with its parents when
	 * isDirectory, else an empty file); null otherwise.
	 */
	public static File fileCanBeCreated(String path, boolean isDirectory) {
		if (path == null || path.length() == 0) {
			return null;
		}
		File f = new File(path);
		if (f.exists()) {
			return (f.isDirectory() == isDirectory && f.canWrite()) ? f : null;
		}
		try {
			if (isDirectory) {
				return f.mkdirs() ? f : null;
			}
			File parent = f.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			return f.createNewFile() ? f : null;
		} catch (IOException | SecurityException e) {
			return null;
		}
	}
}
