/* Stand-in for the BI server SDK's RWInstance: one run of a document; its datasets (report IDs in `datasets`) share
   the document's prompts (their own and the datasets', by ID) and are exported one PDF section / .xls sheet each. */
package com.ralrerix.web.objects.rw;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import com.ralrerix.web.objects.ExecInstance;
import com.ralrerix.web.objects.IServerFiles;
import com.ralrerix.web.objects.ReportResult;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

public class RWInstance extends ExecInstance {
	private List<ReportResult> results;

	public RWInstance(WebIServerSession session, String objectID) {
		super(session, objectID, 55);
	}

	private List<Element> datasets() throws WebObjectsException {
		List<Element> l = new ArrayList<Element>();
		String ids = IServerFiles.attr(definition(), "datasets");
		if (ids != null) {
			for (String id : ids.split(",")) {
				Element r = id.trim().length() == 0 ? null : session.getProject().getByID(id.trim());
				if (r == null || !"report".equals(r.getNodeName())) {
					throw new WebObjectsException("Dataset '" + id.trim() + "' of document '" + definition().getAttribute("name")
							+ "' is not a report");
				}
				l.add(r);
			}
		}
		return l;
	}

	protected List<Element> promptDefinitions() throws WebObjectsException {
		Map<String, Element> m = new LinkedHashMap<String, Element>();
		for (Element r : datasets()) {
			addPrompts(r, m);
		}
		addPrompts(definition(), m);
		return new ArrayList<Element>(m.values());
	}

	protected void build(int mode) throws WebObjectsException {
		results = results(datasets());
		pdf = mode == 3 ? writePdf(results) : null;
		xls = mode == 4 ? writeXls(results) : null;
	}

	public Object getData() throws WebObjectsException {
		if (results == null) {
			throw new WebObjectsException("The document has no results: it has not been run");
		}
		return toXML(results);
	}

	public byte[] getExcelData() throws WebObjectsException {
		return exported(xls, "No Excel data", "Excel");
	}
}
