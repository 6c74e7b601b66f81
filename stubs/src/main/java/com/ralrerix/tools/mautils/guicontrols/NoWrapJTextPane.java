/* Stand-in for the vendor utility library's NoWrapJTextPane: a text pane that scrolls sideways instead of wrapping long lines. */
package com.ralrerix.tools.mautils.guicontrols;

import com.ralrerix.tools.mautils.guicontrols.text.NoWrapEditorKit;

import javax.swing.JTextPane;

public class NoWrapJTextPane extends JTextPane {

	private static final long serialVersionUID = 1L;

	public NoWrapJTextPane() {
		setEditorKit(new NoWrapEditorKit());
	}
}
