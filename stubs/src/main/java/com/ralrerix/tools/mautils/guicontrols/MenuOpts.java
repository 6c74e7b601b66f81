/* Stand-in for the vendor utility library's MenuOpts: builds menu items and tool bar buttons by string key and enables/selects them by key. */
package com.ralrerix.tools.mautils.guicontrols;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class MenuOpts {

	/** Listener given to every item created from now on (subclasses may set it before creating items). */
	protected ActionListener m_oActionListener;

	private final Map<String, List<AbstractButton>> elementsByKey = new HashMap<String, List<AbstractButton>>();

	public MenuOpts() {
	}

	public MenuOpts(ActionListener listener) {
		m_oActionListener = listener;
	}

	/** A menu item with the localized text and mnemonic of key; its action command is key. */
	protected JMenuItem createMenuItem(String key, String iconName, KeyStroke accelerator) {
		return setUp(new JMenuItem(), key, iconName, accelerator);
	}

	protected JRadioButtonMenuItem createRadioMenuItem(String key, String iconName, KeyStroke accelerator,
			boolean selected) {
		JRadioButtonMenuItem item = setUp(new JRadioButtonMenuItem(), key, iconName, accelerator);
		item.setSelected(selected);
		return item;
	}

	/** An icon-only tool bar button with the tooltip of tooltipKey; its action command is key. */
	protected JButton createToolbarItem(String key, String tooltipKey, String iconName) {
		JButton button = new JButton();
		Icon icon = iconName == null ? null : IconUtilities.getIcon(iconName);
		if (icon != null) {
			button.setIcon(icon);
		} else {
			button.setText(LocalizedStrings.getString(key));
		}
		button.setToolTipText(LocalizedStrings.getString(tooltipKey));
		button.setActionCommand(key);
		button.setFocusable(false);
		if (m_oActionListener != null) {
			button.addActionListener(m_oActionListener);
		}
		registerBarElement(key, button);
		return button;
	}

	/** Registers c under key, so the ...ByKey methods reach it. */
	protected void registerBarElement(String key, AbstractButton c) {
		List<AbstractButton> list = elementsByKey.get(key);
		if (list == null) {
			list = new ArrayList<AbstractButton>();
			elementsByKey.put(key, list);
		}
		list.add(c);
	}

	/** Enables or disables every item and button registered under key (unknown key: nothing). */
	public void setCommandEnabledByKey(String key, boolean enabled) {
		List<AbstractButton> list = elementsByKey.get(key);
		if (list != null) {
			for (AbstractButton b : list) {
				b.setEnabled(enabled);
			}
		}
	}

	private <T extends JMenuItem> T setUp(T item, String key, String iconName, KeyStroke accelerator) {
		item.setText(LocalizedStrings.getString(key));
		char mnemonic = LocalizedStrings.getMnemonic(key);
		if (mnemonic != 0) {
			item.setMnemonic(mnemonic);
		}
		if (iconName != null) {
			item.setIcon(IconUtilities.getIcon(iconName));
		}
		if (accelerator != null) {
			item.setAccelerator(accelerator);
		}
		item.setActionCommand(key);
		if (m_oActionListener != null) {
			item.addActionListener(m_oActionListener);
		}
		registerBarElement(key, item);
		return item;
	}
}
