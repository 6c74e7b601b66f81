/*
 * Runs one executable against either a baseline text source or a live server session, and files
 * its output under names built from the output directory, the server and the executable. The path
 * prefix is computed first; execute then fills the ExecutionResult, and a StoredExecutionResult is
 * given a file location for each output the result flags as generated. Only in performance cycle 0
 * are PDF and Excel binaries written to disk, dropped from memory and turned into images; later
 * cycles release the result's cache instead. Execution and conversion failures are caught: they
 * mark the result ERROR, add detail text and go to the tester's logger.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.analyzers.helpers.ExcelHelper;
import com.ralrerix.MSTRTester.analyzers.helpers.PDFHelper;
import com.ralrerix.MSTRTester.configuration.DebugOptions;
import com.ralrerix.MSTRTester.rw.RWExecutable;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.ProjectInformationProvider;
import com.ralrerix.matester.common.config.TextInformationProvider;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.web.objects.WebIServerSession;

import java.io.File;

public class RegressionProcessor implements Processor {

	private MSTRTester mstrTester;

	public RegressionProcessor(MSTRTester mstrTester) {
		this.mstrTester = mstrTester;
	}

	public void process(InformationProvider serverInfo, WebIServerSession serverSession, Executable exe, ExecutionSettings settings,
			ExecutionResult result, int meaList, int performanceCycle) {

		// -- Calculate the filenames/locations of files based on outputDirectory and settings
		String prefix =  mstrTester.getModel().getTesterConfiguration().getExecutionSettings().getOutputDirectory().getAbsolutePath();

		// Guarantees exactly one separator between the directory and the server part.
		prefix += prefix.endsWith(System.getProperty("file.separator")) ? "" : System.getProperty("file.separator");	// Append file separator  if not already there

		if (serverInfo instanceof TextInformationProvider) {
			prefix += "baseline";
		} else {
			ProjectInformationProvider pip = (ProjectInformationProvider) serverInfo;
			prefix += pip.getServerName();
		}
		// The _0 or _1 suffix separates the base provider's files from the other provider's; e.g.
		// a base server srv1 gives <out>/srv1_0, and a baseline text source that is not the base
		// gives <out>/baseline_1.
		prefix += (serverInfo == mstrTester.getModel().getTesterConfiguration().getBaseInfoProvider() ? "_0" : "_1");

		StringBuffer paddedExecId	= new StringBuffer();
		int execSetSize 			= mstrTester.getModel().getExecutableSetList().size();
		// Padding uses decimal digit counts from log10 so that IDs sort as text: with 120 sets
		// totalDigits is 3, and execID 7 has 1 digit, so two zeros give 007.
		int totalDigits 			= (int) (Math.log(execSetSize)/Math.log(10)) + 1;
		int currentDigit 			= (int) (Math.log(exe.getExecID())/Math.log(10)) + 1;

		for (int i=0; i<totalDigits-currentDigit; i++) {
			paddedExecId.append("0");
		}

		paddedExecId.append(String.valueOf(exe.getExecID()));

		// The prefix ends as a directory plus a name such as 007_<ID>, to which each output
		// appends its own extension.
		String prefixFilename = paddedExecId.toString() + "_" + exe.getID();
		prefix = FileUtils.toDirectory(prefix) + FileUtils.toFilename(prefixFilename);


		// Set the file locations before filling with data.
		if (result instanceof StoredExecutionResult) {
			// Bit value 4 of meaList selects the PNG graph location; otherwise the Excel settings
			// decide whether a linked graph location is needed.
			if ((meaList & 4) == 4) {
				((StoredExecutionResult) result).setGraphLocation(prefix + "." + "png");
			} else {
				// Without live chart graphs and embedded images, keep a location for the linked Excel graph.
				Boolean useLiveGraph = settings.getExcelExportSettings().isUseLiveChartGraphs();
				String embedOption = settings.getExcelExportSettings().getOption("ExcelEmbedImages");
				// Only the exact option "0" counts as not embedded; a missing value or any other
				// value counts as embedded.
				boolean embedded = "0".equals(embedOption) ? false : true;
				// A null live-chart setting sets no location.
				if (useLiveGraph != null && useLiveGraph == false && !embedded) {
					((StoredExecutionResult) result).setExcelLinkedGraphLocation(prefix + "." + "_EXCEL.png");
				}

			}
		}

		// Cycles are shown 1-based, e.g. cycle 0 gives "(Cycle #1) "; the label prefixes messages
		// appended in the session and Excel failure paths.
		String cycleInfo = "(Cycle #" + (performanceCycle + 1) + ") ";

		/* If serverInfo is a text file then it is a baseline. */
		if (serverInfo instanceof TextInformationProvider) {
			// A baseline is loaded once, without a session, in cycle 0; later cycles skip loading
			// but still reach the storage step below.
			try {
				/* Execute only when performanceCycle is 0 */
				if (performanceCycle == 0) {
					exe.execute(null, settings, result, meaList, performanceCycle);
				}
			} catch (Exception ex) {
				// A failure records -1 as the execution time, with the current time as the start,
				// and replaces rather than appends the detail text.
				result.setExecutionTime(performanceCycle, System.currentTimeMillis(), -1);
				result.setExecStatus(EnumExecutionStatus.ERROR);
				result.setDetailedExecStatus(ExceptionUtils.getEmbeddedMessage(ex));

				mstrTester.getModel().getTesterConfiguration().getLogger().error("Error loading " + exe.getName() + " from " + ((TextInformationProvider) serverInfo).getFile().getAbsolutePath());
			}

		} else if (serverSession != null) {
			try {
				exe.execute(serverSession, settings, result, meaList, performanceCycle);
				/* If report, get creation/modification times also */
				if (exe instanceof ReportExecutable) {
					// Creation and modification times are fetched only after a successful execute;
					// if either lookup throws, the catch below marks the whole result ERROR.
					exe.setCreationTime(((ReportExecutable) exe).findCreationTime(serverSession));
					exe.setModificationTime(((ReportExecutable) exe).findModificationTime(serverSession));
				} else if (exe instanceof RWExecutable) {
					exe.setCreationTime(((RWExecutable) exe).findCreationTime(serverSession));
					exe.setModificationTime( ((RWExecutable) exe).findModificationTime(serverSession));
				}
			} catch (Exception ex) {
				result.setExecutionTime(performanceCycle, System.currentTimeMillis(), -1);
				result.setExecStatus(EnumExecutionStatus.ERROR);
				result.appendDetailedExecStatus(cycleInfo + ExceptionUtils.getEmbeddedMessage(ex) + "\n");

				mstrTester.getModel().getTesterConfiguration().getLogger().error("Error executing " + exe.getName() + " : "	+ ExceptionUtils.getEmbeddedMessage(ex));
			}
		} else {
			// Reached only for a non-text provider with no session, so the cast matches the one in
			// the prefix step.
			result.setExecStatus(EnumExecutionStatus.ERROR);
			result.setDetailedExecStatus("Could not establish session on machine " + ((ProjectInformationProvider) serverInfo).getServerName());
		}

		// Serialization and cache removal should only be done on StoredExecutionResult
		if (result instanceof StoredExecutionResult) {
			StoredExecutionResult storedResult = (StoredExecutionResult)result;
			/* Store graph, data, sql */
			if (result.isSQLGenerated()) {
				storedResult.setSqlLocation(prefix + "." + "sql");
				storedResult.setSqlNormalLocation(prefix + "." + "sqlN");
				storedResult.setSqlHTMLLocation(prefix + "." + "sql.html");
			}
			if (result.isDataGenerated()) {
				storedResult.setDataLocation(prefix + "." + "csv");
				storedResult.setGridDataLocation(prefix + "." + "ser");
			}
			if (result.isGraphGenerated()) {
				storedResult.setGraphLocation(prefix + "." + "png");
			} else {
				// Clears any location chosen before execution when no graph was produced.
				storedResult.setGraphLocation(null);
			}
			storedResult.setNoteLocation(prefix + "." + "note.txt");

			// PDF and Excel binaries are stored and converted to images at cycle 0 only
			if (performanceCycle == 0) {
	/* Pdf */
				if (result.isPdfFileGenerated() || result.isPdfImageGenerated()) {
					try {
						if (result.isPdfFileGenerated()) {
							// Always store binaries on disk
							String pdfFilePath = prefix + "." + "pdf";
							// The PDF bytes are written to disk and the in-memory copy is then
							// cleared; images come from the written file when none were supplied
							// or the debug option asks for conversion.
							storedResult.setPdfFileLocation(pdfFilePath);
							File pdfFile = new File(pdfFilePath);
							FileUtils.byteArrayToFile(storedResult.getPdfFile(), pdfFile);
							storedResult.setPdfFile(null);	// Remove it from memory
							// Convert to images now if images are not provided
							if (!result.isPdfImageGenerated() || DebugOptions.IS_CONVERT_BASELINE_BINARY) {
								storedResult.setPdfImages(PDFHelper.getInstance().fileToImages(pdfFile));
							}
						}
						// Also reached when only images were supplied, so in both cases the
						// serialized image location is set and the image flag made true.
						String pdfImagePath = prefix + "_PDF.ser";
						storedResult.setPdfImageLocation(pdfImagePath);
						storedResult.setPdfImageGenerated(true);
					} catch (Exception ex) {
						result.setExecStatus(EnumExecutionStatus.ERROR);
						// Built from getDetailedExecStatus, which already puts the previous status
						// first, and added without the cycle label used elsewhere.
						result.setDetailedExecStatus(result.getDetailedExecStatus() + "Cannot convert PDF result to images!\n" + ExceptionUtils.getEmbeddedMessage(ex));
		                mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getEmbeddedMessage(ex));
					}
				}

	/* Excel */
		            if (result.isExcelFileGenerated() || result.isExcelImageGenerated()) {
		                try {
		                    if (result.isExcelFileGenerated()) {
		                        // Always store excel binaries on disk
		                        String excelFilePath = prefix + "." + "xls";
		                        storedResult.setExcelFileLocation(excelFilePath);
		                        File excelFile = new File(excelFilePath);
		                        FileUtils.byteArrayToFile(storedResult.getExcelFile(), storedResult.getExcelFileLocation());
		                        storedResult.setExcelFile(null);

		                        // Convert to images now if images are not provided
		                        if (!result.isExcelImageGenerated() || DebugOptions.IS_CONVERT_BASELINE_BINARY) {
		                            storedResult.setExcelImages(ExcelHelper.getInstance().fileToImages(excelFile));
		                        }
		                    }
		                    String excelImagePath = prefix + "_EXCEL.ser";
		                    storedResult.setExcelImageLocation(excelImagePath);
		                    storedResult.setExcelImageGenerated(true);
		                } catch (Exception ex) {
		                    result.setExecStatus(EnumExecutionStatus.ERROR);
		                    result.appendDetailedExecStatus(cycleInfo + "Cannot convert Excel result into images!\n" + ExceptionUtils.getEmbeddedMessage(ex) + "\n");
		                    mstrTester.getModel().getTesterConfiguration().getLogger().error(ExceptionUtils.getEmbeddedMessage(ex));
		                }
		            }
			} else {
				// Release cached data of this result
				storedResult.removeCache(false);
			}
		}

	}

}
