/* Stand-in for the BI server SDK's WebObjectsPrompt: choose objects of the project (`suggested` IDs, or the results
   of the <search> named by `search`). Answers are rendered as the object names. */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebObjectsPrompt extends WebPrompt {
	private WebFolder answer;

	WebObjectsPrompt(ExecInstance owner, Element def) {
		super(owner, def);
	}

	public WebFolder getAnswer() {
		if (answer == null) {
			answer = new WebFolder(owner.session);
		}
		return answer;
	}

	public WebFolder getDefaultAnswer() {
		return folder(defaultText());
	}

	public WebFolder getPreviousAnswer() {
		return folder(previousText());
	}

	public WebFolder getSuggestedAnswers() {
		return folder(IServerFiles.attr(def, "suggested"));
	}

	public WebSearch getSearchRestriction() {
		String id = IServerFiles.attr(def, "search");
		if (id == null) {
			return null;
		}
		try {
			WebSearch s = (WebSearch) owner.session.getFactory().getObjectSource().getObject(id, 39);
			s.populate();
			return s;
		} catch (WebObjectsException e) {
			return null;
		}
	}

	public void setAnswer(WebFolder answer) {
		this.answer = answer;
		answered();
	}

	void load(String text) {
		setAnswer(folder(text));
	}

	String text() {
		return join(getAnswer().children(), false);
	}

	String render() {
		return join(getAnswer().children(), true);
	}

	void check() throws WebObjectsException {
		checkCount(getAnswer().size());
		for (int i = 0; i < getAnswer().size(); i++) {
			if (owner.find(getAnswer().get(i).getID()) == null) {
				throw new WebObjectsException("Object '" + getAnswer().get(i).getID() + "' does not exist (prompt '"
						+ title() + "')");
			}
		}
	}
}
