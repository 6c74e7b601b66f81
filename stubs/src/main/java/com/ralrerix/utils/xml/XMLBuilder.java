/* Stand-in for the BI server SDK's XMLBuilder: a streaming XML writer with a stack of open elements; a start tag
   stays open for attributes until the next child, text, raw XML or close. No XML declaration is written. */
package com.ralrerix.utils.xml;

import java.util.ArrayDeque;
import java.util.Deque;

public class XMLBuilder {
	private final StringBuffer buffer = new StringBuffer();
	private final Deque<String> open = new ArrayDeque<String>();
	private boolean startTagOpen;

	public XMLBuilder() {
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private void finishStartTag() {
		if (startTagOpen) {
			buffer.append('>');
			startTagOpen = false;
		}
	}

	/** Opens an element under the current one. */
	public void addChild(String name) {
		finishStartTag();
		buffer.append('<').append(name);
		open.push(name);
		startTagOpen = true;
	}

	/** Closes the current element and opens a new one under its parent. */
	public void addSibling(String name) {
		closeElement();
		addChild(name);
	}

	/** Adds an attribute to the element opened last. */
	public void addAttribute(String name, String value) {
		if (!startTagOpen) {
			throw new IllegalStateException("no start tag open for attribute " + name);
		}
		buffer.append(' ').append(name).append("=\"").append(escape(value == null ? "" : value)).append('"');
	}

	/** Adds escaped text to the current element; null writes nothing. */
	public void addText(String text) {
		if (text == null) {
			return;
		}
		finishStartTag();
		buffer.append(escape(text));
	}

	/** Inserts text verbatim inside the current element. */
	public void addRawXML(String xml) {
		finishStartTag();
		if (xml != null) {
			buffer.append(xml);
		}
	}

	/** Closes the current element. */
	public void closeElement() {
		if (open.isEmpty()) {
			return;
		}
		String name = open.pop();
		if (startTagOpen) {
			buffer.append("/>");
			startTagOpen = false;
		} else {
			buffer.append("</").append(name).append('>');
		}
	}

	public void closeAll() {
		while (!open.isEmpty()) {
			closeElement();
		}
	}

	/** @return the XML written so far */
	public StringBuffer getBuffer() {
		return buffer;
	}
}
