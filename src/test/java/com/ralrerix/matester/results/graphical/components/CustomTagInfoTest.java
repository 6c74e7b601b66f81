/*
 * Writes a tag map to a preference XML file, reads it back into a new CustomTagInfo and checks
 * which tags the read-back copy gives for one detail text, first as read, then case-sensitive,
 * then for an instance with no tags.
 */
package com.ralrerix.matester.results.graphical.components;

import static org.junit.Assert.assertEquals;

import com.ralrerix.MSTRTester.utils.FileUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Custom tags are saved to the preference file, read back and applied to execution details. */
public class CustomTagInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void tagsSavedToThePreferenceFileTagTheDetailedStatus() throws Exception {
		// A LinkedHashMap keeps insertion order, and the expected result lists LIC before T<O>.
		Map<String, String> tags = new LinkedHashMap<String, String>();
		tags.put("checking out feature", "LIC");
		tags.put("Timed Out", "T<O>");
		tags.put("absent", "X");
		File preferences = tmp.newFile("preference.xml");
		FileUtils.stringToFile(new CustomTagInfo(tags, false, " & ").toXML(), preferences);

		CustomTagInfo read = new CustomTagInfo(preferences.getPath());
		String details = "Error while Checking out feature \"TesterMaxRunReport\"; the job timed out";
		// Both keys appear in the details only in other capitals, and absent does not appear, so
		// two tags joined by the separator.
		assertEquals("LIC & T<O>", read.generateTag(details));

		read.setCaseSensitive(true);
		// With case-sensitive matching, neither key matches the capitals in the details, so no tag
		// is given.
		assertEquals("", read.generateTag(details));
		assertEquals("", new CustomTagInfo().generateTag(details));
	}
}
