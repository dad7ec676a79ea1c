/*
 * Holds one ssid/password pair with value equality over both fields, so two instances with equal
 * strings compare equal and hash alike.
 */
package com.renvevel.aiproforremote.struct;

public class DeviceLinkInfo { // 设备连接信息
	public String ssid;
	public String password;

	public DeviceLinkInfo(String ssid, String password) {
		super();
		this.ssid = ssid;
		this.password = password;
	}

	@Override
	public int hashCode() {
		// Null fields count as 0, e.g. both null gives 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((ssid == null) ? 0 : ssid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceLinkInfo other = (DeviceLinkInfo) obj;
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (ssid == null) {
			if (other.ssid != null)
				return false;
		} else if (!ssid.equals(other.ssid))
			return false;
		return true;
	}

}
