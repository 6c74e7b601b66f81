/* Stand-in for the BI server SDK's WebHeader: one header cell (column header or row header element). */
package com.ralrerix.web.objects;

public class WebHeader {
	private final String name;
	private final int colSpan;
	private final int ordinal;
	private final int headerType;
	private final int depth;
	private final WebHeader parent;

	WebHeader(String name, int colSpan, int ordinal, int headerType, int depth, WebHeader parent) {
		this.name = name;
		this.colSpan = colSpan;
		this.ordinal = ordinal;
		this.headerType = headerType;
		this.depth = depth;
		this.parent = parent;
	}

	public int getColSpan() {
		return colSpan;
	}

	public int getDepth() {
		return depth;
	}

	public String getDisplayName() {
		return name;
	}

	public int getHeaderType() {
		return headerType;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public WebHeader getParent() {
		return parent;
	}
}
