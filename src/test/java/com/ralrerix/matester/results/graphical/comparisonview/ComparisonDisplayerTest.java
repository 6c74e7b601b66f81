/*
 * Runs three jobs once through an MSTRTester behind the gate and writes each comparison result to
 * a serialized file in the run's common/ folder. It then loads the results into the shared main
 * frame and drives its ComparisonDisplayer. Tests select a row, switch tabs and issue commands
 * through GuiFixture.command. They read the displayer's internals through reflection and poll with
 * waitFor, because the views are filled on other threads. The frame, displayer and tabs are
 * shared, so view mode, zoom and radius left by one test carry into the next; each test sets the
 * state its assertions depend on.
 */
package com.ralrerix.matester.results.graphical.comparisonview;

import static com.ralrerix.matester.GuiFixture.find;
import static com.ralrerix.matester.GuiFixture.onEdt;
import static com.ralrerix.matester.GuiFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.MSTRTester.ExecutableSet;
import com.ralrerix.MSTRTester.MSTRTester;
import com.ralrerix.MSTRTester.ResultComparison;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.matester.common.results.LoadedResultsWrapper;
import com.ralrerix.matester.GuiFixture;
import com.ralrerix.matester.JobFixture;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.controller.ExecutionProcessor;
import com.ralrerix.matester.results.graphical.MainFrame;
import com.ralrerix.matester.results.graphical.components.MenuFactory;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The comparison views and tiling, swap, fit, zoom and radius, on saved results opened in the main window. */
public class ComparisonDisplayerTest {

	/**
	 * A class-level folder, because the result files written in showResults must stay readable for
	 * every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static MainFrame frame;
	private static ComparisonDisplayer displayer;
	private static JTabbedPane tabs;

	/** Revenue Trend (data, graph and PDF differ), Sales Data Mart (SQL differs) and Revenue by Region (with a note), run behind the gate, in the table. */
	@BeforeClass
	public static void showResults() throws Exception {
		GuiFixture.start();
		frame = GuiFixture.frame();
		File out = tmp.newFolder("run");
		ConfigurationArchitect config = GuiFixture.test(out, 1 | 2 | 4 | 16, JobFixture.REVENUE_TREND, JobFixture.SALES_DATA_MART,
				JobFixture.REVENUE_BY_REGION);
		MSTRTester t = JobFixture.tester(config, null);
		// The controller is started before runBehindGate runs the jobs.
		t.getController().start();
		JobFixture.runBehindGate(t);
		MSTRTesterModel m = t.getModel();
		// as GraphicalTester.loadResults does: the processor knows the test and its controller
		ExecutionProcessor p = GuiFixture.processor();
		p.setConfiguration(config);
		p.setExecManip(t.getController());
		// as the processor thread does: each comparison is kept in common/ and read back from there when shown
		for (ExecutableSet set : m.getExecutableSetList()) {
			ResultComparison c = set.getComparison();
			// Each comparison goes to common/<executable ID>.ser under the run folder.
			String file = new File(out, "common/" + set.getExecutable().getID() + ".ser").getPath();
			FileUtils.ObjectToFile(c.getComparisonResultHolder(), file);
			c.setComparisonResultHolderLocation(file);
			// Clearing the cache after pointing the comparison at its file means the views read
			// the result back from the file when they show it.
			c.clearComparisonCache();
		}
		onEdt(() -> {
			// The perspective is set before the results are loaded, and idle mode after.
			frame.setMultipleSystemPerspective();
			frame.loadResults(new LoadedResultsWrapper(m.getExecutableSetAdapterList(), m.getExecutionCounter()));
			frame.setIdleMode();
			return null;
		});
		displayer = (ComparisonDisplayer) GuiFixture.get(frame, "mComparisonDisplayer");
		tabs = (JTabbedPane) GuiFixture.get(displayer, "compareTabs");
	}

	/** Highlights the row of the named object, as a click does. */
	private static void select(String name) throws Exception {
		JTable table = (JTable) GuiFixture.get(frame, "mTable");
		onEdt(() -> {
			// Selects every row holding a cell equal to name; setRowSelectionInterval replaces the
			// selection, so if several rows match, the last one stays selected.
			for (int r = 0; r < table.getRowCount(); r++)
				for (int c = 0; c < table.getColumnCount(); c++)
					if (String.valueOf(table.getValueAt(r, c)).equals(name))
						table.setRowSelectionInterval(r, r);
			return null;
		});
		// Waits until the displayer shows this object, because the selection is handled
		// asynchronously.
		waitFor(() -> displayer.getDisplayedResult() != null && name.equals(displayer.getDisplayedResult().getBaseName()), 20000);
		// the tabs not on display are filled in the background
		((Thread) GuiFixture.get(displayer, "otherResults")).join(20000);
	}

	/** Shows tab i and returns the difference count the results tool bar shows (" / n"), waiting for it. */
	private static int differences(int i) throws Exception {
		// Selects tab i, then keeps refreshing the results tool bar until a label starting with "
		// / " appears. It parses the rest of that label's text, so " / 2" yields 2. The
		// one-element array carries the text out of the lambda.
		onEdt(() -> {
			tabs.setSelectedIndex(i);
			return null;
		});
		Container bar = MenuFactory.getInstance().getResultsToolBar();
		String[] count = new String[1];
		waitFor(() -> {
			displayer.updateResultsToolbar();
			JLabel l = find(bar, JLabel.class, x -> x.getText() != null && x.getText().startsWith(" / "));
			count[0] = l == null ? null : l.getText().substring(3);
			return count[0] != null;
		}, 20000);
		return Integer.parseInt(count[0].trim());
	}

	@Test(timeout = 60000)
	public void theViewsShowTheResultWithItsDifferencesMarked() throws Exception {
		select("Sales Data Mart");
		onEdt(() -> {
			tabs.setSelectedIndex(ComparisonDisplayer.SQL_INDEX);
			return null;
		});
		// the target SQL's difference (its extra ORDER BY column) is shown in red, the rest is not (red in brackets)
		JTextPane target = onEdt(() -> {
			// find visits every text pane because the predicate returns false. The first pane
			// found fills slot 0 and each later one overwrites slot 1, so the pane returned is the
			// last one found after the first.
			Container sql = (Container) tabs.getComponentAt(ComparisonDisplayer.SQL_INDEX);
			JTextPane[] panes = new JTextPane[2];
			find(sql, JTextPane.class, p -> {
				panes[panes[0] == null ? 0 : 1] = p;
				return false;
			});
			return panes[1];
		});
		// The SQL text is filled in asynchronously, so the test waits until the ORDER BY clause
		// has arrived.
		waitFor(() -> target.getText().contains("ORDER BY"), 20000);
		String marked = onEdt(() -> {
			StyledDocument doc = target.getStyledDocument();
			StringBuilder sb = new StringBuilder();
			boolean inRed = false;
			// Walks one position past the end, where red is false, so a red run reaching the last
			// character is still closed. Text whose last word "store_id" is red therefore ends in
			// "[store_id]".
			for (int p = 0; p <= doc.getLength(); p++) {
				boolean red = p < doc.getLength()
						&& Color.red.equals(StyleConstants.getForeground(doc.getCharacterElement(p).getAttributes()));
				sb.append(red == inRed ? "" : red ? "[" : "]").append(p < doc.getLength() ? doc.getText(p, 1) : "");
				inRed = red;
			}
			return sb.toString();
		});
		assertEquals("SELECT store_id, SUM(units) AS units, SUM(rev) AS rev FROM sales_mart GROUP BY store_id ORDER BY [store_id]",
				marked);

		select("Revenue Trend");
		// The data tab's tool bar must report exactly 2 differences.
		assertEquals("Q3 and Q4 differ", 2, differences(ComparisonDisplayer.DATA_INDEX));
		assertTrue(differences(ComparisonDisplayer.GRAPH_INDEX) > 0);
		assertTrue(differences(ComparisonDisplayer.PDF_INDEX) > 0);
	}

	/** Copy on the base graph at 100%, centred in a wider view: the copied outline lies on the difference region. */
	@Test(timeout = 60000)
	public void copyingAGraphPutsTheOutlineOnItsRegion() throws Exception {
		select("Revenue Trend");
		// Called first so the graph tab is shown and filled before its fields are read.
		differences(ComparisonDisplayer.GRAPH_INDEX);
		GraphComparisonPanel graph = (GraphComparisonPanel) tabs.getComponentAt(ComparisonDisplayer.GRAPH_INDEX);
		JLabel label = (JLabel) GuiFixture.get(graph, "baseLbl");
		// The base image as held by the panel, read through reflection; copied pixels are compared
		// against it.
		BufferedImage shown = (BufferedImage) GuiFixture.get(graph, "baseGraph");
		GuiFixture.command("IDS_MATESTER_OVERLAP");
		waitFor(() -> displayer.getViewMode() == 3, 10000);
		onEdt(() -> {
			// Selects the base side of the overlap view, sets zoom to 100 and applies it, so the
			// icon is drawn at the image's own size.
			find(graph, JTabbedPane.class, x -> true).setSelectedIndex(0);
			MenuFactory.getInstance().setZoomSliderValue(100);
			displayer.scale();
			return null;
		});
		// An icon width equal to the image width shows that the 100% zoom has been applied.
		waitFor(() -> label.isShowing() && label.getIcon().getIconWidth() == shown.getWidth(), 10000);
		// the view is wider than the graph, which the label centres; the copy is made from this paint
		assertTrue(onEdt(() -> {
			// The label must be wider than the image, so the graph is centred with an offset. The
			// copy's pixels are then compared at the image's own coordinates, which holds only if
			// that offset is removed.
			label.paintImmediately(label.getVisibleRect());
			return label.getWidth() > shown.getWidth();
		}));
		Component box = label.getParent();
		onEdt(() -> {
			// A right-click with the popup flag set on the label's parent opens the menu that
			// holds Copy.
			box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		JMenuItem copy = onEdt(() -> {
			for (Window w : Window.getWindows()) {
				JMenuItem found = find(w, JMenuItem.class, x -> x.isShowing() && LocalizedStrings.getString("IDS_MNUEDIT_COPY").equals(x.getText()));
				if (found != null)
					return found;
			}
			return null;
		});
		onEdt(() -> {
			copy.doClick();
			return null;
		});
		BufferedImage copied = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		// Builds the bounding box of the outline points and grows it by one pixel on each side.
		// Every pixel whose RGB (alpha masked off) differs between the copy and the image must
		// fall inside that box, and at least one must differ.
		Vector<Point> outline = ((GraphComparisonPanel.PerimeterLabel) label).getPerimeterPoints();
		Rectangle region = new Rectangle(outline.get(0));
		for (Point pt : outline)
			region.add(pt);
		region.grow(1, 1);
		int changed = 0;
		for (int y = 0; y < shown.getHeight(); y++)
			for (int x = 0; x < shown.getWidth(); x++)
				if ((copied.getRGB(x, y) & 0xffffff) != (shown.getRGB(x, y) & 0xffffff)) {
					changed++;
					assertTrue(x + "," + y + " outside " + region, region.contains(x, y));
				}
		assertTrue(changed > 0);
	}

	private static <T extends Component> T in(int tab, Class<T> c) throws Exception {
		// Returns the first showing component of class c inside the given tab.
		return onEdt(() -> find((Container) tabs.getComponentAt(tab), c, x -> x.isShowing()));
	}

	@Test(timeout = 60000)
	public void tilingSwapFitZoomAndRadiusCommandsChangeTheViews() throws Exception {
		select("Revenue Trend");
		differences(ComparisonDisplayer.GRAPH_INDEX);
		// Vertical tiling is view mode 2, puts the sides in a horizontal split, and is saved as
		// option "Layout" with value 2; horizontal tiling is mode 1 with a vertical split.
		GuiFixture.command("IDS_CMDMGR_MENU_TILE_VERTICAL");
		waitFor(() -> displayer.getViewMode() == 2, 10000);
		assertEquals(JSplitPane.HORIZONTAL_SPLIT, in(ComparisonDisplayer.GRAPH_INDEX, JSplitPane.class).getOrientation());
		assertEquals(2, OptionsManager.getInstance().getIntOptionValue("Layout"));
		GuiFixture.command("IDS_CMDMGR_MENU_TILE_HORIZONTAL");
		waitFor(() -> displayer.getViewMode() == 1, 10000);
		assertEquals(JSplitPane.VERTICAL_SPLIT, in(ComparisonDisplayer.GRAPH_INDEX, JSplitPane.class).getOrientation());
		// Overlap is view mode 3 and shows the two sides as tabs, starting on tab 0; Swap moves
		// the view to tab 1.
		GuiFixture.command("IDS_MATESTER_OVERLAP");
		waitFor(() -> displayer.getViewMode() == 3, 10000);
		JTabbedPane sides = in(ComparisonDisplayer.GRAPH_INDEX, JTabbedPane.class);
		assertEquals(0, sides.getSelectedIndex());
		GuiFixture.command("IDS_MATESTER_SWAP");
		waitFor(() -> sides.getSelectedIndex() == 1, 10000);

		// zoom: the graph is redrawn larger
		JLabel graph = onEdt(() -> find((Container) tabs.getComponentAt(ComparisonDisplayer.GRAPH_INDEX), JLabel.class,
				l -> l.getIcon() != null && l.isShowing()));
		int width = onEdt(() -> graph.getIcon().getIconWidth());
		GuiFixture.command("IDS_MATESTER_ZOOMIN");
		// Zoom In is checked only by the icon growing wider than before.
		waitFor(() -> graph.getIcon().getIconWidth() > width, 10000);

		// radius: the difference regions are found again with the larger radius
		int radius = onEdt(() -> MenuFactory.getInstance().getRadiusSliderValue());
		GuiFixture.command("IDS_MATESTER_INCREASE_RADIUS");
		// Increase Radius must leave the graph panel's radius field at one more than the slider
		// value read before the command.
		waitFor(() -> radius + 1 == (Integer) lastGranularity(), 10000);

		// fit the data grids to their contents or to the window
		differences(ComparisonDisplayer.DATA_INDEX);
		JTable grid = in(ComparisonDisplayer.DATA_INDEX, JTable.class);
		// Fit to contents turns automatic column resizing off; fit to window resizes all columns
		// to the view.
		GuiFixture.command("IDS_MATESTER_FIT_TO_CONTENTS");
		waitFor(() -> grid.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF, 10000);
		GuiFixture.command("IDS_MATESTER_FIT_TO_WINDOW");
		waitFor(() -> grid.getAutoResizeMode() == JTable.AUTO_RESIZE_ALL_COLUMNS, 10000);
	}

	/** Notes in the window: Edit reads the note from the server into the base side's editor; Cancel leaves it. */
	@Test(timeout = 60000)
	public void editingANoteShowsTheServersNoteInTheEditor() throws Exception {
		select("Revenue by Region");
		onEdt(() -> {
			tabs.setSelectedIndex(ComparisonDisplayer.NOTES_INDEX);
			return null;
		});
		GuiFixture.command("editBaseNote");
		Object notes = tabs.getComponentAt(ComparisonDisplayer.NOTES_INDEX);
		// Edit switches the base note to its edit card and fills the editor with the server's
		// note; Cancel returns it to the submit card.
		waitFor(() -> NotesPanel.CARD_EDIT.equals(card(notes)) && "Checked by finance".equals(displayer.getBaseEditText()), 20000);
		GuiFixture.command("cancelBaseNote");
		waitFor(() -> NotesPanel.CARD_SUBMIT.equals(card(notes)), 10000);
	}

	/**
	 * Wraps any reflection failure in an unchecked exception, so the call can be used as a plain
	 * expression inside the waitFor conditions.
	 */
	private static Object card(Object notes) {
		try {
			return GuiFixture.get(notes, "currentBaseDisplayMode");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The radius the graph panel last found the displayed result's regions with. */
	private static Object lastGranularity() {
		try {
			Object graph = tabs.getComponentAt(ComparisonDisplayer.GRAPH_INDEX);
			// Reads GraphComparisonPanel's declared field "radius" from the graph tab's panel;
			// setAccessible lets it be read whatever its access.
			java.lang.reflect.Field f = GraphComparisonPanel.class.getDeclaredField("radius");
			f.setAccessible(true);
			return f.get(graph);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
