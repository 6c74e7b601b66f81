/* Stand-in for the BI server SDK: the computed result of one report run — its SQL and grid read from the project
   file, with prompt answers substituted and rows filtered by elements prompts. */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public final class ReportResult {
	/** A row title: attribute name, forms shown, custom-group flag and span. */
	static final class Title {
		String name;
		List<String> forms = new ArrayList<String>();
		boolean customGroup;
		int span = 1;

		int columns() {
			return customGroup ? Math.max(1, span) : Math.max(1, forms.size());
		}
	}

	/** A column header cell. */
	static final class Head {
		String text;
		int span;
		boolean metric;
		int ordinal;
	}

	final String name;
	final String description;
	final String filter;
	final int subType;
	final String sql;
	final List<Title> rowTitles = new ArrayList<Title>();
	final List<String> columnTitles = new ArrayList<String>();
	final List<List<Head>> headerRows = new ArrayList<List<Head>>();
	/** rows: the row-header cells (null = merged cell) and the value cells */
	final List<String[]> rowHeads = new ArrayList<String[]>();
	final List<String[]> rowValues = new ArrayList<String[]>();

	ReportResult(Element report, Map<String, String> answers, Map<String, Set<String>> filters) {
		String dn = IServerFiles.attr(report, "displayName");
		name = dn != null ? dn : report.getAttribute("name");
		description = report.getAttribute("description");
		filter = ExecInstance.substitute(report.getAttribute("filter"), answers);
		subType = IServerFiles.intAttr(report, "subtype", 768);
		Element s = IServerFiles.child(report, "sql");
		sql = s == null ? null : ExecInstance.substitute(IServerFiles.text(s).trim(), answers);
		Element grid = IServerFiles.child(report, "grid");
		if (grid == null) {
			return;
		}
		for (Element t : IServerFiles.children(grid, "rowTitle")) {
			Title title = new Title();
			title.name = t.getAttribute("name");
			String forms = IServerFiles.attr(t, "forms");
			if (forms != null && forms.trim().length() > 0) {
				for (String f : forms.split(",")) {
					title.forms.add(f.trim());
				}
			}
			title.customGroup = "true".equals(t.getAttribute("customGroup"));
			title.span = IServerFiles.intAttr(t, "span", 1);
			rowTitles.add(title);
		}
		for (Element t : IServerFiles.children(grid, "columnTitle")) {
			columnTitles.add(t.getAttribute("name"));
		}
		for (Element h : IServerFiles.children(grid, "header")) {
			List<Head> row = new ArrayList<Head>();
			int ordinal = 0;
			for (Element c : IServerFiles.children(h, "h")) {
				Head head = new Head();
				head.text = ExecInstance.substitute(IServerFiles.text(c), answers);
				head.span = Math.max(1, IServerFiles.intAttr(c, "span", 1));
				head.metric = "true".equals(c.getAttribute("metric"));
				head.ordinal = ordinal;
				ordinal += head.span;
				row.add(head);
			}
			headerRows.add(row);
		}
		// carried[i]: the cells of title i in the last row that had them (an empty <e/> is a merged cell)
		int n = rowTitles.size();
		String[][] carried = new String[n][];
		for (Element r : IServerFiles.children(grid, "row")) {
			List<Element> es = IServerFiles.children(r, "e");
			String[] heads = new String[es.size()];
			for (int i = 0; i < heads.length; i++) {
				String t = ExecInstance.substitute(IServerFiles.text(es.get(i)), answers);
				heads[i] = t.length() == 0 ? null : t;
			}
			List<Element> vs = IServerFiles.children(r, "v");
			String[] values = new String[vs.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = ExecInstance.substitute(IServerFiles.text(vs.get(i)), answers);
			}
			boolean keep = true;
			int col = 0;
			for (int i = 0; i < n; i++) {
				int width = rowTitles.get(i).columns();
				String[] cells = Arrays.copyOfRange(heads, Math.min(col, heads.length), Math.min(col + width, heads.length));
				boolean merged = true;
				for (String c : cells) {
					merged &= c == null;
				}
				if (!merged || carried[i] == null) {
					carried[i] = cells;
				}
				Set<String> kept = filters.get(rowTitles.get(i).name);
				if (kept != null && Collections.disjoint(kept, Arrays.asList(carried[i]))) {
					keep = false;
				}
				col += width;
			}
			if (keep) {
				rowHeads.add(heads);
				rowValues.add(values);
			}
		}
	}

	/** @return the depth (1-based row-title index) of a row-header cell */
	int depthOf(int cell) {
		int col = 0;
		for (int i = 0; i < rowTitles.size(); i++) {
			col += rowTitles.get(i).columns();
			if (cell < col) {
				return i + 1;
			}
		}
		return rowTitles.size();
	}

	int rowHeaderColumns() {
		int c = 0;
		for (Title t : rowTitles) {
			c += t.columns();
		}
		return c;
	}

	int valueColumns() {
		int c = 0;
		for (String[] v : rowValues) {
			c = Math.max(c, v.length);
		}
		if (c == 0 && !headerRows.isEmpty()) {
			for (Head h : headerRows.get(headerRows.size() - 1)) {
				c += h.span;
			}
		}
		return c;
	}

	/** @return the row-title captions, one per row-header column ("Region", "Region ID", ...) */
	List<String> titleCaptions() {
		List<String> l = new ArrayList<String>();
		for (Title t : rowTitles) {
			if (t.customGroup) {
				l.add(t.name);
				for (int k = 1; k < t.span; k++) {
					l.add("");
				}
			} else if (t.forms.size() <= 1) {
				l.add(t.name);
			} else {
				for (String f : t.forms) {
					l.add(t.name + " " + f);
				}
			}
		}
		return l;
	}

	/**
	 * @return the header lines of the grid as text: the column titles in the last row-header column (left out when
	 *         noTitles), the row titles in the last line, the column headers at their ordinals
	 */
	List<String[]> headerTable(boolean noTitles) {
		int lead = valueStart();
		int width = lead + valueColumns();
		List<String[]> lines = new ArrayList<String[]>();
		int count = Math.max(1, headerRows.size());
		for (int i = 0; i < count; i++) {
			String[] line = new String[width];
			Arrays.fill(line, "");
			if (i == count - 1) {
				List<String> caps = titleCaptions();
				for (int k = 0; k < caps.size() && k < lead; k++) {
					line[k] = caps.get(k);
				}
			}
			if (!noTitles && i < columnTitles.size() && lead > 0 && line[lead - 1].length() == 0) {
				line[lead - 1] = columnTitles.get(i);
			}
			if (i < headerRows.size()) {
				for (Head h : headerRows.get(i)) {
					if (lead + h.ordinal < width) {
						line[lead + h.ordinal] = h.text;
					}
				}
			}
			lines.add(line);
		}
		return lines;
	}

	/** @return the data lines as text: row-header cells (merged cells blank), then the values */
	List<String[]> dataTable() {
		int lead = valueStart();
		int width = lead + valueColumns();
		List<String[]> lines = new ArrayList<String[]>();
		for (int r = 0; r < rowValues.size(); r++) {
			String[] line = new String[width];
			Arrays.fill(line, "");
			String[] h = rowHeads.get(r);
			for (int k = 0; k < h.length && k < lead; k++) {
				line[k] = h[k] == null ? "" : h[k];
			}
			String[] v = rowValues.get(r);
			for (int k = 0; k < v.length && lead + k < width; k++) {
				line[lead + k] = v[k];
			}
			lines.add(line);
		}
		return lines;
	}

	/** @return the first column of values in the text tables */
	int valueStart() {
		return Math.max(rowHeaderColumns(), columnTitles.isEmpty() ? 0 : 1);
	}

	/** @return the grid as plain XML (the document run result) */
	String toXML() {
		StringBuilder sb = new StringBuilder("<dataset name=\"").append(esc(name)).append("\">");
		lines(sb, "hr", headerTable(false));
		lines(sb, "r", dataTable());
		return sb.append("</dataset>").toString();
	}

	private static void lines(StringBuilder sb, String tag, List<String[]> lines) {
		for (String[] l : lines) {
			sb.append('<').append(tag).append('>');
			for (String c : l) {
				sb.append("<c>").append(esc(c)).append("</c>");
			}
			sb.append("</").append(tag).append('>');
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
