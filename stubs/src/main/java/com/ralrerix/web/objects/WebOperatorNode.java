/* Stand-in for the BI server SDK's WebOperatorNode: an operator (expression type, function) over child nodes. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebOperatorNode extends WebNode {
	final int expressionType;
	final int function;
	final List<WebNode> children = new ArrayList<WebNode>();

	WebOperatorNode(int expressionType, int function) {
		super(OPERATOR, null, null, null);
		this.expressionType = expressionType;
		this.function = function;
	}

	public void appendChild(WebNode node) {
		children.add(node);
	}
}
