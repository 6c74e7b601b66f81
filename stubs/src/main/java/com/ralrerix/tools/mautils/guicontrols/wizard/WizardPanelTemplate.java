/* Stand-in for the vendor utility library's WizardPanelTemplate: a wizard page with banner title, content and a description area that follows the focus. */
package com.ralrerix.tools.mautils.guicontrols.wizard;

import com.ralrerix.tools.mautils.icons.IconUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class WizardPanelTemplate extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The description text area (null when the page is not descriptive); its parent is a JPanel. */
	protected Component descriptionPane;

	private final JLabel titleLabel;
	private final Map<Component, String> descriptions = new IdentityHashMap<Component, String>();
	private String defaultDescription = "";

	private final PropertyChangeListener focusFollower = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			showDescriptionFor((Component) evt.getNewValue());
		}
	};

	public WizardPanelTemplate(String title, boolean descriptive, String bannerIconName) {
		super(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout());
		header.setBackground(Color.white);
		titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2f));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		header.add(titleLabel, BorderLayout.CENTER);
		if (bannerIconName != null) {
			header.add(new JLabel(IconUtilities.getIcon(bannerIconName), SwingConstants.RIGHT), BorderLayout.EAST);
		}
		header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
		add(header, BorderLayout.NORTH);

		if (descriptive) {
			JTextArea text = new JTextArea(4, 40);
			text.setEditable(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			text.setFocusable(false);
			text.setOpaque(false);
			text.setFont(titleLabel.getFont().deriveFont(Font.PLAIN, titleLabel.getFont().getSize2D() - 2f));
			JPanel holder = new JPanel(new BorderLayout());
			holder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
					BorderFactory.createTitledBorder("")));
			holder.add(text, BorderLayout.CENTER);
			descriptionPane = text;
			add(holder, BorderLayout.SOUTH);
		}
	}

	/** Puts the page's content in the middle, replacing earlier content. */
	public void setContent(Component content) {
		Component old = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if (old != null) {
			remove(old);
		}
		add(content, BorderLayout.CENTER);
		revalidate();
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	/** Shows text in the description area while c (or something inside it) has the focus; the page itself gives the default. */
	public void registerForDescription(Component c, String text) {
		if (c == this) {
			defaultDescription = text;
		} else {
			descriptions.put(c, text);
		}
		showDescriptionFor(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
	}

	private void showDescriptionFor(Component focused) {
		if (!(descriptionPane instanceof JTextArea)) {
			return;
		}
		String text = defaultDescription;
		for (Component c = focused; c != null && c != this; c = c.getParent()) {
			if (descriptions.containsKey(c)) {
				text = descriptions.get(c);
				break;
			}
		}
		if (focused == null || !isAncestorOf(focused)) {
			text = defaultDescription;
		}
		((JTextArea) descriptionPane).setText(text);
		((JTextArea) descriptionPane).setCaretPosition(0);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", focusFollower);
	}

	@Override
	public void removeNotify() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", focusFollower);
		super.removeNotify();
	}
}
