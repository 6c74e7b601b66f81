/*
 * Lets the user set the order in which prompt answer sources are tried, tick which ones are used,
 * and edit the popup-link flag and the base and target URLs, all in a single-use modal dialog. The
 * constructor fills the source list from the stored settings. It then appends any source missing
 * from that order, unticked, and builds the layout, with the Help/OK/Cancel bar coming from
 * AnalyzersOptionsDialog.layOut. Focus and click listeners set currentSource, which the up and
 * down commands in actionPerformed move within sources before the box is rebuilt. On OK, save
 * writes the signed order back into the PromptSettings and notifies the architect; the dialog is
 * disposed on OK or Cancel.
 */
package com.ralrerix.matester.confgenerators.wiz.steps;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.components.ArrowButton;
import com.ralrerix.matester.common.config.PromptSettings;
import com.ralrerix.matester.common.enums.EnumPromptAnswerSource;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Advanced prompt options, behind the Value prompts step's button: the order in which prompt
 * answer sources are tried (an unticked source is stored as its negative code), whether
 * unresolved prompts are answered manually, and the base and target web URLs.
 */
public class AdvancedPromptOptionsDialog implements ActionListener {

	private static final int MARGIN = 5;

	/**
	 * Supplies the PromptSettings both when loading and when saving, and is notified after a save.
	 */
	private final ConfigurationArchitect architect;

	/**
	 * Disposed on OK or Cancel and on close, so each instance is shown only once.
	 */
	private final ESCapableJDialog dialog;

	/** The source check boxes in the order they are tried. */
	private final List<PromptSourceCheckBox> sources = new ArrayList<PromptSourceCheckBox>();

	/**
	 * Holds the views of sources; layoutSources rebuilds it whenever the list order changes.
	 */
	private final Box sourceBox = Box.createVerticalBox();

	/**
	 * Stays null until a box is focused or clicked; indexOf then gives -1, which keeps both arrows
	 * disabled.
	 */
	private PromptSourceCheckBox currentSource;

	private final JButton up = new ArrowButton(SwingConstants.NORTH, 25, 25);

	private final JButton down = new ArrowButton(SwingConstants.SOUTH, 25, 25);

	private final JCheckBox popupLinkCheck = new JCheckBox(LocalizedStrings.getString("IDS_MATESTER_ANS_UNRES_PMT"));

	private final JTextField baseURLField = new JTextField(30);

	private final JTextField targetURLField = new JTextField(30);

	public AdvancedPromptOptionsDialog(Dialog owner, ConfigurationArchitect architect) {
		this.architect = architect;
		PromptSettings settings = architect.getExecutionSettings().getPromptSettings();

		dialog = new ESCapableJDialog(owner, LocalizedStrings.getString("IDS_MATESTER_ADV_PROMPT_OPTION"));
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Stored order first (negative codes are unticked), then any source missing from it.
		int[] stored = settings.getPromptSources();
		// With no stored order, only the loop below adds sources, and every one starts unticked.
		if (stored != null) {
			for (int code : stored) {
				// A stored -3, for example, adds source 3 unticked. addSource drops codes it has
				// no label for, and for a repeated code it keeps the first position.
				addSource(Math.abs(code), code > 0);
			}
		}
		// Walks the code range between the two constants. addSource skips codes already listed, so
		// only sources missing from the stored order are appended, unticked.
		for (int code = EnumPromptAnswerSource.PERSONAL_ANSWER; code <= EnumPromptAnswerSource.INTERNAL_LOGIC; code++) {
			addSource(code, false);
		}
		popupLinkCheck.setSelected(settings.isPopupLink());
		baseURLField.setText(settings.getBaseWebURL());
		targetURLField.setText(settings.getTargetWebURL());

		up.setActionCommand("up");
		up.addActionListener(this);
		down.setActionCommand("down");
		down.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(up);
		buttonPanel.add(down);
		// At 40 pixels the panel is too narrow for both 25-pixel buttons side by side, so its flow
		// layout stacks them.
		Dimension buttonPanelDimension = new Dimension(40, 70);
		buttonPanel.setPreferredSize(buttonPanelDimension);
		buttonPanel.setMinimumSize(buttonPanelDimension);
		// A grid bag holding one component centres the arrow pair vertically beside the list.
		JPanel arrowBox = new JPanel(new GridBagLayout());
		arrowBox.add(buttonPanel);

		JPanel sourcePanel = new JPanel(new BorderLayout(MARGIN, 0));
		sourcePanel.setBorder(BorderFactory.createTitledBorder(" "
				+ LocalizedStrings.getString("IDS_MATESTER_PROMPT_ANS_SOURCE") + " "));
		sourceBox.setOpaque(true);
		sourceBox.setBackground(Color.white);
		sourceBox.setBorder(BorderFactory.createLoweredBevelBorder());
		sourcePanel.add(sourceBox, BorderLayout.CENTER);
		sourcePanel.add(arrowBox, BorderLayout.EAST);
		// Filling the box before layOut packs the dialog lets the packed size fit every source
		// row.
		layoutSources();

		JPanel urlPanel = new JPanel(new GridBagLayout());
		addLine(urlPanel, 0, LocalizedStrings.getString("IDS_MATESTER_BASE_URL"), baseURLField);
		addLine(urlPanel, 1, LocalizedStrings.getString("IDS_MATESTER_TARGET_URL"), targetURLField);

		Box centerBox = Box.createVerticalBox();
		// BoxLayout lines up children by their X alignment, so all three get 0 and sit flush left.
		sourcePanel.setAlignmentX(0f);
		popupLinkCheck.setAlignmentX(0f);
		urlPanel.setAlignmentX(0f);
		centerBox.add(sourcePanel);
		centerBox.add(Box.createVerticalStrut(MARGIN));
		centerBox.add(popupLinkCheck);
		centerBox.add(Box.createVerticalStrut(MARGIN));
		centerBox.add(urlPanel);

		// Adds the Help/OK/Cancel bar, wired to this listener's "help", "ok" and "cancel"
		// commands, then packs.
		AnalyzersOptionsDialog.layOut(dialog, centerBox, this);
		dialog.setLocationRelativeTo(owner);
		// No source is current yet, so both arrows start disabled.
		updateButtons();
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 */
	public void showDialog() {
		// The dialog is modal, so this returns only after OK, Cancel or Escape; after OK the
		// settings are already saved.
		dialog.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Read before branching; -1 when nothing is current, and the up and down guards reject
		// that value.
		int index = sources.indexOf(currentSource);
		if ("ok".equals(command)) {
			save();
			dialog.dispose();
		} else if ("cancel".equals(command)) {
			dialog.dispose();
		} else if ("help".equals(command)) {
			MiscUtilities.displayHelp("advanced_prompt_options_dialog_box.htm");
		} else if ("up".equals(command) && index > 0) {
			// Removing the box and inserting it one slot earlier swaps it with its neighbour: with
			// [A, B, C] and B current at index 1, the list becomes [B, A, C]. currentSource still
			// points at B, so B stays highlighted.
			sources.add(index - 1, sources.remove(index));
			layoutSources();
		} else if ("down".equals(command) && index >= 0 && index < sources.size() - 1) {
			sources.add(index + 1, sources.remove(index));
			layoutSources();
		}
		// Runs after every command, so the arrows reflect the moved source's new index.
		updateButtons();
	}

	/**
	 * Writes every listed source in its shown order, with ticked codes positive and unticked ones
	 * negated: [3 ticked, 1 unticked] becomes {3, -1}. The URLs are trimmed before they are
	 * stored.
	 */
	private void save() {
		PromptSettings settings = architect.getExecutionSettings().getPromptSettings();
		int[] order = new int[sources.size()];
		for (int i = 0; i < order.length; i++) {
			PromptSourceCheckBox source = sources.get(i);
			order[i] = source.isSelected() ? source.getPromptAnswerSource() : -source.getPromptAnswerSource();
		}
		settings.setPromptSources(order);
		settings.setPopupLink(popupLinkCheck.isSelected());
		settings.setBaseWebURL(baseURLField.getText().trim());
		settings.setTargetWebURL(targetURLField.getText().trim());
		// Fired only after all four settings are written, so listeners see a consistent state.
		architect.fireConfigurationChanged();
	}

	private void addSource(int code, boolean selected) {
		// The duplicate guard makes the first occurrence of a code win and lets the fill-in loop
		// add only what is missing.
		for (PromptSourceCheckBox source : sources) {
			if (source.getPromptAnswerSource() == code) {
				return;
			}
		}
		String key;
		switch (code) {
			case EnumPromptAnswerSource.PERSONAL_ANSWER:
				key = "IDS_MATESTER_PERSONAL_ANS";
				break;
			case EnumPromptAnswerSource.DEFAULT_ANSWER:
				key = "IDS_MATESTER_DEFAULT_ANS";
				break;
			case EnumPromptAnswerSource.CUSTOMIZED_ANSWER:
				key = "IDS_MATESTER_CUSTOM_ANS";
				break;
			case EnumPromptAnswerSource.INTERNAL_LOGIC:
				key = "IDS_MATESTER_INTERNAL_ANS";
				break;
			// A code without a label gets no box, so it disappears from the order the next time it
			// is saved.
			default:
				return;
		}
		final PromptSourceCheckBox source = new PromptSourceCheckBox(LocalizedStrings.getString(key), code);
		source.setSelected(selected);
		source.setOpaque(true);
		// The source last clicked or focused is the one the arrows move.
		source.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				setCurrentSource(source);
			}
		});
		source.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCurrentSource(source);
			}
		});
		sources.add(source);
	}

	private void setCurrentSource(PromptSourceCheckBox source) {
		currentSource = source;
		updateButtons();
	}

	private void layoutSources() {
		// The box's children are rebuilt in list order; revalidate and repaint are needed because
		// the structure changes while the dialog is showing.
		sourceBox.removeAll();
		for (PromptSourceCheckBox source : sources) {
			sourceBox.add(source);
		}
		sourceBox.revalidate();
		sourceBox.repaint();
		// Focusing the current box again after the rebuild keeps it the box that the keyboard and
		// arrows act on.
		if (currentSource != null) {
			currentSource.requestFocusInWindow();
		}
	}

	private void updateButtons() {
		int index = sources.indexOf(currentSource);
		up.setEnabled(index > 0);
		down.setEnabled(index >= 0 && index < sources.size() - 1);
		for (PromptSourceCheckBox source : sources) {
			// The current source gets a light blue background and all others white, which is the
			// only visible sign of which one the arrows will move.
			source.setBackground(source == currentSource ? new Color(220, 230, 245) : Color.white);
		}
	}

	/**
	 * Places the label in column 0 and the field in column 1 of the given row. Only the field gets
	 * weightx, so it alone widens with the panel.
	 */
	private static void addLine(JPanel panel, int line, String label, JTextField field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = line;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 0, 2, MARGIN);
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, c);
	}
}
