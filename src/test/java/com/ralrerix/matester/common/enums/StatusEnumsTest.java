/*
 * Checks two rules of the result model. The first is how ExecutableSet folds a base status and a
 * target status into one. The second is that every execution status code comes back as the same
 * constant after a StoredExecutionResult is written to XML and restored. The merged and mergedData
 * helpers each build a two-entry LinkedHashMap keyed by the base and target providers and set one
 * status per entry. Each helper then asks a fresh ExecutableSet for the combined value. The XML
 * test writes each status in two forms and parses each form back with restoreFromXML.
 */
package com.ralrerix.matester.common.enums;

import static org.junit.Assert.assertSame;

import com.ralrerix.MSTRTester.ExecutableSet;
import com.ralrerix.MSTRTester.ExecutionResult;
import com.ralrerix.MSTRTester.ResultAnalysis;
import com.ralrerix.MSTRTester.StoredExecutionResult;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.confgenerators.common.infoproviders.DummyProjectInformationProvider;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/** The status rules: which status wins when results are merged, and the XML forms. */
public class StatusEnumsTest {

	/**
	 * These are the keys for the base and target entries of the maps built below. Base is always
	 * put first, and a LinkedHashMap keeps that insertion order when the set walks it.
	 */
	private static final InformationProvider BASE = new DummyProjectInformationProvider();
	private static final InformationProvider TARGET = new DummyProjectInformationProvider();

	/**
	 * Only the results map is handed to ExecutableSet; its first and third constructor arguments
	 * are null.
	 */
	private static EnumExecutionStatus merged(EnumExecutionStatus base, EnumExecutionStatus target) {
		Map<InformationProvider, ExecutionResult> results = new LinkedHashMap<InformationProvider, ExecutionResult>();
		results.put(BASE, new StoredExecutionResult());
		results.put(TARGET, new StoredExecutionResult());
		results.get(BASE).setExecStatus(base);
		results.get(TARGET).setExecStatus(target);
		return new ExecutableSet(null, results, null).getExecutionStatusFromResults();
	}

	/**
	 * Works like merged, but the analyses go in through setAnalysisMap on a set built with no
	 * results map at all.
	 */
	private static EnumComparisonStatus mergedData(EnumComparisonStatus a, EnumComparisonStatus b) {
		Map<InformationProvider, ResultAnalysis> analyses = new LinkedHashMap<InformationProvider, ResultAnalysis>();
		analyses.put(BASE, new ResultAnalysis());
		analyses.put(TARGET, new ResultAnalysis());
		analyses.get(BASE).setDataComparisonStatus(a);
		analyses.get(TARGET).setDataComparisonStatus(b);
		ExecutableSet set = new ExecutableSet(null, null, null);
		set.setAnalysisMap(analyses);
		return set.getDataComparisonStatusFromResults();
	}

	/**
	 * The pairs fix the order among the statuses. ERROR beats COMPLETED and TIMED_OUT, and
	 * NOT_SUPPORTED beats ERROR. For data, NOT_MATCHED beats MATCHED, ERROR beats NOT_MATCHED, and
	 * NOT_COMPARED gives way to MATCHED.
	 */
	@Test(timeout = 30000)
	public void theWorseStatusWinsWhenResultsAreMerged() {
		assertSame(EnumExecutionStatus.COMPLETED, merged(EnumExecutionStatus.COMPLETED, EnumExecutionStatus.COMPLETED));
		assertSame(EnumExecutionStatus.ERROR, merged(EnumExecutionStatus.COMPLETED, EnumExecutionStatus.ERROR));
		assertSame(EnumExecutionStatus.ERROR, merged(EnumExecutionStatus.TIMED_OUT, EnumExecutionStatus.ERROR));
		assertSame(EnumExecutionStatus.NOT_SUPPORTED, merged(EnumExecutionStatus.ERROR, EnumExecutionStatus.NOT_SUPPORTED));
		assertSame(EnumComparisonStatus.NOT_MATCHED, mergedData(EnumComparisonStatus.MATCHED, EnumComparisonStatus.NOT_MATCHED));
		assertSame(EnumComparisonStatus.ERROR, mergedData(EnumComparisonStatus.ERROR, EnumComparisonStatus.NOT_MATCHED));
		assertSame(EnumComparisonStatus.MATCHED, mergedData(EnumComparisonStatus.NOT_COMPARED, EnumComparisonStatus.MATCHED));
	}

	/**
	 * Encodes the string as UTF-8, parses it with a default DocumentBuilder and returns the root
	 * element, which is the form restoreFromXML takes.
	 */
	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	@Test(timeout = 30000)
	public void everyStatusSurvivesTheXmlCodeAndTheXmlText() throws Exception {
		// The loop covers each integer code from 0 up to and including PROMPT_PENDING_VAL, and
		// getStatusByType turns each code into the constant to round-trip.
		for (int code = 0; code <= EnumExecutionStatus.PROMPT_PENDING_VAL; code++) {
			EnumExecutionStatus status = EnumExecutionStatus.getStatusByType(code);
			StoredExecutionResult r = new StoredExecutionResult();
			r.setExecStatus(status);
			// ResultsSummary.xml form (code and text), and the older text-only form
			assertSame(status, StoredExecutionResult.restoreFromXML(parse(r.getXMLRelativePath("base_0")), "/tmp").getExecutionStatus());
			// assertSame compares identity, which works because enum constants are singletons: the
			// restored status must be the very constant that was set.
			assertSame(status, StoredExecutionResult.restoreFromXML(parse(r.getXML()), "/tmp").getExecutionStatus());
		}
	}
}
