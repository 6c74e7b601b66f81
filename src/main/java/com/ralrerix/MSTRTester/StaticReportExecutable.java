/*
 * Replays a report run from files saved as a baseline, or, when a live session is given, hands the
 * run to a ReportExecutable. Without a session, execute calls the SQL, data, graph, PDF, Excel and
 * note loaders in turn on the same ExecutionResult. Each loader reads its file from a path field
 * set by a constructor or setter, fills the matching parts of the result and sets their generated
 * flags. Bits of analyzerSettings choose which loaders read anything. The SQL, data, graph, PDF
 * and Excel loaders each return false on a required but missing or unreadable file, and together
 * they decide whether the result keeps its earlier status or becomes ERROR.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.utils.ExceptionUtils;
import com.ralrerix.MSTRTester.utils.FileUtils;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;

import java.io.IOException;
import java.util.Vector;

/**
 *  StaticReportExecutable contains all items in a report execution that would result from a  direct baseline 
 *  report execution, and from a comparison of that baseline execution with a report execution via an 
 *  independent RalreRix Web iServer session.
 *
 */
public  class StaticReportExecutable extends Executable {
	private String sSQLBaselinePath; // path to baseline SQL file
	private String sDataBaselinePath; // path to baseline data file
	private String sGraphBaselinePath; // path to baseline graph file
	private String sGridDataBaselinePath; // path to baseline data grid file
	/**
	 * Handed to the result only in executeSQL, and only after the SQL file was read; the first
	 * constructor never sets it, so it stays 0 there.
	 */
	private int sourceTableType;
	
    private String sPDFImageBaselinePath; // path to baseline image file.
    private String sExcelImageBaselinePath; // path to baseline excel image file
    /**
     * Path to the saved note text; executeNote skips it when null or empty, and a missing note
     * never changes the run's status.
     */
    private String sNoteBaselinePath; 
    private String sExcelFilePath; // path to excel export files
    private String sPDFFilePath; // path to pdf export files
    /**
     * Optional; executeExcel reads it only when bit 8 is set and the path is not empty, and a
     * failed read is only logged.
     */
    private String mExcelLinkedGraphPath; // path to excel linked graph file
    
	/**
	 * Public and written by each constructor; the PDF and Excel loaders call warn on it whenever a
	 * read fails, so it must be non-null whenever those reads can fail.
	 */
	public      com.ralrerix.matester.common.config.Logger      logger;

	
	// constructors
	@Deprecated
	public StaticReportExecutable(String name, String path, String id, String sSQLBaselinePath,  
            String sDataBaselinePath, String sGridBaselinePath, String sGraphBaselinePath, com.ralrerix.matester.common.config.Logger logger) {  
        // Only the SQL, data, grid and graph paths are set here; the image, export, note and
        // linked graph paths stay null and sourceTableType stays 0, so with bit 16 or 8 set the
        // PDF or Excel step reports a missing baseline unless isSupportSQLOnly() is true.
        super(name, path, id, 3);    
        this.sSQLBaselinePath       = sSQLBaselinePath;
        this.sDataBaselinePath      = sDataBaselinePath;
        this.sGraphBaselinePath     = sGraphBaselinePath;
        this.sGridDataBaselinePath  = sGridBaselinePath;
        this.logger                 = logger;
    }

    // constructors
    @Deprecated
    public StaticReportExecutable(String name, String path, String id, 
            String sSQLBaselinePath, String sDataBaselinePath, String sGridBaselinePath, String sGraphBaselinePath, String sExcelImageBaselinePath, String sPDFImageBaselinePath,  
            com.ralrerix.matester.common.config.Logger logger, int sourceTableType) {  
        // Adds the Excel and PDF image paths and the source table type; the note and export file
        // paths stay null, so those parts are skipped when the report is replayed.
        super(name, path, id, 3);    
        this.sSQLBaselinePath       = sSQLBaselinePath;
        this.sDataBaselinePath      = sDataBaselinePath;
        this.sGraphBaselinePath     = sGraphBaselinePath;
        this.sGridDataBaselinePath  = sGridBaselinePath;
        this.sExcelImageBaselinePath      = sExcelImageBaselinePath;
        this.sPDFImageBaselinePath   = sPDFImageBaselinePath;
        this.logger                 = logger;
        this.sourceTableType        = sourceTableType;
    }    
  
    // constructors
    @Deprecated
    public StaticReportExecutable(String name, String path, String id, 
            String sSQLBaselinePath, String sDataBaselinePath, String sGridBaselinePath, String sGraphBaselinePath, String sExcelImageBaselinePath, String sPDFImageBaselinePath, String sNoteBaselinePath,
            com.ralrerix.matester.common.config.Logger logger, int sourceTableType) {  
        super(name, path, id, 3);    
        this.sSQLBaselinePath       = sSQLBaselinePath;
        this.sDataBaselinePath      = sDataBaselinePath;
        this.sGraphBaselinePath     = sGraphBaselinePath;
        this.sGridDataBaselinePath  = sGridBaselinePath;
        this.sExcelImageBaselinePath      = sExcelImageBaselinePath;
        this.sPDFImageBaselinePath   = sPDFImageBaselinePath;
        this.sNoteBaselinePath      = sNoteBaselinePath;
        this.logger                 = logger;
        this.sourceTableType        = sourceTableType;
    }        

    // constructors
    @Deprecated
    public StaticReportExecutable(String name, String path, String id, 
            String sSQLBaselinePath, String sDataBaselinePath, String sGridBaselinePath, String sGraphBaselinePath, String sExcelImageBaselinePath, String sPDFImageBaselinePath, String sExcelFilePath, String sPDFFilePath, String sNoteBaselinePath,
            com.ralrerix.matester.common.config.Logger logger, int sourceTableType) {  
        // Sets every field the current constructor sets except the linked graph path, which stays
        // null.
        super(name, path, id, 3);    
        this.sSQLBaselinePath       = sSQLBaselinePath;
        this.sDataBaselinePath      = sDataBaselinePath;
        this.sGraphBaselinePath     = sGraphBaselinePath;
        this.sGridDataBaselinePath  = sGridBaselinePath; 
        this.sExcelImageBaselinePath      = sExcelImageBaselinePath;
        this.sPDFImageBaselinePath   = sPDFImageBaselinePath;
        this.sNoteBaselinePath      = sNoteBaselinePath;
        this.sExcelFilePath         = sExcelFilePath;
        this.sPDFFilePath           = sPDFFilePath;
        this.logger                 = logger;
        this.sourceTableType        = sourceTableType;
    }      

    // constructors
    public StaticReportExecutable(String name, String path, String id, 
            String sSQLBaselinePath, String sDataBaselinePath, String sGridBaselinePath, String sGraphBaselinePath, String sExcelImageBaselinePath, String sPDFImageBaselinePath, String sExcelFilePath, String sPDFFilePath, String sNoteBaselinePath, String sExcelLinkedGraphPath,
            com.ralrerix.matester.common.config.Logger logger, int sourceTableType) {  
        super(name, path, id, 3);    
        this.sSQLBaselinePath       = sSQLBaselinePath;
        this.sDataBaselinePath      = sDataBaselinePath;
        this.sGraphBaselinePath     = sGraphBaselinePath;
        this.sGridDataBaselinePath  = sGridBaselinePath; 
        this.sExcelImageBaselinePath      = sExcelImageBaselinePath;
        this.sPDFImageBaselinePath   = sPDFImageBaselinePath;
        this.sNoteBaselinePath      = sNoteBaselinePath;
        this.sExcelFilePath         = sExcelFilePath;
        this.sPDFFilePath           = sPDFFilePath; 
        this.logger                 = logger;
        this.sourceTableType        = sourceTableType;
        // The only constructor that sets the linked graph path; every other field is set the same
        // way as in the deprecated form before it.
        mExcelLinkedGraphPath       = sExcelLinkedGraphPath;
    }      
    
    /**
     * Without a session, the result is filled from the baseline files.
     * Otherwise, the report is executed through a ReportExecutable on the given session.
     */
    @Override
    public void execute(com.ralrerix.web.objects.WebIServerSession session, 
            com.ralrerix.matester.common.config.ExecutionSettings settings, 
            ExecutionResult result, int analyzerSettings, int performanceCycle) throws Exception{
    	       	 	
    	
    	if (session == null){    	    	    
    	    	    	    	    	    
    	    // The status the result already holds is saved before it is overwritten with RUNNING,
    	    // so it can be restored on success or quoted in the error text.
    	    EnumExecutionStatus baselineExecutionStatus = result.getExecutionStatus();    	    
    		
			result.setExecStatus(com.ralrerix.matester.common.enums.EnumExecutionStatus.RUNNING);
            boolean isSuccessful;
            
    		// Each loader is called into its own variable before the && is applied, so every
    		// loader still runs after an earlier one fails and all their messages collect in the
    		// result. Example: analyzerSettings 19 is 1 + 2 + 16, so the SQL, data and PDF files
    		// are read, while the graph and Excel steps only set their flags to false and return
    		// true.
    		boolean isSQLExec = executeSQL(result, analyzerSettings);
    		isSuccessful = isSQLExec;
    		
    		boolean isDataExec = executeData(result,analyzerSettings);
    		isSuccessful = isSuccessful && isDataExec;
    		
    		boolean isGraphExec = executeGraph(result, analyzerSettings);
    		isSuccessful = isSuccessful && isGraphExec;
    		
    		boolean isPDFExec = executePdf(result,analyzerSettings);
            isSuccessful = isSuccessful && isPDFExec;
            
            boolean isExcelExec = executeExcel(result,analyzerSettings);
            isSuccessful = isSuccessful && isExcelExec;
            
            // The note is loaded last and its return value is not used, so a missing or unreadable
            // note never turns the run to ERROR.
            executeNote(result, analyzerSettings);

    		// On success the saved baseline status comes back in place of RUNNING; on failure
    		// ERROR is set and the saved status is appended after the messages the loaders wrote.
    		if (isSuccessful) {
    			result.setExecStatus(baselineExecutionStatus);
    		} else {
    			result.setExecStatus(com.ralrerix.matester.common.enums.EnumExecutionStatus.ERROR);
    			result.appendDetailedExecStatus("The original baseline execution status is: " + baselineExecutionStatus.toString() + "\n");
    		}    		    		
		   		
    	} else {
    	    // Only name, path, ID, logger and subtype are passed on; none of the baseline paths
    	    // reach the live execution, so with a session every file field here is ignored.
    	    ReportExecutable _re = new ReportExecutable(this.getName(), this.getPath(), this.getID(), logger);	    	        
 	        _re.setSubType(this.getSubType());
 	        _re.execute(session, settings, result, analyzerSettings, performanceCycle);    	    
    	}
    }

    /**
     * Returns true only when a non-empty path was read; a null or empty path and an IOException
     * both return false and write no message.
     */
    private boolean executeNote(ExecutionResult result, int analyzerSettings){

        if (this.sNoteBaselinePath == null ||
                this.sNoteBaselinePath.compareTo("") == 0){
        } else try {
            String note = FileUtils.fileToString(sNoteBaselinePath);
            result.setNote(note);
            return true;
        } catch (IOException ioe){
        }
        return false;
    }


    private boolean executeSQL(ExecutionResult result, int analyzerSettings){
        
        // Bit 1 of analyzerSettings asks for SQL; with it clear the step only marks SQL as not
        // generated and still returns true.
        if ((analyzerSettings & 1) == 1) { // check whether user wants to get SQL
            if (this.sSQLBaselinePath == null ||
                    this.sSQLBaselinePath.compareTo("") == 0){
                result.setSQLGenerated(false);                    
                result.appendDetailedExecStatus("Baseline does not contain SQL for report: " + this.name + "\n");
                return false;
            } else {

                // attempt to read file
               try {
                   String sql = FileUtils.fileToString(this.sSQLBaselinePath);
                   result.setSQL(sql);
                   result.setSQLGenerated(true);
                   // The source table type travels with the SQL, so a failed or skipped SQL read
                   // leaves the result's type untouched.
                   result.setSourceTableType(sourceTableType);
               } catch (IOException ioe){
                   result.setSQLGenerated(false);
                   // The IOException text goes into the detailed status, which execute later
                   // extends with the baseline status when the run fails.
                   result.appendDetailedExecStatus(ExceptionUtils.getEmbeddedMessage(ioe) + "\n");
                   return false;                        
               } 
            }
        } else {
            result.setSQLGenerated(false);                
        }

        return true;

    }

    /**
     * @param result
     *            The ExecutionResult for this execution
     * @return false if the baseline grid is required but missing or unreadable, true otherwise
     */
    private boolean executeData(ExecutionResult result, int analyzerSettings) {

        String data;
        TesterGridData tgd;

        // set data
        if ((analyzerSettings & 2) == 2){
            // The plain data file is optional: a null or empty path and a failed read both leave
            // the result's data as it was and do not affect the return value, which rests on the
            // grid below.
            if (sDataBaselinePath == null ||
                    sDataBaselinePath.compareTo("") == 0){
            } else try {
                data = FileUtils.fileToString(sDataBaselinePath);
                result.setData(data);
            }catch (IOException ioe){    }
        }      

        // set grid data
        if ((analyzerSettings & 2) == 2){
            // Bit 2 also governs the grid, which is the part that decides success: a missing grid
            // path fails the step unless isSupportSQLOnly() reports true, in which case data is
            // only marked as not generated.
            if (this.sGridDataBaselinePath == null ||
                    this.sGridDataBaselinePath.compareTo("") == 0){
                if (isSupportSQLOnly()){
                    result.setDataGenerated(false);                
                    return true;
                } else {
                    result.setDataGenerated(false);                
                    result.appendDetailedExecStatus("Baseline does not contain grid for report: " + this.name + "\n");
                    return false;
                }
            } else try {
                // The file must hold a TesterGridData; its grid, header flags and header are
                // copied as three separate references from that object into the result.
                tgd = (TesterGridData) FileUtils.fileToObject(this.sGridDataBaselinePath);
                result.setGridData(tgd.getGridData());
                result.setIsGridHeader(tgd.getIsGridHeader());
                result.setGridHeader(tgd.getGridHeader());                  
                result.setDataGenerated(true);                                 
            } catch (Exception ioe){                  
                result.setDataGenerated(false);                
                result.appendDetailedExecStatus(ExceptionUtils.getEmbeddedMessage(ioe) + "\n");
                return false;  
            }
        } else {
            result.setDataGenerated(false);
        }       

        return true;
    }

    /**
     * @param result
     * @return false if the baseline graph is required but missing or unreadable, true otherwise
     */
    private boolean executeGraph(ExecutionResult result, int analyzerSettings) {

        byte[] graph; // graph read from the baseline

        // only graph subtypes 769 and 774 carry a graph
        if ((analyzerSettings & 4) != 4 ||
                (subType != 769 &&
                subType != 774 )){
            // With bit 4 clear, or a subtype other than those two, the graph is marked as not
            // generated and the step counts as a success.
            result.setGraphGenerated(false);
        } else if (this.sGraphBaselinePath == null ||
                this.sGraphBaselinePath.compareTo("") == 0){
            // As with the grid, a missing graph path is accepted only when isSupportSQLOnly() is
            // true.
            if (isSupportSQLOnly()){
                result.setGraphGenerated(false);
                return true;
            }
            result.setGraphGenerated(false);
            result.appendDetailedExecStatus("Baseline does not contain graph for report: " + this.name + "\n");
            return false;
        } else {

            try {
                // The graph is passed to the result as the raw bytes of the file.
                graph = FileUtils.fileToByteArray(this.sGraphBaselinePath);
                result.setGraph(graph);
                result.setGraphGenerated(true);                 
            } catch (IOException ioe){
                result.setGraphGenerated(false);
                result.appendDetailedExecStatus(ExceptionUtils.getEmbeddedMessage(ioe) + "\n");
                return false;   
            }            

        }           

        return true;
    }

    /**
     * Loads the baseline pdf file and pdf images into the result.
     */
    private boolean executePdf(ExecutionResult result, int analyzerSettings) {

        // Bit 16 requests PDF output; with it clear, only the image flag is set to false and the
        // step succeeds.
        if ((analyzerSettings & 16) != 16){
           result.setPdfImageGenerated(false);
        } else {
               // The exported PDF file is optional: a missing path sets its flag to false, and a
               // failed read is logged as a warning without failing the step.
               if (this.sPDFFilePath != null &&
                       this.sPDFFilePath.length() != 0)
               {
                   try {
                       result.setPdfFile(FileUtils.fileToByteArray( this.sPDFFilePath ));
                       result.setPdfFileGenerated( true );                    
                   } catch (Exception e) {
                       result.setPdfFileGenerated( false );
                       this.logger.warn( ExceptionUtils.getEmbeddedMessage(e) + "\n");
                   }
               } else {
                    result.setPdfFileGenerated( false );
               }
                   
               // The PDF images decide the outcome: a missing path fails the step unless
               // isSupportSQLOnly() is true, and the failure is written to the detailed status.
               if (this.sPDFImageBaselinePath == null ||
                   this.sPDFImageBaselinePath.length() == 0){
                if (isSupportSQLOnly()){
                    result.setPdfImageGenerated(false);
                    return true;
                }
                result.setPdfImageGenerated(false);
                result.appendDetailedExecStatus("Baseline does not contain pdf for report: " + this.name + "\n");
                return false;
                } else {

                try {                
                    // The file is expected to hold a Vector of images; any read or cast failure
                    // marks the images as not generated and fails the step, but its text goes to
                    // the logger rather than to the detailed status.
                    result.setPdfImages((Vector) FileUtils.fileToObject(this.sPDFImageBaselinePath));      
                    result.setPdfImageGenerated(true);                 
                } catch (Exception e){
                    result.setPdfImageGenerated(false);
                    this.logger.warn(ExceptionUtils.getEmbeddedMessage(e) + "\n");
                    return false;
                }
            }
        }           

        return true;
    }

    /**
     * Loads the baseline excel file, excel linked graph and excel images into the result.
     */
    private boolean executeExcel(ExecutionResult result, int analyzerSettings) {

        // Bit 8 requests Excel output and follows the same pattern as the PDF step: the exported
        // file and linked graph are optional, and the images decide the result.
        if ((analyzerSettings & 8) != 8){
           result.setExcelImageGenerated(false);
        } else {
               if (this.sExcelFilePath != null &&
                       this.sExcelFilePath.length() != 0)
               {
                   try {
                       result.setExcelFile(FileUtils.fileToByteArray( this.sExcelFilePath ));
                       result.setExcelFileGenerated( true );                    
                   } catch (Exception e) {
                       result.setExcelFileGenerated( false );
                       this.logger.warn( ExceptionUtils.getEmbeddedMessage(e) + "\n");
                   }
               } else {
                    result.setExcelFileGenerated( false );
               }
               
               // The linked graph has no generated flag; a failed read is only logged, and the
               // result keeps whatever linked graph it held before.
               if (StringUtils.isNotEmpty(mExcelLinkedGraphPath)){
                   try {	
 						result.setExcelLinkedGraph(FileUtils.fileToByteArray(mExcelLinkedGraphPath));
                   } catch (Exception e) {
                      this.logger.warn( ExceptionUtils.getEmbeddedMessage(e) + "\n");
                    }           	   
               }
                   
               // A missing Excel image path fails the step unless isSupportSQLOnly() is true.
               if (this.sExcelImageBaselinePath == null ||
                   this.sExcelImageBaselinePath.length() == 0){
                if (isSupportSQLOnly()){
                    result.setExcelImageGenerated(false);
                    return true;
                }
                result.setExcelImageGenerated(false);
                result.appendDetailedExecStatus("Baseline does not contain excel for report: " + this.name + "\n");
                return false;
                } else {

                try {                
                    result.setExcelImages((Vector) FileUtils.fileToObject(this.sExcelImageBaselinePath));  
                    result.setExcelImageGenerated(true);                 
                } catch (Exception e){
                    result.setExcelImageGenerated(false);
                    this.logger.warn(ExceptionUtils.getEmbeddedMessage(e) + "\n");
                    return false;
                }
            }
        }           

        return true;
    }
    

    /**
     * The path accessors below only store and return strings; the files are read on the next
     * execute call without a session, so changing a path between runs changes what the next replay
     * loads.
     */
    public String getSQLBaselinePath(){
        return this.sSQLBaselinePath;
    }

    public void setSQLBaselinePath(String baselinePath)
    { 
        this.sSQLBaselinePath = baselinePath;
    }

    public String getDataBaselinePath(){
        return this.sDataBaselinePath;
    }

    public void setDataBaselinePath(String dataBaselinePath)
    { 
        this.sDataBaselinePath = dataBaselinePath;
    }

    public String getGraphBaselinePath(){
        return this.sGraphBaselinePath;
    }

    public void setGraphBaselinePath(String graphBaselinePath)
    { 
        this.sGraphBaselinePath = graphBaselinePath;
    }

    
    public String getGridDataBaselinePath(){
        return this.sGridDataBaselinePath;
    }

    public void setGridDataBaselinePath(String gridDataBaselinePath)
    { 
        this.sGridDataBaselinePath = gridDataBaselinePath;
    }
    
    public String getExcelImageBaselinePath(){
        return sExcelImageBaselinePath;
    }

    public void setExcelImageBaselinePath(String excelImageBaselinePath)
    { 
        sExcelImageBaselinePath = excelImageBaselinePath;
    }
    
    public String getPDFImageBaselinePath(){
        return sPDFImageBaselinePath;
    }

    public void setPDFImageBaselinePath(String imageBaselinePath)
    { 
        sPDFImageBaselinePath = imageBaselinePath;
    }

    /**
     * @return the note baseline path
     */
    public String getSNoteBaselinePath() {
        return sNoteBaselinePath;
    }

    /**
     * @param noteBaselinePath the note baseline path to set
     */
    public void setSNoteBaselinePath(String noteBaselinePath) {
        sNoteBaselinePath = noteBaselinePath;
    }

    /**
     * @return the excel file path
     */
    public String getExcelFilePath(){
        return sExcelFilePath;
    }
    
    /**
     * set the excel file path
     * @param excelFilePath export result file path
     */
    public void setExcelFilePath(String excelFilePath){
        sExcelFilePath = excelFilePath;
    }
    
    /**
     * @return the pdf file path
     */
    public String getPDFFilePath(){
        return sPDFFilePath;
    }
    
    /**
     * set the pdf file path
     * @param filePath pdf result file path
     */
    public void setPDFFilePath(String filePath){
        sPDFFilePath = filePath;
    }    
    
    
    /**
     * @return the excel linked graph path
     */
    public String   getExcelLinkedGraphPath(){
        return mExcelLinkedGraphPath;
    }
    
    /**
     * set the excel linked graph path
     * @param        ioExcelLinkedGraphPath excel linked graph file path
     */
    public void     setExcelLinkedGraphPath(String    ioExcelLinkedGraphPath){
        // Read by executeExcel only when bit 8 is set; the path is not checked when it is stored
        // here.
        mExcelLinkedGraphPath = ioExcelLinkedGraphPath;
    }

}
