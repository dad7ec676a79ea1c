/*
 * Carries the fields of a password-recovery request (account, new password, its confirmation and a
 * verification code), set in the constructor and read through getters.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class FindPwdObject {
	String userAccount;
	String newPassword;
	String pwdConfirm;
	String verifyCode;
	
	
	public FindPwdObject(String userAccount, String newPassword,
			String pwdConfirm, String verifyCode) {
		super();
		this.userAccount = userAccount;
		this.newPassword = newPassword;
		this.pwdConfirm = pwdConfirm;
		this.verifyCode = verifyCode;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public String getPwdConfirm() {
		return pwdConfirm;
	}
	public String getVerifyCode() {
		return verifyCode;
	}	
}
