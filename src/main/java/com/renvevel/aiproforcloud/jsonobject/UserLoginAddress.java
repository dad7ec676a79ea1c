package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply of the IP location lookup; ret 1 means the address was found.
 */
public class UserLoginAddress {
	private int ret;
	private String country;
	private String province;
	private String city;

	/**
	 * Any value other than 1 means country, province and city should not be used.
	 */
	public int getRet() {
		return ret;
	}
	public String getCountry() {
		return country;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
}
