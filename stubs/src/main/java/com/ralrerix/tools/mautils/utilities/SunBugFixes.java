/* Stand-in for the vendor utility library's SunBugFixes: work-arounds for Swing table header and label sizing. */
package com.ralrerix.tools.mautils.utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SunBugFixes {

	private SunBugFixes() {
	}

	/**
	 * Gives the table header a fixed height whatever its columns' header texts are. The header
	 * itself is kept (listeners already attached to it stay); its renderer is wrapped.
	 */
	public static void fixTableHeaderIssues(JTable table, final int headerHeight) {
		JTableHeader header = table.getTableHeader();
		if (header == null) {
			return;
		}
		final TableCellRenderer renderer = header.getDefaultRenderer();
		header.setDefaultRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
					boolean focused, int row, int column) {
				Component c = renderer.getTableCellRendererComponent(t, value, selected, focused, row, column);
				if (c instanceof JComponent) {
					JComponent jc = (JComponent) c;
					jc.setPreferredSize(null);
					jc.setPreferredSize(new Dimension(jc.getPreferredSize().width, headerHeight));
				}
				return c;
			}
		});
	}

	/** Re-lays out a label after its font was made bold, so its size fits the wider text. */
	public static void fixBoldLabelSizes(JLabel label) {
		label.setPreferredSize(null);
		label.setMinimumSize(null);
		label.invalidate();
		Container parent = label.getParent();
		if (parent != null) {
			parent.validate();
		}
	}

	/**
	 * A table that fills the viewport when its columns are narrower than it, and keeps their widths
	 * with a horizontal scroll bar when they are wider (AUTO_RESIZE_OFF).
	 */
	public static JTable getTableWithGoodAutoSizing(TableModel model) {
		JTable table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean getScrollableTracksViewportWidth() {
				if (getAutoResizeMode() != AUTO_RESIZE_OFF) {
					return super.getScrollableTracksViewportWidth();
				}
				Container parent = getParent();
				return parent != null && getPreferredSize().width < parent.getWidth();
			}
		};
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		return table;
	}
}
