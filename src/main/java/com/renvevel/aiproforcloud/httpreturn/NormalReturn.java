package com.renvevel.aiproforcloud.httpreturn;

/**
 * Reply {success, errorMessage, data} whose data is a plain value (a message, a URL or a path).
 */
public class NormalReturn {
	boolean success;
	String errorMessage;
	String data;

	/**
	 * Read getData only when this is true.
	 */
	public boolean isSuccess() {
		return success;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getData() {
		return data;
	}
}
