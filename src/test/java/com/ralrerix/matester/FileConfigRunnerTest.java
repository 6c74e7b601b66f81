package com.ralrerix.matester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConnectionException;
import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;
import com.ralrerix.tools.mautils.controls.appoptions.OptionsManager;
import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.ArgumentOptionParser;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base.InvalidArgumentException;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loading a saved test and the command-line run, with the start-up licence check. */
public class FileConfigRunnerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void boot() {
		// boot runs once per JVM, so each test class may call it.
		JobFixture.boot();
	}

	/** The README's sample test, made by ConfigurationArchitect.save. */
	static File sampleTest() {
		// With the default root, this is stubs/sample.mtc, in the parent of the server folder.
		return new File(new File(System.getProperty("iserver.root", "stubs/iserver")).getParentFile(), "sample.mtc");
	}

	/** What FileConfigRunner.initFileConfigRunner does with the arguments before runTest. */
	static void parse(String... args) {
		ArgumentOptionParser parser = MiscUtilities.getSilentModeParser();
		Map<String, DefaultOption> options = MiscUtilities.getSilentModeOptions();
		parser.setArgsToParse(args);
		try {
			parser.parse(options);
		} catch (InvalidArgumentException e) {
			// Wrapped so callers need no checked exception; the cause stays reachable for the
			// argument test below.
			throw new IllegalArgumentException(e);
		}
		// The parsed options are what a later runTest reads, so each test parses before creating
		// its runner.
		OptionsManager.init(options, null);
	}

	@Test(timeout = 30000)
	public void loadTestReadsTheSavedSampleTest() throws Exception {
		FileConfigRunner runner = new FileConfigRunner();
		runner.loadTest(sampleTest());
		ConfigurationArchitect config = (ConfigurationArchitect) runner.getConfig();
		assertEquals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST, config.getExecutionMode());
		assertEquals("target", config.getTargetProjectInfoProvider().getServerName());
		assertEquals("Sales Demo", config.getBaseProjectInfoProvider().getProjectName());
		assertEquals(2, config.getTestables().size());
		// The analyzer mask stored in the sample, 1 + 2 + 4 + 16 + 64 = 87.
		assertEquals(1 | 2 | 4 | 16 | 64, config.getAnalyzerTypes());
		assertTrue(config.getExecutionSettings().isChaseSearches());
	}

	@Test(timeout = 60000)
	public void runTestRunsTheParsedTestAndTheLicenceGateMakesTheExitCode1() throws Exception {
		File out = tmp.newFolder("out");
		File mtc = tmp.newFile("t.mtc");
		JobFixture.projectVsProject(out, JobFixture.REVENUE_BY_REGION).save(mtc);
		// These passwords match the ones the sample servers take; a different target password
		// gives a ConnectionException below.
		parse("-f", mtc.getPath(), "-bp", "secret", "-tp", "secret");
		FileConfigRunner runner = new FileConfigRunner();
		runner.runTest();
		assertEquals(1, runner.getExitCode());
		// The run still writes its summary with the report before the exit code is set.
		assertTrue(FileUtils.fileToString(new File(out, "ResultsSummary.xml")).contains(JobFixture.REVENUE_BY_REGION));
	}

	/** The failures initFileConfigRunner turns into exit codes 4 (arguments, file, config) and 2 (connection). */
	@Test(timeout = 30000)
	public void badArgumentsFilesAndPasswordsFailTheWayTheExitCodesExpect() throws Exception {
		try {
			parse("-x", "1");
			fail("unknown argument");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getCause() instanceof InvalidArgumentException);
		}
		try {
			// A nonexistent -f file is rejected while parsing, before any runner exists.
			parse("-f", new File(tmp.getRoot(), "missing.mtc").getPath());
			fail("missing -f file");
		} catch (InvalidValueOptionException expected) {
		}
		File bad = tmp.newFile("bad.mtc");
		// An unclosed root element, so the file is not well-formed XML.
		FileUtils.stringToFile("<TesterConfiguration version=\"1\">", bad);
		parse("-f", bad.getPath());
		try {
			new FileConfigRunner().runTest();
			fail("malformed test file");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(LocalizedStrings.getString("IDS_CMDMGR_VERIFY_FILE_NAME")));
		}
		File mtc = tmp.newFile("t.mtc");
		JobFixture.projectVsProject(tmp.newFolder("out"), JobFixture.REVENUE_BY_REGION).save(mtc);
		parse("-f", mtc.getPath(), "-bp", "secret", "-tp", "wrong");
		try {
			new FileConfigRunner().runTest();
			fail("wrong target password");
		} catch (ConnectionException expected) {
		}
	}

	/** Runs FileConfigRunner.main in this JVM, closing the licence dialog as the user would. */
	public static class Cli {
		public static void main(String[] args) {
			JobFixture.boot();
			// main ends the JVM with its exit code, so the closed dialogs are printed from a
			// shutdown hook, where the parent test can read them.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("dialogs: " + JobFixture.DIALOGS)));
			FileConfigRunner.main(args);
		}
	}

	@Test(timeout = 60000)
	public void theStartUpLicenceCheckRefusesShowsItsMessageAndExits3() throws Exception {
		File log = tmp.newFile("cli.txt");
		// A separate JVM because main exits the process; it gets the same class path, server root
		// and preference roots as this one.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Diserver.root=" + System.getProperty("iserver.root"),
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
				"-Djava.util.prefs.systemRoot=" + System.getProperty("java.util.prefs.systemRoot"),
				Cli.class.getName(), "-f", sampleTest().getPath(), "-bp", "secret", "-tp", "secret")
				.redirectErrorStream(true).redirectOutput(log).start();
		// The 50 s wait stays inside the 60 s test timeout; false means the child was still
		// running.
		assertTrue(p.waitFor(50, TimeUnit.SECONDS));
		String output = FileUtils.fileToString(log);
		assertEquals(output, 3, p.exitValue());
		assertTrue(output, output.contains(LocalizedStrings.getString("IDS_MATESTER_LICENSE_ERROR")));
		// Only the first 20 characters of the message are expected; substring throws if the
		// localized string is shorter.
		assertTrue(output, output.contains(LocalizedStrings.getString("IDS_CMDMGR_ERROR_INIT_LICENSING").substring(0, 20)));
	}
}
