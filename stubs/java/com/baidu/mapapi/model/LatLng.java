/*
 * Stand-in for com.baidu.mapapi.model.LatLng (the map maker's map SDK, served by no registry;
 * a plain stand-in). Written from the app's callers: a geographic point.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
