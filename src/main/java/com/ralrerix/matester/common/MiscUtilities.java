package com.ralrerix.matester.common;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Variant;
import com.ralrerix.MSTRTester.utils.WebStrings;
import com.ralrerix.tools.mainstj.MAInst801;
import com.ralrerix.tools.mainstj.MAInstException;
import com.ralrerix.tools.mautils.controls.appoptions.DefaultOption;
import com.ralrerix.tools.mautils.controls.appoptions.OptionValidators;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.ArgumentOptionParser;
import com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.CommandArgument;
import com.ralrerix.tools.mautils.log.MAJLogger;
import com.ralrerix.tools.mautils.utilities.CommonUtilities;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.objects.WebClusterAdmin;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.WebProjectSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MiscUtilities implements OptionConstants
{
	public static final String TESTER_LANGUAGE = "com.ralrerix.matester.common.strings.Res";
	public static final String WEB_STRING_PATH = "com.ralrerix.matester.common.strings.MessagesBundle";

    public static final String APP_NAME = "RalreRix Integrity Manager";
    public static final String IMG_PRINTER_NAME =  "RalreRix Image Printer"; //NOI18N
    public static final String SUMMARY_HTML_NAME = "ResultsSummary.html";  //NOI18N
    public static final String RESULTS_FILENAME = "ResultsSummary.xml";   //NOI18N
    public static final String BASELINE_FILENAME = "Baseline.xml"; //NOI18N
    private static final String APP_KEY = "SOFTWARE\\RalreRix\\Integrity Manager";   //NOI18N
    /**
     * The registry branch is per user, and the user name is resolved once when the class loads.
     */
    public static final String CURRENT_REGISTRY = APP_KEY + "\\Users\\" + CommonUtilities.getCurrentUser();  //NOI18N
    private static final String REG_TABLE_TAB = CURRENT_REGISTRY + "\\Table";  //NOI18N
    public static final String REG_SETTINGS = CURRENT_REGISTRY + "\\Settings"; //NOI18N
    public static final String LOGGING_LEVEL_VALUE = "LoggingLevel"; //NOI18N
    public static final String BASELINE_TIMESTAMP_NODE = "timestamp"; //NOI18N
    public static final String EXCEL_APP_NAME = "Excel.Application"; //NOI18N
    /**
     * The preference file path is fixed at class load from the working directory, not the install
     * directory.
     */
    public static final String PREFERENCE_FILE_NAME = System.getProperty("user.dir") +  //NOI18N
            System.getProperty("file.separator") + "preference.xml"; //NOI18N
    public static final String CUSTOM_TAGS_TABLE_LENGTH = "CustomTagsTableLength"; //NOI18N
    public static final String VALUE_PROMPT_TABLE_LENGTH = "ValuePromptTableLength"; //NOI18N
    public static final String SQL_REPLACEMENT_TABLE_LENGTH = "SQLReplacementTableLength"; //NOI18N
    
    public static final String COMDCOMAPI_APP_NAME = "COMDCOMAPI.DCOMPerm.1"; //NOI18N
    private static String TESTER_MAX_REPORT = "TesterMaxJobs";
    
    
    /**
     * Licensing Component Name
     */
    public static final String COMPONENT_NAME = "MAIntMgr";
    
    public static final int PROMPT_TYPE_TEXT = 1;
    public static final int PROMPT_TYPE_NUMBER = 2;
    public static final int PROMPT_TYPE_DATE = 3;

    /**
     * Strings for the combo box choices for a boolean option.
     */
    public static final String[] booleanComboBoxStrings = new String[] {
        LocalizedStrings.getString("IDS_MATESTER_ENABLE"),
        LocalizedStrings.getString("IDS_MATESTER_DISABLE"),
        LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT")};

    /**
     * Strings for the combo box choices for an option with three possible
     * settings: on, off and automatic.
     */
    public static final String[] automaticComboBoxStrings = new String[] {
        LocalizedStrings.getString("IDS_MATESTER_ENABLE"),
        LocalizedStrings.getString("IDS_MATESTER_DISABLE"),
        LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_AUTOMATIC_MAPPING"),
        LocalizedStrings.getString("IDS_MATESTER_USE_DEFAULT")};
    
    
    /**
     * These four flags cache per-run results and are null until first computed. They are read and
     * written only inside synchronized methods.
     */
    private static Boolean IS_IM_EVAL = null;
    
    private static Boolean HAS_EXCEL_PERMISSION = null;
    
    private static Boolean EXCEL_INSTALLED = null;
    
    private static Boolean PRINTER_INSTALLED = null;
    

    
    public static boolean checkTesterLicense()
    {
        final String TESTER_ENABLED = "TesterEnabled"; //NOI18N
        final String TESTER_EVAL = "TesterEval"; //NOI18N
        MAInst801 oLicense = null;
        try
        {
            oLicense = new MAInst801();
            // A TesterEnabled check-out that does not return 0 is reported as a licensing
            // initialisation failure, not as an expiry.
            if (oLicense.checkOutFeature(TESTER_ENABLED) != 0)
            {
                String sMsg = StringUtilities.splitString(LocalizedStrings.getString("IDS_CMDMGR_ERROR_INIT_LICENSING"), 70);
                MAJLogger.getLogger(MiscUtilities.COMPONENT_NAME).debug(sMsg);
                JOptionPane.showMessageDialog(null, sMsg, LocalizedStrings.getString("IDS_CMDMGR_ERROR"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The TesterEval status is read twice. Any result other than 0 or -6 counts as an
            // expired license and ends the check with false.
            if ( (oLicense.checkOutFeature(TESTER_EVAL) != 0) &&
                    (oLicense.checkOutFeature(TESTER_EVAL) != -6) )
            {
                String sMsg = StringUtilities.splitString(LocalizedStrings.getString("IDS_CMDMGR_LIC_EXPIRED"), 70);
                JOptionPane.showMessageDialog(null, sMsg, LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_INTEGRITY_MANAGER"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return true;
        } catch (MAInstException e)
        {
            String sMsg = StringUtilities.splitString(LocalizedStrings.getString("IDS_CMDMGR_ERROR_INIT_LICENSING"), 70);
            JOptionPane.showMessageDialog(null, sMsg, LocalizedStrings.getString("IDS_CMDMGR_ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        } finally
        {
            // Both features are checked in here and the license handle is closed, on every path
            // including the early returns. This includes a feature that was never checked out.
            if (oLicense != null)
            {
                oLicense.checkInFeature(TESTER_ENABLED);
                oLicense.checkInFeature(TESTER_EVAL);
                oLicense.close();
            }
        }
    }
    
    public static final int getMaxRunReport()
    throws MAInstException
    {
        MAInst801 oLicense = null;
        try
        {
            oLicense = new MAInst801();
            int lStatus = oLicense.checkOutFeature(TESTER_MAX_REPORT);
            // 0 means the license carries a value for TesterMaxJobs, which is parsed as an
            // integer. -6 yields 0, and any other code is raised as MAInstException.
            if( lStatus == 0)
            {
                // Integer.valueOf throws NumberFormatException if the license text is not numeric.
                // That exception is not caught here.
                return Integer.valueOf(oLicense.getInformation(TESTER_MAX_REPORT));
            }
            else if( lStatus == -6 )
            {
                return 0;
            }
            // Any other status is an error
            else
            {
                throw new MAInstException(lStatus, "Error while checking out feature \"TesterMaxRunReport\" in license.  Return code: " + lStatus);
            }
        } 
        finally
        {
            // The feature is checked in and the handle closed even when the method returns or
            // throws.
            if (oLicense != null)
            {
                oLicense.checkInFeature(TESTER_MAX_REPORT);
                oLicense.close();
            }
        }
    }
    
    /**
     * The result is cached for the whole run and computed once under the class lock. It starts as
     * TRUE and becomes FALSE only when the check-out of TesterEval returns -6. A licensing
     * exception therefore leaves it TRUE, after the error dialog has been shown.
     */
    public static synchronized boolean isIMEval()
    {
        if(IS_IM_EVAL == null)
        {
            IS_IM_EVAL = Boolean.TRUE;
            final String TESTER_EVAL = "TesterEval"; //NOI18N
            MAInst801 oLicense = null;
            try
            {
                oLicense = new MAInst801();
                if (oLicense.checkOutFeature(TESTER_EVAL) == -6)
                {
                    IS_IM_EVAL = Boolean.FALSE;
                }
            } catch (MAInstException e)
            {
                String sMsg = StringUtilities.splitString(LocalizedStrings.getString("IDS_CMDMGR_ERROR_INIT_LICENSING"), 70);
                MAJLogger.getLogger(MiscUtilities.COMPONENT_NAME).debug(sMsg);
                JOptionPane.showMessageDialog(null, sMsg, LocalizedStrings.getString("IDS_CMDMGR_ERROR"), JOptionPane.ERROR_MESSAGE);
            } finally
            {
                if (oLicense != null)
                {
                    oLicense.checkInFeature(TESTER_EVAL);
                    oLicense.close();
                }
            }
        }
        return IS_IM_EVAL.booleanValue();
    }
    
    /**
     * Opens a browser with the system help.
     * 
     * @param helpURL Not localized context help URL relative to the root of the help installation.
     */
    public static void displayHelp(String helpURL)
    {
        // The help path always uses the english folder under the common install path, whatever the
        // UI language.
        String sHelpPath = "help" + System.getProperty("file.separator") + "english" + System.getProperty("file.separator")  //NOI18N
                + "IntegrityManager" + System.getProperty("file.separator") + "html" + System.getProperty("file.separator") //NOI18N
                + helpURL;
        sHelpPath = RegAccess.getCommonPath() + System.getProperty("file.separator") + sHelpPath;  //NOI18N

        try
        {
            openURLInBrowser(sHelpPath);
        }
        catch (IOException io)
        {
            MAJLogger.getLogger(MiscUtilities.COMPONENT_NAME).debug(io.getMessage());
            // The error dialog is owned by a new, unshown Frame rather than an existing window.
            JOptionPane.showMessageDialog(new Frame(),
                StringUtilities.splitString(LocalizedStrings.getString("IDS_MATESTER_UNABLE_TO_LAUNCH_BROWSER") + " " + sHelpPath, 70),
                MiscUtilities.APP_NAME, JOptionPane.ERROR_MESSAGE);
        }
    }

    
    /**
     * Get the Map between the option name and its path in the Windows registry.
     * @return  The Map with above information.
     */
    public static Map<String, String> getRegistryPathsMap()
    {
        // Every option name in the three table arrays maps to the Table key, and the remaining GUI
        // settings map to the Settings key. Both keys sit under the current user's branch.
        Map<String, String> oRegPaths = new HashMap<String, String>();
        int i = 0;
        
        for (i = 0; i < TABLE_INDEX_OPT_NAMES.length; i++)
        {
            oRegPaths.put(TABLE_INDEX_OPT_NAMES[i], REG_TABLE_TAB);
        }
        for (i = 0; i < TABLE_SHOWN_OPT_NAMES.length; i++)
        {
            oRegPaths.put(TABLE_SHOWN_OPT_NAMES[i], REG_TABLE_TAB);
        }
        for (i = 0; i < TABLE_SIZES_OPT_NAMES.length; i++)
        {
            oRegPaths.put(TABLE_SIZES_OPT_NAMES[i], REG_TABLE_TAB);
        }
        
        oRegPaths.put("LastLogFileDir", REG_SETTINGS); //NOI18N
        oRegPaths.put("LastOutputDir", REG_SETTINGS); //NOI18N
        oRegPaths.put("LastTestDir", REG_SETTINGS); //NOI18N
        oRegPaths.put("LastBaselineDir", REG_SETTINGS); //NOI18N
        oRegPaths.put("LastResultsDir", REG_SETTINGS); //NOI18N
        
        oRegPaths.put("Layout", REG_SETTINGS); //NOI18N
        oRegPaths.put("TableVsComparison", REG_SETTINGS); //NOI18N
        oRegPaths.put("TableFitContents", REG_SETTINGS); //NOI18N
        oRegPaths.put("ShowHideDifference", REG_SETTINGS); //NOI18N
        oRegPaths.put("MaxCellWidth", REG_SETTINGS); //NOI18N
        
        oRegPaths.put("WizardWidth", REG_SETTINGS); //NOI18N
        oRegPaths.put("WizardHeight", REG_SETTINGS); //NOI18N
        oRegPaths.put("NotePanelDividerLocation", REG_SETTINGS); //NOI18N
        
        return oRegPaths;
    }
    
    
    /**
     * Get the list of default options for the GUI.
     * @return The list of default options.
     */
    public static Map<String, DefaultOption> getDefaultGUIOptions()
    {
        Map<String, DefaultOption> defaultOptions = new HashMap<String, DefaultOption>();
        
        // Each column's default index is its position i in TABLE_INDEX_OPT_NAMES, so reordering
        // that array changes the default column order.
        for (int i = 0; i < TABLE_INDEX_OPT_NAMES.length; i++)
        {
            defaultOptions.put(TABLE_INDEX_OPT_NAMES[i], new DefaultOption(TABLE_INDEX_OPT_NAMES[i],
                    i, true, new OptionValidators.NumRangeValidator(0, Integer.MAX_VALUE)));
        }
        for (int i = 0; i < TABLE_SHOWN_OPT_NAMES.length; i++)
        {
            // Every column is shown by default except the ones listed here.
            boolean defaultValue = true;
            if (TABLE_SHOWN_OPT_NAMES[i].equals("TargetModTimeColShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("TargetNameColShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("TargetPathColShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("BaseMaxShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("BaseMinShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("TargetMaxShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("TargetMinShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("DiffAvgShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("DiffMaxShown")
                    || TABLE_SHOWN_OPT_NAMES[i].equals("DiffMinShown"))
                defaultValue = false;
            defaultOptions.put(TABLE_SHOWN_OPT_NAMES[i], new DefaultOption(TABLE_SHOWN_OPT_NAMES[i],
                    defaultValue, true, OptionValidators.BOOLEAN_VALIDATOR));
        }
        for (int i = 0; i < TABLE_SIZES_OPT_NAMES.length; i++)
        {
            // Column sizes have no default value.
            defaultOptions.put(TABLE_SIZES_OPT_NAMES[i], new DefaultOption(TABLE_SIZES_OPT_NAMES[i],
                    null, true, OptionValidators.NATURAL_NUM_VALIDATOR));
        }
        
        defaultOptions.put("LastLogFileDir", new DefaultOption("LastLogFileDir",
                System.getProperty("user.home"), true, OptionValidators.DIRECTORY_VALIDATOR));  //NOI18N
        defaultOptions.put("LastOutputDir", new DefaultOption("LastOutputDir",
                System.getProperty("user.home"), true, OptionValidators.DIRECTORY_VALIDATOR));  //NOI18N
        defaultOptions.put("LastTestDir", new DefaultOption("LastTestDir",
                System.getProperty("user.dir"), true, OptionValidators.DIRECTORY_VALIDATOR));  //NOI18N
        defaultOptions.put("LastResultsDir", new DefaultOption("LastResultsDir",
                System.getProperty("user.home"), true, OptionValidators.DIRECTORY_VALIDATOR));  //NOI18N
        defaultOptions.put("LastBaselineDir", new DefaultOption("LastBaselineDir",
                System.getProperty("user.home"), true, OptionValidators.DIRECTORY_VALIDATOR));  //NOI18N
        
        defaultOptions.put("Layout", new DefaultOption("Layout", 2, true, OptionValidators.NATURAL_NUM_VALIDATOR));
        defaultOptions.put("TableFitContents", new DefaultOption("TableFitContents", "true", true,
                OptionValidators.BOOLEAN_VALIDATOR));
        defaultOptions.put("ShowHideDifference", new DefaultOption("ShowHideDifference", "false", false,
                OptionValidators.BOOLEAN_VALIDATOR));
        defaultOptions.put("TableVsComparison",
                new DefaultOption("TableVsComparison", 30, true, OptionValidators.NATURAL_NUM_VALIDATOR));
        defaultOptions.put("MaxCellWidth", new DefaultOption("MaxCellWidth", 600, true,
                OptionValidators.NATURAL_NUM_VALIDATOR));
        
        //Default wizard size
        defaultOptions.put("WizardWidth", new DefaultOption("WizardWidth", 0, true,
                OptionValidators.NATURAL_NUM_VALIDATOR));
        defaultOptions.put("WizardHeight", new DefaultOption("WizardHeight", 0, true,
                OptionValidators.NATURAL_NUM_VALIDATOR));
        
        defaultOptions.put("NotePanelDividerLocation", new DefaultOption("NotePanelDividerLocation", "999", true, OptionValidators.NATURAL_NUM_VALIDATOR)); //NOI18N
        return defaultOptions;
    }
    
    /**
     * Gets the list of default parameters to add into the ArgumentOptionParser.
     * @return The list of parameters.
     */
    public static Map<String, String> getDefaultParameterMap()
    {
        Map<String, String> oParams = new HashMap<String, String>();
        oParams.put("-bp", "-bp");
        oParams.put("-tp", "-tp");
        oParams.put("-f", "-f");
        oParams.put("-h", "-h");
        return oParams;
    }
    
    /**
     * Prepares an ArgumentOptionParser for silent mode command line parsing.
     * @return The ArgumentOptionParser to use to parse the command line arguments in silent mode.
     */
    public static ArgumentOptionParser getSilentModeParser()
    {
        // Keys and values in the parameter map are identical, so each flag is stored under its own
        // name. -h takes no value, while -bp, -tp and -f each take one.
        ArgumentOptionParser parser = new ArgumentOptionParser('-', null, false, false, getDefaultParameterMap());
        parser.addParsingArgument(new CommandArgument("-bp", 1));
        parser.addParsingArgument(new CommandArgument("-tp", 1));
        parser.addParsingArgument(new CommandArgument("-h", 0));
        parser.addParsingArgument(new CommandArgument("-f", 1));
        return parser;
    }
    
    /**
     * Gets the Options necessary for the parsing of the command line arguments in silent mode.
     * @return The list of options.
     */
    public static Map<String, DefaultOption> getSilentModeOptions()
    {
        HashMap<String, DefaultOption> defaultOptions = new HashMap<String, DefaultOption>();
        // Both project flags default to an empty string. -f and -h have no default, and none of
        // the four flags is marked as required.
        defaultOptions.put("-bp", new DefaultOption("-bp", "", false, OptionValidators.DEFAULT_VALIDATOR));
        defaultOptions.put("-tp", new DefaultOption("-tp", "", false, OptionValidators.DEFAULT_VALIDATOR));
        defaultOptions.put("-f", new DefaultOption("-f", null, false, OptionValidators.FILEINPUT_VALIDATOR));
        defaultOptions.put("-h", new DefaultOption("-h", null, false, OptionValidators.BOOLEAN_VALIDATOR));
        return defaultOptions;
    }
    
    /**
     * Raises the JVM's XML entity expansion limit, unless it is already set.
     */
    public static void prepareJVMForBigXML()
    {
        final String PROPERTY_ENTITY_EXPANSION_LIMIT = "entityExpansionLimit"; // NOI18N
        final String VALUE_ENTITY_EXPANSION_LIMIT = "1000000"; // NOI18N

        // prepare JVM options for processing big XML files
        if (System.getProperty(PROPERTY_ENTITY_EXPANSION_LIMIT) == null)
            System.setProperty(PROPERTY_ENTITY_EXPANSION_LIMIT, VALUE_ENTITY_EXPANSION_LIMIT);
    }

    /**
     * A null date yields null. Otherwise it uses the short date style of the JVM default locale,
     * so the text differs between machines with different locales.
     */
    public static String formatDateAnswer(Date date) {
        if (date == null) {
            return null;
        }
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    /**
     * Parsing uses the same default-locale short style as formatDateAnswer, so a value written on
     * a machine with another locale may fail with ParseException.
     */
    public static Date parseDateAnswer(String date) throws ParseException {
        if (date == null) {
            return null;
        }
        return DateFormat.getDateInstance(DateFormat.SHORT).parse(date);
    }
    
    /**
     * Checks if the user has permission to run Excel Remotely.  This method 
     * runs in Windows Only
     */
    public static synchronized boolean hasExcelPermission()
    {
        /* No permission to run Excel on non-Windows platforms */
        if (!System.getProperty("os.name").startsWith("Windows"))
            return false;
        
        /* Excel permissions were already retrieved for this run of matester */
        if (HAS_EXCEL_PERMISSION != null)
            return HAS_EXCEL_PERMISSION.booleanValue();
        // The result is set to false before the COM calls. If any call throws, the cached answer
        // stays false for the rest of the run.
        HAS_EXCEL_PERMISSION = false;
        ActiveXComponent DCOMPerm;
        try
        {
            DCOMPerm = new ActiveXComponent(MiscUtilities.COMDCOMAPI_APP_NAME);
            DCOMPerm.invoke("init");    //NOI18N
            DCOMPerm.invoke("Connect", "localhost"); //NOI18N
            Variant result = DCOMPerm.invoke("HasPermission", MiscUtilities.EXCEL_APP_NAME);    //NOI18N
            // Permission is granted only when HasPermission returns exactly 1.
            HAS_EXCEL_PERMISSION = (result.getInt() == 1) ;
        }
        catch (Throwable e)
        {
            MAJLogger.getLogger(COMPONENT_NAME).error(e.getMessage(), e);
        }
        finally
        {
            DCOMPerm = null;
            // Releases the COM thread state on every path, including after a failure in the
            // ActiveX calls.
            ComThread.Release();
        }
        return HAS_EXCEL_PERMISSION.booleanValue();
    }

    /**
     * Returns true is we can use Excel, that is, if we have Excel permissions,
     * if Excel is installed and if the image printer is installed. If any of
     * these are false, it returns false.
     * @return true if we can use Excel, false otherwise.
     */
    public static boolean canUseExcel()
    {
        // Excel installation is checked first. Because of short-circuit evaluation, the DCOM
        // permission probe and the printer lookup run only if Excel was found.
        return MiscUtilities.isExcelInstalled() && MiscUtilities.hasExcelPermission()
                && MiscUtilities.isImgPrinterInstalled();
    }

     /**
     * Checks if Excel is installed on the local host or not.  
     * This method only works in Windows.
     * @return true is Excel is installed, false otherwise.
     */
      public static synchronized boolean isExcelInstalled()
     {
         // If Excel installed was already checked for this run of matester, return the result
         if (EXCEL_INSTALLED != null)
             return EXCEL_INSTALLED.booleanValue();
         // Creating the Excel ActiveX object proves it is installed. It is then told to quit at
         // once so no Excel process is left running.
         if (System.getProperty("os.name").startsWith("Windows"))
         {
             try
             {
                 ActiveXComponent excelAX = new ActiveXComponent("Excel.Application");
                 excelAX.invoke("Quit", new Variant[] {});
                 excelAX = null;
                 ComThread.Release();
                 EXCEL_INSTALLED = Boolean.TRUE;
                 return EXCEL_INSTALLED.booleanValue();
             }  catch(Exception e) {
                MAJLogger.getLogger(COMPONENT_NAME).debug(e.getMessage(), e);
             }  catch (Throwable e)    {
                MAJLogger.getLogger(COMPONENT_NAME).error(e.getMessage(), e);
            }
         }
         // If we get here, we should not call MSExcel
         // Cache result as false and return false
         EXCEL_INSTALLED = Boolean.FALSE;
         return EXCEL_INSTALLED.booleanValue();
     }

     /**
      * Checks if the Image Printer is installed.  This only works in Windows.
      * @return true is the Image Printer is installed, false otherwise.
      */
      public synchronized static boolean isImgPrinterInstalled()
      {
          // If Image Printer installed was already checked for this run of matester,
          // return the result
          if (PRINTER_INSTALLED != null)
              return PRINTER_INSTALLED.booleanValue();
          // The printer is looked up by exact name match against every print service. Off Windows,
          // or on any error, the result is cached as FALSE for the rest of the run.
          if (System.getProperty("os.name").startsWith("Windows"))
          {
              try
              {
                  PrintService[] printers = PrintServiceLookup.lookupPrintServices(null, null);

                  for( PrintService printer : printers)
                  {
                      if( MiscUtilities.IMG_PRINTER_NAME.equals( printer.getName() ) )
                      {
                          PRINTER_INSTALLED = Boolean.TRUE;
                          return PRINTER_INSTALLED.booleanValue();
                      }
                  }
                  MAJLogger.getLogger(COMPONENT_NAME).error(
                          "Cannot find printer: " + MiscUtilities.IMG_PRINTER_NAME);
              }
              catch (Throwable e)
              {
                  MAJLogger.getLogger(COMPONENT_NAME).error(e.getMessage(), e);
              }
          }
          // If we get here, we should not use the Image Printer
          // Cache result as false and return false
          PRINTER_INSTALLED = Boolean.FALSE;
          return PRINTER_INSTALLED.booleanValue();
      }

    /**
     * Gets the value of a given element in the test file XML.
     * @param startElement The element which should contain the value.
     * @param name The name of the node containing this value.
     */
    public static String nodeValue(Element startElement, String name)
    {
        try
        {
            NodeList nodes = startElement.getElementsByTagName(name);
            // This throws NullPointerException when the tag is absent or has no child node,
            // because item(0) returns null on an empty NodeList. The catch below turns that into
            // an empty string.
            String result = nodes.item(0).getChildNodes().item(0).getNodeValue();
            // A text node holding the literal word "null" is read as empty, just like a missing
            // node.
            return (result.equals("null")) ? "" : result;  //NOI18N
        }
        catch (NullPointerException npe)
        {
            return "";  //NOI18N
        }
    }
    
    /**
     * Converts milliseconds to a formatted String representation.
     * @param time The time (in milliseconds) you wish to convert.
     * @return A String formatted as hours:minutes:seconds.milliseconds, prefixed with "-" for negative times
     */
    public static String convertMilliseconds(long time)
    {
        // The sign is stripped first so every field is computed from a non-negative value, and the
        // sign is added back at the end. For example, 3723004 gives 01:02:03.004 and -1500 gives
        // -00:00:01.500.
        long absoluteTime = (time < 0) ? time * -1 : time;
        int milliseconds = (int)(absoluteTime % 1000);
        int seconds = (int)((absoluteTime / 1000) % 60);
        int minutes = (int)((absoluteTime / 60000) % 60);
        // Hours are not wrapped at 24. They keep growing, so 100 hours prints as 100:00:00.000 and
        // the field can be wider than two digits.
        int hours = (int)(absoluteTime / 3600000);
        
        // Milliseconds are padded to three digits, so 5 prints as 005 and 45 as 045. The other
        // fields are padded to two.
        String millisecondsStr = ((milliseconds < 10) ? "00" : ((milliseconds < 100) ? "0" : "")) + milliseconds;  //NOI18N
        String secondsStr = ((seconds < 10) ? "0" : "") + seconds;  //NOI18N
        String minutesStr = ((minutes < 10) ? "0" : "") + minutes;  //NOI18N
        String hoursStr = ((hours < 10) ? "0" : "") + hours;  //NOI18N
        
        String absoluteTimeString = hoursStr + ":" + minutesStr + ":" + secondsStr + "." + millisecondsStr;  //NOI18N
        return (time >= 0) ? absoluteTimeString : "-" + absoluteTimeString;  //NOI18N
    }

    /**
     * Map of all the possible types of results and their icon names
     */
    public static final Map<String, String> iconStrings;
    static
    {
        // Keys with an "s" prefix give the icon used when the matching type is selected. Several
        // type IDs share the resultDataMart icon.
        iconStrings = new HashMap<String, String>();
        iconStrings.put("10", "project"); //NOI18N
        iconStrings.put("770", "result770"); //NOI18N
        iconStrings.put("768", "result50"); //NOI18N
        iconStrings.put("769", "result769"); //NOI18N
        // Custom graph
        iconStrings.put("774", "result774"); //NOI18N
        // RWD
        iconStrings.put("14081", "result41");
        // OLAP Cube
        iconStrings.put("776", "olapCube");    //NOI18N
        // Metric Profile
        iconStrings.put("8", "resultProfile"); //NOI18N
        // Report Services Document
        iconStrings.put("39", "result51"); //NOI18N        
        
        // Selected Icons
        // SQL selected
        iconStrings.put("s770", "result770"); //NOI18N
        // Grid selected
        iconStrings.put("s768", "results768"); //NOI18N
        // Graph selected
        iconStrings.put("s769", "results769"); //NOI18N
        // Custom graph selected
        iconStrings.put("s774", "results774"); //NOI18N
        //RWD selected
        iconStrings.put("s55", "results14081");    //NOI18N
        //OLAP Cube selected
        iconStrings.put("s776", "olapCube"); //NOI18N
        // Metric Profile selected
        iconStrings.put("s8", "results2048"); //NOI18N
        // Report Services Document selected
        iconStrings.put("s39", "results51"); //NOI18N

        iconStrings.put("10496", "resultDataMart");
        iconStrings.put("s10496", "resultDataMart");
        iconStrings.put("772", "resultDataMart");
        iconStrings.put("s772", "resultDataMart");
        iconStrings.put("4096", "resultDataMart");
        iconStrings.put("s4096", "resultDataMart");
    }
    
    /**
     * Map of result type IDs and their corresponding testable type string.
     * These are the types that can be tested.
     */
    public static Map<String, String> testableStrings;
    static
    {
        // Only the type IDs listed here are treated as testable. The values are string resource
        // keys, not display text.
        testableStrings = new HashMap<String, String>();
        // SQL view
        testableStrings.put("770", "IDS_MATESTER_SQL"); //NOI18N
        //Grid
        testableStrings.put("768", "IDS_MATESTER_GRID"); //NOI18N
        //Graph
        testableStrings.put("769", "IDS_MATESTER_GRAPH"); //NOI18N
        //Custom graph
        testableStrings.put("774", "IDS_MATESTER_GRID_GRAPH"); //NOI18N
        //RWD
        testableStrings.put("14081", "IDS_MATESTER_RWD"); //NOI18N
        //OLAP (Intelligent) Cube
        testableStrings.put("776", "IDS_MATESTER_CUBE"); //NOI18N
        testableStrings.put("772", "IDS_REPORT_DATAMART"); //NOI18N
        testableStrings.put("10496", "IDS_REPORT_DATAMART"); //NOI18N
    }
    
    /**
     * Returns string representing the full stack trace from an Exception.
     * @param e The exception whose trace must be returned.
     * @return String the formatted stack trace.
     */
    public static String exceptionToString(Exception e)
    {
        // The message is followed by one stack frame per line, with no newline after the last
        // frame.
        return e.getMessage() + "\n" + stackTraceToString(e.getStackTrace());
    }
    
    private static String stackTraceToString(StackTraceElement[] trace)
    {
        String stackTrace = "";  //NOI18N
        // A newline is added after every frame except the last, which is appended after the loop.
        for (int i = 0; i < trace.length - 1; i++)
        {
            stackTrace += trace[i] + "\n";
        }
        stackTrace += trace[trace.length - 1];
        return stackTrace;
    }
    
    /**
     * Initialize a button with a text and an action command.
     * @param sNotLocalizedText The text. It is the last key of the localized string.
     * @param sCommand          The action command.
     * @return                  The initialized button.
     */
    public static JButton initButton(String sNotLocalizedText, String sCommand)
    {
        // The same key supplies both the button label and its mnemonic.
        JButton oButton = new JButton(LocalizedStrings.getString(sNotLocalizedText));
        oButton.setMnemonic(LocalizedStrings.getMnemonic(sNotLocalizedText));
        oButton.setActionCommand(sCommand);
        return oButton;
    }
    
    /**
     * Opens the given URL in the default browser.
     * @param URL Fully qualified, properly formatted URL to open in the web browser.
     * @throws IOException If the browser cannot be accessed or there is an IO error.
     */
    public static void openURLInBrowser(String URL) throws IOException
    {
        CommonUtilities.openURLInBrowser(URL);
    }
    
    /**
     * Returns the names and IDs of this server's available projects.
     *
     * @return A map of this server's available project names to their IDs
     */
    public static Map<String, String>  getAvailableProjects(String serverName, int port, String userName, String password, Locale locale)
    throws WebObjectsException
    {
        // A TreeMap keeps the projects sorted by name. Two projects with the same name keep only
        // the last ID seen.
        Map<String, String> projects = new TreeMap<String, String>();

        WebIServerSession iss = WebObjectsFactory.getInstance().getIServerSession();
        WebClusterAdmin lAdmin = iss.getFactory().getClusterAdmin();

        lAdmin.getCluster(serverName);
        iss.setServerName(serverName);
        iss.setServerPort(port);
        Locale lLocale;
        // The metadata locale comes from the registry language setting, not from the locale
        // argument.
        lLocale = new Locale(Languages.getRegistryLanguage().getLocaleLanguage(), Languages.getRegistryLanguage().getLocaleCountry());

        iss.setMetadataLocale(lLocale);

        WebProjectSource wps = iss.getFactory().getProjectSource();
        WebProjectInstances wpis = wps.getProjects();

        Enumeration<WebProjectInstance> e = wpis.elements();
        while (e.hasMoreElements())
        {
           WebProjectInstance wpi = e.nextElement();

           // Only list available projects
           if (wpi.getStatus() == 0)
           {
                projects.put(wpi.getProjectName(), wpi.getProjectDSSID());
           }
        }
        //disconnect if connected.
        iss.getFactory().getClusterAdmin().disconnect(serverName);
        return projects;
    }
    
    /**
     * Get the translated name/value pairs for string messages.
     * @return Map containing the String values based on the defined Web locale strings
     */
    public static Map<String, String> getWebAutoTextsMap() {
        Map<String, String> autoText = new HashMap<String,String>();
        // Keys are localized display strings and values are the fixed auto-text codes. If two IDs
        // translate to the same text, only the later entry is kept.
        autoText.put(WebStrings.getStringByWebID(5122), "{&ExecutionDate}");
        autoText.put(WebStrings.getStringByWebID(5123), "{&ExecutionTime}");
        autoText.put(WebStrings.getStringByWebID(5124), "{&Report}");
        autoText.put(WebStrings.getStringByWebID(5125), "{&ReportDescription}");
        autoText.put(WebStrings.getStringByWebID(5126), "{&Notes}");
        autoText.put(WebStrings.getStringByWebID(1924), "{&ReportDetails}");
        autoText.put(WebStrings.getStringByWebID(3950), "{&PromptDetails}");
        autoText.put(WebStrings.getStringByWebID(5127), "{&Prompt#&}");
        autoText.put(WebStrings.getStringByWebID(5373), "{&FilterDetails}");
        autoText.put(WebStrings.getStringByWebID(1997), "{&ReportFilterDetails}");
        autoText.put(WebStrings.getStringByWebID(5128), "{&ViewFilterDetails}");
        autoText.put(WebStrings.getStringByWebID(5129), "{&ReportLimitDetails}");
        autoText.put(WebStrings.getStringByWebID(5130), "{&UserFilterDetails}");
        autoText.put(WebStrings.getStringByWebID(5131), "{&TemplateDetails}");
        autoText.put(WebStrings.getStringByWebID(2925), "{&Page}");
        autoText.put(WebStrings.getStringByWebID(5132), "{&NPages}");
        autoText.put(WebStrings.getStringByWebID(2052), "{&Date}");
        autoText.put(WebStrings.getStringByWebID(2170), "{&Time}");
        autoText.put(WebStrings.getStringByWebID(2930), "{&Project}");
        autoText.put(WebStrings.getStringByWebID(5133), "{&Template}");
        autoText.put(WebStrings.getStringByWebID(5134), "{&Filter}");
        autoText.put(WebStrings.getStringByWebID(5135), "{&UID}");
        autoText.put(WebStrings.getStringByWebID(5136), "{&PageBy}");
        
        return autoText;
    }

    
     /**
	 * Enables or disables the child components of an IComponent.
	 * @param iComponent Component whose children are to be enabled/disabled.
	 * @param isEnable Determines whether the children should be enabled/disabled.
	 */
	public static void setEnableChildComponetsRecursive(Container iComponent, boolean isEnable)
	{
		// This walks the whole component tree depth-first and sets every descendant to the same
		// state. The container itself is left unchanged.
		Component[] lComponents = iComponent.getComponents();
		for(Component lComponent : lComponents)
		{
            lComponent.setEnabled(isEnable);
            
			if(lComponent instanceof Container)
				setEnableChildComponetsRecursive((Container)lComponent, isEnable);
		}
	}
}
