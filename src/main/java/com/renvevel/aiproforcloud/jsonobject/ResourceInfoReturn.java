package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply {success, errorMessage, data} whose data is the user's uploaded resources of one type.
 */
public class ResourceInfoReturn {
	private boolean success;
	private String errorMessage;
	private ResourceInfo[] data;

	public boolean isSuccess() {
		return success;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * Holds the resources of the one type requested and may be null.
	 */
	public ResourceInfo[] getData() {
		return data;
	}
}
