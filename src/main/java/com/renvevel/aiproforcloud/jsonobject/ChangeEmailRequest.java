/*
 * Carries the account id, name and password together with the new email address; all four are set
 * once in the constructor and only read through getters afterwards.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ChangeEmailRequest {
	Long userId;
	String userAccount;
	String userPassword;
	String email;

	public ChangeEmailRequest(Long userId, String userAccount, String userPassword, String email) {
		super();
		this.userId = userId;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.email = email;
	}
	public Long getUserId() {
		return userId;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public String getEmail() {
		return email;
	}
}
