package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply {success, errorMessage, data} whose data is the user's account and profile.
 */
public class AccountInfoReturn {
	private boolean success;
	private String errorMessage;
	private AccountInfo data;

	/**
	 * This may be null when the reply carries no data object.
	 */
	public AccountInfo getData() {
		return data;
	}
}
