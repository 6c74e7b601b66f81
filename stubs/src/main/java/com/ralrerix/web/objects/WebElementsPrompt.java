/* Stand-in for the BI server SDK's WebElementsPrompt: choose elements of an attribute (<element>s of the prompt or
   of its `attribute`); with `filterTitle` the answer keeps only the grid rows of the chosen elements. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class WebElementsPrompt extends WebPrompt {
	private WebElements answer;
	private int blockCount;

	WebElementsPrompt(ExecInstance owner, Element def) {
		super(owner, def);
	}

	/** @return all elements offered: the prompt's own, else those of its schema attribute */
	private List<WebElement> available() {
		Element source = def;
		String attribute = IServerFiles.attr(def, "attribute");
		if (attribute != null) {
			try {
				Element a = owner.find(attribute);
				if (a != null) {
					source = a;
				}
			} catch (WebObjectsException e) {
				// the prompt's own elements
			}
		}
		List<WebElement> l = new ArrayList<WebElement>();
		for (Element e : IServerFiles.children(source, "element")) {
			l.add(new WebElement(e.getAttribute("id"), e.getAttribute("name")));
		}
		return l;
	}

	private String nameOf(String elementID) {
		for (WebElement e : available()) {
			if (e.getElementID().equals(elementID)) {
				return e.getDisplayName();
			}
		}
		return null;
	}

	private WebElements parse(String text) {
		WebElements l = new WebElements();
		if (text != null) {
			for (String s : text.split(",")) {
				if (s.trim().length() > 0) {
					String n = nameOf(s.trim());
					l.add(s.trim(), n != null ? n : s.trim());
				}
			}
		}
		return l;
	}

	public WebElements getAnswer() {
		if (answer == null) {
			answer = new WebElements();
		}
		return answer;
	}

	public WebElements getDefaultAnswer() {
		return parse(defaultText());
	}

	public WebElements getPreviousAnswer() {
		return parse(previousText());
	}

	public WebDisplayHelper getDisplayHelper() {
		return new WebDisplayHelper(this);
	}

	public void setAnswer(WebElements answer) {
		this.answer = answer;
		answered();
	}

	public void setBlockCount(int count) {
		blockCount = count;
	}

	List<? extends WebDisplayUnit> units() {
		List<WebElement> l = available();
		return blockCount > 0 && blockCount < l.size() ? l.subList(0, blockCount) : l;
	}

	void load(String text) {
		setAnswer(parse(text));
	}

	String text() {
		return getAnswer().ids(",");
	}

	String render() {
		return getAnswer().ids(", ");
	}

	void check() throws WebObjectsException {
		WebElements a = getAnswer();
		checkCount(a.size());
		for (WebElement e : a.list) {
			if (nameOf(e.getElementID()) == null) {
				throw new WebObjectsException("Element '" + e.getElementID() + "' is not an answer of prompt '" + title() + "'");
			}
		}
	}

	/** Adds the row filter of this prompt: its filterTitle mapped to the chosen element names (and IDs). */
	void addFilter(Map<String, Set<String>> filters) {
		String t = IServerFiles.attr(def, "filterTitle");
		if (t == null) {
			return;
		}
		Set<String> names = new HashSet<String>();
		for (WebElement e : getAnswer().list) {
			String n = nameOf(e.getElementID());
			names.add(n != null ? n : e.getDisplayName());
			names.add(e.getElementID());
		}
		if (filters.containsKey(t)) {
			filters.get(t).retainAll(names);
		} else {
			filters.put(t, names);
		}
	}
}
