/* Stand-in for the vendor utility library's ESCapableJDialog: a JDialog that the Escape key closes (hide, then dispose). */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ESCapableJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public ESCapableJDialog(JFrame owner) {
		super(owner);
		installEscape();
	}

	public ESCapableJDialog(JFrame owner, String title) {
		super(owner, title);
		installEscape();
	}

	public ESCapableJDialog(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		installEscape();
	}

	public ESCapableJDialog(Dialog owner, String title) {
		super(owner, title);
		installEscape();
	}

	private void installEscape() {
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escapeCloses");
		getRootPane().getActionMap().put("escapeCloses", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Hiding fires componentHidden; dispose is queued after that event, which disposing at
				// once would discard.
				setVisible(false);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dispose();
					}
				});
			}
		});
	}
}
