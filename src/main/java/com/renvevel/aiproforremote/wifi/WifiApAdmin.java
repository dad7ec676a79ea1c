package com.renvevel.aiproforremote.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 手机热点管理
 */
public class WifiApAdmin {
	static final String TAG = "Aipro-WifiApAdmin";

	private WifiManager mWifiManager;

	public WifiApAdmin(Context context) {
		// Application context, so the manager does not keep a caller's activity alive.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 打开或关闭手机热点，通过 WifiManager 的隐藏方法 setWifiApEnabled(WifiConfiguration, boolean).
	 * Newer systems no longer have that method or refuse it to apps; then nothing changes.
	 */
	public void stratWifiAp(boolean enabled, WifiConfiguration config) {
		try {
			// Looked up by reflection because the method is hidden from the SDK. Any lookup,
			// access or invoke failure, including a refused permission, is only logged.
			Method method = mWifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(mWifiManager, config, enabled);
		} catch (Exception e) {
			Log.d(TAG, "setWifiApEnabled not available: " + e);
		}
	}
}
