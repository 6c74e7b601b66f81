package com.ralrerix.MSTRTester;

import static com.ralrerix.matester.JobFixture.REVENUE_TREND;
import static com.ralrerix.matester.JobFixture.SALES_DATA_MART;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.matester.JobFixture;
import com.ralrerix.matester.common.enums.EnumComparisonStatus;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.common.execution.Executor;
import com.ralrerix.matester.common.results.ComparisonResult;
import com.ralrerix.matester.common.results.LoadedResultsWrapper;
import com.ralrerix.matester.common.results.SQLComparable;
import com.ralrerix.matester.common.results.execmessages.ResultLoadedFromXMLMarker;
import com.ralrerix.matester.confgenerators.common.ConfigurationXMLHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening saved results. */
public class SavedResultsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void savedResultsOpenWithTheirStatusesCountsAndFiles() throws Exception {
		File summary = JobFixture.behindGateResults(tmp.newFolder("run"));
		final List<Object> progress = new ArrayList<Object>();
		// The observer keeps only the load markers, so progress counts results read back from the
		// XML and nothing else.
		LoadedResultsWrapper loaded = Executor.loadResults(summary, ConfigurationXMLHandler.getArchitect(summary, false),
				(o, arg) -> {
					if (arg instanceof ResultLoadedFromXMLMarker)
						progress.add(arg);
				});

		assertEquals(3, loaded.getResults().size());
		assertEquals(3, loaded.getCounter().getComplete());
		assertEquals(0, loaded.getCounter().getError());
		// At least one marker per loaded result; more than one per result is accepted.
		assertTrue(progress.size() >= 3);
		// Results come back in the order the reports were given to behindGateResults, so index 1
		// is the trend report and 2 the data mart.
		ComparisonResult trend = loaded.getResults().get(1);
		assertEquals(REVENUE_TREND, trend.getObjectID());
		assertEquals(EnumExecutionStatus.COMPLETED, trend.getStatus());
		// The same saved result holds a different outcome for each analyzer index, and both
		// survive the load.
		assertEquals(EnumComparisonStatus.MATCHED, trend.getAnalyzerResult(1));
		assertEquals(EnumComparisonStatus.NOT_MATCHED, trend.getAnalyzerResult(2));
		ComparisonResult mart = loaded.getResults().get(2);
		assertEquals(SALES_DATA_MART, mart.getObjectID());
		// The saved SQL is read back whole, down to its closing ORDER BY clause.
		assertTrue(((SQLComparable) mart.getTesterComparables(1)[1]).getSQL().endsWith("ORDER BY store_id"));
	}
}
