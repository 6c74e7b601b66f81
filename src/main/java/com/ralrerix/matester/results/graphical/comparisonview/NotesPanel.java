/*
 * Shows the base note and the target note of a ComparisonResult side by side; each side is a
 * CardLayout panel with three cards: a submit card with a read-only note above an entry area, an
 * edit card, and a message card. setResults picks the card and the enabled state for each side
 * from the note's state, and refresh copies the note text into the display and edit panes. The
 * buttons only carry action commands, so the listener registered through addActionListener does
 * the actual work. The split panes inside both submit cards keep one shared divider position,
 * which is also stored in OptionsManager under NotePanelDividerLocation.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.results.graphical.components.MenuConstants;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.StyledEditorKit;

/**
 * Comparison view of base and target notes.
 * 
 * 
 */
public class NotesPanel extends NoScrollComparisonPanel implements MenuConstants, KeyListener {

	private static final long serialVersionUID = -8637004042879241661L;

	/**
	 * Card panel for the base side, returned by initNotePane; it becomes the base content that the
	 * inherited refresh puts inside basePane.
	 */
	protected JPanel mBasePane; // panel for base note display

	protected JPanel mTargetPane; // panel for target note display

	protected JTextPane baseNotePane; // base note display

	protected JTextPane targetNotePane; // target note display

	protected JTextArea baseEntryPane; // note view while entering base note

	protected JTextArea targetEntryPane; // note view while entering target note

	protected JTextPane baseEditPane; // note view while editing base note

	protected JTextPane targetEditPane; // note view while editing target note

	protected JPanel baseMsgPane; // panel for showing a short message of base

	// note, such as "Not supported"

	protected JPanel targetMsgPane; // panel for showing a short message of

	// target note, such as "Not supported"

	/*--------------------------------------------------Buttons--------------------------------------------------*/
	protected JButton baseSubmitRefreshButton;

	/**
	 * Two refresh buttons per side, one on the submit card and one on the edit card, because a
	 * component can sit in only one container; both send the same action command.
	 */
	protected JButton baseEditRefreshButton;

	protected JButton baseEditButton;

	protected JButton baseSubmitButton;

	protected JButton baseOKButton;

	protected JButton baseCancelButton;

	protected JButton targetSubmitRefreshButton;

	protected JButton targetEditRefreshButton;

	protected JButton targetEditButton;

	protected JButton targetSubmitButton;

	protected JButton targetOKButton;

	protected JButton targetCancelButton;

	/**
	 * Result currently shown; setResults compares it by identity to decide whether the cards and
	 * entry text need resetting.
	 */
	private ComparisonResult currentResult;

	private MenuFactory mMenus;

	/**
	 * Initialize the view of base and target notes.
	 */
	public NotesPanel() {
		super();

		try {
			// Without the menu factory the panel cannot report status, so a failure here is
			// logged, shown in a dialog, and ends the process with exit code 1.
			mMenus = MenuFactory.getInstance();
		} catch (IntegrityManagerException ime) {
			MAJLogger.getLogger("MAIntMgr").error(ime.getMessage());
			JOptionPane.showMessageDialog(this, ime.getMessage(), "FATAL ERROR", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		// Notes
		baseNotePane = new JTextPane();
		targetNotePane = new JTextPane();

		baseNotePane.setEditable(false);
		targetNotePane.setEditable(false);

		// Enter note area
		baseEntryPane = new JTextArea();
		targetEntryPane = new JTextArea();

		// Edit note area
		baseEditPane = new JTextPane();
		targetEditPane = new JTextPane();

		// message areas.
		baseMsgPane = new JPanel();
		targetMsgPane = new JPanel();

		// ------------------------------------------------------------------------------/
		// Buttons
		baseSubmitRefreshButton = MiscUtilities.initButton("IDS_UTILS_REFRESH", "refreshBaseNote");
		baseEditRefreshButton = MiscUtilities.initButton("IDS_UTILS_REFRESH", "refreshBaseNote");
		baseEditButton = MiscUtilities.initButton("IDS_MNUEDIT", "editBaseNote");

		baseSubmitButton = MiscUtilities.initButton("IDS_TESTODBC_SUBMIT", "submitBaseNote");
		baseOKButton = MiscUtilities.initButton("IDS_OK", "okBaseNote");
		baseCancelButton = MiscUtilities.initButton("IDS_UTILS_CANCEL", "cancelBaseNote");

		targetSubmitRefreshButton = MiscUtilities.initButton("IDS_UTILS_REFRESH", "refreshTargetNote");
		targetEditRefreshButton = MiscUtilities.initButton("IDS_UTILS_REFRESH", "refreshTargetNote");
		targetEditButton = MiscUtilities.initButton("IDS_MNUEDIT", "editTargetNote");

		targetSubmitButton = MiscUtilities.initButton("IDS_TESTODBC_SUBMIT", "submitTargetNote");
		targetOKButton = MiscUtilities.initButton("IDS_OK", "okTargetNote");
		targetCancelButton = MiscUtilities.initButton("IDS_UTILS_CANCEL", "cancelTargetNote");

		// Base Pane
		mBasePane = initNotePane(baseNotePane, baseEntryPane, baseEditPane, baseMsgPane, baseSubmitRefreshButton,
				baseEditRefreshButton, baseEditButton, baseSubmitButton, baseOKButton, baseCancelButton, baseMsgLabel,
				currentBaseDisplayMode);

		// Target Pane
		mTargetPane = initNotePane(targetNotePane, targetEntryPane, targetEditPane, targetMsgPane,
				targetSubmitRefreshButton, targetEditRefreshButton, targetEditButton, targetSubmitButton, targetOKButton,
				targetCancelButton, targetMsgLabel, currentTargetDisplayMode);

		// Set the panels.
		base = mBasePane;
		target = mTargetPane;

		// Places the two card panels inside the titled wrappers inherited from
		// NoScrollComparisonPanel.
		refresh();
	}

	/**
	 * Card names used both when initNotePane registers the cards and when showBaseCard or
	 * showTargetCard switches between them.
	 */
	public static final String CARD_SUBMIT = "CARD_SUBMIT"; //$NON-NLS-1$
	
	public static final String CARD_EDIT = "CARD_EDIT"; //$NON-NLS-1$
	
	public static final String CARD_MSG = "CARD_MSG"; //$NON-NLS-1$
	
	/**
	 * Written by showBaseCard; otherwise read only once, when the constructor picks the starting
	 * card.
	 */
	private String currentBaseDisplayMode = CARD_MSG;
	
	private String currentTargetDisplayMode = CARD_MSG;
	
	private JLabel baseMsgLabel = new JLabel(LocalizedStrings.getString("IDS_MATESTER_N_A")); //$NON-NLS-1$
	
	private JLabel targetMsgLabel = new JLabel(LocalizedStrings.getString("IDS_MATESTER_N_A")); //$NON-NLS-1$
	
	/**
	 * Sets the data of the comparison.
	 * 
	 * @param result
	 *            ComparisonResult of note.
	 * 
	 */
	public void setResults(ComparisonResult result) {
		if (result != null) {
			// Passing the same result object again skips the card reset, so typed entry text and
			// the current card are kept, and only the note text and dividers are reapplied.
			if(currentResult != result) {
				// Clean the entry text.
				cleanBaseEntryText();
				cleanTargetEntryText();
				currentResult = result;
				// Init the pane.
				// If the note is null, show an empty message.
				if(result.getBaseNote() == null) {
					// A missing note gets an empty message card, while an unsupported note gets a
					// localized message instead.
					setBaseMessage(""); //$NON-NLS-1$
					showBaseCard(CARD_MSG);
				}
				// If the note is not supported, show message.
				else if(!result.getBaseNote().isNoteSupported()) {
					setBaseMessage(LocalizedStrings.getString("IDS_MATESTER_NOTE_NOT_SUPPORTED")); //$NON-NLS-1$
					showBaseCard(CARD_MSG);
				}
				// Show the view only note and disable the editing components.
				else if(result.getBaseNote().isViewOnly()) {
					// A view-only note still opens on the submit card so the note can be read, but
					// the buttons and text areas for changing it are disabled.
					setAllBaseComponenetEnabled(false);
					showBaseCard(CARD_SUBMIT);
				}
				else {
					setAllBaseComponenetEnabled(true);
					showBaseCard(CARD_SUBMIT);
				}
				
				if(result.getTargetNote() == null) {
					setTargetMessage(""); //$NON-NLS-1$
					showTargetCard(CARD_MSG);
				}
				else if(!result.getTargetNote().isNoteSupported()) {
					setTargetMessage(LocalizedStrings.getString("IDS_MATESTER_NOTE_NOT_SUPPORTED")); //$NON-NLS-1$
					showTargetCard(CARD_MSG);
				}
				// Show the view only note and disable the editing components.
				else if(result.getTargetNote().isViewOnly()) {
					setAllTargetComponenetEnabled(false);
					showTargetCard(CARD_SUBMIT);
				}
				else {
					setAllTargetComponenetEnabled(true);
					showTargetCard(CARD_SUBMIT);
				}
			}
			// Set data.
			refresh();
			
			OptionsManager options = OptionsManager.getInstance();
			// Add divider location change listener.
			for(JSplitPane pane : splitPanes) {
				// Removing before adding keeps exactly one registration per pane, even though
				// setResults runs once for every result shown.
				pane.removePropertyChangeListener(propertyChangeListener);
				pane.addPropertyChangeListener(propertyChangeListener);
				// The stored option must parse as an int, or Integer.parseInt throws. It is
				// applied only when strictly between the pane's minimum and maximum divider
				// locations; for example, 120 is applied to a pane whose range runs from 0 to 300,
				// but 0 or 300 would be skipped.
				int location = Integer.parseInt(options.getOptionValue("NotePanelDividerLocation"));
				if(location < pane.getMaximumDividerLocation() && location > pane.getMinimumDividerLocation()) {
					pane.setDividerLocation(location);
				}
			}
			
		}
		else {
			// The entry text areas are not cleared here; both sides simply switch to an empty
			// message card.
			currentResult = null;
			setBaseMessage(""); //$NON-NLS-1$
			setTargetMessage(""); //$NON-NLS-1$

			showTargetCard(CARD_MSG);
			showBaseCard(CARD_MSG);
		}
	}
	
	/**
	 * Enable/Disable all the components on the base panel.
	 * @param enable true/false.
	 */
	private void setAllBaseComponenetEnabled(boolean enable) {
		// The submit button is not handled here; checkSubmitButtonStatus enables it from the entry
		// text alone.
		baseEditButton.setEnabled(enable);
		baseEditPane.setEditable(enable);
		baseEditRefreshButton.setEnabled(enable);
		baseOKButton.setEnabled(enable);
		baseCancelButton.setEnabled(enable);
		baseEditRefreshButton.setEnabled(enable);
		baseSubmitRefreshButton.setEnabled(enable);
		baseEntryPane.setEditable(enable);
	}
	
	/**
	 * Enable/Disable all the components on the target panel.
	 * @param enable true/false.
	 */
	private void setAllTargetComponenetEnabled(boolean enable) {
		targetEditButton.setEnabled(enable);
		targetEditPane.setEditable(enable);
		targetEditRefreshButton.setEnabled(enable);
		targetOKButton.setEnabled(enable);
		targetCancelButton.setEnabled(enable);
		targetEditRefreshButton.setEnabled(enable);
		targetSubmitRefreshButton.setEnabled(enable);
		targetEntryPane.setEditable(enable);
	}

	private void checkSubmitButtonStatus() {
		// Submit is enabled whenever the entry area holds any text at all, so even a single space
		// counts, and an empty area disables it.
		baseSubmitButton.setEnabled(!"".equals(baseEntryPane.getText()));
		targetSubmitButton.setEnabled(!"".equals(targetEntryPane.getText()));
	}

	/**
	 * Reloads the note texts and submit button states, then refreshes the panes.
	 * 
	 */
	protected void refresh() {
		// With no result, the note panes keep their previous text; only the submit button states
		// and the wrappers are updated.
		if (currentResult != null) {
			baseNotePane.setText(currentResult.getBaseNote() == null ? "" : currentResult.getBaseNote().getNote());
			baseEditPane.setText(currentResult.getBaseNote() == null ? "" : currentResult.getBaseNote().getNote());
			
			targetNotePane.setText(currentResult.getTargetNote() == null ? "" : currentResult.getTargetNote().getNote());
			targetEditPane.setText(currentResult.getTargetNote() == null ? "" : currentResult.getTargetNote().getNote());
		}
		
		checkSubmitButtonStatus();
		super.refresh();
	}

	/*-------------------------------- Creating Note Pane------------------------- */

	private JPanel initNotePane(JTextPane notePane, JTextArea entryPane, JTextPane editPane, JPanel msgPane,
			JButton refreshSubmit, JButton refreshEdit,
			JButton edit, JButton submit, JButton ok, JButton cancel, JLabel msgLabel, String defaultCard) {
		// Card layout
		CardLayout card = new CardLayout();

		//------------------- Result
		JPanel _result = new JPanel();
		_result.setLayout(card);

		// ------------------ Submit Pane ---------------------------------- /
		JPanel _submitPane = new JPanel();
		_submitPane.setLayout(new BorderLayout());

		// ------------------------- Center Pane for split pane.----------------- /
		JSplitPane _centerPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// Extra space goes to the note display.
		_centerPane.setResizeWeight(1);
		// Collected so the shared divider listener can move the other side's split pane to match
		// this one.
		splitPanes.add(_centerPane);

		notePane.setBorder(new EmptyBorder(5, 5, 5, 5));
		notePane.setEditorKit(new StyledEditorKit());
		JScrollPane _noteScroll = new JScrollPane(notePane);
		_noteScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		_centerPane.setTopComponent(_noteScroll);

		entryPane.setRows(2);
		// Uses the note display's font so typed text looks the same as the note shown above it.
		entryPane.setFont(notePane.getFont());
		entryPane.addKeyListener(this);
		entryPane.setWrapStyleWord(true);
		JScrollPane _entryScroll = new JScrollPane(entryPane);
		_entryScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		entryPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		_centerPane.setBottomComponent(_entryScroll);

		GUIUtilities.removeSplitPaneDividerColor(_centerPane);

		Box _submitToolBox = Box.createHorizontalBox();
		_submitToolBox.add(Box.createHorizontalStrut(10));
		_submitToolBox.add(refreshSubmit);
		_submitToolBox.add(Box.createHorizontalGlue());
		_submitToolBox.add(edit);
		_submitToolBox.add(Box.createHorizontalStrut(10));
		_submitToolBox.add(submit);
		_submitToolBox.add(Box.createHorizontalStrut(10));
		_submitToolBox.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Add components.
		_submitPane.add(_centerPane, BorderLayout.CENTER);
		_submitPane.add(_submitToolBox, BorderLayout.SOUTH);

		// -------- Edit Pane (after press edit)--------------------------------------/
		JPanel _editPanel = new JPanel();
		_editPanel.setLayout(new BorderLayout());

		editPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		JScrollPane _editScroll = new JScrollPane(editPane);
		editPane.setEditorKit(new StyledEditorKit());
		_editScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		_editPanel.add(_editScroll, BorderLayout.CENTER);

		Box _editToolBox = Box.createHorizontalBox();
		_editToolBox.add(Box.createHorizontalStrut(10));
		_editToolBox.add(refreshEdit);
		_editToolBox.add(Box.createHorizontalGlue());
		_editToolBox.add(ok);
		_editToolBox.add(Box.createHorizontalStrut(10));
		_editToolBox.add(cancel);
		_editToolBox.setBorder(new EmptyBorder(7, 5, 5, 5));
		_editToolBox.add(Box.createHorizontalStrut(10));

		_editPanel.add(_editToolBox, BorderLayout.SOUTH);

		//------------------------------- Message Pane
		msgPane.setLayout(new BorderLayout());
        Box msgBox = Box.createHorizontalBox();
        msgBox.add(Box.createHorizontalGlue());
        msgBox.add(msgLabel);
        msgBox.add(Box.createHorizontalGlue());
        msgPane.add(msgBox, BorderLayout.CENTER);
		
        // Add components.
		_result.add(_submitPane, CARD_SUBMIT);
		_result.add(_editPanel, CARD_EDIT);
		_result.add(msgPane, CARD_MSG);
		
		// Cards are registered under the CARD_ names, which is what lets showBaseCard and
		// showTargetCard cast the layout to CardLayout and switch by name.
		card.show(_result, defaultCard);
		return _result;
	}
	
	/* ------------------------------- Public Functions ----------------------------------- */
	/**
	 * Get the note in edit area for the base panel.
	 * 
	 * @return edit area note in base panel.
	 */
	public String getBaseEditText() {
		return baseEditPane.getText();
	}

	/**
	 * Get text in enter text area for base panel.
	 * 
	 * @return Text in enter text area for base panel.
	 */

	public String getBaseEntryText() {
		return baseEntryPane.getText();
	}

	/**
	 * Get the note in edit area for the target panel.
	 * 
	 * @return edit area note in target panel.
	 */
	public String getTargetEditText() {
		return targetEditPane.getText();
	}

	/**
	 * Get text in enter text area for target panel.
	 * 
	 * @return Text in enter text area for target panel.
	 */

	public String getTargetEntryText() {
		return targetEntryPane.getText();
	}

	/**
	 * Also refreshes, so the base submit button is disabled again right after the entry text is
	 * cleared.
	 */
	public void cleanBaseEntryText() {
		baseEntryPane.setText("");
		refresh();
	}

	public void cleanTargetEntryText() {
		targetEntryPane.setText("");
		refresh();
	}

	/**
	 * Every button on both sides goes to the same listener, which has to tell them apart by action
	 * command, for example refreshBaseNote or okTargetNote.
	 */
	public void addActionListener(ActionListener actionListener) {
		baseSubmitRefreshButton.addActionListener(actionListener);
		baseEditRefreshButton.addActionListener(actionListener);
		baseEditButton.addActionListener(actionListener);
		baseSubmitButton.addActionListener(actionListener);
		baseOKButton.addActionListener(actionListener);
		baseCancelButton.addActionListener(actionListener);
		targetSubmitRefreshButton.addActionListener(actionListener);
		targetEditRefreshButton.addActionListener(actionListener);
		targetEditButton.addActionListener(actionListener);
		targetSubmitButton.addActionListener(actionListener);
		targetOKButton.addActionListener(actionListener);
		targetCancelButton.addActionListener(actionListener);
	}

	public void showBaseCard(String cardName) {
		// CardLayout ignores a name it does not know, so an unknown cardName changes nothing on
		// screen but is still recorded.
		currentBaseDisplayMode = cardName;
		((CardLayout)mBasePane.getLayout()).show(mBasePane, cardName);
		refresh();
		if (cardName.equals(CARD_SUBMIT)) {
			// On the submit card the focus goes to the entry area so the user can start typing
			// straight away.
			baseEntryPane.requestFocus();
		}
	}

	public void showTargetCard(String cardName) {
		currentTargetDisplayMode = cardName;
		((CardLayout)mTargetPane.getLayout()).show(mTargetPane, cardName);
		refresh();
		if (cardName.equals(CARD_SUBMIT)) {
			targetEntryPane.requestFocus();
		}
	}

	/**
	 * Only the label text changes; the caller still has to show CARD_MSG for it to be seen.
	 */
	public void setBaseMessage(String msg) {
		baseMsgLabel.setText(msg);
	}

	public void setTargetMessage(String msg) {
		targetMsgLabel.setText(msg);
	}

	private final HashSet<JSplitPane> splitPanes = new HashSet<JSplitPane>();
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		
		public void propertyChange(PropertyChangeEvent e) {
			if(e.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
				JSplitPane sourceSplitPane = (JSplitPane)e.getSource();
				int _current = sourceSplitPane.getDividerLocation();
				// Locations of 0 or less are neither copied nor stored. Otherwise, for example,
				// dragging the base divider to 150 moves the target divider to 150 and stores 150;
				// that move fires this listener again for the target pane, but the base pane is
				// already at 150, so nothing more changes.
				if(_current > 0) {
					for(JSplitPane pane : splitPanes) {
						if(pane != sourceSplitPane) {
							pane.setDividerLocation(_current);
							OptionsManager.getInstance().setOptionValue("NotePanelDividerLocation", _current);
						}
					}
				}
			}
		}
	};
	
	/* ------------------------------------------------- Special functions --------------------------------------- */
	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {
		// Checked on every key release so the submit button follows the entry text as the user
		// types or deletes.
		checkSubmitButtonStatus();
	}

	public void keyTyped(KeyEvent e) {

	}

	public void updateResultsOptions() {
		// Clears both status labels and puts a single space into the two difference fields.
		mMenus.setStatusLabel("");
		mMenus.setStatusLabel2("");

		mMenus.setDiffNumText(" ");
		mMenus.setDifferenceNumber(" ");
	}
}
