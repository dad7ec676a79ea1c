/*
 * Stand-in for the chart library com.github.mikephil.charting (its 2.0-era API; served by no
 * registry). Written from the app's callers: the description of a selected value that OnChartValueSelectedListener receives.
 */
package com.github.mikephil.charting.utils;

/**
 * Empty here; MPAndroidChart's holds x and data set indices.
 */
public class Highlight {
}
