/* Stand-in for the vendor utility library's MultiLineHTMLLabel: a label showing "\n"-separated lines through HTML. */
package com.ralrerix.tools.mautils.guicontrols.label;

import javax.swing.JLabel;

public class MultiLineHTMLLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public MultiLineHTMLLabel(String text) {
		super(toHtml(text));
	}

	private static String toHtml(String text) {
		if (text == null) {
			return "";
		}
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html>" + escaped.replace("\r\n", "\n").replace("\n", "<br>") + "</html>";
	}
}
