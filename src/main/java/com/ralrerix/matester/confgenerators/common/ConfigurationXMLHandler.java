/*
 * Turns a test configuration held by a ConfigurationArchitect into an XML string by plain
 * concatenation, and rebuilds a fresh architect from that XML through the DOM. Writing starts at
 * configToXML, which emits the sections in a fixed order: execution mode, the base and target
 * connections (a live project or a baseline file, depending on the mode), optional testables,
 * execution settings, analyzers, performance options, analyzer options and logging. Every value
 * passes through attr or element, and so through escape. Reading starts at getArchitect, which
 * finds the TesterConfiguration element either as the root of a saved test or as a child of a
 * results root. xmlToArchitect then reads the same sections back, and any parse failure surfaces
 * as an IOException.
 */
package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.MSTRTester.analyzers.helpers.SQLReplacement;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.PdfExportOptionsHelper;
import com.ralrerix.MSTRTester.utils.XMLHelper;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.ExcelExportSettings;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.PromptSettings;
import com.ralrerix.matester.common.config.Testable;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.matester.common.enums.EnumTesterExecutionMode;
import com.ralrerix.matester.confgenerators.common.infoproviders.DefaultTextInformationProvider;
import com.ralrerix.matester.confgenerators.common.infoproviders.DummyProjectInformationProvider;
import com.ralrerix.matester.confgenerators.common.testables.DefaultDocumentTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultReportFolderTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultReportTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultSearchTestable;
import com.ralrerix.matester.confgenerators.common.testables.DefaultShortcutTestable;
import com.ralrerix.matester.common.config.DocumentTestable;
import com.ralrerix.matester.common.config.ReportTestable;
import com.ralrerix.matester.common.config.ShortcutTestable;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a test configuration as XML (the .mtc file, also embedded in ResultsSummary.xml) and
 * reads it back into a {@link ConfigurationArchitect}. Passwords are never written.
 */
public class ConfigurationXMLHandler {

	/**
	 * Root tag of a saved test, and also the tag getArchitect looks for as a direct child of a
	 * results file's root.
	 */
	public static final String CONFIGURATION = "TesterConfiguration";
	/**
	 * Also used by DefaultTextInformationProvider to find the project element inside a baseline
	 * file, so both readers depend on this tag name.
	 */
	public static final String PROJECT_INFORMATION = "ProjectInformation";
	/**
	 * The format version written.
	 */
	public static final String FORMAT_VERSION = "1";

	/**
	 * Date prompt answers are written in this locale-neutral form.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private ConfigurationXMLHandler() {
	}

	// ================================= WRITING =================================

	/**
	 * @param architect
	 *            the configuration to write
	 * @param includeTestables
	 *            whether the selected objects are written
	 * @return the configuration as an XML element, without XML declaration
	 */
	public static String configToXML(ConfigurationArchitect architect, boolean includeTestables) {
		StringBuilder sb = new StringBuilder();
		EnumTesterExecutionMode mode = architect.getExecutionMode();
		sb.append("<" + CONFIGURATION + attr("version", FORMAT_VERSION) + ">\n");
		// The mode is stored as its numeric type; xmlToArchitect passes it through
		// Integer.parseInt and EnumTesterExecutionMode.getModeFor, so it must stay an integer.
		sb.append(element("ExecutionMode", String.valueOf(mode.getType()))).append("\n");

		// In both baseline modes the base side is a baseline file; in every other mode it is a
		// live project. xmlToArchitect computes the same flag, so the two must change together.
		boolean baseIsBaseline = mode.equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST)
				|| mode.equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST);
		sb.append("<BaseConnection>");
		sb.append(baseIsBaseline ? baselineToXML(architect.getBaseTextInfoProvider())
				: projectInfoToXML(architect.getBaseProjectInfoProvider()));
		sb.append("</BaseConnection>\n");
		// Single-project tests write no target; xmlToArchitect never reads TargetConnection in
		// that mode.
		if (!mode.equals(EnumTesterExecutionMode.SINGLE_PROJECT_TEST)) {
			sb.append("<TargetConnection>");
			// Only baseline-vs-baseline has a baseline target. For example,
			// BASELINE_VS_PROJECT_TEST writes a baseline base and a project target, and
			// PROJECT_VS_PROJECT_TEST writes two projects.
			sb.append(mode.equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST) ? baselineToXML(architect
					.getTargetTextInfoProvider()) : projectInfoToXML(architect.getTargetProjectInfoProvider()));
			sb.append("</TargetConnection>\n");
		}

		// When testables are left out, the reader finds no Testables element and never calls
		// setTestables.
		if (includeTestables) {
			sb.append("<Testables>\n");
			for (Testable t : architect.getTestables()) {
				sb.append(testableToXML(t)).append("\n");
			}
			sb.append("</Testables>\n");
		}

		// The cast requires the architect's execution settings to be a DefaultExecutionSettings;
		// any other implementation throws ClassCastException here.
		sb.append(executionSettingsToXML((DefaultExecutionSettings) architect.getExecutionSettings()));

		// All analyzer types are written as one int and read back with Integer.parseInt.
		sb.append("<Analyzers" + attr("types", String.valueOf(architect.getAnalyzerTypes())) + "/>\n");
		// Missing entries are written as 0. An array {3}, for example, gives reportCycles="3"
		// documentCycles="0", and the reader always rebuilds a two-element array.
		int[] cycles = architect.getPerformanceOptions();
		sb.append("<PerformanceOptions" + attr("reportCycles", String.valueOf(cycles.length > 0 ? cycles[0] : 0))
				+ attr("documentCycles", String.valueOf(cycles.length > 1 ? cycles[1] : 0)) + "/>\n");
		// With null options this appends nothing, so the reader sees no AnalyzerOptions element
		// and skips setAnalyzerOptions.
		sb.append(analyzerOptionsToXML(architect.getAnalyzerOptions()));
		// The level is written as its numeric value; xmlToArchitect maps it back with
		// EnumLogLevel.getLogLevel after Integer.parseInt.
		sb.append("<Logging" + attr("level", String.valueOf(architect.getLogger().getThreshold().getLogLevelValue()))
				+ attr("file", architect.getLogger().getFileName()) + "/>\n");

		sb.append("</" + CONFIGURATION + ">");
		return sb.toString();
	}

	/**
	 * @return the project's connection details (no password) as a ProjectInformation element
	 */
	public static String projectInfoToXML(ProjectInformationProvider p) {
		// Falling back to an empty string keeps a ServerVersion child in the output even before a
		// connection exists, so xmlToProjectInfo still finds one to read.
		String version;
		try {
			version = p.getServerVersion();
		} catch (IllegalStateException e) {
			// not connected yet
			version = "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<" + PROJECT_INFORMATION + ">");
		// Each child here pairs with one setter in xmlToProjectInfo, so a new field needs both
		// sides. Port and AuthenticationMode are read back with Integer.parseInt and must stay
		// numeric.
		sb.append(element("ServerName", p.getServerName()));
		sb.append(element("ServerVersion", version));
		sb.append(element("Port", String.valueOf(p.getPort())));
		sb.append(element("AuthenticationMode", String.valueOf(p.getAuthenticationMode())));
		sb.append(element("Login", p.getLogin()));
		sb.append(element("ProjectName", p.getProjectName()));
		sb.append(element("ProjectID", p.getProjectDSSID()));
		sb.append(element("UseLoadBalancing", String.valueOf(p.isUseLoadBalancingForCluster())));
		sb.append("</" + PROJECT_INFORMATION + ">");
		return sb.toString();
	}

	/**
	 * The baseline path, with the timestamp and project read from it (kept for a baseline that has
	 * moved since).
	 */
	private static String baselineToXML(DefaultTextInformationProvider p) {
		// An unset file is written as an empty path. xmlToBaseline hands the timestamp attribute
		// back to the provider when the baseline cannot be read and checks are off.
		File f = p.getFile();
		return "<BaselineFile" + attr("timestamp", p.getBaselineTimeStamp()) + ">"
				+ escape(f == null ? "" : f.getAbsolutePath()) + "</BaselineFile>"
				+ projectInfoToXML(p.getProjectInfoProvider());
	}

	/**
	 * Interfaces are tested in the order shown. A search has no interface of its own, so it is
	 * recognised by its type code, and anything else is labelled folder. The reader ignores kind
	 * and switches on type alone, but it needs subType or shortcutType for the matching
	 * constructors.
	 */
	private static String testableToXML(Testable t) {
		String kind;
		String extra = "";
		if (t instanceof ReportTestable) {
			kind = "report";
			extra = attr("subType", String.valueOf(((ReportTestable) t).getReportType()));
		} else if (t instanceof DocumentTestable) {
			kind = "document";
			extra = attr("subType", String.valueOf(((DocumentTestable) t).getSubType()));
		} else if (t instanceof ShortcutTestable) {
			kind = "shortcut";
			extra = attr("shortcutType", String.valueOf(((ShortcutTestable) t).getShortcutType()));
		} else if (t.getType() == DefaultSearchTestable.TYPE) {
			kind = "search";
		} else {
			kind = "folder";
		}
		return "<Testable" + attr("kind", kind) + attr("type", String.valueOf(t.getType())) + extra
				+ attr("guid", t.getGUID()) + attr("name", t.getName()) + attr("path", t.getPath()) + "/>";
	}

	/**
	 * Scalar settings become attributes of ExecutionSettings and lists become child elements.
	 * outputDirectory holds only the partial name, and the reader applies it only when it is
	 * non-empty.
	 */
	private static String executionSettingsToXML(DefaultExecutionSettings s) {
		StringBuilder sb = new StringBuilder();
		sb.append("<ExecutionSettings");
		sb.append(attr("maxTimeout", String.valueOf(s.getMaxTimeout())));
		sb.append(attr("maxConcurrentJobs", String.valueOf(s.getMaxConcurrentJobs())));
		sb.append(attr("chaseSearches", String.valueOf(s.isChaseSearches())));
		sb.append(attr("appendDate", String.valueOf(s.isAppendDate())));
		sb.append(attr("useCache", String.valueOf(s.isUseCache())));
		sb.append(attr("objMatchType", String.valueOf(s.getObjMatchType())));
		sb.append(attr("answerOptionalPrompt", String.valueOf(s.getAnswerOptionalPrompt())));
		sb.append(attr("outputDirectory", s.getPartialOutputDirectoryName()));
		sb.append(">\n");

		// Each answer array is written only when non-null, and answers returns null for a missing
		// section, so null comes back as null. An empty array writes an empty list element and
		// comes back as an empty array.
		String[] text = s.getTextAnswer();
		if (text != null) {
			sb.append(answersToXML("TextAnswers", text));
		}
		Double[] num = s.getNumAnswer();
		if (num != null) {
			// String.valueOf on a Double gives text such as "2.5", which Double.valueOf parses
			// back on reading.
			String[] values = new String[num.length];
			for (int i = 0; i < num.length; i++) {
				values[i] = String.valueOf(num[i]);
			}
			sb.append(answersToXML("NumberAnswers", values));
		}
		Date[] dates = s.getDateAnswer();
		if (dates != null) {
			// SimpleDateFormat is not thread-safe, so each call creates its own. The pattern has
			// no time zone, so writing and reading both use the JVM's default zone.
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			String[] values = new String[dates.length];
			for (int i = 0; i < dates.length; i++) {
				values[i] = format.format(dates[i]);
			}
			sb.append(answersToXML("DateAnswers", values));
		}
		// Written only when set; the reader parses it with Integer.valueOf, so the value must
		// print as an integer.
		if (s.getHierElementNumAnswer() != null) {
			sb.append(element("HierElementNumAnswer", String.valueOf(s.getHierElementNumAnswer()))).append("\n");
		}

		PromptSettings ps = s.getPromptSettings();
		// PromptSettings is always written. The reader updates the settings' existing
		// PromptSettings object in place. Null sources write no Source children and come back as
		// an empty int array rather than null.
		sb.append("<PromptSettings" + attr("popupLink", String.valueOf(ps.isPopupLink()))
				+ attr("baseWebURL", ps.getBaseWebURL()) + attr("targetWebURL", ps.getTargetWebURL()) + ">");
		if (ps.getPromptSources() != null) {
			for (int source : ps.getPromptSources()) {
				sb.append(element("Source", String.valueOf(source)));
			}
		}
		sb.append("</PromptSettings>\n");

		ExcelExportSettings ees = s.getExcelExportSettings();
		if (ees != null) {
			sb.append("<ExcelExportSettings");
			// toText writes a null as an empty attribute, which toInteger or toBoolean read back
			// as null. For example, excelVersion null becomes excelVersion="" and then null again.
			sb.append(attr("excelVersion", toText(ees.getExcelVersion())));
			sb.append(attr("addFilter", toText(ees.isAddFilter())));
			sb.append(attr("separateSheets", toText(ees.isSeparateSheets())));
			sb.append(attr("exportHeadersAsText", toText(ees.isExportHeadersAsText())));
			sb.append(attr("exportMetricValuesAsText", toText(ees.isExportMetricValuesAsText())));
			sb.append(attr("officeRefresh", toText(ees.isOfficeRefresh())));
			sb.append(attr("removeMetricsColumn", toText(ees.getRemoveMetricsColumn())));
			sb.append(attr("useLiveChartGraphs", toText(ees.isUseLiveChartGraphs())));
			sb.append(">");
			// The TreeMap sorts options by name so repeated saves give the same text. Options with
			// null values are not written, and the reader calls setOption once for each Option
			// element.
			for (Map.Entry<String, String> option : new TreeMap<String, String>(ees.getOptions()).entrySet()) {
				if (option.getValue() != null) {
					sb.append("<Option" + attr("name", option.getKey()) + ">" + escape(option.getValue()) + "</Option>");
				}
			}
			sb.append("</ExcelExportSettings>\n");
		}

		// PdfExportOptionsHelper.getPdfExportSettingsFromXML reads every child as <Option>value</Option>:
		// no text between the children, and no empty values.
		sb.append("<PdfExportSettings>");
		// Each option key becomes an element name, so keys must be valid XML names. Empty values
		// and the literal text "null" are left out.
		if (s.getPdfExportSettings() != null) {
			for (Map.Entry<String, String> option : new TreeMap<String, String>(s.getPdfExportSettings().getOptions())
					.entrySet()) {
				String value = option.getValue();
				if (value != null && value.length() > 0 && !"null".equals(value)) {
					sb.append(element(option.getKey(), value));
				}
			}
		}
		// The element is written even with no settings, so the reader always finds a
		// PdfExportSettings child to hand to PdfExportOptionsHelper.
		sb.append("</PdfExportSettings>\n");
		sb.append("</ExecutionSettings>\n");
		return sb.toString();
	}

	/**
	 * Each entry becomes an Answer child, in array order; answers reads them back in the same
	 * order.
	 */
	private static String answersToXML(String tag, String[] answers) {
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		for (String answer : answers) {
			sb.append(element("Answer", answer));
		}
		return sb.append("</" + tag + ">\n").toString();
	}

	/**
	 * Only String-to-String entries become attributes, sorted by key, so keys must be valid XML
	 * attribute names. The equivalentSQLStrings list becomes child elements, and every other
	 * non-string entry is dropped.
	 */
	@SuppressWarnings("rawtypes")
	private static String analyzerOptionsToXML(Properties options) {
		if (options == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder("<AnalyzerOptions");
		TreeMap<String, String> strings = new TreeMap<String, String>();
		for (Map.Entry<Object, Object> entry : options.entrySet()) {
			if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
				strings.put((String) entry.getKey(), (String) entry.getValue());
			}
		}
		for (Map.Entry<String, String> entry : strings.entrySet()) {
			sb.append(attr(entry.getKey(), entry.getValue()));
		}
		sb.append(">");
		Object equivalences = options.get("equivalentSQLStrings");
		if (equivalences instanceof List) {
			for (Object o : (List) equivalences) {
				if (o instanceof SQLReplacement) {
					SQLReplacement r = (SQLReplacement) o;
					sb.append("<EquivalentSQLString");
					// from and to are left out when null. The reader's hasAttribute check turns a
					// missing attribute back into null, while from="" reads back as an empty
					// string.
					if (r.getFrom() != null)
						sb.append(attr("from", r.getFrom()));
					if (r.getTo() != null)
						sb.append(attr("to", r.getTo()));
					sb.append(attr("applyTo", String.valueOf(r.getApplyTo())) + "/>");
				}
			}
		}
		sb.append("</AnalyzerOptions>\n");
		return sb.toString();
	}

	/**
	 * Null becomes an empty string, which toInteger and toBoolean treat as "not set".
	 */
	private static String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Escapes markup, and the line breaks and tabs that a parser would otherwise fold.
	 */
	private static String escape(String value) {
		// Without these references, XML attribute-value normalisation would turn a line break or
		// tab in an attribute into a space. The replacements run after XMLHelper.escape, so the
		// references they add are not passed through it.
		return XMLHelper.escape(value).replace("\r", "&#13;").replace("\n", "&#10;").replace("\t", "&#9;");
	}

	/**
	 * The leading space lets attributes be appended straight after a tag name or another
	 * attribute.
	 */
	private static String attr(String name, String value) {
		return " " + name + "=\"" + escape(value) + "\"";
	}

	/**
	 * Produces a text-only element; text reads its value back after the parser decodes the
	 * escapes.
	 */
	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	// ================================= READING =================================

	/**
	 * Reads a saved test, checking that its baselines and output directory can be used.
	 * 
	 * @throws IOException
	 *             if the file cannot be read or holds no valid configuration
	 */
	public static ConfigurationArchitect getArchitect(File file) throws IOException {
		// Same as getArchitect(file, true): baselines and the output directory are checked.
		return getArchitect(file, true);
	}

	/**
	 * Reads the configuration of a saved test (.mtc) or of a results file (ResultsSummary.xml).
	 * 
	 * @param verify
	 *            false to skip every check on files and folders (opening saved results): the output
	 *            directory is then the results file's folder, and a baseline that cannot be read
	 *            keeps the details saved with the test
	 * @throws IOException
	 *             if the file cannot be read or holds no valid configuration
	 */
	public static ConfigurationArchitect getArchitect(File file, boolean verify) throws IOException {
		Element root;
		try {
			// Parse failures are reported with the localised invalid-file message and the file
			// path, not the parser's own exception type.
			root = FileUtils.fileToDOM(file.getAbsolutePath()).getDocumentElement();
		} catch (IOException e) {
			throw invalidFile(file, e.getMessage());
		}
		// A results file is recognised by its root tag being the full class name of
		// MSTRTesterModel, the same tag a baseline file must start with.
		boolean isResults = root.getTagName().equals(MSTRTesterModel.class.getName());
		Element config = isResults ? child(root, CONFIGURATION) : root;
		// Fails both for a results file without a configuration child and for a saved test whose
		// root has another name; the detail is then "TesterConfiguration".
		if (config == null || !config.getTagName().equals(CONFIGURATION)) {
			throw invalidFile(file, CONFIGURATION);
		}
		try {
			ConfigurationArchitect architect = xmlToArchitect(config, verify);
			// This runs after xmlToArchitect, so when saved results are opened without checks, the
			// results file's folder overrides any saved outputDirectory.
			if (isResults && !verify) {
				((DefaultExecutionSettings) architect.getExecutionSettings()).setOutputDirectory(file
						.getAbsoluteFile().getParentFile());
			}
			return architect;
		} catch (InvalidConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			// missing elements, numbers that do not parse, unknown modes and levels
			throw invalidFile(file, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Builds a message such as the localised prefix, then "out/test.mtc (TesterConfiguration)".
	 */
	private static IOException invalidFile(File file, String detail) {
		return new IOException(LocalizedStrings.getString("IDS_CMDMGR_VERIFY_FILE_NAME") + " " + file.getPath()
				+ " (" + detail + ")");
	}

	private static ConfigurationArchitect xmlToArchitect(Element config, boolean verify) throws IOException,
			InvalidConfigurationException {
		// The sections are read in the order configToXML writes them. ExecutionMode,
		// ExecutionSettings, Analyzers, PerformanceOptions and Logging are required: child returns
		// null for a missing one, and the NullPointerException becomes an invalid-file error.
		// Testables and AnalyzerOptions are optional.
		ConfigurationArchitect architect = new ConfigurationArchitect();

		EnumTesterExecutionMode mode = EnumTesterExecutionMode.getModeFor(Integer.parseInt(text(child(config,
				"ExecutionMode"))));
		architect.setExecutionMode(mode);

		Element base = child(config, "BaseConnection");
		Element target = child(config, "TargetConnection");
		boolean baseIsBaseline = mode.equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST)
				|| mode.equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST);
		// The base is read as a project in every non-baseline mode, and the target only in
		// project-vs-project and baseline-vs-project. The baselines are read afterwards, in the
		// remaining branches.
		if (!baseIsBaseline) {
			xmlToProjectInfo(child(base, PROJECT_INFORMATION), architect.getBaseProjectInfoProvider());
		}
		if (mode.equals(EnumTesterExecutionMode.PROJECT_VS_PROJECT_TEST)
				|| mode.equals(EnumTesterExecutionMode.BASELINE_VS_PROJECT_TEST)) {
			xmlToProjectInfo(child(target, PROJECT_INFORMATION), architect.getTargetProjectInfoProvider());
		}
		if (baseIsBaseline) {
			xmlToBaseline(base, architect.getBaseTextInfoProvider(), verify);
		}
		if (mode.equals(EnumTesterExecutionMode.BASELINE_VS_BASELINE_TEST)) {
			xmlToBaseline(target, architect.getTargetTextInfoProvider(), verify);
		}

		Element testables = child(config, "Testables");
		if (testables != null) {
			// LinkedHashSet keeps document order and drops testables that are equal under
			// Testable's equals.
			Set<Testable> set = new LinkedHashSet<Testable>();
			for (Element t : children(testables, "Testable")) {
				set.add(xmlToTestable(t));
			}
			architect.setTestables(set);
		}

		xmlToExecutionSettings(child(config, "ExecutionSettings"),
				(DefaultExecutionSettings) architect.getExecutionSettings(), verify);

		architect.setAnalyzerTypes(Integer.parseInt(child(config, "Analyzers").getAttribute("types")));
		Element performance = child(config, "PerformanceOptions");
		architect.setPerformanceOptions(new int[] { Integer.parseInt(performance.getAttribute("reportCycles")),
				Integer.parseInt(performance.getAttribute("documentCycles")) });
		Element options = child(config, "AnalyzerOptions");
		if (options != null) {
			architect.setAnalyzerOptions(xmlToAnalyzerOptions(options));
		}
		Element logging = child(config, "Logging");
		architect.setLoggingInfo(logging.getAttribute("file"), EnumLogLevel.getLogLevel(Integer.parseInt(logging
				.getAttribute("level"))));
		return architect;
	}

	/**
	 * Reads a ProjectInformation element (see {@link #projectInfoToXML}) into a provider through
	 * its setters.
	 */
	public static void xmlToProjectInfo(Element e, DummyProjectInformationProvider p) {
		// Public so DefaultTextInformationProvider can read the project header of a baseline file.
		// A non-numeric Port or AuthenticationMode throws NumberFormatException, which that caller
		// turns into an IOException.
		p.setServerName(MiscUtilities.nodeValue(e, "ServerName"));
		p.setPort(Integer.parseInt(MiscUtilities.nodeValue(e, "Port")));
		p.setAuthMode(Integer.parseInt(MiscUtilities.nodeValue(e, "AuthenticationMode")));
		p.setLogin(MiscUtilities.nodeValue(e, "Login"));
		p.setProjectName(MiscUtilities.nodeValue(e, "ProjectName"));
		p.setProjectDSSID(MiscUtilities.nodeValue(e, "ProjectID"));
		p.setUseLoadBalancingForCluster(Boolean.parseBoolean(MiscUtilities.nodeValue(e, "UseLoadBalancing")));
		p.setServerVersion(MiscUtilities.nodeValue(e, "ServerVersion"));
	}

	private static void xmlToBaseline(Element connection, DefaultTextInformationProvider p, boolean verify)
			throws IOException {
		// First tries the full read through the one-argument setFile. If that fails and verify is
		// false, it uses the three-argument setFile with the saved timestamp and project details,
		// which does not open the file. The project stays at its defaults when no
		// ProjectInformation child was saved.
		Element fileElement = child(connection, "BaselineFile");
		File file = new File(text(fileElement));
		try {
			p.setFile(file);
		} catch (IOException e) {
			if (verify) {
				throw e;
			}
			DummyProjectInformationProvider info = new DummyProjectInformationProvider();
			Element project = child(connection, PROJECT_INFORMATION);
			if (project != null) {
				xmlToProjectInfo(project, info);
			}
			p.setFile(file, fileElement.getAttribute("timestamp"), info);
		}
	}

	/**
	 * Dispatches on the numeric type attribute only. An unknown type throws
	 * IllegalArgumentException, which getArchitect reports as an invalid file.
	 */
	private static Testable xmlToTestable(Element e) {
		String guid = e.getAttribute("guid");
		String name = e.getAttribute("name");
		String path = e.getAttribute("path");
		switch (Integer.parseInt(e.getAttribute("type"))) {
		case DefaultReportTestable.TYPE:
			return new DefaultReportTestable(guid, name, path, Integer.parseInt(e.getAttribute("subType")));
		case DefaultDocumentTestable.TYPE:
			return new DefaultDocumentTestable(guid, name, path, Integer.parseInt(e.getAttribute("subType")));
		case DefaultShortcutTestable.TYPE:
			return new DefaultShortcutTestable(guid, name, path, Integer.parseInt(e.getAttribute("shortcutType")));
		case DefaultSearchTestable.TYPE:
			return new DefaultSearchTestable(guid, name, path);
		case DefaultReportFolderTestable.TYPE:
			return new DefaultReportFolderTestable(guid, name, path);
		default:
			throw new IllegalArgumentException("object type " + e.getAttribute("type"));
		}
	}

	private static void xmlToExecutionSettings(Element e, DefaultExecutionSettings s, boolean verify)
			throws IOException, InvalidConfigurationException {
		// getAttribute returns "" for a missing attribute, so Integer.parseInt throws
		// NumberFormatException, while Boolean.parseBoolean quietly gives false.
		s.setMaxTimeout(Integer.parseInt(e.getAttribute("maxTimeout")));
		s.setMaxConcurrentJobs(Integer.parseInt(e.getAttribute("maxConcurrentJobs")));
		s.setChaseSearches(Boolean.parseBoolean(e.getAttribute("chaseSearches")));
		String output = e.getAttribute("outputDirectory");
		// An empty name leaves the settings' default output directory in place. The second
		// argument is the inverse of verify.
		if (output.length() > 0) {
			s.setPartialOutputDirectory(output, !verify);
		}
		s.setAppendDate(Boolean.parseBoolean(e.getAttribute("appendDate")));
		s.setUseCache(Boolean.parseBoolean(e.getAttribute("useCache")));
		s.setObjMatchType(Integer.parseInt(e.getAttribute("objMatchType")));
		s.setAnswerOptionalPrompt(Boolean.parseBoolean(e.getAttribute("answerOptionalPrompt")));

		List<String> text = answers(e, "TextAnswers");
		if (text != null) {
			s.setTextAnswer(text.toArray(new String[text.size()]));
		}
		List<String> num = answers(e, "NumberAnswers");
		if (num != null) {
			Double[] values = new Double[num.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = Double.valueOf(num.get(i));
			}
			s.setNumAnswer(values);
		}
		List<String> dates = answers(e, "DateAnswers");
		if (dates != null) {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			Date[] values = new Date[dates.size()];
			for (int i = 0; i < values.length; i++) {
				try {
					// The checked ParseException is rethrown as IllegalArgumentException so that
					// getArchitect's RuntimeException handler reports it as an invalid file.
					values[i] = format.parse(dates.get(i));
				} catch (ParseException pe) {
					throw new IllegalArgumentException(pe.getMessage());
				}
			}
			s.setDateAnswer(values);
		}
		Element hier = child(e, "HierElementNumAnswer");
		if (hier != null) {
			s.setHierElementNumAnswer(Integer.valueOf(text(hier)));
		}

		Element prompt = child(e, "PromptSettings");
		if (prompt != null) {
			// The existing PromptSettings object is modified, not replaced. A missing
			// PromptSettings element leaves it untouched.
			PromptSettings ps = s.getPromptSettings();
			List<Element> sources = children(prompt, "Source");
			int[] values = new int[sources.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = Integer.parseInt(text(sources.get(i)));
			}
			ps.setPromptSources(values);
			ps.setPopupLink(Boolean.parseBoolean(prompt.getAttribute("popupLink")));
			ps.setBaseWebURL(prompt.getAttribute("baseWebURL"));
			ps.setTargetWebURL(prompt.getAttribute("targetWebURL"));
		}

		Element excel = child(e, "ExcelExportSettings");
		if (excel != null) {
			// A fresh object replaces any Excel settings the architect already had.
			DefaultExcelExportSettings ees = new DefaultExcelExportSettings();
			ees.setExcelVersion(toInteger(excel.getAttribute("excelVersion")));
			ees.setAddFilter(toBoolean(excel.getAttribute("addFilter")));
			ees.setSeparateSheets(toBoolean(excel.getAttribute("separateSheets")));
			ees.setExportHeadersAsText(toBoolean(excel.getAttribute("exportHeadersAsText")));
			ees.setExportMetricValuesAsText(toBoolean(excel.getAttribute("exportMetricValuesAsText")));
			ees.setOfficeRefresh(toBoolean(excel.getAttribute("officeRefresh")));
			ees.setRemoveMetricsColumn(toInteger(excel.getAttribute("removeMetricsColumn")));
			ees.setUseLiveChartGraphs(toBoolean(excel.getAttribute("useLiveChartGraphs")));
			for (Element option : children(excel, "Option")) {
				ees.setOption(option.getAttribute("name"), text(option));
			}
			s.setExcelExportSettings(ees);
		}

		// If the element is absent, child returns null and that null is passed on to the helper
		// unchanged.
		s.setPdfExportSettings(PdfExportOptionsHelper.getPdfExportSettingsFromXML(child(e, "PdfExportSettings")));
	}

	/**
	 * @return the Answer texts under the named child, or null when there is no such child
	 */
	private static List<String> answers(Element e, String tag) {
		Element list = child(e, tag);
		if (list == null) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (Element answer : children(list, "Answer")) {
			result.add(text(answer));
		}
		return result;
	}

	/**
	 * Every attribute becomes a string property. The equivalentSQLStrings list is always put,
	 * empty when there are no children, so options read back always contain it.
	 */
	private static Properties xmlToAnalyzerOptions(Element e) {
		Properties options = new Properties();
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node a = attributes.item(i);
			options.setProperty(a.getNodeName(), a.getNodeValue());
		}
		ArrayList<SQLReplacement> equivalences = new ArrayList<SQLReplacement>();
		for (Element r : children(e, "EquivalentSQLString")) {
			equivalences.add(new SQLReplacement(r.hasAttribute("from") ? r.getAttribute("from") : null, r
					.hasAttribute("to") ? r.getAttribute("to") : null, Integer.parseInt(r.getAttribute("applyTo"))));
		}
		options.put("equivalentSQLStrings", equivalences);
		return options;
	}

	/**
	 * An empty string becomes null; otherwise the value must be an integer, or
	 * NumberFormatException is thrown.
	 */
	private static Integer toInteger(String value) {
		return value.length() == 0 ? null : Integer.valueOf(value);
	}

	/**
	 * An empty string becomes null. Any text other than "true" (ignoring case) becomes false.
	 */
	private static Boolean toBoolean(String value) {
		return value.length() == 0 ? null : Boolean.valueOf(value);
	}

	/**
	 * Returns the decoded text of all descendants, so "&#10;" written by escape comes back as a
	 * line break.
	 */
	private static String text(Element e) {
		return e.getTextContent();
	}

	/**
	 * @return the first child element with the tag, or null
	 */
	private static Element child(Element parent, String tag) {
		// Searches direct children only and returns the first match, so an element with the same
		// tag nested deeper is not found.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tag)) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * Direct children with the tag, in document order; empty when there are none.
	 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tag)) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
