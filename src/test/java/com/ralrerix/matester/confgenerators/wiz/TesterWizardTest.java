/*
 * Drives the test-creation wizard through its Swing dialog as a user would, on a GUI that
 * GuiFixture starts once per class. Each test sends a menu command and finds the wizard behind the
 * dialog that opens. It then moves the wizard step by step. Helpers click buttons by their
 * localized text, and they fill fields and toggle boxes on the event thread through onEdt. After
 * each Next, at waits until the wizard's current step has the expected class. Along the way the
 * tests check the summary text, the saved .mtc file, the row a run adds to the main window, and
 * the messages GuiFixture records. The wizard field is set by openWizard or by the load test and
 * is read by every helper.
 */
package com.ralrerix.matester.confgenerators.wiz;

import static com.ralrerix.matester.GuiFixture.find;
import static com.ralrerix.matester.GuiFixture.onEdt;
import static com.ralrerix.matester.GuiFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.matester.GuiFixture;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.matester.confgenerators.wiz.objselector.TesterTreeObjectSelector;
import com.ralrerix.matester.confgenerators.wiz.steps.AnalyzersStep;
import com.ralrerix.matester.confgenerators.wiz.steps.BaseBaselineStep;
import com.ralrerix.matester.confgenerators.wiz.steps.BaseProjectStep;
import com.ralrerix.matester.confgenerators.wiz.steps.ExecutionSettingsStep;
import com.ralrerix.matester.confgenerators.wiz.steps.SummaryStep;
import com.ralrerix.matester.confgenerators.wiz.steps.TargetBaselineStep;
import com.ralrerix.matester.confgenerators.wiz.steps.TargetProjectStep;
import com.ralrerix.matester.confgenerators.wiz.steps.TestableBaselineSelectionStep;
import com.ralrerix.matester.confgenerators.wiz.steps.TestableSelectionStep;
import com.ralrerix.matester.confgenerators.wiz.steps.ValuePromptsStep;
import com.ralrerix.matester.confgenerators.wiz.steps.WelcomeStep;
import com.ralrerix.tools.mautils.guicontrols.text.SummaryPane;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Creating a test with the wizard, loading a test into it, rerunning the test, and the steps' checks. */
public class TesterWizardTest {

	/**
	 * This is a Rule, not a ClassRule, so each test gets a fresh folder for its output and files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds the wizard of the dialog the current test opened. It is null until openWizard or the
	 * load test assigns it.
	 */
	private TesterWizard wizard;

	@BeforeClass
	public static void startGui() throws Exception {
		// The GUI starts once for all tests, and each test opens its own wizard from the main
		// window.
		GuiFixture.start();
	}

	/** Closes a wizard a test left open (without waiting: a test may have failed with the event thread blocked). */
	@After
	public void closeWizard() {
		for (Window w : Window.getWindows())
			if (wizardOf(w) != null)
				SwingUtilities.invokeLater(w::dispose);
	}

	/** The wizard behind a showing dialog (its window listeners belong to it). */
	private static TesterWizard wizardOf(Window w) {
		// Scans each listener's declared fields, not inherited ones, for a field whose type is
		// TesterWizard or a subtype, and reads that field by reflection. Any window without such a
		// listener yields null, which is how wizard dialogs are told apart from others.
		for (WindowListener l : w.getWindowListeners())
			for (Field f : l.getClass().getDeclaredFields())
				if (TesterWizard.class.isAssignableFrom(f.getType()))
					try {
						f.setAccessible(true);
						return (TesterWizard) f.get(l);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
		return null;
	}

	private void openWizard(String command) throws Exception {
		GuiFixture.command(command);
		// GuiFixture.window waits for a JDialog whose listeners hold a wizard, and the same lookup
		// then pulls the wizard out.
		wizard = wizardOf(GuiFixture.window(JDialog.class, d -> wizardOf(d) != null));
	}

	private void at(Class<?> step) throws Exception {
		try {
			// Step classes are compared exactly, so a subclass of the expected step does not
			// match. If waitFor fails, its AssertionError is replaced by one naming the step
			// actually reached and the recorded messages.
			waitFor(() -> wizard.getCurrentPanelDescriptor().getClass() == step, 20000);
		} catch (AssertionError e) {
			throw new AssertionError("not at " + step + " but " + wizard.getCurrentPanelDescriptor() + "; " + GuiFixture.MESSAGES);
		}
	}

	private Component panel() throws Exception {
		return onEdt(() -> wizard.getCurrentPanelDescriptor().getPanelComponent());
	}

	/** Clicks a button of the current step (later, on the event thread), as a user does. */
	private void click(String key) throws Exception {
		// The & mnemonic markers are stripped from both the localized string and the button text
		// before comparing, so a label with a mnemonic still matches.
		String text = LocalizedStrings.getString(key).replace("&", "");
		// Only showing buttons count, so a button with the same text on a step that is not on
		// screen is skipped.
		AbstractButton b = onEdt(() -> find(wizard.getDialog().getContentPane(), AbstractButton.class,
				x -> x.isShowing() && text.equals(x.getText().replace("&", ""))));
		// doClick is queued rather than run inside onEdt, so a click that opens a modal dialog
		// does not block the test thread. Callers then wait for the click's effect with at or
		// waitFor.
		SwingUtilities.invokeLater(b::doClick);
	}

	private void next() throws Exception {
		click("IDS_UTILS_WIZNEXT");
	}

	/** Fills the project page through its panel's setters (server, password, project, then login, which refreshes). */
	private void connect(String server, String password) throws Exception {
		Component p = panel();
		onEdt(() -> {
			for (String[] v : new String[][] { { "setServerName", server }, { "setPassword", password },
					{ "setProject", "Sales Demo" }, { "setLogin", "tester" } }) {
				// getMethod finds only public methods, inherited ones included, and setAccessible
				// lets the call through when the declaring class is not public. Login comes last
				// in the array.
				Method m = p.getClass().getMethod(v[0], String.class);
				m.setAccessible(true);
				m.invoke(p, v[1]);
			}
			return null;
		});
	}

	/** Clicks the radio button or check box labelled key on the current page unless it already is as wanted. */
	private void tick(String key, boolean selected) throws Exception {
		String text = LocalizedStrings.getString(key).replace("&", "");
		onEdt(() -> {
			JToggleButton b = find((Container) panel(), JToggleButton.class, r -> text.equals(r.getText().replace("&", "")));
			// Clicking only on a mismatch means repeated calls change nothing. A selected radio
			// button in a group stays selected when clicked, so only check boxes can be cleared
			// with tick(key, false).
			if (b.isSelected() != selected)
				b.doClick();
			return null;
		});
	}

	private void tick(String key) throws Exception {
		tick(key, true);
	}

	/** Types text into the field that the label key names on the current page. */
	private void type(String key, String text) throws Exception {
		String label = LocalizedStrings.getString(key).replace("&", "");
		onEdt(() -> {
			// The field is found through a label whose labelFor is set and whose text, with &
			// removed, equals the localized string. String.valueOf keeps a label with null text
			// from throwing. The cast fails if labelFor is not a JTextField.
			JLabel l = find((Container) panel(), JLabel.class, x -> x.getLabelFor() != null && label.equals(String.valueOf(x.getText()).replace("&", "")));
			((JTextField) l.getLabelFor()).setText(text);
			return null;
		});
	}

	/** Opens the tree's folders until the object named name shows, and selects it. */
	private void selectObject(String name) throws Exception {
		// The predicate accepts any selector, so whichever TesterTreeObjectSelector find returns
		// first is used.
		TesterTreeObjectSelector tree = find(wizard.getDialog(), TesterTreeObjectSelector.class, t -> true);
		// The step restores the stored (here empty) selection on the event thread once its worker is done.
		waitFor(() -> tree.getRowCount() > 1 && !wizard.getCurrentPanelDescriptor().getButtonConfig().getNextButton().isEnabled(), 20000);
		onEdt(() -> {
			// The row count is read again on every pass, so the children that expandRow inserts
			// below row i are visited next. Every node's user object must be a Testable, or the
			// cast throws.
			for (int i = 0; i < tree.getRowCount(); i++) {
				TreePath path = tree.getPathForRow(i);
				Testable t = (Testable) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
				if (name.equals(t.getName())) {
					tree.setSelectionPath(path);
					return null;
				}
				tree.expandRow(i);
			}
			// This is reached only when no visible row matches after each row in turn has been
			// expanded.
			throw new AssertionError(name + " not in the tree");
		});
	}

	private void saveAs(File file) throws Exception {
		click("IDS_MATESTER_SAVETEST");
		// Waits for the dialog holding a file chooser, which is the one the Save button opens.
		JDialog d = GuiFixture.window(JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null);
		onEdt(() -> {
			JFileChooser c = find(d, JFileChooser.class, x -> true);
			c.setSelectedFile(file);
			// approveSelection closes the chooser as if OK had been pressed. The file is written
			// afterwards, and the caller waits for that.
			c.approveSelection();
			return null;
		});
	}

	private String summary() throws Exception {
		return onEdt(() -> {
			SummaryPane pane = find(wizard.getDialog(), SummaryPane.class, x -> x.isShowing());
			// Reads the whole Document of the showing SummaryPane, from offset 0 for its full
			// length.
			return pane.getDocument().getText(0, pane.getDocument().getLength());
		});
	}

	/** The path from Create Test to the summary: the two sample servers, one report, SQL and data analyzers. */
	private void createTestToTheSummary(File out) throws Exception {
		// Every next() is followed by at(), which waits for the step change. The value prompts
		// step is passed with nothing entered.
		openWizard("IDS_MATESTER_CREATE_TEST");
		at(WelcomeStep.class);
		next();
		at(BaseProjectStep.class);
		connect("base", "secret");
		next();
		at(TargetProjectStep.class);
		connect("target", "secret");
		next();
		at(TestableSelectionStep.class);
		selectObject("Revenue Trend");
		next();
		at(ValuePromptsStep.class);
		next();
		at(ExecutionSettingsStep.class);
		// The output folder is typed into the field labelled IDS_MATESTER_OUTPUT_DIRECTORY, so the
		// run writes under out.
		type("IDS_MATESTER_OUTPUT_DIRECTORY", out.getPath());
		next();
		at(AnalyzersStep.class);
		tick("IDS_MATESTER_COMPARE_SQL_MDX");
		tick("IDS_MATESTER_COMPARE_DATA");
		next();
		at(SummaryStep.class);
	}

	/** Run on the summary: the wizard closes and the engine's row for the object appears. */
	private void runAndWait(File out) throws Exception {
		click("IDS_MATESTER_RUN");
		// The waits run in order: the wizard closes, then the main window's mTable shows one row,
		// then ResultsSummary.xml appears somewhere under out.
		waitFor(() -> !wizard.getDialog().isDisplayable(), 20000);
		JTable table = (JTable) GuiFixture.get(GuiFixture.frame(), "mTable");
		waitFor(() -> table.getRowCount() == 1, 30000);
		waitFor(() -> summaryUnder(out), 60000);
	}

	/** The run writes ResultsSummary.xml into the output folder or its date subfolder. */
	private static boolean summaryUnder(File out) {
		// Try-with-resources closes the walk. An IOException or UncheckedIOException during the
		// walk counts as not found yet, and waitFor tries again.
		try (Stream<Path> files = Files.walk(out.toPath())) {
			return files.anyMatch(f -> f.endsWith("ResultsSummary.xml"));
		} catch (IOException | UncheckedIOException e) { // a file the run replaces meanwhile
			return false;
		}
	}

	private void setBaselineFile(File f) throws Exception {
		onEdt(() -> {
			// Whichever JTextField find returns first on the baseline page receives the path, and
			// the step reads that file on Next.
			find((Container) panel(), JTextField.class, x -> true).setText(f.getPath());
			return null;
		});
	}

	@Test(timeout = 120000)
	public void createTestWalksAProjectVsProjectTestToTheSummaryWhereSaveWritesItAndRunRunsIt() throws Exception {
		File out = tmp.newFolder("out");
		createTestToTheSummary(out);
		String text = summary();
		assertTrue(text, text.contains("Revenue Trend") && text.contains("target") && text.contains(out.getPath()));

		File mtc = new File(tmp.getRoot(), "created.mtc");
		saveAs(mtc);
		// Save writes the file after the chooser closes, so the test waits for the file to exist
		// before reading it back.
		waitFor(mtc::isFile, 20000);
		ConfigurationArchitect saved = ConfigurationXMLHandler.getArchitect(mtc);
		assertEquals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST, saved.getExecutionMode());
		assertEquals("target", saved.getTargetProjectInfoProvider().getServerName());
		assertEquals("Revenue Trend", saved.getTestables().iterator().next().getName());

		runAndWait(out);
	}

	@Test(timeout = 60000)
	public void theModeChosenOnTheWelcomePageDecidesWhichPagesFollow() throws Exception {
		File baseline = tmp.newFile("Baseline.xml");
		// A document holding only the root element and a timestamp passes the baseline steps'
		// checks here. The empty file in the next test fails them.
		Files.write(baseline.toPath(), "<com.ralrerix.MSTRTester.MSTRTesterModel><timestamp>t</timestamp></com.ralrerix.MSTRTester.MSTRTesterModel>".getBytes());
		openWizard("IDS_MATESTER_CREATE_TEST");
		at(WelcomeStep.class);
		tick("IDS_MATESTER_INDIVIDUAL_PROJECT");
		next();
		at(BaseProjectStep.class);
		connect("base", "secret");
		next();
		at(TestableSelectionStep.class); // no target project in a single-project test
		// Back moves one step. Cancel from a later step returns to the welcome page without
		// closing the dialog, which lets one wizard try each mode in turn.
		click("IDS_UTILS_WIZBACK");
		at(BaseProjectStep.class);
		click("IDS_UTILS_WIZCANCEL");
		at(WelcomeStep.class);

		tick("IDS_MATESTER_BASELINE_VS_PROJECT");
		next();
		at(BaseBaselineStep.class);
		setBaselineFile(baseline);
		next();
		at(TargetProjectStep.class);
		click("IDS_UTILS_WIZCANCEL");
		at(WelcomeStep.class);

		tick("IDS_MATESTER_BASELINE_VS_BASELINE");
		next();
		at(BaseBaselineStep.class);
		setBaselineFile(baseline);
		next();
		at(TargetBaselineStep.class);
		setBaselineFile(baseline);
		next();
		at(TestableBaselineSelectionStep.class);
		click("IDS_UTILS_WIZCANCEL");
		at(WelcomeStep.class);
		// Exit on the welcome page closes the dialog, and the test waits until the dialog is no
		// longer displayable.
		click("IDS_TESTODBC_MENU_EXIT");
		waitFor(() -> !wizard.getDialog().isDisplayable(), 20000);
	}

	/** Next is refused on a wrong password, an unreadable baseline, no object selected, a time-out that is no number, and no analyzer ticked. */
	@Test(timeout = 60000)
	public void stepsRefuseToMoveOnUntilTheirInputIsValid() throws Exception {
		openWizard("IDS_MATESTER_CREATE_TEST");
		at(WelcomeStep.class);
		next();
		at(BaseProjectStep.class);
		// A wrong password makes Next fail: the test waits for a recorded message containing Login
		// failure and checks that the wizard stayed on the base step.
		connect("base", "wrong");
		next();
		waitFor(() -> GuiFixture.MESSAGES.toString().contains("Login failure"), 20000);
		at(BaseProjectStep.class);
		connect("base", "secret");
		next();
		at(TargetProjectStep.class);
		connect("target", "secret");
		next();
		at(TestableSelectionStep.class);
		// The test waits for the tree to load and for Next to be disabled before selecting,
		// because the step restores an empty selection once its worker is done.
		waitFor(() -> find(wizard.getDialog(), TesterTreeObjectSelector.class, t -> t.getRowCount() > 1) != null, 20000);
		waitFor(() -> !wizard.getCurrentPanelDescriptor().getButtonConfig().getNextButton().isEnabled(), 20000);
		selectObject("Revenue Trend");
		next();
		at(ValuePromptsStep.class);
		next();
		at(ExecutionSettingsStep.class);
		// Counting the recorded messages first lets the wait after Next detect the new message
		// that the non-numeric time-out causes.
		int shown = GuiFixture.MESSAGES.size();
		type("IDS_MATESTER_MAX_TIMEOUT", "x9");
		next();
		waitFor(() -> GuiFixture.MESSAGES.size() > shown, 20000);
		at(ExecutionSettingsStep.class);
		type("IDS_MATESTER_MAX_TIMEOUT", "60");
		next();
		at(AnalyzersStep.class);
		// With all six analyzer boxes cleared, Next must be disabled; ticking any one box must
		// enable it again.
		for (String analyzer : new String[] { "IDS_MATESTER_COMPARE_SQL_MDX", "IDS_MATESTER_COMPARE_DATA",
				"IDS_MATESTER_COMPARE_GRAPH_STAR", "IDS_MATESTER_COMPARE_PDF", "IDS_MATESTER_PDF_F", "IDS_MATESTER_RSD_EXEC_ONLY_X" })
			tick(analyzer, false);
		assertFalse(onEdt(() -> wizard.getCurrentPanelDescriptor().getButtonConfig().getNextButton().isEnabled()));
		tick("IDS_MATESTER_COMPARE_SQL_MDX");
		assertTrue(onEdt(() -> wizard.getCurrentPanelDescriptor().getButtonConfig().getNextButton().isEnabled()));
		click("IDS_UTILS_WIZCANCEL");
		at(WelcomeStep.class);

		tick("IDS_MATESTER_BASELINE_VS_BASELINE");
		next();
		at(BaseBaselineStep.class);
		setBaselineFile(tmp.newFile("empty.xml"));
		next();
		// Only the first 20 characters of the localized message are looked for in the recorded
		// messages.
		String invalid = LocalizedStrings.getString("IDS_MATESTER_INVALID_BASELINE_XML").substring(0, 20);
		waitFor(() -> GuiFixture.MESSAGES.toString().contains(invalid), 20000);
		at(BaseBaselineStep.class);
	}

	@Test(timeout = 60000)
	public void loadTestOpensTheSavedTestAtItsSummary() throws Exception {
		// The sample file lies beside the folder named by the iserver.root system property.
		File sample = new File(new File(System.getProperty("iserver.root")).getParentFile(), "sample.mtc");
		GuiFixture.command("IDS_MATESTER_LOAD_TEST");
		JDialog d = GuiFixture.window(JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null);
		onEdt(() -> {
			JFileChooser c = find(d, JFileChooser.class, x -> true);
			c.setSelectedFile(sample);
			c.approveSelection();
			return null;
		});
		// Loading opens a wizard dialog, and that dialog goes straight to the summary.
		wizard = wizardOf(GuiFixture.window(JDialog.class, w -> wizardOf(w) != null));
		at(SummaryStep.class);
		String text = summary();
		assertTrue(text, text.contains("Revenue by Region (shortcut)") && text.contains("/tmp/integrity-manager-sample"));
		// The test ends only when no displayable dialog titled with the wait text remains, so
		// loading has finished before closeWizard runs.
		String wait = LocalizedStrings.getString("IDS_FEEDBACK_DIALOG_WAIT");
		waitFor(() -> Stream.of(Window.getWindows()).noneMatch(w -> w.isDisplayable() && w instanceof JDialog
				&& wait.equals(((JDialog) w).getTitle())), 20000);
	}

	@Test(timeout = 120000)
	public void rerunTestReopensTheTestAtTheFirstPageNeedingInput() throws Exception {
		File out = tmp.newFolder("out");
		createTestToTheSummary(out);
		// GuiFixture.answer set to NO_OPTION answers the question raised on Run with No. The
		// finally block resets it to null even if the run fails.
		GuiFixture.answer = JOptionPane.NO_OPTION; // run without saving
		try {
			runAndWait(out);
		} finally {
			GuiFixture.answer = null;
		}

		// Rerun opens at the base project step. Once the login is filled in, Finish jumps straight
		// to the summary.
		openWizard("IDS_MATESTER_RERUN_TEST");
		at(BaseProjectStep.class);
		connect("base", "secret");
		click("IDS_MATESTER_FINISH");
		at(SummaryStep.class);
		assertTrue(summary().contains("Revenue Trend"));
	}
}
