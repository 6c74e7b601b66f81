package com.ralrerix.matester;

import com.ralrerix.MSTRTester.Controller;
import com.ralrerix.MSTRTester.Executable;
import com.ralrerix.MSTRTester.ExecutableSet;
import com.ralrerix.MSTRTester.MSTRTester;
import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.MSTRTester.RegressionProcessor;
import com.ralrerix.MSTRTester.ResultAnalysis;
import com.ralrerix.MSTRTester.StoredExecutionResult;
import com.ralrerix.MSTRTester.analyzers.settings.ComparisonSettings;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.execmessages.ExecutionStatistics;
import com.ralrerix.matester.common.results.execmessages.PromptPendingMarker;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultProjectInformationProvider;
import com.ralrerix.matester.confgenerators.common.testables.DefaultReportTestable;
import com.ralrerix.matester.controller.ExecutionListener;
import com.ralrerix.matester.controller.ExecutionProcessor;
import com.ralrerix.matester.controller.ExecutionStateEnum;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.objects.WebIServerSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared set-up for the engine, configuration and command-line tests: the start-up bootstrap the
 * entry points run before their licence check, a closer for the program's modal dialogs, and tests
 * against the sample servers in stubs/iserver.
 */
public final class JobFixture {

	/** Sample report IDs (stubs/iserver/*&#47;SalesDemo.xml). */
	public static final String REVENUE_BY_REGION = "3B2A0000000000000000000000000001";
	public static final String REVENUE_TREND = "3B2A0000000000000000000000000002";
	public static final String SALES_DATA_MART = "3B2A0000000000000000000000000004";
	public static final String REVENUE_FOR_YEAR = "3B2A0000000000000000000000000005";

	/** Messages of the modal dialogs closed so far. */
	public static final List<String> DIALOGS = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Read and written only inside the synchronized boot.
	 */
	private static boolean booted;

	private JobFixture() {
	}

	/** The bootstrap both entry points run before the licence check, and the dialog closer. */
	public static synchronized void boot() {
		if (booted)
			return;
		// Set before the work: if a later step throws, later calls still return at once without
		// retrying.
		booted = true;
		// the engine's incremental XML dump thread is non-daemon: switch it off (registry Debug key)
		RegAccess.setRegistryValue(1, MiscUtilities.CURRENT_REGISTRY + "\\Debug", "IncrResultXMLDump", "0", null);
		LocalizedStrings.initializeLanguage(MiscUtilities.TESTER_LANGUAGE);
		WebStrings.Initialize(MiscUtilities.WEB_STRING_PATH, Languages.getRegistryLanguage().getLocaleLanguage(),
				Languages.getRegistryLanguage().getLocaleCountry());
		MiscUtilities.prepareJVMForBigXML();
		Thread closer = new Thread("dialog closer") {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
						SwingUtilities.invokeAndWait(JobFixture::closeDialogs);
					} catch (Exception e) {
						return;
					}
				}
			}
		};
		closer.setDaemon(true);
		closer.start();
	}

	private static void closeDialogs() {
		for (Window w : Window.getWindows()) {
			// Unlike GuiFixture, every showing modal dialog is closed.
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
				JOptionPane pane = find((JDialog) w);
				// Records the option pane's message or, without one, the dialog's title.
				DIALOGS.add(pane == null ? ((JDialog) w).getTitle() : String.valueOf(pane.getMessage()));
				w.dispose();
			}
		}
	}

	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane)
				return (JOptionPane) child;
			if (child instanceof Container) {
				JOptionPane p = find((Container) child);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	/** Points a provider at a sample server (folder name under stubs/iserver). */
	public static void connect(DefaultProjectInformationProvider p, String server) {
		p.setServerName(server);
		p.setPort(34952);
		p.setAuthMode(1);
		p.setLogin("tester");
		p.setPassword("secret");
		p.setProjectName("Sales Demo");
	}

	public static Properties analyzerOptions() {
		Properties o = new Properties();
		o.setProperty("dynamicSQLStart", "");
		o.setProperty("dynamicSQLEnd", "");
		o.setProperty("isCSVEnabled", "true");
		o.setProperty("isXLSEnabled", "true");
		o.setProperty("isColorCodeSQL", "true");
		// put, not setProperty: the value is a list, not a string.
		o.put("equivalentSQLStrings", new ArrayList<Object>());
		o.setProperty("inclErrorRptInPeformance", "false");
		return o;
	}

	/**
	 * A project-vs-project test of the given sample reports (SQL, data and graph), output into out
	 * (no date subfolder), not yet committed.
	 */
	public static ConfigurationArchitect projectVsProject(File out, String... reportIDs) throws Exception {
		// Booted first, so the strings and registry values are in place before the configuration
		// is built.
		boot();
		ConfigurationArchitect a = new ConfigurationArchitect();
		a.setExecutionMode(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST);
		connect(a.getBaseProjectInfoProvider(), "base");
		connect(a.getTargetProjectInfoProvider(), "target");
		Set<Testable> testables = new LinkedHashSet<Testable>();
		for (String id : reportIDs) {
			testables.add(new DefaultReportTestable(id, id, "Sales Demo\\" + id, 768));
		}
		a.setTestables(testables);
		DefaultExecutionSettings s = (DefaultExecutionSettings) a.getExecutionSettings();
		s.setPartialOutputDirectory(out.getAbsolutePath(), false);
		s.setAppendDate(false);
		// 7 selects the SQL, data and graph analyzers.
		a.setAnalyzerTypes(7);
		a.setPerformanceOptions(new int[] { 1, 1 });
		a.setAnalyzerOptions(analyzerOptions());
		a.setLoggingInfo(new File(out, "test.log").getAbsolutePath(), EnumLogLevel.INFO);
		return a;
	}

	/** The tester Executor.getManipulator builds, kept so the test can reach its model. */
	public static MSTRTester tester(ConfigurationArchitect config, Observer obs) {
		// The controller is not started here; behindGateResults starts it before the run.
		MSTRTester t = new MSTRTester();
		t.setModel(new MSTRTesterModel());
		t.setController(new Controller(t));
		t.getModel().setTesterConfiguration(config);
		if (obs != null)
			t.getModel().addObserver(obs);
		return t;
	}

	/**
	 * What a ProcessorThread does for each set once the licence lets it through (cycle 0): run both
	 * sides with RegressionProcessor.process, compare with ResultAnalysis, store the files and set
	 * the statuses; then the summary is written. Returns generateSummaryXML's code.
	 */
	public static int runBehindGate(MSTRTester t) throws Exception {
		MSTRTesterModel m = t.getModel();
		TesterConfiguration c = m.getTesterConfiguration();
		// Index 0 is the base side and 1 the target; the set's executables follow the same order.
		InformationProvider[] sides = { c.getBaseInfoProvider(), c.getTargetInfoProvider() };
		int mask = c.getAnalyzerTypes();
		RegressionProcessor processor = new RegressionProcessor(t);
		ComparisonSettings settings = new ComparisonSettings();
		settings.setRadius(5);
		settings.setCaseSensitive(true);
		settings.setDynamicSQLStartToken("");
		settings.setDynamicSQLEndToken("");
		settings.setEquivalenciesList(new ArrayList<>());
		settings.setSaveCSVFile(true);
		for (ExecutableSet set : m.getExecutableSetList()) {
			StoredExecutionResult[] r = new StoredExecutionResult[2];
			for (int i = 0; i < 2; i++) {
				r[i] = new StoredExecutionResult(1);
				// Each result is in the set's map before it is filled.
				set.getResultMap().put(sides[i], r[i]);
				WebIServerSession s = Controller.getSessionFromProjectInformationProvider(sides[i]);
				processor.process(sides[i], s, (Executable) set.getExecutables().get(i), c.getExecutionSettings(), r[i], mask, 0);
				// No session may have been opened; only an opened one is closed.
				if (s != null)
					s.closeSession();
			}
			ResultAnalysis a = new ResultAnalysis(r[0], r[1], mask, set.getExecutable().getSubType(),
					((Executable) set.getExecutables().get(1)).getSubType());
			a.analyze(settings);
			// Both sides are stored only after the analysis has read them.
			r[0].storeToLocation();
			r[1].storeToLocation();
			Map<InformationProvider, ResultAnalysis> analyses = new HashMap<>();
			// The analysis is keyed by the target side alone.
			analyses.put(sides[1], a);
			set.setAnalysisMap(analyses);
			set.getComparison().copyFromResultAnalysis(a);
			// Each status is derived from the results, once the comparison has been copied in.
			set.setSQLComparisonStatus(set.getSQLComparisonStatusFromResults());
			set.setDataComparisonStatus(set.getDataComparisonStatusFromResults());
			set.setGraphComparisonStatus(set.getGraphComparisonStatusFromResults());
			set.setExecutionStatus(set.getExecutionStatusFromResults());
		}
		// The summary is written once, after every set.
		return m.generateSummaryXML();
	}

	/** A run of three sample reports taken behind the gate; returns its ResultsSummary.xml. */
	public static File behindGateResults(File out) throws Exception {
		ConfigurationArchitect c = projectVsProject(out, REVENUE_BY_REGION, REVENUE_TREND, SALES_DATA_MART);
		// Committed before the tester is built on it.
		c.commit();
		MSTRTester t = tester(c, null);
		t.getController().start();
		runBehindGate(t);
		return new File(out, "ResultsSummary.xml");
	}

	/**
	 * What GraphicalTester.loadResults does: saved results become a model, observed by the
	 * processor, with a new controller as the processor's manipulator.
	 */
	public static MSTRTester loadTester(File summary, ExecutionProcessor processor) throws Exception {
		ConfigurationArchitect config = ConfigurationXMLHandler.getArchitect(summary, false);
		// The configuration's stored XML is regenerated from the loaded configuration.
		config.setXML(ConfigurationXMLHandler.configToXML(config, true));
		MSTRTesterModel m = FileUtils.fileToModelFromTesterConfiguration(summary, config, processor);
		processor.setConfiguration(config);
		MSTRTester t = new MSTRTester();
		t.setModel(m);
		t.setController(new Controller(t));
		t.getController().setProcessor(new RegressionProcessor(t));
		// The link goes both ways: the processor observes the model built above, and the new
		// controller becomes its manipulator.
		processor.setExecManip(t.getController());
		return t;
	}

	/** An ExecutionListener that records what the engine reports. */
	public static class Recorder implements ExecutionListener {
		/**
		 * A synchronized list and volatile fields, so a test thread reading them sees what
		 * callbacks on other threads recorded.
		 */
		public final List<ExecutionStateEnum> states = Collections.synchronizedList(new ArrayList<ExecutionStateEnum>());
		/**
		 * -1 until processStatistics has been called.
		 */
		public volatile int exitCode = -1;
		public volatile PromptPendingMarker prompt;

		public void processExecutionStatusChanged(ExecutionProcessor p) {
			states.add(p.getStatus());
		}

		public void processStatistics(ExecutionStatistics statistics) {
			exitCode = statistics.getExitCode();
		}

		public void processPromptPending(PromptPendingMarker marker) {
			prompt = marker;
		}

		public void processNewComparisonResult(ComparisonResult result) {
		}

		public void processNewTesterConfiguration(TesterConfiguration configuration) {
		}

		public void processResultUpdated(ExecutionProcessor proc, ComparisonResult result) {
		}

		public void processTestableProcessed(Testable testable, int val, int max) {
		}

		public void processExecutionError(String localizedErrorMessage) {
		}

		public void processCannotWriteToFileError() {
		}
	}
}
