/* Stand-in for the BI server SDK's WebOperatorNode: an operator (its function) over child nodes. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebOperatorNode extends WebNode {
	final int function;
	final List<WebNode> children = new ArrayList<WebNode>();

	WebOperatorNode(int function) {
		super(OPERATOR, null, null, null);
		this.function = function;
	}

	public void appendChild(WebNode node) {
		children.add(node);
	}
}
