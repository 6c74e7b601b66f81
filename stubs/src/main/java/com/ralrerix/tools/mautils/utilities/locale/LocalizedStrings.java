/* Stand-in for the vendor utility library's LocalizedStrings: texts, mnemonics and messages from the program's Res bundle. */
package com.ralrerix.tools.mautils.utilities.locale;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Bundle values mark a mnemonic with '&amp;' before the letter ("&amp;Next"); "&amp;&amp;" is a literal '&amp;'.
 * getString drops the marker, getMnemonic returns the marked letter. A missing key gives the key itself.
 */
public class LocalizedStrings {

	/** Texts of the library's own keys, used when the program's bundle does not define them. */
	private static final Map<String, String> OWN = new HashMap<String, String>();
	static {
		OWN.put("IDS_UTILS_CANCEL", "&Cancel");
		OWN.put("IDS_UTILS_WIZCANCEL", "&Cancel");
		OWN.put("IDS_UTILS_REFRESH", "&Refresh");
		OWN.put("IDS_UTILS_WIZBACK", "< &Back");
		OWN.put("IDS_UTILS_WIZNEXT", "&Next >");
		OWN.put("IDS_MAUTILS_CLOSE", "&Close");
	}

	private static volatile ResourceBundle bundle;

	private LocalizedStrings() {
	}

	/** Loads the bundle of that base name for the language set in the registry (or the default locale). */
	public static void initializeLanguage(String bundleBaseName) {
		try {
			bundle = ResourceBundle.getBundle(bundleBaseName, Languages.getRegistryLanguage().toLocale());
		} catch (MissingResourceException e) {
			System.err.println("String bundle not found: " + bundleBaseName);
			bundle = null;
		}
	}

	private static String raw(String key) {
		if (key == null || key.length() == 0) {
			return "";
		}
		ResourceBundle b = bundle;
		if (b != null && b.containsKey(key)) {
			return b.getString(key);
		}
		String own = OWN.get(key);
		return own != null ? own : key;
	}

	/** Position of the mnemonic marker in text, or -1. */
	private static int markerIndex(String text) {
		for (int i = 0; i < text.length() - 1; i++) {
			if (text.charAt(i) == '&') {
				char next = text.charAt(i + 1);
				if (next == '&') {
					i++;
				} else if (!Character.isWhitespace(next)) {
					return i;
				}
			}
		}
		return -1;
	}

	public static String getString(String key) {
		String text = raw(key);
		if (text.indexOf('&') < 0) {
			return text;
		}
		int marker = markerIndex(text);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (i == marker) {
				continue;
			}
			sb.append(c);
			if (c == '&' && i + 1 < text.length() && text.charAt(i + 1) == '&') {
				i++;
			}
		}
		return sb.toString();
	}

	/** The marked mnemonic letter of the key's text, or 0 when it has none. */
	public static char getMnemonic(String key) {
		String text = raw(key);
		int marker = markerIndex(text);
		return marker < 0 ? (char) 0 : Character.toUpperCase(text.charAt(marker + 1));
	}

	/** The key's text with each {i} replaced by args[i]. */
	public static String localizeMessage(String key, String[] args) {
		String text = getString(key);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				text = text.replace("{" + i + "}", String.valueOf(args[i]));
			}
		}
		return text;
	}
}
