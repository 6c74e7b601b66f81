/*
 * Loads a document's stored baseline outputs into the result when no session is given, and
 * otherwise hands execution to a live RWExecutableImpl. For loading, the Excel and PDF binaries
 * and image vectors come from configured file paths, chosen by the same analyzerSettings bits as
 * live execution, and a note comes from a text file. Success depends only on the images: a
 * selected export whose image path is missing or unreadable marks the result ERROR, while a
 * missing binary just clears its generated flag. On success the status already held in the result
 * is restored.
 */
package com.ralrerix.MSTRTester.rw;

import com.ralrerix.MSTRTester.ExecutionResult;
import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.web.objects.WebIServerSession;

import java.util.Vector;

public class RWStaticExecutableImpl extends RWExecutable {

	/**
	 * Baseline PDF Image path
	 */
	private String sPDFImageBaselinePath;
	/**
	 * Baseline Excel Image path
	 */
	private String sExcelImageBaselinePath;
	/**
	 * Baseline PDF file path
	 */
	private String sPDFFilePath;
	/**
	 * Baseline Excel file path
	 */
	private String sExcelFilePath;
	/**
	 * Baseline note path
	 */
	private String sNoteBaselinePath;

	public String getExcelImageBaselinePath() {
		return sExcelImageBaselinePath;
	}

	public void setExcelImageBaselinePath(String excelImageBaselinePath) {
		this.sExcelImageBaselinePath = excelImageBaselinePath;
	}

	public String getPDFImageBaselinePath() {
		return sPDFImageBaselinePath;
	}

	public void setPDFImageBaselinePath(String imageBaselinePath) {
		this.sPDFImageBaselinePath = imageBaselinePath;
	}

	@Override
	public void execute(WebIServerSession session, ExecutionSettings settings,
			ExecutionResult result, int analyzerSettings, int performanceCycle)
			throws Exception {
		// A null session selects baseline loading; any non-null session runs the document live and
		// ignores every baseline path.
		if (session == null) {
			//static executable uses baseline data instead of re-execution data, so restore the baseline execution status
			EnumExecutionStatus baselineExecutionStatus = result.getExecutionStatus();
			// RUNNING holds only while files load and is replaced below by the saved status or
			// ERROR.
			result.setExecStatus(EnumExecutionStatus.RUNNING);
			boolean isSuccessful = execExcel(result, analyzerSettings);

			// execPdf sits left of && so it runs even when the Excel load failed; swapping the
			// operands would skip PDF loading after an Excel failure.
			isSuccessful = execPdf(result, analyzerSettings) && isSuccessful;

			// A missing or unreadable note file is ignored, and the result's note keeps whatever
			// it held.
			try {
				result.setNote(FileUtils.fileToString(sNoteBaselinePath));
			} catch (Exception e) {

			}
			if (isSuccessful) {
				result.setExecStatus(baselineExecutionStatus);
			} else {
				result.setExecStatus(EnumExecutionStatus.ERROR);
				// Setting ERROR overwrites the saved status, so that status is appended to the
				// detailed status text.
				result.appendDetailedExecStatus("The original baseline execution status is: " + baselineExecutionStatus.toString() + "\n");
			}
		} else {
			/* using native execution to get execution results */
			RWExecutableImpl _rwe =new RWExecutableImpl(this.getName(), this.getPath(), this.getID(), this.logger);
			// The delegate is built from this object's current name, path, id and logger; the
			// subtype is copied separately because that constructor takes none.
			_rwe.setSubType(this.getSubType());
			_rwe.execute(session, settings, result, analyzerSettings,
				performanceCycle);
		}

	}

	private boolean execExcel(ExecutionResult result, int analyzerSettings) {
		boolean isSuccessful;
		/* set excel baseline */
		if ((analyzerSettings & 0x20) != 32) {
			// When the Excel bit (0x20, 32) is clear, nothing is loaded and the Excel part counts
			// as successful; e.g. analyzerSettings 64 skips Excel but still loads PDF.
			result.setExcelImageGenerated(false);
			return true;
		}
		
		// A missing binary path or a load failure only clears the file flag and never changes the
		// return value.
		if (sExcelFilePath == null || sExcelFilePath.length() == 0) {
			result.setExcelFileGenerated(false);
		} else {
			try {
				result.setExcelFile(FileUtils.fileToByteArray(sExcelFilePath));				
				result.setExcelFileGenerated(true);
			} catch (Exception e) {
				String msg = "Cannot load Excel binary file for document: "
						+ name + ", error message: " + ExceptionUtils.getStackTrace(e) + "\n";

				result.setExcelFileGenerated(false);
				logger.error(msg);
			}
		}

		// The return value depends only on the image vector: no path or a failed load returns
		// false and writes the reason into the detailed status.
		if (sExcelImageBaselinePath == null || sExcelImageBaselinePath.length() == 0) {
			result.setExcelImageGenerated(false);

			result.appendDetailedExecStatus("Baseline does not contain Excel image for document: "
					+ name + "\n");
			isSuccessful = false;
		} else {
			try {
				// The file content is read back as an object and cast to Vector; a different type
				// fails the cast and is handled by the catch below like a read failure.
				Vector excelImages = (Vector) FileUtils
						.fileToObject(sExcelImageBaselinePath);
				result.setExcelImages(excelImages);
				result.setExcelImageGenerated(true);
				isSuccessful = true;
			} catch (Exception e) {
				String msg = "Cannot load Excel images for document: "
						+ name + ", error message: " + ExceptionUtils.getStackTrace(e) + "\n";

				result.appendDetailedExecStatus(msg);
				logger.error(msg);
				isSuccessful = false;
			}
		}
		return isSuccessful;
	}

	private boolean execPdf(ExecutionResult result, int analyzerSettings) {
		boolean isSuccessful;
		/* set pdf baseline */
		if ((analyzerSettings & 0x40) != 64) {			
			// Mirrors execExcel for the PDF bit (0x40, 64), with the same rules for binaries and
			// images.
			result.setPdfImageGenerated(false);
			
			return true;
		}
		
		if (sPDFFilePath == null || sPDFFilePath.length() == 0) {
			result.setPdfFileGenerated(false);
		} else {
			try {
				result.setPdfFile(FileUtils.fileToByteArray(sPDFFilePath));
				result.setPdfFileGenerated(true);
			} catch (Exception e) {
				String msg = "Cannot load PDF binary file for document: "
						+ name + ", error message: " + ExceptionUtils.getStackTrace(e) + "\n";
				result.setPdfFileGenerated(false);
				logger.error(msg);
			}
		}
		
		if (sPDFImageBaselinePath == null || sPDFImageBaselinePath.length() == 0) {
			result.setPdfImageGenerated(false);

			result.appendDetailedExecStatus("Baseline does not contain PDF image for document: "
					+ name + "\n");
			isSuccessful = false;
		} else {
			try {
				Vector pdfImages = (Vector) FileUtils
						.fileToObject(sPDFImageBaselinePath);

				result.setPdfImages(pdfImages);
				result.setPdfImageGenerated(true);
				isSuccessful = true;
			} catch (Exception e) {
				String msg = "Cannot load PDF images for document: "
						+ name + ", error message: " + ExceptionUtils.getStackTrace(e) + "\n";
				result.appendDetailedExecStatus(msg);

				logger.error(msg);
				isSuccessful = false;
			}
		}
			
		return isSuccessful;
	}

	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param path
	 * @param id
	 * @param sExcelImageBaselinePath
	 * @param sPDFImageBaselinePath
	 * @param logger
	 */
	@Deprecated
	public RWStaticExecutableImpl(String name, String path, String id,
			String sExcelImageBaselinePath, String sPDFImageBaselinePath, Logger logger) {
		// Leaves the note and both binary paths null; during loading the null binary paths clear
		// both file flags.
		super(name, path, id, logger);
		this.sExcelImageBaselinePath = sExcelImageBaselinePath;
		this.sPDFImageBaselinePath = sPDFImageBaselinePath;
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param path
	 * @param id
	 * @param sExcelImageBaselinePath
	 * @param sPDFImageBaselinePath
	 * @param sNoteBaselinePath
	 * @param logger
	 */
	@Deprecated
	public RWStaticExecutableImpl(String name, String path, String id,
			String sExcelImageBaselinePath, String sPDFImageBaselinePath,
			String sNoteBaselinePath, Logger logger) {
		// Leaves both binary paths null, so loading reads images and the note but clears both file
		// flags.
		super(name, path, id, logger);
		this.sExcelImageBaselinePath = sExcelImageBaselinePath;
		this.sPDFImageBaselinePath = sPDFImageBaselinePath;
		this.sNoteBaselinePath = sNoteBaselinePath;
	}
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param path
	 * @param id
	 * @param sExcelImageBaselinePath
	 * @param sPDFImageBaselinePath
	 * @param sExcelFilePath
	 * @param sPdfFilePath
	 * @param sNoteBaselinePath
	 * @param logger
	 */
	public RWStaticExecutableImpl(String name, String path, String id,
			String sExcelImageBaselinePath, String sPDFImageBaselinePath, String sExcelFilePath, String sPdfFilePath,
			String sNoteBaselinePath, Logger logger) {
		// The only constructor that sets every baseline path. In its parameters the two image
		// paths come before the two binary paths, and the note path comes last before the logger.
		super(name, path, id, logger);
		this.sExcelImageBaselinePath = sExcelImageBaselinePath;
		this.sPDFImageBaselinePath = sPDFImageBaselinePath;
		this.sNoteBaselinePath = sNoteBaselinePath;
		this.sExcelFilePath = sExcelFilePath;
		this.sPDFFilePath = sPdfFilePath;
	}

	/**
	 * Get baseline note path
	 * 
	 * @return
	 */
	public String getNoteBaselinePath() {
		return sNoteBaselinePath;
	}

	/**
	 * Set baseline note path
	 * 
	 * @param noteBaselinePath
	 */
	public void setNoteBaselinePath(String noteBaselinePath) {
		this.sNoteBaselinePath = noteBaselinePath;
	}

	public String getPDFFilePath() {
		return sPDFFilePath;
	}

	public void setPDFFilePath(String filePath) {
		this.sPDFFilePath = filePath;
	}
	
	
	public String getExcelFilePath() {
		return sExcelFilePath;
	}

	public void setExcelFilePath(String excelFilePath) {
		this.sExcelFilePath = excelFilePath;
	}
	
}
