/* Stand-in for the vendor utility library's EmptyDecorativeTableModel: a read-only table model that is emptied and refilled with rows. */
package com.ralrerix.tools.mautils.guicontrols;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class EmptyDecorativeTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/** Drops all rows and columns. */
	public void setEmpty() {
		setRowCount(0);
		setColumnCount(0);
	}

	/** Appends rows, widening the model first when a row has more cells than there are columns. */
	public void addDataRows(Vector<Vector<Object>> rows) {
		int width = getColumnCount();
		for (Vector<Object> row : rows) {
			width = Math.max(width, row.size());
		}
		if (width > getColumnCount()) {
			setColumnCount(width);
		}
		for (Vector<Object> row : rows) {
			addRow(row);
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
