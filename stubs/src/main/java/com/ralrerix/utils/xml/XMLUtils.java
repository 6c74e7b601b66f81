/* Stand-in for the BI server SDK's XMLUtils: re-indents an XML text, leaving leaf text as it is; no XML declaration. */
package com.ralrerix.utils.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLUtils {
	private XMLUtils() {
	}

	/** @throws IllegalArgumentException for malformed XML */
	public static String formatXML(String xml) {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(false);
			root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Malformed XML: " + e.getMessage(), e);
		}
		StringBuilder sb = new StringBuilder();
		write(root, 0, sb);
		return sb.toString();
	}

	private static boolean hasElementChild(Node n) {
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	private static void indent(int depth, StringBuilder sb) {
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
	}

	private static void write(Node n, int depth, StringBuilder sb) {
		switch (n.getNodeType()) {
		case Node.ELEMENT_NODE:
			indent(depth, sb);
			sb.append('<').append(n.getNodeName());
			NamedNodeMap attrs = n.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				sb.append(' ').append(a.getNodeName()).append("=\"").append(XMLBuilder.escape(a.getNodeValue())).append('"');
			}
			if (n.getFirstChild() == null) {
				sb.append("/>\n");
			} else if (!hasElementChild(n)) {
				sb.append('>');
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					inline(c, sb);
				}
				sb.append("</").append(n.getNodeName()).append(">\n");
			} else {
				sb.append(">\n");
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					write(c, depth + 1, sb);
				}
				indent(depth, sb);
				sb.append("</").append(n.getNodeName()).append(">\n");
			}
			break;
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			if (n.getNodeValue().trim().length() > 0) {
				indent(depth, sb);
				inline(n, sb);
				sb.append('\n');
			}
			break;
		case Node.COMMENT_NODE:
			indent(depth, sb);
			inline(n, sb);
			sb.append('\n');
			break;
		default:
			break;
		}
	}

	private static void inline(Node n, StringBuilder sb) {
		switch (n.getNodeType()) {
		case Node.CDATA_SECTION_NODE:
			sb.append("<![CDATA[").append(n.getNodeValue()).append("]]>");
			break;
		case Node.COMMENT_NODE:
			sb.append("<!--").append(n.getNodeValue()).append("-->");
			break;
		case Node.TEXT_NODE:
			sb.append(XMLBuilder.escape(n.getNodeValue()));
			break;
		default:
			break;
		}
	}
}
