package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.CommandSocket;

/**
 * wifi 管理：wifi 锁和与相机的连接判断
 */
public class WifiAdmin2 {
	/**
	 * A WifiLock counts acquires by default, so acquire only when not held; otherwise one release
	 * would not free it.
	 */
	static final String TAG = "Aipro-WifiAdmin2";

	private static WifiAdmin2 instance;
	private WifiManager mWifiManager;
	private WifiManager.WifiLock mWifiLock;

	private WifiAdmin2() {
		mWifiManager = (WifiManager) Application.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiAdmin2 getInstance() {
		if (instance == null) {
			instance = new WifiAdmin2();
		}
		return instance;
	}

	/**
	 * 创建并持有 wifi 锁，让 wifi 在熄屏时也保持高性能连接（实时预览和下载）
	 */
	public void creatWifiLock() {
		if (mWifiLock == null) {
			mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
		}
		if (!mWifiLock.isHeld()) {
			mWifiLock.acquire();
		}
	}

	/**
	 * 是否已连接相机
	 *
	 * The camera counts as connected while the command channel to Application.DVR_IP is up
	 * (CommandSocket), or while the phone's Wi-Fi gateway is DVR_IP (the phone is on the camera's
	 * network). When the channel is down a new connection attempt is started without waiting, so
	 * a later check (the 5 s heartbeat of MainAct, the live view) sees the camera once it can be
	 * reached.
	 */
	public boolean isConnectedDVR(Context context) {
		CommandSocket commandSocket = CommandSocket.getInstance();
		if (commandSocket.isConnected()) {
			return true;
		}
		// init() returns at once and connects on another thread, so this call still falls through
		// to the gateway check below.
		commandSocket.init();

		WifiManager wifiManager = mWifiManager;
		if (context != null) {
			wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return false;
		}
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// A gateway of 0 means there is no DHCP lease, so the phone is not on any network yet.
		return dhcpInfo != null && dhcpInfo.gateway != 0
				&& intToIp(dhcpInfo.gateway).equals(Application.DVR_IP);
	}

	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}
}
