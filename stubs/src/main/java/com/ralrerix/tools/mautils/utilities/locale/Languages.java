/* Stand-in for the vendor utility library's Languages: the user's interface and data-source locales. */
package com.ralrerix.tools.mautils.utilities.locale;

import java.util.Locale;

import com.ralrerix.tools.mautils.utilities.RegAccess;

public class Languages {

	/** Registry place of a chosen interface language (e.g. "de_DE"); absent means the JVM default locale. */
	private static final String LANGUAGE_KEY = "SOFTWARE\\RalreRix\\Locale";
	private static final String LANGUAGE_VALUE = "Language";

	/** A language as its locale parts. */
	public static class Language {
		private final String language;
		private final String country;

		Language(String language, String country) {
			this.language = language;
			this.country = country;
		}

		public String getLocaleLanguage() {
			return language;
		}

		public String getLocaleCountry() {
			return country;
		}

		Locale toLocale() {
			return new Locale(language, country);
		}
	}

	private Languages() {
	}

	public static Language getRegistryLanguage() {
		String stored = RegAccess.getRegistryData(1, LANGUAGE_KEY, LANGUAGE_VALUE, null);
		if (!RegAccess.UNKNOWN.equals(stored) && stored.length() > 0) {
			String[] parts = stored.split("[_-]", 2);
			return new Language(parts[0], parts.length > 1 ? parts[1] : "");
		}
		Locale l = Locale.getDefault();
		return new Language(l.getLanguage(), l.getCountry());
	}

	public static Locale getDataSourceLocale() {
		return Locale.getDefault(Locale.Category.FORMAT);
	}
}
