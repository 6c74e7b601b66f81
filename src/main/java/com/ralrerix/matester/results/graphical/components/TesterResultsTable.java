/*
 * Shows comparison results in a sortable Swing table. Each row has a check flag, name, path and
 * time columns for a base and a target, a status, five analyzer results, two custom tag columns
 * and nine timing columns. Each ComparisonResult becomes one row of an inner DefaultTableModel,
 * which a TableSorter wraps and a ColumnHidingModel displays, keeping only the requested columns
 * visible and letting a header popup toggle them. resultsList is kept parallel to the inner model,
 * so model row i belongs to list element i, and lookups from a view row go through the sorter's
 * modelIndex first. load replaces everything, addResult appends, updateResult rewrites one row in
 * place, and the selection methods read and write the boolean flag in model column 0.
 */
package com.ralrerix.matester.results.graphical.components;

import com.ralrerix.matester.common.OptionConstants;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.confgenerators.common.testables.DefaultDocumentTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultReportTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultTestable;
import com.ralrerix.tools.mautils.guicontrols.table.ColumnHiddingPopup;
import com.ralrerix.tools.mautils.guicontrols.table.ColumnHidingModel;
import com.ralrerix.tools.mautils.guicontrols.table.SmartTableModel;
import com.ralrerix.tools.mautils.guicontrols.table.TableSorter;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Extends JTable and overrides getColumnClass and isCellEditable, so column types and editability
 * are decided by the table and its column model rather than by the data model.
 */
public class TesterResultsTable extends JTable implements OptionConstants {

    private static final long serialVersionUID = -9030986732375053157L;

    /**
     * Results in the same order as the rows of the inner model. load sorts the list and adds rows
     * in that order, addResult appends to both and clear empties both, so a model row index can be
     * used directly as a list index.
     */
    private List<ComparisonResult> resultsList = new ArrayList<>();

    /**
     * The unsorted inner model holding the cell values. The table displays it through the
     * TableSorter, so indices into this model are model indices, not view indices.
     */
    private DefaultTableModel model;

    /**
     * When null, new rows get empty strings in both tag columns, and updates leave those cells as
     * they are.
     */
    private CustomTagInfo customTagInfo; // used to check if custom tag columns should be filled

    // Constants for the columns indexes
    private static final int SELECTION_COL_INDEX = 0;

    /**
     * Each index must equal the position of its header in getColumnsVector and the position at
     * which resultToRow adds the value, because updateResult writes cells by these indices.
     */
    private static final int SEQUENCE_COL_INDEX = 1;

    private static final int ICON_COL_INDEX = 2;

    private static final int BASE_NAME_COL_INDEX = 3;

    private static final int BASE_PATH_COL_INDEX = 4;

    private static final int BASE_MODTIME_COL_INDEX = 5;

    private static final int TARGET_NAME_COL_INDEX = 6;

    private static final int TARGET_PATH_COL_INDEX = 7;

    private static final int TARGET_MODTIME_COL_INDEX = 8;

    private static final int STATUS_COL_INDEX = 9;

    private static final int SQL_COL_INDEX = 10;

    private static final int DATA_COL_INDEX = 11;

    private static final int GRAPH_COL_INDEX = 12;

    private static final int EXCEL_COL_INDEX = 13;

    private static final int BASE_CUSTOMTAG_COL_INDEX = 14;

    private static final int TARGET_CUSTOMTAG_COL_INDEX = 15;

    /**
     * The nine timing columns follow the average, minimum, maximum order of
     * calculatePerformanceNumbers: first for the base, then the target, then base minus target.
     */
    private static final int BASE_AVG_PNC_INDEX = 16;

    private static final int BASE_MIN_PNC_INDEX = 17;

    private static final int BASE_MAX_PNC_INDEX = 18;

    private static final int TARGET_AVG_PNC_INDEX = 19;

    private static final int TARGET_MIN_PNC_INDEX = 20;

    private static final int TARGET_MAX_PNC_INDEX = 21;

    private static final int DIFF_AVG_PNC_INDEX = 22;

    private static final int DIFF_MIN_PNC_INDEX = 23;

    private static final int DIFF_MAX_PNC_INDEX = 24;

    /**
     * PDF comes last both in the header list and in the row built by resultToRow, after the timing
     * columns, while the other analyzer columns sit before the custom tags.
     */
    private static final int PDF_COL_INDEX = 25;

    /**
     * availableColumnIDS holds untranslated string keys; each one is localized to find its column,
     * and only those columns stay visible at the end. The same keys, minus an empty one, are the
     * choices offered by the header popup.
     */
    public TesterResultsTable(String[] availableColumnIDS) {

        final Vector<String> columns = TesterResultsTable.getColumnsVector();

        final ColumnHidingModel lColumnModel = new ColumnHidingModel(new DefaultTableColumnModel());
        final TableCellRenderer cellRenderer = new TesterTableCellRenderer();

        // The inner model asks the table for column types, translating its model column index to a
        // view index first. When a column has no view position, JTable returns -1, which matches
        // no identifier, so such a column reports Object.class.
        this.model = new SmartTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Class<?> getColumnClass(int index) {
                return TesterResultsTable.this.getColumnClass(TesterResultsTable.this.convertColumnIndexToView(index));
            }
        };

        // The table's model is this sorter, while this.model stays the inner model that holds the
        // data.
        final TableSorter sorter = TableSorterEx.getInstance();

        sorter.setTableModel(this.model);

        this.setModel(sorter);
        this.setColumnModel(lColumnModel);

        // column identifiers
        this.model.setColumnIdentifiers(columns);

        sorter.setTableHeader(this.getTableHeader());

        // Only Object and Date get the custom renderer explicitly. JTable looks up renderers by
        // walking up the class hierarchy, so TimeHolder and ObjectTypeHolder columns fall back to
        // the Object renderer, while Boolean and Integer columns keep JTable's built-in ones.
        this.setDefaultRenderer(Object.class, cellRenderer);
        this.setDefaultRenderer(Date.class, cellRenderer);
        this.setRowSelectionAllowed(true);

        // Copied into a modifiable list so the empty key can be taken out, since the list from
        // Arrays.asList does not allow removal. Only the first empty entry is removed, which keeps
        // that column out of the popup's choices.
        ArrayList<String> selectableColumnIDS = new ArrayList<>(Arrays.asList(availableColumnIDS));

        if (selectableColumnIDS.contains("")) {
            selectableColumnIDS.remove("");
        }

        this.getTableHeader().addMouseListener(new ColumnHiddingPopup(selectableColumnIDS, lColumnModel));

        // Widths are looked up by the localized header of each key, so the identifiers set above
        // must already be in the column model. The status column is the only one given no width
        // here.
        this.setColumnWidth("", 30);
        this.setColumnWidth("IDS_MATESTER_SEQUENCE", 60);
        this.setColumnWidth("IDS_MATESTER_ICON", 60);
        this.setColumnWidth("IDS_MATESTER_BASE_NAME", 120);
        this.setColumnWidth("IDS_MATESTER_BASE_PATH", 150);
        this.setColumnWidth("IDS_MATESTER_BASE_MODIF_TIME", 100);

        this.setColumnWidth("IDS_MATESTER_TARGET_NAME", 120);
        this.setColumnWidth("IDS_MATESTER_TARGET_PATH", 150);
        this.setColumnWidth("IDS_MATESTER_TARGET_MODIF_TIME", 100);

        this.setColumnWidth("IDS_MATESTER_SQL_MDX", 60);
        this.setColumnWidth("IDS_MATESTER_DATA", 60);
        this.setColumnWidth("IDS_MATESTER_GRAPH", 60);
        this.setColumnWidth("IDS_MATESTER_EXCEL", 60);
        this.setColumnWidth("IDS_MATESTER_PDF", 60);

        this.setColumnWidth("IDS_MATESTER_BASE_CUSTOMTAG", 120);
        this.setColumnWidth("IDS_MATESTER_TARGET_CUSTOMTAG", 120);

        this.setColumnWidth("IDS_MATESTER_BASE_AVG", 60);
        this.setColumnWidth("IDS_MATESTER_BASE_MIN", 60);
        this.setColumnWidth("IDS_MATESTER_BASE_MAX", 60);

        this.setColumnWidth("IDS_MATESTER_TARGET_AVG", 60);
        this.setColumnWidth("IDS_MATESTER_TARGET_MIN", 60);
        this.setColumnWidth("IDS_MATESTER_TARGET_MAX", 60);

        this.setColumnWidth("IDS_MATESTER_DIFF_AVG", 60);
        this.setColumnWidth("IDS_MATESTER_DIFF_MIN", 60);
        this.setColumnWidth("IDS_MATESTER_DIFF_MAX", 60);

        // Hide all columns - selected ones will be reshown again at the end of the constructor
        lColumnModel.hideAllColumns();

        // Show only the requested columns
        for (int i = 0; i < availableColumnIDS.length; i++) {
            // Keys are localized the same way getColumnsVector builds the headers. The empty key
            // is not filtered out here, so column 0 is shown only when availableColumnIDS contains
            // it.
            lColumnModel.showColumn(LocalizedStrings.getString(availableColumnIDS[i]));
        }

        SunBugFixes.fixTableHeaderIssues(this, 20);
    }

    /**
     * Returns the inner, unsorted model, so callers that use its row indices work in model order,
     * not in the order shown.
     */
    public DefaultTableModel getTableModel() {
        return this.model;
    }

    /**
     * Header order defines model column indices 0 to 25 and must match the column index constants
     * and the order of cells in resultToRow. Each header is the localized text of its key, which
     * is also the identifier the column model uses.
     */
    private static Vector<String> getColumnsVector() {
        Vector<String> columns = new Vector<>();
        columns.add(LocalizedStrings.getString(""));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_SEQUENCE"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_ICON"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_BASE_NAME"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_BASE_PATH"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_BASE_MODIF_TIME"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_TARGET_NAME"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_TARGET_PATH"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_TARGET_MODIF_TIME"));
        // The status header uses a key with a different prefix from the others; getColumnClass has
        // no case for it, so it is typed as Object.
        columns.add(LocalizedStrings.getString("IDS_CMDMGR_UNIVERSAL_DPROP_STATUS"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_SQL_MDX"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_DATA"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_GRAPH"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_EXCEL"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_BASE_CUSTOMTAG"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_TARGET_CUSTOMTAG"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_BASE_AVG"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_BASE_MIN"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_BASE_MAX"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_TARGET_AVG"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_TARGET_MIN"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_TARGET_MAX"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_DIFF_AVG"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_DIFF_MIN"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_DIFF_MAX"));
        columns.add(LocalizedStrings.getString("IDS_MATESTER_PDF"));
        return columns;
    }

    /**
     * Looks the column up by its localized header and sets only its preferred width. The cast
     * relies on the constructor having installed a ColumnHidingModel.
     */
    protected void setColumnWidth(String columnID, int width) {
        ColumnHidingModel columnHidingModel = (ColumnHidingModel) this.columnModel;
        TableColumn column = columnHidingModel.getColumn(LocalizedStrings.getString(columnID));
        column.setPreferredWidth(width);
    }

    /**
     * Reads back the preferred width through the same localized lookup as setColumnWidth.
     */
    protected int getColumnWidth(String columnID) {
        ColumnHidingModel columnHidingModel = (ColumnHidingModel) this.columnModel;
        TableColumn column = columnHidingModel.getColumn(LocalizedStrings.getString(columnID));
        return column.getPreferredWidth();
    }

    /**
     * Replaces the whole content. Check flags are cleared first, while resultsList still matches
     * the old rows; then the highlight is cleared, the old rows are dropped and the new ones added
     * one by one. The passed list is sorted in place and kept as resultsList, so later changes the
     * caller makes to it also change what row indices map to; a null list fails in the sort.
     */
    public synchronized void load(List<ComparisonResult> results) {
        this.setSelectedResults(new ArrayList<Testable>());
        this.clearSelection();

        DefaultTableModel lModel = this.getInnerModel();

        List<Vector<Object>> resultCells = this.getDataVector(results);
        // Clearing the data vector directly bypasses the model's own events, so
        // fireTableDataChanged is needed to tell listeners the rows are gone before the new ones
        // arrive.
        lModel.getDataVector().clear();
        lModel.fireTableDataChanged();

        for (int i = 0; i < resultCells.size(); i++) {
            lModel.addRow(resultCells.get(i));
        }

        this.resultsList = results;
    }

    /**
     * Sorts the caller's list in place by ComparisonResult's natural order and builds one row per
     * element in that order; an empty list gives no rows.
     */
    private List<Vector<Object>> getDataVector(List<? extends ComparisonResult> results) {
        List<Vector<Object>> data = new ArrayList<>();

        Collections.sort(results);

        for (int i = 0; i < results.size(); i++) {
            data.add(this.resultToRow(results.get(i)));
        }

        return data;

    }

    /**
     * Appends to the list and to the inner model without sorting, so the new row goes to the end
     * of both and model row i still matches list element i.
     */
    public synchronized void addResult(ComparisonResult newResult) {
        this.resultsList.add(newResult);
        this.getInnerModel().addRow(this.resultToRow(newResult));
    }

    /**
     * Builds the 26 cells of one row in model column order. The position of every add must match
     * the column index constants, since updateResult later writes by those indices. The check flag
     * starts false.
     */
    private Vector<Object> resultToRow(ComparisonResult result) {
        Vector<Object> row = new Vector<>();

        NameWrapper baseName = new NameWrapper(result.getBaseName(), result.getBaseDescription());
        NameWrapper targetName = new NameWrapper(result.getTargetName(), result.getTargetDescription());

        row.add(false);
        row.add(new Integer(result.getSequenceNumber()));
        row.add(new ObjectTypeHolder(result.getObjectSubType()));
        row.add(baseName);
        row.add(result.getBasePath());
        row.add(result.getBaseModificationTime());
        row.add(targetName);
        row.add(result.getTargetPath());
        row.add(result.getTargetModificationTime());
        String statusCycle = "";

        // Only running or paused results show a cycle counter after the status. Target timings are
        // used when present, otherwise base timings.
        if (result.getStatus().equals(EnumExecutionStatus.RUNNING)
                || result.getStatus().equals(EnumExecutionStatus.PAUSED)) {
            long[][] executionTimes;

            if (result.getTargetPerformanceNumbers() != null) {
                executionTimes = result.getTargetPerformanceNumbers();
            }
            else {
                executionTimes = result.getBasePerformanceNumbers();
            }

            statusCycle = this.getCurrentCycleExecution(executionTimes);

        }
        row.add(new ExecutionStatusHolder(result.getStatus(), statusCycle));

        // Analyzer results 1, 2, 4 and 8 fill the SQL, data, graph and Excel columns; 16 is added
        // last for the PDF column.
        row.add(result.getAnalyzerResult(1));
        row.add(result.getAnalyzerResult(2));
        row.add(result.getAnalyzerResult(4));
        row.add(result.getAnalyzerResult(8));

        // custom tags
        if (this.customTagInfo != null) {
            row.add(this.customTagInfo.generateTag(result.getDetailsForBase()));
            row.add(this.customTagInfo.generateTag(result.getDetailsForTarget()));
        }
        else {
            row.add("");
            row.add("");
        }

        // A null timing array yields all zeros, so a side without timings contributes zeros.
        long[] basePerformanceNumbers = this.calculatePerformanceNumbers(result.getBasePerformanceNumbers());
        long[] targetPerformanceNumbers = this.calculatePerformanceNumbers(result.getTargetPerformanceNumbers());

        // When neither side has a positive maximum, no cycle recorded a positive time, and all
        // nine timing cells get the same placeholder string instead of TimeHolder values.
        if (basePerformanceNumbers[2] == 0 && targetPerformanceNumbers[2] == 0) {

            for (int i = 0; i < 9; i++) {
                row.add("--:--:--");
            }

        }
        else {
            row.add(new TimeHolder(basePerformanceNumbers[0]));
            row.add(new TimeHolder(basePerformanceNumbers[1]));
            row.add(new TimeHolder(basePerformanceNumbers[2]));

            row.add(new TimeHolder(targetPerformanceNumbers[0]));
            row.add(new TimeHolder(targetPerformanceNumbers[1]));
            row.add(new TimeHolder(targetPerformanceNumbers[2]));

            // Differences are base minus target: a base average of 500 and a target average of 300
            // give 200, and a larger target value gives a negative difference.
            row.add(new TimeHolder(basePerformanceNumbers[0] - targetPerformanceNumbers[0]));
            row.add(new TimeHolder(basePerformanceNumbers[1] - targetPerformanceNumbers[1]));
            row.add(new TimeHolder(basePerformanceNumbers[2] - targetPerformanceNumbers[2]));
        }

        row.add(result.getAnalyzerResult(16));
        return row;
    }

    /**
     * Rewrites every cell of an existing row in place. The row is found with indexOf, so it
     * depends on ComparisonResult.equals, and a result not in the list raises
     * IllegalArgumentException. The check flag is reset to false on every update.
     */
    public synchronized void updateResult(ComparisonResult updatedResult) {
        int index = this.resultsList.indexOf(updatedResult);
        // The highlighted row is saved as a model index before any cell changes and turned back
        // into a view index at the end, so the selection stays on the same result even if its view
        // position differs after the change.
        int highlightedIndex = this.getSelectedRow() == -1 ? -1 : ((TableSorter) this.getModel())
                .modelIndex(this.getSelectedRow());

        if (index < 0) {
            throw new IllegalArgumentException("that result does not exist in the table");
        }

        DefaultTableModel lModel = this.getInnerModel();

        lModel.setValueAt(false, index, SELECTION_COL_INDEX);
        lModel.setValueAt(new Integer(updatedResult.getSequenceNumber()), index, SEQUENCE_COL_INDEX);
        lModel.setValueAt(new ObjectTypeHolder(updatedResult.getObjectSubType()), index, ICON_COL_INDEX);
        lModel.setValueAt(new NameWrapper(updatedResult.getBaseName(), updatedResult.getBaseDescription()), index,
                BASE_NAME_COL_INDEX);
        lModel.setValueAt(updatedResult.getBasePath(), index, BASE_PATH_COL_INDEX);
        lModel.setValueAt(updatedResult.getBaseModificationTime(), index, BASE_MODTIME_COL_INDEX);
        lModel.setValueAt(new NameWrapper(updatedResult.getTargetName(), updatedResult.getTargetDescription()), index,
                TARGET_NAME_COL_INDEX);
        lModel.setValueAt(updatedResult.getTargetPath(), index, TARGET_PATH_COL_INDEX);
        lModel.setValueAt(updatedResult.getTargetModificationTime(), index, TARGET_MODTIME_COL_INDEX);

        String statusCycle = "";

        if (updatedResult.getStatus().equals(EnumExecutionStatus.RUNNING)
                || updatedResult.getStatus().equals(EnumExecutionStatus.PAUSED)) {

            long[][] executionTimes;

            if (updatedResult.getTargetPerformanceNumbers() != null) {
                executionTimes = updatedResult.getTargetPerformanceNumbers();
            }
            else {
                executionTimes = updatedResult.getBasePerformanceNumbers();
            }

            statusCycle = this.getCurrentCycleExecution(executionTimes);

        }
        lModel.setValueAt(new ExecutionStatusHolder(updatedResult.getStatus(), statusCycle), index, STATUS_COL_INDEX);
        lModel.setValueAt(updatedResult.getAnalyzerResult(1), index, SQL_COL_INDEX);
        lModel.setValueAt(updatedResult.getAnalyzerResult(2), index, DATA_COL_INDEX);
        lModel.setValueAt(updatedResult.getAnalyzerResult(4), index, GRAPH_COL_INDEX);
        lModel.setValueAt(updatedResult.getAnalyzerResult(8), index, EXCEL_COL_INDEX);
        // Unlike resultToRow, this writes PDF next to the other analyzer columns; only the column
        // index matters here.
        lModel.setValueAt(updatedResult.getAnalyzerResult(16), index, PDF_COL_INDEX);

        // custom tags
        if (this.customTagInfo != null) {
            // With no custom tag info, the tag cells keep whatever they held before.
            lModel.setValueAt(this.customTagInfo.generateTag(updatedResult.getDetailsForBase()), index,
                    BASE_CUSTOMTAG_COL_INDEX);
            lModel.setValueAt(this.customTagInfo.generateTag(updatedResult.getDetailsForTarget()), index,
                    TARGET_CUSTOMTAG_COL_INDEX);
        }

        // Timing cells are rewritten only when base timings exist; otherwise the previous cells,
        // placeholders included, stay. A null target array gives zeros, so each difference then
        // equals the base value.
        if (updatedResult.getBasePerformanceNumbers() != null) {
            long[] basePerformanceNumbers = this.calculatePerformanceNumbers(updatedResult.getBasePerformanceNumbers());
            long[] targetPerformanceNumbers = this.calculatePerformanceNumbers(updatedResult
                    .getTargetPerformanceNumbers());

            lModel.setValueAt(new TimeHolder(basePerformanceNumbers[0]), index, BASE_AVG_PNC_INDEX);
            lModel.setValueAt(new TimeHolder(basePerformanceNumbers[1]), index, BASE_MIN_PNC_INDEX);
            lModel.setValueAt(new TimeHolder(basePerformanceNumbers[2]), index, BASE_MAX_PNC_INDEX);

            lModel.setValueAt(new TimeHolder(targetPerformanceNumbers[0]), index, TARGET_AVG_PNC_INDEX);
            lModel.setValueAt(new TimeHolder(targetPerformanceNumbers[1]), index, TARGET_MIN_PNC_INDEX);
            lModel.setValueAt(new TimeHolder(targetPerformanceNumbers[2]), index, TARGET_MAX_PNC_INDEX);

            lModel.setValueAt(new TimeHolder(basePerformanceNumbers[0] - targetPerformanceNumbers[0]), index,
                    DIFF_AVG_PNC_INDEX);
            lModel.setValueAt(new TimeHolder(basePerformanceNumbers[1] - targetPerformanceNumbers[1]), index,
                    DIFF_MIN_PNC_INDEX);
            lModel.setValueAt(new TimeHolder(basePerformanceNumbers[2] - targetPerformanceNumbers[2]), index,
                    DIFF_MAX_PNC_INDEX);
        }

        // highlight updated selection
        if (highlightedIndex != -1) {
            // Setting a one-row interval replaces any earlier multi-row selection with this single
            // row.
            highlightedIndex = ((TableSorter) this.getModel()).viewIndex(highlightedIndex);

            this.getSelectionModel().setSelectionInterval(highlightedIndex, highlightedIndex);
        }
    }

    /**
     * Reads the second entry of each cycle as its time and returns average, minimum and maximum
     * over cycles with a positive time; zero or negative entries are skipped. For times 0, 100 and
     * 300 it counts two cycles, giving average 200 by integer division, minimum 100 and maximum
     * 300. Null, empty or no positive time gives all zeros.
     */
    private long[] calculatePerformanceNumbers(long[][] executionTimes) {

        long[] performanceNumbers = new long[3];

        int complete = 0;
        if (executionTimes != null && executionTimes.length > 0) {
            // Minimum starts at Long.MAX_VALUE so the first positive time replaces it; if none
            // does, it is reset to zero after the loop.
            performanceNumbers[1] = Long.MAX_VALUE;

            // [0] = avg, [1] = min, [2] = max
            for (int i = 0; i < executionTimes.length; i++) {
                if (executionTimes[i][1] > 0) {
                    performanceNumbers[0] += executionTimes[i][1];

                    if (executionTimes[i][1] < performanceNumbers[1]) {
                        performanceNumbers[1] = executionTimes[i][1];
                    }

                    if (executionTimes[i][1] > performanceNumbers[2]) {
                        performanceNumbers[2] = executionTimes[i][1];
                    }

                    complete++;
                }
            }

            // Dividing only when complete is positive avoids division by zero when every time was
            // skipped.
            performanceNumbers[0] = complete > 0 ? performanceNumbers[0] / complete : 0;
        }

        if (performanceNumbers[1] == Long.MAX_VALUE) {
            performanceNumbers[1] = 0;
        }
        return performanceNumbers;
    }

    /**
     * Returns a counter such as " (3/5)". Starting at the second cycle, it advances while the
     * cycle's first entry is positive and stops at the first one that is not, or after the last.
     * For five cycles where the second and third have a positive first entry and the fourth has
     * zero, the loop stops at 3. The first cycle is never checked, and null or fewer than two
     * cycles give an empty string.
     */
    private String getCurrentCycleExecution(long[][] executionTimes) {
        int currentCycle;

        if (executionTimes != null && executionTimes.length > 1) {

            for (currentCycle = 1; currentCycle < executionTimes.length && executionTimes[currentCycle][0] > 0; currentCycle++) {
            }
            return " (" + currentCycle + "/" + executionTimes.length + ")";

        }
        return "";
    }

    /**
     * Empties both the inner model and resultsList so they stay aligned. As in load, the event
     * must be fired by hand because the data vector is changed directly.
     */
    public void clear() {
        this.getInnerModel().getDataVector().clear();
        this.getInnerModel().fireTableDataChanged();
        this.resultsList.clear();
    }

    /**
     * Unwraps the sorter that the constructor installed as the table model; the cast throws
     * ClassCastException if the table is later given another model type.
     */
    private DefaultTableModel getInnerModel() {
        return (DefaultTableModel) ((TableSorter) this.getModel()).getTableModel();
    }

    /**
     * Only cells in the view column whose identifier equals the empty string are editable. If no
     * such column is in the column model, getColumnIndex throws IllegalArgumentException and no
     * cell is editable.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        try {
            return column == this.getColumnModel().getColumnIndex("");
        }
        catch (IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * Hides by the localized header of the key, the same lookup used for widths.
     */
    protected void hideColumn(String sDesc) {
        ((ColumnHidingModel) this.columnModel).hideColumn(LocalizedStrings.getString(sDesc));
    }

    protected void showAllColumns() {
        ((ColumnHidingModel) this.columnModel).showAllColumns();
    }

    /**
     * Returns the view position of the column whose header is the localized text of sDesc.
     */
    protected int getColumnIndexOf(String sDesc) {
        return ((ColumnHidingModel) this.columnModel).getColumnIndex(LocalizedStrings.getString(sDesc));
    }

    protected boolean isShowingColumn(String desc) {
        return ((ColumnHidingModel) this.columnModel).isShowingColumn(LocalizedStrings.getString(desc));
    }

    /**
     * Collects checked rows as testables by walking the inner model, so row i maps straight to
     * resultsList element i. Only object types 3 and 55 become testables; checked rows of any
     * other type are left out, and equal testables collapse into one set entry.
     */
    public Set<Testable> getSelectedResults() {
        Set<Testable> selectedResults = new HashSet<>();

        for (int i = 0; i < this.getInnerModel().getRowCount(); i++) {
            if (this.getInnerModel().getValueAt(i, 0).equals(Boolean.TRUE)) {
                ComparisonResult result = this.resultsList.get(i);

                if (result.getObjectType() == 3) {
                    selectedResults.add(new DefaultReportTestable(result));
                }
                else if (result.getObjectType() == 55) {
                    selectedResults.add(new DefaultDocumentTestable(result));
                }
            }
        }

        return selectedResults;
    }

    /**
     * Returns the highlighted rows, not the checked ones, in view order; each row is turned into a
     * model index before the list lookup.
     */
    public Vector<ComparisonResult> getSelectedItem() {
        Vector<ComparisonResult> selectedItems = new Vector<>();

        for (int i : this.getSelectedRows()) {
            selectedItems.add(this.resultsList.get(((TableSorter) this.getModel()).modelIndex(i)));
        }

        return selectedItems;
    }

    /**
     * Sets each row's check flag to whether its testable, built as in getSelectedResults, is
     * contained in testables by equals. Every other row, including rows of any other object type,
     * is unchecked, and an empty list unchecks all rows.
     */
    public void setSelectedResults(List<Testable> testables) {
        for (int i = 0; i < this.getInnerModel().getRowCount(); i++) {
            ComparisonResult aResult = this.resultsList.get(i);
            Boolean selected = Boolean.FALSE;
            DefaultTestable testable;

            switch (aResult.getObjectType()) {
                case 3:
                    testable = new DefaultReportTestable(aResult);
                    break;
                case 55:
                    testable = new DefaultDocumentTestable(aResult);
                    break;
                default:
                    testable = null;
                    break;
            }

            if (testable != null && testables.contains(testable)) {
                selected = Boolean.TRUE;
            }

            this.getInnerModel().setValueAt(selected, i, 0);
        }
    }

    /**
     * Returns the result for the lowest highlighted view row after mapping it to the model.
     * Returns null when nothing is highlighted or the mapped index is outside the list.
     */
    public ComparisonResult getHighlightedResult() {
        if (this.getSelectedRowCount() == 0) {
            return null;
        }

        try {
            int selectedRow = ((TableSorter) this.getModel()).modelIndex(this.getSelectedRow());
            return this.resultsList.get(selectedRow);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Sets the check flag on every highlighted row. Unlike the other check methods, it writes
     * through the sorter with the view row numbers JTable reports rather than into the inner
     * model.
     */
    public void selectHighlighted(boolean selected) {
        int[] selectedRows = this.getSelectedRows();
        Boolean selectedObj = Boolean.valueOf(selected);

        if (this.getSelectedRowCount() <= 0) {
            return;
        }

        for (int i = 0; i < selectedRows.length; i++) {
            ((TableSorter) this.getModel()).setValueAt(selectedObj, selectedRows[i], 0);
        }
    }

    /**
     * Loops over the table's row count and writes each flag into the inner model; with no rows
     * nothing changes.
     */
    public void selectAll(boolean selected) {
        Boolean selectedObj = Boolean.valueOf(selected);

        for (int i = 0; i < this.getRowCount(); i++) {
            this.getInnerModel().setValueAt(selectedObj, i, 0);
        }
    }

    /**
     * Counts rows whose column 0 holds true. The cast and unboxing expect every row to hold a
     * Boolean there, which resultToRow and the check methods write.
     */
    public synchronized int getCheckedCount() {
        int lChecked = 0;

        for (int i = 0; i < this.getRowCount(); i++) {
            if ((Boolean) this.getInnerModel().getValueAt(i, 0)) {
                lChecked++;
            }
        }

        return lChecked;
    }

    /**
     * Localized headers used by getColumnClass, resolved once when the class is loaded. Each must
     * equal the header getColumnsVector builds for the same key, or getColumnClass will not
     * recognise that column.
     */
    static final class COLUMN_CONSTANTS {
        public static final String SEL_COL_STR = LocalizedStrings.getString("");

        public static final String SEQUENCE_COL_STR = LocalizedStrings.getString("IDS_MATESTER_SEQUENCE");

        public static final String BASE_MODTIME_COL_STR = LocalizedStrings.getString("IDS_MATESTER_BASE_MODIF_TIME");

        public static final String TARGET_MODTIME_COL_STR = LocalizedStrings.getString("IDS_MATESTER_TARGET_MODIF_TIME");

        public static final String ICON_COL_STR = LocalizedStrings.getString("IDS_MATESTER_ICON");

        public static final String BASE_AVG_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_BASE_AVG");

        public static final String BASE_MIN_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_BASE_MIN");

        public static final String BASE_MAX_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_BASE_MAX");

        public static final String TARGET_AVG_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_TARGET_AVG");

        public static final String TARGET_MIN_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_TARGET_MIN");

        public static final String TARGET_MAX_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_TARGET_MAX");

        public static final String DIFF_AVG_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_DIFF_AVG");

        public static final String DIFF_MIN_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_DIFF_MIN");

        public static final String DIFF_MAX_PNC_COL_STR = LocalizedStrings.getString("IDS_MATESTER_DIFF_MAX");
    }

    /**
     * Checks if a column corresponds to the passed constant string.
     * 
     * @param columnIndex
     *            the 0-based column index to check.
     * @param columnConstant
     *            one of the strings in the {@link COLUMN_CONSTANTS} class.
     * @return true if the column index specified corresponds to the passed constant string, false otherwise.
     */
    private boolean isColumnIndexCorrespondToColumnConstant(int columnIndex, String columnConstant) {
        // getColumnIndex gives the view position of the identifier; one it cannot find throws
        // IllegalArgumentException, which counts as no match.
        try {
            if (columnIndex != this.getColumnModel().getColumnIndex(columnConstant)) {
                return false;
            }
        }
        catch (IllegalArgumentException iae) {
            return false;
        }

        return true;
    }

    /**
     * Maps a view column to its type by comparing the index with the view position of each known
     * header. The selection, sequence, both modification-time, icon and nine timing columns get
     * specific types, and every other column is Object. The order of the checks does not matter,
     * since each header sits at one position.
     */
    @Override
    public Class<?> getColumnClass(int viewColumnIndex) {
        if (this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.SEL_COL_STR)) {
            return Boolean.class;
        }
        else if (this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.SEQUENCE_COL_STR)) {
            return Integer.class;
        }
        else if (this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.BASE_MODTIME_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex,
                        COLUMN_CONSTANTS.TARGET_MODTIME_COL_STR)) {
            return Date.class;
        }
        else if (this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.ICON_COL_STR)) {
            return ObjectTypeHolder.class;
        }
        else if (this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.BASE_AVG_PNC_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.BASE_MIN_PNC_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.BASE_MAX_PNC_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.TARGET_AVG_PNC_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.TARGET_MIN_PNC_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.TARGET_MAX_PNC_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.DIFF_AVG_PNC_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.DIFF_MIN_PNC_COL_STR)
                || this.isColumnIndexCorrespondToColumnConstant(viewColumnIndex, COLUMN_CONSTANTS.DIFF_MAX_PNC_COL_STR)) {

            return TimeHolder.class;
        }
        else {
            return Object.class;
        }
    }

    /**
     * Sets the custom tag related columns in the results table
     * 
     * @param customTagInfo
     *            information about the custom tags used
     */
    public void setCustomTagInfo(CustomTagInfo customTagInfo) {
        // Passing null keeps the current tag cells, because the refresh below does nothing without
        // tag info.
        this.customTagInfo = customTagInfo;
        this.updateCustomTagColumnsForAllResults(); // update the columns based on the new settings
    }

    /**
     * Updates the text in the custom tags column for all the objects in the results table
     */
    public void updateCustomTagColumnsForAllResults() {
        // Writes through this.model by position in resultsList, relying on the list and the inner
        // model rows being in the same order.
        if (this.customTagInfo != null) {
            for (int index = 0; index < this.resultsList.size(); index++) {
                ComparisonResult result = this.resultsList.get(index);
                this.model.setValueAt(this.customTagInfo.generateTag(result.getDetailsForBase()), index,
                        BASE_CUSTOMTAG_COL_INDEX);
                this.model.setValueAt(this.customTagInfo.generateTag(result.getDetailsForTarget()), index,
                        TARGET_CUSTOMTAG_COL_INDEX);
            }
        }
    }
}
