/*
 * Shows two free-text detail strings side by side in text panes, each side with a copy, select-all
 * and word-wrap popup linked to the other side's popup. Content arrives through setDetails rather
 * than setResults, and a null string puts an N/A message on that side.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

public class DetailsPanel extends TextComparisonPanel
{
	
	private static final long serialVersionUID = 7535973761030455281L;
	
	private MenuFactory mMenus;
	
	
	// Constructors -------------------------------------------------------------

	public DetailsPanel() {
		super();
		try
		{
			mMenus = MenuFactory.getInstance();
		} catch (IntegrityManagerException ime)
		{
			MAJLogger.getLogger("MAIntMgr").error(ime.getMessage());
			JOptionPane.showMessageDialog(this, ime.getMessage(), "FATAL ERROR", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		
		CopySelectAllWordWrapPopup basePopup = new CopySelectAllWordWrapPopup(basePane);
		CopySelectAllWordWrapPopup targetPopup = new CopySelectAllWordWrapPopup(targetPane);
		CopySelectAllWordWrapPopup.linkIsWrap(basePopup, targetPopup);
		addPopupToBase(basePopup.getMenu());
		addPopupToTarget(targetPopup.getMenu());
		refresh();
	}

	/**
	 * Not supported. Use setDetails() instead.
	 */
	public void setResults(ComparisonResult cr)
	{
		// Callers must use setDetails, since this panel does not accept a ComparisonResult.
		throw new java.lang.UnsupportedOperationException("not for details panel");
	}
	
	@Override
	public void cleanUP () 
	{
		// Passing two nulls empties both documents and shows the N/A message on both sides.
		setDetails(null,null);
	}
	
	public void setDetails(String baseDetails, String targetDetails)
	{
		try {
			// Both documents are emptied in full before any new text is inserted, so text from the
			// previous call never remains.
			baseDoc.remove(0, baseDoc.getLength());
			targetDoc.remove(0, targetDoc.getLength());
			if (baseDetails != null)
			{
				String lBaseDetails = StringUtilities.splitString(baseDetails,4000);
				baseDoc.insertString(0, lBaseDetails, null);
				base = basePane;
				basePane.setEnabled(true);
			}
			else
			{
				showBaseMessage(LocalizedStrings.getString("IDS_MATESTER_N_A"));
			}
			if (targetDetails != null)
			{
				String lTargetDetails = StringUtilities.splitString(targetDetails,4000);
				targetDoc.insertString(0, lTargetDetails, null);
				target = targetPane;
				targetPane.setEnabled(true);
			}
			else
			{
				showTargetMessage(LocalizedStrings.getString("IDS_MATESTER_N_A"));
			}
			// Both documents are filled before synchronize and refresh run, and both carets then
			// move to offset 0 so each side opens at its start.
			synchronize();
			refresh();
			basePane.setCaretPosition(0);
			targetPane.setCaretPosition(0);
		} catch (BadLocationException e) {
			// A BadLocationException is only printed, so the panes can be left partly updated.
			e.printStackTrace();
		}

	}

	public void updateResultsOptions() {
		// Details have no difference navigation, so both status labels and both counter fields are
		// blanked.
		mMenus.setStatusLabel("");
		mMenus.setStatusLabel2("");
		mMenus.setDiffNumText(" ");
		mMenus.setDifferenceNumber(" ");		
	}
}
