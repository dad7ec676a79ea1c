/*
 * Tracks a Wi-Fi name or password change on the device, from the request to the reconnection, as a
 * process-wide singleton. startTrace sends the new credentials, and changeSuccess stores them
 * through DeviceLinkManager and sets bSettingSuccess. oldWifiBreak, called with the SSID of a
 * dropped network, then either reconnects at once or arms a wait. During that wait, newWifiOnline
 * ends the trace as soon as the new network is seen. Lowering bSettingWifiSSIDState also clears
 * the auto-connect flag, so every path that ends the trace stops newWifiOnline from acting.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 设置wifi功能逻辑层，记录整个流程
 ***/
public class SettingWifiSSIDOrPasswordTraceSave {

	public void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	public static class SettingWifiSSIDOrPasswordTraceProduce {
		public static SettingWifiSSIDOrPasswordTraceSave instance = new SettingWifiSSIDOrPasswordTraceSave();
	};

	public static SettingWifiSSIDOrPasswordTraceSave getInstance() {
		return SettingWifiSSIDOrPasswordTraceProduce.instance;
	}

	// 配置wifi状态
	boolean bSettingWifiSSIDState;
	boolean bAutoContectNewWifi;
	boolean bSettingSuccess;

	// 数据记录
	String oldWifiSSID;
	String oldWifiPassword;
	String newWifiSSID;
	String newwifiPassword;

	// 配置wifi状态与结果
	public boolean isbSettingWifiSSIDState() {
		return bSettingWifiSSIDState;
	}

	public void setbSettingWifiSSIDState(boolean bSettingWifiSSIDState) {
		this.bSettingWifiSSIDState = bSettingWifiSSIDState;
		if(!bSettingWifiSSIDState){
			bAutoContectNewWifi = false;
		}
	}

	public boolean isAutoContectNewWifi() {
		return bAutoContectNewWifi;
	}

	public void setAutoContectNewWifi(boolean bAutoContectNewWifi) {
		this.bAutoContectNewWifi = bAutoContectNewWifi;
	}

	/** 设置结果 **/
	public void changeWifiInfoFailue() {
		setbSettingWifiSSIDState(false);
		UtilAssist.Util_SendBroadCast("changewifiinfo_failue");
	}

	/**
	 * 连接新wifi成功状态
	 */
	public void changeSuccess() {
		if (bSettingWifiSSIDState) {

			/*** 1.保存新wifi并断开已有连接 ***/
			DeviceLinkManager.getInstance().changeContent(oldWifiSSID,
					oldWifiPassword, newWifiSSID, newwifiPassword);

			/*** 2.发送intent ***/
			UtilAssist.Util_SendBroadCast("changewifiinfo_success");
			
			bSettingSuccess = true;
		}
	}

	public void newWifiOnline(String ssid) {
		// Both the reported SSID and the current device link's SSID must equal the new name; ssid
		// must not be null, or equals throws.
		if (bAutoContectNewWifi && ssid.equals(newWifiSSID)) {
			if (DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().deviceLinkInfo.ssid.equals(newWifiSSID)) {
				closeLinkTimer();
				closeTrace();
			}
		}
	}
	
	public void oldWifiBreak(String ssid) {
		if (bSettingSuccess && (ssid.equals(oldWifiSSID) || ssid.equals(newWifiSSID))) {
			if (DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().deviceLinkInfo.ssid.equals(newWifiSSID)) {
				// Cleared first so that repeated disconnect reports for the same change are
				// handled once.
				bSettingSuccess = false;
				UtilAssist.Util_SendBroadCast("wifi_restart");
				// State 0 means the device link is not connected, so the phone connects and ends
				// the trace now. Any other state waits for newWifiOnline or the timeout.
				int state = DeviceLinkManager.getInstance().getCurrentDeviceLinkInfo().state;
				// 0: 未连接
				if(state == 0){
					DeviceWifiManager.getInstance().Connect(newWifiSSID, newwifiPassword);
					closeTrace();
				}else{
					openLinkTimer();
				}
			}
		}
	}

	public void closeTrace() {
		setbSettingWifiSSIDState(false);
		UtilAssist.Util_SendBroadCast("wifirestart_success_link");// 连接广播
		DeviceWifiManager.getInstance().Connect(newWifiSSID, newwifiPassword);
	}

	public void startTrace(String oldWifiSSID, String oldWifiPassword, String newWifiSSID, String newwifiPassword) {
		if (!bSettingWifiSSIDState) {
			setbSettingWifiSSIDState(true);
			this.oldWifiSSID = oldWifiSSID;
			this.oldWifiPassword = oldWifiPassword;
			this.newWifiSSID = newWifiSSID;
			this.newwifiPassword = newwifiPassword;
			AmbaDeviceCommand.setWifiSSIDOrPassword(newWifiSSID, newwifiPassword);
		}
	}

	// 设置LINK TIMER
	private Timer timerToRestartTimer;

	/**
	 * 10000 * 5 = 50000 ms, that is 50 seconds before the wait is abandoned.
	 */
	public static final int RESTART_WAITTIME = 10000 * 5;

	public void openLinkTimer() {

		// Setting this flag is what lets newWifiOnline act; the timer task and
		// setbSettingWifiSSIDState(false) clear it again.
		bAutoContectNewWifi = true;
		timerToRestartTimer = new Timer();
		timerToRestartTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				setbSettingWifiSSIDState(false);
				closeLinkTimer();
				UtilAssist.Util_SendBroadCast("wifirestart_outtime");
				setAutoContectNewWifi(false);
			}
		}, RESTART_WAITTIME);
	}

	public void closeLinkTimer() {
		if (timerToRestartTimer != null) {
			timerToRestartTimer.cancel();
			timerToRestartTimer = null;
		}
	}
}
