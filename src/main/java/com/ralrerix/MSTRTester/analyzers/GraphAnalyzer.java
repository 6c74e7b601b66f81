package com.ralrerix.MSTRTester.analyzers;

import com.ralrerix.MSTRTester.analyzers.settings.GraphComparisonSettings;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * GraphAnalyzer provides explicit functions to be tested. These functions are to compare two
 * testing graphs, return true/false and depict differences.
 */
public class GraphAnalyzer {

    /**
     * Default threshold used in isEquivalent. The difference between two charts must less than this
     * deviation.
     */
    public static double DEFAULT_TOLERANCE = 0.01;
    /** Default radius used to ignore the neighbor sensitive pixels */
    public static final int DEFAULT_RADIUS = 5;
    /** The minimum radius used for telling perimeters */
    public static final int MIN_PERIMETER_RADIUS = 3;

    /**
     * Tell whether two graphs given by byte array are Equivalent.
     *
     * @param lhs byte array corresponding to the first graph
     * @param rhs byte array corresponding to the second graph
     * @return true if they are (length) equivalent within DEFAULT_TOLERANCE
     * @deprecated Please use the improved {@link GraphAnalyzer#isEquivalent(byte[],
     *             byte[], Vector, GraphComparisonSettings)}.
     */
    @Deprecated
    public static boolean isEquivalent(byte[] lhs, byte[] rhs) {
        return isEquivalent(lhs, rhs, DEFAULT_TOLERANCE);
    }

    /**
     * Tell whether two graphs given by byte array are equivalent.
     *
     * @param lhs byte array corresponding to the first graph
     * @param rhs byte array corresponding to the second graph
     * @param tolerance the differences between two graphs should less than this threshold
     * @return true if they are (length) equivalent within tolerance
     * @deprecated Please use the improved {@link GraphAnalyzer#isEquivalent(byte[],
     *             byte[], Vector, GraphComparisonSettings)}.
     */
    @Deprecated
    public static boolean isEquivalent(byte[] lhs, byte[] rhs, double tolerance) {
        // Two null inputs count as equivalent; exactly one null input is never equivalent.
        if (lhs == null && rhs == null) {
            return true;
        } else if (lhs == null || rhs == null) {
            return false;
        }
        // reject if the lengths differ by more than `tolerance`
        if ((Math.abs((double) (lhs.length - rhs.length) / (double) Math.max(lhs.length, rhs.length)) > tolerance)) {
            return false;
        }
        // Decoding uses the platform default charset, so the char counts and positions compared
        // below can differ from the byte counts when bytes are not single-byte characters.
        String strLHS = new String(lhs);
        String strRHS = new String(rhs);
        int lhsLength = strLHS.length();
        int rhsLength = strRHS.length();
        int minLength = Math.min(lhsLength, rhsLength);
        int byteDifference = 0;
        // for wide-char data with byte-swapped BOMs, compare the swapped pairs
        if (minLength >= 2
            && (strLHS.substring(0, 2).equals("\u00ff\u00fe") || strLHS.substring(0, 2).equals("\u00fe\u00ff"))
            && (strLHS.substring(0, 1).equals(strRHS.substring(1, 2)))
            && (strLHS.substring(1, 2).equals(strRHS.substring(0, 1)))) {
            // Steps in pairs and compares each lhs char with the other char of the same rhs pair.
            // With an odd minLength the last pair reads one index past minLength.
            for (int i = 0; i < minLength; i += 2) {
                if (strLHS.charAt(i) != strRHS.charAt(i + 1)) {
                    byteDifference++;
                }
                if (strLHS.charAt(i + 1) != strRHS.charAt(i)) {
                    byteDifference++;
                }
            }
        } else {
            // Only the common prefix is compared; extra trailing chars in the longer string add
            // nothing to the count.
            for (int i = 0; i < minLength; i++) {
                if (strLHS.charAt(i) != strRHS.charAt(i)) {
                    byteDifference++;
                }
            }
        }
        // The difference count is divided by the lhs length only. Example: 3 mismatches over 200
        // chars gives 0.015, which is above 0.01 and fails.
        if (((double) byteDifference / (double) lhsLength) > tolerance) {
            return false;
        }
        return true;
    }

    /**
     * Tell whether two images are Equivalent.
     *
     * @param lhs image type byte[] of the first graph
     * @param rhs image type byte[] of the second graph
     * @param differences result store in vector of points for drawing boxes
     * @param settings {@link GraphComparisonSettings} which specifies the ignored radius
     * @return true if this image is identical over the original image
     * @throws IOException throw when the byte[] cannot be read
     */
    public static boolean isEquivalent(byte[] lhs, byte[] rhs, Vector<Vector<Point>> differences,
        GraphComparisonSettings settings) throws IOException {
        // The settings object must be non-null; its radius is passed on, and values below 1 are
        // replaced further down.
        return isEquivalent(lhs, rhs, differences, settings.getRadius());
    }

    /**
     * Tell whether two images are Equivalent.
     *
     * @param lhs image type byte[] of the first graph
     * @param rhs image type byte[] of the second graph
     * @param differences result store in vector of points for drawing boxes
     * @param radius radius used to group neighboring differences; values below 1 fall back to
     *            DEFAULT_RADIUS
     * @return true if this image is identical over the original image
     * @throws IOException throw when the byte[] cannot be read
     */
    public static boolean isEquivalent(byte[] lhs, byte[] rhs, Vector<Vector<Point>> differences,
        int radius) throws IOException {
        // ImageIO.read returns null for bytes it has no reader for, and the BufferedImage overload
        // then fails when it reads the width.
        BufferedImage baseBufferedImage = ImageIO.read(new ByteArrayInputStream(lhs));
        BufferedImage targetBufferedImage = ImageIO.read(new ByteArrayInputStream(rhs));
        // A radius of 0 or a negative radius would make the neighbourhood loops empty or
        // single-pixel, so it falls back to DEFAULT_RADIUS.
        int lRadius = radius >= 1 ? radius : DEFAULT_RADIUS;
        return isEquivalent(baseBufferedImage, targetBufferedImage, differences, lRadius);
    }

    /**
     * Tell whether two images are equivalent.
     *
     * @param baseBufferedImage {@link BufferedImage} of the original graph
     * @param targetBufferedImage {@link BufferedImage} of the compared graph
     * @param differences result store in vector of points for drawing boxes
     * @param radius radius used to group neighboring differences
     * @return true if this image is identical over the original image
     */
    public static boolean isEquivalent(BufferedImage baseBufferedImage,
        BufferedImage targetBufferedImage, Vector<Vector<Point>> differences, int radius) {
        // Step 1: Compute each difference points between image1 and image 2
        // get maximum range in which differences exists
        int width = Math.min(baseBufferedImage.getWidth(), targetBufferedImage.getWidth());
        // Only the overlapping area is scanned; pixels outside the smaller image are never
        // compared.
        int height = Math.min(baseBufferedImage.getHeight(), targetBufferedImage.getHeight());
        // Every cell starts at 0 (same); -1 marks a differing pixel for the region pass.
        byte[][] regions = new byte[width][height];
        // Starts first past the far corner and last at the origin, so any difference pulls both
        // inward to form the bounding box.
        Point first = new Point(width, height);
        Point last = new Point(0, 0);
        Vector<Point> corners = new Vector<Point>();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The mask clears the lowest bit of each ARGB channel, so values that differ only
                // by 1 in that bit count as equal.
                if ((baseBufferedImage.getRGB(i, j) & 0xfefefefe) != (targetBufferedImage.getRGB(i,
                    j) & 0xfefefefe)) {
                    regions[i][j] = -1;
                    if (i < (int) first.getX()) {
                        first.x = i;
                    }
                    if (j < (int) first.getY()) {
                        first.y = j;
                    }
                    if (i > (int) last.getX()) {
                        last.x = i;
                    }
                    if (j > (int) last.getY()) {
                        last.y = j;
                    }
                }
            }
        }

        // Equal only when no pixel differed and the sizes match. Images of different size with
        // identical overlap still go to region grouping, with first left at (width, height) and
        // last at (0, 0), which gives no regions, and are unequal by the size check below.
        if (first.x == width && baseBufferedImage.getWidth() == targetBufferedImage.getWidth()
            && baseBufferedImage.getHeight() == targetBufferedImage.getHeight()) {
            // no different point find, region matches
            return true;
        } else {
            corners.add(first);
            corners.add(last);
        }

        // The box in corners limits where region seeds are looked for in the next step.
        return isEquivalent(regions, corners, differences, radius)
            && baseBufferedImage.getWidth() == targetBufferedImage.getWidth()
            && baseBufferedImage.getHeight() == targetBufferedImage.getHeight();
    }

    /**
     * Return the difference regions stored in differences
     *
     * @param regions
     *            matrix of -1 = has difference, 0 = the same
     * @param corners
     *            the top-left corner of the differing area in corners.get(0) and the
     *            bottom-right one in corners.get(1)
     * @param differences
     *            result store in vector of points for drawing boxes
     * @param radius
     *            distance within which differing pixels join the same region
     * @return true if there are no differences
     */
    public static boolean isEquivalent(byte[][] regions, Vector<Point> corners,
        Vector<Vector<Point>> differences, int radius) {
        int width = regions.length;
        // Requires at least one column; an image of zero width fails here.
        int height = regions[0].length;
        byte regionNumber = 0;
        Point first = corners.get(0);
        // These are copied so that moving first.y while scanning does not change the caller's
        // corners.
        first = new Point(first.x, first.y); // first is the current top-left point
        Point last = corners.get(1);
        last = new Point(last.x, last.y); // last is the bottom-right point
        Point topleft = new Point();
        Point bottomright = new Point();
        // Step 1: find non-zero pixel, start to do flooding
        for (int j = first.y; j <= last.y; j++) {
            for (int i = first.x; i <= last.x; i++) {
                if (regions[i][j] == -1) {
                    // region numbers cycle through 1-127, one per new region
                    regionNumber = (byte) (regionNumber % 127 + 1);
                    regions[i][j] = regionNumber;
                    // Later flood scans start at this seed row; rows above it have already been
                    // labelled or cleared.
                    first.y = j;
                    boolean isFill = false;
                    // both top-left and bottom-right of the current region are this point
                    bottomright.x = i;
                    topleft.x = i;
                    bottomright.y = j;
                    topleft.y = j;
                    // Try flooding from top-left to bottom-right
                    while (!isFill) {
                        isFill = true;
                        // A labelled pixel spreads its label to every -1 pixel within a square of
                        // side 2*radius+1, then is reset to 0. Passes repeat until one adds
                        // nothing new, so the region is every difference chained at most radius
                        // apart.
                        for (int y = (int) first.getY(); y <= (int) last.getY(); y++) {
                            // The flood scans only inside the global difference box, so a
                            // neighbour claimed outside that box, which can happen by radius, is
                            // never expanded further.
                            for (int x = (int) first.getX(); x <= (int) last.getX(); x++) {
                                if (regions[x][y] == regionNumber) {
                                    // The square is clipped to the full image bounds, not to the
                                    // box.
                                    for (int l = -radius; l <= radius; l++) {
                                        for (int k = -radius; k <= radius; k++) {
                                            if (x + k >= 0 && y + l >= 0 && (x + k) < width
                                                && (y + l) < height
                                                && regions[x + k][y + l] == -1) {
                                                regions[x + k][y + l] = regionNumber;
                                                isFill = false;
                                                if ((x + k) < topleft.getX()) {
                                                    topleft.x = x + k;
                                                }
                                                if ((y + l) < topleft.getY()) {
                                                    topleft.y = y + l;
                                                }
                                                if ((x + k) > bottomright.getX()) {
                                                    bottomright.x = x + k;
                                                }
                                                if ((y + l) > bottomright.getY()) {
                                                    bottomright.y = y + l;
                                                }
                                            }
                                        }
                                    }
                                    // mark the current point as visited
                                    regions[x][y] = 0;
                                }
                            }
                        }
                        // Try flooding from bottom-right to top-left
                        if (!isFill) {
                            isFill = true;
                            // The reverse pass sweeps the same box as the forward pass, from
                            // bottom-right to top-left.
                            for (int y = (int) last.getY(); y >= (int) first.getY(); y--) {
                                for (int x = (int) last.getX(); x >= (int) first.getX(); x--) {
                                    if (regions[x][y] == regionNumber) {
                                        for (int l = -radius; l <= radius; l++) {
                                            for (int k = -radius; k <= radius; k++) {
                                                if (x + k >= 0 && y + l >= 0 && (x + k) < width
                                                    && (y + l) < height
                                                    && regions[x + k][y + l] == -1) {
                                                    regions[x + k][y + l] = regionNumber;
                                                    isFill = false;
                                                    if ((x + k) < topleft.getX()) {
                                                        topleft.x = x + k;
                                                    }
                                                    if ((y + l) < topleft.getY()) {
                                                        topleft.y = y + l;
                                                    }
                                                    if ((x + k) > bottomright.getX()) {
                                                        bottomright.x = x + k;
                                                    }
                                                    if ((y + l) > bottomright.getY()) {
                                                        bottomright.y = y + l;
                                                    }
                                                }
                                            }
                                        }
                                        // mark the current point as visited
                                        regions[x][y] = 0;
                                    }
                                }
                            }
                        }
                    }
                    // Each region record is [top-left, bottom-right, seed point]; findPerimeter
                    // reads the entries in this order.
                    Vector<Point> region = new Vector<Point>();
                    region.add(new Point(topleft));
                    region.add(new Point(bottomright));
                    // it's a point selected in the region, also we can change
                    // it to other points
                    region.add(new Point(i, j));
                    differences.add(region);
                }
            }
        }
        // This tests the caller's vector as a whole, so regions already present from earlier calls
        // make the result false.
        return differences.size() == 0;
    }

    /**
     * Return the perimeter of a difference region
     *
     * @param RGBDiff
     *            matrix of -1 = has difference, 0 = the same
     * @param points
     *            top-left corner of the region in points.get(0), bottom-right in points.get(1)
     *            and a point inside the region in points.get(2)
     * @param radius
     *            distance used to flood the region
     * @return {@link Vector<Point>} contains points of perimeter
     */
    public static Vector<Point> findPerimeter(byte[][] RGBDiff, Vector<Point> points, int radius) {
        // the radius used to get the perimeter, it should be larger than real radius in order to
        // count in the neighbor points, and should larger than a given
        // minimum
        int radiusPerimeter = radius > GraphAnalyzer.MIN_PERIMETER_RADIUS ? radius / 2 + 1
            : GraphAnalyzer.MIN_PERIMETER_RADIUS;
        Vector<Point> perimeterVector = new Vector<Point>();
        Point first = new Point();
        Point last = new Point();
        int height = RGBDiff[0].length;
        int width = RGBDiff.length;
        // Step 1: find the region
        first.x = points.get(0).x;
        first.y = points.get(0).y;
        last.x = points.get(1).x;
        last.y = points.get(1).y;
        int regionWidth = last.x - first.x + 1;
        int regionHeight = last.y - first.y + 1;
        byte[][] regionArea = new byte[regionWidth][regionHeight];
        boolean[][] visitedPixels = new boolean[regionWidth][regionHeight];
        // A margin of radiusPerimeter on each side lets the circle stamps below fit without bounds
        // checks.
        byte[][] regionPerimeter = new byte[regionWidth + 2 * radiusPerimeter][regionHeight + 2
            * radiusPerimeter];
        for (int j = (int) first.getY(); j <= (int) last.getY(); j++) {
            for (int i = (int) first.getX(); i <= (int) last.getX(); i++) {
                if (RGBDiff[i][j] == -1) {
                    regionArea[i - (int) first.getX()][j - (int) first.getY()] = -1;
                }
            }
        }
        // The seed in points.get(2) must lie inside the box; it starts the flood as label 1.
        regionArea[(int) (points.get(2).getX() - first.getX())][(int) (points.get(2).getY() - first
            .getY())] = 1;
        boolean isFill = false;
        // Step 2: flood the region
        while (!isFill) {
            isFill = true;
            for (int y = 0; y <= (int) last.getY() - (int) first.getY(); y++) {
                for (int x = 0; x <= (int) last.getX() - (int) first.getX(); x++) {
                    if (regionArea[x][y] == 1 && !visitedPixels[x][y]) {
                        for (int l = -radius; l <= radius; l++) {
                            for (int k = -radius; k <= radius; k++) {
                                if (x + k >= 0
                                    && (y + l >= 0)
                                    && (x + k <= (int) last.getX() - (int) first.getX())
                                    && (y + l <= (int) last.getY() - (int) first.getY())
                                    && regionArea[x + k][y + l] == -1) {
                                    regionArea[x + k][y + l] = 1;
                                    isFill = false;
                                }
                            }
                        }
                        // mark the current point as visited
                        visitedPixels[x][y] = true;
                    }
                }
            }
            // Repeat the flooding pass
            if (!isFill) {
                isFill = true;
                for (int y = 0; y <= (int) last.getY() - (int) first.getY(); y++) {
                    for (int x = 0; x <= (int) last.getX() - (int) first.getX(); x++) {
                        if (regionArea[x][y] == 1 && !visitedPixels[x][y]) {
                            for (int l = -radius; l <= radius; l++) {
                                for (int k = -radius; k <= radius; k++) {
                                    if (x + k >= 0
                                        && (y + l >= 0)
                                        && (x + k <= (int) last.getX() - (int) first.getX())
                                        && (y + l <= (int) last.getY() - (int) first.getY())
                                        && regionArea[x + k][y + l] == -1) {
                                        regionArea[x + k][y + l] = 1;
                                        isFill = false;
                                    }
                                }
                            }
                            // mark the current point as visited
                            visitedPixels[x][y] = true;
                        }
                    }
                }
            }

        }
        // Step 3: use circle mask to draw the perimeter of flood region.
        // First, put flood region into a larger region, leaving margins equal
        // to perimeter radius to each side of the larger region. Then, use
        // circle mask to duplicate the all the pixels in the flood region to
        // the larger region. Finally, cut the boundaries to get the
        // perimeter of flood region.
        // create circle mask of perimeter
        byte[][] circle = circleMask(radiusPerimeter);

        // put regionArea into regionPerimeter and keep the margin equal to
        // radius
        for (int j = 0; j <= (int) last.getY() - (int) first.getY(); j++) {
            // Each region pixel stamps the circle. Rim cells become 1 only where nothing is set
            // yet, and interior cells become -1 and stay -1, so only rim cells no other stamp
            // covers remain 1 and form the outline.
            for (int i = 0; i <= (int) last.getX() - (int) first.getX(); i++) {
                // when meet a point belongs to region
                if (regionArea[i][j] == 1) {
                    // use circleMask to change RegionPerimeter
                    for (int l = -radiusPerimeter; l <= radiusPerimeter; l++) {
                        for (int k = -radiusPerimeter; k <= radiusPerimeter; k++) {
                            if (circle[k + radiusPerimeter][l + radiusPerimeter] == 1
                                && regionPerimeter[i + k + radiusPerimeter][j + l + radiusPerimeter] == 0) {
                                regionPerimeter[i + k + radiusPerimeter][j + l + radiusPerimeter] = 1;
                            } else if (circle[k + radiusPerimeter][l + radiusPerimeter] == -1
                                && regionPerimeter[i + k + radiusPerimeter][j + l + radiusPerimeter] != -1) {
                                regionPerimeter[i + k + radiusPerimeter][j + l + radiusPerimeter] = -1;
                            }
                        }
                    }
                }
            }
        }
        // cut the boundaries to get the perimeter
        for (int j = 0; j < regionHeight + 2 * radiusPerimeter; j++) {
            for (int i = 0; i < regionWidth + 2 * radiusPerimeter; i++) {
                // when find a boundary point, flood through the perimeter
                if (regionPerimeter[i][j] == 1) {
                    // x and y hold the previous point when it is marked 2, so the first pop marks
                    // the start cell (x, y = i, j) and each later pop marks the cell before it.
                    int x = i, y = j, absoluteX = 0, absoluteY = 0;
                    int maxX = regionWidth + 2 * radiusPerimeter;
                    int maxY = regionHeight + 2 * radiusPerimeter;
                    Stack<Point> pointsToVisit = new Stack<Point>();
                    Point currentPoint = new Point(i, j);
                    pointsToVisit.add(currentPoint);
                    while (pointsToVisit.size() > 0) {
                        boolean hasNeighbor = false;
                        currentPoint = pointsToVisit.pop();
                        // Marking happens one step late, so the final popped cell stays 1. It is
                        // still emitted after the loop.
                        regionPerimeter[x][y] = 2;
                        x = (int) currentPoint.getX();
                        y = (int) currentPoint.getY();

                        // The stack walks 8-connected outline cells; a cell is emitted only when
                        // it has an unmarked neighbour still set to 1.
                        if ((x + 1) < maxX && (y - 1) >= 0 && regionPerimeter[x + 1][y - 1] == 1) {
                            Point nextPoint = new Point(x + 1, y - 1);
                            pointsToVisit.push(nextPoint);
                            hasNeighbor = true;
                        }
                        if ((x - 1) >= 0 && (y - 1) >= 0 && regionPerimeter[x - 1][y - 1] == 1) {
                            Point nextPoint = new Point(x - 1, y - 1);
                            pointsToVisit.push(nextPoint);
                            hasNeighbor = true;
                        }
                        if ((y - 1) >= 0 && regionPerimeter[x][y - 1] == 1) {
                            Point nextPoint = new Point(x, y - 1);
                            pointsToVisit.push(nextPoint);
                            hasNeighbor = true;
                        }
                        if ((x - 1) >= 0 && (y + 1) < maxY && regionPerimeter[x - 1][y + 1] == 1) {
                            Point nextPoint = new Point(x - 1, y + 1);
                            pointsToVisit.push(nextPoint);
                            hasNeighbor = true;
                        }
                        if ((x - 1) >= 0 && regionPerimeter[x - 1][y] == 1) {
                            Point nextPoint = new Point(x - 1, y);
                            pointsToVisit.push(nextPoint);
                            hasNeighbor = true;
                        }
                        if ((x + 1) < maxX && (y + 1) < maxY && regionPerimeter[x + 1][y + 1] == 1) {
                            Point nextPoint = new Point(x + 1, y + 1);
                            pointsToVisit.push(nextPoint);
                            hasNeighbor = true;
                        }
                        if ((y + 1) < maxY && regionPerimeter[x][y + 1] == 1) {
                            Point nextPoint = new Point(x, y + 1);
                            pointsToVisit.push(nextPoint);
                            hasNeighbor = true;
                        }
                        if ((x + 1) < maxX && regionPerimeter[x + 1][y] == 1) {
                            Point nextPoint = new Point(x + 1, y);
                            pointsToVisit.push(nextPoint);
                            hasNeighbor = true;
                        }
                        if (hasNeighbor) {
                            // Converts from padded local coordinates back to image coordinates and
                            // clamps to the image, so points near the edge can repeat.
                            absoluteX = x + (int) first.getX() - radiusPerimeter;
                            absoluteY = y + (int) first.getY() - radiusPerimeter;
                            if (absoluteX < 0) {
                                absoluteX = 0;
                            } else if (absoluteX >= width) {
                                absoluteX = width - 1;
                            }
                            if (absoluteY < 0) {
                                absoluteY = 0;
                            } else if (absoluteY >= height) {
                                absoluteY = height - 1;
                            }
                            perimeterVector.add(new Point(absoluteX, absoluteY));
                        }
                    }
                    absoluteX = x + (int) first.getX() - radiusPerimeter;
                    absoluteY = y + (int) first.getY() - radiusPerimeter;
                    if (absoluteX < 0) {
                        absoluteX = 0;
                    } else if (absoluteX >= width) {
                        absoluteX = width - 1;
                    }
                    if (absoluteY < 0) {
                        absoluteY = 0;
                    } else if (absoluteY >= height) {
                        absoluteY = height - 1;
                    }
                    perimeterVector.add(new Point(absoluteX, absoluteY));
                    // Only the first connected outline found is returned; other outline pieces are
                    // ignored.
                    return perimeterVector;
                }
            }
        }
        return perimeterVector;
    }

    /**
     * Creates a byte matrix regarding the radius length
     *
     * @param radiusPerimeter
     *            the radius used to calculate the perimeter
     * @return byte matrix, circle line is 1, inside area is -1, outside area is 0
     */
    public static byte[][] circleMask(int radiusPerimeter) {
        // create a square matrix as a mask
        byte[][] circleMask = new byte[radiusPerimeter * 2 + 1][radiusPerimeter * 2 + 1];

        // draw a quarter of the circle
        for (int i = 0, j = radiusPerimeter; i <= radiusPerimeter && j >= 0;) {
            // Midpoint-style step: choose right, down, or diagonal, whichever keeps i²+j² closest
            // to r², starting from (0, r).
            int a = (i + 1) * (i + 1) + j * j - radiusPerimeter * radiusPerimeter;
            a = a >= 0 ? a : -a;
            int b = i * i + (j - 1) * (j - 1) - radiusPerimeter * radiusPerimeter;
            b = b >= 0 ? b : -b;
            int c = (i + 1) * (i + 1) + (j - 1) * (j - 1) - radiusPerimeter * radiusPerimeter;
            c = c >= 0 ? c : -c;
            if (a < b && a < c) {
                circleMask[radiusPerimeter + i][radiusPerimeter + j] = 1;
                i++;
            } else if (b < a && b < c) {
                circleMask[radiusPerimeter + i][radiusPerimeter + j] = 1;
                j--;
            } else {
                circleMask[radiusPerimeter + i][radiusPerimeter + j] = 1;
                i++;
                j--;
            }
        }
        // mark the inside of the quarter circle with -1
        for (int j = 0; j <= radiusPerimeter; j++) {
            // Each row is filled with -1 until the first rim cell; the rest of the row stays 0
            // because i jumps to the end.
            for (int i = 0; i <= radiusPerimeter; i++) {
                if (circleMask[radiusPerimeter + i][radiusPerimeter + j] == 1) {
                    i = radiusPerimeter;
                    continue;
                } else {
                    circleMask[radiusPerimeter + i][radiusPerimeter + j] = -1;
                }
            }
        }
        // mirror the quarter circle into the other quadrants
        for (int j = 0; j <= radiusPerimeter; j++) {
            // The lower-right quadrant is copied into the three other quadrants, which gives a
            // symmetric mask.
            for (int i = 0; i <= radiusPerimeter; i++) {
                circleMask[radiusPerimeter - i][radiusPerimeter + j] = circleMask[radiusPerimeter
                    + i][radiusPerimeter + j];
                circleMask[radiusPerimeter + i][radiusPerimeter - j] = circleMask[radiusPerimeter
                    + i][radiusPerimeter + j];
                circleMask[radiusPerimeter - i][radiusPerimeter - j] = circleMask[radiusPerimeter
                    + i][radiusPerimeter + j];
            }
        }
        return circleMask;
    }
}
