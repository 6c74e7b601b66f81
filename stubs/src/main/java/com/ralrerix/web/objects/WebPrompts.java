/* Stand-in for the BI server SDK's WebPrompts: the prompts of an instance, all asked in one round. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class WebPrompts {
	private final ExecInstance owner;
	private final List<WebPrompt> list = new ArrayList<WebPrompt>();

	WebPrompts(ExecInstance owner, List<Element> definitions) {
		this.owner = owner;
		for (Element d : definitions) {
			WebPrompt p;
			switch (IServerFiles.intAttr(d, "type", 1)) {
			case 2:
				p = new WebElementsPrompt(owner, d);
				break;
			case 3:
				p = new WebExpressionPrompt(owner, d);
				break;
			case 4:
				p = new WebObjectsPrompt(owner, d);
				break;
			case 5:
				p = new WebDimtyPrompt(owner, d);
				break;
			default:
				p = new WebConstantPrompt(owner, d);
			}
			p.init();
			list.add(p);
		}
	}

	/** Checks every prompt and submits the held answers; the next collectData runs the instance. */
	public void answerPrompts() throws WebObjectsException {
		owner.session.ensureOpen();
		for (WebPrompt p : list) {
			if (p.hasAnswer()) {
				p.validate();
			} else if (p.isRequired()) {
				throw new WebObjectsException("Prompt '" + p.title() + "' requires an answer");
			}
		}
		for (WebPrompt p : list) {
			if (p.hasAnswer()) {
				p.remember();
			}
		}
		owner.promptsAnswered();
	}

	public WebPrompt get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}
}
