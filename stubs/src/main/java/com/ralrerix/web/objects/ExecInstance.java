/* Stand-in for the BI server SDK: state shared by a report and a document instance — the object being run, its
   prompts and submitted answers, the simulated run time and the XML status (6 prompted, 2 timed out, 3 done). */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public abstract class ExecInstance {
	protected final WebIServerSession session;
	protected final String objectID;
	private final int objectType;
	protected WebObjectInfo info;
	protected Element element;
	WebPrompts prompts;
	boolean answered;
	protected int status;
	/** the PDF and .xls bytes of the last run, when it ran in that export mode */
	protected byte[] pdf;
	protected byte[] xls;
	private final Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();

	protected ExecInstance(WebIServerSession session, String objectID, int objectType) {
		this.session = session;
		this.objectID = objectID;
		this.objectType = objectType;
	}

	/** Resolves the object through the session (opens it; fails when closed or unknown). */
	public Element definition() throws WebObjectsException {
		if (info == null) {
			WebObjectInfo o = session.getFactory().getObjectSource().getObject(objectID, objectType);
			element = session.getProject().getByID(objectID);
			info = o;
		} else {
			session.ensureOpen();
		}
		return element;
	}

	public WebObjectInfo getObjectInfo() {
		return info;
	}

	/** Runs or resumes the instance; returns the XML status. */
	public int execute(int mode, int maxWait, int adminWait) throws WebObjectsException {
		Element e = definition();
		String error = IServerFiles.attr(e, "error");
		if (error != null) {
			throw new WebObjectsException(error);
		}
		if (prompts == null) {
			prompts = new WebPrompts(this, promptDefinitions());
		}
		if (prompts.size() > 0 && !answered) {
			return status = 6;
		}
		long wait = maxWait > 0 ? maxWait : adminWait;
		long run = IServerFiles.intAttr(e, "executionMillis", 0);
		if (wait > 0 && run > wait) {
			sleep(wait);
			return status = 2;
		}
		sleep(run);
		build(mode);
		return status = 3;
	}

	private static void sleep(long ms) {
		try {
			if (ms > 0) {
				Thread.sleep(ms);
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/** @return the &lt;prompt&gt; definitions of the object, deduplicated by ID */
	protected abstract List<Element> promptDefinitions() throws WebObjectsException;

	/** Builds the result of a finished run in the given mode. */
	protected abstract void build(int mode) throws WebObjectsException;

	protected static void addPrompts(Element e, Map<String, Element> into) {
		for (Element p : IServerFiles.children(e, "prompt")) {
			if (!into.containsKey(p.getAttribute("id"))) {
				into.put(p.getAttribute("id"), p);
			}
		}
	}

	public String getResultsAsXML() throws WebObjectsException {
		definition();
		StringBuilder sb = new StringBuilder("<rs status=\"" + status + "\">");
		if (status == 6) {
			for (int i = 0; i < prompts.size(); i++) {
				sb.append("<pr id=\"").append(prompts.get(i).id).append("\"/>");
			}
		}
		return sb.append("</rs>").toString();
	}

	public WebPrompts getPrompts(String xml) throws WebObjectsException {
		session.ensureOpen();
		if (prompts == null || xml == null || !xml.contains("<pr ")) {
			return null;
		}
		return prompts;
	}

	void promptsAnswered() {
		answered = true;
	}

	/** @return "server|project|user": whose previous prompt answers apply */
	String userKey() throws WebObjectsException {
		return session.getServerName() + "|" + session.getProject().getID() + "|" + session.getUserLogin();
	}

	/** @return the element with that ID in the session's project, or null */
	Element find(String id) throws WebObjectsException {
		return session.getProject().getByID(id);
	}

	/** @return each prompt ID mapped to its rendered answer ("" when unanswered or cancelled) */
	protected Map<String, String> answers() {
		Map<String, String> m = new HashMap<String, String>();
		if (prompts != null) {
			for (int i = 0; i < prompts.size(); i++) {
				WebPrompt p = prompts.get(i);
				m.put(p.id, p.hasAnswer() ? p.render() : "");
			}
		}
		return m;
	}

	/** @return row-title name mapped to the element names an elements prompt keeps */
	protected Map<String, Set<String>> filters() {
		Map<String, Set<String>> m = new LinkedHashMap<String, Set<String>>();
		if (prompts != null) {
			for (int i = 0; i < prompts.size(); i++) {
				WebPrompt p = prompts.get(i);
				if (p instanceof WebElementsPrompt && p.hasAnswer()) {
					((WebElementsPrompt) p).addFilter(m);
				}
			}
		}
		return m;
	}

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\?([^}]*)\\}");

	/** Replaces every {?promptId} by the rendered answer. */
	static String substitute(String s, Map<String, String> answers) {
		if (s == null) {
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String a = answers.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(a == null ? "" : a));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// ---- property sets (export settings) ----

	private static final String[][] DEFAULTS = { { "ExportPDFSettings", "PaperWidth", "8.5" },
			{ "ExportPDFSettings", "PaperHeight", "11" }, { "ExportPDFSettings", "Orientation", "0" },
			{ "ExportPDFSettings", "MarginTop", "0.5" }, { "ExportPDFSettings", "MarginBottom", "0.5" },
			{ "ExportPDFSettings", "MarginLeft", "0.5" }, { "ExportPDFSettings", "MarginRight", "0.5" },
			{ "ExportProperties", "SettingsPresent", "0" }, { "ExportProperties", "OverlapGridTitles", "0" },
			{ "ExportProperties", "ExpandAllPages", "0" }, { "ExportAdvancedProperties", "UseSeparateSheets", "0" } };

	/** @return the current values of a property set: built-in defaults, then the report's, then the set ones */
	public synchronized Map<String, String> propertyValues(String set) throws WebObjectsException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String[] d : DEFAULTS) {
			if (d[0].equals(set)) {
				m.put(d[1], d[2]);
			}
		}
		for (Element p : IServerFiles.children(definition(), "property")) {
			if (set.equals(p.getAttribute("set"))) {
				m.put(p.getAttribute("name"), p.getAttribute("value"));
			}
		}
		Map<String, String> own = properties.get(set);
		if (own != null) {
			m.putAll(own);
		}
		return m;
	}

	public synchronized void setProperty(int objectType, String set, String name, String value) throws WebObjectsException {
		Map<String, String> own = properties.get(set);
		if (own == null) {
			properties.put(set, own = new HashMap<String, String>());
		}
		if (value == null) {
			own.remove(name);
		} else {
			own.put(name, value);
		}
	}

	public synchronized void setDefaultForProperty(int objectType, String set, String name) throws WebObjectsException {
		Map<String, String> own = properties.get(set);
		if (own != null) {
			own.remove(name);
		}
	}

	public WebPropertySet getPropertySet(int objectType, String set) throws WebObjectsException {
		return new WebPropertySet(propertyValues(set));
	}

	/** @return the report results of the given report elements, with the current answers applied */
	protected List<ReportResult> results(List<Element> reports) {
		List<ReportResult> l = new ArrayList<ReportResult>();
		Map<String, String> a = answers();
		Map<String, Set<String>> f = filters();
		for (Element r : reports) {
			l.add(new ReportResult(r, a, f));
		}
		return l;
	}

	/** @return the PDF of the results, laid out with this instance's ExportPDFSettings */
	protected byte[] writePdf(List<ReportResult> results) throws WebObjectsException {
		String dn = IServerFiles.attr(element, "displayName");
		return PdfExport.write(results, propertyValues("ExportPDFSettings"), session.getProject().getName(),
				dn != null ? dn : element.getAttribute("name"));
	}

	/** @return the .xls workbook of the results, one sheet per result */
	protected byte[] writeXls(List<ReportResult> results) throws WebObjectsException {
		return XlsExport.write(results, propertyValues("ExportProperties"), null, null, false);
	}

	public void setAsync(boolean async) {
		// runs are synchronous here
	}

	public byte[] getPDFData() throws WebObjectsException {
		return exported(pdf, "No PDF", "PDF");
	}

	/** @return the export bytes of the last run; fails when it did not run in that export mode */
	protected byte[] exported(byte[] data, String none, String mode) throws WebObjectsException {
		if (data == null) {
			throw new WebObjectsException(none + ": the " + (objectType == 55 ? "document" : "report") + " was not run in "
					+ mode + " export mode");
		}
		return data;
	}

	/** @return the results as plain XML */
	protected static String toXML(List<ReportResult> results) {
		StringBuilder sb = new StringBuilder("<results>");
		for (ReportResult r : results) {
			sb.append(r.toXML());
		}
		return sb.append("</results>").toString();
	}
}
