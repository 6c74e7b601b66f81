/* Stand-in for the vendor utility library's BasicCopySelectAllPopup: a Copy / Select All popup menu for a text component. */
package com.ralrerix.tools.mautils.guicontrols;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class BasicCopySelectAllPopup extends MenuOpts implements ActionListener {

	private static final String COPY_COMMAND = "IDS_MNUEDIT_COPY";
	private static final String SELECT_ALL_COMMAND = "IDS_TESTODBC_SELECT_ALL_QUERY";

	private final JTextComponent target;
	private final JPopupMenu popup = new JPopupMenu();

	public BasicCopySelectAllPopup(JTextComponent target) {
		this.target = target;
		m_oActionListener = this;
		popup.add(createMenuItem(COPY_COMMAND, "copy", null));
		popup.add(createMenuItem(SELECT_ALL_COMMAND, "empty", null));
	}

	public JPopupMenu getMenu() {
		return popup;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (COPY_COMMAND.equals(command)) {
			target.copy();
		} else if (SELECT_ALL_COMMAND.equals(command)) {
			target.requestFocusInWindow();
			target.selectAll();
		}
	}
}
