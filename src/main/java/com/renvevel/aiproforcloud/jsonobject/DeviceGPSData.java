/*
 * Holds one GPS fix of a product with read-only getters and orders fixes by time.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DeviceGPSData  implements Comparable {
	private Long productId;
	private String dataId;
	private Long time;
	private float latitude;
	private float longitude;
	private float altitude;
	private short course;
	private float speed;
	
	public float getAltitude() {
		return altitude;
	}
	public short getCourse() {
		return course;
	}
	public String getDataId() {
		return dataId;
	}
	public float getLatitude() {
		return latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public Long getProductId() {
		return productId;
	}
	public float getSpeed() {
		return speed;
	}
	public Long getTime() {
		return time;
	}
	@Override
	public int compareTo(Object another) {
		// Result is this time minus the other's: 1000 and 1500 give -500, so the earlier fix sorts
		// first; both times must be non-null.
		return (int) (this.time-((DeviceGPSData)another).time);
	}
}
