/*
 * Appends timestamped lines to a file, sharing one logger per canonical path through a static map.
 * getInstance canonicalizes the name, then either returns the cached logger after overwriting its
 * threshold or creates and caches a new one. The stream opens lazily on the first log call,
 * creating parent directories if needed. Open and write failures go to the MAIntMgr logger instead
 * of being thrown.
 */
package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.enums.EnumLogLevel;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.CommonUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileLogger extends AbstractLogger {

  private static final long serialVersionUID = -1303930788646675954L;

  /**
   * Keyed by canonical path, or by null when getInstance receives null. Entries are never removed.
   */
  private static Map<String,FileLogger> fileMap=new HashMap<String,FileLogger>();

  private String filename;
  /**
   * Transient, so after deserialization it is null and init reopens the file on the next log call.
   */
  private transient FileOutputStream fos;
  
  private FileLogger(String filename, EnumLogLevel threshold) {
    super(threshold);
    this.filename = filename;
    this.fos = null;
  }
  
  public static synchronized FileLogger getInstance(String iFileName, EnumLogLevel iThreshold) 
                                                          throws IOException {
                                                            String lFileName = iFileName;
    if(lFileName != null)
       lFileName = new File(lFileName).getCanonicalPath();  	
    
    if(fileMap.containsKey(lFileName)) {
       FileLogger logger = fileMap.get(lFileName);
       // Requesting the same file again changes the threshold for every holder of this shared
       // logger.
       logger.threshold = iThreshold;
       
       return logger;
    }
    
    FileLogger logger = new FileLogger(lFileName, iThreshold);
    fileMap.put(lFileName, logger);
    return logger;
  }
  
  private synchronized void init() throws FileNotFoundException{
    if(this.fos == null) {
      if(this.filename != null) {
        int index;
        // Takes the last separator of either kind. For logs/run\a.txt the backslash wins at index
        // 8, so the directory logs/run is created.
        index = Math.max(this.filename.lastIndexOf('/'), this.filename.lastIndexOf('\\'));
        if(index != -1) {
          File dir = new File(this.filename.substring(0, index));
          if(!dir.exists())
            dir.mkdirs();
        }
        // Append mode keeps existing content. With a null filename fos stays null, and log writes
        // nothing.
        this.fos = new FileOutputStream(new File(this.filename), true);
      }
    } 
  }
  
  @Override
public void log(String message) {
    try {
      init();
    } catch (FileNotFoundException e) {
      MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
      intMgrLogger.error(MiscUtilities.exceptionToString(e));
    }
    if(this.fos != null) {
      String messageLine = CommonUtilities.getCurrentTimeWithSeconds() + ": " + message;
      try {
        // getBytes uses the platform default charset.
        this.fos.write((messageLine + System.getProperty("line.separator")).getBytes());
      } catch (IOException e) {
        MAJLogger intMgrLogger = MAJLogger.getLogger("MAIntMgr");
        intMgrLogger.error(MiscUtilities.exceptionToString(e));
      }
    }
  }

  /* (non-Javadoc)
   * @see com.ralrerix.matester.common.config.Logger#getFileName()
   */
  @Override
public String getFileName() {
    return this.filename;
  }
  
  @Override
public boolean equals(Object o) {
    if(o instanceof FileLogger) {
      FileLogger logger = (FileLogger)o;
      // Two loggers with threshold OFF are equal whatever their files. Otherwise their file names
      // must also match.
      if(logger.getThreshold() == this.getThreshold()) {
        if(this.getThreshold() == EnumLogLevel.OFF)  {
          return true;
        } else {
          return logger.getFileName().equals(this.getFileName());
        }
      }
    }
    return false;
  }
}
