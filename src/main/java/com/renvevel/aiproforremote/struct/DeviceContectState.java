/*
 * Pairs a DeviceLinkInfo with a connection state code (STATE_ONLINE, STATE_NOT_ONLINE or
 * STATE_LINKED) and turns that code into display text through Application.getAppString.
 */
package com.renvevel.aiproforremote.struct;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class DeviceContectState {
	public DeviceLinkInfo deviceLinkInfo;
	public int state; // 该设备的连接状态

	public static final int STATE_ONLINE = 0; // 处于在线状态
	public static final int STATE_NOT_ONLINE = 1; // 不处于在线状态
	public static final int STATE_LINKED = 2; // 正连接状态

	/**
	 * Maps the stored state to its text; any value other than the three constants yields null, so
	 * callers that display it must handle null.
	 */
	public String getStateDescript() {
		switch (state) {
		case STATE_ONLINE:
			return Application.getAppString(R.string.state_online);
		case STATE_NOT_ONLINE:
			return Application.getAppString(R.string.state_notonline);
		case STATE_LINKED:
			return Application.getAppString(R.string.state_linked);
		}

		return null;
	}

	/**
	 * Same mapping as the instance method, but for a bare state code.
	 */
	public static String getStateDescript(int state) {
		switch (state) {
		case STATE_ONLINE:
			return Application.getAppString(R.string.state_online);
		case STATE_NOT_ONLINE:
			return Application.getAppString(R.string.state_notonline);
		case STATE_LINKED:
			return Application.getAppString(R.string.state_linked);
		}

		return null;
	}

	public DeviceContectState(DeviceLinkInfo deviceLinkInfo, int state) {
		this.deviceLinkInfo = deviceLinkInfo;
		this.state = state;
	}

	/**
	 * Builds a new DeviceLinkInfo from the pair and starts in STATE_NOT_ONLINE, as the
	 * DeviceLinkInfo-only constructor does.
	 */
	public DeviceContectState(String ssid, String password) {
		this.deviceLinkInfo = new DeviceLinkInfo(ssid, password);
		this.state = STATE_NOT_ONLINE;
	}
	
	public DeviceContectState(String ssid, String password, int state) {
		this.deviceLinkInfo = new DeviceLinkInfo(ssid, password);
		this.state = state;
	}

	public DeviceContectState(DeviceLinkInfo deviceLinkInfo) {
		this.deviceLinkInfo = deviceLinkInfo;
		this.state = STATE_NOT_ONLINE;
	}

	public DeviceLinkInfo getDeviceLinkInfo() {
		return deviceLinkInfo;
	}

}
