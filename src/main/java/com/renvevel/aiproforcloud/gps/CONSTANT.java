package com.renvevel.aiproforcloud.gps;

public class CONSTANT {
	// Ellipsoid semi-major axis in metres
	public static double a = 6378245.0;
	// Ellipsoid eccentricity squared
	public static double ee = 0.00669342162296594323;
	public static double pi = Math.PI;
	// Earth radius in metres
	public static int r = 6371229;
}
