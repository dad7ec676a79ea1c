/*
 * Reports the device's current network as an int code. It asks the application's
 * ConnectivityManager for the active network, returns 0 when there is none or it is not connected,
 * and returns 1 for Wi-Fi and 5 for any other non-mobile type. For mobile networks it maps the
 * radio subtype to 2, 3 or 4.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renvevel.aiproforremote.app.Application;

/**
 * 当前网络类型
 */
public class networkStatus {
	/** 没有网络 */
	private static final int NET_NONE = 0;
	/** wifi */
	private static final int NET_WIFI = 1;
	/** 2G */
	private static final int NET_2G = 2;
	/** 3G */
	private static final int NET_3G = 3;
	/** 4G 及其他移动网络 */
	private static final int NET_4G = 4;
	/** 其他连接（例如以太网） */
	private static final int NET_OTHER = 5;

	/**
	 * @return 0 没有网络，1 wifi，2 2G，3 3G，4 4G 或其他移动网络，5 其他连接
	 */
	public int getNetStatus() {
		ConnectivityManager cm = (ConnectivityManager) Application.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is reported the same way as having no network.
		if (cm == null) {
			return NET_NONE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		// This runs after the Wi-Fi check, so 5 is returned only for types that are neither Wi-Fi
		// nor mobile.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NET_OTHER;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return NET_3G;
		// Any subtype not listed counts as 4, including LTE and NETWORK_TYPE_UNKNOWN (0), so an
		// unrecognised radio is never reported as 2G or 3G.
		default:
			return NET_4G;
		}
	}
}
