/*
 * Runs whole project-against-project tests through the engine and checks the rows, dialogs and
 * files they leave in a temporary output folder. The first test runs at the licence gate through
 * an Executor with an observer that collects each created result. The other tests go through
 * MSTRTester's controller and JobFixture.runBehindGate. Output files are named by the set's
 * 1-based position and the object ID, under base_0 and target_1.
 */
package com.ralrerix.MSTRTester;

import static com.ralrerix.matester.JobFixture.REVENUE_BY_REGION;
import static com.ralrerix.matester.JobFixture.REVENUE_FOR_YEAR;
import static com.ralrerix.matester.JobFixture.REVENUE_TREND;
import static com.ralrerix.matester.JobFixture.SALES_DATA_MART;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.JobFixture;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.execution.Executor;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.execmessages.ResultCreatedMarker;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.DefaultExecutionSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Running a test, at the licence gate and behind it. */
public class EngineRunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void licenceGateEndsEverySetNotSupportedAndStillWritesTheSummary() throws Exception {
		File out = tmp.newFolder("run");
		// The configuration must be committed before it is run.
		ConfigurationArchitect config = JobFixture.projectVsProject(out, REVENUE_BY_REGION, REVENUE_TREND);
		config.commit();
		final List<ComparisonResult> rows = new ArrayList<ComparisonResult>();
		// Collects each result as the engine announces it. The assertions follow start directly,
		// so the rows are expected to be in by then.
		Executor.getManipulator(config, (o, arg) -> {
			if (arg instanceof ResultCreatedMarker)
				rows.add(((ResultCreatedMarker) arg).getCreatedResult());
		}).start();

		assertEquals(2, rows.size());
		for (ComparisonResult row : rows) {
			assertEquals(EnumExecutionStatus.NOT_SUPPORTED, row.getStatus());
			assertTrue(row.getDetailsForBase(), row.getDetailsForBase().contains("TesterMaxRunReport"));
		}
		// The fixture's DIALOGS record must mention the gate message too.
		assertTrue(JobFixture.DIALOGS.toString(), JobFixture.DIALOGS.toString().contains("TesterMaxRunReport"));
		// One ExecutableSet element per set, even though none ran.
		assertEquals(2, FileUtils.fileToDOM(new File(out, "ResultsSummary.xml").getPath()).getElementsByTagName(
				ExecutableSet.class.getName()).getLength());
		assertTrue(new File(out, "base_0/Baseline.xml").isFile());
		assertTrue(new File(out, "target_1/Baseline.xml").isFile());
	}

	@Test(timeout = 60000)
	public void behindTheGateTheSampleServersAreExecutedComparedAndSummarised() throws Exception {
		File out = tmp.newFolder("run");
		ConfigurationArchitect config = JobFixture.projectVsProject(out, REVENUE_BY_REGION, REVENUE_TREND, SALES_DATA_MART);
		config.commit();
		MSTRTester tester = JobFixture.tester(config, null);
		tester.getController().start();

		// runBehindGate returns the exit code, and a mismatch in any set makes it 1.
		assertEquals("a mismatch makes the exit code 1", 1, JobFixture.runBehindGate(tester));

		// object ID -> sql, data, graph comparison codes (0 not compared, 1 matched, 2 not matched)
		Map<String, String> codes = new HashMap<String, String>();
		NodeList sets = FileUtils.fileToDOM(new File(out, "ResultsSummary.xml").getPath()).getElementsByTagName(
				ExecutableSet.class.getName());
		for (int i = 0; i < sets.getLength(); i++) {
			Element set = (Element) sets.item(i);
			// Joins the three comparison digits with the execution status value. For example,
			// "110" plus COMPLETED_VAL means SQL and data matched and the graph was not compared.
			codes.put(set.getAttribute("ID"), text(set, "sqlComparisonStatus_VAL") + text(set, "dataComparisonStatus_VAL")
					+ text(set, "graphComparisonStatus_VAL") + text(set, "Execution_Status_VAL"));
		}
		assertEquals("110" + EnumExecutionStatus.COMPLETED_VAL, codes.get(REVENUE_BY_REGION));
		assertEquals("122" + EnumExecutionStatus.COMPLETED_VAL, codes.get(REVENUE_TREND));
		assertEquals("200" + EnumExecutionStatus.COMPLETED_VAL, codes.get(SALES_DATA_MART));
		// REVENUE_TREND is the second object, so its files start with 2_.
		String prefix = "2_" + REVENUE_TREND;
		assertTrue(FileUtils.fileToString(new File(out, "target_1/" + prefix + ".csv")).contains("150"));
		assertTrue(new File(out, "base_0/" + prefix + ".png").length() > 0);
		assertTrue(FileUtils.fileToString(new File(out, "target_1/Baseline.xml")).contains(prefix + ".sql"));
	}

	/** Prompts are answered from the sources in the test's order (3 the test's own answers, 2 defaults). */
	@Test(timeout = 60000)
	public void thePromptedReportIsAnsweredFromTheTestsAnswerSources() throws Exception {
		File out = tmp.newFolder("run");
		ConfigurationArchitect config = JobFixture.projectVsProject(out, REVENUE_FOR_YEAR);
		DefaultExecutionSettings settings = (DefaultExecutionSettings) config.getExecutionSettings();
		// 2024 answers the numeric year prompt. Sources are tried in order: 3 first, then 2.
		settings.setNumAnswer(new Double[] { 2024.0 });
		settings.getPromptSettings().setPromptSources(new int[] { 3, 2 });
		config.commit();
		MSTRTester tester = JobFixture.tester(config, null);
		tester.getController().start();
		JobFixture.runBehindGate(tester);
		ExecutionResult base = tester.getModel().getExecutableSetList().get(0).getResultMap().get(config.getBaseInfoProvider());
		assertEquals(EnumExecutionStatus.COMPLETED, base.getExecutionStatus());
		// Commas are removed so the check ignores list separators; "IN (1, 2)" becomes "IN (1 2)".
		String sql = FileUtils.fileToString(new File(out, "base_0/1_" + REVENUE_FOR_YEAR + ".sql")).replace(",", "");
		assertTrue(sql, sql.contains("s.year = 2024") && sql.contains("IN (1 2)"));

		// the regions prompt has no answer of the test's own: unanswerable
		settings.getPromptSettings().setPromptSources(new int[] { 3 });
		// The same tester runs again, with source 3 alone, so the regions prompt cannot be
		// answered.
		JobFixture.runBehindGate(tester);
		base = tester.getModel().getExecutableSetList().get(0).getResultMap().get(config.getBaseInfoProvider());
		assertEquals(EnumExecutionStatus.NOT_SUPPORTED, base.getExecutionStatus());
	}

	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		// getElementsByTagName searches all descendants in document order, so this takes the last
		// match. With no match, item(-1) is null and the call throws NullPointerException.
		return l.item(l.getLength() - 1).getTextContent().trim();
	}
}
