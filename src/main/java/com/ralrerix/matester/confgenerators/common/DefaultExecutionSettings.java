package com.ralrerix.matester.confgenerators.common;

import com.ralrerix.matester.common.MiscUtilities;
import com.ralrerix.matester.common.config.ExcelExportSettings;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.matester.common.config.PdfExportSettings;
import com.ralrerix.matester.common.config.PromptSettings;
import com.ralrerix.matester.promptanswering.CustomStrategy;
import com.ralrerix.matester.promptanswering.PromptAnswerer;
import com.ralrerix.matester.promptanswering.PromptAnsweringManager;
import com.ralrerix.matester.promptanswering.PromptAnsweringStrategy;
import com.ralrerix.matester.promptanswering.handlers.ExpressionPromptHandler;
import com.ralrerix.matester.promptanswering.handlers.ValuePromptHandler;
import com.ralrerix.tools.mautils.utilities.FileUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * DefaultExecutionSettings provides a base container for the various
 * MATester execution settings.
 */
public class DefaultExecutionSettings implements ExecutionSettings, Serializable {

  /**
   * Holds all execution settings; most setters skip unchanged values and notify the handler only
   * on a real change.
   */
  private static final long serialVersionUID = -8398615515836758492L;
  /**
   * Defaults: three concurrent jobs, timeout of 10, dated output folders and cache use on.
   */
  private int maxConcurrentJobs = 3;
  private int maxTimeout = 10;
  private boolean chaseSearches = false;
  private File outputDirectory;
  private File finalOutputDirectory;
  private String partialOutputDirectoryString = "";
  private boolean appendDate = true;
  private boolean useCache = true;

  private final PromptAnsweringManager promptAnswerer = new PromptAnsweringManager();
  private ConfigurationEventHandler eventHandler;
  private Double[] numAnswer = null;
  private Date[] dateAnswer = null;
  private String[] textAnswer = null;
  private Integer hierElementNumAnswer = null;
  private boolean answerOptionalPrompt;
  private ExcelExportSettings excelExportSettings = new DefaultExcelExportSettings();
  private int objMatchType;
  private PromptSettings promptSettings = new PromptSettingsImpl();
  private PdfExportSettings pdfExportSettings = new DefaultPdfExportSettings();
  /**
   * turns the optional prompt answering on or off. Will not fire changes if the new value is the same as current.
   * @param answerOptionalPrompt
   */
  public void setAnswerOptionalPrompt(boolean answerOptionalPrompt) {
    // Early return keeps the strategy and listeners untouched when nothing changes.
    if (this.answerOptionalPrompt == answerOptionalPrompt)
      return;
    PromptAnsweringStrategy strat = promptAnswerer.getDefaultStrategy();
    strat.setAnswerOptionalPrompt(answerOptionalPrompt);
    this.answerOptionalPrompt = answerOptionalPrompt;
    fireConfigChanged();
  }

  /**
   * @return current value of optional answering
   */
  public boolean getAnswerOptionalPrompt(){
	  return answerOptionalPrompt;
  }
  /**
   * Constructor for a ExecutionSetting object that needs a ConfigurationEventHandler
   * @param eventHandler to notify of changes
   */
  public DefaultExecutionSettings(ConfigurationEventHandler eventHandler) {
    this.eventHandler = eventHandler;
    // The strategy is built while the three answer arrays are still null; later answers reach it
    // through the value handler setters, not by rebuilding it.
    promptAnswerer.setDefaultStrategy(new CustomStrategy(textAnswer, numAnswer, dateAnswer, getPromptSettings()));
  }

  /** {@inheritDoc}
   */
  public int getMaxConcurrentJobs() {
    return maxConcurrentJobs;
  }

  /**
   * Sets the maximum number of concurrently running testables.
   * @param maxConcurrentJobs the new maxConcurrentJobs to set
   * @throws InvalidConfigurationException
   */
  public void setMaxConcurrentJobs(int maxConcurrentJobs) throws InvalidConfigurationException {
    // Zero or negative values are rejected before any state changes, leaving the old value in
    // place.
    if (maxConcurrentJobs <= 0)
      throw new InvalidConfigurationException("");

    // The field is assigned before the event fires, so a listener reading getMaxConcurrentJobs
    // inside the callback sees the new value.
    if (this.maxConcurrentJobs == maxConcurrentJobs)
      return;

    this.maxConcurrentJobs = maxConcurrentJobs;
    fireConfigChanged();
  }

  /** {@inheritDoc}
   */
  public int getMaxTimeout() {
    return maxTimeout;
  }

  /**
   * Sets the max timeout.
   * @param maxTimeout the new maxTimeout to set
   * @throws InvalidConfigurationException
   */
  public void setMaxTimeout(int maxTimeout) throws InvalidConfigurationException {
    // Accepted range is 1 to 35700 inclusive; anything else throws and keeps the old value.
    if (maxTimeout>35700 ||
        maxTimeout <=0)
      throw new InvalidConfigurationException(LocalizedStrings.getString("IDS_MATESTER_MAX_TIMEOUT_FIELD_DESC"));

    // As with the job count, the new value is stored before listeners are notified.
    if (this.maxTimeout == maxTimeout)
      return;

    this.maxTimeout = maxTimeout;
    fireConfigChanged();
  }

  /** {@inheritDoc}
   */
  public boolean isChaseSearches() {
    return chaseSearches;
  }

  /**
   * Determines whether search objects should be "chased" for the underlying filter/template.
   * @param chaseSearches the new chaseSearches to set
   */
  public void setChaseSearches(boolean chaseSearches) {
    // Here notification precedes assignment.
    if (this.chaseSearches != chaseSearches)
      fireConfigChanged();

    this.chaseSearches = chaseSearches;
  }
  /** {@inheritDoc}
   */
  public File getOutputDirectory() {
    // Callers must first run commitFinalOutputDirectory, setOutputDirectory or
    // setPartialOutputDirectory, or this throws.
    if (finalOutputDirectory == null) {
      throw new IllegalStateException("need to updatefinalouputdirectory or set a final outputdirectory");
    }
    return finalOutputDirectory;
  }
  /**
   * Appends the current date to the OutputDirectory if set. Uses the OutputDirectory property as a root to build the
   * final output directory.
   * @throws InvalidConfigurationException
   */
  public void commitFinalOutputDirectory() throws InvalidConfigurationException {
    // The pattern has minute resolution, e.g. base C:\out committed at 14:05 becomes
    // C:\out\2024_03_07_1405; two commits within one minute target the same folder.
    DateFormat FORMAT = new SimpleDateFormat("yyyy_MM_dd_HHmm");
    if (outputDirectory == null)
      throw new IllegalArgumentException("null output directory");
    // Without appendDate the base directory is used as is, with no creation check.
    if (appendDate) // create dated output dir
    {
      String finalOutput =outputDirectory.getAbsolutePath()+ System.getProperty("file.separator")  + FORMAT.format(Calendar.getInstance().getTime());
      finalOutputDirectory = FileUtilities.fileCanBeCreated(finalOutput,true);
      if (finalOutputDirectory == null)
        throw new InvalidConfigurationException(
            LocalizedStrings.localizeMessage("IDS_MATESTER_UNABLE_TO_USE_DIRE", new String[]{finalOutput}));
    } else
      finalOutputDirectory = outputDirectory;
	}

  /**
   * sets the final outputdirectory and doesn't need to commit it.
   */
	public void setOutputDirectory(File outputDirectory){
    // Throws NullPointerException for a null argument; it does not fire a change event, unlike
    // most setters.
    if (outputDirectory.equals(finalOutputDirectory))
      return;
    finalOutputDirectory = outputDirectory;
  }
  /**
  * Updates the base Output Directory that is used as a base to append the date to if
  * AppendDate is set to true.
  * @param outputDirectory String of the desired output directory
  * @param bypassVerification true means it is ok if the directory being set cannot be
  * used.
  * @throws IOException
  */
 public void setPartialOutputDirectory(String outputDirectory, boolean bypassVerification)
    throws IOException {
	// The raw string is stored before verification, so it is kept even when the method then
	// throws.
	this.partialOutputDirectoryString = outputDirectory;
   File file = new File(outputDirectory);
   // With bypassVerification the unchecked File from the raw path is used and the no-change
   // shortcut below is skipped, so the event always fires.
   if (!bypassVerification && (file = FileUtilities.fileCanBeCreated(outputDirectory, true)) == null)
     throw new IOException(LocalizedStrings.localizeMessage("IDS_CMDMGR_UNIVERSAL_CMDLINE_INVALID_OUTPUT_FILE",
         new String[] { outputDirectory }));

   if (!bypassVerification && file.equals(this.outputDirectory))
     return; // nothing to do here

   this.outputDirectory = file;
   // The final directory is also reset to the undated base, so a later commitFinalOutputDirectory
   // is needed to get the dated folder back.
   setOutputDirectory(this.outputDirectory);
   fireConfigChanged();
 }

 private void fireConfigChanged() {
    // With no handler attached, changes are applied silently.
    if (eventHandler != null)
      eventHandler.fireConfigurationChanged();
  }

  /** {@inheritDoc}
   */
  public File getPartialOutputDirectory() {
    return outputDirectory;
  }

  /**
   * Sets the manually entered answers for Number Values
   * @param answer Double[] of the answers
   */
  public void setNumAnswer(Double[] answer) {
    // Same content counts as no change; null and non-null differ. The array is stored by
    // reference, so later edits by the caller bypass this check.
    if ((answer == null && numAnswer == null) || (answer != null && Arrays.equals(answer, numAnswer)))
      return;
    numAnswer = answer;
    getValuePromptHandler().setNumberAnswer(answer);
    fireConfigChanged();
  }
  /**
   * Sets the manually entered answers for Date Values
   * @param answer Date[] of the answers
   */
  public void setDateAnswer(Date[] answer) {
    if ((answer == null && dateAnswer == null) || (answer != null && Arrays.equals(answer, dateAnswer)))
      return;
    dateAnswer = answer;
    getValuePromptHandler().setDateAnswer(answer);
    fireConfigChanged();
  }

  /**
   * Sets the manually entered answers for Text Values
   * @param answer String[] of the answers
   */
  public void setTextAnswer(String[] answer) {
    if ((answer == null && textAnswer == null) || (answer != null && Arrays.equals(answer, textAnswer)))
      return;
    textAnswer = answer;
    getValuePromptHandler().setTextAnswer(answer);
    fireConfigChanged();
  }

  /**
   * Returns the manually entered answers for Date Values
   */
  public Date[] getDateAnswer() {
    // Returns a copy so callers cannot change the stored answers.
    return dateAnswer == null ? null : dateAnswer.clone();
  }

  public String getDateAnswerSummary() {
    if (dateAnswer != null) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < dateAnswer.length; i++) {
        sb.append(MiscUtilities.formatDateAnswer(dateAnswer[i]));
        sb.append(";");
      }

      // Drops the trailing separator, e.g. answers 1.0 and 2.5 give "1.0;2.5"; an empty array
      // gives an empty string, while null gives the localized "none".
      if (sb.length() > 0)
        sb.deleteCharAt(sb.length() - 1);
      return sb.toString();
    } else
      return LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_NONE");
  }

  /**
   * Returns the manually entered answers for Num Values
   */
  public Double[] getNumAnswer() {
    return numAnswer == null ? null : numAnswer.clone();
  }

  public String getNumAnswerSummary() {
    if (numAnswer != null) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < numAnswer.length; i++) {
        // A null element in the array throws NullPointerException here.
        sb.append(numAnswer[i].toString());
        sb.append(";");
      }

      if (sb.length() > 0)
        sb.deleteCharAt(sb.length() - 1);
      return sb.toString();
    } else
      return LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_NONE");
  }

  /**
   * Returns the manually entered answers for Text Values
   */
  public String[] getTextAnswer() {
    return textAnswer == null ? null : textAnswer.clone();
  }

  public String getTextAnswerSummary() {
    if (textAnswer != null) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < textAnswer.length; i++) {
        sb.append(textAnswer[i]);
        sb.append(";");
      }
      if (sb.length() > 0)
        sb.deleteCharAt(sb.length() - 1);
      return sb.toString();
    } else
      return LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_NONE");
  }

  /**
   * If true, will append the current date info to the name of the output directory when calculating the final
   * out put directory.
   * @param append
   */
  public void setAppendDate(boolean append) {
    if (appendDate == append)
      return;
    appendDate = append;
    fireConfigChanged();
  }
  /** {@inheritDoc}
   */
  public boolean isAppendDate() {
    return appendDate;
  }

  private ValuePromptHandler getValuePromptHandler() {
    PromptAnsweringStrategy strat = promptAnswerer.getDefaultStrategy();
    return strat.getValuePromptHandler();
  }

  private ExpressionPromptHandler getExpressionPromptHandler() {
    PromptAnsweringStrategy strat = promptAnswerer.getDefaultStrategy();
    return strat.getExpressionPromptHandler();
  }

  public PromptAnswerer getPromptAnswerer() {
    return promptAnswerer;
  }

  public String getPartialOutputDirectoryName() {
	return partialOutputDirectoryString;
  }

  public Integer getHierElementNumAnswer() {
    return hierElementNumAnswer;
  }

  public void setHierElementNumAnswer(Integer answer) {
    if ((answer == null && hierElementNumAnswer == null) || (answer != null && answer.equals(hierElementNumAnswer)))
      return;
    hierElementNumAnswer = answer;
    getExpressionPromptHandler().setHierElementNumAnswer(hierElementNumAnswer);
    fireConfigChanged();
  }

  public ExcelExportSettings getExcelExportSettings() {
    return excelExportSettings;
  }

  public void setExcelExportSettings(ExcelExportSettings excelExportSettings) {
    // Equality is judged by compareTo, so an equal-content copy is not stored and no event fires.
    if ((excelExportSettings == null && this.excelExportSettings == null) ||
        (excelExportSettings != null && excelExportSettings.compareTo(this.excelExportSettings) == 0))
      return;
    this.excelExportSettings = excelExportSettings;
    fireConfigChanged();
  }

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		if(this.useCache == useCache) return;
			
		this.useCache = useCache;
		fireConfigChanged();
	}

	@Override
	public int getObjMatchType() {
		return this.objMatchType;
	}
	
	public void setObjMatchType(int objMatchType) {
		// Notifies before storing.
		if((this.objMatchType != objMatchType))	fireConfigChanged();
		this.objMatchType = objMatchType;
	}
	
	@Override
	public PromptSettings getPromptSettings() {
		return promptSettings;
	}

	@Override
	public PdfExportSettings getPdfExportSettings() {
		return pdfExportSettings;
	}
	
	public void setPdfExportSettings(PdfExportSettings pdfExportSettings) {
		// Unlike the other setters, this one never fires a change event.
		this.pdfExportSettings = pdfExportSettings;
	}
}
