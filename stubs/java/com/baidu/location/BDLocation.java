/*
 * Stand-in for com.baidu.location.BDLocation (the map maker's location SDK, served by no
 * registry; a plain stand-in that contacts no server). Written from the app's callers: the
 * address parts of a location fix.
 */
package com.baidu.location;

public class BDLocation {

	private final String country;
	private final String province;
	private final String city;

	BDLocation(String country, String province, String city) {
		this.country = country;
		this.province = province;
		this.city = city;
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
