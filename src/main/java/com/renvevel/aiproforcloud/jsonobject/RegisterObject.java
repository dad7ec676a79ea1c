package com.renvevel.aiproforcloud.jsonobject;

/**
 * Registration request. As with FindPwdObject, AiproInternet names the fourth and fifth values
 * "email" and "phone", but RegisterAct passes the password confirmation and the SMS check code.
 */
public class RegisterObject {
	Long id;
	String userAccount;
	String userPassword;
	String pwdConfirm;
	String verifyCode;
	String email;
	String telePhone;

	/**
	 * Seven positional arguments, five of them Strings, can be swapped without a compile error;
	 * keep the order id, account, password, confirmation, code, email, phone.
	 */
	public RegisterObject(Long id, String userAccount, String userPassword, String pwdConfirm,
			String verifyCode, String email, String telePhone) {
		super();
		this.id = id;
		this.userAccount = userAccount;
		this.userPassword = userPassword;
		this.pwdConfirm = pwdConfirm;
		this.verifyCode = verifyCode;
		this.email = email;
		this.telePhone = telePhone;
	}
	public Long getId() {
		return id;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public String getPwdConfirm() {
		return pwdConfirm;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public String getEmail() {
		return email;
	}
	public String getTelePhone() {
		return telePhone;
	}
}
