/*
 * Abstract Swing panel that compares a base and a target component, each shown in its own titled
 * scroll pane. Subclasses implement setResults to build base and target, either their own views or
 * a centered message from showBaseMessage and showTargetMessage, then call refresh to put them
 * into the scroll panes. setViewMode rearranges those same two scroll panes into a top/bottom
 * split, a left/right split, bottom tabs or the base alone.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.tools.mautils.guicontrols.PopupDisplayer;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public abstract class ComparisonPanel extends JPanel {
	private static final long serialVersionUID = 6068620108633252803L;

	protected Component base;
	protected Component target;
	
	/**
	 * Splits top and bottom and holds base above target in view mode 1; verticalPanel below splits
	 * left and right for mode 2.
	 */
	protected final JSplitPane horizontalPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	protected final JSplitPane verticalPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	protected final JTabbedPane overlapPanel = new JTabbedPane(SwingConstants.BOTTOM);
	protected JScrollPane baseScroll;
	protected JScrollPane targetScroll;
	
	/**
	 * Last mode applied by setViewMode; it starts at 0, which matches no mode, so the first valid
	 * call always builds the layout.
	 */
	protected int viewMode;
	
	public ComparisonPanel() {
		super(new BorderLayout());
		
		initComponents();
	}
	private void initComponents() {
		horizontalPanel.setBorder(BorderFactory.createEmptyBorder());
		horizontalPanel.setResizeWeight(0.5);
		horizontalPanel.setContinuousLayout(true);
		
		GUIUtilities.removeSplitPaneDividerColor(horizontalPanel);
		
		verticalPanel.setBorder(BorderFactory.createEmptyBorder());
		verticalPanel.setResizeWeight(0.5);
		verticalPanel.setContinuousLayout(true);
		
		GUIUtilities.removeSplitPaneDividerColor(verticalPanel);
		
		baseScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		baseScroll.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getString("IDS_MATESTER_BASE")));
		
		targetScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		targetScroll.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getString("IDS_MATESTER_TARGET")));
		
		GUIUtilities.linkScrollbars(baseScroll, targetScroll);
		
		// Empty placeholder shown until the first setViewMode call removes it.
		add(new JPanel(), BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}
	/**
	 * The new base panel is shown only after refresh, and popups attached to the old base do not
	 * carry over to it.
	 */
	protected void showBaseMessage(String iBaseMessage) {
		base = new JPanel();
		((JPanel) base).setLayout(new BorderLayout());
		Box msgBox = Box.createHorizontalBox();
		msgBox.add(Box.createHorizontalGlue());
		msgBox.add(new JLabel(iBaseMessage));
		msgBox.add(Box.createHorizontalGlue());
		((JPanel) base).add(msgBox, BorderLayout.CENTER);
	}
	protected void showTargetMessage(String iTargetMessage) {
		target = new JPanel();
		((JPanel) target).setLayout(new BorderLayout());
		Box msgBox = Box.createHorizontalBox();
		msgBox.add(Box.createHorizontalGlue());
		msgBox.add(new JLabel(iTargetMessage));
		msgBox.add(Box.createHorizontalGlue());
		((JPanel) target).add(msgBox, BorderLayout.CENTER);
	}
	/**
	 * Must run after base or target is replaced, since each scroll pane keeps showing the
	 * component it was given last.
	 */
	protected void refresh() {
		baseScroll.setViewportView(base);
		targetScroll.setViewportView(target);
	}
	
	// view modes: 1 = base above target, 2 = side by side, 3 = tabs, 4 = base only
	public void setViewMode(int viewMode) {
		// Repeating the current mode returns early, so the divider positions and the selected tab
		// are kept.
		if (this.viewMode==viewMode) {
			return;
		}
		removeAll();
		switch (viewMode) {
			case 1:
				horizontalPanel.setTopComponent(baseScroll);
				horizontalPanel.setBottomComponent(targetScroll);
				// Modes 1 to 3 show the target, so while this panel is enabled the target scroll
				// pane and its children are enabled again.
				if (isEnabled())
					MiscUtilities.setEnableChildComponetsRecursive(targetScroll, true);
				add(horizontalPanel, BorderLayout.CENTER);
				break;
			case 2:
				verticalPanel.setLeftComponent(baseScroll);
				verticalPanel.setRightComponent(targetScroll);
				if (isEnabled())
					MiscUtilities.setEnableChildComponetsRecursive(targetScroll, true);
				add(verticalPanel, BorderLayout.CENTER);
				break;
			case 3:
				overlapPanel.removeAll();
				overlapPanel.addTab(LocalizedStrings.getString("IDS_MATESTER_BASE"), baseScroll);
				overlapPanel.addTab(LocalizedStrings.getString("IDS_MATESTER_TARGET"), targetScroll);
				if (isEnabled())
					MiscUtilities.setEnableChildComponetsRecursive(targetScroll, true);
				add(overlapPanel, BorderLayout.CENTER);
				break;
			case 4:
				add(baseScroll, BorderLayout.CENTER);
				break;
			default:
				throw new IllegalArgumentException("invalid view mode");
		}
		// Layout runs first because JSplitPane computes a proportional location such as 0.5 from
		// its current size.
		validate();
		horizontalPanel.setDividerLocation(0.5);
		verticalPanel.setDividerLocation(0.5);
		repaint();
		
		// Set only after the layout is built; an invalid mode throws above and leaves viewMode
		// unchanged.
		this.viewMode=viewMode;
	}
	
	public abstract void setResults(ComparisonResult result);
	
	/**
	 * Subclasses must treat a null result as a request to clear their views.
	 */
	public void cleanUP() {
		setResults(null);
	}
	protected void addPopupToBase(JPopupMenu popup) {
		base.addMouseListener(new PopupDisplayer(popup));
	}
	
	protected void addPopupToTarget(JPopupMenu popup) {
		target.addMouseListener(new PopupDisplayer(popup));
	}
	
	public void swap() {
		// Index 0 becomes 1 and any other index becomes 0, toggling between the base and target
		// tabs of view mode 3.
		int indexToSelect = (overlapPanel.getSelectedIndex() == 0) ? 1 : 0;
		overlapPanel.setSelectedIndex(indexToSelect);
	}
}
