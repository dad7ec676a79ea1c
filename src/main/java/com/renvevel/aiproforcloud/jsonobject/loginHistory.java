package com.renvevel.aiproforcloud.jsonobject;

/**
 * Login record. Application passes the location of the login IP as "country,province,city".
 */
public class loginHistory {
	String ipAddress;

	/**
	 * Takes the location text "country,province,city" as Application passes it.
	 */
	public loginHistory(String ipAddress) {
		super();
		this.ipAddress = ipAddress;
	}
	public String getIpAddress() {
		return ipAddress;
	}
}
