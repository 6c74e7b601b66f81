/*
 * A results table that reports the highlighted comparison result to a listener and keeps its
 * column layout in the application options. The constructor passes every column key to the base
 * table, hides a default set of columns, and adds a rerun popup. A single SelectionHandler listens
 * to both selection changes and keys, so it can hold back notifications while a key is down.
 * loadTableOptions and saveTableOptions walk parallel OptionConstants arrays that share one index
 * per column, so entry i of each array must describe the same column. Column positions are both
 * read and written with every column shown, which keeps stored indexes comparable between a save
 * and a later load.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.common.OptionConstants;
import com.ralrerix.matester.common.components.TablePopupMenu;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;

import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays information about current test.
 *
 */
public class ResultsViewerTable extends TesterResultsTable {
	/**
	 * Receives each highlighted result; may be null, in which case highlighting is ignored.
	 */
	private ResultHighlightListener highlightListener;
	private static final long serialVersionUID = 7786097789299836286L;

	public ResultsViewerTable(ResultHighlightListener resultHighlightListener,
			ActionListener actionListener) {

		// These keys identify columns in every later hideColumn, getColumnIndexOf and option
		// lookup, so renaming one here breaks those string references.
		super(new String[] {"IDS_MATESTER_SEQUENCE", //$NON-NLS-1$
				"IDS_MATESTER_ICON", //$NON-NLS-1$
				"IDS_MATESTER_BASE_NAME", //$NON-NLS-1$
				"IDS_MATESTER_BASE_PATH", //$NON-NLS-1$
				"IDS_MATESTER_BASE_MODIF_TIME", //$NON-NLS-1$
				"IDS_MATESTER_TARGET_NAME", //$NON-NLS-1$
				"IDS_MATESTER_TARGET_PATH", //$NON-NLS-1$
				"IDS_MATESTER_TARGET_MODIF_TIME", //$NON-NLS-1$
				"IDS_CMDMGR_UNIVERSAL_DPROP_STATUS", //$NON-NLS-1$
				"IDS_MATESTER_SQL_MDX", //$NON-NLS-1$
				"IDS_MATESTER_DATA", //$NON-NLS-1$
				"IDS_MATESTER_GRAPH", //$NON-NLS-1$
				"IDS_MATESTER_EXCEL", //$NON-NLS-1$
				"IDS_MATESTER_PDF", //$NON-NLS-1$
				"IDS_MATESTER_BASE_CUSTOMTAG", //$NON-NLS-1$
				"IDS_MATESTER_TARGET_CUSTOMTAG", //$NON-NLS-1$
				"IDS_MATESTER_BASE_AVG", //$NON-NLS-1$
				"IDS_MATESTER_BASE_MIN", //$NON-NLS-1$
				"IDS_MATESTER_BASE_MAX", //$NON-NLS-1$
				"IDS_MATESTER_TARGET_AVG", //$NON-NLS-1$
				"IDS_MATESTER_TARGET_MIN", //$NON-NLS-1$
				"IDS_MATESTER_TARGET_MAX", //$NON-NLS-1$
				"IDS_MATESTER_DIFF_AVG", //$NON-NLS-1$
				"IDS_MATESTER_DIFF_MIN", //$NON-NLS-1$
				"IDS_MATESTER_DIFF_MAX"}); //$NON-NLS-1$

		// One object serves as both selection listener and key listener because the key state it
		// records decides whether selection events are forwarded.
		SelectionHandler selectionHandler = new SelectionHandler();
		this.highlightListener = resultHighlightListener;

		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.getSelectionModel().addListSelectionListener(selectionHandler);
		this.addKeyListener(selectionHandler);

		// hide some of the columns
		this.hideColumn("IDS_MATESTER_TARGET_NAME"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_TARGET_PATH"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_TARGET_MODIF_TIME"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_BASE_CUSTOMTAG"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_TARGET_CUSTOMTAG"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_BASE_MIN"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_BASE_MAX"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_TARGET_MIN"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_TARGET_MAX"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_DIFF_AVG"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_DIFF_MIN"); //$NON-NLS-1$
		this.hideColumn("IDS_MATESTER_DIFF_MAX"); //$NON-NLS-1$

		// add popup menu
		TablePopupMenu rerunPopup = new TablePopupMenu(actionListener, this);
		// The rerun item's action is delivered to the actionListener passed to the constructor.
		rerunPopup.addMenuItem("IDS_MATESTER_RERUN_ITEM", //$NON-NLS-1$
				"refreshitem", MenuConstants.KEYSTROKE_RERUN_ITEM); //$NON-NLS-1$
		this.addMouseListener(rerunPopup);

	}

	/**
	 * Loads the tab options if saved.
	 */
	public void loadTableOptions() {
		OptionsManager options = OptionsManager.getInstance();
		int idx, i;
		// showing by default all columns loaded from
		// the resources
		this.showAllColumns();
		// moving the columns according to the options
		for (i = 0; i < OptionConstants.TABLE_OPT_NAMES.length; i++) {
			try {
				// Any IllegalArgumentException thrown while resolving or moving this column skips
				// only this entry, and the loop carries on with the next column.
				idx = this.getColumnIndexOf(OptionConstants.TABLE_OPT_NAMES[i]);
				int newIndex = options.getIntOptionValue(OptionConstants.TABLE_INDEX_OPT_NAMES[i]);
				// Clamps a stored position that is past the end, for example a stored 30 with 25
				// columns becomes 24.
				if (newIndex >= this.getColumnCount()) {
					newIndex = this.getColumnCount() - 1;
				}
				this.moveColumn(idx, newIndex);
			} catch(IllegalArgumentException iae) {
			}
		}
		// setting widths according to the options
		for (i = 0; i < OptionConstants.TABLE_SIZES_OPT_NAMES.length; i++) {
			// Columns without a stored size keep their current width.
			if (options.hasNullOption(OptionConstants.TABLE_SIZES_OPT_NAMES[i])) {
				continue;
			}
			try {
				// Sizes are stored as a percentage of the table width, so 10 with a table 800
				// pixels wide gives 80 pixels; a table whose width is still 0 gives 0 for every
				// column.
				this.setColumnWidth(OptionConstants.TABLE_OPT_NAMES[i],
						(int) (options.getIntOptionValue(OptionConstants.TABLE_SIZES_OPT_NAMES[i]) * this.getWidth() /
						100.0));
			} catch(IllegalArgumentException ae) {
			}
		}
		// show/hide columns according to the options
		for (i = 0; i < OptionConstants.TABLE_SHOWN_OPT_NAMES.length; i++) {
			try {
				// Only an explicit false hides a column; every column was shown at the start of
				// this method.
				if (!options.getBooleanOptionValue(OptionConstants.TABLE_SHOWN_OPT_NAMES[i])) {
					this.hideColumn(OptionConstants.TABLE_OPT_NAMES[i]);
				}
			} catch(IllegalArgumentException ae) {
			}
		}
		// hide out of range columns
		this.hideColumn(""); //$NON-NLS-1$
	}

	/**
	 * Saves the current tab options to the configuration.
	 */
	public void saveTableOptions() throws InvalidValueOptionException {
		OptionsManager options = OptionsManager.getInstance();
		int i;
		// For each column the shown flag and the width percentage are stored; the double cast
		// avoids integer division, so 80 of 800 pixels is stored as 10 and not 0.
		for (i = 0; i < OptionConstants.TABLE_OPT_NAMES.length; i++) {
			try {
				options.setOptionValue(OptionConstants.TABLE_SHOWN_OPT_NAMES[i],
						this.isShowingColumn(OptionConstants.TABLE_OPT_NAMES[i]));
			} catch (IllegalArgumentException iae) {
			}
			try {
				options.setOptionValue(OptionConstants.TABLE_SIZES_OPT_NAMES[i],
						(int) ((double) this.getColumnWidth(OptionConstants.TABLE_OPT_NAMES[i]) /
						this.getWidth() * 100.0));
			} catch (IllegalArgumentException iae) {
			}
		}
		// The table is left hidden with all columns shown, so the caller must restore visibility
		// and column state if the table is used again.
		this.setVisible(false);
		// Positions are read only after every column is shown, which matches load, where columns
		// are moved after showAllColumns.
		this.showAllColumns();
		int idx;
		for (i = 0; i < OptionConstants.TABLE_OPT_NAMES.length; i++) {
			try {
				idx = this.getColumnIndexOf(OptionConstants.TABLE_OPT_NAMES[i]);
				options.setOptionValue(OptionConstants.TABLE_INDEX_OPT_NAMES[i], idx);
			} catch(IllegalArgumentException iae) {
			}
		}
	}

	/**
	 * Handles the functionality related to the concept of results highlighting.
	 */
	private class SelectionHandler extends KeyAdapter implements ListSelectionListener {
		/**
		 * True while a key is held on the focused, enabled table, so keyboard navigation does not
		 * send one notification for each row passed.
		 */
		boolean isKeyDown = false;

		/**
		 * Keys pressed while the table lacks focus or is disabled do not block notifications.
		 */
		public void keyPressed(KeyEvent e) {
			if (ResultsViewerTable.this.hasFocus() && ResultsViewerTable.this.isEnabled()) {
				isKeyDown = true;
			}
		}

		public void keyReleased(KeyEvent e) {
			isKeyDown = false;
			// Sends one notification for wherever the selection ended; the null event skips the
			// adjusting check in valueChanged.
			valueChanged(null);
		}

		public void valueChanged(ListSelectionEvent e) {
			// Suppresses events while a key is held or while the selection is still adjusting, as
			// during a mouse drag.
			if (isKeyDown || e != null && e.getValueIsAdjusting()) {
				return;
			}
			ComparisonResult highlighted = ResultsViewerTable.this.getHighlightedResult();
			// Nothing is sent when there is no listener or no highlighted result.
			if (ResultsViewerTable.this.highlightListener != null && highlighted != null) {
				ResultsViewerTable.this.highlightListener.resultHighlighted(highlighted);
			}
		}
	}
}
