/*
 * Stand-in for the chart library com.github.mikephil.charting (its 2.0-era API; served by no
 * registry). Written from the app's callers: a pie chart's x labels (one per slice) and its data set.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals != null ? xVals : new ArrayList<String>();
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
