/*
 * Stand-in for the chart library com.github.mikephil.charting (its 2.0-era API; served by no
 * registry). Written from the app's callers: how a line chart places its x labels.
 */
package com.github.mikephil.charting.components;

public class XAxis {

	public enum XAxisPosition {
		BOTTOM
	}

	/** null: above the chart. */
	private XAxisPosition position;
	/**
	 * Stored only: no drawing reads these.
	 */
	private boolean avoidFirstLastClipping;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	/** Keeps the first and last labels inside the chart instead of centring them on their x. */
	public void setAvoidFirstLastClipping(boolean enabled) {
		avoidFirstLastClipping = enabled;
	}
}
