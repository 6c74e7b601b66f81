/* Stand-in for the BI server SDK's WebReportGrid: titles, column headers and the rows of one page. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebReportGrid {
	private static Document scratch;
	private final WebGridTitles rowTitles = new WebGridTitles();
	private final WebGridTitles columnTitles = new WebGridTitles();
	private final WebGridHeaders columnHeaders = new WebGridHeaders();
	private final WebGridRows rows = new WebGridRows();

	WebReportGrid(ReportResult r, WebIServerSession session, int rowsPerPage, int page) {
		for (ReportResult.Title t : r.rowTitles) {
			WebObjectInfo target = t.customGroup ? new WebCustomGroup(session, unit(session, "customGroup", t.name))
					: new WebAttribute(session, unit(session, "attribute", t.name));
			List<WebSubTitle> subs = new ArrayList<WebSubTitle>();
			if (!t.customGroup && t.forms.size() > 1) {
				for (String f : t.forms) {
					subs.add(new WebSubTitle(f));
				}
			}
			rowTitles.add(new WebTitle(target, new WebSubTitles(subs), t.customGroup ? t.span : 1));
		}
		for (String c : r.columnTitles) {
			columnTitles.add(new WebTitle(new WebAttribute(session, unit(session, "attribute", c)),
					new WebSubTitles(new ArrayList<WebSubTitle>()), 1));
		}
		List<WebHeader> above = null;
		for (int i = 0; i < r.headerRows.size(); i++) {
			List<WebHeader> row = new ArrayList<WebHeader>();
			for (ReportResult.Head h : r.headerRows.get(i)) {
				WebHeader parent = null;
				if (above != null) {
					for (WebHeader a : above) {
						if (a.getOrdinal() <= h.ordinal && h.ordinal < a.getOrdinal() + a.getColSpan()) {
							parent = a;
						}
					}
				}
				row.add(new WebHeader(h.text, h.span, h.ordinal, h.metric ? 4 : 1, i + 1, parent));
			}
			columnHeaders.add(new WebHeaders(row));
			above = row;
		}
		int total = r.rowValues.size();
		int from = 0;
		int to = total;
		if (rowsPerPage > 0) {
			from = Math.min(total, Math.max(0, page) * rowsPerPage);
			to = Math.min(total, from + rowsPerPage);
		}
		for (int i = from; i < to; i++) {
			String[] heads = r.rowHeads.get(i);
			List<WebHeader> hs = new ArrayList<WebHeader>();
			for (int k = 0; k < heads.length; k++) {
				if (heads[k] != null) {
					hs.add(new WebHeader(heads[k], 1, k, 1, r.depthOf(k), null));
				}
			}
			rows.add(new WebRow(new WebHeaders(hs), r.rowValues.get(i)));
		}
	}

	/** @return the schema element of that name, or a detached one made for the title */
	static Element unit(WebIServerSession session, String tag, String name) {
		try {
			Element schema = IServerFiles.child(session.getProject().getElement(), "schema");
			if (schema != null) {
				for (Element e : IServerFiles.children(schema, tag)) {
					if (name.equals(e.getAttribute("name"))) {
						return e;
					}
				}
			}
		} catch (WebObjectsException e) {
			// a detached element below
		}
		synchronized (WebReportGrid.class) {
			try {
				if (scratch == null) {
					scratch = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			Element e = scratch.createElement(tag);
			e.setAttribute("id", name);
			e.setAttribute("name", name);
			return e;
		}
	}

	public WebGridHeaders getColumnHeaders() {
		return columnHeaders;
	}

	public WebGridTitles getColumnTitles() {
		return columnTitles;
	}

	public WebGridRows getGridRows() {
		return rows;
	}

	public WebGridTitles getRowTitles() {
		return rowTitles;
	}
}
