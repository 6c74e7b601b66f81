/* Stand-in for the BI server SDK's WebReportInstance: one run of a report — prompts, results (SQL, grid, graph),
   export property sets and settings, and the PDF (PDFBox) and .xls (POI) bytes of the export modes. */
package com.ralrerix.web.objects;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class WebReportInstance extends ExecInstance {
	private final GraphObject graphObject = new GraphObject();
	private final WebReportExcelExportSettings exportSettings = new WebReportExcelExportSettings();
	private ReportResult result;
	private boolean converted;

	public WebReportInstance(WebIServerSession session, String objectID) {
		super(session, objectID, 3);
	}

	protected List<Element> promptDefinitions() throws WebObjectsException {
		Map<String, Element> m = new LinkedHashMap<String, Element>();
		addPrompts(definition(), m);
		return new java.util.ArrayList<Element>(m.values());
	}

	protected void build(int mode) throws WebObjectsException {
		List<ReportResult> l = results(Collections.singletonList(element));
		result = l.get(0);
		pdf = mode == 2 ? writePdf(l) : null;
		if (mode == 3) {
			String sep = propertyValues("ExportAdvancedProperties").get("UseSeparateSheets");
			xls = XlsExport.write(l, propertyValues("ExportProperties"), exportSettings.layout, exportSettings.graphURL,
					exportSettings.separateSheets || "-1".equals(sep) || "1".equals(sep));
		} else {
			xls = null;
		}
	}

	/** @return the data of one page (rowsPerPage -1 = all rows) of the finished run */
	public WebReportData getData(int rowsPerPage, int page) throws WebObjectsException {
		if (result == null) {
			throw new WebObjectsException("The report has no results: it has not been run");
		}
		return new WebReportData(result, session, rowsPerPage, page);
	}

	/** @return the rows of the finished run, all pages */
	public int getTotalRows() {
		return result == null ? 0 : result.rowValues.size();
	}

	public WebReportData getResults() throws WebObjectsException {
		return getData(-1, 0);
	}

	public WebTable getSourceTable() throws WebObjectsException {
		String t = IServerFiles.attr(definition(), "sourceTableType");
		return t == null ? null : new WebTable(IServerFiles.intAttr(definition(), "sourceTableType", 0));
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	/** @return the graph PNG of the finished run (all rows) */
	public byte[] getGraphData() throws WebObjectsException {
		if (result == null) {
			throw new WebObjectsException("The report has no results: it has not been run");
		}
		return GraphPainter.png(result);
	}

	public WebReportExcelExportSettings getExportSettings() {
		return exportSettings;
	}

	public byte[] getExcelBinaryData() throws WebObjectsException {
		return exported(xls, "No Excel data", "Excel");
	}

	/** @return the value of the report's &lt;setting section name value&gt;, or null */
	public String getSetting(String section, String name) throws WebObjectsException {
		for (Element s : IServerFiles.children(definition(), "setting")) {
			if (section.equals(s.getAttribute("section")) && name.equals(s.getAttribute("name"))) {
				return s.getAttribute("value");
			}
		}
		return null;
	}

	/** @return whether the report is flagged oldStyle and not converted yet */
	public boolean isOldStyle() throws WebObjectsException {
		return !converted && "true".equals(definition().getAttribute("oldStyle"));
	}

	public void convertToNewStyle() {
		converted = true;
	}
}
