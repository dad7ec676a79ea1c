package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply {success, errorMessage, data} whose data is the GPS points of one driving record.
 */
public class DeviceGPSDataReturn {
	private boolean success;
	private String errorMessage;
	private DeviceGPSData[] data;

	/**
	 * Holds the points of one driving record and may be null.
	 */
	public DeviceGPSData[] getData() {
		return data;
	}
}
