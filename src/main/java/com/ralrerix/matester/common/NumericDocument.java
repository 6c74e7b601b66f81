package com.ralrerix.matester.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that accepts digits only (port, cycle count and difference number fields).
 */
public class NumericDocument extends PlainDocument
{
	private static final long serialVersionUID = -2341859084581098274L;

	/**
	 * Inserts the text only if every character is a digit. Otherwise it inserts an empty
	 * string in its place, so a paste with any non-digit is dropped whole. A null string
	 * inserts nothing.
	 */
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
	{
		if(str != null) {
			boolean isDigit = true;
			for (int i = 0; i < str.length(); i++) {
				// Character.isDigit also accepts digits from other scripts, such as Arabic-Indic
				// digits. A minus sign, a decimal point or a space rejects the whole string.
				if (!Character.isDigit(str.charAt(i))) {
					isDigit = false;
				}
			}
			super.insertString(offset, isDigit ? str : "", attr);
		}
	}
}
