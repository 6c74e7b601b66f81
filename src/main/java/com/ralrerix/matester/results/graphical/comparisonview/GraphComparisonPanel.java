/*
 * Shows a base and a target graph image side by side, finds the pixels where they differ, and lets
 * the user step through the differing regions, each drawn as a colored outline over both images.
 * showImages loads the two images and the region list from the result; setResults then builds a
 * GraphDifferenceIterator, which scans both images into the shared differences grid and selects
 * the first region. Each navigation call moves the iterator's index, asks GraphAnalyzer for the
 * outline of the current region at the current radius, and picks an outline color that differs
 * from the pixels around it. The same outline goes to both PerimeterLabels, which draw it in
 * paint. Zoom is a percentage read from the menu slider, the radius is remembered per result, and
 * each paint also renders a copy of the image with its outline, which the right-click Copy item
 * places on the clipboard.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.MSTRTester.analyzers.GraphAnalyzer;
import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.GraphComparable;
import com.ralrerix.matester.common.results.ITesterComparable;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.tools.mautils.guicontrols.MenuOpts;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class GraphComparisonPanel extends ComparisonPanel {
    private static final long       serialVersionUID        = 1796381438391752624L;

    protected MenuFactory           mMenus;

    protected PerimeterLabel        baseLbl;
    protected PerimeterLabel        targetLbl;
    protected Image                 baseGraph;
    protected Image                 targetGraph;
    private Image                   baseClipboardGraph;
    private Image                   targetClipboardGraph;

    /**
     * Null until setResults finds regions to show; showImages drops it on every new result, so
     * every navigation path checks it or runs only after setResults.
     */
    private GraphDifferenceIterator graphIterator;
    /**
     * Filled by the GraphDifferenceIterator constructor, indexed [x][y] over the overlapping area
     * of both images: -1 marks a differing pixel, and any other cell holds the base pixel's packed
     * 2-bit-per-channel color code, from 0 to 63.
     */
    protected byte[][]              differences;
    /**
     * Granularity passed to GraphAnalyzer when outlines and regions are computed; changing it
     * invalidates the iterator's outline cache.
     */
    protected int                   radius                  = 5;
    /**
     * Zoom percentage, so 100 means unscaled and 200 doubles both sides; refreshed from the slider
     * by refreshImages.
     */
    protected int                   zoom;

    /**
     * Remembers the last radius chosen for each result, so returning to a result restores its
     * granularity instead of the default 5.
     */
    protected Map<ComparisonResult, Integer> lastGranularity;

    protected ComparisonResult      result;
    /**
     * One entry per differing region, each a list of pixel points; it is replaced when the radius
     * changes and set to null by clearVariables.
     */
    private Vector<Vector<Point>>   imageDifference;

    public GraphComparisonPanel() {
        init();
    }

    /**
     * Builds both image panes, each a label inside a bevelled BorderLayout panel, and gives each
     * pane its own Copy popup menu.
     */
    private void init() {
        try {
            mMenus = MenuFactory.getInstance();
        } catch (final IntegrityManagerException ime) {
            MAJLogger.getLogger("MAIntMgr").error(ime.getMessage(), ime);
            JOptionPane.showMessageDialog(this, ime.getMessage(), "FATAL ERROR", JOptionPane.ERROR_MESSAGE);
            // The panel cannot work without the menu factory, so failing to obtain it ends the
            // whole process with status 1 after logging the error and showing a dialog.
            System.exit(1);
        }

        final JPanel baseBox = new JPanel(new BorderLayout());
        final JPanel targetBox = new JPanel(new BorderLayout());

        baseLbl = initLabel();
        targetLbl = initLabel();

        baseBox.add(baseLbl, BorderLayout.CENTER);
        targetBox.add(targetLbl, BorderLayout.CENTER);

        baseBox.setBorder(BorderFactory.createLoweredBevelBorder());
        targetBox.setBorder(BorderFactory.createLoweredBevelBorder());

        // base and target are inherited fields; the panes are stored there so the inherited layout
        // can place them.
        base = baseBox;
        target = targetBox;

        // Each popup keeps a reference to its label, which is how the copy action later decides
        // which clipboard image to use.
        addPopupToBase(new GraphPopup(baseLbl).getMenu());
        addPopupToTarget(new GraphPopup(targetLbl).getMenu());

        lastGranularity = new HashMap<ComparisonResult, Integer>();

        refresh();
    }

    protected PerimeterLabel initLabel() {
        final PerimeterLabel label = new PerimeterLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    @Override
    public void setResults(ComparisonResult iResult) {
        showImages(iResult);
        setResults();
    }

    /**
     * Does nothing when showImages found no differing regions. Otherwise it rescans the images,
     * restores or seeds the radius for this result, and moves to the first region.
     */
    public void setResults() {
        if (imageDifference != null) {
            graphIterator = new GraphDifferenceIterator();
            if (lastGranularity.containsKey(result)) {
                radius = lastGranularity.get(result).intValue();
            }
            else {
                radius = 5;
                lastGranularity.put(result, new Integer(radius));
            }
            // The new iterator starts at index -1, so this step selects index 0 and shows its
            // outline.
            iterateNext();
        }
    }

    /**
     * Stores the result and pulls the base graph from the first comparable and the target graph
     * from the second, if there is one; a missing side leaves its image null and shows N/A.
     */
    public void showImages(ComparisonResult iResult) {
        ITesterComparable baseResult, targetResult;

        result = iResult;
        if (iResult != null) {
            // Both comparables are cast to GraphComparable below, so this result must supply graph
            // comparables.
            final ITesterComparable[] comparables = iResult.getTesterComparables(4);
            baseResult = comparables[0];
            if (comparables.length > 1) {
                targetResult = comparables[1];
            }
            else {
                targetResult = null;
            }
        }
        else {
            baseResult = null;
            targetResult = null;
        }
        if (baseResult != null) {
            baseGraph = ((GraphComparable) baseResult).getGraph();
        }
        else {
            baseGraph = null;
        }

        if (targetResult != null) {
            targetGraph = ((GraphComparable) targetResult).getGraph();
        }
        else {
            targetGraph = null;
        }

        // The old iterator belongs to the previous result, so its index, cache and outlines are
        // cleared before the new images are shown.
        if (graphIterator != null) {
            graphIterator.clearVariables();
            graphIterator = null;
        }
        refreshImages();
        // Regions are kept only when both images exist and the base side reports at least one
        // difference; otherwise the grid and the list are cleared, and setResults() will not
        // create an iterator.
        if (baseGraph != null && targetGraph != null && baseResult != null && ((GraphComparable) baseResult).getGraphDifference() != null
            && ((GraphComparable) baseResult).getGraphDifference().size() > 0) {
            imageDifference = new Vector<Vector<Point>>();
            imageDifference = ((GraphComparable) baseResult).getGraphDifference();
        }
        else {
            differences = null;
            imageDifference = null;
        }
    }

    /**
     * Replaces each label's icon with its graph scaled to the slider's zoom, or with the localized
     * N/A text when that graph is missing; paint reads the zoom stored here.
     */
    public void refreshImages() {
        zoom = mMenus.getZoomSliderValue();
        if (baseGraph != null) {
            baseLbl.setIcon(IconUtilities.scale(baseGraph, zoom));
            baseLbl.setText("");
        }
        else {
            baseLbl.setText(LocalizedStrings.getString("IDS_MATESTER_N_A"));
            baseLbl.setIcon(null);
        }
        if (targetGraph != null) {
            targetLbl.setIcon(IconUtilities.scale(targetGraph, zoom));
            targetLbl.setText("");
        }
        else {
            targetLbl.setText(LocalizedStrings.getString("IDS_MATESTER_N_A"));
            targetLbl.setIcon(null);
        }
    }

    /**
     * Recomputes the regions for a new radius and reselects the first region, keeping show-all
     * mode if it was active. Nothing happens when either image is missing or the radius is
     * unchanged. The differences grid and the iterator must already exist.
     */
    public void findNewDiffRegions(int iRadius) {
        if (baseGraph == null || targetGraph == null) {
            return;
        }
        if (iRadius != radius) {
            final Vector<Vector<Point>> regions = new Vector<Vector<Point>>();
            // The clone holds only the -1 markers, so GraphAnalyzer sees differing pixels against
            // a zero background and not the packed colour codes.
            final byte[][] diffClone = new byte[differences.length][differences[0].length];
            // copy that keeps only the difference markers, all other pixels become 0
            for (int j = 0; j < differences[0].length; j++) {
                for (int i = 0; i < differences.length; i++) {
                    diffClone[i][j] = (differences[i][j] == -1) ? differences[i][j] : 0;
                }
            }

            // Only the bounding box from the iterator's scan and the new radius are passed along;
            // the list handed in here becomes the new region list.
            GraphAnalyzer.isEquivalent(diffClone, graphIterator.getCornerPoints(), regions, iRadius);
            imageDifference = regions;

            // Cached outlines were computed with the old radius, so they are dropped before the
            // radius changes.
            graphIterator.cache.clear();
            radius = iRadius;
            lastGranularity.put(result, new Integer(iRadius));
            // Resetting to -1 makes the following iterateNext land on region 0 of the new list.
            graphIterator.setCurrentIndex(-1);
            // Read before iterateNext, because showDifference switches both labels to individual
            // mode; the flag is used to switch show-all back on afterwards.
            final boolean isShowAll = baseLbl.getShowHide().equals("IDS_MATESTER_SHOW_ALL_DIFFERENCES");
            iterateNext();
            if(isShowAll){
                showAllDifferences();
            }
        }
    }


    /**
     * Each navigation method moves the iterator, redraws the current outline in individual mode,
     * and scrolls the base view so the outline's first point can be seen.
     */
    public void iterateNext() {
        graphIterator.nextDifference();
        showDifference();
        scrollPanel();
    }

    public void iteratePrevious() {
        graphIterator.prevDifference();
        showDifference();
        scrollPanel();
    }

    public void iterateDifference(int differenceNumber) {
        graphIterator.goToDifference(differenceNumber);
        showDifference();
        scrollPanel();
    }

    /**
     * Scrolls only when the first outline point, scaled by zoom, lies outside the visible area on
     * that axis. The rectangle is then shifted so the point sits 20 pixels inside its left or top
     * edge. For example, at zoom 200 a point with x 150 maps to 300; with a visible x range of 0
     * to 250 the rectangle moves to x 280.
     */
    protected void scrollPanel() {
        if (baseLbl != null) {
            final Rectangle rect = baseLbl.getVisibleRect();
            // The scaling uses integer arithmetic before conversion to float, so fractions of a
            // pixel are dropped.
            final float x = baseLbl.getPerimeterPoints().firstElement().x * zoom / 100;
            final float y = baseLbl.getPerimeterPoints().firstElement().y * zoom / 100;
            if (x < rect.x || x > rect.width + rect.x) {
                rect.x = (int) x - 20;
                baseLbl.scrollRectToVisible(rect);
            }
            if (y < rect.y || y > rect.height + rect.y) {
                rect.y = (int) y - 20;
                baseLbl.scrollRectToVisible(rect);
            }
        }
    }

    /**
     * Recomputes the current region's outline and colour, sets both labels to individual mode, and
     * resets the icons so Swing repaints the labels with the new outline.
     */
    public void showDifference() {
        if (graphIterator != null) {
            graphIterator.updatePerimeterPoints();
        }
        baseLbl.setShowHide("IDS_MATESTER_INDIVIDUAL_DIFFERENCE");
        targetLbl.setShowHide("IDS_MATESTER_INDIVIDUAL_DIFFERENCE");
        refreshImages();
        mMenus.updateShowHideButton("IDS_MATESTER_INDIVIDUAL_DIFFERENCE");
    }

    /**
     * Hide mode makes paint skip the outline; the stored outline is kept, so showing it again
     * needs no recomputation.
     */
    public void hideDifference() {
        baseLbl.setShowHide("IDS_MATESTER_HIDE_DIFFERENCE");
        targetLbl.setShowHide("IDS_MATESTER_HIDE_DIFFERENCE");
        refreshImages();
    }

    /**
     * Draws every region at once: the iterator merges all outlines into one point list with a
     * single colour.
     */
    public void showAllDifferences() {
        if (graphIterator != null) {
            graphIterator.updateAllPerimeterPoints();
        }
        baseLbl.setShowHide("IDS_MATESTER_SHOW_ALL_DIFFERENCES");
        targetLbl.setShowHide("IDS_MATESTER_SHOW_ALL_DIFFERENCES");
        refreshImages();
        mMenus.updateShowHideButton("IDS_MATESTER_SHOW_ALL_DIFFERENCES");
    }

    /**
     * Takes a 1-based region number and clamps it into range, so with 5 regions an input of 9
     * selects region 5 (index 4) and an input of 0 selects region 1.
     */
    public void goToDifference(int iDifferenceNumber) {
        int lDifferenceNumber = iDifferenceNumber;
        if (graphIterator != null) {
            if (lDifferenceNumber < 1) {
                lDifferenceNumber = 1;
            }
            else if (lDifferenceNumber > imageDifference.size()) {
                lDifferenceNumber = imageDifference.size();
            }
            // Moves only when the target differs from the current region; otherwise only the
            // counter text is rewritten.
            if (lDifferenceNumber - 1 != graphIterator.getCurrentIndex()) {
                iterateDifference(lDifferenceNumber - 1);
            }
            else {
                graphIterator.setDifferenceNumber();
            }
        }

    }

    /**
     * Syncs the shared menu controls with this panel's state: scaling needs at least one image,
     * while navigation, show/hide and granularity need both images and a built iterator.
     */
    public void updateResultsOptions() {
        mMenus.setStatusLabel("");
        mMenus.setStatusLabel2("");
        mMenus.setCanScaleGraph(baseGraph != null || targetGraph != null);
        mMenus.updateShowHideButton(baseLbl.getShowHide());

        if (baseGraph != null && targetGraph != null && graphIterator != null) {
            mMenus.setCanNavigateDifferences(true);
            mMenus.setCanShowHideDifference(true);
            mMenus.setCanChangeGranularity(true);
            graphIterator.setDifferenceNumber();
            mMenus.setRadiusSliderValue(radius);
            mMenus.setZoomSliderValue(zoom);
        }
        else {
            mMenus.setCanNavigateDifferences(false);
            mMenus.setCanShowHideDifference(false);
            mMenus.setCanChangeGranularity(false);
            mMenus.setDiffNumText(" ");
            mMenus.setDifferenceNumber(" ");
            // An empty rectangle at the origin scrolls the base view back to its top-left corner.
            baseLbl.scrollRectToVisible(new Rectangle());
        }
    }

    /**
     * Label that paints its graph icon and then the current difference outline. On each paint it
     * also renders an image-space copy with the outline for the clipboard.
     */
    protected class PerimeterLabel extends JLabel {
        private static final long serialVersionUID = 2993446527772539176L;

        /**
         * Palette of 125 colours with five levels per channel, laid out so the index for red,
         * green and blue levels is (4 - red) * 25 + green * 5 + blue; getPerimeterColorIndex
         * relies on the same layout.
         */
        protected byte[][]        colorArray;
        private String              showHide                = "";

        /**
         * Outline points in unscaled image coordinates; null means there is nothing to draw.
         */
        private Vector<Point>       perimeterPoints;
        /**
         * Palette index from getPerimeterColorIndex; a negative value is a fallback colour code,
         * not a palette position.
         */
        private int                 indexPerimeterColor;

        public PerimeterLabel() {
            colorArray = new byte[5 * 5 * 5][3];
            // A byte counter is enough because the highest index written is 124. Red runs from 4
            // down to 0 in the outer loop, so index 0 is (4, 0, 0), full red.
            byte i = 0;
            for (byte red = 4; red >= 0; red--) {
                for (byte green = 0; green < 5; green++) {
                    for (byte blue = 0; blue < 5; blue++) {
                        colorArray[i][0] = red;
                        colorArray[i][1] = green;
                        colorArray[i][2] = blue;
                        i++;
                    }
                }
            }
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);

            int xOffset = 0;
            int yOffset = 0;
            Graphics gr;

            // The base label renders its clipboard copy from baseGraph and the other label from
            // targetGraph, each scaled to the same size as the icon shown on screen.
            if (equals(baseLbl) && baseGraph != null) {
                Image newImage;

                // A 300-pixel-wide graph at zoom 150 gives a width of 450.
                final int newWidth = (int) (baseGraph.getWidth(null) * zoom / 100.0);
                final int newHeight = (int) (baseGraph.getHeight(null) * zoom / 100.0);
                if (zoom != 100) {
                    newImage = baseGraph.getScaledInstance(newWidth, newHeight, Image.SCALE_FAST);
                }
                else {
                    newImage = baseGraph;
                }
                // When the image, scaled or not, is smaller than the viewport, the label centers
                // it. The offset moves outline coordinates back into image space for the clipboard
                // copy; the 2 pixels are the bevel border around the label.
                if (newWidth < baseScroll.getViewportBorderBounds().width) {
                    // A 400-pixel-wide image in a 600-pixel viewport gives an offset of (600 -
                    // 400) / 2 - 2 = 98.
                    xOffset = (baseScroll.getViewportBorderBounds().width - newWidth) / 2 - 2;
                }
                if (newHeight < baseScroll.getViewportBorderBounds().height) {
                    yOffset = (baseScroll.getViewportBorderBounds().height - newHeight) / 2 - 2;
                }
                // A fresh ARGB image on every paint; it holds the image as last painted, and the
                // Copy action reads it.
                baseClipboardGraph = new BufferedImage(newImage.getWidth(null), newImage.getHeight(null),
                        BufferedImage.TYPE_INT_ARGB);
                gr = baseClipboardGraph.getGraphics();
                gr.drawImage(newImage, 0, 0, null);
            }
            else if (targetGraph != null) {

                Image newImage;

                final int newWidth = (int) (targetGraph.getWidth(null) * zoom / 100.0);
                final int newHeight = (int) (targetGraph.getHeight(null) * zoom / 100.0);
                if (zoom != 100) {
                    newImage = targetGraph.getScaledInstance(newWidth, newHeight, Image.SCALE_FAST);
                }
                else {
                    newImage = targetGraph;
                }
                if (newWidth < targetScroll.getViewportBorderBounds().width) {
                    xOffset = (targetScroll.getViewportBorderBounds().width - newWidth) / 2 - 2;
                }
                if (newHeight < targetScroll.getViewportBorderBounds().height) {
                    yOffset = (targetScroll.getViewportBorderBounds().height - newHeight) / 2 - 2;
                }
                targetClipboardGraph = new BufferedImage(newImage.getWidth(null), newImage.getHeight(null),
                        BufferedImage.TYPE_INT_ARGB);
                gr = targetClipboardGraph.getGraphics();
                gr.drawImage(newImage, 0, 0, null);
            }
            else {
                // With no graph there is no clipboard copy, so the second outline pass draws onto
                // the screen graphics again.
                gr = g;
            }
            // Both passes use the same line list: the first draws in label coordinates on screen,
            // and the second draws into the clipboard image, shifted back by the centring offsets.
            if (!showHide.equals("IDS_MATESTER_HIDE_DIFFERENCE")) {
                if (perimeterPoints != null && getIcon() != null) {
                    final Color perimeterColor = getPerimeterColor();
                    final Vector<int[]> points = getPerimeter();

                    drawPerimeter(g, points, perimeterColor, 0, 0);
                    drawPerimeter(gr, points, perimeterColor, xOffset, yOffset);
                }
            }
        }

        /**
         * Converts palette levels 0 to 3 to 0, 64, 128 and 192, and level 4 to 255. A negative
         * index is instead decoded as a packed 2-bit code and used raw, so -21 gives levels (1, 1,
         * 1) and a near-black colour.
         */
        private Color getPerimeterColor() {
            int red, green, blue;
            if (indexPerimeterColor >= 0) {
                if (colorArray[indexPerimeterColor][0] < 4) {
                    red = (colorArray[indexPerimeterColor][0] * 64);
                }
                else {
                    red = 255;
                }
                if (colorArray[indexPerimeterColor][1] < 4) {
                    green = (colorArray[indexPerimeterColor][1] * 64);
                }
                else {
                    green = 255;
                }

                if (colorArray[indexPerimeterColor][2] < 4) {
                    blue = (colorArray[indexPerimeterColor][2] * 64);
                }
                else {
                    blue = 255;
                }
            }
            else {
                final int colorBase = Math.abs(indexPerimeterColor);
                blue = (byte) (colorBase % 4);
                red = (byte) (colorBase / 16);
                green = (byte) ((colorBase - (red * 4 * 4)) / 4);
            }

            return new Color(red, green, blue);
        }

        /**
         * Builds drawable line segments from consecutive outline points, wrapping from the last
         * point back to the first. It scales each segment by zoom and shifts it by the centring
         * gap when the icon is smaller than the label.
         */
        private Vector<int[]> getPerimeter() {
            final int imageHeight = getIcon().getIconHeight();
            final int imageWidth = getIcon().getIconWidth();
            final Vector<int[]> points = new Vector<int[]>();

            for (int i = 0; i < perimeterPoints.size(); i++) {
                int x1 = perimeterPoints.get(i).x;
                int y1 = perimeterPoints.get(i).y;
                final int nextPoint = (i + 1) % perimeterPoints.size();
                int x2 = perimeterPoints.get(nextPoint).x;
                int y2 = perimeterPoints.get(nextPoint).y;
                // Only steps of at most one pixel on each axis become lines, so separate outlines
                // merged in show-all mode are not joined by long strokes. At zoom 200, (10,10) to
                // (11,10) becomes (20,20) to (22,20).
                if (Math.abs(x1 - x2) <= 1 && Math.abs(y1 - y2) <= 1) {
                    x1 = x1 * zoom / 100;
                    y1 = y1 * zoom / 100;
                    x2 = x2 * zoom / 100;
                    y2 = y2 * zoom / 100;
                    if (imageWidth < getWidth()) {
                        x1 = x1 + (getWidth() - imageWidth) / 2;
                        x2 = x2 + (getWidth() - imageWidth) / 2;
                    }
                    if (imageHeight < getHeight()) {
                        y1 = y1 + (getHeight() - imageHeight) / 2;
                        y2 = y2 + (getHeight() - imageHeight) / 2;
                    }
                    points.add(new int[] { x1, y1, x2, y2 });
                }
            }
            return points;
        }

        /**
         * Draws each segment shifted by the given offsets; zero offsets draw in label coordinates.
         */
        private void drawPerimeter(Graphics g, Vector<int[]> points, Color perimeterColor, int xOffset, int yOffset) {
            g.setColor(perimeterColor);
            for (int[] xy : points) {
                g.drawLine(xy[0] - xOffset, xy[1] - yOffset, xy[2] - xOffset, xy[3] - yOffset);
            }
        }

        public void setShowHide(String showHide) {
            this.showHide = showHide;
        }

        public Vector<Point> getPerimeterPoints() {
            return perimeterPoints;
        }

        public void setPerimeterPoints(Vector<Point> perimeterPoints) {
            this.perimeterPoints = perimeterPoints;
        }

        public int getIndexPerimeterColor() {
            return indexPerimeterColor;
        }

        public void setIndexPerimeterColor(int indexPerimeterColor) {
            this.indexPerimeterColor = indexPerimeterColor;
        }

        public String getShowHide() {
            return showHide;
        }
    }



    /**
     * Right-click menu with a single Copy item, which puts the owning label's latest rendered
     * image with its outline on the clipboard.
     */
    protected class GraphPopup extends MenuOpts implements ActionListener {
         protected final JPopupMenu m_oPopup = new JPopupMenu();
         protected final JLabel m_oIconLabel;
         public  GraphPopup(JLabel iconLabel) {
             m_oActionListener = this;
             m_oIconLabel = iconLabel;
             m_oPopup.add(createMenuItem("IDS_MNUEDIT_COPY", "copy", null));
         }
         public void actionPerformed( ActionEvent ae ) {
             final String cmd = ae.getActionCommand();
             if ( cmd.equals("IDS_MNUEDIT_COPY") ) {
                 // Identity comparison with the base label; any other label copies the target
                 // image, which is null until that label has painted a target graph.
                 if (m_oIconLabel == baseLbl){
                     GUIUtilities.saveToClipboard(baseClipboardGraph);
                 } else {
                     GUIUtilities.saveToClipboard(targetClipboardGraph);
                 }



             }
         }
         public JPopupMenu getMenu() {
             return m_oPopup;
         }
     }

    /**
     * Holds the scan of the two images and the position within the region list, and computes each
     * outline and its colour. It shares scratch fields (colorBase, red, green, blue) between the
     * constructor and getPerimeterColorIndex.
     */
    private class GraphDifferenceIterator {
        private int              currentIndex            = -1;
        private int              width, height;
        private int              colorBase, colorTarget;
        private byte             red, green, blue;
        /**
         * Keyed by the region's point list; Vector equality is element-wise, so regions with equal
         * contents share one cached outline.
         */
        private Map<Vector<Point>, Vector<Point>>  cache = new HashMap<Vector<Point>, Vector<Point>>();

        /**
         * Two points: the top-left and bottom-right corners of the box around all differing
         * pixels.
         */
        protected Vector<Point>  cornerPoints;

        private GraphDifferenceIterator() {
            cache.clear();

            // Both graphs must be BufferedImages, and only the area the two images share is
            // compared.
            setWidth(Math.min(((BufferedImage) baseGraph).getWidth(), ((BufferedImage) targetGraph).getWidth()));
            setHeight(Math.min(((BufferedImage) baseGraph).getHeight(), ((BufferedImage) targetGraph).getHeight()));

            // The corners start inverted so the first differing pixel sets both; with no differing
            // pixel they remain (width, height) and (0, 0).
            final Point topLeft = new Point(width, height);
            final Point bottomRight = new Point(0, 0);
            // Allocates the shared differences grid of the panel, replacing any earlier scan.
            differences = new byte[width][height];

            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {

                    colorBase = ((BufferedImage) baseGraph).getRGB(i, j);
                    colorTarget = ((BufferedImage) targetGraph).getRGB(i, j);

                    // The mask drops the lowest bit of every channel, alpha included, so
                    // 0xFF808080 and 0xFF818080 count as equal.
                    if ((colorBase & 0xFEFEFEFE) != (colorTarget & 0xFEFEFEFE)) {
                        differences[i][j] = -1;

                        if (i < topLeft.x) {
                            topLeft.x = i;
                        }
                        if (j < topLeft.y) {
                            topLeft.y = j;
                        }
                        if (i > bottomRight.x) {
                            bottomRight.x = i;
                        }
                        if (j > bottomRight.y) {
                            bottomRight.y = j;
                        }
                    }
                    else {

                        colorBase &= 0x00FFFFFF;
                        // quantizes each color channel to two bits
                        red = (byte) (colorBase / 65536 / 64);
                        green = (byte) ((colorBase & 0x0000FF00) / 256 / 64);
                        blue = (byte) ((colorBase & 0x000000FF) / 64);
                        // Packs the levels as red * 16 + green * 4 + blue, so the example stores
                        // 57; codes stay within 0 to 63 and never collide with the -1 marker.
                        differences[i][j] = (byte) (red * 4 * 4 + green * 4 + blue);
                    }
                }
            }
            cornerPoints = new Vector<Point>();
            cornerPoints.add(topLeft);
            cornerPoints.add(bottomRight);
        }

        /**
         * Chooses an outline colour unlike the unchanged pixels that touch the outline. For each
         * such pixel, it marks that pixel's palette entry and the seven entries one level brighter
         * on any mix of channels as taken. It then returns the first free entry from a preference
         * list, or else the first free entry at all, or else the negated average code.
         */
        private int getPerimeterColorIndex(Vector<Point> perimeterPoints) {
            // Allocates a full-size grid on every call; every outline point must lie inside the
            // scanned width and height.
            byte[][] perimeter = new byte[width][height];
            final boolean[] notAvailable = new boolean[5 * 5 * 5];
            int averageRGB = 0;
            int numberOfRGBColors = 0;

            for (int i = 0; i < perimeterPoints.size(); i++) {
                perimeter[perimeterPoints.get(i).x][perimeterPoints.get(i).y] = -1;
            }
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    if (perimeter[i][j] == -1) {
                        for (int l = -1; l <= 1; l++) {
                            for (int k = -1; k <= 1; k++) {
                                // Only in-bounds 3 x 3 neighbours that are neither on the outline
                                // nor differing pixels are counted.
                                if (i + k >= 0 && j + l >= 0 && i + k < width && j + l < height
                                    && perimeter[i + k][j + l] != -1 && differences[i + k][j + l] != -1) {
                                    colorBase = differences[i + k][j + l];
                                    averageRGB += colorBase;
                                    numberOfRGBColors++;
                                    blue = (byte) (colorBase % 4);
                                    red = (byte) (colorBase / 16);
                                    green = (byte) ((colorBase - (red * 4 * 4)) / 4);
                                    // Code 57 decodes to levels (3, 2, 1) and palette entry 36;
                                    // the lines below also take 37, 41, 11, 16, 12, 42 and 17.
                                    // Decoded levels are at most 3, so adding one stays inside the
                                    // five-level palette.
                                    final int baseIndex = (4 - red) * 5 * 5 + green * 5 + blue;
                                    final int blueNeighbourIndex = (4 - red) * 5 * 5 + green * 5 + (blue + 1);
                                    final int greenNeighbourIndex = (4 - red) * 5 * 5 + (green + 1) * 5 + blue;
                                    final int redNeighbourIndex = (4 - (red + 1)) * 5 * 5 + green * 5 + blue;
                                    final int redGreenNeighbourIndex = (4 - (red + 1)) * 5 * 5 + (green + 1) * 5 + blue;
                                    final int redBlueNeighbourIndex = (4 - (red + 1)) * 5 * 5 + green * 5 + (blue + 1);
                                    final int greenBlueNeighbourIndex = (4 - red) * 5 * 5 + (green + 1) * 5 + (blue + 1);
                                    notAvailable[(4 - (red + 1)) * 5 * 5 + (green + 1) * 5 + (blue + 1)] = true;
                                    notAvailable[greenBlueNeighbourIndex] = true;
                                    notAvailable[redBlueNeighbourIndex] = true;
                                    notAvailable[redGreenNeighbourIndex] = true;
                                    notAvailable[redNeighbourIndex] = true;
                                    notAvailable[greenNeighbourIndex] = true;
                                    notAvailable[blueNeighbourIndex] = true;
                                    notAvailable[baseIndex] = true;
                                }
                            }
                        }
                    }
                }
            }
            // Fixed order of palette entries tried before any others.
            final int[] ColorWheelIndex = { 0, 124, 46, 54, 10, 114, 120, 4, 20, 104, 86, 26, 100 };
            for (final int j : ColorWheelIndex) {
                if (notAvailable[j] == false) {
                    return j;
                }
            }
            for (int i = 0; i < notAvailable.length; i++) {
                if (notAvailable[i] == false) {
                    return i;
                }
            }
            // This point is reached only when all 125 entries are taken, which needs at least one
            // counted pixel, so the divisor is not zero. An average of 0 returns 0, which is read
            // as palette entry 0.
            averageRGB = averageRGB / numberOfRGBColors;
            return -averageRGB;
        }

        private void nextDifference() {
            if (imageDifference != null && imageDifference.size() > 0) {
                // Starting from -1 this selects index 0; otherwise it wraps, so with 3 regions
                // index 2 moves to 0.
                currentIndex = currentIndex == -1 ? 0 : (currentIndex + 1) % imageDifference.size();
                setDifferenceNumber();
                updatePerimeterPoints();
            }
            else {
                clearVariables();
            }
        }

        /**
         * Starting from -1 this selects index 0, index 0 wraps to the last region, and any other
         * index decrements.
         */
        private void prevDifference() {
            if (imageDifference != null && imageDifference.size() > 0) {
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                else
                    if (currentIndex == 0) {
                        currentIndex = imageDifference.size() - 1;
                    }
                    else {
                        currentIndex--;
                    }
                setDifferenceNumber();
                updatePerimeterPoints();
            }
            else {
                clearVariables();
            }
        }

        /**
         * Stores the index without checking its range; the outer goToDifference clamps it first.
         */
        private void goToDifference(int differenceNumber) {
            if (imageDifference != null && imageDifference.size() > 0) {
                currentIndex = differenceNumber;
                setDifferenceNumber();
                updatePerimeterPoints();
            }
            else {
                clearVariables();
            }
        }

        /**
         * Gives both labels the same outline for the current region, computed once per region and
         * radius, together with a colour index for it.
         */
        private void updatePerimeterPoints() {
            final Vector<Point> diffPoints = imageDifference.get(currentIndex);
            if (diffPoints != null) {
                Vector<Point> perimeterPoints;
                if (cache.containsKey(diffPoints)) {
                    perimeterPoints = cache.get(diffPoints);
                }
                else {
                    perimeterPoints = GraphAnalyzer.findPerimeter(differences, diffPoints, radius);
                    cache.put(diffPoints, perimeterPoints);
                }
                baseLbl.setPerimeterPoints(perimeterPoints);
                targetLbl.setPerimeterPoints(perimeterPoints);
                final int indexPerimeterColor = graphIterator.getPerimeterColorIndex(perimeterPoints);
                baseLbl.setIndexPerimeterColor(indexPerimeterColor);
                targetLbl.setIndexPerimeterColor(indexPerimeterColor);
            }
        }

        /**
         * Combines every region's outline into one list with one colour; the per-region cache is
         * shared with individual navigation.
         */
        private void updateAllPerimeterPoints() {
            final Vector<Point> perimeterPoints = new Vector<Point>();
            for (final Vector<Point> diffPoints : imageDifference) {
                if (diffPoints != null) {
                    Vector<Point> perimeter;
                    if (cache.containsKey(diffPoints)) {
                        perimeter = cache.get(diffPoints);
                    }
                    else {
                        perimeter = GraphAnalyzer.findPerimeter(differences, diffPoints, radius);
                        cache.put(diffPoints, perimeter);
                    }
                    perimeterPoints.addAll(perimeter);
                }
            }
            final int indexPerimeterColor = graphIterator.getPerimeterColorIndex(perimeterPoints);
            baseLbl.setIndexPerimeterColor(indexPerimeterColor);
            targetLbl.setIndexPerimeterColor(indexPerimeterColor);

            baseLbl.setPerimeterPoints(perimeterPoints);
            targetLbl.setPerimeterPoints(perimeterPoints);
        }

        /**
         * Shows the 1-based current region, or 0 before any region is selected, followed by " /
         * total"; with no regions both fields are blanked.
         */
        private void setDifferenceNumber() {
            if (imageDifference.size() > 0) {
                if (currentIndex >= 0) {
                    mMenus.setDiffNumText(currentIndex + 1);
                }
                else {
                    mMenus.setDiffNumText(0);
                }
                mMenus.setDifferenceNumber(" / " + imageDifference.size());
            }
            else {
                mMenus.setDiffNumText(" ");
                mMenus.setDifferenceNumber(" ");
            }
        }

        /**
         * Also nulls the panel's region list, so setResults() builds no iterator until showImages
         * loads regions again.
         */
        private void clearVariables() {
            currentIndex = -1;
            imageDifference = null;
            baseLbl.setPerimeterPoints(null);
            targetLbl.setPerimeterPoints(null);
            cache.clear();
        }

        private void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public Vector<Point> getCornerPoints() {
            return cornerPoints;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
