/*
 * Tests how ConfigurationXMLHandler saves a ConfigurationArchitect to an .mtc file and reads it
 * back, and how damaged files are refused. A class-level setup runs one project-versus-project job
 * from JobFixture into a temporary folder, so real Baseline.xml files exist for the base and
 * target sides. The tests then reuse those two files. One test saves a configuration in each of
 * four execution modes, with many settings changed, and compares the XML of the saved copy with
 * the reread copy. Another test feeds broken files and expects IOExceptions carrying localized
 * messages. The last test reads a baseline through DefaultTextInformationProvider.
 */
package com.ralrerix.matester.confgenerators.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.MSTRTester.analyzers.helpers.SQLReplacement;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.JobFixture;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.common.execution.Executor;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultTextInformationProvider;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The .mtc format: every mode round-trips, bad files are refused, baselines are read. */
public class ConfigurationXMLHandlerTest {

	/**
	 * This is a ClassRule, so the folder lives for the whole class: the baselines written once in
	 * writeBaselines are read by each test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** Baseline.xml files written by a run of the sample servers (through the licence gate). */
	static File baseBaseline, targetBaseline;

	@BeforeClass
	public static void writeBaselines() throws Exception {
		File out = tmp.newFolder("run");
		ConfigurationArchitect config = JobFixture.projectVsProject(out, JobFixture.REVENUE_BY_REGION, JobFixture.REVENUE_TREND);
		config.commit();
		// The configuration is committed and then started. The empty lambda receives the run's
		// notifications and ignores them.
		Executor.getManipulator(config, (o, arg) -> {
		}).start();
		// These are the paths where each side's baseline is expected, in the base_0 and target_1
		// subfolders of the output folder.
		baseBaseline = new File(out, "base_0/Baseline.xml");
		targetBaseline = new File(out, "target_1/Baseline.xml");
	}

	@Test(timeout = 60000)
	public void aTestOfEachModeIsSavedAndReadBackEqual() throws Exception {
		int i = 0;
		// Each mode gets its own output folder, log file and .mtc name through i, plus a distinct
		// maxTimeout of 7 + i (7, 8, 9, 10), so one mode's file cannot pass for another's.
		for (EnumTesterExecutionMode mode : new EnumTesterExecutionMode[] { EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST,
				EnumTesterExecutionMode.SINGLE_PROJECT_TEST, EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST,
				EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST }) {
			ConfigurationArchitect a = JobFixture.projectVsProject(tmp.newFolder("out" + i),
					JobFixture.REVENUE_BY_REGION, JobFixture.REVENUE_TREND);
			a.setExecutionMode(mode);
			// Both text providers point at the real baselines even in the project modes, so the
			// baseline modes have files to save. setFile checks the file and throws IOException on
			// a non-baseline, as the refusal test shows.
			a.getBaseTextInfoProvider().setFile(baseBaseline);
			a.getTargetTextInfoProvider().setFile(targetBaseline);
			DefaultExecutionSettings s = (DefaultExecutionSettings) a.getExecutionSettings();
			s.setMaxTimeout(7 + i);
			s.setMaxConcurrentJobs(2);
			s.setChaseSearches(true);
			s.setUseCache(false);
			s.setObjMatchType(1);
			s.setAnswerOptionalPrompt(true);
			// These values contain <, >, &, quotes, a line break, a negative number and a date, so
			// the round trip exercises the writer's escaping and its number and date encoding.
			s.setTextAnswer(new String[] { "a <b> & \"c\"", "line\nbreak" });
			s.setNumAnswer(new Double[] { 2025.0, -1.5 });
			s.setDateAnswer(new Date[] { new Date(1700000000000L) });
			s.setHierElementNumAnswer(3);
			s.getPromptSettings().setPromptSources(new int[] { 3, 1 });
			s.getPromptSettings().setPopupLink(true);
			s.getPromptSettings().setBaseWebURL("http://base/web?x=1&y=2");
			DefaultExcelExportSettings excel = new DefaultExcelExportSettings();
			excel.setExcelVersion(4);
			excel.setAddFilter(true);
			excel.setOption("ExcelEmbedImages", "0");
			s.setExcelExportSettings(excel);
			DefaultPdfExportSettings pdf = new DefaultPdfExportSettings();
			pdf.setOption("PdfOrientation", "1");
			s.setPdfExportSettings(pdf);
			// Analyzer types form a bit mask, and this one is 1 + 2 + 16 + 64 = 83.
			a.setAnalyzerTypes(1 | 2 | 16 | 64);
			a.setPerformanceOptions(new int[] { 3, 2 });
			Properties options = JobFixture.analyzerOptions();
			List<SQLReplacement> equivalences = new ArrayList<SQLReplacement>();
			// The SQLReplacement list is stored in the Properties as a non-string value, so it
			// goes in with put rather than setProperty.
			equivalences.add(new SQLReplacement("TEMP_1", "T<1>", 2));
			options.put("equivalentSQLStrings", equivalences);
			options.setProperty("dynamicSQLStart", "/*s*/");
			a.setAnalyzerOptions(options);
			a.setLoggingInfo(new File(tmp.getRoot(), "t" + i + ".log").getPath(), EnumLogLevel.WARN);

			// i++ inside the name advances the counter only after this file is named, so the next
			// mode gets fresh names.
			File mtc = new File(tmp.getRoot(), "mode" + i++ + ".mtc");
			a.save(mtc);
			ConfigurationArchitect read = ConfigurationXMLHandler.getArchitect(mtc);
			assertEquals(mode, read.getExecutionMode());
			// The XML of the original and the reread copy must match exactly. The mode name is the
			// failure message, so a failure tells which mode broke.
			assertEquals(mode.toString(), ConfigurationXMLHandler.configToXML(a, true),
					ConfigurationXMLHandler.configToXML(read, true));
		}
	}

	@Test(timeout = 30000)
	public void malformedAndForeignFilesAreRefusedWithTheProgramsMessage() throws Exception {
		String good = FileUtils.fileToString(save(tmp.newFile("good.mtc")));
		// The first entry is not XML at all. Each of the other three changes one thing in a valid
		// file: the root element name, the mode code (set to 9), or the maxTimeout attribute (made
		// non-numeric).
		String[] bad = { "not xml", good.replace("TesterConfiguration", "Configuration"),
				good.replaceFirst("<ExecutionMode>\\d</ExecutionMode>", "<ExecutionMode>9</ExecutionMode>"),
				good.replaceFirst("maxTimeout=\"\\d+\"", "maxTimeout=\"ten\"") };
		for (int i = 0; i < bad.length; i++) {
			File f = tmp.newFile("bad" + i + ".mtc");
			FileUtils.stringToFile(bad[i], f);
			try {
				ConfigurationXMLHandler.getArchitect(f);
				fail(bad[i]);
			} catch (IOException e) {
				// Each refusal must be an IOException whose message begins with the localized
				// IDS_CMDMGR_VERIFY_FILE_NAME text. Any other exception escapes and fails the
				// test.
				assertTrue(e.getMessage(), e.getMessage().startsWith(LocalizedStrings.getString("IDS_CMDMGR_VERIFY_FILE_NAME")));
			}
		}
		try {
			// A saved test file is well-formed XML but not a baseline, so setFile must refuse it
			// with exactly the IDS_MATESTER_INVALID_BASELINE_XML message.
			new ConfigurationArchitect().getBaseTextInfoProvider().setFile(save(tmp.newFile("notABaseline.xml")));
			fail("a test file is no baseline");
		} catch (IOException e) {
			assertEquals(LocalizedStrings.getString("IDS_MATESTER_INVALID_BASELINE_XML"), e.getMessage());
		}
	}

	@Test(timeout = 30000)
	public void aBaselineFileIsReadByDefaultTextInformationProvider() throws Exception {
		DefaultTextInformationProvider p = new ConfigurationArchitect().getTargetTextInfoProvider();
		p.setFile(targetBaseline);
		// The provider fills in its values from the file: a non-empty timestamp, the target side's
		// server and project, and the results.
		assertTrue(p.getBaselineTimeStamp().length() > 0);
		assertEquals("target", p.getProjectInfoProvider().getServerName());
		assertEquals("Sales Demo", p.getProjectInfoProvider().getProjectName());
		List<String> ids = new ArrayList<String>();
		for (ComparisonResult r : p.getAvailableResults())
			ids.add(r.getObjectID());
		// List.toString gives the bracketed, comma-and-space form, so this check pins both the
		// contents and the order in which the job ran the two objects.
		assertEquals("[" + JobFixture.REVENUE_BY_REGION + ", " + JobFixture.REVENUE_TREND + "]", ids.toString());
	}

	/**
	 * Writes a one-object configuration, with its output in a fresh folder, to f and returns f so
	 * the caller can use it inline.
	 */
	private static File save(File f) throws Exception {
		JobFixture.projectVsProject(tmp.newFolder(), JobFixture.REVENUE_BY_REGION).save(f);
		return f;
	}
}
