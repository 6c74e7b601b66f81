/* Stand-in for the BI server's note storage: notes set through WebAnnotatable are kept per object ID in the
   sidecar file <project file>.notes.properties, shared by all sessions and later runs. */
package com.ralrerix.web.objects;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class NoteStore {
	private static final Map<String, Object> LOCKS = new HashMap<String, Object>();

	private NoteStore() {
	}

	private static Object lock(File f) {
		synchronized (LOCKS) {
			Object l = LOCKS.get(f.getAbsolutePath());
			if (l == null) {
				LOCKS.put(f.getAbsolutePath(), l = new Object());
			}
			return l;
		}
	}

	private static File sidecar(File projectFile) {
		return new File(projectFile.getPath() + ".notes.properties");
	}

	private static Properties load(File f) throws IOException {
		Properties p = new Properties();
		if (f.isFile()) {
			try (InputStream in = Files.newInputStream(f.toPath())) {
				p.load(in);
			}
		}
		return p;
	}

	/** @return the stored note of the object, else the fallback (the object's &lt;note&gt; text, or null) */
	public static String get(File projectFile, String id, String fallback) throws WebObjectsException {
		File f = sidecar(projectFile);
		synchronized (lock(f)) {
			try {
				String v = load(f).getProperty(id);
				return v != null ? v : fallback;
			} catch (IOException e) {
				throw new WebObjectsException("Cannot read notes " + f.getAbsolutePath() + ": " + e.getMessage(), e);
			}
		}
	}

	/** Stores the note of the object (written to a temporary file, then renamed over the sidecar). */
	public static void set(File projectFile, String id, String note) throws WebObjectsException {
		File f = sidecar(projectFile);
		synchronized (lock(f)) {
			try {
				Properties p = load(f);
				p.setProperty(id, note == null ? "" : note);
				File tmp = new File(f.getPath() + ".tmp");
				try (OutputStream out = Files.newOutputStream(tmp.toPath())) {
					p.store(out, null);
				}
				Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (IOException e) {
				throw new WebObjectsException("Cannot write notes " + f.getAbsolutePath() + ": " + e.getMessage(), e);
			}
		}
	}
}
