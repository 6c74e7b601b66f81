/* Stand-in for the vendor utility library's TableSorter: a table model view sorted by header clicks (ascending, descending, unsorted). */
package com.ralrerix.tools.mautils.guicontrols.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TableSorter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final int ASCENDING = 1;
	private static final int DESCENDING = -1;

	private TableModel tableModel;
	private JTableHeader tableHeader;
	private int sortColumn = -1;
	private int direction = ASCENDING;
	private Integer[] viewToModel;
	private int[] modelToView;

	private final TableModelListener modelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			clearMapping();
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				if (sortColumn >= getColumnCount()) {
					sortColumn = -1;
				}
				fireTableStructureChanged();
			} else if (isSorting()) {
				// Rows may move anywhere: redraw all of them in their new order.
				fireTableDataChanged();
			} else {
				fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(),
						e.getType()));
			}
		}
	};

	private final MouseListener headerListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (!SwingUtilities.isLeftMouseButton(e) || tableHeader == null) {
				return;
			}
			int viewColumn = tableHeader.columnAtPoint(e.getPoint());
			if (viewColumn < 0) {
				return;
			}
			int column = tableHeader.getColumnModel().getColumn(viewColumn).getModelIndex();
			if (column != sortColumn) {
				sortColumn = column;
				direction = ASCENDING;
			} else if (direction == ASCENDING) {
				direction = DESCENDING;
			} else {
				sortColumn = -1;
			}
			clearMapping();
			fireTableDataChanged();
			tableHeader.repaint();
		}
	};

	public TableSorter() {
	}

	public void setTableModel(TableModel model) {
		if (tableModel != null) {
			tableModel.removeTableModelListener(modelListener);
		}
		tableModel = model;
		if (tableModel != null) {
			tableModel.addTableModelListener(modelListener);
		}
		sortColumn = -1;
		clearMapping();
		fireTableStructureChanged();
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	/** Header clicks on header's columns cycle ascending, descending, unsorted. */
	public void setTableHeader(JTableHeader header) {
		if (tableHeader != null) {
			tableHeader.removeMouseListener(headerListener);
			TableCellRenderer r = tableHeader.getDefaultRenderer();
			if (r instanceof ArrowRenderer) {
				tableHeader.setDefaultRenderer(((ArrowRenderer) r).delegate);
			}
		}
		tableHeader = header;
		if (tableHeader != null) {
			tableHeader.addMouseListener(headerListener);
			tableHeader.setDefaultRenderer(new ArrowRenderer(tableHeader.getDefaultRenderer()));
		}
	}

	/** True when the rows are shown in a sorted order. */
	public boolean isSorting() {
		return sortColumn != -1;
	}

	/** Model row shown at viewIndex. */
	public int modelIndex(int viewIndex) {
		if (!isSorting()) {
			return viewIndex;
		}
		return getViewToModel()[viewIndex];
	}

	/** View row showing model row modelIndex. */
	public int viewIndex(int modelIndex) {
		if (!isSorting()) {
			return modelIndex;
		}
		if (modelToView == null) {
			Integer[] order = getViewToModel();
			int[] inverse = new int[order.length];
			for (int i = 0; i < order.length; i++) {
				inverse[order[i]] = i;
			}
			modelToView = inverse;
		}
		return modelToView[modelIndex];
	}

	private synchronized void clearMapping() {
		viewToModel = null;
		modelToView = null;
	}

	private synchronized Integer[] getViewToModel() {
		if (viewToModel == null) {
			int rows = getRowCount();
			Integer[] order = new Integer[rows];
			for (int i = 0; i < rows; i++) {
				order[i] = i;
			}
			final int column = sortColumn;
			final Comparator<Object> cellOrder = comparatorFor(getColumnClass(column));
			Arrays.sort(order, new Comparator<Integer>() {
				public int compare(Integer r1, Integer r2) {
					int c = cellOrder.compare(tableModel.getValueAt(r1, column), tableModel.getValueAt(r2, column));
					if (c == 0) {
						return r1.compareTo(r2);
					}
					return direction * c;
				}
			});
			viewToModel = order;
		}
		return viewToModel;
	}

	/**
	 * Cells of the column's declared class compare by their own Comparable order (strings ignoring
	 * case); other cells (mixed kinds) by class name, then text. Nulls come first.
	 */
	private static Comparator<Object> comparatorFor(final Class<?> columnClass) {
		return new Comparator<Object>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(Object a, Object b) {
				if (a == null || b == null) {
					return a == null ? (b == null ? 0 : -1) : 1;
				}
				if (a instanceof String && b instanceof String) {
					int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
					return c != 0 ? c : ((String) a).compareTo((String) b);
				}
				boolean declared = columnClass != Object.class && columnClass.isInstance(a) && columnClass.isInstance(b);
				if ((declared || a.getClass() == b.getClass()) && a instanceof Comparable && b instanceof Comparable) {
					return ((Comparable) a).compareTo(b);
				}
				if (a.getClass() != b.getClass()) {
					return a.getClass().getName().compareTo(b.getClass().getName());
				}
				return String.valueOf(a).compareTo(String.valueOf(b));
			}
		};
	}

	public int getRowCount() {
		return tableModel == null ? 0 : tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel == null ? 0 : tableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, modelIndex(row), column);
	}

	/** Header renderer adding an arrow to the sorted column. */
	private class ArrowRenderer implements TableCellRenderer {

		private final TableCellRenderer delegate;

		ArrowRenderer(TableCellRenderer delegate) {
			this.delegate = delegate;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (c instanceof JLabel) {
				JLabel label = (JLabel) c;
				label.setHorizontalTextPosition(JLabel.LEFT);
				boolean sorted = table != null && isSorting()
						&& table.convertColumnIndexToModel(column) == sortColumn;
				label.setIcon(sorted ? new Arrow(direction == DESCENDING) : null);
			}
			return c;
		}
	}

	private static class Arrow implements Icon {

		private final boolean down;

		Arrow(boolean down) {
			this.down = down;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(c == null ? java.awt.Color.gray : c.getForeground());
			int[] xs = { x, x + 8, x + 4 };
			int[] ys = down ? new int[] { y + 2, y + 2, y + 7 } : new int[] { y + 7, y + 7, y + 2 };
			g.fillPolygon(xs, ys, 3);
		}

		public int getIconWidth() {
			return 9;
		}

		public int getIconHeight() {
			return 9;
		}
	}
}
