/* Stand-in for the BI server's graph engine: draws a report grid as a 640x400 PNG bar chart with java.awt (one group
   per row, one bar colour per value column, named by its column headers), with a fixed font and no antialiasing so the same grid gives the same
   bytes. */
package com.ralrerix.web.objects;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.ralrerix.webapi.MSTRWebAPIException;

final class GraphPainter {
	private static final int W = 640;
	private static final int H = 400;
	private static final Color[] COLORS = { new Color(0x1F77B4), new Color(0xFF7F0E), new Color(0x2CA02C),
			new Color(0xD62728), new Color(0x9467BD), new Color(0x8C564B), new Color(0xE377C2), new Color(0x7F7F7F) };

	private GraphPainter() {
	}

	static Double number(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		try {
			return Double.valueOf(t);
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(t.replace(",", ""));
			} catch (NumberFormatException e2) {
				return null;
			}
		}
	}

	static byte[] png(ReportResult r) throws WebObjectsException {
		int series = r.valueColumns();
		List<String> names = new ArrayList<String>();
		for (int c = 0; c < series; c++) {
			names.add("");
		}
		for (List<ReportResult.Head> row : r.headerRows) {
			for (ReportResult.Head h : row) {
				for (int c = h.ordinal; c < h.ordinal + h.span && c < series; c++) {
					names.set(c, (names.get(c) + " " + h.text).trim());
				}
			}
		}
		int groups = r.rowValues.size();
		Double[][] v = new Double[groups][series];
		double min = 0;
		double max = 0;
		boolean any = false;
		for (int g = 0; g < groups; g++) {
			String[] row = r.rowValues.get(g);
			for (int c = 0; c < row.length && c < series; c++) {
				v[g][c] = number(row[c]);
				if (v[g][c] != null) {
					any = true;
					min = Math.min(min, v[g][c]);
					max = Math.max(max, v[g][c]);
				}
			}
		}
		if (!any) {
			String msg = "Insufficient data to build a valid graph for report '" + r.name + "'";
			throw new WebObjectsException(msg, new MSTRWebAPIException(msg, -2147468858));
		}
		if (max == min) {
			max = min + 1;
		}
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, W, H);
		g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		FontMetrics fm = g2.getFontMetrics();
		g2.setColor(Color.BLACK);
		g2.drawString(r.name, 10, 16);
		// legend
		int lx = 10;
		for (int c = 0; c < series; c++) {
			g2.setColor(COLORS[c % COLORS.length]);
			g2.fillRect(lx, 26, 10, 10);
			g2.setColor(Color.BLACK);
			g2.drawString(names.get(c), lx + 14, 35);
			lx += 24 + fm.stringWidth(names.get(c));
		}
		int left = 70;
		int right = W - 10;
		int top = 50;
		int bottom = H - 40;
		int zero = bottom - (int) Math.round((0 - min) / (max - min) * (bottom - top));
		g2.setColor(Color.GRAY);
		g2.drawLine(left, top, left, bottom);
		g2.drawLine(left, zero, right, zero);
		g2.drawString(fmt(max), 4, top + 4);
		g2.drawString(fmt(min), 4, bottom + 4);
		int gw = groups == 0 ? 0 : (right - left) / groups;
		int bw = Math.max(1, (gw - 8) / Math.max(1, series));
		for (int g = 0; g < groups; g++) {
			int gx = left + g * gw + 4;
			for (int c = 0; c < series; c++) {
				if (v[g][c] == null) {
					continue;
				}
				int y = bottom - (int) Math.round((v[g][c] - min) / (max - min) * (bottom - top));
				g2.setColor(COLORS[c % COLORS.length]);
				g2.fillRect(gx + c * bw, Math.min(y, zero), Math.max(1, bw - 1), Math.abs(zero - y));
			}
			StringBuilder label = new StringBuilder();
			for (String h : r.rowHeads.get(g)) {
				if (h != null) {
					label.append(label.length() == 0 ? "" : " ").append(h);
				}
			}
			String s = label.toString();
			while (s.length() > 1 && fm.stringWidth(s) > gw - 2) {
				s = s.substring(0, s.length() - 1);
			}
			g2.setColor(Color.BLACK);
			g2.drawString(s, gx, bottom + 16);
		}
		g2.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new WebObjectsException("Cannot write the graph: " + e.getMessage(), e);
		}
		return out.toByteArray();
	}

	private static String fmt(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
