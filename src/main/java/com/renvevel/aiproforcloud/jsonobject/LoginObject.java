/*
 * Holds the account name and password for a login request; both are fixed at construction and
 * exposed only through getters.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class LoginObject {
	String userAccount;
	String userPassword;

	public LoginObject(String userAccount, String userPassword) {
		super();
		this.userAccount = userAccount;
		this.userPassword = userPassword;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public String getUserPassword() {
		return userPassword;
	}
}
