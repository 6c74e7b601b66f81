/* Stand-in for the vendor utility library's MultipleStateToggleButton: a button cycling through states, each with its own action command, icon, tooltip and text. */
package com.ralrerix.tools.mautils.guicontrols.button;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public class MultipleStateToggleButton extends JButton {

	private static final long serialVersionUID = 1L;

	private final String[] actionCommands;
	private final Icon[] icons;
	private final String[] tooltips;
	private final String[] texts;
	private int state = -1;

	public MultipleStateToggleButton(String[] actionCommands, Icon[] icons, String[] tooltips, String[] texts) {
		this.actionCommands = actionCommands;
		this.icons = icons;
		this.tooltips = tooltips;
		this.texts = texts;
		showState(0);
	}

	/** Shows the state whose action command is given; a click then fires that command. */
	public void setState(String actionCommand) {
		for (int i = 0; i < actionCommands.length; i++) {
			if (actionCommands[i].equals(actionCommand)) {
				showState(i);
				return;
			}
		}
	}

	/** Fires the current state's command, then moves to the next state unless a listener already changed it. */
	@Override
	protected void fireActionPerformed(ActionEvent event) {
		int before = state;
		super.fireActionPerformed(event);
		if (state == before) {
			showState((state + 1) % actionCommands.length);
		}
	}

	private void showState(int i) {
		state = i;
		setActionCommand(actionCommands[i]);
		setIcon(at(icons, i));
		setToolTipText(at(tooltips, i));
		setText(at(texts, i));
	}

	private static <T> T at(T[] values, int i) {
		return values != null && i < values.length ? values[i] : null;
	}
}
