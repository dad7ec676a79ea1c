package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply {success, errorMessage, data} whose data is the pictures and videos of one driving record.
 */
public class DrivingResourceReturn {
	private boolean success;
	private String errorMessage;
	private DrivingResourceInfo[] data;

	/**
	 * Holds the pictures and videos of one record and may be null.
	 */
	public DrivingResourceInfo[] getData() {
		return data;
	}
}
