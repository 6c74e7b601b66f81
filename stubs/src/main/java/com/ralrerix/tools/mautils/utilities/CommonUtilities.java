/* Stand-in for the vendor utility library's CommonUtilities: current user and time, text tables, opening a browser. */
package com.ralrerix.tools.mautils.utilities;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CommonUtilities {

	private CommonUtilities() {
	}

	/** The login name of the user running the program. */
	public static String getCurrentUser() {
		return System.getProperty("user.name", "unknown");
	}

	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTimeWithSeconds() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * The entries as two aligned columns, one "  key   description" line per entry in map order;
	 * further lines of a description are indented under the first.
	 */
	public static String getFormattedTableBlock(Map<String, String> rows) {
		int width = 0;
		for (String key : rows.keySet()) {
			width = Math.max(width, String.valueOf(key).length());
		}
		StringBuilder pad = new StringBuilder();
		for (int i = 0; i < width + 5; i++) {
			pad.append(' ');
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : rows.entrySet()) {
			String key = String.valueOf(e.getKey());
			sb.append("  ").append(key).append(pad, 0, width - key.length() + 3);
			String[] lines = String.valueOf(e.getValue()).split("\n");
			for (int i = 0; i < lines.length; i++) {
				if (i > 0) {
					sb.append(pad);
				}
				sb.append(lines[i]).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Opens a URL, or a local file given by its path, in the default browser: through
	 * java.awt.Desktop when it can browse, else with xdg-open.
	 *
	 * @throws IOException when the file does not exist or no browser can be started
	 */
	public static void openURLInBrowser(String urlOrPath) throws IOException {
		URI uri;
		if (urlOrPath.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
			try {
				uri = new URI(urlOrPath);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage(), e);
			}
		} else {
			File file = new File(urlOrPath);
			if (!file.exists()) {
				throw new FileNotFoundException(urlOrPath);
			}
			uri = file.toURI();
		}
		if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(uri);
				return;
			} catch (IOException | UnsupportedOperationException e) {
				// fall back to xdg-open
			}
		}
		if (SystemProperties.isWindowsPlatform()) {
			throw new IOException("No browser available for " + urlOrPath);
		}
		new ProcessBuilder("xdg-open", uri.toString()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
	}
}
