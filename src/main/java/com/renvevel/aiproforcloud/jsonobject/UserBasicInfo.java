package com.renvevel.aiproforcloud.jsonobject;

/**
 * Profile change request. The fields carry AccountInfo's names: AiproInternet.setUserInfo calls
 * its values name, phoneNumber, sex and lang, but UserBasicInfoFragment passes the nickname, the
 * signature, the gender ("0" male, "1" female) and the region.
 */
public class UserBasicInfo {
	String name;
	String description;
	/**
	 * Gender is text here ("0" or "1") but an int in AccountInfo, so convert it when copying
	 * between the two.
	 */
	String gender;
	String region;

	public UserBasicInfo(String name, String description, String gender, String region) {
		super();
		this.name = name;
		this.description = description;
		this.gender = gender;
		this.region = region;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getGender() {
		return gender;
	}
	public String getRegion() {
		return region;
	}
}
