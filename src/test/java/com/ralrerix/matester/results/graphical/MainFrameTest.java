/*
 * Drives the shared MainFrame from GuiFixture, doing every Swing read or write through onEdt. One
 * test runs three objects, checks the rows and status bar counts, and then exercises sorting, the
 * rerun popup, hiding a column and saving that choice. Another checks About and the game it starts
 * instead when the pointer is over the status bar date; a third checks the message View HTML
 * output shows for a folder without a summary page. The frame is built once in startGui and kept
 * across tests, so saved preferences such as column visibility can carry over from earlier runs.
 * The column test therefore toggles from whatever state it finds.
 */
package com.ralrerix.matester.results.graphical;

import static com.ralrerix.matester.GuiFixture.find;
import static com.ralrerix.matester.GuiFixture.onEdt;
import static com.ralrerix.matester.GuiFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.matester.GuiFixture;
import com.ralrerix.matester.common.OptionConstants;
import com.ralrerix.matester.common.components.TablePopupMenu;
import com.ralrerix.matester.controller.ExecutionProcessor;
import com.ralrerix.matester.controller.ExecutionStateEnum;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.matester.results.graphical.components.ResultsViewerTable;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The results table and status bar, About and the hidden game, and the View HTML check. */
public class MainFrameTest {

	/**
	 * Object identifiers handed to GuiFixture.test; the run below lists them as TREND, REGION,
	 * MART, and the table's first column shows that order before any sort.
	 */
	private static final String REGION = "3B2A0000000000000000000000000001";
	private static final String TREND = "3B2A0000000000000000000000000002";
	private static final String MART = "3B2A0000000000000000000000000004";

	/**
	 * Each test gets its own empty folder, so output from one test never ends up in another's
	 * folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built once for the class in startGui and shared by every test.
	 */
	private static MainFrame frame;

	@BeforeClass
	public static void startGui() throws Exception {
		frame = GuiFixture.frame();
	}

	/**
	 * Looks the column up by its localized header text and reads its values top to bottom in view
	 * order, so the result reflects any sorting applied.
	 */
	private static List<String> column(JTable table, String key) throws Exception {
		return onEdt(() -> {
			int c = table.getColumnModel().getColumnIndex(LocalizedStrings.getString(key));
			List<String> values = new ArrayList<String>();
			for (int r = 0; r < table.getRowCount(); r++)
				values.add(String.valueOf(table.getValueAt(r, c)));
			return values;
		});
	}

	/** The texts of the labels under c (call on the event thread). */
	private static List<String> labels(Container c) {
		List<String> texts = new ArrayList<String>();
		// ArrayList.add returns true, so the predicate always returns false; the search therefore
		// never stops early and visits every label under c, collecting each label's text.
		find(c, JLabel.class, l -> !texts.add(l.getText()));
		return texts;
	}

	/**
	 * Builds a synthetic mouse event with a click count of 1 and no modifiers, and dispatches it
	 * straight to c on the event thread. The popup flag marks it as a popup trigger, so popup
	 * listeners react whatever the platform's usual trigger is.
	 */
	private static void mouse(java.awt.Component c, int id, int x, int y, int button, boolean popup) throws Exception {
		onEdt(() -> {
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, popup, button));
			return null;
		});
	}

	@Test(timeout = 120000)
	public void theEnginesRowsFillTheTableWhichSortsHidesColumnsAndKeepsThemAndTheStatusBarCounts() throws Exception {
		ExecutionProcessor p = GuiFixture.processor();
		p.run(GuiFixture.test(tmp.newFolder("out"), TREND, REGION, MART));
		JTable table = (JTable) GuiFixture.get(frame, "mTable");
		// Rows arrive from the run asynchronously, so the test polls until all three are present.
		waitFor(() -> table.getRowCount() == 3, 20000);
		assertEquals(Arrays.asList("Revenue Trend", "Revenue by Region", "Sales Data Mart"), column(table, "IDS_MATESTER_BASE_NAME"));
		// the licence gate ends every object NOT_SUPPORTED; the status bar shows the idle counts
		for (String status : column(table, "IDS_CMDMGR_UNIVERSAL_DPROP_STATUS"))
			assertTrue(status, status.toLowerCase().contains("not supported"));
		Container bar = (Container) GuiFixture.get(frame, "mSummaryStatusBar");
		// The idle bar must show the ready text, a total of 3 and 3 errors, since all three
		// objects end not supported.
		List<String> idle = Arrays.asList(LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_READY"),
				LocalizedStrings.getString("IDS_MATESTER_TOTAL") + " 3", LocalizedStrings.getString("IDS_MATESTER_ERRORS") + " 3");
		try {
			waitFor(() -> labels(bar).containsAll(idle), 20000);
		} catch (AssertionError e) {
			// On timeout, the failure is replaced with the labels actually present, so the message
			// shows what the bar held.
			throw new AssertionError(onEdt(() -> labels(bar)).toString());
		}

		// sort by clicking the base name header: ascending, then descending
		JTableHeader header = table.getTableHeader();
		Rectangle name = onEdt(() -> header.getHeaderRect(table.getColumnModel().getColumnIndex(LocalizedStrings.getString("IDS_MATESTER_BASE_NAME"))));
		// The first click sorts ascending. The expected order puts "Revenue by Region" before
		// "Revenue Trend", so the sort is not by raw character codes, where uppercase T would come
		// before lowercase b. The second click reverses the order.
		mouse(header, MouseEvent.MOUSE_CLICKED, name.x + 5, name.y + 5, MouseEvent.BUTTON1, false);
		assertEquals(Arrays.asList("Revenue by Region", "Revenue Trend", "Sales Data Mart"), column(table, "IDS_MATESTER_BASE_NAME"));
		mouse(header, MouseEvent.MOUSE_CLICKED, name.x + 5, name.y + 5, MouseEvent.BUTTON1, false);
		assertEquals(Arrays.asList("Sales Data Mart", "Revenue Trend", "Revenue by Region"), column(table, "IDS_MATESTER_BASE_NAME"));

		// a right-click below the last row keeps the selection and shows the rerun menu, whose item is
		// disabled while a run is busy and enabled again after it
		onEdt(() -> {
			// A row is selected first so the test can check that the right-click below the rows
			// leaves the selection unchanged.
			table.setRowSelectionInterval(1, 1);
			return null;
		});
		Object popup = Arrays.stream(table.getMouseListeners()).filter(m -> m instanceof TablePopupMenu).findFirst().get();
		JPopupMenu rerun = (JPopupMenu) GuiFixture.get(popup, "m_oPopup");
		// Gives a y just past the last row, assuming equal row heights from the table's top; for
		// example, 3 rows of 16 pixels give 53.
		int below = onEdt(() -> table.getRowCount() * table.getRowHeight() + 5);
		// The processor's status field is set through reflection, making the rerun item disabled
		// for this click and enabled for the next.
		GuiFixture.set(p, "status", ExecutionStateEnum.RUNNING);
		mouse(table, MouseEvent.MOUSE_PRESSED, 5, below, MouseEvent.BUTTON3, true);
		assertTrue(onEdt(() -> rerun.isVisible() && !rerun.getComponent(0).isEnabled() && table.getSelectedRow() == 1));
		GuiFixture.set(p, "status", ExecutionStateEnum.IDLE);
		mouse(table, MouseEvent.MOUSE_PRESSED, 5, below, MouseEvent.BUTTON3, true);
		assertTrue(onEdt(() -> rerun.getComponent(0).isEnabled()));
		onEdt(() -> {
			// The popup is closed so it stays out of the window search for the header menu below.
			rerun.setVisible(false);
			return null;
		});

		// hide (or, if saved hidden by an earlier run, show) the base path column from the header's popup
		String path = LocalizedStrings.getString("IDS_MATESTER_BASE_PATH");
		// Records whether the base path column is shown now, since a saved preference may already
		// have hidden it.
		boolean shown = showing(table, path);
		// A right-click on the header opens the column menu; every window is then searched because
		// the popup may sit in its own window.
		mouse(header, MouseEvent.MOUSE_PRESSED, name.x + 5, name.y + 5, MouseEvent.BUTTON3, true);
		JCheckBoxMenuItem item = onEdt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				// isShowing skips check box items of menus that are not on screen and carry the
				// same text.
				JCheckBoxMenuItem found = find(w, JCheckBoxMenuItem.class, x -> x.isShowing() && path.equals(x.getText()));
				if (found != null)
					return found;
			}
			return null;
		});
		onEdt(() -> {
			item.doClick();
			return null;
		});
		assertEquals(!shown, showing(table, path));

		// the choice is saved with the preferences and applied when the table is next built
		onEdt(() -> {
			// Saving writes the column choice into OptionsManager, where the assertion below reads
			// it back.
			frame.saveUserPreferences();
			return null;
		});
		// TABLE_OPT_NAMES and TABLE_SHOWN_OPT_NAMES are parallel arrays, so the base path column's
		// shown flag sits at the same index as its name.
		int i = Arrays.asList(OptionConstants.TABLE_OPT_NAMES).indexOf(OptionConstants.SETT_BASE_PATH_COL);
		assertEquals(!shown, OptionsManager.getInstance().getBooleanOptionValue(OptionConstants.TABLE_SHOWN_OPT_NAMES[i]));
		// A freshly built table takes on the saved choice only after loadTableOptions.
		ResultsViewerTable next = onEdt(() -> new ResultsViewerTable(null, null));
		onEdt(() -> {
			next.loadTableOptions();
			return null;
		});
		assertEquals(!shown, showing(next, path));
	}

	/**
	 * Checks the names of the columns in the view, so a column that has been hidden is reported as
	 * absent.
	 */
	private static boolean showing(JTable table, String column) throws Exception {
		return onEdt(() -> {
			for (int c = 0; c < table.getColumnCount(); c++)
				if (column.equals(table.getColumnName(c)))
					return true;
			return false;
		});
	}

	@Test(timeout = 60000)
	public void aboutShowsTheProductAndOverTheStatusBarDateItStartsTheGameWhichEscapeCloses() throws Exception {
		// The product name is expected both as the About dialog's title and as the text of one of
		// its labels.
		String product = "RalreRix Integrity Manager";
		GuiFixture.command("IDS_CMDMGR_MENU_ABOUT");
		JDialog about = GuiFixture.window(JDialog.class, d -> d.isModal() && product.equals(d.getTitle()));
		assertTrue(onEdt(() -> labels(about.getContentPane()).contains(product)));
		onEdt(() -> {
			about.dispose();
			return null;
		});

		// the pointer over the date in the status bar: About starts the game instead
		JLabel date = onEdt(() -> find((Container) MenuFactory.getInstance().getStatusBar(), JLabel.class, l -> {
			for (MouseListener m : l.getMouseListeners())
				if (m.getClass().getName().startsWith(MenuFactory.class.getName()))
					return true;
			return false;
		}));
		// Entering that label changes what About does: the next About command opens a non-modal
		// dialog titled "Space" instead of the About box.
		mouse(date, MouseEvent.MOUSE_ENTERED, 1, 1, MouseEvent.NOBUTTON, false);
		GuiFixture.command("IDS_CMDMGR_MENU_ABOUT");
		JDialog game = GuiFixture.window(JDialog.class, d -> !d.isModal() && "Space".equals(d.getTitle()));
		assertFalse("no About box this time", onEdt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && product.equals(((JDialog) w).getTitle()))
					return true;
			return false;
		}));
		// Leaving the label restores the normal About box for later About commands.
		mouse(date, MouseEvent.MOUSE_EXITED, 1, 1, MouseEvent.NOBUTTON, false);
		java.awt.Component board = onEdt(() -> game.getContentPane().getComponent(0));
		onEdt(() -> {
			// An Escape key press is sent straight to the first component of the game's content
			// pane; the dialog is expected to become undisplayable afterwards.
			board.dispatchEvent(new KeyEvent(board, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE,
					KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		waitFor(() -> !game.isDisplayable(), 10000);
	}

	/** View HTML output refuses an output folder without ResultsSummary.html, naming the file. */
	@Test(timeout = 60000)
	public void viewHtmlOutputReportsAMissingSummaryPage() throws Exception {
		// This folder is left empty, so ResultsSummary.html is missing from it.
		File out = tmp.newFolder("empty");
		GuiFixture.processor().setConfiguration(GuiFixture.test(out, REGION));
		// Messages captured earlier are cleared, so index 0 is the message raised by this command.
		GuiFixture.MESSAGES.clear();
		GuiFixture.command("IDS_MATESTER_VIEW_HTML_OUTPUT");
		waitFor(() -> !GuiFixture.MESSAGES.isEmpty(), 20000);
		// Whitespace is removed from the message, the path and the localized text alike, so
		// spacing or line breaks in the message do not affect the match. Only the first 15
		// characters of the localized text must begin the message.
		String message = GuiFixture.MESSAGES.get(0).replaceAll("\\s+", "");
		assertTrue(message, message.contains(new File(out, "ResultsSummary.html").getPath().replaceAll("\\s+", ""))
				&& message.startsWith(LocalizedStrings.getString("IDS_CMDMGR_UNIVERSAL_CMDLINE_INVALID_OUTPUT_FILE").substring(0, 15).replaceAll("\\s+", "")));
	}
}
