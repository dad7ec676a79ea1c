package com.renvevel.aiproforcloud.requestobject;

/**
 * Asks for a share link of one driving record, covering the GPS points from startIndex on,
 * gpsDataCount of them. DrivingRecordDisplayFragment names the count "mileage" but passes the
 * number of GPS points it received.
 */
public class DrivingShareRequest {
	/**
	 * 设备行车记录ID
	 */
	String deviceDrivingRecordId;
	/**
	 * 记录ID
	 */
	String recordId;
	int startIndex;
	int gpsDataCount;

	/**
	 * Values are stored as given; nothing here checks that startIndex or gpsDataCount is
	 * non-negative or within the record.
	 */
	public DrivingShareRequest(String deviceDrivingRecordId, String recordId, int startIndex, int gpsDataCount) {
		super();
		this.deviceDrivingRecordId = deviceDrivingRecordId;
		this.recordId = recordId;
		this.startIndex = startIndex;
		this.gpsDataCount = gpsDataCount;
	}
	public String getDeviceDrivingRecordId() {
		return deviceDrivingRecordId;
	}
	public String getRecordId() {
		return recordId;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public int getGpsDataCount() {
		return gpsDataCount;
	}
}
