/*
 * Holds the outcome of comparing two sides in five areas: SQL, grid data, graph, Excel and PDF.
 * Each area has a status that starts as NOT_COMPARED and a structure of differences. The getters
 * return the stored objects themselves and the setters replace them, so a caller that changes a
 * returned list, vector or array changes what the holder keeps. The class is Serializable, so
 * instances can be written out and read back with their statuses and differences.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.matester.common.enums.EnumComparisonStatus;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ComparisonResultHolder implements Serializable {

	/**
	 * Fixed so that saved instances still deserialize after the class is recompiled; changing it
	 * makes earlier serialized holders unreadable.
	 */
	private static final long serialVersionUID = 1337284498017263872L;

	/**
	 * Every status starts as NOT_COMPARED, so an area that was never compared reports that value
	 * instead of null.
	 */
	private EnumComparisonStatus sqlComparisonStatus = EnumComparisonStatus.NOT_COMPARED;
	private EnumComparisonStatus dataComparisonStatus = EnumComparisonStatus.NOT_COMPARED;
	private EnumComparisonStatus graphComparisonStatus = EnumComparisonStatus.NOT_COMPARED;
	private EnumComparisonStatus excelComparisonStatus = EnumComparisonStatus.NOT_COMPARED;
	private EnumComparisonStatus pdfComparisonStatus = EnumComparisonStatus.NOT_COMPARED;

	/**
	 * SQL differences are kept separately for the left and right sides as lists of intervals, and
	 * both start empty rather than null.
	 */
	private List<Interval> lhsSQLDifferences = new ArrayList<Interval>();
	private List<Interval> rhsSQLDifferences = new ArrayList<Interval>();

	/**
	 * Unlike the other difference fields, this starts as null and stays null until
	 * setGridDifferences is called, so readers of getGridDifferences must handle null.
	 */
	private boolean[][] gridDifferences;// Grid Data Differences

	/**
	 * Graph differences nest points two levels deep, while the Excel and PDF fields below nest
	 * them three levels deep; each starts as an empty vector.
	 */
	private Vector<Vector<Point>> graphDifferences = new Vector<Vector<Point>>();
	private Vector<Vector<Vector<Point>>> excelDifference = new Vector<Vector<Vector<Point>>>();
	private Vector<Vector<Vector<Point>>> pdfDifference = new Vector<Vector<Vector<Point>>>();

	public EnumComparisonStatus getDataComparisonStatus() {
		return dataComparisonStatus;
	}

	public void setDataComparisonStatus(EnumComparisonStatus dataComparisonStatus) {
		this.dataComparisonStatus = dataComparisonStatus;
	}

	public EnumComparisonStatus getGraphComparisonStatus() {
		return graphComparisonStatus;
	}

	public void setGraphComparisonStatus(EnumComparisonStatus graphComparisonStatus) {
		this.graphComparisonStatus = graphComparisonStatus;
	}

	/**
	 * Returns the array itself, so writes into it by a caller change the holder's grid
	 * differences.
	 */
	public boolean[][] getGridDifferences() {
		return gridDifferences;
	}

	public void setGridDifferences(boolean[][] gridDifferences) {
		this.gridDifferences = gridDifferences;
	}

	public List<Interval> getLhsSQLDifferences() {
		return lhsSQLDifferences;
	}

	/**
	 * Replaces the list reference; passing null makes getLhsSQLDifferences return null afterwards,
	 * and the same holds for the other setters.
	 */
	public void setLhsSQLDifferences(List<Interval> lhsSQLDifferences) {
		this.lhsSQLDifferences = lhsSQLDifferences;
	}

	public List<Interval> getRhsSQLDifferences() {
		return rhsSQLDifferences;
	}

	public void setRhsSQLDifferences(List<Interval> rhsSQLDifferences) {
		this.rhsSQLDifferences = rhsSQLDifferences;
	}

	public EnumComparisonStatus getSqlComparisonStatus() {
		return sqlComparisonStatus;
	}

	public void setSqlComparisonStatus(EnumComparisonStatus sqlComparisonStatus) {
		this.sqlComparisonStatus = sqlComparisonStatus;
	}

	public Vector<Vector<Point>> getGraphDifferences() {
		return graphDifferences;
	}

	public void setGraphDifferences(Vector<Vector<Point>> graphDifferences) {
		this.graphDifferences = graphDifferences;
	}

	public EnumComparisonStatus getExcelComparisonStatus() {
		return excelComparisonStatus;
	}

	public void setExcelComparisonStatus(EnumComparisonStatus excelComparisonStatus) {
		this.excelComparisonStatus = excelComparisonStatus;
	}

	public Vector<Vector<Vector<Point>>> getExcelDifference() {
		return excelDifference;
	}

	public void setExcelDifference(Vector<Vector<Vector<Point>>> excelDifference) {
		this.excelDifference = excelDifference;
	}

	public EnumComparisonStatus getPdfComparisonStatus() {
		return pdfComparisonStatus;
	}

	public void setPdfComparisonStatus(EnumComparisonStatus pdfComparisonStatus) {
		this.pdfComparisonStatus = pdfComparisonStatus;
	}

	public Vector<Vector<Vector<Point>>> getPdfDifference() {
		return pdfDifference;
	}

	public void setPdfDifference(Vector<Vector<Vector<Point>>> pdfDifference) {
		this.pdfDifference = pdfDifference;
	}

}
