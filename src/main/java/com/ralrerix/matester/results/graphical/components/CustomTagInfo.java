/*
 * Holds the custom tag settings (an ordered text-to-tag map, a delimiter and a case-sensitivity
 * flag) and turns them into tag strings and preference XML. generateTag joins, with the delimiter,
 * the tag of each map text found inside an input string. toXML writes the settings, and the file
 * constructor reads them back starting from the no-argument defaults. Each walk over the map locks
 * it, matching the synchronized maps that the default constructor and the dialog create.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.MSTRTester.utils.XMLHelper;
import com.ralrerix.tools.mautils.utilities.RegAccess;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * contains custom tag to text info
 * 
 */
public class CustomTagInfo {
	/**
	 * Maps each text to its tag; iteration order sets the order of tags in generateTag output and
	 * of entries in the XML.
	 */
	private Map<String, String> customTagMap;
	private boolean isCaseSensitive;
	/**
	 * Put before each matched tag and then cut from the front of the result, so it appears only
	 * between tags.
	 */
	private String delimiter;

	private static final String PREFERENCE_NODE = "Preference";
	private static final String CUSTOM_TAG_INFO_NODE = "CustomTagInfo";
	private static final String CUSTOM_TAGS_NODE = "CustomTags";
	private static final String CUSTOM_TAG_NODE = "CustomTag";
	private static final String DELIMITER_NODE = "Delimiter";
	private static final String CASE_SENSITIVE_NODE = "CaseSensitive";

	/**
	 * Defaults: an empty synchronized insertion-ordered map, case-insensitive matching and a "-"
	 * delimiter.
	 */
	public CustomTagInfo() {
		this(Collections
				.synchronizedMap(new LinkedHashMap<String, String>()), false,
				"-");
	}

	public CustomTagInfo(Map<String, String> customTags,
			boolean isCaseSensitive, String delimiter) {
		this.customTagMap = customTags;
		this.isCaseSensitive = isCaseSensitive;
		this.delimiter = delimiter;
	}

	public CustomTagInfo(String xmlFileName)
			throws ParserConfigurationException, FactoryConfigurationError,
			SAXException, IOException {
		this();

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// the preference file never needs a DTD; refuse one to block external entities
		docBuilderFactory.setFeature(
				"http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document xmlDoc = docBuilder.parse(new File(xmlFileName));

		Element root = xmlDoc.getDocumentElement();
		// getElementsByTagName searches all descendants of the root; with no CustomTag elements,
		// as toXML writes for an empty map, the map stays empty.
		NodeList nodes = root.getElementsByTagName(CUSTOM_TAG_NODE);
		int customTagSize = nodes.getLength();
		for (int i = 0; i < customTagSize; i++) {
			Node customTag = nodes.item(i);
			// Child nodes 0 and 1 are taken as the text and tag elements, so whitespace text nodes
			// between the elements would shift these positions.
			String text = customTag.getChildNodes().item(0)
					.getChildNodes().item(0).getNodeValue();
			String tag = customTag.getChildNodes().item(1)
					.getChildNodes().item(0).getNodeValue();
			// A repeated text keeps the last tag read.
			customTagMap.put(text, tag);
		}

		nodes = root.getElementsByTagName(DELIMITER_NODE);
		delimiter = nodes.item(0).getChildNodes().item(0).getNodeValue();

		nodes = root.getElementsByTagName(CASE_SENSITIVE_NODE);
		// Boolean.valueOf yields true only for "true" in any letter case; every other value gives
		// false.
		isCaseSensitive = Boolean.valueOf(
				nodes.item(0).getChildNodes().item(0).getNodeValue())
				.booleanValue();
	}

	/**
	 * Builds the preference XML holding the custom tag settings
	 * 
	 * @return formatted settings xml
	 */
	public String toXML() {
		StringBuffer xmlOutput = new StringBuffer();

		xmlOutput.append(XMLHelper.encloseOpen(PREFERENCE_NODE));
		xmlOutput.append(XMLHelper.encloseOpen("LocalVersion"));
		// LocalVersion is written here but not read by the XML constructor.
		xmlOutput.append(RegAccess.getVersionInfo());
		xmlOutput.append(XMLHelper.encloseClose("LocalVersion"));

		xmlOutput.append(XMLHelper.encloseOpen(CUSTOM_TAG_INFO_NODE));

		// The CustomTags wrapper is left out for an empty map.
		if (customTagMap.size() > 0) {
			xmlOutput.append(XMLHelper.encloseOpen(CUSTOM_TAGS_NODE));

			Set<String> keyset = customTagMap.keySet();

			synchronized (customTagMap) {
				Iterator<String> it = keyset.iterator();
				while (it.hasNext()) {
					xmlOutput.append(XMLHelper.encloseOpen(CUSTOM_TAG_NODE));

					String text = it.next();
					String tag = customTagMap.get(text);

					xmlOutput.append(XMLHelper.encloseOpen("text"));
					xmlOutput.append(XMLHelper.escape(text));
					xmlOutput.append(XMLHelper.encloseClose("text"));

					xmlOutput.append(XMLHelper.encloseOpen("tag"));
					xmlOutput.append(XMLHelper.escape(tag));
					xmlOutput.append(XMLHelper.encloseClose("tag"));

					xmlOutput.append(XMLHelper.encloseClose(CUSTOM_TAG_NODE));
				}
			}

			xmlOutput.append(XMLHelper.encloseClose(CUSTOM_TAGS_NODE));
		}

		xmlOutput.append(XMLHelper.encloseOpen(DELIMITER_NODE));
		xmlOutput.append(XMLHelper.escape(delimiter));
		xmlOutput.append(XMLHelper.encloseClose(DELIMITER_NODE));

		xmlOutput.append(XMLHelper.encloseOpen(CASE_SENSITIVE_NODE));
		// StringBuffer.append(boolean) writes "true" or "false", which the constructor parses
		// back.
		xmlOutput.append(isCaseSensitive);
		xmlOutput.append(XMLHelper.encloseClose(CASE_SENSITIVE_NODE));

		xmlOutput.append(XMLHelper.encloseClose(CUSTOM_TAG_INFO_NODE));
		xmlOutput.append(XMLHelper.encloseClose(PREFERENCE_NODE));

		return xmlOutput.toString();
	}

	public Map<String, String> getCustomTagMap() {
		return customTagMap;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public boolean isCaseSensitive() {
		return isCaseSensitive;
	}

	public void setCustomTagMap(Map<String, String> customTags) {
		this.customTagMap = customTags;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void setCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	public String generateTag(String iInput) {
		if (iInput == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer("");

		String lInput = iInput;
		// When matching is case-insensitive, both the input and each key are lower-cased before
		// comparing.
		if (!isCaseSensitive) {
			lInput = lInput.toLowerCase();
		}

		Set<String> keySet = customTagMap.keySet();

		synchronized (customTagMap) {
			Iterator<String> it = keySet.iterator();
			while (it.hasNext()) {
				String text = it.next();
				String searchText = isCaseSensitive ? text : text.toLowerCase();

				// A plain substring test, and each matching key adds its tag in map order. With
				// map err->E and warn->W, delimiter "-" and case-insensitive input "Error then
				// Warning", the buffer becomes "-E-W".
				if (lInput.indexOf(searchText) >= 0) {
					String tag = customTagMap.get(text);
					sb.append(delimiter);
					sb.append(tag);
				}
			}
		}

		if (sb.length() > 0) {
			// Strips the leading delimiter, so "-E-W" becomes "E-W"; with no match the result is
			// "".
			sb.delete(0, delimiter.length());
		}

		return sb.toString();
	}
}
