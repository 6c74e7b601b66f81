/* Stand-in for the vendor utility library's RegAccess: the Windows-registry key API, values kept in java.util.prefs. */
package com.ralrerix.tools.mautils.utilities;

import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Root 1 (current user) and 2 map to Preferences.userRoot(), roots 0 (local machine) and 3 to
 * Preferences.systemRoot(). Key path "A\B\C" is node "A/B/C"; values are stored as text.
 */
public class RegAccess {

	/** A value that is not set reads as this. */
	public static final String UNKNOWN = "UNKNOWN";

	/** Install data of the product (root 0): "CommonPath" and "Version". */
	private static final String PRODUCT_KEY = "SOFTWARE\\RalreRix\\Integrity Manager";

	private RegAccess() {
	}

	private static boolean systemDirChecked;

	private static Preferences root(int root) {
		if (root == 0 || root == 3) {
			synchronized (RegAccess.class) {
				if (!systemDirChecked) {
					// java.util.prefs only uses <systemRoot>/.systemPrefs when it already exists.
					String dir = System.getProperty("java.util.prefs.systemRoot");
					if (dir != null) {
						new File(dir, ".systemPrefs").mkdirs();
					}
					systemDirChecked = true;
				}
			}
			return Preferences.systemRoot();
		}
		return Preferences.userRoot();
	}

	private static String nodePath(String keyPath) {
		StringBuilder sb = new StringBuilder();
		for (String part : keyPath.split("\\\\")) {
			if (part.length() > 0) {
				sb.append('/').append(part.replace('/', '_'));
			}
		}
		return sb.length() == 0 ? "/" : sb.toString();
	}

	private static void report(StringBuffer errors, String what, Exception e) {
		if (errors != null) {
			errors.append(what).append(": ").append(e.getMessage()).append('\n');
		}
	}

	/** The value as text, or "UNKNOWN" when the key or value does not exist. */
	public static String getRegistryData(int root, String keyPath, String valueName, StringBuffer errors) {
		try {
			Preferences r = root(root);
			String path = nodePath(keyPath);
			if (!r.nodeExists(path)) {
				return UNKNOWN;
			}
			return r.node(path).get(valueName, UNKNOWN);
		} catch (BackingStoreException | RuntimeException e) {
			report(errors, "Cannot read " + keyPath + "\\" + valueName, e);
			return UNKNOWN;
		}
	}

	/** Writes the value, creating missing keys. */
	public static void setRegistryValue(int root, String keyPath, String valueName, String value, StringBuffer errors) {
		try {
			Preferences node = root(root).node(nodePath(keyPath));
			node.put(valueName, value);
			node.flush();
		} catch (BackingStoreException | RuntimeException e) {
			report(errors, "Cannot write " + keyPath + "\\" + valueName, e);
		}
	}

	public static void setRegistryValue(int root, String keyPath, String valueName, int value, StringBuffer errors) {
		setRegistryValue(root, keyPath, valueName, Integer.toString(value), errors);
	}

	/** Removes a value (nothing happens when it is absent). */
	public static void deleteRegistryValue(int root, String keyPath, String valueName, StringBuffer errors) {
		try {
			Preferences r = root(root);
			String path = nodePath(keyPath);
			if (r.nodeExists(path)) {
				Preferences node = r.node(path);
				node.remove(valueName);
				node.flush();
			}
		} catch (BackingStoreException | RuntimeException e) {
			report(errors, "Cannot delete " + keyPath + "\\" + valueName, e);
		}
	}

	/** The product version: the "Version" value of the product key, else the version in the jar manifest. */
	public static String getVersionInfo() {
		String version = getRegistryData(0, PRODUCT_KEY, "Version", null);
		if (UNKNOWN.equals(version)) {
			Package p = RegAccess.class.getPackage();
			if (p != null && p.getImplementationVersion() != null) {
				version = p.getImplementationVersion();
			}
		}
		return version;
	}

	/** The install's common folder: the "CommonPath" value of the product key, else the working directory. */
	public static String getCommonPath() {
		String path = getRegistryData(0, PRODUCT_KEY, "CommonPath", null);
		return UNKNOWN.equals(path) ? System.getProperty("user.dir") : path;
	}
}
