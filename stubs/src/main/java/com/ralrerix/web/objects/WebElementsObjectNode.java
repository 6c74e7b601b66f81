/* Stand-in for the BI server SDK's elements node: an attribute's element list inside an expression. */
package com.ralrerix.web.objects;

public class WebElementsObjectNode extends WebNode {
	private final WebElements elements = new WebElements();

	WebElementsObjectNode(WebAttribute attribute) {
		super(ELEMENTS, attribute, null, null);
	}

	public WebElements getElements() {
		return elements;
	}
}
