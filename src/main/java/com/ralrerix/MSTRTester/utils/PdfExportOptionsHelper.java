/*
 * Applies PDF export options from a PdfExportSettings map to a report instance, converts those
 * settings to and from text and XML, and applies or resets options from user preferences. Every
 * write goes to either the global export property set or the PDF property set. The choice depends
 * on whether the name is in GLOBAL_ARGUMENTS, so that set and the two set names are shared by
 * every writer here. Version subclasses pass their own allowed-option set into
 * applyPdfExportSettings. After the allowed options are written, paper width and height are
 * rewritten to match the requested or the stored orientation.
 */
package com.ralrerix.MSTRTester.utils;

import com.ralrerix.matester.common.config.PdfExportSettings;
import com.ralrerix.matester.confgenerators.common.DefaultPdfExportSettings;
import com.ralrerix.matester.confgenerators.wiz.steps.AnalyzersOptionsDialog;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.utils.OptionsHelper;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.HashSet;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * 所有pdf export option将写在这里。 如果有新增或者版本变化，需要修改此处
 * 这里有三个class PdfExportOptionsHelper，PdfExportOptionsHelper90和PdfExportOptionsHelper812
 * PdfExportOptionsHelper是abstract的，90和812是相对应版本的。有新增option的话，需要修改super class和相应的subclass
 */
public abstract class PdfExportOptionsHelper
{
	/**
	 * The object type and the property set names are passed to every property call. All option
	 * values move as strings, so booleans, orientation and scaling are compared as text such as
	 * "1" and "0".
	 */
	private static int REPORT_OBJECT_TYPE = 4;
	private static String PDF_PROPERTYSET_NAME = "ExportPDFSettings";
	private static String GLOBAL_PROPERTYSET_NAME = "ExportProperties";
	public static final String OPTION_BOOLEAN_TRUE = "1";
	public static final String OPTION_BOOLEAN_FALSE = "0";
	public static final String OPTION_ORIENTATION_PORTRAIT = "0";
	public static final String OPTION_ORIENTATION_LANDSCAPE = "1";
	public static final String OPTION_SCALE_PERCENTAGE = "0";
	public static final String OPTION_SCALE_FIT = "1";
	public static final String OPTION_PAGE_LOCATION_BEFORE = "1";
	public static final String OPTION_PAGE_LOCATION_AFTER = "0";
	public static final String OPTION_PRINT_QUALITY_FINE = "288";
	public static final String OPTION_PRINT_QUALITY_DRAFT = "96";
	public static final String OPTION_USE_BITMAP = "10";
	public static final String OPTION_NOT_USE_BITMAP = "11";
	//other options need to set inside it's correspoding helper class
	public static final HashSet<String> GLOBAL_ARGUMENTS = new HashSet<String>();
	static{
		//below are options that need to be written in "ExportProperties"
		//other options will write to "ExportPDFSettings"
		GLOBAL_ARGUMENTS.add("ExpandAllPages");
	}
	
	/**
	 * Copies each option whose name is in supportedOption into the report instance, skipping other
	 * names silently, then fixes the paper size. A null or empty supportedOption returns before
	 * any write, including the paper step.
	 */
	protected static void applyPdfExportSettings(ReportBean rb, PdfExportSettings pdfExportSettings, HashSet<String> supportedOption) 
		throws IllegalArgumentException, WebObjectsException,WebBeanException{
		if(supportedOption == null || supportedOption.size()==0){
			return;
		}
		Map<String, String> map = pdfExportSettings.getOptions();
		for(String propertyName : map.keySet()){
			String value= map.get(propertyName);
			if(supportedOption.contains(propertyName)){
				if(GLOBAL_ARGUMENTS.contains(propertyName)){
					rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, GLOBAL_PROPERTYSET_NAME, propertyName, value);
				}else{
					rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, PDF_PROPERTYSET_NAME, propertyName, value);
				}
			}
		}		
        //handle orientation
		//handle paper type. But make sure that the orientation are correct
		String _orientation= map.get("Orientation");
		String _paperType = map.get("PaperType");
		// The paper step runs only when the map has Orientation or PaperType. It reads them
		// straight from the map, whether or not they were in supportedOption.
		if(_paperType == null && _orientation == null){
			return;
		}
		HashList<String, String> _orgOptions = OptionsHelper.loadPropertyValues(rb, PDF_PROPERTYSET_NAME);
		String _orgPaperWidth = _orgOptions.get("PaperWidth");
		String _orgPaperHeight = _orgOptions.get("PaperHeight");
		String _customizedPaperWidth;
		String _customizedPaperHeight;
		// A PaperType replaces the size with that paper's width and height in the order the paper
		// gives them; the branches below then decide which side is the width.
		if(_paperType!=null){
			AnalyzersOptionsDialog.Paper _paper = AnalyzersOptionsDialog.Paper.getPaperByType(_paperType);
			_customizedPaperWidth= _paper.width();
			_customizedPaperHeight = _paper.height();
		}
		else{
			_customizedPaperWidth= _orgPaperWidth;
			_customizedPaperHeight= _orgPaperHeight;
		}
		//here we assume the paperWidth and paperHeight can not be null
		//otherwise let it thrown.
		double _width = Double.parseDouble(_customizedPaperWidth);
		double _height = Double.parseDouble(_customizedPaperHeight);
		// With no Orientation, the stored shape is kept: tall if the stored height exceeds the
		// stored width, otherwise wide, and equal sides count as wide. For example, a stored 11 by
		// 8.5 with a new 8.5 by 11 paper writes width "11.0" and height "8.5". Below, "0" forces
		// width ≤ height, and any other non-null Orientation, not only "1", forces width ≥ height.
		if(_orientation == null){
			//get the original orientation
			//and set the changed orientation
			double _orgWidth = Double.parseDouble(_orgPaperWidth);
			double _orgHeight = Double.parseDouble(_orgPaperHeight);
			//if Org height > Org width, this paper is portrait, otherwise it's landscape
			if(_orgHeight > _orgWidth){
				rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, 
					PDF_PROPERTYSET_NAME, "PaperWidth", String.valueOf(Math.min(_width, _height)));
				rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, 
					PDF_PROPERTYSET_NAME, "PaperHeight", String.valueOf(Math.max(_width, _height)));
			}
			else{
				rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, 
					PDF_PROPERTYSET_NAME, "PaperWidth", String.valueOf(Math.max(_width, _height)));
				rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, 
					PDF_PROPERTYSET_NAME, "PaperHeight", String.valueOf(Math.min(_width, _height)));
			}
		}
		else if(OPTION_ORIENTATION_PORTRAIT.equals(_orientation)){
			//here we make sure the paperWidth is less than paperHeight because it's portrait
			rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, 
				PDF_PROPERTYSET_NAME, "PaperWidth", String.valueOf(Math.min(_width, _height)));
			rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, 
				PDF_PROPERTYSET_NAME, "PaperHeight", String.valueOf(Math.max(_width, _height)));
		}
		else{
			//here we make sure the paperWidth is more than paperHeight,  because it's landscape
			rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, 
				PDF_PROPERTYSET_NAME, "PaperWidth", String.valueOf(Math.max(_width, _height)));
			rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, 
				PDF_PROPERTYSET_NAME, "PaperHeight", String.valueOf(Math.min(_width, _height)));
		}		
	}
	
	/**
	 * Three-state read: null when the option is absent, true only for exactly "1", and false for
	 * any other value, including "true".
	 */
	public static Boolean getBooleanOptionValue(PdfExportSettings pdfExportSettings, String optionName){
		String _value = pdfExportSettings.getOption(optionName); 
		if(_value==null){
			return null;
		}
		if(_value.equals(OPTION_BOOLEAN_TRUE)){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Writes plain text, not XML elements. It writes the word PdfExportSettings, then each option
	 * as level, a tab and name=value, then level once more. With level "\n" and Orientation=1 the
	 * result is "PdfExportSettings\n\tOrientation=1\n".
	 */
	public static void toExportToXMLSource(StringBuffer source, PdfExportSettings pdfExportSettings, String level){
		source.append("PdfExportSettings");
		Map<String, String> map = pdfExportSettings.getOptions();
		for(String propertyName : map.keySet()){
			String value = map.get(propertyName);
			source.append(level+"\t");
			source.append(propertyName + "=" + value);
		}
		source.append(level);
	}
	
	/**
	 * Each child's node name becomes the option name and its first child's value becomes the
	 * option value. A null element, or one that is not PdfExportSettings and has no such
	 * descendant, yields empty settings, never null. Only the first matching descendant is read.
	 */
	public static PdfExportSettings getPdfExportSettingsFromXML(Element iRootElement){
		DefaultPdfExportSettings _result = new DefaultPdfExportSettings();
		Element lRootElement = iRootElement;
		if (lRootElement == null) 
		{
			return _result;
		}
		else
		{
			if (!lRootElement.getTagName().equals("PdfExportSettings")) {
				lRootElement=(Element)lRootElement.getElementsByTagName("PdfExportSettings").item(0);
				if (lRootElement == null) 
				{
					return _result;
				}
			}
		}
		NodeList _NodeList =lRootElement.getChildNodes();
		int _size = _NodeList.getLength();
		for(int i=0;i<_size;i++){
			String _optionName = _NodeList.item(i).getNodeName();
			// Each child node is expected to hold a text node. A child with no children, for
			// example whitespace text between elements or an empty element, is skipped.
			if(_NodeList.item(i).getChildNodes().item(0)==null)continue;
			String _value = _NodeList.item(i).getChildNodes().item(0).getNodeValue();
			// Empty values and the literal text "null" leave the option unset. For the numeric
			// options every comma becomes a dot, so "0,75" is stored as "0.75".
			if(_value==null||"".equals(_value)||"null".equals(_value))continue;
			if(isOptionValueNumerical(_optionName)){
				_value = _value.replaceAll(",", ".");
			}
			_result.setOption(_optionName, _value);
		}
		return _result;
	}
		
	/**
	 * True only for the six listed margin and header/footer size names; a null name is false.
	 */
	private static boolean isOptionValueNumerical(String iOptionName){
		if(iOptionName == null){
			return false;
		}
	    String[] lNumericOptionNames = new String[]{
	    	"MaxFooterSize", "MaxHeaderSize", "MarginLeft", "MarginRight", 
	    	"MarginTop", "MarginBottom"
	    };
	    for (String lName : lNumericOptionNames){
	    	if (lName.equals(iOptionName)){
	    		return true;
	    	}
	    }
		return false;
	}

	/**
	 * Keys are user preference names and values are report property names. Each preference's value
	 * for the session's user is written to its property, in the set chosen by GLOBAL_ARGUMENTS.
	 */
	public static void applyUserPreference(WebIServerSession session, ReportBean rb, Map<String, String> webPreferences) throws PreferencesException, IllegalArgumentException, WebObjectsException,WebBeanException{
		Preferences pref = PreferencesMgr.getInstance().getUserPreferences(session);
        for(String webPrefName : webPreferences.keySet()){
            String userPref = pref.getValue(webPrefName);
			String iServerPrefName = webPreferences.get(webPrefName);
            if(GLOBAL_ARGUMENTS.contains(iServerPrefName)){
                rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, GLOBAL_PROPERTYSET_NAME, iServerPrefName, userPref);
            }else{
                rb.getReportInstance().setProperty(REPORT_OBJECT_TYPE, PDF_PROPERTYSET_NAME, iServerPrefName, userPref);
            }
        }
	}
	
	/**
	 * Only the map's values are used: each named property goes back to its default in the global
	 * or PDF set, and the keys are ignored.
	 */
	public static void resetProperty(ReportBean rb, Map<String, String> iPropertyMap) throws PreferencesException, IllegalArgumentException, WebObjectsException,WebBeanException{
        for(String webPrefName : iPropertyMap.keySet()){
			String propertyName = iPropertyMap.get(webPrefName);
            if(GLOBAL_ARGUMENTS.contains(propertyName)){
            	rb.getReportInstance().setDefaultForProperty(REPORT_OBJECT_TYPE, GLOBAL_PROPERTYSET_NAME, propertyName);
            }else{
            	rb.getReportInstance().setDefaultForProperty(REPORT_OBJECT_TYPE, PDF_PROPERTYSET_NAME, propertyName);
            }
		}
	}

}
