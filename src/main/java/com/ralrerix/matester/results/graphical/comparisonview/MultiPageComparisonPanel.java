package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.MSTRTester.analyzers.GraphAnalyzer;
import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.ITesterComparable;
import com.ralrerix.matester.common.results.MultiPageComparable;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.UIManager;

/**
 * This panel exists to compare two multi page documents and display its differences.
 * Overridden Methods:
 *  - setResults(ComparisonResult result)
 *  - setResults();
 *  - goToDifference()
 *  - iterateDifference()
 *  - setViewMode()
 *  - iterateNext()
 *  - iteratePrevious()
 *  - findNewDiffRegions(int iRadius)
 *  - showDifference()
 *  - showAllDifferences()
 * @see GraphComparisonPanel
 */
public class MultiPageComparisonPanel extends GraphComparisonPanel
		implements AdjustmentListener {

	private static final long serialVersionUID = -2797416587853755672L;

	/**
	 * A base page vector. 
	 */
	private Vector <byte[]> basePageVector;

	/**
	 * A target page vector.
	 */
	private Vector <byte[]> targetPageVector;

	/**
	 * Iterates through differences in the graph from the selected tester comparable.
	 */
	private DifferenceIterator diffIterator;

	/**
	 * The index of the page currently displayed.
	 */
	private int currentPageIndex = -1;
	
	/**
	 * The total number of pages for this result.
	 */
	private int totalPages = -1;

	/**
	 * Base/target result type to be analyzed: instance of ITesterComparable.DOMAIN_*
	 */
	private final int analyzerVal;
	
	/**
	 * The scroll bar to switch pages of the graphs.
	 */
	private final JScrollBar pageScrollBar;
	
	/**
	 * Vector<Vector<Vector<Point>>>: outer index->page number
	 * 						  Vector<Point>->difference points
	 * 						  Point->pixels different
	 */
	private Vector <Vector <Vector <Point>>> imageDifference;
	
	/**
	 * Creates the main panel for this comparison panel, sets the components for
	 * the base and target panels and the page scroll bar.
	 * 
	 * @param analyzerVal the type of analyzer to be used: instance of
	 * ITesterComparable.DOMAIN_*
	 */
	public MultiPageComparisonPanel (int analyzerVal) {
		try {
			mMenus = MenuFactory.getInstance();
		} catch (IntegrityManagerException ime) {
			MAJLogger.getLogger("MAIntMgr").error(ime.getLocalizedMessage(), ime);
			JOptionPane.showMessageDialog(this, ime.getMessage(), "FATAL ERROR", JOptionPane.ERROR_MESSAGE);
			// Without the menu factory the panel has no menus to drive, so the error is logged and
			// shown, and the application exits.
			System.exit(1);
		}
		JPanel baseBox = new JPanel(new BorderLayout());
		JPanel targetBox = new JPanel(new BorderLayout());
		baseLbl = initLabel();
		targetLbl = initLabel();
		baseBox.add(baseLbl, BorderLayout.CENTER);
		targetBox.add(targetLbl, BorderLayout.CENTER);
		baseBox.setBorder(BorderFactory.createLoweredBevelBorder());
		targetBox.setBorder(BorderFactory.createLoweredBevelBorder());

		base = baseBox;
		target = targetBox;
		addPopupToBase (new GraphPopup (baseLbl).getMenu());
		addPopupToTarget (new GraphPopup (targetLbl).getMenu());

		// Scroll bar for multi page graphs
		Color thumbColor = javax.swing.UIManager.getColor("ScrollBar.thumb");
		// The thumb colour is changed in UIManager only while the scroll bar is being created,
		// then put back. Only this bar gets the light colour, and other bars created later keep
		// the default.
		javax.swing.UIManager.put("ScrollBar.thumb", new Color (240, 250, 255));
		pageScrollBar = new JScrollBar();
		javax.swing.UIManager.put("ScrollBar.thumb", thumbColor);
		// Components 0 and 1 are the arrow buttons of the scroll bar. They are given the original
		// thumb colour so they do not take on the light one.
		pageScrollBar.getComponent(0).setBackground(thumbColor);
		pageScrollBar.getComponent(1).setBackground(thumbColor);
		pageScrollBar.addAdjustmentListener(this);
		pageScrollBar.setName("scrollBar");
		this.analyzerVal = analyzerVal;
		lastGranularity = new HashMap<ComparisonResult, Integer>();
		refresh();
	}
	
	/**
	 * Sets the result (two tester comparables) for this comparison panel.
	 * This will trigger scanning and analysis of the differences.
	 * @param result The comparison result to be set.
	 */
	public void setResults(ComparisonResult result) {
		showImages(result);
		setResults();
	}
	
	// Sets up difference iteration for the current result
	public void setResults() {
		if (imageDifference != null) {
			// Create list of diffs
			diffIterator = new DifferenceIterator();
			// Restore / create last granularity
			if (lastGranularity.containsKey(result)) {
				Integer i = lastGranularity.get(result);
				radius = i.intValue();
			} else {
				radius = 5;
				Integer i = radius;
				lastGranularity.put(result, i);
			}
			// iterateNext runs before the counts are set, so the first difference is already
			// selected when the page totals are computed.
			iterateNext();
			diffIterator.setDifferentPagesNumber();
		}
	}

	/**
	 * Fetches and displays the base and target images of the 
	 * supplied <code>result</code>.
	 * @param iResult The comparison result to be set.
	 */
	public void showImages(ComparisonResult iResult) {
		result = iResult;
		pageScrollBar.setEnabled(false);
		
		// Fetch base and target comparable objects
		ITesterComparable baseResult;
		ITesterComparable targetResult;
		if ( iResult != null ) {
			// The first comparable is the base and the optional second is the target. A result
			// with only one comparable is shown with no target.
			ITesterComparable[] comparables = iResult.getTesterComparables(this.analyzerVal);
			baseResult = comparables[0];
			targetResult = comparables.length>1 ? comparables[1] : null;
		} else {
			baseResult = null;
			targetResult = null;
		}

		// Get base images
		if (baseResult != null) {
			basePageVector = ((MultiPageComparable) baseResult).getImages();
			if (basePageVector != null) {
				totalPages = basePageVector.size();
				if (basePageVector.size() > 1) {
					pageScrollBar.setEnabled(true);
					pageScrollBar.setVisibleAmount(1);
					pageScrollBar.setMaximum(basePageVector.size());
				}
			}
		} else {
			basePageVector = null;
			baseGraph = null;
		}
		
		// Get target images
		if (targetResult != null) {
			targetPageVector = ((MultiPageComparable) targetResult).getImages();
			if (targetPageVector != null
					&& (basePageVector == null || targetPageVector.size() > basePageVector.size())) {
				pageScrollBar.setEnabled(true);
				pageScrollBar.setVisibleAmount(1);
				pageScrollBar.setMaximum(targetPageVector.size());
				totalPages = targetPageVector.size();
			}
		} else {
			targetPageVector = null;
			targetGraph = null;
			if (baseResult == null) {
				totalPages = 0;
			}
		}

		// Initialize the first page
		currentPageIndex = 0;
		pageScrollBar.setValue(currentPageIndex);
		updateGraph(currentPageIndex, currentPageIndex);
		// Any iterator from the previous result is cleared, so its page data and perimeter overlay
		// do not carry over to the new result.
		if (diffIterator != null) {
			this.diffIterator.clearPageVariables();
			diffIterator = null;
		}
		refreshImages();

		// Set difference vector of images
		if (basePageVector != null && basePageVector.size() > 0 
				&& targetPageVector != null
				&& baseResult != null
				&& targetPageVector.size() > 0
				&& ((MultiPageComparable)baseResult).getDifferences() != null 
				&& ((MultiPageComparable)baseResult).getDifferences().size() > 0
				&& areThereDifferences(((MultiPageComparable)baseResult).getDifferences())) {
			// imageDifference is left non-null only when some page really has differences.
			// setResults uses that null check to decide whether to build an iterator at all.
			imageDifference = new Vector <Vector <Vector <Point>>> ();
			imageDifference = ((MultiPageComparable)baseResult).getDifferences();
		} else {
			// There is no difference between <base> and <target>
			imageDifference = null;
		}
	}
	
	/**
	 * Method that makes a double check if the test has differences or not
	 * @param iDifferences The difference vector to be analyzed for differences.
	 */
	public boolean areThereDifferences(Vector <Vector <Vector <Point>>> iDifferences) {
		for (int i = 0; i < iDifferences.size(); i++) {
			if (iDifferences.get(i).size() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Method to force findNewDiffRegions() without using radius.
	 */
	private void findNewDiffRegions() {
		// Run this method only if there is something to refresh.
		if (differences != null) {
			Vector<Vector<Point>> regions = new Vector<Vector<Point>>();
			// byte[][] clone = differences.clone(); is not cloning arrays inside
			byte[][] diffClone = new byte[differences.length][differences[0].length];
			for (int j = 0; j < differences[0].length; j++) {
				for (int i = 0; i < differences.length; i++) {
					// Matching pixels are zeroed and only the -1 markers are kept. This way the
					// region search sees a plain difference mask and is not affected by the
					// quantized color values.
					diffClone[i][j] = (differences[i][j] == -1) ? differences[i][j] : 0 /*DO NOT CHANGE: CONSTANT*/;
				}
			}
			GraphAnalyzer.isEquivalent(diffClone, diffIterator.getCornerPoints(), regions, radius);
			diffIterator.setGraphDifferenceVector(regions);
		}
	}
	
	/**
	 * Method to force findNewDiffRegions() using radius.
	 * @param iRadius The new radius,
	 */
	public void findNewDiffRegions(int iRadius){
		if (basePageVector != null && targetPageVector != null) {
			if (iRadius != radius) {
				radius = iRadius;
				findNewDiffRegions();
				// Cache last granularity
				Integer i = iRadius;
				lastGranularity.put(result, i);				
				
				// Tuning feature requires refresh of one diff and all diffs
				boolean isShowAll = baseLbl.getShowHide().equals("IDS_MATESTER_SHOW_ALL_DIFFERENCES");
				iterateNext();
				diffIterator.setPagesWithDifferencesLabel();
				if (isShowAll) {
					showAllDifferences();
				}
			}
		}
	}
	
	/**
	 * Shows the current difference selected.
	 */
	public void showDifference() {
		if (this.diffIterator != null) {
			this.diffIterator.updatePerimeterPoints();
		}
		baseLbl.setShowHide("IDS_MATESTER_INDIVIDUAL_DIFFERENCE");
		targetLbl.setShowHide("IDS_MATESTER_INDIVIDUAL_DIFFERENCE");
		refreshImages();
		mMenus.updateShowHideButton("IDS_MATESTER_INDIVIDUAL_DIFFERENCE");
	}


	/**
	 * Shows all graph differences.
	 */
	public void showAllDifferences() {
		if (this.diffIterator != null) {
			this.diffIterator.updateAllPerimeterPoints();
		}
		baseLbl.setShowHide("IDS_MATESTER_SHOW_ALL_DIFFERENCES");
		targetLbl.setShowHide("IDS_MATESTER_SHOW_ALL_DIFFERENCES");
		refreshImages();
		mMenus.updateShowHideButton("IDS_MATESTER_SHOW_ALL_DIFFERENCES");
	}

	/**
	 * Shows the next difference in this graph. If it is at the last difference,
	 * it will cycle to the first one.
	 * @see GraphComparisonPanel#iterateNext()
	 */
	public void iterateNext () {
		diffIterator.nextDifference();
		showDifference();
		scrollPanel();
	}

	/**
	 * Shows the previous difference in this graph. If it is at the first difference,
	 * it will cycle to the last one.
	 * @see GraphComparisonPanel#iteratePrevious()
	 */ 
	public void iteratePrevious () {
		diffIterator.prevDifference();
		showDifference();
		scrollPanel();
	}

	/**
	 * Invoked when the displayed page changes.
	 * Shows the first difference in the current page.
	 */
	public void iterateFirst () {
		diffIterator.firstPageDiffernce();
		showDifference();
		scrollPanel();
	}

	/**
	 * Shows the difference selected by the supplied index.
	 * @param differenceNumber The number of the difference to be shown
	 * @see GraphComparisonPanel#iterateDifference(int)
	 */
	public void iterateDifference (int differenceNumber) {
		diffIterator.goToDifference (differenceNumber);
		showDifference();
		scrollPanel();
	}

	/**
	 * @param iDifferenceNumber The difference number to be shown.
	 * @see GraphComparisonPanel#goToDifference(int)
	 */
	public void goToDifference(int iDifferenceNumber) {
		int lDifferenceNumber = iDifferenceNumber; 
		if (diffIterator != null) {
			// The difference number is 1-based and clamped to the range 1..size. It is converted
			// to the 0-based index only when it differs from the current one.
			if (lDifferenceNumber < 1) {
				lDifferenceNumber = 1;
			} else {
				if (lDifferenceNumber > diffIterator.getCurrentDifferenceVector().size()) {
					lDifferenceNumber = diffIterator.getCurrentDifferenceVector().size();				
				}
			}
			if (lDifferenceNumber - 1 != diffIterator.getCurrentDifferenceIndex()) {
				iterateDifference(lDifferenceNumber - 1);
			}
		}
	}

	/**
	 * Updates results menu - page number and status display - depending if
	 * differences exist in the current page or not.
	 * @see GraphComparisonPanel#updateResultsOptions()
	 */
	public void updateResultsOptions () {
		setPageNumberLabel();
		mMenus.setCanScaleGraph(baseGraph != null || targetGraph != null);
		mMenus.updateShowHideButton(baseLbl.getShowHide());

		// This label might not be set in diffIterator.prevDifference() for page changes
		if (this.diffIterator != null) {
			this.diffIterator.setPagesWithDifferencesLabel();
		} else {
			mMenus.setStatusLabel2(" ");
		}
		
		// Display or do not display differences if there is something to display
		if (baseGraph != null && targetGraph != null
				&& this.diffIterator != null
				&& diffIterator.getCurrentDifferenceIndex() != -1) {
			mMenus.setCanNavigateDifferences(true);
			mMenus.setCanShowHideDifference(true);
			mMenus.setCanChangeGranularity(true);
			diffIterator.setDifferenceNumber();
			mMenus.setRadiusSliderValue(radius);
			mMenus.setZoomSliderValue(zoom);
		} else {
			mMenus.setCanNavigateDifferences(false);
			mMenus.setCanShowHideDifference(false);
			mMenus.setCanChangeGranularity(false);
			mMenus.setDiffNumText(" ");
			mMenus.setDifferenceNumber(" ");
			baseLbl.scrollRectToVisible(new Rectangle ());
		}
	}

	/**
	 * Loads the base and target images of the supplied page indices.
	 */
	private void updateGraph(int baseGraphIndex, int targetGraphIndex) {
		try {
			if (basePageVector != null && baseGraphIndex < basePageVector.size()) {
				baseGraph = ImageIO.read(new ByteArrayInputStream(basePageVector.get(baseGraphIndex)));
			} else {
				baseGraph = null;
			}
			if (targetPageVector != null && targetGraphIndex < targetPageVector.size()) {
				targetGraph = ImageIO.read(new ByteArrayInputStream(targetPageVector.get(targetGraphIndex)));
			} else {
				targetGraph = null;
			}
		} catch (IOException e) {
			baseGraph = null;
			targetGraph = null;
		}
	}

	/**
	 * Splits the panel view according to the specified view mode and adds a 
	 * scroll bar (i.e. for user to change pages).
	 * @see GraphComparisonPanel#setViewMode(int)
	 */
	public void setViewMode(int viewMode) {
		// Rebuilding is skipped for an unchanged mode. viewMode is stored only after a successful
		// layout, so an invalid mode leaves the old value in place.
		if (this.viewMode == viewMode)
			return;
		removeAll();
		// The page scroll bar is added back on every layout, because removeAll drops it together
		// with the view components.
		add (pageScrollBar, BorderLayout.WEST);
		switch (viewMode)
		{
		case 1:
			horizontalPanel.setTopComponent (baseScroll);
			horizontalPanel.setBottomComponent (targetScroll);
			horizontalPanel.setDividerLocation(0.5);
			add (horizontalPanel, BorderLayout.CENTER);
			if (this.isEnabled() && this.isEnabled()) {
				MiscUtilities.setEnableChildComponetsRecursive(targetScroll,true);
			}
			break;
		case 2:
			verticalPanel.setLeftComponent (baseScroll);
			verticalPanel.setRightComponent (targetScroll);
			verticalPanel.setDividerLocation(0.5);
			add (verticalPanel, BorderLayout.CENTER);
			if (this.isEnabled()) {
				MiscUtilities.setEnableChildComponetsRecursive(targetScroll,true);
			}
			break;
		case 3:
			overlapPanel.removeAll();
			overlapPanel.addTab (LocalizedStrings.getString("IDS_MATESTER_BASE"), baseScroll);
			overlapPanel.addTab (LocalizedStrings.getString("IDS_MATESTER_TARGET"), targetScroll);
			add (overlapPanel, BorderLayout.CENTER);
			if (this.isEnabled() && this.isEnabled()) {
				MiscUtilities.setEnableChildComponetsRecursive(targetScroll, true);
			}
			break;
		case 4:
			add (baseScroll, BorderLayout.CENTER);
			break;
		default:
			throw new IllegalArgumentException ("invalid view mode");
		}
		validate();
		repaint();
		this.viewMode = viewMode;
	}

	/**
	 * Changes the displayed page when the page scroll bar is moved.
	 * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (e.getSource() instanceof JScrollBar) {
			JScrollBar scrollBar = (JScrollBar)e.getSource();
			// Reacting only after dragging ends and when the value really changed keeps
			// programmatic setValue calls from the iterator from starting a second page load.
			if (scrollBar.getName() == "scrollBar" && !scrollBar.getValueIsAdjusting()
					&& currentPageIndex != scrollBar.getValue()) {
				currentPageIndex = scrollBar.getValue();
				// Prevent crash if differences was cleared
				if (this.diffIterator != null) {
					diffIterator.clearPageVariables();
					// Determine if new page has differences and go to first difference
					if (diffIterator.arePageDifferences(currentPageIndex)) {
						iterateFirst();
					} else {
						// Update graph if there are no differences in selected page
						updateGraph(currentPageIndex, currentPageIndex);
						refreshImages();
					}
					// Set page and diff labels
					updateResultsOptions();
				} else {
					updateGraph(currentPageIndex, currentPageIndex);
					refreshImages();
					// Set page and diff labels
					updateResultsOptions();
				}
			}
		}
	}

	/**
	 * Updates the page number information of this comparison result.
	 */
	private void setPageNumberLabel() {
		if (totalPages > 0) {
			mMenus.setStatusLabel(getLocalizedPageNumber(currentPageIndex + 1, totalPages));
		} else {
			mMenus.setStatusLabel("");			
		}
	}

	/**
	 * @param iCurrentIndex current index to be localized.
	 * @param iTotalNumber total number of pages in this comparison result.
	 * @return localized page number string.
	 */
	private String getLocalizedPageNumber(int iCurrentIndex, int iTotalNumber) {
		// The string with web ID 58 is expected to contain the "###" and "##" placeholders.
		String lLocalizedString = WebStrings.getStringByWebID(58);
		// First replace the max number
		lLocalizedString = lLocalizedString.replaceFirst("###", String.valueOf(iTotalNumber));
		// Then replace the current number
		lLocalizedString = lLocalizedString.replaceFirst("##", String.valueOf(iCurrentIndex));
		return lLocalizedString;
	}
	
	/**
	 * <tt>DifferenceIterator</tt> is a utility for traversing Vector<Vector<Point>> until the point of
	 * difference is located and stored.
	 */
	private class DifferenceIterator {
		/**
		 * The current difference index that is being displayed.
		 */
		private int currentDifferenceIndex;
		
		private int colorBase;
		private int colorTarget;
		private byte red;
		private byte green;
		private byte blue;

		/**
		 * Cache that stores perimeter points to speed up the calculations.
		 */
		private final Map <Vector<Point>, Vector<Point>> cache = new HashMap<Vector<Point>, Vector<Point>>();
		/**
		 * Number of pages with differences.
		 */
		private int totalDifferentPages;

		/**
		 * Total number of differences across all pages. This
		 * value is only shown when granularity is set to 5 pixels.
		 */
		private int totalDifferences;

		/**
		 * Difference points in a Vector. Difference points are actual 
		 * points where differences exist for the given diff index.
		 */
		private Vector<Vector<Point>> currentDifferenceVector;

		/**
		 * The index of the page that is currently loaded.
		 */
		private int currentLoadedPage = -1;

		/**
		 * The top-left and bottom-right corners of the differences in the loaded page.
		 */
		private Vector <Point> cornerPoints;

		/**
		 * Creates the main difference array and initializes the current 
		 * differences index.
		 */
		private DifferenceIterator() {
			// A new iterator resets the panel's page to -1, so the first nextDifference moves
			// forward to page 0, the first page with differences.
			MultiPageComparisonPanel.this.currentPageIndex = -1;
			setCurrentDifferenceIndex(-1);
			this.currentDifferenceVector = new Vector <Vector <Point>> ();
		}
		
		/**
		 * Loads a byte array representation of the visual differences for the supplied 
		 * page. Note that this method should only be called when the page has differences (i.e. was
		 * a page with differences).
		 * @param pageNumber the page number to be loaded
		 */
		private void loadPage(int pageNumber) {
			if (pageNumber != currentLoadedPage) {
				Image baseImage;
				Image targetImage;
				try {
					// Get current image
					if (pageNumber < basePageVector.size()) {
						baseImage = ImageIO.read(new ByteArrayInputStream(basePageVector.get(pageNumber)));
					} else {
						baseImage = null;
					}
					if (pageNumber < targetPageVector.size()) {
						targetImage = ImageIO.read(new ByteArrayInputStream(targetPageVector.get(pageNumber)));
					} else {
						targetImage = null;
					}
					if (baseImage != null && targetImage != null) {
						// Note: byte has a range of -128 to 127.
						// For visibility purposes only, use 0-63 value. The differences array uses -1 = differences.
						// Ensure image size matches
						int width = Math.min(((BufferedImage) baseImage).getWidth(), ((BufferedImage) targetImage).getWidth());
						int height = Math.min(((BufferedImage) baseImage).getHeight(), ((BufferedImage) targetImage).getHeight());
						// corner points
						Point topLeft = new Point (width, height);
						Point bottomRight = new Point (0, 0);
						// Set 2D array of differences (single pixel)
						differences = new byte [width][height];
						for (int j = 0; j < height; j++)
						{
							for (int i = 0; i < width; i++)
							{
								colorBase = ((BufferedImage) baseImage).getRGB(i, j);
								colorTarget = ((BufferedImage) targetImage).getRGB(i, j);
								// Both ARGB values are masked with 0xfefefefe, dropping the lowest
								// bit of each channel, so colors that differ only in that bit
								// count as equal. Only pixels that differ above that bit are
								// marked as differences.
								if ((colorBase & 0xfefefefe) != (colorTarget & 0xfefefefe))
								{
									// -1 is the marker for a differing pixel. Matching pixels
									// always get a value from 0 to 63, so they can never collide
									// with it, and findNewDiffRegions and getPerimeterColorIndex
									// both test for exactly -1.
									differences[i][j] = (byte) -1; // IMPORTANT to make it -1!
									// top-left-most corner
									if (i < topLeft.x) {
										topLeft.x = i;
									}
									if (j < topLeft.y) {
										topLeft.y = j;
									}
									// bottom-right-most corner
									if (i > bottomRight.x) {
										bottomRight.x = i;
									}
									if (j > bottomRight.y) {
										bottomRight.y = j;
									}
								}
								else
								{
									// The pixel is quantized to 2 bits per channel as red*16 +
									// green*4 + blue, giving 0..63. For example, RGB(200,100,30)
									// gives red 3, green 1, blue 0, which encodes to 52. The alpha
									// channel is masked off first, so the division cannot go
									// negative.
									colorBase &= 0x00ffffff;
									red = (byte) ((colorBase / 65536) / 64);
									green = (byte) (((colorBase & 0x0000ff00) / 256) / 64);
									blue = (byte) ((colorBase & 0x000000ff) / 64);
									differences[i][j] = (byte) (red * 4 * 4 + green * 4 + blue);
								}
							}
						}
						// Store top-left and bottom-right corners of the differences for faster analysis
						cornerPoints = new Vector <Point> ();
						cornerPoints.add(topLeft);
						cornerPoints.add(bottomRight);
						// currentLoadedPage is set only on success. After a failed read or a
						// missing image, the same page will be reloaded on the next call.
						currentLoadedPage = pageNumber;
					} else {
						differences = null;
						cornerPoints = null;
					}
				} catch (IOException e) {
					baseImage = null;
					targetImage = null;
					differences = null;
					cornerPoints = null;
				}
			}
		}
		
		/**
		 * Returns the proper color later used to display edges of nearby differences.
		 * @param perimeterPoints All points to be analyzed.
		 * @param width The width of the total analysis.
		 * @param height total analysis height.
		 * @return Perimeter color index. Must be a non-negative value if the image contains less than 125 colors.
		 * If the image contains 125 (or more) different colors, then it will return -1 * averageRGB = average RGB color
		 */
		private int getPerimeterColorIndex(Vector<Point> perimeterPoints, int width, int height, int pageIndex) {
			// The perimeter mask has the size of the base graph, while differences has the size of
			// the smaller overlap. The neighbour test reads differences only at positions inside it.
			byte[][] perimeter = new byte [width][height];
			boolean [] notAvailable = new boolean [125 /*Number of colors according to this app*/];
			int averageRGB = 0;
			int numberOfRGBColors = 0;
			for (int i = 0; i < perimeterPoints.size(); i++) {
				perimeter[perimeterPoints.get(i).x][perimeterPoints.get(i).y] = -1/*Constant*/;
			}
			for (int j = 0; j < height; j++) {
				for (int i = 0; i < width; i++) {
					if (perimeter[i][j] == -1) {
						for (int l = -1; l <= 1; l++) {
							for (int k = -1; k <= 1; k++) {
								if (i + k < 0 || j + l < 0 
										|| i + k >= width || j + l >= height 
										|| perimeter[i + k][j + l] == -1 
										|| i + k >= differences.length || j + l >= differences[i + k].length
										|| differences[i + k][j + l] == -1) {
									// continue
								} else {
									colorBase = differences[i + k][j + l];
									averageRGB = averageRGB + colorBase;
									numberOfRGBColors++;

									// Remove blue
									blue = (byte) (colorBase % 4); //0->3
									// Remove green and red
									red = (byte) ((colorBase ) / (4 * 4)); //0->3
									green = (byte) ((colorBase - red * 4 * 4) / 4); //0->3
									
									// For each neighbour colour, the cube corner and its seven
									// upper neighbours in the 5x5x5 grid are marked as used. The
									// returned index is then at least one step away on some
									// channel from every colour that touches the perimeter.
									int cellIndex = red * 5 * 5 + green * 5 + blue;
									int cellIndexBlueNext = red * 5 * 5 + green * 5 + blue + 1;
									int cellIndexGreenNext = red * 5 * 5 + (green + 1) * 5 + blue;
									int cellIndexRedNext = (red + 1) * 5 * 5 + green * 5 + blue;
									int cellIndexRedGreenNext = (red + 1) * 5 * 5 + (green + 1) * 5 + blue;
									int cellIndexRedBlueNext = (red + 1) * 5 * 5 + green * 5 + blue + 1;
									int cellIndexGreenBlueNext = (red) * 5 * 5 + (green + 1) * 5 + blue + 1;
									int cellIndexRedGreenBlueNext = (red + 1) * 5 * 5 + (green + 1) * 5 + blue + 1;

									notAvailable [cellIndex] = true;
									notAvailable [cellIndexBlueNext] = true;
									notAvailable [cellIndexGreenNext] = true;
									notAvailable [cellIndexRedNext] = true;
									notAvailable [cellIndexRedGreenNext] = true;
									notAvailable [cellIndexRedBlueNext] = true;
									notAvailable [cellIndexGreenBlueNext] = true;
									notAvailable [cellIndexRedGreenBlueNext] = true;
								}
							}
						}
					}
				}
			}
			// The first free cell is returned as a non-negative palette index. Only when all 125
			// cells are taken does the method fall through to the negative average colour.
			for (int i = 0; i < notAvailable.length; i++) {
				if (notAvailable[i] == false) {
					return i;
				}
			}
			// There are 125 colors or more already being used. Must select a unique color based on the average RGB color
			// Find average color
			averageRGB = averageRGB / numberOfRGBColors;
			// Now return the average RGB color: Return negative value to later invert it.
			return (averageRGB * -1); 
		}
		
		/**
		 * Determines if the supplied <code>pageIndex</code> has differences or not.
		 * @param pageIndex The page to have differences verified.
		 * @return <code>true</code> if the page has differences, <code>false</code> if otherwise.
		 */
		private boolean arePageDifferences(int pageIndex) {
			// Pages beyond the difference vector have no differences
			if (pageIndex >= MultiPageComparisonPanel.this.imageDifference.size()) {
				// Pages past the end of the difference list, such as the extra pages of the longer
				// document, count as having no differences.
				return false;
			}
			// Check if there are differences in the supplied page number
			if (pageIndex >= 0) {
				if (MultiPageComparisonPanel.this.imageDifference.get(pageIndex).size() == 0) {
					return false;				
				}
			}
			// Good page number that has differences
			return true;
		}

		/**
		 * Determines the total number of differences and the number of pages with differences.
		 */
		private void setDifferentPagesNumber() {
			if (MultiPageComparisonPanel.this.imageDifference != null) {
				totalDifferentPages = 0;
				totalDifferences = 0;
				for (int i = 0; i < MultiPageComparisonPanel.this.imageDifference.size(); i++) {
					int numberOfDifferences = MultiPageComparisonPanel.this.imageDifference.get(i).size();
					totalDifferences = totalDifferences + numberOfDifferences;
					if (numberOfDifferences > 0) {
						totalDifferentPages++;
					}
				}
			}
			// In case the base and target images have a different number of pages,
			// the extra pages are counted as different pages
			totalDifferentPages = totalDifferentPages + Math.abs(basePageVector.size() - targetPageVector.size());
		}

		/**
		 * Goes to the next index of difference in this page or the first difference
		 * in the nearest next page
		 */
		private void nextDifference() {
			// Next difference on the same page
			if (getCurrentDifferenceIndex() + 1 < currentDifferenceVector.size()) {
				setCurrentDifferenceIndex(getCurrentDifferenceIndex() + 1);
				if (MultiPageComparisonPanel.this.differences == null) {
					loadPage (currentPageIndex);
				}
				goToDifference (currentDifferenceIndex);
			} else {
				// The loop is bounded by the page count, so it ends even when no page has a
				// difference. In that case the state is left unchanged.
				int maxLoop = MultiPageComparisonPanel.this.imageDifference.size();
				while ((--maxLoop) >= 0) {
					currentPageIndex = (currentPageIndex + 1) % MultiPageComparisonPanel.this.imageDifference.size();
					currentDifferenceVector = MultiPageComparisonPanel.this.imageDifference.get(currentPageIndex);
					if (currentDifferenceVector.size() != 0) {
						// Prevents infinite loop calling the listener
						if (currentPageIndex != pageScrollBar.getValue()) {
							pageScrollBar.setValue(currentPageIndex);
						}
						setPageNumberLabel();
						loadPage (currentPageIndex);
						// The regions are rebuilt from the freshly loaded page using the current
						// radius. This replaces the current difference vector and clears the
						// perimeter cache.
						findNewDiffRegions();
						updateGraph(currentPageIndex, currentPageIndex);
						goToDifference (0);
						return;
					}
				}
			}
		}

		/**
		 * Goes to the previous index of difference in this page or the last difference
		 * in the nearest previous page
		 */
		private void prevDifference() {
			if (--currentDifferenceIndex < 0) {
				int maxLoop = MultiPageComparisonPanel.this.imageDifference.size();
				while ((--maxLoop) >= 0) {
					// go to previous page
					currentPageIndex = (--currentPageIndex < 0) ? MultiPageComparisonPanel.this.imageDifference.size() - 1 : currentPageIndex;
					currentDifferenceVector = MultiPageComparisonPanel.this.imageDifference.get(currentPageIndex);
					if (currentDifferenceVector.size() != 0) {
						// Prevents infinite loop calling the listener
						if (currentPageIndex != pageScrollBar.getValue()) {
							pageScrollBar.setValue(currentPageIndex);
						}
						setPageNumberLabel();
						loadPage (currentPageIndex);
						findNewDiffRegions();
						updateGraph(currentPageIndex, currentPageIndex);
						goToDifference (currentDifferenceVector.size() - 1);
						return;
					}
				}
			} else {
				goToDifference (currentDifferenceIndex); 
			}
		}

		/**
		 * Goes to the first difference of the current page.
		 */
		private void firstPageDiffernce() {
			currentDifferenceVector = MultiPageComparisonPanel.this.imageDifference.get(currentPageIndex);
			setPageNumberLabel();
			loadPage (currentPageIndex);
			findNewDiffRegions();
			updateGraph(currentPageIndex, currentPageIndex);
			goToDifference (0);
		}
		
		/**
		 * Goes to specified difference.
		 * @param differenceNumber difference number and index of current difference
		 */
		private void goToDifference (int differenceNumber) {
			if (currentDifferenceVector != null && currentDifferenceVector.size() > 0) {
				setCurrentDifferenceIndex(differenceNumber);
				setDifferenceNumber();
				updatePerimeterPoints ();
			} else {
				this.clearPageVariables();
			}
		}
		
		/**
		 * Replaces perimeterPoints Vector with updated points for diff 
		 */
		private void updatePerimeterPoints () {
			// Display the three main points with perimeter also present
			Vector<Point> main3Points = currentDifferenceVector.get(getCurrentDifferenceIndex());
			if (main3Points != null && differences != null) {
				Vector<Point> perimeterPoints;
				// Perimeters are cached per region. The cache is cleared whenever the regions are
				// recomputed, so a radius change never reuses a stale outline.
				if (cache.containsKey(main3Points)) {
					perimeterPoints = cache.get(main3Points);
				} else {
					perimeterPoints = GraphAnalyzer.findPerimeter(differences, main3Points, radius);
					cache.put(main3Points, perimeterPoints);
				}
				baseLbl.setPerimeterPoints(perimeterPoints);
				targetLbl.setPerimeterPoints(perimeterPoints);
				// Change color of perimeter - avoiding colors in differences
				int indexPerimeterColor = diffIterator.getPerimeterColorIndex(perimeterPoints, 
						((BufferedImage) baseGraph).getWidth(), ((BufferedImage) baseGraph).getHeight(), currentPageIndex);
				baseLbl.setIndexPerimeterColor(indexPerimeterColor);
				targetLbl.setIndexPerimeterColor(indexPerimeterColor);
			}
		}
		
		/**
		 * This method is used to display all differences at once in a page.
		 */
		private void updateAllPerimeterPoints () {
			// Use perimeterPoints Vector with updated points for diff
			Vector<Point> perimeterPoints = new Vector<Point>();
			for (Iterator <Vector<Point>> i = currentDifferenceVector.iterator(); i.hasNext(); ) {
				// Display the three main points with perimeter also present
				Vector<Point> main3Points = i.next();
				if (main3Points != null && differences != null) {
					Vector<Point> perimeter;
					if (cache.containsKey(main3Points)) {
						perimeter = cache.get(main3Points);
					} else {
						perimeter = GraphAnalyzer.findPerimeter(differences, main3Points, radius);
						cache.put(main3Points, perimeter);
					}
					perimeterPoints.addAll(perimeter);
				}
			}
			
			// Change color of perimeter - avoiding colors in differences
			int indexPerimeterColor = diffIterator.getPerimeterColorIndex(perimeterPoints, 
					((BufferedImage) baseGraph).getWidth(), ((BufferedImage) baseGraph).getHeight(), currentPageIndex);
			// Set perimeter color in all base and traget labels
			baseLbl.setIndexPerimeterColor(indexPerimeterColor);
			targetLbl.setIndexPerimeterColor(indexPerimeterColor);
			baseLbl.setPerimeterPoints(perimeterPoints);
			targetLbl.setPerimeterPoints(perimeterPoints);
		}

		private void setDifferenceNumber() {
			// Set difference number only if there are differences in this page
			if (MultiPageComparisonPanel.this.imageDifference.get(currentPageIndex).size() > 0) {
				if (getCurrentDifferenceIndex() >= 0) {
					mMenus.setDiffNumText (getCurrentDifferenceIndex() + 1);					
				} else {
					mMenus.setDiffNumText (0);
				}
				mMenus.setDifferenceNumber (" / " + currentDifferenceVector.size());
			} else {
				// Since there are no differences in this page, do not set diff info
				mMenus.setDiffNumText(" ");
				mMenus.setDifferenceNumber(" ");
			}
		}
		
		private void setPagesWithDifferencesLabel() {
			// Call this method after finding all differences for all pages
			if (totalDifferentPages == 0) {
				mMenus.setStatusLabel2(" ");
			} else if (totalDifferentPages == 1) {
				if (currentDifferenceVector != null && currentDifferenceVector.size() > 0) {
					mMenus.setStatusLabel2("   " + LocalizedStrings.localizeMessage(
							"IDS_MATESTER_MULTIPLE_DIFFERENCE_ACROSS_MULTIPLE_PAGE_STATUS",
							new String[] {
									String.valueOf(currentDifferenceVector.size()),  
									"1"}));					
				}
			} else {
				// The total count across all pages is shown only at radius 5. The stored per-page
				// differences are counted at that radius, so at any other radius only the number
				// of pages is shown.
				if (radius == 5) {
					mMenus.setStatusLabel2("   " + LocalizedStrings.localizeMessage(
							"IDS_MATESTER_MULTIPLE_DIFFERENCE_ACROSS_MULTIPLE_PAGE_STATUS",
							new String[] {String.valueOf(totalDifferences), String.valueOf(totalDifferentPages)}));
				} else {
					mMenus.setStatusLabel2("   " + LocalizedStrings.localizeMessage(
							"IDS_MATESTER_MULTIPLE_DIFFERENCE_STATUS",
							new String[] {String.valueOf(totalDifferentPages)}));
				}
			}
		}

		/**
		 * Clears differences utilities & page variables. 
		 */
		private void clearPageVariables() {
			// currentLoadedPage is reset so that the next loadPage call always rebuilds
			// differences, even for the same page.
			setCurrentDifferenceIndex(-1);
			currentLoadedPage = -1;
			currentDifferenceVector = null;
			cornerPoints = null;
			differences = null;
			baseLbl.setPerimeterPoints(null);
			targetLbl.setPerimeterPoints(null);
		}
		
		/**
		 * Sets the supplied difference regions as current difference vector.
		 * @param pageDifference the difference regions of the current page
		 */
		private void setGraphDifferenceVector(Vector<Vector<Point>> pageDifference) {
			cache.clear();
			// An empty or null region list leaves the previous vector in place, but the cache is
			// still cleared.
			if (pageDifference != null && pageDifference.size() > 0) {
				setCurrentDifferenceVector(pageDifference);
				setCurrentDifferenceIndex(-1);
			}
		}

		
		/**
		 * Set/get methods
		 */
		public void setCurrentDifferenceIndex(int currentDifferenceIndex) {
			this.currentDifferenceIndex = currentDifferenceIndex;
		}

		public int getCurrentDifferenceIndex() {
			return currentDifferenceIndex;
		}

		public Vector<Vector<Point>> getCurrentDifferenceVector() {
			return currentDifferenceVector;
		}

		public void setCurrentDifferenceVector(
				Vector<Vector<Point>> currentDifferenceVector) {
			this.currentDifferenceVector = currentDifferenceVector;
		}

		public Vector<Point> getCornerPoints() {
			return cornerPoints;
		}
	}	
	
}
