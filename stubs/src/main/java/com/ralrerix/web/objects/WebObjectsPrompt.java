/* Stand-in for the BI server SDK's WebObjectsPrompt: choose objects of the project (`suggested` IDs, or the results
   of the <search> named by `search`). Answers are rendered as the object names. */
package com.ralrerix.web.objects;

import org.w3c.dom.Element;

public class WebObjectsPrompt extends WebPrompt {
	private WebFolder answer;

	WebObjectsPrompt(ExecInstance owner, Element def) {
		super(owner, def);
	}

	/** @return a plain list of the objects with these IDs (unknown IDs are left out), or null for null text */
	WebFolder folder(String ids) {
		if (ids == null) {
			return null;
		}
		WebFolder f = new WebFolder(owner.session);
		for (String id : ids.split(",")) {
			try {
				Element e = id.trim().length() == 0 ? null : owner.find(id.trim());
				if (e != null) {
					f.add(WebObjectInfo.of(owner.session, e));
				}
			} catch (WebObjectsException ex) {
				// left out
			}
		}
		return f;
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
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getAnswer().size(); i++) {
			sb.append(i == 0 ? "" : ",").append(getAnswer().get(i).getID());
		}
		return sb.toString();
	}

	String render() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getAnswer().size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(getAnswer().get(i).getName());
		}
		return sb.toString();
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
