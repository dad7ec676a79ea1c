/*
 * Stand-in for com.baidu.location.LocationClientOption (the map maker's location SDK, served by
 * no registry; a plain stand-in that contacts no server). Written from the app's callers: the
 * settings a LocationClient is given.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** GPS and network together (the SDK's own spelling). */
		Hight_Accuracy
	}

	private LocationMode locationMode;
	private String coorType;
	private boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** Coordinate system of the fixes, e.g. "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Whether fixes carry country, province and city. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
