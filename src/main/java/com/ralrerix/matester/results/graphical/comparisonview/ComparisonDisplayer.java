/*
 * Shows one comparison result across seven tabs (SQL/MDX, data, graph, Excel, PDF, details and
 * notes) inside a tabbed pane. displayResult fills the selected tab on the calling thread, then
 * starts a background thread that fills the other panels. A volatile flag lets the next
 * displayResult call stop that thread between panels and wait for it to end. Toolbar and
 * navigation methods dispatch on the selected tab index, so the index constants must match the
 * order in which createTabs adds the tabs. The current result, the view mode (pushed to every
 * panel) and the menu factory, whose options are refreshed after each display, are the shared
 * state.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.DataComparable;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * ComparisonDisplayer is a GUI component that visually displays the results from a Comparison that is being run.
 * It is composed of a number of panels, one for each analyzer.  Each comparison panel displays the results
 * of the comparison in the way most suitable for that type of comparison (i.e.: Data comparisons will display
 * in tables, SQL comparisons will display in text areas, etc).
 *
 */
public class ComparisonDisplayer extends JPanel {
    private static final long serialVersionUID = 5567469284951162352L;
    
    /**
     * Obtained in the constructor after the tabs are built; updateResultsToolbar relies on it
     * being set.
     */
    private MenuFactory mMenus;
    
    // Index of tabs in the results toolbar
    public static final int SQL_INDEX = 0;
    public static final int DATA_INDEX = 1;
    public static final int GRAPH_INDEX = 2;
    /**
     * PDF is 4 and Excel is 3 because createTabs adds the Excel tab before the PDF tab; every
     * switch and comparison here assumes that order, so reordering the addTab calls requires
     * changing these values too.
     */
    public static final int PDF_INDEX = 4;
    public static final int EXCEL_INDEX = 3;
    public static final int DETAILS_INDEX = 5;
    public static final int NOTES_INDEX = 6;

    // Component instances; the multi-page panels take the analyzer flag (16 = PDF, 8 = Excel)
    private DataComparisonPanel data = new DataComparisonPanel();
    private SQLComparisonPanel sql = new SQLComparisonPanel();
    private GraphComparisonPanel graph = new GraphComparisonPanel();
    private MultiPageComparisonPanel pdf = new MultiPageComparisonPanel(16);
    private MultiPageComparisonPanel excel = new MultiPageComparisonPanel(8);
    private DetailsPanel details = new DetailsPanel();
    private NotesPanel notes = new NotesPanel();
    /**
     * Result last passed to displayResult; the background fill thread reads this field, so it is
     * assigned before the thread starts. cleanUP resets it to null.
     */
    private ComparisonResult currentResult;

    // Overall formatting and display of individual component panels
    private int viewMode;
    private JTabbedPane compareTabs;

    /**
     * Background thread started by displayResult to fill the panels that are not on screen; null
     * until the first terminal result arrives.
     */
    private Thread otherResults;

    /**
     * Volatile so the fill thread sees the stop request written by the Swing thread without
     * further synchronization; it is checked before each panel step.
     */
    private volatile boolean stopThread;

    /**
     * Turns user tab switching on or off for the whole tabbed pane.
     */
    public void enableCompareTabs(boolean isEnabled) {
        this.compareTabs.setEnabled(isEnabled);
    }

    /**
     * Both listeners may be null; they are only attached when present.
     */
    public ComparisonDisplayer(ChangeListener changeListener, ActionListener actionListener) {
        super(new BorderLayout());
        // The tabs are created before mMenus is fetched, so nothing reached through init may call
        // updateResultsToolbar.
        init(changeListener, actionListener);
        try {
            mMenus = MenuFactory.getInstance();
        } catch (IntegrityManagerException ime) {
            MAJLogger.getLogger("MAIntMgr").error(ime.getMessage());
            JOptionPane.showMessageDialog(this, ime.getMessage(), "FATAL ERROR", JOptionPane.ERROR_MESSAGE);
            // A failure to get the menu factory ends the whole process with status 1 after logging
            // and showing the message, so the caller never receives a half-built displayer.
            System.exit(1);
        }
    }


    private void init(ChangeListener changeListener, ActionListener actionListener) {
        this.compareTabs = createTabs(changeListener, actionListener);
        add(compareTabs, BorderLayout.CENTER);
    }


    /**
     * The tab order here defines the tab index constants: SQL 0, Data 1, Graph 2, Excel 3, PDF 4,
     * Details 5, Notes 6.
     */
    private JTabbedPane createTabs(ChangeListener changeListener, ActionListener actionListener) {
        JTabbedPane mainPane = new JTabbedPane();
        mainPane.addTab(LocalizedStrings.getString("IDS_MATESTER_SQL_MDX"),
                        IconUtilities.getIcon("result770"),
                        sql);
        mainPane.addTab(LocalizedStrings.getString("IDS_MATESTER_DATA"),
                        IconUtilities.getIcon("result50"),
                        data);
        mainPane.addTab(LocalizedStrings.getString("IDS_MATESTER_GRAPH"),
                        IconUtilities.getIcon("result769"),
                        graph);
        mainPane.addTab(LocalizedStrings.getString("IDS_MATESTER_EXCEL"),
                        IconUtilities.getIcon("excel_icon"),
                        excel);
        mainPane.addTab(LocalizedStrings.getString("IDS_MATESTER_PDF"),
                        IconUtilities.getIcon("pdf"),
                        pdf);
        mainPane.addTab(LocalizedStrings.getString("IDS_MATESTER_DETAILS"),
                        IconUtilities.getIcon("logging"),
                        details);
        mainPane.addTab(LocalizedStrings.getString("IDS_MATESTER_NOTES"),
                        IconUtilities.getIcon("comment"),
                        notes);
        // The change listener observes tab selection changes on the pane, while the action
        // listener is wired into the notes panel only.
        if (changeListener != null) {
            mainPane.addChangeListener(changeListener);
        }

        if (actionListener != null) {
            this.notes.addActionListener(actionListener);
        }

        return mainPane;
    }


    /**
     * Returns the index of the currently selected comparison panel
     * <p>
     * @return the index of the currently selected comparison panel
     */
    public int getDisplayedIndex() {
        // Returns -1 when no tab is selected, which falls to the default branch of every switch
        // and matches none of the index checks.
        return this.compareTabs.getSelectedIndex();
    }


    /**
     * Display results from the given comparison.
     * <p>
     * @param result the result of the comparison
     */
    public void displayResult(ComparisonResult result) {
    	// Only these statuses mean the comparison has finished in some way; a null result or any
    	// other status goes to the else branch, which clears the panels instead of drawing them.
    	if (result != null && (result.getStatus() == EnumExecutionStatus.COMPLETED ||
    			result.getStatus() == EnumExecutionStatus.COMPLETED_WITH_ERRORS || 
    			result.getStatus() == EnumExecutionStatus.ERROR || 
    			result.getStatus() == EnumExecutionStatus.TIMED_OUT || 
    			result.getStatus() == EnumExecutionStatus.NOT_SUPPORTED || 
    			result.getStatus() == EnumExecutionStatus.NOT_RUNNABLE)) {
	        Window parent = SwingUtilities.getWindowAncestor(this);
	        // Shows a wait cursor on the enclosing window while the selected panel is filled on
	        // this thread; it is reset right after the fill thread is started, not when that
	        // thread ends.
	        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        
	        // Stops a fill thread left from the previous result before the flag is cleared again;
	        // clearing it first would let the old thread keep writing the old result into the
	        // panels.
	        stopOtherResults();
	        this.stopThread = false;
	        
	        // Captured as final so the anonymous thread can skip the panel that was filled
	        // synchronously here.
	        final int displayIndex = getDisplayedIndex();
	        
	        // Only the visible tab is filled here; the graph, Excel and PDF panels use showImages
	        // for this path, while the background thread uses setResults.
	        switch (displayIndex) {
	            case SQL_INDEX :
	                sql.setResults(result);
	                break;
	            case DATA_INDEX :
	                data.setResults(result);
	                break;
	            case GRAPH_INDEX :
	                graph.showImages(result);
	                break;
	            case EXCEL_INDEX :
	            	excel.showImages(result);
	            	break;
	            case PDF_INDEX :
	            	pdf.showImages(result);
	            	break;
	            case DETAILS_INDEX :
	                details.setDetails(generateBaseDetails(result),
	                                   generateTargetDetails(result));
	                break;
	            case NOTES_INDEX :
	            	notes.setResults(result);
	            	break;
	            default:
	            	break;
	        }
	        
	        updateResultsToolbar();
	        // Must be assigned before otherResults.start(), because the thread reads currentResult
	        // rather than the local parameter.
	        currentResult = result;
	        
	        // Fill the remaining panels in the background
	        this.otherResults = new Thread() {
	        	@Override
	        	public void run() {
	                // Each step re-checks stopThread, so a stop request takes effect between
	                // panels, not in the middle of one; a panel already being filled completes
	                // first.
	                if (!stopThread && displayIndex != SQL_INDEX) {
	                    sql.setResults(currentResult);
	                }
	                if (!stopThread && displayIndex != DATA_INDEX) {
	                    data.setResults(currentResult);
	                }
	                if (!stopThread && displayIndex != GRAPH_INDEX) {
	                    graph.setResults(currentResult);
	                } else if (!stopThread) {
	                	graph.setResults();
	                }
	                if (!stopThread && displayIndex != EXCEL_INDEX) {
	                	excel.setResults(currentResult);
	                } else if (!stopThread) {
	        	        excel.setResults();
	        	    }
	                if (!stopThread && displayIndex != PDF_INDEX) {
	                	pdf.setResults(currentResult);
	                } else if (!stopThread) {
	                	pdf.setResults();
	        	    }
	                if (!stopThread && displayIndex != DETAILS_INDEX) {
	                    details.setDetails(generateBaseDetails(currentResult),
	                                       generateTargetDetails(currentResult));
	                }
	                if (!stopThread && displayIndex != NOTES_INDEX) {
	                	notes.setResults(currentResult);
	                }
	                // The toolbar is refreshed again once all panels are filled, unless a stop was
	                // requested.
	                if (!stopThread) {
	                    updateResultsToolbar();
	                }
	        	}
	        };
	        otherResults.start();
	        // The cursor is restored as soon as the thread starts, so the background fill runs
	        // while the normal cursor is shown.
	        parent.setCursor(Cursor.getDefaultCursor());
    	} else {
    		// A non-terminal or null result stops any running fill, empties all panels (which also
    		// sets currentResult to null), then stores the given result, so getDisplayedResult can
    		// return a still-running result that has nothing on screen.
    		stopOtherResults();
    		this.cleanUP();
    		currentResult = result;
    	}
    }

    /**
     * Blocks the caller, polling every 50 ms, until the fill thread has ended; the thread only
     * notices the flag between panel steps, so the wait can last as long as one panel fill. The
     * flag stays true afterwards until displayResult clears it.
     */
    private void stopOtherResults() {
        if (this.otherResults != null) {
        	this.stopThread = true;
        	while (this.otherResults.isAlive()) {
	    		try {
					Thread.sleep(50);
				} catch (InterruptedException e) {}
        	}
        }
    }


    /**
     * Returns the currently displayed comparison results
     * <p>
     * @return the currently displayed comparison results
     */
    public ComparisonResult getDisplayedResult() {
        return currentResult;
    }


    /**
     * Returns a String containing a description of the base report.
     * <p>
     * @param result the result of the executed object
     * <p>
     * @return A String containing a description of the base object.
     */
    private static String generateBaseDetails(final ComparisonResult result) {
        StringBuffer detailsBuff = new StringBuffer();
        detailsBuff.append(LocalizedStrings.getString("IDS_MATESTER_NAME"));
        detailsBuff.append(result.getBaseName());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_PATH"));
        detailsBuff.append(result.getBasePath());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_ID"));
        detailsBuff.append(result.getObjectID());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_TYPE"));
        detailsBuff.append(result.getObjectType());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_SUBTYPE"));
        detailsBuff.append(result.getObjectSubType());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_EXECUTION_STATUS"));
        detailsBuff.append(result.getBasePartialStatus());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_EXECUTION_DETAILS"));
        detailsBuff.append(result.getDetailsForBase());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_ANALYZERS"));
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_SQL_MDX") + ": ");
        detailsBuff.append(result.getAnalyzerResult(1));
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_DATA") + ": ");
        detailsBuff.append(result.getAnalyzerResult(2));
        // Row and column counts are appended only when the analyzer bit 2 is set in the result's
        // analyzer mask; for example a mask of 6 has bit 2 set, a mask of 5 does not.
        if ((result.getAnalyzers() & 2) == 2) {
            String _rows = LocalizedStrings.getString("IDS_MATESTER_N_A");
            try {
                // Element 0 of the data comparables is read as the base side; element 1 is the
                // target side in generateTargetDetails.
                DataComparable _dc = (DataComparable)result.getTesterComparables(2)[0];
                int _count = _dc.getDataRowsGenerated();
                if (_count > -1) {
                    _rows = String.valueOf(_count);
                }
            } catch (Exception e) { }

            detailsBuff.append("\n    " + LocalizedStrings.getString("IDS_MATESTER_ROWS_RETURNED") + ": "  + _rows);
            String _cols = LocalizedStrings.getString("IDS_MATESTER_N_A");
            try {
                DataComparable _dc = (DataComparable)result.getTesterComparables(2)[0];
                int _count = _dc.getDataColsGenerated();
                if (_count > -1) {
                    _cols = String.valueOf(_count);
                }
            } catch (Exception e) { }
            detailsBuff.append("\n    " + LocalizedStrings.getString("IDS_MATESTER_COL_RETURNED") + ": " + _cols);
            }
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_GRAPH") + ": ");
        detailsBuff.append(result.getAnalyzerResult(4));
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_EXCEL") + ": ");
        detailsBuff.append(result.getAnalyzerResult(8));
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_PDF") + ": ");
        detailsBuff.append(result.getAnalyzerResult(16));

        // The execution time section is added only when the base side has performance numbers.
        if (result.getBasePerformanceNumbers() != null) {
            detailsBuff.append("\n\n" + LocalizedStrings.getString("IDS_MATESTER_EXECUTION_TIME") + ":\n");
            detailsBuff.append(calculatePerformanceNumbers(result.getBasePerformanceNumbers()));
        }

        return detailsBuff.toString();
    }


    /**
     * Returns a String containing a description of the target object.
     * <p>
     * @param result the result of the executed object
     * <p>
     * @return A String containing a description of the target object.
     */
    private static String generateTargetDetails(final ComparisonResult result) {
        StringBuffer detailsBuff = new StringBuffer();
        
        detailsBuff.append(LocalizedStrings.getString("IDS_MATESTER_NAME"));
        detailsBuff.append(result.getTargetName());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_PATH"));
        detailsBuff.append(result.getTargetPath());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_ID"));
        detailsBuff.append(result.getTargetObjectID());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_TYPE"));
        detailsBuff.append(result.getObjectType());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_SUBTYPE"));
        detailsBuff.append(result.getObjectSubType());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_EXECUTION_STATUS"));
        detailsBuff.append(result.getTargetPartialStatus());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_EXECUTION_DETAILS"));
        detailsBuff.append(result.getDetailsForTarget());
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_ANALYZERS"));
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_SQL_MDX") + ": ");
        detailsBuff.append(result.getAnalyzerResult(1));
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_DATA") + ": ");
        detailsBuff.append(result.getAnalyzerResult(2));
        if ((result.getAnalyzers() & 2) == 2) {
            String _rows = LocalizedStrings.getString("IDS_MATESTER_N_A");
            try {
                // Index 1 selects the target side's data comparable; if the array has fewer than
                // two elements the exception is caught and N/A is shown.
                DataComparable _dc = (DataComparable)result.getTesterComparables(2)[1];
                int _count = _dc.getDataRowsGenerated();
                if (_count > -1) {
                    _rows = String.valueOf(_count);
                }
            } catch (Exception e) { }

            detailsBuff.append("\n    " + LocalizedStrings.getString("IDS_MATESTER_ROWS_RETURNED") + ": "  + _rows);
            String _cols = LocalizedStrings.getString("IDS_MATESTER_N_A");
            try {
                DataComparable _dc = (DataComparable)result.getTesterComparables(2)[1];
                int _count = _dc.getDataColsGenerated();
                if (_count > -1) {
                    _cols = String.valueOf(_count);
                }
            } catch (Exception e) { }
            detailsBuff.append("\n    " + LocalizedStrings.getString("IDS_MATESTER_COL_RETURNED") + ": " + _cols);
            }
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_GRAPH") + ": ");
        detailsBuff.append(result.getAnalyzerResult(4));
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_EXCEL") + ": ");
        detailsBuff.append(result.getAnalyzerResult(8));
        detailsBuff.append('\n' + LocalizedStrings.getString("IDS_MATESTER_PDF") + ": ");
        detailsBuff.append(result.getAnalyzerResult(16));

        if (result.getTargetPerformanceNumbers() != null) {
            detailsBuff.append("\n\n" + LocalizedStrings.getString("IDS_MATESTER_EXECUTION_TIME") + ":\n");
            detailsBuff.append(calculatePerformanceNumbers(result.getTargetPerformanceNumbers()));
        }

        return detailsBuff.toString();
    }


    /**
     * Reduces a long[][] to the performance summary numbers.
     * <p>
     * @param executionTimes A long[][] where the first index indicates the cycle, and the second index indicates
     *                       a timestamp and the execution time.
     * <p>
     * @return A String that contains a summary which contains the average, minimum, and maximum execution times for the n cycles.
     */
    private static String calculatePerformanceNumbers(long[][] executionTimes) {
        // Slot 0 holds the running sum and later the average, slot 1 the minimum and slot 2 the
        // maximum.
        long[] performanceNumbers = new long[3];
        int complete = 0;
        int minCycle = 0;
        int maxCycle = 0;
        boolean hasPerformanceData = true;
        // A null or empty array skips all work and the method returns this empty string.
        String result = "";

        if (executionTimes != null && executionTimes.length > 0) {
            // The minimum starts at Long.MAX_VALUE so the first complete time always replaces it;
            // the maximum starts at 0, so when every time is 0 it stays 0 with cycle index 0.
            performanceNumbers[1] = Long.MAX_VALUE;
            for (int i = 0; i < executionTimes.length; i++) {
                if (executionTimes[i][1] >= 0) {
                    performanceNumbers[0] = performanceNumbers[0] + executionTimes[i][1];
                    if (executionTimes[i][1] < performanceNumbers[1]) {
                        performanceNumbers[1] = executionTimes[i][1];
                        minCycle = i;
                    }
                    if (executionTimes[i][1] > performanceNumbers[2]) {
                        performanceNumbers[2] = executionTimes[i][1];
                        maxCycle = i;
                    }
                    complete++;
                    // Each cycle adds its text plus ", "; the final substring removes the last
                    // separator, which is why at least one row must exist before trimming.
                    result = result + MiscUtilities.convertMilliseconds(executionTimes[i][1]) + ", ";
                }
                else if (executionTimes[i][0] <= 0) {
                    hasPerformanceData = false;
                    result = result + LocalizedStrings.getString("IDS_MATESTER_N_A") + ", ";
                } else {
                    result = result + LocalizedStrings.getString("IDS_MATESTER_FAILED") + ", ";
                }
            }
            if (hasPerformanceData && complete > 0) {
                // Integer division truncates the average; for example times 100 and 201 give 301 /
                // 2 = 150.
                performanceNumbers[0] = performanceNumbers[0] / complete;
                result = LocalizedStrings.getString("IDS_MATESTER_AVG") + " = " + MiscUtilities.convertMilliseconds(performanceNumbers[0]) + "\n" +
                         LocalizedStrings.getString("IDS_MATESTER_MIN") + " = " + MiscUtilities.convertMilliseconds(performanceNumbers[1]) + 
                         " (" + LocalizedStrings.getString("IDS_MATESTER_CYCLE") + " #" + (minCycle + 1) + ", " + LocalizedStrings.getString("IDS_MATESTER_DATETIME") + " = " + (new Date(executionTimes[minCycle][0])) + ")\n" +
                         LocalizedStrings.getString("IDS_MATESTER_MAX") + " = " + MiscUtilities.convertMilliseconds(performanceNumbers[2]) + " (" + 
                         LocalizedStrings.getString("IDS_MATESTER_CYCLE") + " #" + (maxCycle + 1) + ", " + LocalizedStrings.getString("IDS_MATESTER_DATETIME") + " = " + (new Date(executionTimes[maxCycle][0])) + ")\n" +
                         result.substring(0, result.length() - 2);
            }
            else {
                // Reached when a row had no timestamp and no time, or when no row completed (for
                // example all rows FAILED); the per-cycle list is still appended below the N/A
                // summary.
                result = LocalizedStrings.getString("IDS_MATESTER_AVG") + " = " + LocalizedStrings.getString("IDS_MATESTER_N_A") + "\n" +
                         LocalizedStrings.getString("IDS_MATESTER_MIN") + " = " + LocalizedStrings.getString("IDS_MATESTER_N_A") + "\n" +
                         LocalizedStrings.getString("IDS_MATESTER_MAX") + " = " + LocalizedStrings.getString("IDS_MATESTER_N_A") + "\n" +
                         result.substring(0, result.length() - 2);
            }
        }
        return result;
    }


    /**
     * Sets the view mode for the result panels.
     * <p>
     * @param view the chosen view mode.
     */
    public void setViewMode(int view) {
        // The value is kept here and also pushed to all seven panels, so each panel and this class
        // agree on the current mode.
        this.viewMode = view;
        this.data.setViewMode(view);
        this.sql.setViewMode(view);
        this.graph.setViewMode(view);
        this.pdf.setViewMode(view);
        this.excel.setViewMode(view);
        this.details.setViewMode(view);
        this.notes.setViewMode(view);
    }


    /**
     * Returns the view mode currently being used for the result panels.
     * <p>
     * @return 
     * The current view mode being used.
     */
    public int getViewMode() {
        return viewMode;
    }


    /**
     * Displays the panel at the given index.
     * <p>
     * @param index 
     * Index of the tab to be displayed.
     */
    public void showTab(int index) {
        // Selecting a tab programmatically fires the change listener given to the constructor,
        // just as a click would.
        compareTabs.setSelectedIndex(index);
    }

    /**
     * Swaps the images between the left and right panels
     * <p>
     * @throws IllegalStateException
     *               Thrown when the current view mode is not overlap (3)
     * <p>
     * @see #getViewMode()
     */
    public void swap() throws IllegalStateException {
        // Only view mode 3 (overlap) allows swapping; the selected tab's component must also be a
        // ComparisonPanel, or the cast fails.
        if (this.viewMode != 3) {
            throw new IllegalStateException("only valid in overlap");
        }
        ((ComparisonPanel) compareTabs.getSelectedComponent()).swap();
    }

    /**
     * Refreshes the base and target images of the displayed graph, PDF or Excel panel.
     */
    public void scale() {
        // Only the graph, PDF and Excel tabs react; on any other tab the call does nothing.
        if (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) {
            this.graph.refreshImages();
        } else if (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) {
            this.pdf.refreshImages();
        } else if (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX) {
            this.excel.refreshImages();
        }

    }
    
    /**
     * Calculates new differences between target and base images
     * <p>
     * @param radius the radius used to find the difference regions
     */
    public void changeRadius(int radius) {
        // The radius is passed unchanged to the image panel of the selected tab; on other tabs it
        // is ignored.
        if (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) {
            this.graph.findNewDiffRegions(radius);
        } else if (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) {
            this.pdf.findNewDiffRegions(radius);
        } else if (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX) {
            this.excel.findNewDiffRegions(radius);
        }

    }


    /**
     * Jump to the next cell containing a difference in the Data comparison.
     */
    public void nextDataDifference() {
        // Acts on the data panel whichever tab is selected.
        data.iterateNext();
    }


    /**
     * Jump to the previous cell containing a difference in the Data comparison.
     */
    public void previousDataDifference() {
        data.iteratePrevious();
    }


    /**
     * Jump to the next difference region in the displayed Graph, PDF or Excel comparison.
     */
    public void nextGraphDifference() {
        Window parent = SwingUtilities.getWindowAncestor(this);
        // A wait cursor is shown around the synchronous move because finding the next region runs
        // on this thread.
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) {
            this.graph.iterateNext();
        } else if (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) {
            this.pdf.iterateNext();
        } else if (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX) {
            this.excel.iterateNext();
        }
        parent.setCursor(Cursor.getDefaultCursor());     
    }


    /**
     * Jump to the previous difference region in the displayed Graph, PDF or Excel comparison.
     */
    public void previousGraphDifference() {
        Window parent = SwingUtilities.getWindowAncestor(this);
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) {
            this.graph.iteratePrevious();
        } else if (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) {
            this.pdf.iteratePrevious();
        } else if (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX) {
            this.excel.iteratePrevious();
        }
        parent.setCursor(Cursor.getDefaultCursor());
    }


    /**
     * Resize the table so that all columns will fit inside the viewable part of the display.
     */
    public void fitToContents() {
        // Acts on the data table whichever tab is selected.
        data.fitToContents();
    }


    /**
     * Resize the table so that the table will fit inside the viewable part of the display even if it means
     * cutting some of the columns out.
     */
    public void fitToWindow() {
        data.fitToWindow();
    }


    /**
     * Show the difference regions in the Graph, PDF or Excel view.
     */
    public void showDifference() {
        // After showing the region, the image panel is also scrolled; hideDifference does not
        // scroll.
        if (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) {
            this.graph.showDifference();
            this.graph.scrollPanel();
        } else if (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) {
            this.pdf.showDifference();
            this.pdf.scrollPanel();
        } else if (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX) {
            this.excel.showDifference();
            this.excel.scrollPanel();
        }
    }


    /**
     * Hide the difference regions in the Graph, PDF or Excel view.
     */
    public void hideDifference() {
        if (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) {
            this.graph.hideDifference();
        } else if (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) {
            this.pdf.hideDifference();
        } else if (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX) {
            this.excel.hideDifference();
        }
    }


    /**
     * Show all the difference regions in the Graph, PDF or Excel view.
     */
    public void showAllDifferences() {
        if (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) {
            this.graph.showAllDifferences();
        } else if (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) {
            this.pdf.showAllDifferences();
        } else if (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX) {
            this.excel.showAllDifferences();
        }
    }


    /**
     * Goes to the difference with the given index in the Graph, PDF, Excel or Data view
     * <p>
     * @param differenceIndex index of the difference to go to
     */
    public void goToDifference(int differenceIndex) {
        // Unlike the other navigation methods, this one also supports the data tab; on SQL,
        // details or notes it does nothing.
        if (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) {
            this.graph.goToDifference(differenceIndex);
        } else if (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) {
            this.pdf.goToDifference(differenceIndex);
        } else if (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX) {
            this.excel.goToDifference(differenceIndex);
        } else if (getDisplayedIndex() == ComparisonDisplayer.DATA_INDEX) {
            this.data.goToDifference(differenceIndex);
        }
    }


    /**
     * Updates the state of the toolbar according to the options available for the current displayed result.
     */
    public void updateResultsToolbar() {
        // Window options are off in view mode 4, and swapping is only offered in view mode 3,
        // matching the check in swap.
        mMenus.setCanUseWindowOptions(getViewMode() != 4);
        mMenus.setCanSwap(getViewMode() == 3);
        mMenus.setCanChangeGranularity(getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX ||
        							   getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX ||
        							   getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX);
        // Fitting the table to contents or window applies only to the data tab.
        mMenus.setCanFitContentsWindow(getDisplayedIndex() == ComparisonDisplayer.DATA_INDEX);
        // Difference navigation is offered on the data tab and the three image tabs, the same set
        // goToDifference handles.
        mMenus.setCanNavigateDifferences((getDisplayedIndex() == ComparisonDisplayer.DATA_INDEX) ||
                                         (getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) ||
                                         (getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) ||
                                         (getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX));
        mMenus.setCanScaleGraph(getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX || 
        		(getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) ||
        		(getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX));
        mMenus.setCanShowHideDifference((getDisplayedIndex() == ComparisonDisplayer.GRAPH_INDEX) || 
        		(getDisplayedIndex() == ComparisonDisplayer.PDF_INDEX) ||
        		(getDisplayedIndex() == ComparisonDisplayer.EXCEL_INDEX));

        // After the shared menu flags are set, the selected panel refreshes its own options.
        switch (getDisplayedIndex()) {
            case SQL_INDEX :
                sql.updateResultsOptions();
                break;
            case DATA_INDEX:
                data.updateResultsOptions();
                break;
            case GRAPH_INDEX:
                graph.updateResultsOptions();
                break;
            case EXCEL_INDEX:
            	excel.updateResultsOptions();
            	break;
            case PDF_INDEX:
            	pdf.updateResultsOptions();
            	break;
            case DETAILS_INDEX :
                details.updateResultsOptions();
                break;
            case NOTES_INDEX :
            	notes.updateResultsOptions();
            	break;
            default:
            	break;
        }
    }


    /**
     * Cleans any active resources used by the current result panels.
     */
    public void cleanUP() {
        // Does not stop the fill thread; displayResult stops it before calling this, so a direct
        // caller should not call it while a fill may be running.
        this.data.cleanUP();
        this.sql.cleanUP();
        this.graph.cleanUP();
        this.pdf.cleanUP();
        this.excel.cleanUP();
        this.details.cleanUP();
        this.notes.cleanUP();
        // Clearing the result means getDisplayedResult returns null until the next displayResult.
        this.currentResult = null;
    }
    
    //--- delegates to the notes panel
    
    public void refreshNoteDisplay() {
    	// The note methods below forward to the notes panel, which also holds the action listener
    	// given to the constructor.
    	this.notes.refresh();
    }
    
    public String getBaseEditText() {
    	return this.notes.getBaseEditText();
    }
    
    public String getBaseEntryText() {
    	return this.notes.getBaseEntryText();
    }
    
    public String getTargetEditText() {
    	return this.notes.getTargetEditText();
    }
    
    public String getTargetEntryText() {
    	return this.notes.getTargetEntryText();
    }
    
    public void showNoteBaseCard(String cardName) {
    	// Shows the named card on the base side of the notes panel; showNoteTargetCard does the
    	// same for the target side.
    	this.notes.showBaseCard(cardName);
    }
    
    public void showNoteTargetCard(String cardName) {
    	this.notes.showTargetCard(cardName);
    }
    
    public void cleanBaseEntryText() {
    	// Clears the text in the base side's note entry field; cleanTargetEntryText clears the
    	// target side's.
    	this.notes.cleanBaseEntryText();
    }
    
    public void cleanTargetEntryText() {
    	this.notes.cleanTargetEntryText();
    }
    
    public void setBaseMessage(String msg) {
    	// Passes the message to the base side of the notes panel; setTargetMessage does the same
    	// for the target side.
    	this.notes.setBaseMessage(msg);
    }
    
    public void setTargetMessage(String msg) {
    	this.notes.setTargetMessage(msg);
    }
}
