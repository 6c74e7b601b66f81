/* Stand-in for the vendor utility library's PrintManager: print dialog, then prints a text with a title header on every page. */
package com.ralrerix.tools.mautils.guicontrols.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class PrintManager {

	private final String jobName;

	public PrintManager(String jobName) {
		this.jobName = jobName;
	}

	/** Shows the print dialog and, when confirmed, prints text under title/subTitle. */
	public void showPrintDialogAndPrint(final String title, final String subTitle, final PrintableJText text)
			throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(jobName);
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int pageIndex) {
				Graphics2D g2 = (Graphics2D) g;
				Font base = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
				Font titleFont = base.deriveFont(Font.BOLD, 14f);
				FontMetrics tm = g2.getFontMetrics(titleFont);
				FontMetrics sm = g2.getFontMetrics(base);
				double x = pf.getImageableX();
				double y = pf.getImageableY();
				int header = tm.getHeight() + (subTitle == null || subTitle.isEmpty() ? 0 : sm.getHeight()) + 10;
				int result = text.printArea(g2, x, y + header, pf.getImageableWidth(), pf.getImageableHeight() - header,
						pageIndex);
				if (result == PAGE_EXISTS) {
					g2.setFont(titleFont);
					g2.drawString(title == null ? "" : title, (float) x, (float) y + tm.getAscent());
					if (subTitle != null && !subTitle.isEmpty()) {
						g2.setFont(base);
						g2.drawString(subTitle, (float) x, (float) y + tm.getHeight() + sm.getAscent());
					}
					g2.setFont(base);
					String page = String.valueOf(pageIndex + 1);
					g2.drawString(page, (float) (x + pf.getImageableWidth() - sm.stringWidth(page)),
							(float) y + tm.getAscent());
					g2.drawLine((int) x, (int) y + header - 5, (int) (x + pf.getImageableWidth()), (int) y + header - 5);
				}
				return result;
			}
		});
		if (job.printDialog()) {
			job.print();
		}
	}
}
