/* Stand-in for the BI server SDK's WebExpressionPrompt: a qualification on one of the `units` (metrics for
   expression type 10, dimensions for 16, attributes for 17/18). `default` is "unitID function values". */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class WebExpressionPrompt extends WebPrompt {
	private WebExpression answer;

	WebExpressionPrompt(ExecInstance owner, Element def) {
		super(owner, def);
	}

	public int getExpressionType() {
		return IServerFiles.intAttr(def, "expressionType", 10);
	}

	List<? extends WebDisplayUnit> units() throws WebObjectsException {
		List<WebObjectInfo> l = new ArrayList<WebObjectInfo>();
		String ids = IServerFiles.attr(def, "units");
		if (ids != null) {
			for (String id : ids.split(",")) {
				Element e = owner.find(id.trim());
				if (e != null) {
					l.add(WebObjectInfo.of(owner.session, e));
				}
			}
		}
		return l;
	}

	public WebDisplayHelper getDisplayHelper() {
		return new WebDisplayHelper(this);
	}

	/** @return the live answer; the caller edits it in place, so from now on the prompt holds it */
	public WebExpression getAnswer() {
		if (answer == null) {
			answer = new WebExpression();
		}
		answered();
		return answer;
	}

	public WebExpression getDefaultAnswer() {
		return parse(defaultText());
	}

	public WebExpression getPreviousAnswer() {
		return parse(previousText());
	}

	public void setAnswer(WebExpression answer) {
		this.answer = answer;
		answered();
	}

	/** Builds the expression of an answer text "unitID function values". */
	private WebExpression parse(String text) {
		WebExpression x = new WebExpression();
		if (text == null) {
			return x;
		}
		String[] p = text.trim().split("\\s+", 3);
		Element e = null;
		try {
			e = p.length == 3 ? owner.find(p[0]) : null;
		} catch (WebObjectsException ex) {
			return x;
		}
		int function;
		try {
			function = Integer.parseInt(p[1]);
		} catch (RuntimeException ex) {
			return x;
		}
		if (e == null) {
			return x;
		}
		WebObjectInfo unit = WebObjectInfo.of(owner.session, e);
		if (function == 22 && unit instanceof WebAttribute) {
			WebOperatorNode op = x.createOperatorNode(5, 22);
			x.createShortcutNode(unit, op);
			WebElements l = x.createElementsObjectNode((WebAttribute) unit, op).getElements();
			for (String id : p[2].split(",")) {
				l.add(id.trim());
			}
		} else if (unit instanceof WebAttribute) {
			WebOperatorNode op = x.createOperatorNode(2, function);
			WebAttributeForm form = ((WebAttribute) unit).getForms().getIDForm();
			x.createFormShortcutNode((WebAttribute) unit, form, op);
			if (form.getBaseAttributeFormDataType() == 14) {
				x.createTimeNode(p[2], op);
			} else {
				x.createConstantNode(p[2], form.getBaseAttributeFormDataType(), op);
			}
		} else {
			WebOperatorNode op = x.createOperatorNode(10, function);
			x.createShortcutNode(unit, op);
			x.createConstantNode(p[2], java.sql.Types.DECIMAL, op);
		}
		return x;
	}

	void load(String text) {
		setAnswer(parse(text));
	}

	String text() {
		return answer.text();
	}

	String render() {
		return answer.render();
	}

	void check() throws WebObjectsException {
		if (answer == null || !answer.isComplete()) {
			throw new WebObjectsException("Prompt '" + title() + "' needs a qualification with a unit and a value");
		}
	}
}
