/* Stand-in for the vendor utility library's GUIUtilities: builds localized controls and small Swing layout helpers. */
package com.ralrerix.tools.mautils.utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

public class GUIUtilities {

	/** Preferred (and minimum and maximum) size of one-line text fields and combo boxes. */
	public static final Dimension TXT_PREF_DIMENSION = new Dimension(250, 22);

	private GUIUtilities() {
	}

	public static JLabel initLabel(String key) {
		JLabel label = new JLabel(LocalizedStrings.getString(key));
		label.setDisplayedMnemonic(LocalizedStrings.getMnemonic(key));
		return label;
	}

	public static JButton initButton(String key) {
		JButton button = init(new JButton(), key);
		button.setActionCommand(key);
		return button;
	}

	public static JCheckBox initCheckBox(String key) {
		return init(new JCheckBox(), key);
	}

	public static JRadioButton initRadioButton(String key) {
		return init(new JRadioButton(), key);
	}

	private static <T extends AbstractButton> T init(T button, String key) {
		button.setText(LocalizedStrings.getString(key));
		button.setMnemonic(LocalizedStrings.getMnemonic(key));
		return button;
	}

	/** A left-aligned row: a, then b after a small gap when b is not null. */
	public static Component joinCompInBox(Component a, Component b) {
		Box box = Box.createHorizontalBox();
		box.add(a);
		if (b != null) {
			box.add(Box.createHorizontalStrut(5));
			box.add(b);
		}
		box.add(Box.createHorizontalGlue());
		return box;
	}

	/** Draws the split pane's divider flat, without border. */
	public static void removeSplitPaneDividerColor(JSplitPane pane) {
		pane.setBorder(null);
		if (pane.getUI() instanceof BasicSplitPaneUI) {
			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) pane.getUI()).getDivider();
			if (divider != null) {
				divider.setBorder(BorderFactory.createEmptyBorder());
			}
		}
	}

	/** Scrolling either pane scrolls the other the same way, in both directions. */
	public static void linkScrollbars(JScrollPane a, JScrollPane b) {
		link(a.getHorizontalScrollBar().getModel(), b.getHorizontalScrollBar().getModel());
		link(a.getVerticalScrollBar().getModel(), b.getVerticalScrollBar().getModel());
	}

	private static void link(final BoundedRangeModel m1, final BoundedRangeModel m2) {
		m1.addChangeListener(e -> {
			if (m2.getValue() != m1.getValue()) {
				m2.setValue(m1.getValue());
			}
		});
		m2.addChangeListener(e -> {
			if (m1.getValue() != m2.getValue()) {
				m1.setValue(m2.getValue());
			}
		});
	}

	public static void centerOnScreen(Window w) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		w.setLocation(Math.max(0, (screen.width - w.getWidth()) / 2), Math.max(0, (screen.height - w.getHeight()) / 2));
	}

	public static void setMinimumSize(JFrame frame, int width, int height) {
		frame.setMinimumSize(new Dimension(width, height));
	}

	public static void enableDialog(Container c) {
		setEnabledTree(c, true);
	}

	public static void disableDialog(Container c) {
		setEnabledTree(c, false);
	}

	private static void setEnabledTree(Component c, boolean enabled) {
		c.setEnabled(enabled);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				setEnabledTree(child, enabled);
			}
		}
	}

	/** Sets each column's width to its widest header or cell rendering, kept within [min, max]. */
	public static void updateTableWidth(JTable table, int min, int max) {
		for (int col = 0; col < table.getColumnCount(); col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			int width = 0;
			TableCellRenderer hr = column.getHeaderRenderer();
			if (hr == null && table.getTableHeader() != null) {
				hr = table.getTableHeader().getDefaultRenderer();
			}
			if (hr != null) {
				width = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col)
						.getPreferredSize().width;
			}
			for (int row = 0; row < table.getRowCount(); row++) {
				Component cell = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, cell.getPreferredSize().width + table.getIntercellSpacing().width);
			}
			width = Math.max(min, Math.min(max, width + 4));
			column.setPreferredWidth(width);
			column.setWidth(width);
		}
	}

	/** Appends rows of filler until the model has the given number of rows. */
	public static void fillupRows(DefaultTableModel model, int rows, Object filler) {
		while (model.getRowCount() < rows) {
			Vector<Object> row = new Vector<Object>();
			for (int i = 0; i < model.getColumnCount(); i++) {
				row.add(filler);
			}
			model.addRow(row);
		}
	}

	/** Adds columns filled with filler until the model has the given number of columns. */
	public static void fillupCols(DefaultTableModel model, int cols, Object filler) {
		while (model.getColumnCount() < cols) {
			Object[] data = new Object[model.getRowCount()];
			java.util.Arrays.fill(data, filler);
			model.addColumn("", data);
		}
	}

	/** A label showing the current date/time in that format, kept up to date. */
	public static JLabel getTimeDateLabel(final DateFormat format) {
		final JLabel label = new JLabel(format.format(new Date()));
		Timer timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setText(format.format(new Date()));
			}
		});
		timer.start();
		return label;
	}

	/** Puts the image on the system clipboard (null does nothing). */
	public static void saveToClipboard(final Image image) {
		if (image == null) {
			return;
		}
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		};
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
	}
}
