/*
 * Supplies one allowed-option set and hands it to the shared applyPdfExportSettings, so options
 * outside this set never reach the report. Orientation and PaperType still drive the paper-size
 * step. Unlike the 90 helper, this set has no cover-page or report-header options.
 */
package com.ralrerix.MSTRTester.utils;

import com.ralrerix.matester.common.config.PdfExportSettings;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.HashSet;

/**
 *
 * 所有pdf export option将写在这里。 如果有新增或者版本变化，需要修改此处
 */
public class PdfExportOptionsHelper812 extends PdfExportOptionsHelper
{

	/**
	 * Filled once by the static block and shared by every call. ExpandAllPages is both here and in
	 * GLOBAL_ARGUMENTS, so it goes to the global export property set while every other entry goes
	 * to the PDF set.
	 */
	private static HashSet<String> SUPPORTED_OPTION = new HashSet<String>();
	static{
		SUPPORTED_OPTION.add("Orientation");
		SUPPORTED_OPTION.add("Scaling");
		SUPPORTED_OPTION.add("ScalePercentage");
		SUPPORTED_OPTION.add("ScalePagesWide");
		SUPPORTED_OPTION.add("ScalePagesTall");
		SUPPORTED_OPTION.add("MarginTop");
		SUPPORTED_OPTION.add("MarginBottom");
		SUPPORTED_OPTION.add("MarginLeft");
		SUPPORTED_OPTION.add("MarginRight");
		SUPPORTED_OPTION.add("PageOrdering");
		SUPPORTED_OPTION.add("HeaderLeft");
		SUPPORTED_OPTION.add("HeaderCenter");
		SUPPORTED_OPTION.add("HeaderRight");
		SUPPORTED_OPTION.add("FooterLeft");
		SUPPORTED_OPTION.add("FooterCenter");
		SUPPORTED_OPTION.add("FooterRight");
		SUPPORTED_OPTION.add("NumberingStartPage");
		SUPPORTED_OPTION.add("ExpandAllPages");
		SUPPORTED_OPTION.add("ShowPageFieldTitles");
		SUPPORTED_OPTION.add("RepeatRowHeaders");
		SUPPORTED_OPTION.add("RepeatColumnHeaders");
		SUPPORTED_OPTION.add("CenterVertical");
		SUPPORTED_OPTION.add("CenterHorizontal");
		SUPPORTED_OPTION.add("PaperHeight");
		SUPPORTED_OPTION.add("PaperWidth");
		SUPPORTED_OPTION.add("PaperType");
		SUPPORTED_OPTION.add("MaxHeaderSize");
		SUPPORTED_OPTION.add("MaxFooterSize");
		SUPPORTED_OPTION.add("PrintCoverDetails");
		SUPPORTED_OPTION.add("ExpandToFit");
		SUPPORTED_OPTION.add("BlackAndWhite");
		SUPPORTED_OPTION.add("PrintQuality");
		SUPPORTED_OPTION.add("Rows");
		SUPPORTED_OPTION.add("Columns");
		SUPPORTED_OPTION.add("FilterDetails");
		SUPPORTED_OPTION.add("GridandGraph");
		SUPPORTED_OPTION.add("ReportPDFSettingsPresent");
		SUPPORTED_OPTION.add("HtmlRows");
		SUPPORTED_OPTION.add("HtmlColumns");
		SUPPORTED_OPTION.add("EmbedFonts");
		SUPPORTED_OPTION.add("GraphFormat");
		SUPPORTED_OPTION.add("AdminHeaderLeft");
		SUPPORTED_OPTION.add("AdminHeaderCenter");
		SUPPORTED_OPTION.add("AdminHeaderRight");
		SUPPORTED_OPTION.add("AdminFooterLeft");
		SUPPORTED_OPTION.add("AdminFooterCenter");
		SUPPORTED_OPTION.add("AdminFooterRight");
	}
	
	/**
	 * Static, so the class named in the call decides which option set applies. The set is never
	 * empty, so the shared method always gets past its empty-set check and writes every matching
	 * option.
	 */
	public static void applyPdfExportSettings(ReportBean rb, PdfExportSettings pdfExportSettings) 
		throws IllegalArgumentException, WebObjectsException,WebBeanException{
		PdfExportOptionsHelper.applyPdfExportSettings(rb, pdfExportSettings, SUPPORTED_OPTION);
	}

}
