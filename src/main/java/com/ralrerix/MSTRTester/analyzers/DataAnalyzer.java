package com.ralrerix.MSTRTester.analyzers;

import com.ralrerix.MSTRTester.utils.BooleanHolder;

import java.util.Vector;

/**
 * DataAnalyzer compares two report grids cell by cell. Its class name also identifies the "Data"
 * analyzer in the results.
 */
public class DataAnalyzer {

    /**
     * Only static helpers, so no instances are made.
     */
    private DataAnalyzer() {
    }

    /**
     * Marks which cells of two grids agree. The mask has as many rows as the larger grid, and each
     * row is as long as the longer of the two rows. A cell is true when both grids have it and
     * their string values are equal; false marks a difference, including cells only one grid has.
     * isEquivalent is set to true only when the shapes and all cells match.
     *
     * @param left the base grid, rows of cells
     * @param right the target grid, rows of cells
     * @param isEquivalent receives whether the grids are the same
     * @return the mask, indexed [row][column]
     */
    public static boolean[][] markDifferentGridCells(Vector<Vector<Object>> left, Vector<Vector<Object>> right,
            BooleanHolder isEquivalent) throws Exception {
        // A differing row count already rules out equivalence. Extra rows of the larger grid still
        // get mask rows, and all their cells are false.
        boolean equivalent = left.size() == right.size();
        int rows = Math.max(left.size(), right.size());
        boolean[][] mask = new boolean[rows][];
        for (int i = 0; i < rows; i++) {
            // A row past the end of the shorter grid counts as empty, so its length is 0 and every
            // cell in its mask row is false.
            Vector<Object> leftRow = i < left.size() ? left.get(i) : null;
            Vector<Object> rightRow = i < right.size() ? right.get(i) : null;
            int leftLength = leftRow == null ? 0 : leftRow.size();
            int rightLength = rightRow == null ? 0 : rightRow.size();
            if (leftLength != rightLength) {
                equivalent = false;
            }
            // Two rows that are both empty give an empty mask row and do not break equivalence.
            mask[i] = new boolean[Math.max(leftLength, rightLength)];
            for (int j = 0; j < mask[i].length; j++) {
                // Values are compared as text, so Integer 1 matches String "1", and a null cell
                // matches another null cell because both become "null".
                if (j < leftLength && j < rightLength
                        && String.valueOf(leftRow.get(j)).equals(String.valueOf(rightRow.get(j)))) {
                    mask[i][j] = true;
                } else {
                    equivalent = false;
                }
            }
        }
        // Written once, after every row has been scanned.
        isEquivalent.setBoolean(equivalent);
        return mask;
    }
}
