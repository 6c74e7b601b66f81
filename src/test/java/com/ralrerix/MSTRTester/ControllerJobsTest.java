/*
 * Drives the Controller against results loaded from an earlier run behind the licence gate. Each
 * test gets its own output folder and a fresh processor and Recorder, whose exitCode and prompt
 * fields the tests inspect. Notes are read from and written to servers under the iserver.root
 * property, so the class copies those servers once into a temporary folder and points the property
 * there. Tests set execution statuses by hand on the model's sets to put the controller into the
 * state under test.
 */
package com.ralrerix.MSTRTester;

import static com.ralrerix.matester.JobFixture.REVENUE_BY_REGION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.JobFixture;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.matester.controller.ExecutionProcessor;
import com.ralrerix.matester.controller.ExecutionStateEnum;
import com.ralrerix.matester.results.graphical.components.TableSorterEx;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Rerunning items, pause/resume/abort, prompt pending and notes, on opened results. */
public class ControllerJobsTest {

	/**
	 * Created once for the whole class and removed after it, so every test shares the one server
	 * copy.
	 */
	@ClassRule
	public static TemporaryFolder servers = new TemporaryFolder();

	/**
	 * A new folder for each test, so runs do not see each other's output.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance per test, so each test has its own recorder and processor.
	 */
	private final JobFixture.Recorder recorder = new JobFixture.Recorder();
	private final ExecutionProcessor processor = new ExecutionProcessor(recorder);
	private MSTRTester tester;
	private Controller controller;
	private List<ExecutableSet> sets;

	/** Notes are written to the servers: use a copy of the sample servers. */
	@BeforeClass
	public static void copyServers() throws Exception {
		// The property must name the sample servers before the class runs.
		final Path from = new File(System.getProperty("iserver.root")).toPath();
		final Path to = servers.getRoot().toPath();
		// Files.walk lists a directory before its contents, so copying a directory first creates
		// it empty and its files can then land in it. The root is skipped because the target
		// already exists.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.equals(from))
					Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		// Stays set for the rest of the JVM, so later code reads the copy.
		System.setProperty("iserver.root", to.toString());
	}

	@Before
	public void openResults() throws Exception {
		tester = JobFixture.loadTester(JobFixture.behindGateResults(tmp.newFolder("run")), processor);
		controller = tester.getController();
		sets = tester.getModel().getExecutableSetList();
	}

	private ComparisonResult row(int i) {
		return tester.getModel().getExecutableSetAdapterList().get(i);
	}

	@Test(timeout = 60000)
	public void rerunRunsOnlyTheSelectedItemAgainThroughTheEngine() throws Exception {
		ConfigurationArchitect config = (ConfigurationArchitect) processor.getConfiguration();
		config.getBaseProjectInfoProvider().setPassword("secret");
		config.getTargetProjectInfoProvider().setPassword("secret");
		TableSorterEx.getInstance();
		Vector<ComparisonResult> selected = new Vector<ComparisonResult>();
		selected.add(row(1));
		// Only row 1 is rerun. It ends NOT_SUPPORTED at the gate, while rows 0 and 2 keep
		// COMPLETED, giving 2 complete, 1 error and exit code 1.
		controller.rerun(selected);

		assertEquals(EnumExecutionStatus.COMPLETED, row(0).getStatus());
		assertEquals(EnumExecutionStatus.NOT_SUPPORTED, row(1).getStatus());
		assertTrue(row(1).getDetailsForBase().contains("TesterMaxRunReport"));
		assertEquals(EnumExecutionStatus.COMPLETED, row(2).getStatus());
		assertEquals(1, recorder.exitCode);
		assertEquals(2, tester.getModel().getExecutionCounter().getComplete());
		assertEquals(1, tester.getModel().getExecutionCounter().getError());
		// The summary is written again after the rerun and now carries the gate message.
		String summary = FileUtils.fileToString(new File(config.getExecutionSettings().getOutputDirectory(), "ResultsSummary.xml"));
		assertTrue(summary.contains("TesterMaxRunReport"));

		// the rerun's threads have all ended: a pause waits only for threads still running
		sets.get(0).setExecutionStatus(EnumExecutionStatus.RUNNABLE);
		controller.pause();
		assertEquals(ExecutionStateEnum.PAUSED, processor.getStatus());
	}

	@Test(timeout = 60000)
	public void pauseResumeAndAbortDriveTheExecutionState() throws Exception {
		try {
			// All loaded sets are finished, so the first pause fails with the localized pausing
			// message.
			controller.pause();
			fail("nothing left to pause");
		} catch (IllegalStateException e) {
			assertEquals(LocalizedStrings.getString("IDS_MATESTER_PAUSING"), e.getMessage());
		}
		sets.get(0).setExecutionStatus(EnumExecutionStatus.RUNNABLE);
		controller.pause();
		assertEquals(ExecutionStateEnum.PAUSED, processor.getStatus());
		controller.resume();
		assertEquals(ExecutionStateEnum.RUNNING, processor.getStatus());

		// The first abort is accepted and a second one fails with the aborting message.
		controller.abort();
		try {
			controller.abort();
			fail("already aborting");
		} catch (IllegalStateException e) {
			assertEquals(LocalizedStrings.getString("IDS_MATESTER_ABORTING"), e.getMessage());
		}
		TableSorterEx.getInstance();
		((ConfigurationArchitect) processor.getConfiguration()).getBaseProjectInfoProvider().setPassword("secret");
		((ConfigurationArchitect) processor.getConfiguration()).getTargetProjectInfoProvider().setPassword("secret");
		// A rerun of an empty selection after the abort ends with exit code 5 and the state still
		// ABORTED.
		controller.rerun(new Vector<ComparisonResult>());
		assertEquals(5, recorder.exitCode);
		assertEquals(ExecutionStateEnum.ABORTED, processor.getStatus());
	}

	@Test(timeout = 60000)
	public void promptPendingIsReportedAndContinueIgnoreAndIgnoreAllSettleTheSets() throws Exception {
		sets.get(0).setExecutionStatus(EnumExecutionStatus.PROMPT_PENDING);
		sets.get(1).setExecutionStatus(EnumExecutionStatus.PROMPT_PENDING);
		// Reporting index 1 hands the recorder the URL and the very same row 1 object.
		tester.getModel().firePromptPending(1, "http://web/?evt=4001", true);
		assertEquals("http://web/?evt=4001", recorder.prompt.getURL());
		assertSame(row(1), recorder.prompt.getResult());

		// Ignoring set 1 ends it NOT_SUPPORTED, and the other pending set 0 goes back to RUNNABLE.
		controller.ignore(1);
		assertEquals(EnumExecutionStatus.RUNNABLE, sets.get(0).getExecutionStatus());
		assertEquals(EnumExecutionStatus.NOT_SUPPORTED, sets.get(1).getExecutionStatus());

		sets.get(0).setExecutionStatus(EnumExecutionStatus.PROMPT_PENDING);
		// Read before retry so the assertion can check that retry adds exactly one pending item.
		int pending = tester.getModel().getExecutionCounter().getPending();
		controller.retry();
		assertEquals(EnumExecutionStatus.RUNNABLE, sets.get(0).getExecutionStatus());
		assertEquals(pending + 1, tester.getModel().getExecutionCounter().getPending());

		sets.get(0).setExecutionStatus(EnumExecutionStatus.PROMPT_PENDING);
		sets.get(2).setExecutionStatus(EnumExecutionStatus.PROMPT_PENDING);
		// Every set still PROMPT_PENDING, here sets 0 and 2, ends NOT_SUPPORTED.
		controller.ignoreAll();
		assertEquals(EnumExecutionStatus.NOT_SUPPORTED, sets.get(0).getExecutionStatus());
		assertEquals(EnumExecutionStatus.NOT_SUPPORTED, sets.get(2).getExecutionStatus());
	}

	@Test(timeout = 60000)
	public void notesAreRefreshedFromAndSubmittedToTheLiveServers() throws Exception {
		TesterConfiguration config = processor.getConfiguration();
		((ConfigurationArchitect) config).getBaseProjectInfoProvider().setPassword("secret");
		((ConfigurationArchitect) config).getTargetProjectInfoProvider().setPassword("secret");
		ComparisonResult first = row(0);
		assertEquals(REVENUE_BY_REGION, first.getObjectID());

		// The base note comes from the server copy and is also stored as the row's base note.
		assertEquals("Checked by finance", controller.refreshNote(first, config.getBaseInfoProvider()));
		assertEquals("Checked by finance", first.getBaseNote().getNote());
		// The updated target note is read back from the server. It is also written under target_1
		// as 1_<object ID>.note.txt, where 1 is the row's position.
		controller.updateNote(first, config.getTargetInfoProvider(), "Looks fine");
		assertEquals("Looks fine", controller.refreshNote(first, config.getTargetInfoProvider()));
		File out = config.getExecutionSettings().getOutputDirectory();
		assertEquals("Looks fine", FileUtils.fileToString(new File(out, "target_1/1_" + REVENUE_BY_REGION + ".note.txt")));
		try {
			// The base text provider has no server notes, so refreshing from it throws
			// ConnectionException.
			controller.refreshNote(first, ((ConfigurationArchitect) config).getBaseTextInfoProvider());
			fail("a baseline has no notes on a server");
		} catch (ConnectionException expected) {
		}
	}
}
