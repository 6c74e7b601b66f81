/* Stand-in for the BI server SDK's WebElementSource: hands out an attribute's elements in blocks. */
package com.ralrerix.web.objects;

import java.util.List;

import org.w3c.dom.Element;

public class WebElementSource {
	private final Element attribute;
	private int blockBegin = 1;
	private int blockCount = -1;

	WebElementSource(Element attribute) {
		this.attribute = attribute;
	}

	public WebElements getElements() throws WebObjectsException {
		List<Element> all = IServerFiles.children(attribute, "element");
		WebElements result = new WebElements();
		int from = Math.max(0, blockBegin - 1);
		int to = blockCount > 0 ? Math.min(all.size(), from + blockCount) : all.size();
		for (int i = from; i < to; i++) {
			result.add(all.get(i).getAttribute("id"), all.get(i).getAttribute("name"));
		}
		return result;
	}

	public void setBlockBegin(int begin) {
		blockBegin = begin;
	}

	public void setBlockCount(int count) {
		blockCount = count;
	}
}
