/*
 * Holds a latitude and longitude with no setters; the constructor takes latitude first.
 */
package com.renvevel.aiproforcloud.gps;

public class MapCoordinate {
	private double latitude;
	private double longitude;

	public MapCoordinate(double latitude, double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
}
