package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply {success, errorMessage, data} whose data is the user's driving records.
 */
public class DrivingRecordReturn {
	/**
	 * The field names must match the reply keys success, errorMessage and data.
	 */
	private boolean success;
	private String errorMessage;
	private DrivingRecordInfo[] data;

	public boolean isSuccess() {
		return success;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public DrivingRecordInfo[] getData() {
		return data;
	}
}
