/*
 * Executes the server document with this object's id for one performance cycle and records
 * metadata, status, timing and any exported bytes in the given ExecutionResult. execute refreshes
 * name, subtype, description, path and note from the server object. It then reads analyzerSettings
 * bits to choose a plain run, an Excel export and a PDF export, each driven through its own fresh
 * RWBean. Every run goes through collectDataFromIServerFromTesterConfiguration, which loops
 * collecting data and passing prompts to the configured PromptAnswerer until the request leaves
 * the prompt-waiting status. Any failure sets a status, records -1 as the cycle time, cancels the
 * bean request and returns.
 */
package com.ralrerix.MSTRTester.rw;

import com.ralrerix.MSTRTester.ExecutionResult;
import com.ralrerix.MSTRTester.MSTRTesterExecutionTimedOutException;
import com.ralrerix.MSTRTester.MSTRTesterPromptNotSupportedException;
import com.ralrerix.MSTRTester.results.common.base.ExecutableSetAdapter;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.WebObjectInfoUtils;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.matester.promptanswering.PromptAnswerer;
import com.ralrerix.matester.promptanswering.handlers.UnableToAnswerPromptException;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.objects.WebAnnotatable;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPrompts;
import com.ralrerix.web.objects.rw.RWInstance;

import java.util.Date;

public class RWExecutableImpl extends RWExecutable {

	/**
	 * Status moves to RUNNING first and ends as COMPLETED only if every selected run finished;
	 * otherwise the first failing run sets TIMED_OUT, NOT_SUPPORTED or ERROR, and any later runs
	 * are skipped.
	 */
	@Override
	public void execute(WebIServerSession session, ExecutionSettings settings,
			ExecutionResult result, int analyzerSettings, int performanceCycle)
			throws Exception {
		
		result.setExecStatus(EnumExecutionStatus.RUNNING);

		WebObjectInfo woi = session.getFactory().getObjectSource().getObject(id,
				type);

		/*
		 * populate name, subtype, description, path and note
		 */
		woi.populate();
		// These overwrite the name and description given to the constructor with the server's
		// current values, so later log messages use the server display name.
		setName(woi.getDisplayName());
		setSubType(woi.getSubType());
		setDesc(woi.getDescription());

		// A path passed to the constructor is kept; only a null or empty one is derived from the
		// object info.
		if (path == null || path.length() == 0) {
			setPath(WebObjectInfoUtils.getPath(woi));
		}

		// The note is copied only when the object supports annotations and ExecutableSetAdapter
		// reports note support for this server version; otherwise the result's note is left as it
		// was.
		if (woi instanceof WebAnnotatable
				&& new ExecutableSetAdapter().isNoteSupported(session
						.getServerVersion())) {
			result.setNote(((WebAnnotatable) woi).getAnnotation());
		}

		/*
		 * Excel and PDF exports run whenever they are selected; the plain
		 * execution only runs when neither export is selected
		 */
		boolean isRWDExcelSelected = (analyzerSettings & 0x20) == 32;
		// Like the Excel flag above, each flag tests a single bit: 0x40 equals 64 and 0x80 equals
		// 128, so the comparison is true exactly when that bit is set.
		boolean isRWDPDFSelected = (analyzerSettings & 0x40) == 64;
		boolean isRWDExecSelected = (analyzerSettings & 0x80) == 128;

		Date startDate = new Date();
		// Accumulates the time of each run that succeeds, excluding bean setup; with both exports
		// selected the recorded time is the Excel time plus the PDF time.
		long executionTime = 0;
		// performanceCycle is zero-based, so cycle 0 appears as "(Cycle #1) " in detailed status
		// lines.
		String cycleInfo = "(Cycle #" + (performanceCycle + 1) + ") ";
		long startExecutionTime;

		// With analyzerSettings 160 (0xA0) the plain-run bit is set, but so is the Excel bit, so
		// this block is skipped and only the Excel export runs; 128 alone runs just this block.
		if (isRWDExecSelected && !isRWDExcelSelected && !isRWDPDFSelected) {

			// Execute report
			RWBean rwb = (RWBean) BeanFactory.getInstance().newBean(
					"RWBean");
			rwb.setObjectID(id);
			rwb.setSessionInfo(session);
			// The configured timeout is multiplied by 60000 before it is handed to the bean, e.g.
			// 5 becomes 300000.
			rwb.setMaxWait(settings.getMaxTimeout() * 60 * 1000);
			rwb.setExecutionMode(1);

			rwb.getRWInstance().setAsync(false);

			try {
				startExecutionTime = System.currentTimeMillis();
				// Prompts are answered here, before the result fetch. A timeout, an unsupported or
				// unanswerable prompt, or a not-ready status comes back as one of the exceptions
				// caught below.
				collectDataFromIServerFromTesterConfiguration(rwb, result,
						settings.getPromptAnswerer());
				rwb.getRWInstance().getData();

				// Only reached when collection and fetch both succeed; the elapsed time covers
				// prompt answering as well as data retrieval.
				executionTime += (System.currentTimeMillis() - startExecutionTime);
			} catch (MSTRTesterExecutionTimedOutException e) {
				// Passing -1 as the time marks this cycle as failed, keyed by performanceCycle
				// with the start timestamp taken before any run began.
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.TIMED_OUT);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Execution Timed Out: " + name + " - "
							+ e.getMessage());
				}
				// The request left in progress is cancelled before returning, and returning here
				// also skips the Excel and PDF blocks.
				rwb.cancelRequest();
				return;
			} catch (MSTRTesterPromptNotSupportedException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Prompt Not Supported: " + name + " - "
							+ e.getMessage());
				}
				rwb.cancelRequest();
				return;
			} catch (UnableToAnswerPromptException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				// An unanswerable prompt is reported with the same NOT_SUPPORTED status as an
				// unsupported one; only the log text differs.
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Unable to Answer Prompt: " + name + " - "
							+ e.getMessage());
				}
				rwb.cancelRequest();
				return;
			} catch (Exception e) {			
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.ERROR);
				// Other exceptions, including the not-ready exception from collection, are
				// reported as ERROR using the message extracted by ExceptionUtils rather than
				// e.getMessage().
				String msg = ExceptionUtils.getEmbeddedMessage(e);
				result.appendDetailedExecStatus(cycleInfo + msg + "\n");
				if (logger != null) {
					logger.error("Unknown Error: " + name + " - " + msg);
				}

				rwb.cancelRequest();
				return;
			}

		}

		// The Excel export runs whether or not the plain run was selected, using its own bean so
		// no request state from another block is reused.
		if (isRWDExcelSelected) {
			RWBean rwb = (RWBean) BeanFactory.getInstance().newBean(
					"RWBean");

			rwb.setObjectID(id);
			rwb.setSessionInfo(session);
			rwb.setMaxWait(settings.getMaxTimeout() * 60 * 1000);
			rwb.setExecutionMode(4);

			rwb.getRWInstance().setAsync(false);

			try {
				startExecutionTime = System.currentTimeMillis();
				collectDataFromIServerFromTesterConfiguration(rwb, result,
						settings.getPromptAnswerer());
				byte[] excelData = rwb.getRWInstance().getExcelData();

				/* set excel data to result */
				executionTime += (System.currentTimeMillis() - startExecutionTime);

				// The bytes are stored and the generated flag is set only after the fetch
				// succeeds; on failure neither is touched.
				result.setExcelFile(excelData);
				result.setExcelFileGenerated(true);
			} catch (MSTRTesterExecutionTimedOutException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.TIMED_OUT);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Execution Timed Out during exporting to Excel: "
							+ name + " - " + e.getMessage());
				}
				rwb.cancelRequest();
				return;
			} catch (MSTRTesterPromptNotSupportedException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Prompt Not Supported: " + name + " - "
							+ e.getMessage());
				}
				rwb.cancelRequest();
				return;
			} catch (UnableToAnswerPromptException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Unable to Answer Prompt: " + name + " - "
							+ e.getMessage());
				}
				rwb.cancelRequest();
				return;
			} catch (Exception e) {				
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.ERROR);
				String msg = ExceptionUtils.getEmbeddedMessage(e);
				result.appendDetailedExecStatus(cycleInfo + msg + "\n");
				if (logger != null) {
					logger.error("Unknown Error: " + name + " - " + msg);
				}
				rwb.cancelRequest();
				return;
			}

		}

		// Reached only when no earlier block returned, so a failed Excel export means the PDF
		// export never starts.
		if (isRWDPDFSelected) {

			RWBean rwb = (RWBean) BeanFactory.getInstance().newBean(
					"RWBean");
			rwb.setObjectID(id);
			rwb.setSessionInfo(session);
			rwb.setMaxWait(settings.getMaxTimeout() * 60 * 1000);
			rwb.setExecutionMode(3);

			rwb.getRWInstance().setAsync(false);

			try {
				startExecutionTime = System.currentTimeMillis();
				collectDataFromIServerFromTesterConfiguration(rwb, result,
						settings.getPromptAnswerer());
				byte[] pdfData = rwb.getRWInstance().getPDFData();

				/* set pdf data to result */
				executionTime += (System.currentTimeMillis() - startExecutionTime);

				result.setPdfFile(pdfData);
				result.setPdfFileGenerated(true);
			} catch (MSTRTesterExecutionTimedOutException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.TIMED_OUT);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Execution Timed Out during exporting to PDF: "
							+ name + " - " + e.getMessage());
				}
				rwb.cancelRequest();
				return;
			} catch (MSTRTesterPromptNotSupportedException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Prompt Not Supported: " + name + " - "
							+ e.getMessage());
				}
				rwb.cancelRequest();
				return;
			} catch (UnableToAnswerPromptException e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.NOT_SUPPORTED);
				result.appendDetailedExecStatus(cycleInfo + e.getMessage()
						+ "\n");
				if (logger != null) {
					logger.error("Unable to Answer Prompt: " + name + " - "
							+ e.getMessage());
				}
				rwb.cancelRequest();
				return;
			} catch (Exception e) {
				result.setExecutionTime(performanceCycle, startDate.getTime(),
						-1);
				result.setExecStatus(EnumExecutionStatus.ERROR);
				String msg = ExceptionUtils.getEmbeddedMessage(e);
				result.appendDetailedExecStatus(cycleInfo + msg + "\n");
				if (logger != null) {
					logger.error("Unknown Error: " + name + " - " + msg);
				}
				rwb.cancelRequest();
				return;
			}

		}

		// Reached when no selected run failed, including when none of the three bits is set; in
		// that case the recorded time is 0.
		result.setExecutionTime(performanceCycle, startDate.getTime(), executionTime);
		result.setExecStatus(EnumExecutionStatus.COMPLETED);
	}

	public RWExecutableImpl(String name, String path, String id, Logger logger) {

		super(name, path, id, logger);

	}

	// collect data from IServer, answering prompts until the document is no
	// longer waiting for answers
	private void collectDataFromIServerFromTesterConfiguration(RWBean rwb,
			ExecutionResult result, PromptAnswerer promptAnswerer)
			throws Exception {

		int requestStatus = 0;

		/* answer prompts at most MAX_PROMPTS times */
		for (int i = 0; i < MAX_PROMPTS; i++) {
			// Each round collects again after the previous round's prompts were answered, then
			// reads the status that decides whether to loop.
			rwb.collectData();
			requestStatus = rwb.getXMLStatus();

			/* 6: waiting for prompt answers */
			if (requestStatus != 6) {
				// Any status other than 6 ends the loop. If the document is still prompting after
				// MAX_PROMPTS (1000) rounds, the status stays 6 and the not-ready exception below
				// is thrown.
				break;
			}

			/* prompted, answer the prompts through the answerer */
			answerPromptsByAnswerer(rwb.getRWInstance(), promptAnswerer);
		}

		/* reset answer setting */
		promptAnswerer.reset();

		/* throw timeout exception if timeout */
		if (requestStatus == 2) {
			// Status 2 becomes a timeout exception carrying the object name, which execute maps to
			// TIMED_OUT.
			throw new MSTRTesterExecutionTimedOutException(rwb.getObjectInfo()
					.getName());
		}

		/* report not in memory */
		if (requestStatus != 3) {
			// Only status 3 counts as ready; every other final status, including a leftover 6,
			// becomes a plain Exception with a localized message, which execute reports as ERROR.
			throw new Exception(LocalizedStrings.getString("IDS_MATESTER_REPORT_NOT_READY"));
		}
	}

	// Answer prompt according to configuration specified related prompt answer
	// setting
	private static void answerPromptsByAnswerer(RWInstance rwInstance,
			PromptAnswerer promptAnswerer) throws Exception {

		// Prompts are read from the instance's current XML results; a null result means nothing is
		// answered this round and the caller simply collects again.
		WebPrompts prompts = rwInstance.getPrompts(rwInstance
				.getResultsAsXML());
		if (prompts == null) {
			return;
		}

		for (int i = 0; i < prompts.size(); i++) {

			WebPrompt prompt = prompts.get(i);

			// The answerer fills in each prompt and may throw UnableToAnswerPromptException, which
			// aborts the whole collection before anything is submitted.
			promptAnswerer.answerPrompt(prompt);

		}

		// Answers are submitted in one call, only after every prompt has been filled.
		prompts.answerPrompts();
	}
}
