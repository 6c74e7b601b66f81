/* Stand-in for the BI server's Excel export, written with POI HSSF (.xls): one sheet per report, with the header
   text, the layout parts (name, filter, page-by, grid) from WebReportExcelLayoutBuilder's text, the footer text, and
   the linked graph picture when a readable PNG is named. */
package com.ralrerix.web.objects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.w3c.dom.Element;

final class XlsExport {
	private static final String DEFAULT_LAYOUT = "<layout><name/><report/></layout>";

	private XlsExport() {
	}

	static byte[] write(List<ReportResult> results, Map<String, String> props, String layout, String graphURL,
			boolean separateSheets) throws WebObjectsException {
		Element parts;
		try {
			parts = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream((layout == null ? DEFAULT_LAYOUT : layout).getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement();
		} catch (Exception e) {
			throw new WebObjectsException("Bad Excel layout: " + e.getMessage(), e);
		}
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			Set<String> used = new HashSet<String>();
			for (ReportResult r : results) {
				HSSFSheet sheet = wb.createSheet(sheetName(r.name, used));
				int row = 0;
				row = line(sheet, row, props.get("ExcelReportHeader"));
				for (Element part : IServerFiles.children(parts, null)) {
					switch (part.getNodeName()) {
					case "name":
						row = line(sheet, row, r.name);
						break;
					case "filter":
						row = line(sheet, row, r.filter);
						break;
					case "report":
						boolean valuesAsText = "1".equals(part.getAttribute("valuesAsText"));
						for (String[] l : r.headerTable("1".equals(part.getAttribute("noMetricsColumn")))) {
							HSSFRow xr = sheet.createRow(row++);
							for (int c = 0; c < l.length; c++) {
								xr.createCell(c).setCellValue(l[c]);
							}
						}
						int start = r.valueStart();
						for (String[] l : r.dataTable()) {
							HSSFRow xr = sheet.createRow(row++);
							for (int c = 0; c < l.length; c++) {
								Double d = c >= start && !valuesAsText ? GraphPainter.number(l[c]) : null;
								if (d != null) {
									xr.createCell(c).setCellValue(d.doubleValue());
								} else {
									xr.createCell(c).setCellValue(l[c]);
								}
							}
						}
						break;
					default:
					}
				}
				row = line(sheet, row, props.get("ExcelReportFooter"));
				File png = graphURL == null ? null : new File(graphURL);
				if (png != null && png.canRead()) {
					int pic = wb.addPicture(Files.readAllBytes(png.toPath()), Workbook.PICTURE_TYPE_PNG);
					HSSFSheet target = sheet;
					int at = row + 1;
					if (separateSheets) {
						target = wb.createSheet(sheetName(r.name + " Graph", used));
						at = 0;
					}
					target.createDrawingPatriarch().createPicture(
							new HSSFClientAnchor(0, 0, 0, 0, (short) 0, at, (short) 8, at + 20), pic);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.write(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new WebObjectsException("Cannot write the Excel file: " + e.getMessage(), e);
		}
	}

	private static int line(HSSFSheet sheet, int row, String text) {
		if (text == null || text.length() == 0) {
			return row;
		}
		sheet.createRow(row).createCell(0).setCellValue(text);
		return row + 1;
	}

	private static String sheetName(String name, Set<String> used) {
		String base = WorkbookUtil.createSafeSheetName(name == null || name.length() == 0 ? "Report" : name);
		String s = base;
		for (int i = 2; !used.add(s.toLowerCase()); i++) {
			String suffix = " (" + i + ")";
			s = (base.length() + suffix.length() > 31 ? base.substring(0, 31 - suffix.length()) : base) + suffix;
		}
		return s;
	}
}
