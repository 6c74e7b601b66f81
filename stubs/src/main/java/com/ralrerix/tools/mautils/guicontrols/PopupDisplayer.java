/* Stand-in for the vendor utility library's PopupDisplayer: shows a popup menu where the popup trigger (press or release) happens. */
package com.ralrerix.tools.mautils.guicontrols;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class PopupDisplayer extends MouseAdapter {

	private final JPopupMenu popup;

	public PopupDisplayer(JPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		show(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		show(e);
	}

	private void show(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popup().show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/** @return the menu to show */
	protected JPopupMenu popup() {
		return popup;
	}
}
