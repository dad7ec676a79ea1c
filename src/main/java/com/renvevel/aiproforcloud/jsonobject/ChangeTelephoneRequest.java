/*
 * Same shape as the email change request but carrying a new telephone number: account id, name and
 * password, then the number, all fixed in the constructor with getters only.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ChangeTelephoneRequest {
	Long userId;
	String userAccount;
	String userPassword;
	String telePhone;

	public ChangeTelephoneRequest(Long userId, String userAccount, String userPassword, String telePhone) {
		super();
		this.userId = userId;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.telePhone = telePhone;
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
	public String getTelePhone() {
		return telePhone;
	}
}
