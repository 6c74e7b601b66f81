/* Stand-in for the BI server SDK's WebDimtyPrompt: a level prompt, choose attributes (`suggested`, `default` IDs). */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebDimtyPrompt extends WebPrompt {
	private WebDimty answer;

	WebDimtyPrompt(ExecInstance owner, Element def) {
		super(owner, def);
	}

	private WebDimty parse(String ids) {
		WebDimty d = new WebDimty();
		if (ids != null) {
			d.units.addAll(folder(ids).children());
		}
		return d;
	}

	public WebDimty getAnswer() {
		if (answer == null) {
			answer = new WebDimty();
		}
		return answer;
	}

	public WebDimty getDefaultAnswer() {
		return parse(defaultText());
	}

	public WebDimty getPreviousAnswer() {
		return parse(previousText());
	}

	public WebFolder getSuggestedAnswers() {
		return folder(IServerFiles.attr(def, "suggested"));
	}

	public void setAnswer(WebDimty answer) {
		this.answer = answer;
		answered();
	}

	void load(String text) {
		setAnswer(parse(text));
	}

	String text() {
		return join(getAnswer().units, false);
	}

	String render() {
		return join(getAnswer().units, true);
	}

	void check() throws WebObjectsException {
		checkCount(getAnswer().size());
	}
}
