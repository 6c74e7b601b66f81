/* Stand-in for the BI server's PDF export, written with PDFBox: page size, orientation, margins, header and footer
   auto-texts from ExportPDFSettings; a title, an optional cover block, the grid in columns flowing over pages, and the
   graph of graph reports. No date or time is written unless a header or footer asks for it. */
package com.ralrerix.web.objects;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

final class PdfExport {
	private static final float LINE = 13f;

	/** One thing placed on a page: a text line (cells, or one text when cells is null) or an image. */
	private static final class Item {
		String text;
		String[] cells;
		boolean bold;
		float size = 9f;
		byte[] png;
		float height = LINE;
		float y;
	}

	private PdfExport() {
	}

	private static float inches(Map<String, String> p, String name, float dflt) {
		try {
			return Float.parseFloat(p.get(name).trim().replace(',', '.')) * 72f;
		} catch (RuntimeException e) {
			return dflt * 72f;
		}
	}

	/** @return the text with characters the standard fonts cannot show replaced by '?' */
	private static String clean(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : (s == null ? "" : s).toCharArray()) {
			sb.append((c >= 32 && c <= 126) || (c >= 160 && c <= 255) ? c : c == '\n' || c == '\t' ? ' ' : '?');
		}
		return sb.toString();
	}

	static byte[] write(List<ReportResult> results, Map<String, String> p, String project, String title)
			throws WebObjectsException {
		float w = inches(p, "PaperWidth", 8.5f);
		float h = inches(p, "PaperHeight", 11f);
		if ("1".equals(p.get("Orientation")) && h > w) {
			float t = w;
			w = h;
			h = t;
		}
		float left = inches(p, "MarginLeft", 0.5f);
		float right = w - inches(p, "MarginRight", 0.5f);
		float top = h - inches(p, "MarginTop", 0.5f);
		float bottom = inches(p, "MarginBottom", 0.5f);
		boolean header = has(p, "HeaderLeft") || has(p, "HeaderCenter") || has(p, "HeaderRight");
		boolean footer = has(p, "FooterLeft") || has(p, "FooterCenter") || has(p, "FooterRight");
		float contentTop = top - (header ? 2 * LINE : 0);
		float contentBottom = bottom + (footer ? 2 * LINE : 0);
		// items to place
		List<Item> items = new ArrayList<Item>();
		for (ReportResult r : results) {
			Item t = new Item();
			t.text = r.name;
			t.bold = true;
			t.size = 14f;
			t.height = 22f;
			items.add(t);
			if ("1".equals(p.get("PrintCoverDetails")) && r.description.length() > 0) {
				Item c = new Item();
				c.text = r.description;
				c.size = 10f;
				items.add(c);
			}
			for (String[] line : r.headerTable(false)) {
				Item c = new Item();
				c.cells = line;
				c.bold = true;
				items.add(c);
			}
			for (String[] line : r.dataTable()) {
				Item c = new Item();
				c.cells = line;
				items.add(c);
			}
			if ((r.subType == 769 || r.subType == 774) && !"0".equals(p.get("GridandGraph"))) {
				try {
					Item g = new Item();
					g.png = GraphPainter.png(r);
					g.height = Math.min(contentTop - contentBottom, (right - left) * 400f / 640f);
					items.add(g);
				} catch (WebObjectsException e) {
					// no graph for lack of data
				}
			}
			Item gap = new Item();
			gap.text = "";
			items.add(gap);
		}
		// paginate
		List<List<Item>> pages = new ArrayList<List<Item>>();
		List<Item> page = new ArrayList<Item>();
		pages.add(page);
		float y = contentTop;
		for (Item it : items) {
			if (y - it.height < contentBottom && !page.isEmpty()) {
				page = new ArrayList<Item>();
				pages.add(page);
				y = contentTop;
			}
			y -= it.height;
			it.y = y;
			page.add(it);
		}
		PDType1Font regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
		try (PDDocument doc = new PDDocument()) {
			for (int n = 0; n < pages.size(); n++) {
				PDPage pg = new PDPage(new PDRectangle(w, h));
				doc.addPage(pg);
				try (PDPageContentStream cs = new PDPageContentStream(doc, pg)) {
					if (header) {
						band(cs, regular, p, "Header", left, right, top - LINE, n + 1, pages.size(), title, project);
					}
					if (footer) {
						band(cs, regular, p, "Footer", left, right, bottom + 4, n + 1, pages.size(), title, project);
					}
					for (Item it : pages.get(n)) {
						if (it.png != null) {
							PDImageXObject img = PDImageXObject.createFromByteArray(doc, it.png, "graph");
							float iw = it.height * 640f / 400f;
							cs.drawImage(img, left, it.y, iw, it.height);
						} else if (it.cells != null) {
							float cw = (right - left) / Math.max(1, it.cells.length);
							for (int c = 0; c < it.cells.length; c++) {
								text(cs, it.bold ? bold : regular, it.size, left + c * cw, it.y + 3,
										fit(it.bold ? bold : regular, it.size, clean(it.cells[c]), cw - 4));
							}
						} else if (it.text.length() > 0) {
							text(cs, it.bold ? bold : regular, it.size, left, it.y + 5,
									fit(regular, it.size, clean(it.text), right - left));
						}
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new WebObjectsException("Cannot write the PDF: " + e.getMessage(), e);
		}
	}

	private static boolean has(Map<String, String> p, String name) {
		return p.get(name) != null && p.get(name).length() > 0;
	}

	private static void band(PDPageContentStream cs, PDType1Font font, Map<String, String> p, String band, float left,
			float right, float y, int page, int pages, String title, String project) throws IOException {
		String[] pos = { "Left", "Center", "Right" };
		for (int i = 0; i < 3; i++) {
			String s = p.get(band + pos[i]);
			if (s == null || s.length() == 0) {
				continue;
			}
			s = s.replace("{&Page}", String.valueOf(page)).replace("{&NPages}", String.valueOf(pages))
					.replace("{&Report}", title).replace("{&Project}", project);
			if (s.contains("{&Date}")) {
				s = s.replace("{&Date}", DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()));
			}
			if (s.contains("{&Time}")) {
				s = s.replace("{&Time}", DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
			}
			s = fit(font, 9f, clean(s), (right - left) / 3);
			float sw = font.getStringWidth(s) / 1000f * 9f;
			float x = i == 0 ? left : i == 1 ? (left + right - sw) / 2 : right - sw;
			text(cs, font, 9f, x, y, s);
		}
	}

	private static String fit(PDType1Font font, float size, String s, float width) throws IOException {
		while (s.length() > 0 && font.getStringWidth(s) / 1000f * size > width) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	private static void text(PDPageContentStream cs, PDType1Font font, float size, float x, float y, String s)
			throws IOException {
		if (s.length() == 0) {
			return;
		}
		cs.beginText();
		cs.setFont(font, size);
		cs.newLineAtOffset(x, y);
		cs.showText(s);
		cs.endText();
	}
}
