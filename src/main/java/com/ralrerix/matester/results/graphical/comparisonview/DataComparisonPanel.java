/*
 * Shows a base and a target data result side by side in two tables and lets the user step through
 * the cells that differ. setResults loads each side's rows into its table model and swaps a side's
 * table for a "no data" label when it has no rows. It then pads both models to the same row and
 * column counts with placeholder cells. Next it has the inner DifferenceIterator collect
 * difference positions from the base model and highlight the first one. Both cell renderers
 * receive the same highlighted row and column, so the two tables always mark the same cell. The
 * fit-to-contents or fit-to-window choice is kept in the shared "TableFitContents" option, and
 * each table's popup listens to that option.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.enums.EnumComparisonStatus;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.DataComparable;
import com.ralrerix.matester.common.results.ITesterComparable;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.controls.appoptions.base.OptionListener;
import com.ralrerix.tools.mautils.guicontrols.EmptyDecorativeTableModel;
import com.ralrerix.tools.mautils.guicontrols.MenuOpts;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class DataComparisonPanel extends ComparisonPanel
{

	private static final long serialVersionUID = -6070945642742389740L;

	private MenuFactory mMenus;

	/**
	 * Displayed in place of the base table when a base result is present but has no rows; the
	 * target label plays the same role for the target side.
	 */
	private final JLabel baseNoDataLabel = new JLabel(LocalizedStrings.getString("IDS_MATESTER_NO_DATA_RETURNED"));

	private final JLabel targetNoDataLabel = new JLabel(LocalizedStrings.getString("IDS_MATESTER_NO_DATA_RETURNED"));

	private JTable baseTable;

	private JTable targetTable;

	private DataComparisonCellRenderer mBaseRenderer = new DataComparisonCellRenderer();

	private DataComparisonCellRenderer mTargetRenderer = new DataComparisonCellRenderer();

	private DifferenceIterator mIterator = new DifferenceIterator();	

	/**
	 * Written by the base branch of setResults and overwritten by the target branch when a target
	 * result exists, so it ends up describing the target side unless the target result is null;
	 * updateResultsOptions reads it to enable the fit menus.
	 */
	private boolean displayNoData = true;
	
	// Constructors -------------------------------------------------------------

	public DataComparisonPanel()
	{
		super();
		try 
		{
			// If the menu factory cannot be obtained, the panel shows the message and ends the
			// whole JVM with status 1.
			mMenus = MenuFactory.getInstance();
		}
		catch (IntegrityManagerException ime) 
		{
			JOptionPane.showMessageDialog(this, ime.getMessage(), "FATAL ERROR", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}

		
		// The inherited base and target fields hold whichever component is currently shown on each
		// side; they start as the tables and setResults may swap them for the no-data labels.
		base = baseTable = initTable(mBaseRenderer);
		target = targetTable = initTable(mTargetRenderer);
				
		// add "no data" labels 
		baseNoDataLabel.setHorizontalAlignment(SwingConstants.CENTER);
		targetNoDataLabel.setHorizontalAlignment(SwingConstants.CENTER);

		addPopupToBase(new TablePopup(baseTable).getMenu());
		addPopupToTarget(new TablePopup(targetTable).getMenu());

		// The resize listeners keep the currently highlighted difference scrolled into view when a
		// table changes size.
		baseTable.addComponentListener(new ResizeListener());
		targetTable.addComponentListener(new ResizeListener());
		refresh();
		// Restores the fit mode stored by a previous fitToContents or fitToWindow call.
		if (OptionsManager.getInstance().getBooleanOptionValue("TableFitContents"))
		{
			fitToContents();
		}
		else
		{
			fitToWindow();
		}		
	}
	
	private static JTable initTable(DataComparisonCellRenderer renderer) 
	{
		// setResults casts the model back to EmptyDecorativeTableModel, so the model must stay of
		// that type.
		JTable table = SunBugFixes.getTableWithGoodAutoSizing(new EmptyDecorativeTableModel());
		// Registering the renderer for Object routes every cell through the comparison renderer,
		// whatever its value type.
		table.setDefaultRenderer(Object.class, renderer);
		table.setCellSelectionEnabled(true);
		table.setDragEnabled(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);		
		return table;
	}
	
	public void fitToContents()
	{
		OptionsManager opt = OptionsManager.getInstance();
		// Turning auto-resize off lets columns keep their computed widths and grow past the
		// viewport; doLayout runs before the widths are recomputed.
		baseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		targetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		baseTable.doLayout();
		targetTable.doLayout();
		// Passes 60 and the MaxCellWidth option value to GUIUtilities.updateTableWidth for each
		// table.
		GUIUtilities.updateTableWidth(baseTable, 60, opt.getIntOptionValue("MaxCellWidth"));
		GUIUtilities.updateTableWidth(targetTable, 60, opt.getIntOptionValue("MaxCellWidth"));
		// Writing the option lets the popups' TableFitContents listeners update their radio items.
		opt.setOptionValue("TableFitContents", true);
	}
	
	public void fitToWindow()
	{
		baseTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		targetTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		OptionsManager.getInstance().setOptionValue("TableFitContents", false);
	}	

	/*
	 * Gives the panel results to show.
	 * At this time it merely takes the DataComparableResult from the
	 * ComparisonResult and populates the tables with it.
	 */
	public void setResults(ComparisonResult result)
	{
		ITesterComparable baseResult, targetResult;
		if (result != null)
		{
			// Index 0 is the base side, and index 1, when present, is the target side; a
			// one-element array leaves the target null.
			ITesterComparable[] comparables = result.getTesterComparables(2);
			baseResult = comparables[0];
			targetResult = (comparables.length > 1)? comparables[1] : null;
		}
		else
		{
			baseResult = null;
			targetResult = null;
		}
		int numOfBaseColumns;
		int numOfBaseRows;
		int numOfTargetColumns;
		int numOfTargetRows;
		int maxNumOfCols;
		int maxNumOfRows;

		EmptyDecorativeTableModel baseModel = (EmptyDecorativeTableModel)baseTable.getModel();
		EmptyDecorativeTableModel targetModel = (EmptyDecorativeTableModel)targetTable.getModel();
		// Clears both models so that rows from the previous result cannot survive into the new
		// one.
		baseModel.setEmpty();
		targetModel.setEmpty();
		
		// Undoes any earlier swap to a no-data label, so the decision below starts again from the
		// tables.
		if (base == baseNoDataLabel) base = baseTable;
		if (target == targetNoDataLabel) target = targetTable;

		if (baseResult != null)
		{
			// The cast requires each comparable to be a DataComparable.
			DataComparable baseDataResult = (DataComparable)baseResult;
			List<String> header = baseDataResult.getCompleteHeader();
			List<Vector<Object>> baseData = baseDataResult.getData();
			if (baseData == null)
			{
				baseData = new ArrayList<Vector<Object>>();
				displayNoData = true;
			}
			else
			{
				// displayNoData is true exactly when the list has zero rows, so an empty list and
				// a null list behave alike.
				displayNoData = (baseData.size() > 0) ? false : true;
			}
			if (displayNoData)
			{				
				baseNoDataLabel.setEnabled(true);
				base = baseNoDataLabel;
				
			}
			else
			{				
				base = baseTable;
			}
			if (header == null) header = new ArrayList<String>();
						
			// The rows are copied into a new Vector for the model even when the label is shown, so
			// padding and difference scanning still see the real sizes.
			baseModel.addDataRows(new Vector<Vector<Object>>(baseData));
			numOfBaseRows = baseData.size();
			// The column count comes from the first row's length, while the header list only sizes
			// the column identifiers.
			numOfBaseColumns = (baseData.size() >= 1)? baseData.get(0).size(): 0;
			// Columns get blank names; the real header names go to the renderer, where they appear
			// only in tooltips.
			fillHeaders(baseModel, header.size());
			mBaseRenderer.setHeaders(header);	
			
			// cleanUp is called only after the rows have been copied into the model.
			baseDataResult.cleanUp();
		} else
		{
			numOfBaseColumns = numOfBaseRows = 0;
			baseModel.setColumnIdentifiers(new Vector<String>());
			showBaseMessage(LocalizedStrings.getString("IDS_MATESTER_N_A"));
		}
		
		if (targetResult != null)
		{
			DataComparable targetDataResult = (DataComparable)targetResult;
			List<String> header = targetDataResult.getCompleteHeader();
			List<Vector<Object>> targetData = targetDataResult.getData();
			if (targetData == null)
			{
				targetData = new ArrayList<Vector<Object>>();
				displayNoData = true;
			}
			else
			{
				displayNoData = (targetData.size() > 0) ? false : true;
			}
			if (displayNoData)
			{
				targetNoDataLabel.setEnabled(true);
				target = targetNoDataLabel;
			}
			else
			{				
				target = targetTable;				
			}
			
			// The target side follows the same steps as the base side: copy rows, count them,
			// blank the headers and hand the real header names to the renderer.
			targetModel.addDataRows(new Vector<Vector<Object>>(targetData));
			numOfTargetRows = targetData.size();
			numOfTargetColumns = (targetData.size() >= 1)? targetData.get(0).size(): 0;
			
			if (header == null) header = new ArrayList<String>();						
			fillHeaders(targetModel, header.size());
			mTargetRenderer.setHeaders(header);
			
			targetDataResult.cleanUp();
			
		} else
		{
			numOfTargetColumns = numOfTargetRows = 0;
			targetModel.setColumnIdentifiers(new Vector<String>());
			showTargetMessage(LocalizedStrings.getString("IDS_MATESTER_N_A"));
		}

		// Example: a base of 3 rows by 2 columns and a target of 5 by 4 are both padded to 5 by 4,
		// with EmptySpot filling the missing cells.
		maxNumOfRows = Math.max(numOfBaseRows, numOfTargetRows);
		maxNumOfCols = Math.max(numOfBaseColumns, numOfTargetColumns);
		GUIUtilities.fillupRows(baseModel, maxNumOfRows, new EmptySpot());
		GUIUtilities.fillupCols(baseModel, maxNumOfCols, new EmptySpot());
		GUIUtilities.fillupRows(targetModel, maxNumOfRows, new EmptySpot());
		GUIUtilities.fillupCols(targetModel, maxNumOfCols, new EmptySpot());
		// Reset sets current to -1 and clears both highlights before the base model is scanned
		// again; only the base model is scanned, so positions are shared by both tables.
		mIterator.reset();
		mIterator.populateDifferences();
		// Navigation is enabled only when at least one position was found and the analyzer status
		// for the result is NOT_MATCHED.
		if (mIterator.differenceVector.size() > 0 && result!=null && 
				result.getAnalyzerResult(2) == EnumComparisonStatus.NOT_MATCHED)
		{
			mIterator.thereIsADifference = true;
		}else
		{
			mIterator.thereIsADifference = false;
		}
		
		refresh();
		base.setEnabled(true);
		target.setEnabled(true);
		// With current at -1, this advances to index 0 and highlights the first difference; it
		// does nothing when there is no difference.
		mIterator.nextIteration();
		if (OptionsManager.getInstance().getBooleanOptionValue("TableFitContents"))
		{
			fitToContents();
		}
		else
		{
			fitToWindow();
		}
		// Garbage collection is requested on a separate thread after the large result data has
		// been released.
		Thread lGCThread = new Thread()
		{
			public void run()
			{
				System.gc();
			}

		};
		lGCThread.start();
	}

	/**
	 * Example: size 3 yields three identifiers of two spaces each; setSize pads the vector with
	 * nulls and fill then replaces every null.
	 */
	private static void fillHeaders(DefaultTableModel tableModel, int size) 
	{
		Vector<String> columns = new Vector<String>();
		columns.setSize(size);
		Collections.fill(columns, "  ");
		tableModel.setColumnIdentifiers(columns);
	}

	public void iterateNext() 
	{	
		mIterator.nextIteration();
	}

	public void iteratePrevious() 
	{
		mIterator.previousIteration();
	}
	
	/**
	 * The caller's number is one-based and clamped into range, so 0 becomes 1 and 12 becomes 10
	 * when there are 10 differences. With no differences the result is -1, which goToIteration
	 * ignores because thereIsADifference is then false.
	 */
	public void goToDifference (int iDifferenceNumber)
	{
		int lDifferenceNumber = iDifferenceNumber;
		if (lDifferenceNumber < 1)
		{
			lDifferenceNumber = 1;
		}
		else if (lDifferenceNumber > mIterator.differenceVector.size())
		{
			lDifferenceNumber = mIterator.differenceVector.size();
		}
		mIterator.goToIteration(lDifferenceNumber - 1);
		
	}
	
	public void updateResultsOptions ()
	{
		// Clears both status labels, refreshes the difference counter and enables the fit and
		// navigation menus from the state left by the last setResults call.
		mMenus.setStatusLabel("");
		mMenus.setStatusLabel2("");
		mIterator.setDifferencesNumber();
		if (displayNoData == false)
		{
			mMenus.setCanFitContentsWindow(true);
		}
		else
		{
			mMenus.setCanFitContentsWindow(false);
		}
		if (mIterator.thereIsADifference)
		{
			mMenus.setCanNavigateDifferences(true);
		}
		else
		{
			mMenus.setCanNavigateDifferences(false);
		}
	}
	
	// Inner classes------------------------------------------------------------
	

	private class DataComparisonCellRenderer extends DefaultTableCellRenderer
	{
		
		private static final long serialVersionUID = 5146132696942781077L;
		
		private final Color DIFFERENCE_COLOR = Color.red;

		private final Color EMPTY_SPOT_BACKGROUND = Color.gray;

		private final Color HEADER_BACKGROUND = Color.LIGHT_GRAY;

		/**
		 * The value -1 means no cell is highlighted; the row is a model row, and the column is a
		 * model column index.
		 */
		private int highlightedRowIndex = -1;

		private int highlightedColumnIndex = -1;

		private final Border highlightedBorder = BorderFactory.createMatteBorder(1, 1,
				1, 1, DIFFERENCE_COLOR);

		private List<String> headers;

		private void setHighlightedIndexes(int highlightedRowIndex, int highlightedColumnIndex)
		{
			this.highlightedRowIndex = highlightedRowIndex;
			this.highlightedColumnIndex = highlightedColumnIndex;
		}

		private void setHeaders(List<String> headers) 
		{
			this.headers = headers;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{ // called for each cell before adding the cell renderer pane (and for each resize)
			// The renderer component is reused for every cell, so colours, font, alignment and
			// tooltip are reset before each cell; otherwise one cell's styling would leak into the
			// next.
			super.setForeground(Color.black);
			super.setBackground(Color.white);
			super.setFont(super.getFont().deriveFont(Font.PLAIN));
			super.setHorizontalAlignment(SwingConstants.LEFT);
			super.setToolTipText(null);
			JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			
			int rowToHighlight = highlightedRowIndex;
			// Only the column is converted from model to view index to match the view column
			// parameter; the row is compared as stored.
			int colToHighlight = table.convertColumnIndexToView(highlightedColumnIndex);
			
			if (value instanceof DataComparable.DataDifference) {
				cell.setForeground(DIFFERENCE_COLOR);
			}
			if (value instanceof EmptySpot) {
				cell.setBackground(EMPTY_SPOT_BACKGROUND);
			} else if (value != null && !(value instanceof DataComparable.DataHeader)) {
				String header = 
					headers == null ? 
							null : 
						column < headers.size()? headers.get(column) : null;
				cell.setToolTipText(createTooltip(header, value.toString()));	
			}
			
			if (value instanceof DataComparable.DataHeader) 
			{
				cell.setBackground(HEADER_BACKGROUND);
				cell.setFont(cell.getFont().deriveFont(Font.BOLD));
				cell.setHorizontalAlignment(SwingConstants.CENTER);
			}
			// The highlight adds a red border and bold text on top of any difference or header
			// styling applied above.
			if (row == rowToHighlight && column == colToHighlight) {
				cell.setBorder(highlightedBorder);	
				cell.setFont(cell.getFont().deriveFont(Font.BOLD));
			}
			return cell;
		}

		/**
		 * Example: header "ID" and data "7" give "<html><b>ID</b><br>7</html>"; a null header
		 * leaves just the data inside the html tags.
		 */
		private final String createTooltip(String header, String data) 
		{
			StringBuffer sb = new StringBuffer ("<html>");
			if (header != null) 
			{
				sb.append("<b>" + header + "</b><br>");
			}
			sb.append(data);		
			sb.append("</html>");
			return sb.toString();
		}
	}

	/**
	 * Popup menu with copy, select all and the two fit-mode radio items for one table; it
	 * dispatches commands by their resource keys.
	 */
	private class TablePopup extends MenuOpts implements ActionListener
	{

		private final JMenuItem fitToContentsMenu;

		private final JMenuItem fitToWindowMenu;

		private JPopupMenu m_oPopup = new JPopupMenu();

		private final JTable m_oTable;

		
		private TablePopup(final JTable table) {
			super();

			final ButtonGroup buttonGroup = new ButtonGroup(); 

			// actionPerformed below matches the resource keys such as IDS_MNUEDIT_COPY, not the
			// short strings like "copy" passed alongside them.
			m_oActionListener = this;
			m_oTable = table;
			// Binding the Swing copy action under the same key lets actionPerformed find it by the
			// command string.
			table.getActionMap().put(
					"IDS_MNUEDIT_COPY",
					TransferHandler.getCopyAction());

			m_oPopup.add(createMenuItem("IDS_MNUEDIT_COPY", "copy",null));

			m_oPopup.addSeparator();
			m_oPopup.add(createMenuItem("IDS_TESTODBC_SELECT_ALL_QUERY", "empty",null));
			m_oPopup.addSeparator();

			fitToContentsMenu = createRadioMenuItem("IDS_MATESTER_FIT_TO_CONTENTS", "fittocontents",null,false);
			buttonGroup.add(fitToContentsMenu);
			m_oPopup.add(fitToContentsMenu);
			fitToWindowMenu = createRadioMenuItem("IDS_MATESTER_FIT_TO_WINDOW", "fittowindow",null,false);
			buttonGroup.add(fitToWindowMenu);
			m_oPopup.add(fitToWindowMenu);

			updateFitMenus();

			// Every popup listens to the shared option, so a fit change made from either table
			// updates the radio items in both.
			OptionsManager.getInstance().addOptionListener("TableFitContents",new OptionListener() 
			{
				public void optionChanged(String sOption) 
				{
					updateFitMenus();
				}
			});
		}

		

		private void updateFitMenus() 
		{
			if (OptionsManager.getInstance().getBooleanOptionValue("TableFitContents")) 
			{
				fitToContentsMenu.setSelected(true);
				fitToWindowMenu.setSelected(false);
			} 
			else 
			{
				fitToContentsMenu.setSelected(false);
				fitToWindowMenu.setSelected(true);
			}
		}


		public void actionPerformed(ActionEvent ae)
		{
			String cmd = ae.getActionCommand();
			if (cmd.equals("IDS_MATESTER_FIT_TO_CONTENTS")) 
			{
				fitToContents();
			} 
			else if (cmd.equals("IDS_MATESTER_FIT_TO_WINDOW")) 
			{
				fitToWindow();
			} 
			else if (cmd.equals("IDS_MNUEDIT_COPY"))
			{
				Action action = m_oTable.getActionMap().get(cmd);
				action.actionPerformed(new ActionEvent(m_oTable,
						ActionEvent.ACTION_PERFORMED, null));
			}
			else if (cmd.equals("IDS_TESTODBC_SELECT_ALL_QUERY")) 
			{
				m_oTable.selectAll();
			}
		}

		
		private JPopupMenu getMenu()
		{
			return m_oPopup;
		}
	}

	/**
	 * Tracks the current position in the list of differing cells; each Point stores the model row
	 * in x and the model column in y.
	 */
	private class DifferenceIterator 
	{
		private int current;

		private boolean thereIsADifference;

		private Vector<Point> differenceVector;

		private void reset() 
		{
			current = -1; // starts from iteration 0
			mBaseRenderer.setHighlightedIndexes(-1, -1);
			mTargetRenderer.setHighlightedIndexes(-1, -1);			
		}

		private void populateDifferences() 
		{
			differenceVector = new Vector<Point>();
			for (int row = 0; row < baseTable.getRowCount(); row++) 
			{
				for (int col = 0; col < baseTable.getColumnCount(); col++) 
				{
					Object value = baseTable.getModel().getValueAt(row, col);										
					if (value instanceof EmptySpot
							|| value instanceof DataComparable.DataDifference) 
					{
						differenceVector.add(new Point(row, col));
					}
				}
			}

		}

		private void nextIteration() 
		{
			if (thereIsADifference) {
				// The index wraps forward, so with 4 differences current goes from 3 back to 0.
				current = (current + 1) % differenceVector.size();
				updateHighlightedCell(differenceVector.get(current));
				setDifferencesNumber();
			}
		}

		private void previousIteration() 
		{
			if (thereIsADifference)
			{
				// Going back from index 0 wraps to the last difference.
				if (current != 0)
				{
					current--;
				}
				else
				{
					current = differenceVector.size() -1;
				}
				updateHighlightedCell(differenceVector.get(current));
				setDifferencesNumber();
			}
		}
		
		private void goToIteration(int differenceNumber)
		{
			if (thereIsADifference)
			{				
				// Re-highlighting is skipped when the target is already current, but the counter
				// below is still refreshed.
				if (current != differenceNumber)
				{
					current = differenceNumber;
					updateHighlightedCell(differenceVector.get(current));
				}				
			}
			setDifferencesNumber();
		}

		private void updateHighlightedCell(Point point) 
		{
			mBaseRenderer.setHighlightedIndexes((int) point.getX(), (int) point.getY());
			mTargetRenderer.setHighlightedIndexes((int) point.getX(), (int) point.getY());

			// Both tables scroll to the same cell, converting its model column to the view column
			// first.
			baseTable.scrollRectToVisible(baseTable.getCellRect((int) point
					.getX(), baseTable.convertColumnIndexToView((int) point.getY()),
					true));
			baseTable.repaint();
			targetTable.scrollRectToVisible(targetTable.getCellRect((int) point
					.getX(), targetTable.convertColumnIndexToView((int) point.getY()),
					true));
			targetTable.repaint();
		}
		
		private void setDifferencesNumber ()
		{			
			if (thereIsADifference)
			{
				// The counter is one-based, so index 2 of 10 appears as 3 with " / 10".
				mMenus.setDiffNumText(current + 1);
				mMenus.setDifferenceNumber(" / " + differenceVector.size());
			}
			else
			{
				mMenus.setDiffNumText(" ");
				mMenus.setDifferenceNumber(" ");
			}	
		}
	}

	/**
	 * Placeholder value for padded cells; it renders as blank text on a gray background and is
	 * counted as a difference.
	 */
	private static class EmptySpot 
	{
		

		public String toString() 
		{
			return "";
		}
	}
	

	private class ResizeListener implements ComponentListener{
		
		public void componentHidden(ComponentEvent e) { }

		public void componentMoved(ComponentEvent e) { }

		public void componentResized(ComponentEvent e) {
			// Before the first setResults the vector is null, and after a reset current is -1;
			// either case skips the scrolling.
			if (mIterator != null && mIterator.differenceVector != null && 
					mIterator.current >= 0 && mIterator.differenceVector.get(mIterator.current) != null){ 
				
				Point point = mIterator.differenceVector.get(mIterator.current);
				baseTable.scrollRectToVisible(baseTable.getCellRect((int) point.getX(), 
						baseTable.convertColumnIndexToView((int) point.getY()),	true));								
				baseTable.repaint();
				targetTable.scrollRectToVisible(targetTable.getCellRect((int) point.getX(), 
						targetTable.convertColumnIndexToView((int) point.getY()),true));
				targetTable.repaint();
			}
		}

		public void componentShown(ComponentEvent e) { }
	}
}
