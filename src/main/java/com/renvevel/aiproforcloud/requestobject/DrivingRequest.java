/*
 * Request body pairing a user id with a millisecond timestamp; both are set once in the
 * constructor and only read afterwards.
 */
package com.renvevel.aiproforcloud.requestobject;

public class DrivingRequest {
	/**
	 * 用户Id
	 */
	Long userId;
	/**
	 * 时间戳 (ms)
	 */
	Long timestamp;

	public DrivingRequest(Long userId, Long timestamp) {
		super();
		this.userId = userId;
		this.timestamp = timestamp;
	}
	public Long getUserId() {
		return userId;
	}
	public Long getTimestamp() {
		return timestamp;
	}
}
