/* Stand-in for the BI server SDK's WebExpression: the node tree answering an expression prompt. The first operator
   node becomes the root. Rendered as "<unit>@<form> [<function>] <value>" or "<unit> IN (<ids>)". */
package com.ralrerix.web.objects;

public class WebExpression {
	WebOperatorNode root;

	WebExpression() {
	}

	public void clear() {
		root = null;
	}

	private static <T extends WebNode> T append(T node, WebOperatorNode parent) {
		if (parent != null) {
			parent.appendChild(node);
		}
		return node;
	}

	public WebNode createConstantNode(String value, int dataType, WebOperatorNode parent) {
		return append(new WebNode(WebNode.CONSTANT, null, null, value), parent);
	}

	public WebElementsObjectNode createElementsObjectNode(WebAttribute attribute, WebOperatorNode parent) {
		return append(new WebElementsObjectNode(attribute), parent);
	}

	public WebNode createFormShortcutNode(WebAttribute attribute, WebAttributeForm form, WebOperatorNode parent) {
		return append(new WebNode(WebNode.FORM, attribute, form, null), parent);
	}

	public WebOperatorNode createOperatorNode(int expressionType, int function) {
		WebOperatorNode n = new WebOperatorNode(function);
		if (root == null) {
			root = n;
		}
		return n;
	}

	public WebNode createShortcutNode(WebObjectInfo unit) {
		return new WebNode(WebNode.SHORTCUT, unit, null, null);
	}

	public WebNode createShortcutNode(WebObjectInfo unit, WebOperatorNode parent) {
		return append(new WebNode(WebNode.SHORTCUT, unit, null, null), parent);
	}

	public WebNode createTimeNode(String value, WebOperatorNode parent) {
		return append(new WebNode(WebNode.TIME, null, null, value), parent);
	}

	private WebNode unitNode() {
		for (WebNode n : root.children) {
			if ((n.kind == WebNode.SHORTCUT || n.kind == WebNode.FORM || n.kind == WebNode.ELEMENTS) && n.unit != null) {
				return n;
			}
		}
		return null;
	}

	private WebElementsObjectNode elementsNode() {
		for (WebNode n : root.children) {
			if (n instanceof WebElementsObjectNode) {
				return (WebElementsObjectNode) n;
			}
		}
		return null;
	}

	private WebNode valueNode() {
		for (WebNode n : root.children) {
			if ((n.kind == WebNode.CONSTANT || n.kind == WebNode.TIME) && n.value != null) {
				return n;
			}
		}
		return null;
	}

	/** @return whether the tree is a complete qualification: a root operator with a unit and a value */
	boolean isComplete() {
		if (root == null || unitNode() == null) {
			return false;
		}
		WebElementsObjectNode e = elementsNode();
		return e != null ? e.getElements().size() > 0 : valueNode() != null;
	}

	/** @return the answer text, as in a prompt's default: "unitID function values" */
	String text() {
		WebElementsObjectNode e = elementsNode();
		return unitNode().unit.getID() + " " + root.function + " "
				+ (e != null ? e.getElements().ids(",") : valueNode().value);
	}

	String render() {
		WebNode u = unitNode();
		WebElementsObjectNode e = elementsNode();
		if (e != null) {
			return u.unit.getDisplayName() + " IN (" + e.getElements().ids(", ") + ")";
		}
		return u.unit.getDisplayName() + (u.form != null ? "@" + u.form.name : "") + " [" + root.function + "] "
				+ valueNode().value;
	}
}
