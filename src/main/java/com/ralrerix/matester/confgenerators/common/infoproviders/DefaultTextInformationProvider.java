package com.ralrerix.matester.confgenerators.common.infoproviders;

import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.TextInformationProvider;
import com.ralrerix.matester.common.execution.Executor;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.confgenerators.common.ConfigurationEventHandler;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A baseline side of a test: a Baseline.xml written by an earlier run, with the time it was
 * written and the project it came from.
 */
public class DefaultTextInformationProvider implements TextInformationProvider {

	private final ConfigurationEventHandler handler;

	private File file;

	/**
	 * Empty rather than null, so a provider with no file still writes an empty timestamp
	 * attribute.
	 */
	private String timeStamp = "";

	private DummyProjectInformationProvider projectInfo = new DummyProjectInformationProvider();

	/**
	 * The results of the baseline, read on first request.
	 */
	private List<ComparisonResult> availableResults;

	public DefaultTextInformationProvider(ConfigurationEventHandler handler) {
		this.handler = handler;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Reads the baseline's timestamp and project information and makes it this provider's file.
	 * 
	 * @throws IOException
	 *             if the file cannot be read or is not a baseline file
	 */
	public void setFile(File file) throws IOException {
		Element root;
		try {
			// The raw text is checked, so a file with an XML declaration or blanks before the root
			// tag is refused.
			String start = "<" + MSTRTesterModel.class.getName() + ">";
			// A baseline must begin with its root tag (see Controller.getBaselineComparisonResults)
			if (!FileUtils.fileToString(file).startsWith(start)) {
				// The empty exception is replaced just below by the localised invalid-baseline
				// message.
				throw new IOException();
			}
			root = FileUtils.fileToDOM(file.getAbsolutePath()).getDocumentElement();
		} catch (IOException e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_INVALID_BASELINE_XML"), e);
		}
		Element projectElement = null;
		String stamp = "";
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// If there are several of each, the last timestamp and the first ProjectInformation
			// are kept.
			if (node.getNodeName().equals(MiscUtilities.BASELINE_TIMESTAMP_NODE))
				stamp = node.getTextContent();
			else if (node.getNodeName().equals(ConfigurationXMLHandler.PROJECT_INFORMATION) && projectElement == null)
				projectElement = (Element) node;
		}
		DummyProjectInformationProvider info = new DummyProjectInformationProvider();
		if (projectElement != null) {
			try {
				ConfigurationXMLHandler.xmlToProjectInfo(projectElement, info);
			} catch (NumberFormatException e) {
				throw new IOException(LocalizedStrings.getString("IDS_MATESTER_INVALID_BASELINE_XML"), e);
			}
		}
		setFile(file, stamp, info);
	}

	/**
	 * Takes the file with the given timestamp and project information without reading it (a
	 * saved test whose baseline is no longer where it was).
	 */
	public void setFile(File file, String timeStamp, DummyProjectInformationProvider projectInfo) {
		this.file = file;
		this.timeStamp = timeStamp;
		this.projectInfo = projectInfo;
		// Cleared so the next getAvailableResults reads the new file.
		this.availableResults = null;
		// Listeners are told on every call, even when the same file is set again.
		handler.fireInfoProviderChanged(this);
	}

	public String getBaselineTimeStamp() {
		return timeStamp;
	}

	/**
	 * @return the results stored in the baseline; empty when there is no file or it cannot be read
	 */
	public List<ComparisonResult> getAvailableResults() {
		if (availableResults == null) {
			if (file == null) {
				// This empty list is not cached, so each call returns a fresh one until a file is
				// set.
				return new ArrayList<ComparisonResult>();
			}
			try {
				availableResults = Executor.getBaselineResults(file);
			} catch (IOException e) {
				MAJLogger.getLogger("MAIntMgr").error(MiscUtilities.exceptionToString(e));
				availableResults = new ArrayList<ComparisonResult>();
			}
		}
		return availableResults;
	}

	public ProjectInformationProvider getProjectInfoProvider() {
		return projectInfo;
	}
}
