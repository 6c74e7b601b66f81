/* Stand-in for the BI server SDK's WebPrompt: one <prompt> of a report or document, with its held answer, default
   (`default`), the user's personal answers (<personalAnswer user>) and the user's previous answer in this JVM. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class WebPrompt {
	/** last submitted answer text per "server|project|user|prompt" */
	private static final Map<String, String> PREVIOUS = Collections.synchronizedMap(new HashMap<String, String>());

	final ExecInstance owner;
	final Element def;
	final String id;
	private boolean held;
	private boolean canceled;

	WebPrompt(ExecInstance owner, Element def) {
		this.owner = owner;
		this.def = def;
		this.id = def.getAttribute("id");
	}

	/** Pre-fills the answer from the user's first personal answer. */
	void init() {
		List<String> personal = getUserAnswers();
		if (!personal.isEmpty()) {
			load(personal.get(0));
		}
	}

	public int getPromptType() {
		return IServerFiles.intAttr(def, "type", 1);
	}

	public boolean isRequired() {
		return !"false".equals(def.getAttribute("required"));
	}

	public String getMin() {
		return IServerFiles.attr(def, "min");
	}

	public String getMax() {
		return IServerFiles.attr(def, "max");
	}

	public List<String> getUserAnswers() {
		List<String> l = new ArrayList<String>();
		String login;
		try {
			login = owner.session.getUserLogin();
		} catch (WebObjectsException e) {
			return l;
		}
		for (Element p : IServerFiles.children(def, "personalAnswer")) {
			if (login.equals(p.getAttribute("user"))) {
				l.add(IServerFiles.text(p).trim());
			}
		}
		return l;
	}

	public boolean hasAnswer() {
		return held && !canceled;
	}

	public boolean hasDefaultAnswer() {
		return def.hasAttribute("default");
	}

	public boolean hasPreviousAnswer() {
		return previousText() != null;
	}

	public void setCanceled() {
		held = false;
		canceled = true;
	}

	public void validate() throws WebObjectsException {
		if (!hasAnswer()) {
			throw new WebObjectsException("Prompt '" + title() + "' has no answer");
		}
		check();
	}

	String title() {
		String t = IServerFiles.attr(def, "title");
		return t != null ? t : id;
	}

	/** Marks an answer as held (after setAnswer). */
	void answered() {
		held = true;
		canceled = false;
	}

	String defaultText() {
		return IServerFiles.attr(def, "default");
	}

	String previousText() {
		try {
			return PREVIOUS.get(owner.userKey() + "|" + id);
		} catch (WebObjectsException e) {
			return null;
		}
	}

	void remember() throws WebObjectsException {
		PREVIOUS.put(owner.userKey() + "|" + id, text());
	}

	/** @return the min/max attribute as a count, or the given default */
	int bound(String value, int dflt) {
		try {
			return value == null ? dflt : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	void checkCount(int count) throws WebObjectsException {
		int min = bound(getMin(), 0);
		int max = bound(getMax(), Integer.MAX_VALUE);
		if (count < min || count > max) {
			throw new WebObjectsException("Prompt '" + title() + "' needs between " + min + " and "
					+ (max == Integer.MAX_VALUE ? "any number of" : String.valueOf(max)) + " answers, not " + count);
		}
	}

	/** @return a plain list of the objects with these comma-separated IDs (unknown IDs are left out), or null for null
	    text */
	WebFolder folder(String ids) {
		if (ids == null) {
			return null;
		}
		WebFolder f = new WebFolder(owner.session);
		for (String s : ids.split(",")) {
			try {
				Element e = s.trim().length() == 0 ? null : owner.find(s.trim());
				if (e != null) {
					f.add(WebObjectInfo.of(owner.session, e));
				}
			} catch (WebObjectsException ex) {
				// left out
			}
		}
		return f;
	}

	/** @return the objects' IDs joined by "," (the answer text format), or their names joined by ", " */
	static String join(List<WebObjectInfo> objects, boolean names) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < objects.size(); i++) {
			sb.append(i == 0 ? "" : names ? ", " : ",").append(names ? objects.get(i).getName() : objects.get(i).getID());
		}
		return sb.toString();
	}

	/** @return the display units offered by the prompt's display helper */
	List<? extends WebDisplayUnit> units() throws WebObjectsException {
		return new ArrayList<WebDisplayUnit>();
	}

	/** Checks the held answer. */
	abstract void check() throws WebObjectsException;

	/** @return the held answer in the text format of `default` */
	abstract String text();

	/** @return the held answer as substituted into SQL and grid texts */
	abstract String render();

	/** Sets the answer from the text format of `default`. */
	abstract void load(String text);
}
