/*
 * Shifts a latitude/longitude pair in two chained steps and keeps no state: a polynomial-plus-sine
 * offset scaled by the ellipsoid's local radii, then a small polar nudge and a fixed shift. Only
 * WGS84_To_BD09 is public, so callers cannot stop after the first step.
 */
package com.renvevel.aiproforcloud.gps;

/**
 * Converts GPS (WGS-84) coordinates to the Baidu map's BD-09: first the GCJ-02 offset on the
 * Krasovsky ellipsoid (CONSTANT.a, CONSTANT.ee), then GCJ-02 to BD-09.
 */
public class CoordinateConvert {
	/**
	 * Multiplies the raw degree values inside the sine and cosine nudges of GCJ02_To_BD09.
	 */
	private static final double x_pi = CONSTANT.pi * 3000.0 / 180.0;

	public static MapCoordinate WGS84_To_BD09(double latitude, double longitude) {
		MapCoordinate gcj = WGS84_To_GCJ02(latitude, longitude);
		return GCJ02_To_BD09(gcj.getLatitude(), gcj.getLongitude());
	}

	private static MapCoordinate WGS84_To_GCJ02(double latitude, double longitude) {
		double dLat = transformLat(longitude - 105.0, latitude - 35.0);
		double dLon = transformLon(longitude - 105.0, latitude - 35.0);
		double radLat = latitude / 180.0 * CONSTANT.pi;
		double magic = Math.sin(radLat);
		magic = 1 - CONSTANT.ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian radius a(1-ee)/magic^1.5 and, on the next line, by the parallel
		// radius a·cos(lat)/sqrt(magic), each times pi/180, turning both offsets into degrees.
		dLat = (dLat * 180.0) / ((CONSTANT.a * (1 - CONSTANT.ee)) / (magic * sqrtMagic) * CONSTANT.pi);
		// Near ±90 degrees latitude cos(radLat) nears zero, so dLon grows without bound.
		dLon = (dLon * 180.0) / (CONSTANT.a / sqrtMagic * Math.cos(radLat) * CONSTANT.pi);
		return new MapCoordinate(latitude + dLat, longitude + dLon);
	}

	private static MapCoordinate GCJ02_To_BD09(double latitude, double longitude) {
		double x = longitude, y = latitude;
		// Example: input (0, 0) gives z = 0 and theta = 0.000003, so the result is (0.006,
		// 0.0065).
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		return new MapCoordinate(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double transformLat(double x, double y) {
		// Math.abs keeps the square root defined when x is negative; transformLon shares the first
		// sine term and differs in the others.
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * CONSTANT.pi) + 20.0 * Math.sin(2.0 * x * CONSTANT.pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * CONSTANT.pi) + 40.0 * Math.sin(y / 3.0 * CONSTANT.pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * CONSTANT.pi) + 320.0 * Math.sin(y * CONSTANT.pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * CONSTANT.pi) + 20.0 * Math.sin(2.0 * x * CONSTANT.pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * CONSTANT.pi) + 40.0 * Math.sin(x / 3.0 * CONSTANT.pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * CONSTANT.pi) + 300.0 * Math.sin(x / 30.0 * CONSTANT.pi)) * 2.0 / 3.0;
		return ret;
	}
}
