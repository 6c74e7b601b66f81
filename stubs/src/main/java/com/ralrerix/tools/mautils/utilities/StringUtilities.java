/* Stand-in for the vendor utility library's StringUtilities: wraps message texts to a line width. */
package com.ralrerix.tools.mautils.utilities;

public class StringUtilities {

	private static final int DEFAULT_WIDTH = 70;

	private StringUtilities() {
	}

	public static String splitString(String text) {
		return splitString(text, DEFAULT_WIDTH);
	}

	/**
	 * Breaks each line of text at spaces so that no line is longer than width (a single longer word
	 * is cut). Existing line breaks are kept; null gives null.
	 */
	public static String splitString(String text, int width) {
		if (text == null || width <= 0) {
			return text;
		}
		StringBuilder out = new StringBuilder(text.length() + 16);
		String[] lines = text.split("\n", -1);
		for (int l = 0; l < lines.length; l++) {
			if (l > 0) {
				out.append('\n');
			}
			String line = lines[l];
			while (line.length() > width) {
				int cut = line.lastIndexOf(' ', width);
				if (cut <= 0) {
					out.append(line, 0, width).append('\n');
					line = line.substring(width);
				} else {
					out.append(line, 0, cut).append('\n');
					line = line.substring(cut + 1);
				}
			}
			out.append(line);
		}
		return out.toString();
	}

	/** The lines of text as one HTML fragment: "&lt;html&gt;a&lt;br&gt;b&lt;/html&gt;". */
	public static String toHTMLTag(String text) {
		if (text == null) {
			return null;
		}
		return "<html>" + text.replace("\n", "<br>") + "</html>";
	}
}
