/* Stand-in for the vendor utility library's SummaryPane: a read-only text pane of titles, subtitles and indented setting lines. */
package com.ralrerix.tools.mautils.guicontrols.text;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class SummaryPane extends JTextPane {

	private static final long serialVersionUID = 1L;

	private static final float INDENT = 20f;

	private final SimpleAttributeSet titleStyle = new SimpleAttributeSet();
	private final SimpleAttributeSet subTitleStyle = new SimpleAttributeSet();
	private final SimpleAttributeSet settingsStyle = new SimpleAttributeSet();

	/** titleLevel, settingsLevel: indentation (in steps of 20 points) of titles and of setting lines. */
	public SummaryPane(int titleLevel, int settingsLevel) {
		setEditable(false);
		StyleConstants.setBold(titleStyle, true);
		StyleConstants.setFontSize(titleStyle, getFont().getSize() + 2);
		StyleConstants.setLeftIndent(titleStyle, titleLevel * INDENT);
		StyleConstants.setSpaceAbove(titleStyle, 6f);
		StyleConstants.setSpaceBelow(titleStyle, 2f);
		StyleConstants.setBold(subTitleStyle, true);
		StyleConstants.setItalic(subTitleStyle, true);
		StyleConstants.setLeftIndent(subTitleStyle, (titleLevel + settingsLevel) * INDENT / 2);
		StyleConstants.setLeftIndent(settingsStyle, settingsLevel * INDENT);
	}

	public void clear() {
		setText("");
	}

	public void addTitle(String text) {
		append(text, titleStyle);
	}

	public void addSubTitle(String text) {
		append(text, subTitleStyle);
	}

	public void addSettings(String text) {
		append(text, settingsStyle);
	}

	/** Scrolls back to the top. */
	public void showBeginning() {
		setCaretPosition(0);
	}

	private void append(String text, SimpleAttributeSet style) {
		StyledDocument doc = getStyledDocument();
		try {
			int start = doc.getLength();
			String line = (start == 0 ? "" : "\n") + (text == null ? "" : text);
			doc.insertString(start, line, style);
			doc.setParagraphAttributes(start + (start == 0 ? 0 : 1), line.length(), style, false);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
