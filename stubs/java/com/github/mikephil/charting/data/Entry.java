/*
 * Stand-in for the chart library com.github.mikephil.charting (its 2.0-era API; served by no
 * registry). Written from the app's callers: one value of a chart, at the index of its x label.
 */
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
