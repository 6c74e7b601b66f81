/*
 * Lays out a base pane and a target pane, each a titled wrapper panel, in one of four arrangements
 * chosen by setViewMode: split in horizontalPanel, split in verticalPanel, as two tabs in
 * overlapPanel, or the base alone. The constructor builds the wrappers and fills the center with
 * an empty placeholder until a mode is chosen. Subclasses assign the content components base and
 * target, which refresh places inside the wrappers, and feed data in through setResults.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Encapsulates the look and feel and behavior of a comparison panel that does
 * not scroll as one unit.
 */
public abstract class NoScrollComparisonPanel extends ComparisonPanel {
    private static final long serialVersionUID = -7657111347607557635L;

    protected JPanel basePane;
    protected JPanel targetPane;

    public NoScrollComparisonPanel() {
        super();
        setLayout(new BorderLayout());
        initComponents();
    }

    public abstract void setResults(ComparisonResult result);

    /**
     * Initializes header panels, view ports, split panes and other GUI
     * components.
     * 
     */
    private void initComponents() {
        // Both split panes are inherited; each is configured once here with no border, extra space
        // shared evenly (weight 0.5) and live relayout while the divider is dragged.
        horizontalPanel.setBorder(BorderFactory.createEmptyBorder());
        horizontalPanel.setResizeWeight(0.5);
        horizontalPanel.setContinuousLayout(true);
        GUIUtilities.removeSplitPaneDividerColor(horizontalPanel);

        verticalPanel.setBorder(BorderFactory.createEmptyBorder());
        verticalPanel.setResizeWeight(0.5);
        verticalPanel.setContinuousLayout(true);
        GUIUtilities.removeSplitPaneDividerColor(verticalPanel);

        // The wrappers stay the same objects across mode changes, so only the wrappers move
        // between containers and whatever refresh put inside them survives the switch.
        basePane = new JPanel();
        basePane.setLayout(new BorderLayout());
        basePane.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getString("IDS_MATESTER_BASE")));

        targetPane = new JPanel();
        targetPane.setLayout(new BorderLayout());
        targetPane.setBorder(BorderFactory.createTitledBorder(LocalizedStrings.getString("IDS_MATESTER_TARGET")));

        // Placeholder that keeps the panel blank until setViewMode installs a real arrangement.
        this.add(new JPanel(), BorderLayout.CENTER);

        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    public void setViewMode(int viewMode) {
        // Asking for the mode already shown does nothing, so divider positions are not reset to
        // the middle.
        if (this.viewMode == viewMode) {
            return;
        }

        // Clears the previous arrangement before basePane and targetPane are added to the
        // container for the new mode.
        this.removeAll();

        switch (viewMode) {
        case 1: // horizontal
            horizontalPanel.setTopComponent(basePane);
            horizontalPanel.setBottomComponent(targetPane);

            this.add(horizontalPanel, BorderLayout.CENTER);
            // force to enable the child panel if current panel is enabled
            if (this.isEnabled()) {
                MiscUtilities.setEnableChildComponetsRecursive(targetPane, true);
            }
            break;
        case 2: // vertical
            verticalPanel.setLeftComponent(basePane);
            verticalPanel.setRightComponent(targetPane);

            this.add(verticalPanel, BorderLayout.CENTER);
            // force to enable the child panel if current panel is enabled
            if (this.isEnabled()) {
                MiscUtilities.setEnableChildComponetsRecursive(targetPane, true);
            }

            break;
        case 3: // overlapping tabs
            overlapPanel.removeAll();
            overlapPanel.addTab(LocalizedStrings.getString("IDS_MATESTER_BASE"), basePane);
            overlapPanel.addTab(LocalizedStrings.getString("IDS_MATESTER_TARGET"), targetPane);

            this.add(overlapPanel, BorderLayout.CENTER);
            // force to enable the child panel if current panel is enabled
            if (this.isEnabled()) {
                MiscUtilities.setEnableChildComponetsRecursive(targetPane, true);
            }

            break;
        // The target wrapper is left out entirely, and unlike the other modes its child components
        // are not re-enabled here.
        case 4: // base only
            this.add(basePane, BorderLayout.CENTER);

            break;
        default:
            throw new IllegalArgumentException("invalid view mode");
        }

        // Validating first gives the split panes a real size, so the proportional 0.5 divider call
        // puts each divider in the middle; both panes are reset even though at most one is shown.
        this.validate();
        horizontalPanel.setDividerLocation(.5);
        verticalPanel.setDividerLocation(.5);
        this.repaint();
        // Recorded only after the switch succeeds, so an unknown mode value leaves viewMode
        // unchanged.
        this.viewMode = viewMode;
    }

    public void swap() {
        super.swap();
    }

    // refresh base and target tabs after swapping
    protected void refresh() {
        // Empties both wrappers before adding the current base and target, so each wrapper holds
        // exactly one centered component even when base and target now refer to different
        // components.
        basePane.removeAll();
        targetPane.removeAll();

        basePane.add(base, BorderLayout.CENTER);
        targetPane.add(target, BorderLayout.CENTER);
    }
}
