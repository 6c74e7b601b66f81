/* Stand-in for the vendor utility library's ToolTipCellRenderer: a list cell renderer adding an icon and a tooltip with the item's text. */
package com.ralrerix.tools.mautils.guicontrols;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ToolTipCellRenderer implements ListCellRenderer<Object> {

	private final ListCellRenderer delegate;
	private Icon icon;

	public ToolTipCellRenderer(ListCellRenderer delegate) {
		this.delegate = delegate;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component c = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (icon != null && c instanceof JLabel) {
			((JLabel) c).setIcon(icon);
		}
		if (c instanceof JComponent) {
			((JComponent) c).setToolTipText(value == null ? null : value.toString());
		}
		return c;
	}
}
