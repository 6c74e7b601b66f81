/*
 * Turns an Excel workbook into page images by driving Excel over COM. Each sheet is printed to a
 * virtual printer that writes a PCL file, and a native routine converts that file into image byte
 * arrays. Class loading reads the limits from the registry and loads the native library, and
 * setPrintOptions records the output directory and format in the registry before each file. The
 * single shared instance keeps the Excel handles in fields, so fileToImages holds a global lock
 * for the whole conversion. Afterwards Excel is quit if the workbook opened, and its process is
 * killed otherwise.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.ralrerix.MSTRTester.configuration.DebugOptions;
import com.ralrerix.MSTRTester.utils.RegistryUtils;
import com.ralrerix.matester.IntegrityManagerException;
import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.Logger;
import com.ralrerix.matester.confgenerators.common.ConfigurationArchitect;
import com.ralrerix.tools.mautils.utilities.RegAccess;

import java.io.File;
import java.util.Vector;

public class ExcelHelper implements FileToImageHelper
{

	
	/**
	 * Serialises every conversion, since the handles and the isFinished flag below are instance
	 * fields shared by all callers of the single instance.
	 */
	private static final Object uniqueLock = new Object();
    /**
     * Defaults for the wait limits and page batching, which the static block replaces through
     * RegistryUtils. Zero in MAX_PAGES lifts the round limit, and zero in PAGE_PER_PRINT prints
     * each sheet in one call.
     */
    private static int MAX_WAIT_PRINT_START = 2;
    private static int MAX_WAIT_PRINT_FINISH = 30;
    private static int MAX_PAGES = 0;
	private static int PAGE_PER_PRINT = 10;
	private static int MAX_WAIT_EXCEL_LOAD =  300;

	private static ExcelHelper uniqueInstance = new ExcelHelper();

	private ExcelHelper(){};

	public static ExcelHelper getInstance()
	{
		return uniqueInstance;
	}

	private static final String MAX_PAGES_REG_VALUE         = "maxNumPagePrint";
	private static final String PAGE_PER_PRINT_VALUE      	= "pagePerPrint";
	private static final String MAX_WAIT_PRINT_START_VALUE  = "maxWaitPrintStart";
	private static final String MAX_WAIT_PRINT_FINISH_VALUE = "maxWaitPrintFinish";
	private static final String MAX_WAIT_EXCEL_LOAD_VALUE  = "maxWaitExcelLoad";
	private static final String PCL_FILE_EXT = "pcl";
	private static final String NATIVE_TIMEOUT_MSG = "Timeout waiting for printing to start.";
	
	
	/**
	 * Native conversion of a PCL file into one byte array per page; the second variant first waits
	 * for printing using the two limits given.
	 */
	static native byte[][] nativeConvertPCL2ByteArrays( String Filename);
	static native byte[][] nativeWaitAndConvertPCL2ByteArrays( String fPictureName, int MAXWaitPrint, int MAXWaitTime);
	
	static
	{
		MAX_PAGES = RegistryUtils.getOrSetIntValue(1, DebugOptions.REGISTRY_KEY, MAX_PAGES_REG_VALUE, MAX_PAGES);
		PAGE_PER_PRINT = RegistryUtils.getOrSetIntValue(1, DebugOptions.REGISTRY_KEY, PAGE_PER_PRINT_VALUE, PAGE_PER_PRINT);
		MAX_WAIT_PRINT_START = RegistryUtils.getOrSetIntValue(1, DebugOptions.REGISTRY_KEY, MAX_WAIT_PRINT_START_VALUE,	MAX_WAIT_PRINT_START);
		MAX_WAIT_PRINT_FINISH = RegistryUtils.getOrSetIntValue(1, DebugOptions.REGISTRY_KEY, MAX_WAIT_PRINT_FINISH_VALUE,	MAX_WAIT_PRINT_FINISH);
		MAX_WAIT_EXCEL_LOAD   = RegistryUtils.getOrSetIntValue(1, DebugOptions.REGISTRY_KEY, MAX_WAIT_EXCEL_LOAD_VALUE,	MAX_WAIT_EXCEL_LOAD);
		System.loadLibrary("MAImgPrt");
	}
	
	private void setPrintOptions(String fDirectoryNameFull,String format) throws Exception
	{
		// Stores the output directory and the PCL format under the image printer's registry key
		// before printing.
		String regKeyString = "SOFTWARE\\RalreRix\\Image Printer";
		
			RegAccess.setRegistryValue(0, regKeyString,
		                                   "Path", fDirectoryNameFull, null);

			RegAccess.setRegistryValue(0, regKeyString,
		                                   "Format", format, null);
	}
	
	/**
	 * Set by the opening thread once Open returns; both the polling loop and the cleanup in
	 * finally read it.
	 */
	private boolean isFinished = false;
	private Dispatch sheets;
	private Dispatch sheet;
	private Dispatch workbook;
	private Dispatch workbooks; 
	private File excelBinaryFile;
	@Override
	public Vector<byte[]> fileToImages(File file) throws com.ralrerix.matester.IntegrityManagerException
	{

        final Logger logger = ConfigurationArchitect.logger;
        
                if (!System.getProperty("os.name").startsWith("Windows")) {
			throw new com.ralrerix.matester.IntegrityManagerException("Integrity Manager supports Excel exporting on Windows platforms only.");
		}
		
		if(!MiscUtilities.isExcelInstalled()) {
			throw new com.ralrerix.matester.IntegrityManagerException("No Excel is installed on this system");
		}  
		if(!MiscUtilities.hasExcelPermission()) {
			throw new com.ralrerix.matester.IntegrityManagerException("Current user does not have permission to launch Excel.");
		}
		Vector<byte[]> images = null;
		
		synchronized (uniqueLock)
		{
			    this.excelBinaryFile = file;
				logger.debug("ExcelHelper starts processing " + excelBinaryFile.getAbsolutePath());
				String outputPath = file.getParent()+System.getProperty("file.separator");
				int counter;
				int _count;
				// Print rounds per sheet: MAX_PAGES 25 with 10 pages per print gives (25-1)/10+1 =
				// 3 rounds, covering pages 1 to 30.
				int maxRound = PAGE_PER_PRINT == 0?1:(MAX_PAGES -1)/PAGE_PER_PRINT+1;
				String pclFileName = file.getPath() + "."+PCL_FILE_EXT;
				File pclFile = new File(pclFileName); 
				// Removing old output keeps the converter from reading a previous file's pages.
				if( pclFile.exists() )
					pclFile.delete();
				images = new Vector<byte[]>();
				ActiveXComponent excelAX = new ActiveXComponent("Excel.Application");
				int round;
				try
				{
					setPrintOptions(outputPath,PCL_FILE_EXT);
					workbooks = excelAX.getProperty("Workbooks").toDispatch();
				
					// async workbook open call
					Thread runnerThread;
					// Open runs on its own thread so that a hung Excel cannot block past the wait
					// limit.
					runnerThread=	new Thread(){public void run(){
						ExcelHelper.this.workbook =  Dispatch.invoke(ExcelHelper.this.workbooks, "Open", 2,
								new Object[] {ExcelHelper.this.excelBinaryFile.getAbsolutePath()}, new int[1]) .toDispatch();
					  		ExcelHelper.this.isFinished = true;  
					  		ConfigurationArchitect.logger.debug("finished opening" + ExcelHelper.this.excelBinaryFile.getAbsolutePath()); 
					}};
					isFinished = false;
					runnerThread.start();
					counter = 0;
					// Polls once per second, up to MAX_WAIT_EXCEL_LOAD times; a limit of zero or
					// below waits until the open finishes.
					while ((counter++ < MAX_WAIT_EXCEL_LOAD || MAX_WAIT_EXCEL_LOAD <= 0)&&!isFinished){
						Thread.sleep(1000);
					}
					if(workbook == null)
					{
						// The loading thread is left running; it is not interrupted.
						String message = "Excel fails to load file " + excelBinaryFile.getAbsolutePath() + " in " + MAX_WAIT_EXCEL_LOAD +" seconds.";
						logger.debug(message);
						throw new com.ralrerix.matester.IntegrityManagerException(message);
					}
					try{
					sheets = Dispatch.get(workbook, "Sheets").toDispatch();
					}
					catch(Exception e){
						String message = "Excel fails to open file " + excelBinaryFile.getAbsolutePath();
						logger.debug(message);
						throw new com.ralrerix.matester.IntegrityManagerException(message);
					}
					_count = Dispatch.get(sheets, "Count").getInt();
					for (int k = 1; k <= _count; ++k) 
					{
						round=0;
						sheet=Dispatch.invoke(sheets, "Item", 2, new Object[] {new Integer(k)}, new int[1]).toDispatch();
						// Round r prints pages r*PAGE_PER_PRINT+1 to (r+1)*PAGE_PER_PRINT, so with
						// 10 per print round 1 covers pages 11 to 20.
						while (round < maxRound || MAX_PAGES == 0)
						{
							byte[][] pngImages = null;
							
							try{
								if (PAGE_PER_PRINT > 0)
								{
									logger.debug( "printing"+ excelBinaryFile.getAbsolutePath() + " round # "+ round);
									
								/*
								 * Call activeX function:
								 * dpcWorksheetPage.PrintOut dpcPageFrom, dpcPageTo, dpcCopy, varPreview, dpcPrinter, dpcPrintToFile, dpcCollate
								 */
									Dispatch.call(sheet	,"PrintOut",
											new Variant(round*PAGE_PER_PRINT+1),
											new Variant((round+1)*PAGE_PER_PRINT),
											new Variant(1),
											Variant.VT_FALSE,
											"RalreRix Image Printer",
											Variant.VT_MISSING,
											Variant.VT_MISSING);
								
								}
								else
								{
									logger.debug( "printing all pages of "+ excelBinaryFile.getAbsolutePath());
									Dispatch.call(sheet	,"PrintOut",
								Variant.VT_MISSING,
							Variant.VT_MISSING,
									new Variant(1),
										Variant.VT_FALSE,
										"RalreRix Image Printer",
										Variant.VT_MISSING,
										Variant.VT_MISSING);
								}
								Thread.sleep(500); //a little delay before converting the printed output.
								logger.debug( "converting"+ pclFileName+" into png" );
								pngImages = nativeWaitAndConvertPCL2ByteArrays(pclFileName, MAX_WAIT_PRINT_START, MAX_WAIT_PRINT_FINISH);
							}
							catch(Exception e){
								String msg = e.getMessage();
								if((NATIVE_TIMEOUT_MSG.equals(msg) && round > 0) || (msg.startsWith("Invoke") && k > 1))
								{
									// A print timeout after the first round, or an Invoke error on a later sheet,
									// is taken as the end of the sheet; no more images are generated for it.
									break;
								}
								else{
									throw e;
								}
							}
							
							if (pngImages == null)
							{	
								logger.debug( "conversion of "+ pclFileName+" yields null" );
								// No output was captured; the sheet is taken as empty and the process continues.
								break;
							}
							
							int numOfPages = pngImages.length;
							logger.debug( "conversion of "+ pclFileName+" yields "+numOfPages +" pages"  );
							for (int i = 0; i < numOfPages; ++i)
								images.add(pngImages[i]);
				
							// Deleted after each round so that the next round's conversion does
							// not see this batch's file again.
							pclFile.delete();
						
							// A short batch ends the sheet: with 10 per print, a 23-page sheet
							// yields 10, 10, then 3 pages and stops.
							if (PAGE_PER_PRINT <= 0 || numOfPages < PAGE_PER_PRINT) // no more page to be printed
							{
								break;
							}
							
							round++;
						} // finish printing current sheet
					}
						Dispatch.call(workbook, "Close", new Variant(false));
						logger.debug("ExcelHelper finishes processing file " + excelBinaryFile.getAbsolutePath());
				}
				catch (Exception e) 
				{
					logger.debug("exception while processing file "+excelBinaryFile.getAbsolutePath() + " message = " +e.getMessage());
					// Every failure, including the IntegrityManagerExceptions thrown above, is
					// rethrown as a new IntegrityManagerException carrying only the message.
					throw new com.ralrerix.matester.IntegrityManagerException(e.getMessage());
				}
				finally
				{
					// Quit Excel and release COM threads when loading finished.
					try
					{
						// Quit and COM release are tried only if the open finished, and errors
						// here are ignored so that cleanup does not replace the result or a
						// pending exception.
						if(isFinished)
							excelAX.invoke("Quit",new Variant[0]);
					}
					catch(Exception e){}
				
					excelAX = null;
					
		   	
					try{
						if(isFinished)
						{
							ComThread.Release();  //release Excel COM threads.
						}
						else
						{
							//call helper dll to kill the Excel process.
							Dispatch killer = new Dispatch("MACOMLIS.WinAPIHelper");
							// If Open never returned, Excel cannot be quit normally, so its
							// process is ended by name through a helper COM object.
							Dispatch.call(killer, "KillProcess",   new Variant("EXCEL.EXE"));
						}
					}
					catch(Exception e){}
					 
					}
				}
	
		return images;
	}
	/**
	 * Nothing to release here; each conversion cleans up in its own finally block.
	 */
	@Override
	public void cleanup() throws Exception
	{
	}
	
}
