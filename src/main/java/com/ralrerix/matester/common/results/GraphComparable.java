package com.ralrerix.matester.common.results;

import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

/**
 * The interface for the results of graph report.
 * 
 */
public interface GraphComparable extends ITesterComparable {    
// gets the graph image
    public Image getGraph();
// gets the points of differences of the two images
    public Vector<Vector<Point>> getGraphDifference();
}
