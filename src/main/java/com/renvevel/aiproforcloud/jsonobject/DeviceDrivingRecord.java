/*
 * Summary of one driving session, filled from data and read through getters only.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DeviceDrivingRecord {
	/**
	 * 开始时间 (ms)
	 */
	private Long startTime;
	/**
	 * 结束时间 (ms)
	 */
	private Long endTime;
	/**
	 * 里程 (m)
	 */
	private Long mileage;
	/**
	 * GPS数据数量
	 */
	private Long gpsDataCount;

	/**
	 * Fields are boxed Longs, so absent values stay null; unboxing one, as in endTime minus
	 * startTime, throws.
	 */
	public Long getStartTime() {
		return startTime;
	}
	public Long getEndTime() {
		return endTime;
	}
	public Long getMileage() {
		return mileage;
	}
	public Long getGpsDataCount() {
		return gpsDataCount;
	}
}
