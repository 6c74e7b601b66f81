/* Stand-in for the vendor utility library's PrintableJText: prints a styled document, page by page, without cutting lines. */
package com.ralrerix.tools.mautils.guicontrols.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class PrintableJText implements Printable {

	private final JTextPane pane = new JTextPane();
	private final List<Integer> pageTops = new ArrayList<Integer>();
	private int laidOutWidth = -1;
	private int laidOutHeight = -1;
	private int totalHeight;

	public PrintableJText(StyledDocument doc) {
		pane.setStyledDocument(doc);
		pane.setEditable(false);
		pane.setBorder(null);
		pane.setOpaque(false);
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		return printArea((Graphics2D) g, pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(),
				pf.getImageableHeight(), pageIndex);
	}

	/** Prints page pageIndex of the text into the given area; NO_SUCH_PAGE past the end. */
	int printArea(Graphics2D g, double x, double y, double width, double height, int pageIndex) {
		paginate((int) width, (int) height);
		if (pageIndex >= pageTops.size()) {
			return NO_SUCH_PAGE;
		}
		int top = pageTops.get(pageIndex);
		int bottom = pageIndex + 1 < pageTops.size() ? pageTops.get(pageIndex + 1) : totalHeight;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(x, y - top);
		g2.clipRect(0, top, (int) width, bottom - top);
		pane.print(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}

	private void paginate(int width, int height) {
		if (width == laidOutWidth && height == laidOutHeight) {
			return;
		}
		laidOutWidth = width;
		laidOutHeight = height;
		pane.setSize(width, Short.MAX_VALUE);
		totalHeight = pane.getPreferredSize().height;
		pane.setSize(width, totalHeight);
		pageTops.clear();
		pageTops.add(0);
		int top = 0;
		while (top + height < totalHeight) {
			int limit = top + height;
			int next = limit;
			try {
				// End the page where the line crossing its bottom edge begins.
				int pos = pane.viewToModel2D(new Point(0, limit));
				Rectangle2D line = pane.modelToView2D(pos);
				if (line != null && line.getY() > top) {
					next = (int) line.getY();
				}
			} catch (BadLocationException e) {
				next = limit;
			}
			pageTops.add(next);
			top = next;
		}
	}
}
