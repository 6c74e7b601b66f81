/* Stand-in for the vendor utility library's ColumnHidingModel: a column model that can hide columns (kept aside, by identifier) and show them again. */
package com.ralrerix.tools.mautils.guicontrols.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnHidingModel implements TableColumnModel {

	private final TableColumnModel base;
	private final List<TableColumn> hidden = new ArrayList<TableColumn>();

	/** base holds the visible columns. */
	public ColumnHidingModel(TableColumnModel base) {
		this.base = base;
	}

	public void hideColumn(Object id) {
		TableColumn c = visible(id);
		if (c != null) {
			base.removeColumn(c);
			hidden.add(c);
		}
	}

	/** Shows a hidden column again, placed before the first visible column that comes after it in the model. */
	public void showColumn(Object id) {
		TableColumn c = hiddenColumn(id);
		if (c == null) {
			return;
		}
		hidden.remove(c);
		int position = base.getColumnCount();
		for (int i = 0; i < base.getColumnCount(); i++) {
			if (base.getColumn(i).getModelIndex() > c.getModelIndex()) {
				position = i;
				break;
			}
		}
		base.addColumn(c);
		if (position < base.getColumnCount() - 1) {
			base.moveColumn(base.getColumnCount() - 1, position);
		}
	}

	public void hideAllColumns() {
		while (base.getColumnCount() > 0) {
			hideColumn(base.getColumn(0).getIdentifier());
		}
	}

	public void showAllColumns() {
		while (!hidden.isEmpty()) {
			TableColumn first = hidden.get(0);
			for (TableColumn c : hidden) {
				if (c.getModelIndex() < first.getModelIndex()) {
					first = c;
				}
			}
			showColumn(first.getIdentifier());
		}
	}

	public boolean isShowingColumn(Object id) {
		return visible(id) != null;
	}

	/** The column with this identifier, shown or hidden; IllegalArgumentException when there is none. */
	public TableColumn getColumn(Object id) {
		TableColumn c = visible(id);
		if (c == null) {
			c = hiddenColumn(id);
		}
		if (c == null) {
			throw new IllegalArgumentException("Identifier not found: " + id);
		}
		return c;
	}

	/** Index among the visible columns; IllegalArgumentException when the column is not shown. */
	public int getColumnIndex(Object id) {
		return base.getColumnIndex(id);
	}

	private TableColumn visible(Object id) {
		return find(Collections.list(base.getColumns()), id);
	}

	private TableColumn hiddenColumn(Object id) {
		return find(hidden, id);
	}

	private static TableColumn find(List<TableColumn> columns, Object id) {
		for (TableColumn c : columns) {
			if (Objects.equals(id, c.getIdentifier())) {
				return c;
			}
		}
		return null;
	}

	// TableColumnModel: the visible columns, handed on to the base model.

	public void addColumn(TableColumn column) {
		// A column rebuilt by the table replaces a hidden one of the same identifier.
		TableColumn stale = hiddenColumn(column.getIdentifier());
		if (stale != null) {
			hidden.remove(stale);
		}
		base.addColumn(column);
	}

	public void removeColumn(TableColumn column) {
		base.removeColumn(column);
	}

	public void moveColumn(int columnIndex, int newIndex) {
		base.moveColumn(columnIndex, newIndex);
	}

	public void setColumnMargin(int newMargin) {
		base.setColumnMargin(newMargin);
	}

	public int getColumnCount() {
		return base.getColumnCount();
	}

	public Enumeration<TableColumn> getColumns() {
		return base.getColumns();
	}

	public TableColumn getColumn(int columnIndex) {
		return base.getColumn(columnIndex);
	}

	public int getColumnMargin() {
		return base.getColumnMargin();
	}

	public int getColumnIndexAtX(int xPosition) {
		return base.getColumnIndexAtX(xPosition);
	}

	public int getTotalColumnWidth() {
		return base.getTotalColumnWidth();
	}

	public void setColumnSelectionAllowed(boolean flag) {
		base.setColumnSelectionAllowed(flag);
	}

	public boolean getColumnSelectionAllowed() {
		return base.getColumnSelectionAllowed();
	}

	public int[] getSelectedColumns() {
		return base.getSelectedColumns();
	}

	public int getSelectedColumnCount() {
		return base.getSelectedColumnCount();
	}

	public void setSelectionModel(ListSelectionModel newModel) {
		base.setSelectionModel(newModel);
	}

	public ListSelectionModel getSelectionModel() {
		return base.getSelectionModel();
	}

	public void addColumnModelListener(TableColumnModelListener x) {
		base.addColumnModelListener(x);
	}

	public void removeColumnModelListener(TableColumnModelListener x) {
		base.removeColumnModelListener(x);
	}
}
