/*
 * Stand-in for the chart library com.github.mikephil.charting (its 2.0-era API; served by no
 * registry). Written from the app's callers: the values of a pie chart with the way its slices are drawn.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<Entry> yVals;
	private final String label;
	private final List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace = 0f;
	private boolean drawValues = true;
	private float selectionShift = 18f;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
		this.label = label;
		colors.add(0xFF8CEAFF);
	}

	/** Gap between slices, in degrees. */
	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, Math.min(degrees, 45f));
	}

	/** Slice colours, used in turn. */
	public void setColors(List<Integer> colors) {
		this.colors.clear();
		this.colors.addAll(colors);
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	/** How far a selected slice moves out of the pie, in pixels. */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public int getColor(int index) {
		return colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size());
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
