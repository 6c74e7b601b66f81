/*
 * Popup menu that adds a word-wrap toggle to a copy and select-all menu on a text component.
 * Popups can be linked, so toggling wrap in one applies the same state to every popup in its
 * linked set; setWrap updates the item's icon and, for a JTextPane, swaps the editor kit while
 * keeping the text.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.tools.mautils.guicontrols.BasicCopySelectAllPopup;
import com.ralrerix.tools.mautils.guicontrols.text.NoWrapEditorKit;
import com.ralrerix.tools.mautils.icons.IconUtilities;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

public class CopySelectAllWordWrapPopup extends BasicCopySelectAllPopup {
	private static final String WORD_WRAP_ACTIONCOMMAND = "IDS_MATESTER_WORD_WRAP";
	
	private boolean isWrap = false;
	private JMenuItem wordWrapItem;
	private final JTextComponent m_oComponent;
	/**
	 * Always holds this popup itself, so the toggle loop also updates it; the HashSet keeps
	 * repeated links from adding a popup twice.
	 */
	private HashSet<CopySelectAllWordWrapPopup> linkedPopup = new HashSet<CopySelectAllWordWrapPopup>();
	
	public CopySelectAllWordWrapPopup(JTextComponent copyComp) {
		super(copyComp);
		m_oComponent=copyComp;
		linkedPopup.add(this);
		getMenu().add(wordWrapItem =createMenuItem(WORD_WRAP_ACTIONCOMMAND, "empty", null));
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		super.actionPerformed(ae);

		if (ae.getActionCommand().equals(WORD_WRAP_ACTIONCOMMAND)){
			// The new state comes from this popup alone and is pushed to every linked popup, so
			// all of them end up equal even if they differed before.
			boolean newIsWrap=!isWrap();
			Iterator<CopySelectAllWordWrapPopup> it = linkedPopup.iterator();
				while(it.hasNext())
					it.next().setWrap(newIsWrap);
		}
	}

	/**
	 * Links are not transitive: after linking A with B and B with C, toggling B updates all three,
	 * but toggling A updates only A and B.
	 */
	public static void linkIsWrap(CopySelectAllWordWrapPopup thisPopup, CopySelectAllWordWrapPopup anotherPopup) {
		thisPopup.addLinkedPopup(anotherPopup);
		anotherPopup.addLinkedPopup(thisPopup);
	}
	
	protected void addLinkedPopup(CopySelectAllWordWrapPopup anotherPopup) {
		linkedPopup.add(anotherPopup);
	}
	
	public boolean isWrap() {
		return isWrap;
	}

	public void setWrap(boolean isWrap) {
		this.isWrap = isWrap;
		
		if (isWrap)
			wordWrapItem.setIcon(IconUtilities.getIcon("selected"));
		else
			wordWrapItem.setIcon(IconUtilities.getIcon("empty"));

        // changing the editor kit replaces the document, so the original one is set back
        if (m_oComponent instanceof JTextPane) {
            JTextPane pane = (JTextPane) m_oComponent;
            // Read before the kit changes, because setEditorKit gives the pane a new empty
            // document.
            StyledDocument doc = pane.getStyledDocument();
            if (isWrap()) {
                pane.setEditorKit(new StyledEditorKit());
                pane.setStyledDocument(doc);
            } else {
                pane.setEditorKit(new NoWrapEditorKit());
                pane.setStyledDocument(doc);
            }
        }
	}

}
