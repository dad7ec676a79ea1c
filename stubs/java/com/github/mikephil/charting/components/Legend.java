/*
 * Stand-in for the chart library com.github.mikephil.charting (its 2.0-era API; served by no
 * registry). Written from the app's callers: where and how a chart lists its labels with their colours.
 */
package com.github.mikephil.charting.components;

public class Legend {

	/**
	 * Only one position here; MPAndroidChart's enum has several.
	 */
	public enum LegendPosition {
		/** Inside the pie's hole. */
		PIECHART_CENTER
	}

	/** null: in rows below the chart. */
	private LegendPosition position;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	/** Space between entries in a row, in dp. */
	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	/** Space between rows of entries, in dp. */
	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}
}
