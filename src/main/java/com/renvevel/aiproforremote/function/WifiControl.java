package com.renvevel.aiproforremote.function;

/**
 * wifi 控制：热点的加密方式
 */
public class WifiControl {

	/**
	 * 热点加密方式，DeviceWifiManager 按它生成 WifiConfiguration
	 */
	public enum WifiCipherType {
		/**
		 * WifiConfiguration is built only for these four cases, so a new constant needs handling
		 * there too.
		 */
		WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_WPA2
	}
}
