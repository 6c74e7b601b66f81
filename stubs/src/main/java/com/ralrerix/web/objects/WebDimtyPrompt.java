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
			for (String id : ids.split(",")) {
				try {
					Element e = id.trim().length() == 0 ? null : owner.find(id.trim());
					if (e != null) {
						d.add(WebObjectInfo.of(owner.session, e));
					}
				} catch (WebObjectsException ex) {
					// left out
				}
			}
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
		String ids = IServerFiles.attr(def, "suggested");
		if (ids == null) {
			return null;
		}
		WebFolder f = new WebFolder(owner.session);
		for (WebObjectInfo o : parse(ids).units) {
			f.add(o);
		}
		return f;
	}

	public void setAnswer(WebDimty answer) {
		this.answer = answer;
		answered();
	}

	void load(String text) {
		setAnswer(parse(text));
	}

	String text() {
		StringBuilder sb = new StringBuilder();
		for (WebObjectInfo o : getAnswer().units) {
			sb.append(sb.length() == 0 ? "" : ",").append(o.getID());
		}
		return sb.toString();
	}

	String render() {
		StringBuilder sb = new StringBuilder();
		for (WebObjectInfo o : getAnswer().units) {
			sb.append(sb.length() == 0 ? "" : ", ").append(o.getName());
		}
		return sb.toString();
	}

	void check() throws WebObjectsException {
		checkCount(getAnswer().size());
	}
}
