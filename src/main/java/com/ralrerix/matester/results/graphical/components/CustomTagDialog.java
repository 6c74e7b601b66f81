/*
 * Shows a non-modal Swing dialog in which the user edits text-to-tag pairs, a tag delimiter and a
 * case-sensitivity flag, all held in a shared CustomTagInfo. showDialog copies that state into a
 * fixed-length table, the delimiter field and the check box. Edits, row moves and deletes clear
 * the isInputApplied flag and enable Apply. OK and Apply first stop any cell edit and run
 * validateModel, then applyInput builds a new ordered map, stores it with the other settings in
 * CustomTagInfo, writes its XML to the preference file and asks MainFrame to refresh tags across
 * its results table. updateButtons re-enables Delete, Up and Down after every selection change and
 * button action.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.components.ArrowButton;
import com.ralrerix.matester.common.components.DeleteButton;
import com.ralrerix.matester.results.graphical.MainFrame;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog to define the custom tags assigned to matching text
 */
public class CustomTagDialog implements ActionListener, ChangeListener,
		KeyListener {

	/**
	 * The window this class builds and drives; with DISPOSE_ON_CLOSE, closing it from its frame
	 * discards it without applying anything.
	 */
	private ESCapableJDialog customTagDialog;
	private JTable customTagTable;
	/**
	 * Two-column (text, tag) model behind the table. showDialog pads it and delete appends a blank
	 * row, so it holds tableLength rows unless the map has more entries than that.
	 */
	private DefaultTableModel answerModel;
	private JButton ok;
	private JButton apply;
	private JCheckBox caseSensitiveCheckBox;
	private JTextField delimiterTextField;
	/**
	 * Shared settings object: showDialog reads it and applyInput overwrites its three values, so
	 * other holders of the same instance see applied changes.
	 */
	private CustomTagInfo customTagInfo;

	/**
	 * Minimum row count: showDialog pads with blank rows up to it, so 3 stored pairs and a length
	 * of 50 give 47 blank rows.
	 */
	private int tableLength;

	private MainFrame mainFrame;

	/**
	 * True while the table and settings match what was last loaded or applied. applyInput does
	 * nothing while it is true, and updateInputStatus enables Apply only while it is false.
	 */
	private boolean isInputApplied;

	private static final int MARGIN = 5;

	private AbstractButton up;
	private AbstractButton down;
	private AbstractButton delete;

	/**
	 * Constructor
	 * 
	 * @param owner
	 *            MainFrame instance
	 */
	public CustomTagDialog(MainFrame owner, CustomTagInfo customTagInfo) {
		super();

		this.customTagInfo = customTagInfo;

		mainFrame = owner;

		customTagDialog = new ESCapableJDialog(owner,
				LocalizedStrings.getString("IDS_MATESTER_DEFINE_CUSTOM_TAGS"));
		customTagDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		customTagDialog.pack();
		// Calling setSize after pack replaces the packed size with a fixed 350 by 300 starting
		// size.
		customTagDialog.setSize(350, 300);
		customTagDialog.setResizable(true);
		customTagDialog.setLocationRelativeTo(owner);

		// inialize the answer model
		Vector<String> colNames = new Vector<String>();
		colNames.add(LocalizedStrings.getString("IDS_MATESTER_TEXT"));
		colNames.add(LocalizedStrings.getString("IDS_OBJINFO_TAG"));

		// The row count comes from RegistryUtils under the CustomTagsTableLength key of
		// MiscUtilities.REG_SETTINGS, with 50 passed as the value for it.
		tableLength = RegistryUtils.getOrSetIntValue(
				1, MiscUtilities.REG_SETTINGS,
				"CustomTagsTableLength", 50);

		answerModel = new DefaultTableModel(colNames, tableLength);

		CustomTagModelListener modelListener = new CustomTagModelListener();
		// Every cell change, row move, insert or removal clears isInputApplied, including the rows
		// showDialog rewrites. That is why showDialog sets the flag again afterwards.
		answerModel.addTableModelListener(modelListener);

		customTagTable = new JTable(answerModel);
		customTagTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Typing on a selected cell starts editing and moves focus into the editor, so the
		// editor's key listener below receives the keys.
		customTagTable.setSurrendersFocusOnKeystroke(true);

		// create the scroll pane and add the table to it
		JScrollPane listPanel = new JScrollPane(customTagTable);

		// create delimter panel
		delimiterTextField = new JTextField(MARGIN);

		Box delimiterBox = Box.createHorizontalBox();
		delimiterBox.add(new JLabel(LocalizedStrings
				.getString("IDS_MATESTER_TAG_DELIMITER") + " "));
		delimiterBox.add(delimiterTextField);
		delimiterBox.add(Box.createHorizontalGlue());
		// Typing in the delimiter field marks the input unapplied through keyTyped.
		delimiterTextField.addKeyListener(this);

		// create case sensitive panel
		Box caseSensitiveBox = Box.createHorizontalBox();
		caseSensitiveCheckBox = GUIUtilities.initCheckBox("IDS_MATESTER_CASE_SENSITIVE");
		caseSensitiveBox.add(caseSensitiveCheckBox);
		caseSensitiveBox.add(Box.createHorizontalGlue());
		caseSensitiveCheckBox.addChangeListener(this);

		// organize center panel
		Box centerBox = Box.createVerticalBox();
		centerBox.add(listPanel);
		centerBox.add(Box.createVerticalStrut(MARGIN));
		centerBox.add(delimiterBox);
		centerBox.add(Box.createVerticalStrut(MARGIN));
		centerBox.add(caseSensitiveBox);
		centerBox.add(Box.createVerticalStrut(MARGIN));

		// format the table cell color
		customTagTable.setDefaultRenderer(Object.class,
				new DefaultTableCellRenderer() {
					private static final long serialVersionUID = 1L;

					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {

						Component renderer = super.getTableCellRendererComponent(
								table, value, isSelected, hasFocus, row, column);
						renderer.setForeground(isSelected ? Color.WHITE
								: Color.BLACK);
						renderer.setBackground(isSelected ? Color.BLUE
								: Color.WHITE);
						return renderer;
					}
				});

		DefaultCellEditor cellEditor = (DefaultCellEditor) customTagTable
				.getDefaultEditor(Object.class);
		// A single click starts editing a cell.
		cellEditor.setClickCountToStart(1);

		// Enables Apply as soon as a key is typed in a cell, before the edit is committed to the
		// model.
		cellEditor.getComponent().addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				updateInputStatus(false);
			}
		});

		JLabel fieldLabel = GUIUtilities.initLabel("IDS_MATESTER_DEFINE_CUSTOM_TAGS_LABEL");
		Box titleBox = Box.createHorizontalBox();
		titleBox.add(fieldLabel);
		titleBox.add(Box.createHorizontalGlue());

		// organize north panel
		Box northBox = Box.createVerticalBox();
		northBox.add(Box.createVerticalStrut(MARGIN));
		northBox.add(titleBox);
		northBox.add(Box.createVerticalStrut(MARGIN));

		// create delete, up and down buttons
		int buttonsWidth = 25;
		int buttonsHeight = 25;

		// Each button's action command picks its branch in actionPerformed.
		delete = new DeleteButton(buttonsWidth, buttonsHeight);
		delete.setActionCommand("delete");
		delete.addActionListener(this);
		up = new ArrowButton(SwingConstants.NORTH, buttonsWidth, buttonsHeight);
		up.setActionCommand("up");
		up.addActionListener(this);
		down = new ArrowButton(SwingConstants.SOUTH, buttonsWidth, buttonsHeight);
		down.setActionCommand("down");
		down.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(delete);
		buttonPanel.add(up);
		buttonPanel.add(down);
		// The panel uses the default FlowLayout. At 40 pixels wide, one 25-pixel button plus the
		// 5-pixel gaps fits on a row but two do not, so the three buttons stack vertically.
		Dimension buttonPanelDimension = new Dimension(40, 125);
		buttonPanel.setPreferredSize(buttonPanelDimension);
		buttonPanel.setMinimumSize(buttonPanelDimension);
		buttonPanel.setMaximumSize(buttonPanelDimension);

		// GridBagLayout with default constraints centres the button panel vertically in the east
		// region.
		JPanel eastPanel = new JPanel(new GridBagLayout());
		eastPanel.add(buttonPanel);

		// create buttons
		JButton help;
		JButton cancel;

		help = new JButton(LocalizedStrings.getString("IDS_MNUHELP"));
		help.setMnemonic(LocalizedStrings.getMnemonic("IDS_MNUHELP"));
		help.addActionListener(this);
		help.setActionCommand("help");

		ok = new JButton(LocalizedStrings.getString("IDS_CMDMGR_ABOUT_OK"));
		ok.setMnemonic(LocalizedStrings.getMnemonic("IDS_CMDMGR_ABOUT_OK"));
		ok.addActionListener(this);
		// OK sends the "close" command, which validates and applies before disposing.
		ok.setActionCommand("close");

		cancel = new JButton(LocalizedStrings.getString("IDS_UTILS_WIZCANCEL"));
		cancel.setMnemonic(LocalizedStrings.getMnemonic("IDS_UTILS_WIZCANCEL"));
		cancel.addActionListener(this);
		cancel.setActionCommand("cancel");

		apply = new JButton(LocalizedStrings.getString("IDS_APPLY"));
		apply.setMnemonic(LocalizedStrings.getMnemonic("IDS_APPLY"));
		apply.addActionListener(this);
		apply.setActionCommand("apply");

		// organize south panel
		Box southBox = Box.createHorizontalBox();
		southBox.add(Box.createHorizontalStrut(MARGIN));
		southBox.add(help);
		southBox.add(Box.createHorizontalGlue());
		southBox.add(ok);
		southBox.add(Box.createHorizontalStrut(MARGIN));
		southBox.add(cancel);
		southBox.add(Box.createHorizontalStrut(MARGIN));
		southBox.add(apply);
		southBox.add(Box.createHorizontalStrut(MARGIN));

		// Add all regions to the content pane
		JPanel valuePromptAnswersPanel = (JPanel) customTagDialog
				.getContentPane();
		valuePromptAnswersPanel.add(northBox, BorderLayout.NORTH);
		valuePromptAnswersPanel.add(centerBox, BorderLayout.CENTER);
		valuePromptAnswersPanel.add(eastPanel, BorderLayout.EAST);
		valuePromptAnswersPanel.add(southBox, BorderLayout.SOUTH);

		valuePromptAnswersPanel
				.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

		// update the buttons when the table selection changes
		ListSelectionListener lListSelectionModel = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent iE) {
				updateButtons();
			}
		};
		customTagTable.getSelectionModel().addListSelectionListener(
				lListSelectionModel);
		customTagTable.getColumnModel().getSelectionModel()
				.addListSelectionListener(lListSelectionModel);
	}

	/**
	 * updates the Delete, Up and Down buttons enabled status
	 */
	private void updateButtons() {

		// While a cell is being edited, the editing row counts as the current row.
		int rowIndex = customTagTable.isEditing() ? customTagTable
				.getEditingRow() : customTagTable.getSelectedRow();

		// With no row, all three buttons are disabled; the first row cannot move up and the last
		// cannot move down. With 50 rows, row 0 disables Up, row 49 disables Down and row 10
		// enables all three.
		if (rowIndex < 0) {

			up.setEnabled(false);
			down.setEnabled(false);
			delete.setEnabled(false);
		} else if (rowIndex == 0) {

			up.setEnabled(false);
			down.setEnabled(true);
			delete.setEnabled(true);
		} else if (rowIndex == answerModel.getRowCount() - 1) {

			up.setEnabled(true);
			down.setEnabled(false);
			delete.setEnabled(true);
		} else {

			up.setEnabled(true);
			down.setEnabled(true);
			delete.setEnabled(true);
		}
	}

	/**
	 * Method to show the dialog box
	 */
	public void showDialog() {
		// delete the old data
		Map<String, String> customTagMap = customTagInfo.getCustomTagMap();
		boolean isCaseSensitive = customTagInfo.isCaseSensitive();
		String delimiter = customTagInfo.getDelimiter();

		// Empties the model by repeatedly removing row 0, since each removal shifts the later rows
		// up.
		int rowCount = answerModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			answerModel.removeRow(0);
		}

		Set<String> texts = customTagMap.keySet();

		// The map is locked while its key set is iterated, as Collections.synchronizedMap
		// requires, and rows are added in the map's iteration order.
		synchronized (customTagMap) {
			// re-fill the answers
			Iterator<String> it = texts.iterator();
			while (it.hasNext()) {
				Object text = it.next();
				Object tag = customTagMap.get(text);
				answerModel.addRow(new Object[] { text, tag });
			}
		}

		int mapSize = customTagMap.size();
		// Pads with blank rows up to tableLength; when the map already has tableLength or more
		// entries, no blank rows are added.
		for (int i = mapSize; i < tableLength; i++) {
			answerModel.addRow(new Object[] { "", "" });
		}

		delimiterTextField.setText(delimiter);
		caseSensitiveCheckBox.setSelected(isCaseSensitive);

		// This must follow the refill, because each row change fired tableChanged and cleared the
		// flag. It also runs after setSelected, so that change does not leave Apply enabled.
		updateInputStatus(true);

		// Non-modal, so setVisible returns at once and updateButtons sets the initial button
		// states with the dialog on screen.
		customTagDialog.setModal(false);
		customTagDialog.setVisible(true);
		updateButtons();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// Commits any cell still being typed into the model, so validation, apply and row moves
		// see the current text.
		if (customTagTable.getCellEditor() != null) {
			customTagTable.getCellEditor().stopCellEditing();
		}

		// if they click close dispose and check the answers for validity
		if ("close".equals(e.getActionCommand())) {
			// The dialog stays open with an error message when any row has text without a tag or a
			// tag without text.
			if (validateModel()) {
				// If nothing changed since the last load or apply, applyInput does nothing and the
				// dialog just closes.
				applyInput();
				customTagDialog.dispose();
			} else {
				MAJLogger.getLogger("MAIntMgr").debug(
						LocalizedStrings.getString("IDS_MATESTER_INCOMPLETE_INPUT"));
				JOptionPane.showMessageDialog(null, LocalizedStrings
						.getString("IDS_MATESTER_INCOMPLETE_INPUT"),
						LocalizedStrings.getString("IDS_CMDMGR_ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}

			// if they click cancel we dispose without applying
		} else if ("cancel".equals(e.getActionCommand())) {
			// Values stored by earlier Apply clicks remain; only unapplied edits are dropped.
			customTagDialog.dispose();

			// if they click apply, we set the answers but don't dispose
		} else if ("apply".equals(e.getActionCommand())) {
			if (validateModel()) {
				applyInput();
				// Marks the state as applied, so a second Apply without edits does nothing and the
				// button is disabled.
				updateInputStatus(true);

				// if they click apply, but the answers are invalid we show an
				// error message
			} else {
				MAJLogger.getLogger("MAIntMgr").debug(
						LocalizedStrings.getString("IDS_MATESTER_INCOMPLETE_INPUT"));
				JOptionPane.showMessageDialog(null, LocalizedStrings
						.getString("IDS_MATESTER_INCOMPLETE_INPUT"),
						LocalizedStrings.getString("IDS_CMDMGR_ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}

		} else if ("help".equals(e.getActionCommand())) {
			MiscUtilities.displayHelp("define_custom_tags_dialog_box.htm");

		} else if ("up".equals(e.getActionCommand())) {

			int rowIndex = customTagTable.getSelectedRow();

			if (rowIndex > 0) {

				// With equal start and end indexes, moveRow moves only the selected row. Row 3
				// moves to index 2, the former row 2 moves to 3, and the selection follows the
				// moved row.
				answerModel.moveRow(rowIndex, rowIndex, rowIndex - 1);

				// highlight the moved row
				customTagTable.setRowSelectionInterval(rowIndex - 1,
						rowIndex - 1);

				updateInputStatus(false);
			}
		} else if ("down".equals(e.getActionCommand())) {

			int rowIndex = customTagTable.getSelectedRow();

			// Down is allowed from any row except the last.
			if ((rowIndex >= 0) && (rowIndex < answerModel.getRowCount() - 1)) {

				answerModel.moveRow(rowIndex, rowIndex, rowIndex + 1);

				// highlight the moved row
				customTagTable.setRowSelectionInterval(rowIndex + 1,
						rowIndex + 1);

				updateInputStatus(false);
			}
		} else if ("delete".equals(e.getActionCommand())) {

			int rowIndex = customTagTable.getSelectedRow();

			if (rowIndex >= 0) {
				// Removing a row and appending a blank one keeps the row count unchanged. The
				// selection stays at the same index, which now holds the following row.
				answerModel.removeRow(rowIndex);
				answerModel.addRow(new Object[] { "", "" });
				customTagTable.setRowSelectionInterval(rowIndex, rowIndex);

				updateInputStatus(false);
			}
		}

		// Runs after every command, since moves and deletes change which row is selected.
		updateButtons();
	}

	/**
	 * apply user input
	 */
	private void applyInput() {
		// Skipped when nothing changed since the last load or apply.
		if (!isInputApplied) {

			// A new synchronized LinkedHashMap is built on each call, keeping table order for
			// generateTag and toXML. It replaces the old map object instead of modifying it.
			Map<String, String> tagMap = Collections
					.synchronizedMap(new LinkedHashMap<String, String>());

			int count = answerModel.getRowCount();
			for (int i = 0; i < count; i++) {
				String text = StringUtils
						.removeLeadingAndTrailingSpaces((String) answerModel.getValueAt(i, 0));
				String tag = StringUtils
						.removeLeadingAndTrailingSpaces((String) answerModel.getValueAt(i, 1));
				// ignore empty rows and duplicate texts
				if (text != null && text.length() > 0) {
					if (!tagMap.containsKey(text)) {
						tagMap.put(text, tag);
					}
				}
			}

			// The previous values are kept so they can be restored if saving or refreshing throws.
			String oldDelimiter = "";
			boolean oldCaseSensitive = false;
			Map<String, String> oldMap = customTagInfo.getCustomTagMap();
			oldCaseSensitive = customTagInfo.isCaseSensitive();
			oldDelimiter = customTagInfo.getDelimiter();
			try {
				// The new values are set before the write because toXML and the frame refresh both
				// read them from customTagInfo.
				customTagInfo.setCustomTagMap(tagMap);
				customTagInfo.setCaseSensitive(caseSensitiveCheckBox.isSelected());
				customTagInfo.setDelimiter(delimiterTextField.getText());

				FileUtils.stringToFile(customTagInfo.toXML(), MiscUtilities.PREFERENCE_FILE_NAME);

				mainFrame.refreshCustomTagForAllResultsInTable();
			} 
			catch (Exception e) {
				MAJLogger.getLogger("MAIntMgr").debug(
						LocalizedStrings
								.getString("IDS_MATESTER_ERROR_SAVE_PREFERENCE_FILE"));
				JOptionPane.showMessageDialog(null, LocalizedStrings
						.getString("IDS_MATESTER_ERROR_SAVE_PREFERENCE_FILE"),
						LocalizedStrings.getString("IDS_CMDMGR_ERROR"),
						JOptionPane.ERROR_MESSAGE);
				
				// Any exception from the write or the refresh restores all three previous values.
				customTagInfo.setCustomTagMap(oldMap);
				customTagInfo.setCaseSensitive(oldCaseSensitive);
				customTagInfo.setDelimiter(oldDelimiter);
			}
		}
	}

	/**
	 * Method to determine if the model is valid. Rows that have text need a
	 * tag and vice versa
	 * 
	 * @return If model is valid
	 */
	private boolean validateModel() {
		// Each row must have both text and tag or neither, judged after trimming, and the scan
		// stops at the first bad row. Text "err" with tag "  " fails, while an entirely blank or
		// null row passes.
		boolean isValid = true;
		for (int i = 0; i < answerModel.getRowCount(); i++) {

			String text = StringUtils
					.removeLeadingAndTrailingSpaces((String) answerModel.getValueAt(i, 0));
			String tag = StringUtils
					.removeLeadingAndTrailingSpaces((String) answerModel.getValueAt(i, 1));
			if (text != null && text.length() > 0) {
				if (tag == null || tag.length() == 0) {
					isValid = false;
					break;
				}
			} else {
				if (tag != null && tag.length() > 0) {
					isValid = false;
					break;
				}
			}
		}
		return isValid;
	}

	/**
	 * Keeps the flag and the Apply button in step: Apply is enabled only while there are unapplied
	 * changes.
	 */
	private void updateInputStatus(boolean iIsInputApplied) {
		isInputApplied = iIsInputApplied;
		apply.setEnabled(!isInputApplied);
	}

	/**
	 * Clears the flag without changing the Apply button; the button follows updateInputStatus
	 * calls from the key and change listeners and from the move and delete actions.
	 */
	class CustomTagModelListener implements TableModelListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
		 */
		public void tableChanged(TableModelEvent e) {
			isInputApplied = false;
		}

	}

	/**
	 * Fired by the case-sensitive check box.
	 */
	public void stateChanged(ChangeEvent e) {
		updateInputStatus(false);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Fired by the delimiter field only; cell editing uses its own key adapter.
	 */
	public void keyTyped(KeyEvent e) {
		updateInputStatus(false);
	}

}
