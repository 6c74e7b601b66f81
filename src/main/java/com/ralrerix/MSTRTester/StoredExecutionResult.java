/*
 * Keeps one test execution's outputs in files, one location field per output, and holds their
 * content in memory only when needed. The outputs are SQL text, CSV data, the serialized grid, the
 * graph image, Excel and PDF files with their page images, and a note. storeToLocation writes
 * whatever content is present to those locations. removeCache drops the content but keeps the
 * locations, and the overridden getters, guided by per-output loaded flags, then read the files
 * again. restoreFromXML builds an instance from an XML element by resolving file names against a
 * parent folder, and getXMLRelativePath writes the matching XML, so the two round-trip.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.configuration.DebugOptions;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.utils.xml.XMLBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StoredExecutionResult extends ExecutionResult {

	private static final long serialVersionUID = -5307577604202127874L;
	/**
	 * Paths of the backing files; like every location field they survive removeCache, so content
	 * cleared from memory can still be reread from them.
	 */
	private String sqlLocation;
	private String sqlNormalLocation;
	private String sqlHTMLLocation;

	private String dataLocation;
	private String graphLocation;
	private String gridDataLocation;
	private String excelFileLocation;
	private String excelImageLocation;
	private String pdfFileLocation;
	private String pdfImageLocation;
	private String noteLocation;
	private String mExcelLinkedGraphLocation;

	public final static String SUFFIX_SQL = "sql";
	/**
	 * Equals SUFFIX_SQL plus "N", the same rule restoreFromXML uses to derive a normalized-SQL
	 * path when the XML names none.
	 */
	public final static String SUFFIX_SQL_NORMAL = "sqlN";
	public final static String SUFFIX_SQL_HTML = ".sql.html";
	public final static String SUFFIX_DATA = "csv";
	public final static String SUFFIX_GRAPH = "png";
	public final static String SUFFIX_EXCEL_LINK_GRAPH = "_EXCEL.png";
	public final static String SUFFIX_GRIDDATA = "ser";
	public final static String SUFFIX_EXCEL_IMAGE = "_EXCEL.ser";
	public final static String SUFFIX_PDF_IMAGE = "_PDF.ser";
	public final static String SUFFIX_EXCEL_FILE = ".xls";
	public final static String SUFFIX_PDF_FILE = ".pdf";
	public final static String SUFFIX_NOTE_FILE = ".note.txt";


	/**
	 * Holds grid rows, header and header-flag matrix together so they are serialized to and
	 * restored from one file; restoreGridCache sets it to null when that file is missing or
	 * unreadable, which is why every grid accessor checks for null.
	 */
	private TesterGridData testerGridData;

	/**
	 * Each flag tells whether the matching in-memory field is authoritative: true after a setter
	 * or restore call, false after removeCache, in which case the getter goes to the backing file
	 * instead.
	 */
	private boolean isSQLCacheLoaded = false;
	private boolean isDataCacheLoaded = false;
	private boolean isGridDataCacheLoaded = false;
	private boolean isGridHeaderCacheLoaded = false;
	private boolean isGraphCacheLoaded = false;

	private boolean isNoteCacheLoaded = false;
	private boolean isExcelImageCacheLoaded = false;
	private boolean isPdfImageCacheLoaded = false;

	public StoredExecutionResult() {
		super();
		// Only the grid holder is created here, so the grid setters have somewhere to store values
		// before any restore.
		testerGridData = new TesterGridData();
	}

	public StoredExecutionResult(int performanceCycles) {
		super();
		// One row per cycle: column 0 is the cycle start in epoch milliseconds and column 1 its
		// duration, as read by calculatePerformanceNumbers. A zero or negative count leaves the
		// array as the superclass set it.
		if (performanceCycles > 0) {
			executionTime = new long[performanceCycles][2];
		}
		testerGridData = new TesterGridData();
	}

	@Deprecated
	public StoredExecutionResult(ExecutionResult result) {
		super();

		// Copies what the source's getters return, then repacks grid data and header into a new
		// holder because the source exposes them separately.
		this.executionTime = result.getExecutionTime();

		this.sql = result.getSQL();
		this.sqlNormal = result.getSQLNormal();
		this.data = result.getData();
		this.graph = result.getGraph();

		this.execStatus = result.getExecutionStatus();
		this.detailedExecStatus = result.getDetailedExecStatus();
		this.testerGridData = new TesterGridData();
		this.testerGridData.setGridData(result.getGridData());
		this.testerGridData.setGridHeader(result.getGridHeader());
		this.sqlGenerated = result.isSQLGenerated();
		this.dataGenerated = result.isDataGenerated();
		this.graphGenerated = result.isGraphGenerated();
	}

	public void setGraphLocation(String graphLocation) {
		this.graphLocation = graphLocation;
	}

	public void setDataLocation(String dataLocation) {
		this.dataLocation = dataLocation;
	}

	public String getSqlLocation() {
		return this.sqlLocation;
	}

	public void setSqlLocation(String sqlLocation) {
		this.sqlLocation = sqlLocation;
	}

	public String getSqlNormalLocation() {
		return this.sqlNormalLocation;
	}

	public void setSqlNormalLocation(String sqlNormalLocation) {
		this.sqlNormalLocation = sqlNormalLocation;
	}

	public String getDataLocation() {
		return this.dataLocation;
	}

	public String getGraphLocation() {
		return this.graphLocation;
	}

	public void storeToLocation() throws Exception {

		try {
			// Each output is written only when both its location and its content are non-null. The
			// blocks run in order, and the first failure is rethrown as an IOException naming that
			// path, so the outputs after it are left unwritten.
			if (sqlLocation != null && sql != null) {
				FileUtils.stringToFile(sql, sqlLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + sqlLocation);
		}

		try {
			if (sqlNormalLocation != null && sqlNormal != null) {
				// The normalized SQL is written only when this debug option is on, even when a
				// location is set.
				if (DebugOptions.IS_STORE_NORMALIZED_SQL) {
					FileUtils.stringToFile(sqlNormal, sqlNormalLocation);
				}
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + sqlNormalLocation);
		}

		try {
			// Here empty strings also skip the write, for both the HTML content and its location.
			if (sqlHTML != null && !"".equals(sqlHTML) && sqlHTMLLocation != null && !"".equals(sqlHTMLLocation)) {
				FileUtils.stringToFile(sqlHTML, sqlHTMLLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + sqlHTMLLocation);
		}

		try {
			if (dataLocation != null && data != null) {
				// The CSV data is written through a File with an explicit UTF-8 charset, unlike
				// the other text outputs.
				FileUtils.stringToFile(data, new File(dataLocation), "UTF-8", true);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + dataLocation);
		}

		try {
			if (gridDataLocation != null && testerGridData != null) {
				// The whole grid holder goes into one serialized file, which getGridDataFromCache
				// reads back with a single cast.
				FileUtils.ObjectToFile(testerGridData, gridDataLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + gridDataLocation);
		}

		try {
			if (graphLocation != null && graph != null) {
				FileUtils.byteArrayToFile(graph, graphLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + graphLocation);
		}

		try {
			if (excelFileLocation != null && excelFile != null) {
				FileUtils.byteArrayToFile(excelFile, excelFileLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + excelFileLocation);
		}

		try {
			// The location is checked with StringUtils.isNotEmpty, so an empty location skips the
			// write just as null does.
			if (StringUtils.isNotEmpty(mExcelLinkedGraphLocation) && mExcelLinkedGraph != null) {
				FileUtils.byteArrayToFile(mExcelLinkedGraph, mExcelLinkedGraphLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + mExcelLinkedGraphLocation);
		}

		try {
			if (excelImageLocation != null && excelImages != null) {
				FileUtils.ObjectToFile(excelImages, excelImageLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + excelImageLocation);
		}

		try {
			if (pdfFileLocation != null && pdfFile != null) {
				FileUtils.byteArrayToFile(pdfFile, pdfFileLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + pdfFileLocation);
		}

		try {
			if (pdfImageLocation != null && pdfImages != null) {
				FileUtils.ObjectToFile(pdfImages, pdfImageLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + pdfImageLocation);
		}

		try {
			// An empty note is not written, so no blank note file is created; setNote applies the
			// same rule when no file exists yet.
			if (noteLocation != null && note != null && !"".equals(note)) {
				FileUtils.stringToFile(note, noteLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + noteLocation);
		}

		try {
			if (StringUtils.isNotEmpty(mExcelLinkedGraphLocation) && mExcelLinkedGraph != null) {
				FileUtils.byteArrayToFile(mExcelLinkedGraph, mExcelLinkedGraphLocation);
			}
		} catch (Exception e) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + mExcelLinkedGraphLocation);
		}
	}

	/**
	 * Remove the cache data of the current object.
	 */
	public void removeCache() {
		removeCache(true);
	}

	/**
	 * Remove the cache data of the current object.
	 */
	public void removeCache(boolean isGC) {
		// Clears content but keeps every location, so later getters reload from files. excelFile
		// and pdfFile have no flag because their getters read the file whenever the field is null.
		sql = null;
		this.isSQLCacheLoaded = false;

		data = null;
		this.isDataCacheLoaded = false;

		graph = null;
		this.isGraphCacheLoaded = false;

		sqlNormal = null;
		sqlHTML = null;

		// A fresh empty holder, rather than null, keeps the grid setters storing values until the
		// next restore.
		testerGridData = new TesterGridData();
		this.isGridDataCacheLoaded = false;
		this.isGridHeaderCacheLoaded = false;

		excelFile = null;

		excelImages = null;
		this.isExcelImageCacheLoaded = false;

		pdfFile = null;

		pdfImages = null;
		this.isPdfImageCacheLoaded = false;

		note = null;
		this.isNoteCacheLoaded = false;
		// cleanup passes false to skip the explicit System.gc request; the no-argument overload
		// requests it.
		if(isGC) {
			System.gc(); // try to free the memory
		}
	}

	/**
	 * Restore the data from the cache
	 */
	private void restoreSQLCache() {

		this.sql = getSQLFromCache();
		// The flag is set even when the read yielded null, so getSQL then returns null without
		// trying the file again until removeCache resets it.
		this.isSQLCacheLoaded = true;
	}

	private String getSQLFromCache() {
		try {
			// Returns null both when no location is set and when reading fails, so callers cannot
			// tell a missing file from an absent location.
			if (sqlLocation == null) {
				return null;
			} else {
				return FileUtils.fileToString(sqlLocation);
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Restore the data from the cache
	 */
	private void restoreDataCache() {

		this.data = getDataFromCache();
		this.isDataCacheLoaded = true;
	}

	private String getDataFromCache() {
		try {
			if (dataLocation == null) {
				return null;
			} else {
				return FileUtils.fileToString(dataLocation);
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Restore the data from the cache
	 */
	private void restoreGridCache() {

		// Replaces the holder wholesale with the deserialized one, possibly null; both grid flags
		// are set together because data and header come from the same file.
		this.testerGridData = this.getGridDataFromCache();

		this.isGridDataCacheLoaded = true;
		this.isGridHeaderCacheLoaded = true;

	}

	private TesterGridData getGridDataFromCache() {
		try {
			if (gridDataLocation == null) {
				return null;
			} else {
				// A read failure and an unknown serialized class both yield null.
				return (TesterGridData) FileUtils.fileToObject(gridDataLocation);
			}
		} catch (IOException ioe) {
			return null;
		} catch (ClassNotFoundException cnfe) {
			return null;
		}
	}

	/**
	 * Restore the data from the cache
	 */
	private void restoreGraphCache() {

		this.graph = this.getGraphFromCache();
		this.isGraphCacheLoaded = true;
	}

	private byte[] getGraphFromCache() {
		try {
			if (graphLocation == null) {
				return null;
			} else {
				// Read as raw bytes, matching how storeToLocation writes the graph with
				// byteArrayToFile.
				return FileUtils.fileToByteArray(graphLocation);
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Restore all of the object's values from the cache.
	 */
	public void restoreCache() {

		// Loads every flagged output at once and marks each one as loaded; excelFile and pdfFile
		// are left out since their getters read the file directly whenever the field is null.
		restoreSQLCache();
		restoreDataCache();
		restoreGridCache();
		restoreGraphCache();
		restoreExcelImageCache();
		restorePdfImageCache();
		restoreNoteCache();
	}

	/**
	 * @param domElement The XML Document element which the options will be extracted from.
	 * @param iParentPath The parent path which this execution result will be located.
	 * @return the restored execution result
	 * @throws IOException if the element cannot be read
	 */
	public static StoredExecutionResult restoreFromXML(Element domElement, String iParentPath) throws IOException {

		try {

			// Locations are gathered into locals and applied together once all optional elements
			// are parsed. Each element sits in its own try, so a missing, empty or rejected entry
			// leaves only that location null.
			StoredExecutionResult newStoredExecutionResult = new StoredExecutionResult();

			String _sqlLocation = null;
			String _dataLocation = null;
			String _graphLocation = null;
			String _sqlNormalLocation = null;
			String _sqlHTMLLocation = null;
			String _gridDataLocation = null;
			String _excelFileLocation = null;
			String _excelImageLocation = null;
			String _pdfFileLocation = null;
			String _pdfImageLocation = null;
			String _noteLocation = null;

			int _dataRowsGenerated = -1;
			int _dataColsGenerated = -1;
			String _excelLinkGraphLocation = null;

			// make sure the parent path ends with a separator
			String lParentPath = iParentPath;
			// Makes plain concatenation in resolveLocation yield a child path; for example
			// "/runs/a" becomes "/runs/a/" with a Unix separator.
			if (!lParentPath.endsWith(System.getProperty("file.separator"))) {
				lParentPath += System.getProperty("file.separator");
			}

			try {
				// This early value is replaced by the later Rows_Generated parse below, which
				// falls back to -1 rather than 0.
				newStoredExecutionResult.setDataRowsGenerated(Integer.valueOf(domElement.getElementsByTagName("Rows_Generated")
						.item(0).getChildNodes().item(0).getNodeValue()));
			} catch (Exception e) {
				newStoredExecutionResult.setDataRowsGenerated(0);
			}

			String _s;
			try {
				_s = MiscUtilities.nodeValue(domElement, "DATA_File");
				if (_s != null && !"".equals(_s)) {
					_dataLocation = resolveLocation(lParentPath, _s);
					// A data file marks data as generated, and so does a grid data file below.
					newStoredExecutionResult.setDataGenerated(true);
				}
			} catch (Exception e) {
			}
			try {
				_s = MiscUtilities.nodeValue(domElement, "Grid_DATA_File");
				if (_s != null && !"".equals(_s)) {
					_gridDataLocation = resolveLocation(lParentPath, _s);
					newStoredExecutionResult.setDataGenerated(true);
				}
			} catch (Exception e) {
			}
			try {
				_s = MiscUtilities.nodeValue(domElement, "Graph_File");

				if (_s != null && !"".equals(_s)) {
					_graphLocation = resolveLocation(lParentPath, _s);
					newStoredExecutionResult.setGraphGenerated(true);
				}
			} catch (Exception e) {
				// Ignoring it. Some MSTRTester XML may not have this field. Will set graph location to null;
			}

			try {
				_s = MiscUtilities.nodeValue(domElement, "SQL_File");
				if (_s != null && !"".equals(_s)) {
					_sqlLocation = resolveLocation(lParentPath, _s);

					// When the element is absent entirely, the normalized path is the SQL path
					// plus "N", for example "/runs/a/q1.sql" becomes "/runs/a/q1.sqlN", in the
					// folder resolveLocation already accepted. An element that is present but
					// empty leaves the path null.
					if (domElement.getElementsByTagName("SQL_Normal_File").getLength() == 0) {
						/**
						 * The old location;
						 */
						_sqlNormalLocation = _sqlLocation + "N"; // from 'sql' to 'sqlN'

					} else {
						_s = MiscUtilities.nodeValue(domElement, "SQL_Normal_File");
						if (_s != null && !"".equals(_s)) {
							_sqlNormalLocation = resolveLocation(lParentPath, _s);
						}

					}

					// SQL counts as generated whenever SQL_File is non-empty, whatever the
					// normalized or HTML entries hold.
					newStoredExecutionResult.setSQLGenerated(true);

					_s = MiscUtilities.nodeValue(domElement, "SQL_HTML_File");

					if (_s != null && !"".equals(_s)) {
						_sqlHTMLLocation = resolveLocation(lParentPath, _s);
					}
				}
			} catch (Exception e) {
			}

			try {
				// getXMLRelativePath writes "N/A" when no data was generated, which fails to parse
				// here and leaves -1; for example "42" gives 42 and "N/A" gives -1.
				_dataRowsGenerated = Integer.parseInt(MiscUtilities.nodeValue(domElement, "Rows_Generated"));
			} catch (Exception e) {
			}
			newStoredExecutionResult.setDataRowsGenerated(_dataRowsGenerated);

			try {
				_dataColsGenerated = Integer.parseInt(MiscUtilities.nodeValue(domElement, "Cols_Generated"));
			} catch (Exception e) {
			}
			newStoredExecutionResult.setDataColsGenerated(_dataColsGenerated);

			// Stays -1 if the element is missing or not numeric.
			int sourceTableType = -1;
			try {
				sourceTableType = Integer.parseInt(MiscUtilities.nodeValue(domElement, "SourceTableType"));
			} catch (Exception e) {
			}

			try {
				_s = MiscUtilities.nodeValue(domElement, "Excel_File");

				if (_s != null && !"".equals(_s)) {
					_excelFileLocation = resolveLocation(lParentPath, _s);
				}
			} catch (Exception e) {
			}

			try {
				_s = MiscUtilities.nodeValue(domElement, "Excel_Image");
				if (_s != null && !"".equals(_s)) {
					_excelImageLocation = resolveLocation(lParentPath, _s);
					// Image entries set a generated flag, while the Excel file, PDF file and note
					// entries only set locations.
					newStoredExecutionResult.setExcelImageGenerated(true);
				}
			} catch (Exception e) {
			}

			try {
				_s = MiscUtilities.nodeValue(domElement, "Excel_Link_Graph");

				if (StringUtils.isNotEmpty(_s)) {
					_excelLinkGraphLocation = resolveLocation(lParentPath, _s);
				}
			} catch (Exception e) {
				// No action
			}

			try {
				_s = MiscUtilities.nodeValue(domElement, "Pdf_File");
				if (_s != null && !"".equals(_s)) {
					_pdfFileLocation = resolveLocation(lParentPath, _s);
				}
			} catch (Exception e) {
			}
			try {
				_s = MiscUtilities.nodeValue(domElement, "Pdf_Image");
				if (_s != null && !"".equals(_s)) {
					_pdfImageLocation = resolveLocation(lParentPath, _s);
					newStoredExecutionResult.setPdfImageGenerated(true);
				}
			} catch (Exception e) {
			}

			try {
				_s = MiscUtilities.nodeValue(domElement, "Note_File");
				if (_s != null && !"".equals(_s)) {
					_noteLocation = resolveLocation(lParentPath, _s);
				}
			} catch (Exception e) {
			}

			// Setting the locations
			newStoredExecutionResult.setSqlLocation(_sqlLocation);
			newStoredExecutionResult.setDataLocation(_dataLocation);
			newStoredExecutionResult.setGraphLocation(_graphLocation);
			newStoredExecutionResult.setSqlNormalLocation(_sqlNormalLocation);
			newStoredExecutionResult.setSqlHTMLLocation(_sqlHTMLLocation);
			newStoredExecutionResult.setGridDataLocation(_gridDataLocation);
			newStoredExecutionResult.setExcelFileLocation(_excelFileLocation);
			newStoredExecutionResult.setExcelImageLocation(_excelImageLocation);
			newStoredExecutionResult.setPdfFileLocation(_pdfFileLocation);
			newStoredExecutionResult.setPdfImageLocation(_pdfImageLocation);
			newStoredExecutionResult.setSourceTableType(sourceTableType);
			newStoredExecutionResult.setNoteLocation(_noteLocation);

			newStoredExecutionResult.setExcelLinkedGraphLocation(_excelLinkGraphLocation);

			// setting execution status and its details
			NodeList nodes;

			try { // first, try to restore execuion status value
				nodes = domElement.getElementsByTagName("Execution_Status_VAL");
				// The last matching node in document order is used.
				String statusValue = nodes.item(nodes.getLength() - 1).getChildNodes().item(0).getNodeValue();
				newStoredExecutionResult.setExecStatus(EnumExecutionStatus.getStatusByType(Integer.parseInt(statusValue)));
			} catch (Exception e) { // if it fails, compatible with the old one and get it from status description
				// If the numeric status is missing or unparsable, the status is looked up by its
				// description instead. If that also fails, the exception reaches the outer catch
				// and the whole restore fails.
				nodes = domElement.getElementsByTagName("Execution_Status");
				String statusValue = nodes.item(nodes.getLength() - 1).getChildNodes().item(0).getNodeValue();
				newStoredExecutionResult.setExecStatus(EnumExecutionStatus.getEnumExecutionStatusByDesc(statusValue));
			}

			try {
				newStoredExecutionResult.setDetailedExecStatus(MiscUtilities.nodeValue(domElement, "Detailed_Execution_Status"));
			} catch (Exception e) {
				// A missing detailed status becomes an empty string rather than failing the
				// restore.
				newStoredExecutionResult.setDetailedExecStatus(""); // if no detailed status, compatible with the old one
			}

			try {
				String prevDetailedExecutionStatus = MiscUtilities.nodeValue(domElement, "Prev_Detailed_Execution_Status");
				// Makes sure the stored previous status ends with a newline: "timeout" becomes
				// "timeout\n", and "timeout\n" is kept as it is.
				if (!prevDetailedExecutionStatus.endsWith("\n")) {
					prevDetailedExecutionStatus += "\n";
				}

				newStoredExecutionResult.setPrevDetailedExecStatus(prevDetailedExecutionStatus);
			} catch (Exception e) {
				newStoredExecutionResult.setPrevDetailedExecStatus(""); // if no detailed status, compatible with the old one
			}

			long[][] executionTime = null;
			NodeList startNodes;
			NodeList timeNodes;

			// Timings are rebuilt only when a PerformanceNumbers element exists; otherwise
			// execution time is set to null. The cycle count is the number of Start_Time elements,
			// and Execution_Time elements are paired with them by position.
			if (domElement.getElementsByTagName("PerformanceNumbers").item(0) != null) {
				startNodes = domElement.getElementsByTagName("Start_Time");
				timeNodes = domElement.getElementsByTagName("Execution_Time");

				int performanceCycles = startNodes.getLength();
				executionTime = new long[performanceCycles][2];
				for (int i = 0; i < performanceCycles; i++) {
					try {
						executionTime[i][0] = Long.parseLong(startNodes.item(i).getChildNodes().item(0).getNodeValue());
						executionTime[i][1] = Long.parseLong(timeNodes.item(i).getChildNodes().item(0).getNodeValue());
					} catch (Exception ex) {
						// A cycle whose start or duration cannot be read, including one with no
						// matching Execution_Time node, is zeroed instead of failing the restore.
						executionTime[i][1] = executionTime[i][0] = 0;
					}
				}
			}
			newStoredExecutionResult.setExecutionTime(executionTime);

			return newStoredExecutionResult;

		} catch (Exception e) {
			// Failures not absorbed by the per-element handlers, such as an unreadable status or a
			// null parent path, surface as an IOException carrying the original message.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Return an XML representation of current object, including external files' absolute paths.
	 */
	@Override
	@Deprecated
	public String getXML() {
		try {
			// Locations are written as stored, with no check that the files exist. Any failure
			// produces a getXMLError element instead of an exception.
			XMLBuilder _xb = new XMLBuilder();
			_xb.addChild(this.getClass().getName());

			_xb.addChild("Execution_Status");
			_xb.addText(this.execStatus.toString());

			_xb.addSibling("Detailed_Execution_Status");
			_xb.addText(this.detailedExecStatus);

			if (this.getExecutionTime() != null) {
				_xb.addSibling("Execution_Time");
				_xb.addText(String.valueOf(this.getExecutionTime()));
			}

			_xb.addSibling("SQL_Location");
			_xb.addText(this.getSqlLocation());

			_xb.addSibling("DATA_Location");
			_xb.addText(this.getDataLocation());

			_xb.addSibling("Grid_DATA_Location");
			_xb.addText(this.getGridDataLocation());

			_xb.addSibling("Graph_Location");
			_xb.addText(this.getGraphLocation());

			_xb.addSibling("SQL_Normal_Location");
			_xb.addText(this.getSqlNormalLocation());

			_xb.closeAll();
			return _xb.getBuffer().toString();
		} catch (Exception e) {

			return "<getXMLError class=\"" + this.getClass().getName() + "\">" + e.getMessage() + "</getXMLError>";
		}
	}

	/**
	 * This method will return the XML representation of current object. Relative paths will be used to represent the object's external files, such as SQL file, data files and graph files.
	 */
	public String getXMLRelativePath() {
		return getXMLRelativePath("");
	}

	/**
	 * This method will return the XML representation of current object. Relative paths will be used to represent the object's external files, such as SQL file, data files and graph files.
	 *
	 * @param iParentFolderName The parent folder name of those external files,  it will be the relative path.
	 */
	public String getXMLRelativePath(String iParentFolderName) {

		// append a separator to a non-empty parent folder name
		String lParentFolderName = iParentFolderName;
		// A null or empty folder name adds no prefix, so entries are bare file names; "results"
		// gives "results/q1.sql" with a Unix separator.
		if (lParentFolderName != null && lParentFolderName.length() > 0) {
			lParentFolderName += System.getProperty("file.separator");
		}

		try {
			XMLBuilder _xb = new XMLBuilder();
			_xb.addChild(this.getClass().getName());

			_xb.addChild("Execution_Status");
			_xb.addText(this.execStatus.toString());

			// The numeric status type is written next to the description; restoreFromXML prefers
			// this value and falls back to the description.
			_xb.addSibling("Execution_Status_VAL");
			_xb.addText(String.valueOf(this.execStatus.getType()));

			_xb.addSibling("Detailed_Execution_Status");
			_xb.addText(this.detailedExecStatus);

			_xb.addSibling("Prev_Detailed_Execution_Status");
			_xb.addText(this.prevDetailedStatus);

			if (this.getExecutionTime() != null) {
				_xb.addSibling("PerformanceNumbers");

				// The three summary figures come first. Then comes one Cycle element per row, with
				// a 1-based Index, holding the start and duration that restoreFromXML reads back
				// by tag name.
				String[] performanceNumbers = calculatePerformanceNumbers(this.getExecutionTime());
				_xb.addChild("Average");
				_xb.addText(performanceNumbers[0]);
				_xb.addSibling("Minimum");
				_xb.addText(performanceNumbers[1]);
				_xb.addSibling("Maximum");
				_xb.addText(performanceNumbers[2]);

				for (int i = 0; i < this.getExecutionTime().length; i++) {

					long[] lExecutionTime = this.getExecutionTime(i);
					_xb.addSibling("Cycle");
					_xb.addAttribute("Index", String.valueOf(i + 1));
					_xb.addChild("Start_Time");
					_xb.addText(String.valueOf(lExecutionTime[0]));
					_xb.addSibling("Execution_Time");
					_xb.addText(String.valueOf(lExecutionTime[1]));
					_xb.closeElement();
				}

				_xb.closeElement();
			}

			_xb.addSibling("Rows_Generated");

			// Row and column counts are written only when data was generated; otherwise "N/A",
			// which restoreFromXML turns into -1.
			if (this.isDataGenerated()) {
				_xb.addText(String.valueOf(this.dataRowsGenerated));
			} else {
				_xb.addText("N/A");
			}

			_xb.addSibling("Cols_Generated");
			if (this.isDataGenerated()) {
				_xb.addText(String.valueOf(this.dataColsGenerated));
			} else {
				_xb.addText("N/A");
			}

			// Each file element is always emitted, but it gets text only when the file exists. A
			// null location makes the File constructor throw, and the catch leaves the element
			// empty. Only the file name is kept, so all files are expected to share one folder.
			_xb.addSibling("SQL_File");
			File _f;

			try {
				_f = new File(this.getSqlLocation());
				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}

			_xb.addSibling("DATA_File");
			try {
				_f = new File(this.getDataLocation());
				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}

			_xb.addSibling("Grid_DATA_File");
			try {
				_f = new File(this.getGridDataLocation());
				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}

			try {
				_xb.addSibling("Graph_File");
				_f = new File(this.getGraphLocation());

				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}

			try {

				_xb.addSibling("SQL_Normal_File");
				_f = new File(this.getSqlNormalLocation());

				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}

			} catch (Exception e) {
				// Ignore
			}

			try {
				_xb.addSibling("SQL_HTML_File");
				_f = new File(this.getSqlHTMLLocation());
				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}

			// Written unconditionally as a number; restoreFromXML reads it back with -1 as its
			// fallback.
			_xb.addSibling("SourceTableType");
			_xb.addText(Integer.toString(this.getSourceTableType()));


			try {
				_xb.addSibling("Excel_File");
				_f = new File(this.getExcelFileLocation());

				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}

			try {
				_xb.addSibling("Excel_Image");
				_f = new File(this.getExcelImageLocation());
				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}

			try {
				_xb.addSibling("Excel_Link_Graph");
				_f = new File(this.getExcelLinkedGraphLocation());
				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// No action
			}

			try {
				_xb.addSibling("Pdf_File");
				_f = new File(this.getPdfFileLocation());
				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}

			try {
				_xb.addSibling("Pdf_Image");
				_f = new File(this.getPdfImageLocation());
				if (_f.exists()) {
					_xb.addText(lParentFolderName + _f.getName());
				}
			} catch (Exception e) {
				// Ignore
			}



			try{
				_xb.addSibling("Note_File");
				// The note's name is written even if the file does not exist yet, so after a
				// restore setNote can create it at that location. Only a null location leaves the
				// element empty.
				_xb.addText(lParentFolderName + new File(this.getNoteLocation()).getName());
			} catch (Exception e) {}

			try{
				_xb.addSibling("Is_Note_Blank");
				// Reports only whether the file exists, not its content, so an existing empty note
				// file yields "false".
				_f = new File(this.getNoteLocation());
				if (_f.exists()){
					_xb.addText("false");
				} else{
					_xb.addText("true");
				}
			} catch (Exception e) {}

			_xb.closeAll();
			return _xb.getBuffer().toString();
		} catch (Exception e) {

			return "<getXMLError class=\"" + this.getClass().getName() + "\">" + e.getMessage() + "</getXMLError>";
		}
	}

	/**
	 * Resolves a file name read from the XML against the parent path, keeping it inside the parent path.
	 */
	private static String resolveLocation(String iParentPath, String iName) throws IOException {
		// Rejects names that canonicalize outside the parent folder: with parent "/runs/a/", the
		// name "../x.sql" resolves to "/runs/x.sql" and throws. The returned path is the plain
		// concatenation, not the canonical form.
		String lLocation = iParentPath + iName;
		File lBase = new File(iParentPath).getCanonicalFile();
		File lFile = new File(lLocation).getCanonicalFile();
		// Path.startsWith compares whole name elements, so "/runs/ab" does not count as inside
		// "/runs/a".
		if (!lFile.toPath().startsWith(lBase.toPath())) {
			throw new IOException(LocalizedStrings.getString("IDS_MATESTER_CANNOT_WRITE_TO_FILE") + ": " + iName);
		}
		return lLocation;
	}

	private static String[] calculatePerformanceNumbers(long[][] executionTimes) {
		// Index 0 sums durations before the division, index 1 starts at Long.MAX_VALUE to find the
		// minimum, and index 2 starts at 0 to find the maximum.
		long[] performanceNumbers = new long[3];
		int complete = 0;
		int minCycle = 0;
		int maxCycle = 0;
		// [0] <- average, [1] <- minimum, [2] <- maximum;
		String[] result = new String[3];
		// A null or empty array leaves all three result strings null.
		if (executionTimes != null && executionTimes.length > 0) {
			performanceNumbers[1] = Long.MAX_VALUE;
			for (int i = 0; i < executionTimes.length; ++i) {
				// Negative durations are excluded. For example, durations 50, -1, 30 give a sum of
				// 80 over 2 counted cycles: average 40, minimum 30 at cycle #3, maximum 50 at
				// cycle #1.
				if (executionTimes[i][1] >= 0) {
					performanceNumbers[0] += executionTimes[i][1];
					if (executionTimes[i][1] < performanceNumbers[1]) {
						performanceNumbers[1] = executionTimes[i][1];
						minCycle = i;
					}

					if (executionTimes[i][1] > performanceNumbers[2]) {
						performanceNumbers[2] = executionTimes[i][1];
						maxCycle = i;
					}

					++complete;
				}
			}

			if (complete > 0) {
				// Integer division truncates, so durations 25 and 30 average to 27.
				performanceNumbers[0] /= complete;

				result[0] = MiscUtilities.convertMilliseconds(performanceNumbers[0]);
				result[1] = MiscUtilities.convertMilliseconds(performanceNumbers[1])
						+ " (Cycle #" + (minCycle + 1)
						+ ", datetime = " + new Date(executionTimes[minCycle][0]) + ")";
				result[2] = MiscUtilities.convertMilliseconds(performanceNumbers[2])
						+ " (Cycle #" + (maxCycle + 1)
						+ ", datetime = " + new Date(executionTimes[maxCycle][0]) + ")";
			} else {
				// When every duration is negative, all three figures become this placeholder.
				result[2] = result[1] = result[0] = "--:--:--";
			}
		}

		return result;
	}

	public String getGridDataLocation() {
		return gridDataLocation;
	}

	public void setGridDataLocation(String gridDataLocation) {
		this.gridDataLocation = gridDataLocation;
	}

	@Override
	public Vector<Vector<Object>> getGridData() {

		// A grid miss restores and keeps the result, so the file is read once until removeCache
		// resets the flags.
		if (!this.isGridDataCacheLoaded) {
			this.restoreGridCache();
		}

		// Null when the restore found no readable grid file.
		return this.testerGridData != null ? this.testerGridData.getGridData() : null;
	}

	@Override
	public Vector<String> getGridHeader() {

		if (!this.isGridHeaderCacheLoaded) {
			this.restoreGridCache();
		}

		return this.testerGridData != null ? this.testerGridData.getGridHeader() : null;
	}

	@Override
	public void setGridData(Vector<Vector<Object>> gridData) {
		if (this.testerGridData != null) {
			this.testerGridData.setGridData(gridData);
		}

		// Marking the grid as loaded stops getGridData from replacing this value with the file's
		// content.
		this.isGridDataCacheLoaded = true;
	}

	@Override
	public void setGridHeader(Vector<String> gridHeader) {
		if (this.testerGridData != null) {
			this.testerGridData.setGridHeader(gridHeader);
		}

		this.isGridHeaderCacheLoaded = true;
	}

	@Override
	public String getSQL() {

		// When not loaded, the file is read on every call and the result is not stored.
		if (this.isSQLCacheLoaded) {
			return sql;
		} else {
			return this.getSQLFromCache();
		}
	}

	@Override
	public void setSQL(String sql) {
		this.sql = sql;
		// Marks loaded, so getSQL returns this value, even null, rather than reading the file.
		this.isSQLCacheLoaded = true;
	}

	@Override
	public String getData() {

		if (this.isDataCacheLoaded) {
			return data;
		} else {
			return this.getDataFromCache();
		}
	}

	@Override
	public void setData(String data) {
		this.data = data;
		this.isDataCacheLoaded = true;
	}

	@Override
	public byte[] getGraph() {

		if (this.isGraphCacheLoaded) {
			return graph;
		} else {
			return this.getGraphFromCache();
		}
	}

	@Override
	public void setGraph(byte[] graph) {
		this.graph = graph;
		this.isGraphCacheLoaded = true;
	}

	@Override
	public boolean[][] getIsGridHeader() {
		if (this.testerGridData != null) {
			return this.testerGridData.getIsGridHeader();
		} else {
			// With no holder, an empty matrix is returned rather than null.
			return new boolean[0][0];
		}
	}

	@Override
	public void setIsGridHeader(boolean[][] isGridHeader) {

		if (this.testerGridData != null) {
			this.testerGridData.setIsGridHeader(isGridHeader);
		}
	}

	/**
	 * @return the excelFileLocation
	 */
	public String getExcelFileLocation() {
		return excelFileLocation;
	}

	/**
	 * @param excelFileLocation
	 *            the excelFileLocation to set
	 */
	public void setExcelFileLocation(String excelFileLocation) {
		this.excelFileLocation = excelFileLocation;
	}

	/**
	 * @return the excelImageLocation
	 */
	public String getExcelImageLocation() {
		return excelImageLocation;
	}

	/**
	 * @param excelImageLocation
	 *            the excelImageLocation to set
	 */
	public void setExcelImageLocation(String excelImageLocation) {
		this.excelImageLocation = excelImageLocation;
	}

	/**
	 * @return the pdfFileLocation
	 */
	public String getPdfFileLocation() {
		return pdfFileLocation;
	}

	/**
	 * @param pdfFileLocation
	 *            the pdfFileLocation to set
	 */
	public void setPdfFileLocation(String pdfFileLocation) {
		this.pdfFileLocation = pdfFileLocation;
	}

	/**
	 * @return the pdfImageLocation
	 */
	public String getPdfImageLocation() {
		return pdfImageLocation;
	}

	/**
	 * @param pdfImageLocation
	 *            the pdfImageLocation to set
	 */
	public void setPdfImageLocation(String pdfImageLocation) {
		this.pdfImageLocation = pdfImageLocation;
	}

	@Override
	public byte[] getExcelFile() {
		try {
			// There is no loaded flag here: a non-null field wins, otherwise the file is read on
			// each call and never stored.
			if (this.excelFile != null) {
				return this.excelFile;
			} else {
				if (this.excelFileLocation == null) {
					return null;
				} else {
					return FileUtils.fileToByteArray(excelFileLocation);
				}
			}

		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public Vector<byte[]> getExcelImages() {
		if (this.isExcelImageCacheLoaded) {
			return this.excelImages;
		} else {
			return getExcelImagesFromCache();
		}
	}

	private Vector<byte[]> getExcelImagesFromCache() {
		try {
			if (this.excelImageLocation == null) {
				return null;
			} else {
				// Any failure, including a file holding another type of object, yields null.
				return (Vector<byte[]>) FileUtils.fileToObject(this.excelImageLocation);
			}
		} catch (Exception e) {
			return null;
		}
	}

	private void restoreExcelImageCache() {
		this.excelImages = getExcelImagesFromCache();
		this.isExcelImageCacheLoaded = true;
	}

	@Override
	public byte[] getPdfFile() {
		try {
			if (this.pdfFile != null) {
				return this.pdfFile;
			} else {
				if (this.pdfFileLocation == null) {
					return null;
				} else {
					return FileUtils.fileToByteArray(pdfFileLocation);
				}
			}

		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public Vector<byte[]> getPdfImages() {
		if (this.isPdfImageCacheLoaded) {
			return this.pdfImages;
		} else {
			return getPdfImagesFromCache();
		}
	}

	private Vector<byte[]> getPdfImagesFromCache() {
		try {
			if ((this.pdfImageLocation == null)) {
				return null;
			} else {
				return (Vector<byte[]>) FileUtils.fileToObject(this.pdfImageLocation);
			}
		} catch (Exception e) {
			return null;
		}
	}

	private void restorePdfImageCache() {
		this.pdfImages = getPdfImagesFromCache();
		this.isPdfImageCacheLoaded = true;
	}

	@Override
	public void setExcelFile(byte[] excelFile) {
		super.setExcelFile(excelFile);
	}

	@Override
	public void setExcelImages(Vector<byte[]> execlImages) {
		super.setExcelImages(execlImages);
		// Marks the images loaded, so getExcelImages returns this vector instead of reading the
		// file.
		this.isExcelImageCacheLoaded = true;
	}

	@Override
	public void setPdfFile(byte[] pdfFile) {
		super.setPdfFile(pdfFile);
	}

	@Override
	public void setPdfImages(Vector<byte[]> pdfImages) {
		super.setPdfImages(pdfImages);
		// Marks the images loaded, so getPdfImages returns this vector instead of reading the
		// file.
		this.isPdfImageCacheLoaded = true;
	}

	@Override
	public String getNote() {
		if (this.isNoteCacheLoaded) {
			return note;
		} else {
			return getNoteFromCache();
		}
	}

	private String getNoteFromCache() {
		try {
			if (noteLocation == null) {
				// Returns "" rather than null when there is no location or the read fails, so
				// getNote yields an empty string for results without a note.
				return "";
			} else {
				return FileUtils.fileToString(new File(noteLocation));
			}
		} catch (Exception e) {
			return "";
		}
	}

	private void restoreNoteCache() {
		this.note = getNoteFromCache();
		this.isNoteCacheLoaded = true;
	}

	/**
	 * Set the new note and store it to note location.
	 *
	 * If the new note is "" and no file is corresponded to the note,
	 * no file will be created (to save disk space); else, the note is written to the note location.
	 *
	 * @param note
	 *            The note need to be set.
	 * @return true if a new note file was created by this call, false otherwise.
	 */
	@Override
	public boolean setNote(String note) {
		// Memory is updated before any file check, so getNote returns the new value even when the
		// write is skipped or fails.
		this.note = note;
		this.isNoteCacheLoaded = true;

		try {
			if (noteLocation == null || "".equals(noteLocation) || (note == null)) {
				return false;
			}

			// An existing file is overwritten, even with "", and the result is false. With no
			// file, "" writes nothing, while "text" creates the file and returns true.
			if (new File(noteLocation).exists()) {
				FileUtils.stringToFile(note, noteLocation);
				return false;
			} else {
				if ("".equals(note)) {
					return false;
				} else {
					FileUtils.stringToFile(note, noteLocation);
					return true;
				}
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return the noteLocation
	 */
	public String getNoteLocation() {
		return noteLocation;
	}

	/**
	 * @param noteLocation
	 *            set note Location
	 */
	public void setNoteLocation(String noteLocation) {
		this.noteLocation = noteLocation;
	}

	public String getSqlHTMLLocation() {
		return sqlHTMLLocation;
	}

	public void setSqlHTMLLocation(String sqlHTMLLocation) {
		this.sqlHTMLLocation = sqlHTMLLocation;
	}

	@Override
	public void cleanup() {
		// Clears the status text, drops cached content without a GC request, and resets every
		// generated flag; the locations are kept.
		setDetailedExecStatus("");
		removeCache(false);
		setSQLGenerated(false);
		setDataGenerated(false);
		setGraphGenerated(false);
		setExcelFileGenerated(false);
		setExcelImageGenerated(false);
		setPdfFileGenerated(false);
		setPdfImageGenerated(false);
	}

	/***********************************************************************************
	 * Getters/Setters
	 ***********************************************************************************/

	/**
	 * Gets the Excel linked graph location.
	 *
	 * @return mExcelLinkedgraphLocation
	 */
	public String getExcelLinkedGraphLocation() {
		return this.mExcelLinkedGraphLocation;
	}

	/**
	 * Sets the Excel linked graph location.
	 *
	 * @param ioExcelLinkedGraphLocation
	 *            the graph location
	 */
	public void setExcelLinkedGraphLocation(String ioExcelLinkedGraphLocation) {
		this.mExcelLinkedGraphLocation = ioExcelLinkedGraphLocation;
	}



}
