/*
 * Plain holder of one account: private fields, a getter for each, and setters only for id through
 * photo. telePhone, createOwner, lastModifyTime, salt and disabled have getters alone, so outside
 * code can read them but only reflection can set them.
 */
package com.renvevel.aiproforcloud.jsonobject;

/**
 * The user's account and profile, as the server sends it in AccountInfoReturn.data and as
 * SharedPreferenceManager stores it.
 */
public class AccountInfo {
	/**
	 * Held as int, while ChangeEmailRequest and ChangeTelephoneRequest carry the user id as a
	 * Long.
	 */
	private int id;
	/**
	 * Nothing here increments version; it changes only through setVersion.
	 */
	private int version;
	/**
	 * 昵称
	 */
	private String name;
	private String userAccount;
	private String userPassword;
	/**
	 * Dates are kept as the text received; nothing here parses or validates them.
	 */
	private String createDate;
	private String email;
	/**
	 * 个性签名
	 */
	private String description;
	private String region;
	/**
	 * 0 男, 1 女
	 */
	private int gender;
	/**
	 * 头像路径, appended to the image host
	 */
	private String photo;
	private String telePhone;
	private String createOwner;
	private String lastModifyTime;
	private String salt;
	/**
	 * Defaults to false when the data never sets it.
	 */
	private boolean disabled;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	/**
	 * Returns 0 when gender was never set, because an int field defaults to 0.
	 */
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getTelePhone() {
		return telePhone;
	}
	public String getCreateOwner() {
		return createOwner;
	}
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	public String getSalt() {
		return salt;
	}
	public boolean getDisabled() {
		return disabled;
	}
}
