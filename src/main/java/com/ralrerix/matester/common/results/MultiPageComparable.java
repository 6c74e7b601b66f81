package com.ralrerix.matester.common.results;

import java.awt.Point;
import java.util.Vector;

/**
 * This is the interface for the multi-page result of PDF and Excel report.
 * 
 */
public interface MultiPageComparable extends ITesterComparable {
    /**
     * Get a list of all image data if the image is not null. 
     * @return the image data of all pages
     */
    public Vector<byte[]> getImages();

    /**
     * Get a list of all the differences points between base image and target image if both images are not null. 
     * @return the difference points of all pages
     */
    public Vector<Vector<Vector<Point>>> getDifferences();
    
}
