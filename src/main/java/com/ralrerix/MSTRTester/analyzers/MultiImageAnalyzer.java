/*
 * Compares two lists of encoded page images pair by pair with GraphAnalyzer's pixel comparison,
 * adding one list of difference regions per page to the caller's vector. The result is false if
 * the page counts differ, any pair differs, or a page fails to decode.
 */
package com.ralrerix.MSTRTester.analyzers;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Analyzer for multi-page images in a vector format
 *
 */
public class MultiImageAnalyzer {
    public static boolean isEquivalent(Vector<byte[]> baseImages, Vector<byte[]> targetImages,
        Vector<Vector<Vector<Point>>> differences, int radius) {
        // A count mismatch already makes the result false, but the shared pages are still
        // compared.
        boolean result = baseImages.size() == targetImages.size();
        differences.clear();
        int size = Math.min(baseImages.size(), targetImages.size());
        for (int i = 0; i < size; i++) {
            try {
                Vector<Vector<Point>> difference = new Vector<Vector<Point>>();
                BufferedImage baseImage = ImageIO
                    .read(new ByteArrayInputStream(baseImages.get(i)));
                BufferedImage targetImage = ImageIO.read(new ByteArrayInputStream(targetImages
                    .get(i)));
                // The comparison comes before `&& result`, so every page is still compared and
                // records its regions after an earlier mismatch.
                result = GraphAnalyzer.isEquivalent(baseImage, targetImage, difference, radius)
                    && result;
                differences.add(difference);
            } catch (Exception e) {
                // Any failure ends the loop, so differences holds entries only for the pages
                // before the failing one.
                result = false;
                e.printStackTrace();
                break;
            }
        }
        return result;
    }
}
