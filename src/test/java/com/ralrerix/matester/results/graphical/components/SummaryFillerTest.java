package com.ralrerix.matester.results.graphical.components;

import static org.junit.Assert.assertTrue;

import com.ralrerix.matester.JobFixture;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.tools.mautils.guicontrols.text.SummaryPane;

import java.io.File;

import org.junit.Test;

/** J10: the test summary of the README's sample test. */
public class SummaryFillerTest {

	@Test(timeout = 30000)
	public void theSummaryListsModeConnectionsSettingsAndObjects() throws Exception {
		JobFixture.boot();
		File sample = new File(new File(System.getProperty("iserver.root")).getParentFile(), "sample.mtc");
		ConfigurationArchitect config = ConfigurationXMLHandler.getArchitect(sample);
		String text = SummaryFiller.fillSummary(new SummaryPane(0, 1), config, true).getText();
		for (String expected : new String[] { config.getExecutionMode().toString(), "base", "target", "Sales Demo", "tester",
				"/tmp/integrity-manager-sample", "Reports", "Revenue by Region (shortcut)" })
			assertTrue(expected + " in\n" + text, text.contains(expected));
	}
}
