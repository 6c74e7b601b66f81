/* Stand-in for the ICEpdf renderer's Document: opens a PDF file and renders its pages to images through PDFBox. */
package com.icesoft.pdf.pobjects;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class Document {

	private PDDocument document;
	private PDFRenderer renderer;

	public Document() {
	}

	/** Opens the PDF file (closing one opened before). */
	public void setFile(String path) throws IOException {
		dispose();
		document = Loader.loadPDF(new File(path));
		renderer = new PDFRenderer(document);
	}

	public int getNumberOfPages() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/**
	 * Renders a page as an RGB BufferedImage.
	 *
	 * @param pageIndex   0-based page
	 * @param renderHint  kept for the caller's signature; rendering always uses PDFBox's quality settings
	 * @param boundary    kept for the caller's signature; the page's crop box is rendered
	 * @param rotation    clockwise rotation in degrees
	 * @param zoom        scale, 1.0 = 72 dpi
	 */
	public Image getPageImage(int pageIndex, int renderHint, int boundary, float rotation, float zoom)
			throws IOException {
		if (renderer == null) {
			throw new IllegalStateException("No PDF file set");
		}
		BufferedImage image = renderer.renderImage(pageIndex, zoom, ImageType.RGB);
		if (rotation % 360f == 0f) {
			return image;
		}
		double rad = Math.toRadians(rotation);
		double sin = Math.abs(Math.sin(rad)), cos = Math.abs(Math.cos(rad));
		int w = image.getWidth(), h = image.getHeight();
		int nw = (int) Math.round(w * cos + h * sin), nh = (int) Math.round(w * sin + h * cos);
		BufferedImage rotated = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rotated.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.fillRect(0, 0, nw, nh);
		g.translate(nw / 2.0, nh / 2.0);
		g.rotate(rad);
		g.drawImage(image, -w / 2, -h / 2, null);
		g.dispose();
		return rotated;
	}

	/** Closes the file. */
	public void dispose() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				// nothing more to release
			}
			document = null;
			renderer = null;
		}
	}
}
