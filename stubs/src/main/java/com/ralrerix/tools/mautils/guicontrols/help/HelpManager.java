/* Stand-in for the vendor utility library's HelpManager: F1 anywhere calls doHelp() of the nearest HelpDisplayer around the focus. */
package com.ralrerix.tools.mautils.guicontrols.help;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

public class HelpManager {

	private static boolean installed;

	private HelpManager() {
	}

	/** Installs the F1 key handler once for the whole application. */
	public static synchronized void initF1Help() {
		if (installed) {
			return;
		}
		installed = true;
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_F1 || e.getModifiersEx() != 0) {
					return false;
				}
				if (e.getID() == KeyEvent.KEY_PRESSED) {
					KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
					Component start = kfm.getFocusOwner();
					if (start == null) {
						start = kfm.getActiveWindow();
					}
					HelpDisplayer help = find(start);
					if (help == null) {
						return false;
					}
					help.doHelp();
				}
				return true;
			}
		});
	}

	/** The focused component's nearest HelpDisplayer ancestor, else a showing one inside its window. */
	private static HelpDisplayer find(Component start) {
		for (Component c = start; c != null; c = c.getParent()) {
			if (c instanceof HelpDisplayer) {
				return (HelpDisplayer) c;
			}
		}
		Window w = start instanceof Window ? (Window) start : start == null ? null : javax.swing.SwingUtilities.getWindowAncestor(start);
		return w == null ? null : findInside(w);
	}

	private static HelpDisplayer findInside(Container parent) {
		for (Component c : parent.getComponents()) {
			if (!c.isShowing()) {
				continue;
			}
			if (c instanceof HelpDisplayer) {
				return (HelpDisplayer) c;
			}
			if (c instanceof Container) {
				HelpDisplayer h = findInside((Container) c);
				if (h != null) {
					return h;
				}
			}
		}
		return null;
	}
}
