package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.tools.mautils.guicontrols.NoWrapJTextPane;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * TextComparisonPanel represents an abstract side by side view comparison panel. 
 * The panel is composed of a base and a target results viewing panels:  basePane and targetPane
 * (displayed using a JTextPane). Furthermore, the inherited abstract setResults
 * method is implemented by inheriting classes in order to apply their 
 * specific result comparison.
 *
 */
public abstract class TextComparisonPanel extends ComparisonPanel {
	private static final long serialVersionUID = -4981157101406806389L;
	protected final JTextPane basePane  = initTextPane();
    protected final JTextPane targetPane  = initTextPane();
    protected final StyledDocument baseDoc = basePane.getStyledDocument();
    protected final StyledDocument targetDoc = targetPane.getStyledDocument();
    
    /**
     * Constructs a TextComparisonPanel.
     */
	public TextComparisonPanel(){
		// Both sides start out showing the text panes; subclasses may point base or target at a
		// message view later.
		base = basePane;
		target = targetPane;
		refresh();
	}
    
    /**
     * Constructs a JTextPane. The JTextPane is non-editable but selectable.
     * 
     * @return The constructed JTextPane.
     */
    protected static JTextPane initTextPane(){
       JTextPane text = new NoWrapJTextPane();
       // Not editable, but text can still be selected, copied and dragged out.
       text.setEditable(false);
       text.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), 
               BorderFactory.createEmptyBorder(5, 5, 5, 5)));
       text.setDragEnabled(true);
       return text;
    }
	
	/**
     * Scrolling and caret position should behave the same for both viewing panes of a side by side
     * panel. This is acheived by setting the same preferred size to both panels. 
     * The preferred size is set to the maximum size between the two panels.
     */
    protected void synchronize() {
        // Each dimension takes the larger of the two panes, so the smaller pane grows to fit the
        // larger. With widths 300 and 500 and heights 800 and 600, both become 500 by 800.
        int maxWidth = Math.max(basePane.getWidth(), targetPane.getWidth());
        int maxHeight = Math.max(basePane.getHeight(), targetPane.getHeight());
        Dimension maxDim = new Dimension(maxWidth, maxHeight);
        basePane.setPreferredSize(maxDim);
        targetPane.setPreferredSize(maxDim);
        // validate() lays the panel out again so the new preferred sizes take effect.
        validate();
    }
	
}
