/*
 * Shows a base SQL text and an optional target SQL text side by side in two read-only styled
 * panes, painting each text's difference intervals in red. The constructor builds regular and red
 * difference styles on the default style and attaches popup menus to both panes. setResults clears
 * both documents and then either refills each one piece by piece from its interval list or shows a
 * not-available message. It finishes by giving both panes the same preferred size through the
 * inherited synchronize. The panes, their documents and synchronize come from TextComparisonPanel,
 * whose field initializers run before this constructor, so baseDoc and the panes already exist
 * here.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.MSTRTester.Interval;
import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.ITesterComparable;
import com.ralrerix.matester.common.results.SQLComparable;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Color;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * SQLComparisonPanel represents a side by side view comparison panel for SQL. 
 * The class is designed in such way that it is possible to change the way the
 * results are set to the panel - using the setResults method.
 * SQL results with non-empty difference list are shown with a red
 * difference. Scrolling and caret movement are synchronized between the two panels.
 *
 */
public class SQLComparisonPanel extends TextComparisonPanel {

	private static final long serialVersionUID = -8777925434281625469L;
	/**
	 * Singleton from MenuFactory.getInstance; updateResultsOptions writes the status and
	 * difference texts through it.
	 */
	private MenuFactory mMenus;
    /**
     * Each difference style is derived from its regular style, so it keeps the font family set in
     * the constructor and only adds a red foreground.
     */
    private final Style BASE_DIFFERENCE_STYLE;
    private final Style BASE_REGULAR_STYLE;
    private final Style TARGET_DIFFERENCE_STYLE;
    private final Style TARGET_REGULAR_STYLE;
    
    
    public SQLComparisonPanel(){
        // Initialize basic text styles and some commonly used styles.
        
        Style DefaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        
        // If the factory cannot be obtained, the error is logged and shown in a dialog, and the
        // whole process exits with status 1.
        try {
            mMenus = MenuFactory.getInstance();
        } catch (IntegrityManagerException ime) {
            MAJLogger.getLogger("MAIntMgr").error(ime.getMessage(), ime);
            JOptionPane.showMessageDialog(this, ime.getMessage(), 
                    "FATAL ERROR", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        
        // Changes the font family of the default style itself to the family of the radio button
        // font, so every style derived from it below picks up that family.
        StyleConstants.setFontFamily(DefaultStyle, UIManager.getFont("RadioButton.font").getFamily());
		BASE_REGULAR_STYLE = baseDoc.addStyle("regular", DefaultStyle);
        BASE_DIFFERENCE_STYLE = baseDoc.addStyle("bold",BASE_REGULAR_STYLE);
        
        TARGET_REGULAR_STYLE = baseDoc.addStyle("regular", DefaultStyle);
        TARGET_DIFFERENCE_STYLE = baseDoc.addStyle("bold",TARGET_REGULAR_STYLE);
        
        StyleConstants.setForeground(BASE_DIFFERENCE_STYLE, Color.red);
        StyleConstants.setForeground(TARGET_DIFFERENCE_STYLE, Color.red);
        
        // Both popups are passed to linkIsWrap together, and each menu is then attached only to
        // its own pane.
        CopySelectAllWordWrapPopup basePopup = new CopySelectAllWordWrapPopup(basePane);
        CopySelectAllWordWrapPopup targetPopup = new CopySelectAllWordWrapPopup(targetPane);
        CopySelectAllWordWrapPopup.linkIsWrap(basePopup, targetPopup);
        addPopupToBase(basePopup.getMenu());
        addPopupToTarget(targetPopup.getMenu());
		
	}
    
    /**
     * Sets the base and target SQL of the given result to the panel. It prints the SQL and marks 
     * all difference regions.  
     * 
     * @param result The comparison result holding the base and, optionally, the target SQL.
     */
    
    @Override
	public void setResults(ComparisonResult result) {
		
        SQLComparable baseResult, targetResult;
        
        // A null result leaves both sides null, so both panes show the not-available message.
        if (result != null) {
		    ITesterComparable[] comparables = result.getTesterComparables(1);
		    // Index 0 is always the base. When the array has a single element, the target becomes
		    // null and its pane shows the not-available message.
		    baseResult = (SQLComparable) comparables[0]; 
		    
		    // Not all comparison results has both results. It might only have the base result.
		    targetResult = (comparables.length > 1) ? (SQLComparable) comparables[1] : null;
        }
        else {
            baseResult = null;
            targetResult = null;
        }
		
        try {
            // Both documents are emptied first, so a new result replaces the old text instead of
            // being appended to it.
            baseDoc.remove(0, baseDoc.getLength());
            targetDoc.remove(0, targetDoc.getLength());
                
            if (baseResult == null || baseResult.getSQL() == null) {
                showBaseMessage(LocalizedStrings.getString("IDS_MATESTER_N_A"));
            }
            else {
                // Replacing each tab with one space keeps the string length unchanged, so the
                // interval offsets still line up with the characters.
                String baseSQL = baseResult.getSQL().replace('\t', ' ');
                baseSQL = StringUtilities.splitString(baseSQL, 4000);            

                // Mark difference regions
                List<Interval> baseDiffList = baseResult.getDiffList();
                // Intervals are used as [start, end) offsets into the processed string and must
                // lie within it. Example: for "SELECT a FROM t" with one interval 7..8, the code
                // inserts "SELECT " as regular, "a" as red, and then " FROM t" as regular. If an
                // interval starts before lastIndex, only its part past lastIndex is added, and an
                // interval already covered adds nothing.
                if (baseDiffList != null) {
                    ListIterator<Interval> it = baseDiffList.listIterator();
                    int lastIndex = 0;
                    while (it.hasNext()) {
                        Interval i = it.next();
                        int startIndex = i.getStart();
                        int endIndex = i.getEnd();
                        if (startIndex > lastIndex) {
                            baseDoc.insertString(baseDoc.getLength(), baseSQL.substring(lastIndex, startIndex), BASE_REGULAR_STYLE);
                            lastIndex = startIndex;
                        }
                        if (endIndex > lastIndex) {
                            baseDoc.insertString(baseDoc.getLength(), baseSQL.substring(lastIndex, endIndex), BASE_DIFFERENCE_STYLE);
                            lastIndex = endIndex;
                        }
                    }
                    // Appends the tail after the last interval. With an empty list, this is the
                    // whole string.
                    baseDoc.insertString(baseDoc.getLength(), baseSQL.substring(lastIndex), BASE_REGULAR_STYLE);
                }
                else {
                    baseDoc.insertString(0, baseSQL, BASE_REGULAR_STYLE);
                }
                
                base = basePane;
                basePane.setEnabled(true);
            }
                
            // The target pane is filled with the same interval walk as the base pane.
            if (targetResult == null || targetResult.getSQL() == null) {
                showTargetMessage(LocalizedStrings.getString("IDS_MATESTER_N_A"));
            }
            else {
                String targetSQL = targetResult.getSQL().replace('\t', ' ');
                targetSQL = StringUtilities.splitString(targetSQL, 4000);            

                // Mark difference regions
                List<Interval> targetDiffList = targetResult.getDiffList();
                if (targetDiffList != null) {
                    ListIterator<Interval> it = targetDiffList.listIterator();
                    int lastIndex = 0;
                    while (it.hasNext()) {
                        Interval i = it.next();
                        int startIndex = i.getStart();
                        int endIndex = i.getEnd();
                        if (startIndex > lastIndex) {
                            targetDoc.insertString(targetDoc.getLength(), targetSQL.substring(lastIndex, startIndex), BASE_REGULAR_STYLE);
                            lastIndex = startIndex;
                        }
                        if (endIndex > lastIndex) {
                            targetDoc.insertString(targetDoc.getLength(), targetSQL.substring(lastIndex, endIndex), BASE_DIFFERENCE_STYLE);
                            lastIndex = endIndex;
                        }
                    }
                    targetDoc.insertString(targetDoc.getLength(), targetSQL.substring(lastIndex), TARGET_REGULAR_STYLE);
                }
                else {
                    targetDoc.insertString(0, targetSQL, TARGET_REGULAR_STYLE);
                }
                
                target = targetPane;
                targetPane.setEnabled(true);

            }
            
            // The text is inserted before synchronize runs, because synchronize reads the current
            // widths and heights of both panes and sets the larger values as the preferred size of
            // each.
            refresh();
            synchronize();
            // Both carets return to the start so that both views open at the top of their text.
            basePane.setCaretPosition(0);
            targetPane.setCaretPosition(0);
            
		} catch (BadLocationException e) {
			// Text inserted before the failure stays in the documents, and refresh and synchronize
			// are skipped.
			e.printStackTrace();
		} 
	}
	
	// Clears the status labels and the difference counters.
	public void updateResultsOptions() {
        // The two status labels get empty strings, while the two difference texts below get a
        // single space.
        mMenus.setStatusLabel(""); 
        mMenus.setStatusLabel2(""); 
        mMenus.setDiffNumText(" ");
        mMenus.setDifferenceNumber(" ");
	    
	}
	
}
