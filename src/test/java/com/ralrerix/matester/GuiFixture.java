package com.ralrerix.matester;

import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultProjectInformationProvider;
import com.ralrerix.matester.confgenerators.common.testables.DefaultReportTestable;
import com.ralrerix.matester.controller.ExecutionProcessor;
import com.ralrerix.matester.results.graphical.MainFrame;
import com.ralrerix.tools.mautils.log.LogLevel;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The main window as GraphicalTester builds it once its licence check passes, for the GUI tests:
 * the start-up bootstrap, a GraphicalTester made without its (licence-checking) constructor with
 * its private fields set, and a closer for the program's message boxes.
 */
public final class GuiFixture {

	/** Messages of the message boxes closed so far. */
	public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

	/** The answer the closer gives a message box (null: it closes the box, as the window's X does). */
	public static volatile Object answer;

	/**
	 * One window for all GUI tests in this JVM, built by the first start call.
	 */
	private static GraphicalTester tester;

	private GuiFixture() {
	}

	/** GraphicalTester.initTesterGUI up to the licence check, then what the constructor does after it. */
	public static synchronized GraphicalTester start() throws Exception {
		// Later calls return the same tester; synchronized so two threads cannot build two
		// windows.
		if (tester != null)
			return tester;
		// Same switch as JobFixture.boot: the incremental XML dump thread would keep the JVM
		// running.
		RegAccess.setRegistryValue(1, MiscUtilities.CURRENT_REGISTRY + "\\Debug", "IncrResultXMLDump", "0", null);
		// the wizard's default log file (Config.log) goes next to the test preferences, not into the home folder
		File logs = new File(new File(System.getProperty("java.util.prefs.userRoot", "target/prefs")).getParentFile(), "test-logs");
		logs.mkdirs();
		RegAccess.setRegistryValue(1, MiscUtilities.REG_SETTINGS, "LastLogFileDir", logs.getPath(), null);
		LocalizedStrings.initializeLanguage(MiscUtilities.TESTER_LANGUAGE);
		WebStrings.Initialize(MiscUtilities.WEB_STRING_PATH, Languages.getRegistryLanguage().getLocaleLanguage(),
				Languages.getRegistryLanguage().getLocaleCountry());
		MiscUtilities.prepareJVMForBigXML();
		MAJLogger.initLogging("MAIntMgr", EnumSet.allOf(LogLevel.class));
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		// An instance built by Object's constructor only: no GraphicalTester constructor runs, so
		// every field starts at its default until set here. ReflectionFactory is an internal JDK
		// class.
		Constructor<?> plain = sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(GraphicalTester.class, Object.class.getDeclaredConstructor());
		final GraphicalTester t = (GraphicalTester) plain.newInstance();
		set(t, "execProcessors", new ArrayList<ExecutionProcessor>());
		// Swing components are created and shown on the event thread.
		MainFrame frame = onEdt(() -> new MainFrame(t));
		set(t, "mainFrame", frame);
		onEdt(() -> {
			frame.setVisible(true);
			return null;
		});
		startCloser();
		// Stored only after every step succeeded, so a failed start is retried by the next call.
		tester = t;
		return t;
	}

	/** A committed project-vs-project test of the given sample reports (SQL, data, graph), output into out. */
	public static ConfigurationArchitect test(File out, String... reportIDs) throws Exception {
		// 7 selects the SQL, data and graph analyzers of the sample reports.
		return test(out, 7, reportIDs);
	}

	/** The same with the analyzers of mask. */
	public static ConfigurationArchitect test(File out, int mask, String... reportIDs) throws Exception {
		ConfigurationArchitect a = new ConfigurationArchitect();
		a.setExecutionMode(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST);
		for (DefaultProjectInformationProvider p : Arrays.asList(a.getBaseProjectInfoProvider(), a.getTargetProjectInfoProvider())) {
			p.setServerName(p == a.getBaseProjectInfoProvider() ? "base" : "target");
			p.setPort(34952);
			p.setAuthMode(1);
			p.setLogin("tester");
			p.setPassword("secret");
			p.setProjectName("Sales Demo");
		}
		Set<Testable> testables = new LinkedHashSet<Testable>();
		for (String id : reportIDs)
			testables.add(new DefaultReportTestable(id, id, "Sales Demo\\" + id, 768));
		a.setTestables(testables);
		DefaultExecutionSettings s = (DefaultExecutionSettings) a.getExecutionSettings();
		s.setPartialOutputDirectory(out.getAbsolutePath(), false);
		s.setAppendDate(false);
		// one job at a time: the engine's jobs add to its counters without a lock
		s.setMaxConcurrentJobs(1);
		a.setAnalyzerTypes(mask);
		a.setPerformanceOptions(new int[] { 1, 1 });
		Properties o = new Properties();
		for (String k : new String[] { "dynamicSQLStart", "dynamicSQLEnd" })
			o.setProperty(k, "");
		for (String k : new String[] { "isCSVEnabled", "isXLSEnabled", "isColorCodeSQL" })
			o.setProperty(k, "true");
		o.setProperty("inclErrorRptInPeformance", "false");
		// put, not setProperty: the value is a list, and setProperty takes only strings.
		o.put("equivalentSQLStrings", new ArrayList<Object>());
		a.setAnalyzerOptions(o);
		a.setLoggingInfo(new File(out, "test.log").getAbsolutePath(), EnumLogLevel.INFO);
		// Unlike JobFixture.projectVsProject, the returned test is already committed.
		a.commit();
		return a;
	}

	/** What Create Test does before the wizard's Run: a new processor becomes the current one. */
	@SuppressWarnings("unchecked")
	public static ExecutionProcessor processor() throws Exception {
		// start() returns the same tester on every call.
		ExecutionProcessor p = new ExecutionProcessor(start());
		List<ExecutionProcessor> processors = (List<ExecutionProcessor>) get(start(), "execProcessors");
		// Cleared so the new processor is the only, and so the current, one.
		processors.clear();
		processors.add(p);
		return p;
	}

	/** Starts the thread that closes the program's message boxes (recording their messages). */
	public static void startCloser() {
		Thread closer = new Thread("message box closer") {
			public void run() {
				while (true) {
					try {
						// Polls every 100 ms; any exception, an interrupt included, ends the
						// thread.
						Thread.sleep(100);
						SwingUtilities.invokeAndWait(GuiFixture::closeMessageBoxes);
					} catch (Exception e) {
						return;
					}
				}
			}
		};
		// A daemon thread, so the endless loop never keeps the JVM alive.
		closer.setDaemon(true);
		closer.start();
	}

	public static MainFrame frame() throws Exception {
		return (MainFrame) get(start(), "mainFrame");
	}

	/** Sends a menu or tool bar command on the event thread, as a click does; returns at once. */
	public static void command(final String key) throws Exception {
		final MainFrame f = frame();
		// invokeLater, not invokeAndWait: a command that opens a modal dialog would block the
		// caller until the dialog closed.
		SwingUtilities.invokeLater(() -> f.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, key)));
	}

	private static void closeMessageBoxes() {
		for (Window w : Window.getWindows()) {
			// Only showing modal dialogs are touched.
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
				JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> true);
				if (pane != null) {
					MESSAGES.add(String.valueOf(pane.getMessage()));
					// With no answer set, the pane's value stays unset, as when the box is closed.
					if (answer != null)
						pane.setValue(answer);
					w.dispose();
				} else if (LocalizedStrings.getString("IDS_CMDMGR_WARNING").equals(((JDialog) w).getTitle())) {
					MESSAGES.add(((JDialog) w).getTitle());
					w.dispose();
				}
			}
		}
	}

	/** The first component of type c under root (depth first) that passes test. */
	public static <T> T find(Container root, Class<T> c, Predicate<T> test) {
		// Pre-order search: a child is tested before its own children, and its whole subtree
		// before the next sibling.
		for (Component child : root.getComponents()) {
			if (c.isInstance(child) && test.test(c.cast(child)))
				return c.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, c, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The showing window of type c that passes test, waiting for it up to 20 s. */
	public static <T extends Window> T window(final Class<T> c, final Predicate<T> test) throws Exception {
		final AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() -> {
			// If several windows pass, the last one in getWindows order is kept; a match found on
			// an earlier poll stays set.
			for (Window w : Arrays.asList(Window.getWindows()))
				if (c.isInstance(w) && w.isShowing() && test.test(c.cast(w)))
					found.set(c.cast(w));
			return found.get() != null;
		}, 20000);
		// Never null here, since waitFor throws on timeout.
		return found.get();
	}

	public static <T> T onEdt(final Callable<T> task) throws Exception {
		// Runs directly on the event thread, where invokeAndWait would throw.
		if (SwingUtilities.isEventDispatchThread())
			return task.call();
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				// The task's exception is rethrown on the calling thread; errors reach the caller
				// wrapped by invokeAndWait.
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Waits until condition (checked on the event thread) holds; fails after ms. */
	public static void waitFor(final BooleanSupplier condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked at least once, even with ms of 0, and again every 50 ms until
		// the deadline.
		while (!onEdt(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	public static Object get(Object o, String field) throws Exception {
		// Looks only in the object's runtime class: a field declared in a superclass gives
		// NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void set(Object o, String field, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}
}
