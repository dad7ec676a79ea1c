/*
 * Keeps one shared record of a request to change the device's Wi-Fi name or password, and drives
 * the steps around it. startTrace stores the old and new credentials and sends the change command
 * to the device. changeSuccess hands those credentials to DeviceLinkManager and raises bLinkState,
 * and closeTrace reconnects the phone to the new network. openLinkTimer is the fallback that
 * resets the state after RESTART_WAITTIME ms.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

import java.util.Timer;
import java.util.TimerTask;

public class SettingWifiSSIDOrPasswordTrace {

	public void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	public static class SettingWifiSSIDOrPasswordTraceProduce {
		/**
		 * Created when this holder class is first loaded, which the JVM does once and
		 * thread-safely, so every getInstance caller gets the same object.
		 */
		public static SettingWifiSSIDOrPasswordTrace instance = new SettingWifiSSIDOrPasswordTrace();
	};

	public static SettingWifiSSIDOrPasswordTrace getInstance() {
		return SettingWifiSSIDOrPasswordTraceProduce.instance;
	}

	// 配置状态
	boolean bSettingWifiSSIDState;
	// 连接状态
	boolean bLinkState;

	// 数据记录
	String oldWifiSSID;
	String oldWifiPassword;
	String newWifiSSID;
	String newwifiPassword;

	public boolean isbSettingWifiSSIDState() {
		return bSettingWifiSSIDState;
	}

	public void setbSettingWifiSSIDState(boolean bSettingWifiSSIDState) {
		this.bSettingWifiSSIDState = bSettingWifiSSIDState;
	}

	/** 设置结果 **/
	public void changeWifiInfoFailue() {
		setbSettingWifiSSIDState(false);
		UtilAssist.Util_SendBroadCast("changewifiinfo_failue");
	}

	public void startTrace(String oldWifiSSID, String oldWifiPassword,String newWifiSSID, String newwifiPassword) {
		// The guard drops a second request while one is pending. The flag is lowered again by
		// changeWifiInfoFailue, closeTrace, clearState, the timer or the setter.
		if (!bSettingWifiSSIDState) {
			setbSettingWifiSSIDState(true);
			this.oldWifiSSID = oldWifiSSID;
			this.oldWifiPassword = oldWifiPassword;
			this.newWifiSSID = newWifiSSID;
			this.newwifiPassword = newwifiPassword;
			AmbaDeviceCommand.setWifiSSIDOrPassword(newWifiSSID, newwifiPassword);
		}
	}

	public void closeTrace(){
		setbSettingWifiSSIDState(false);
		UtilAssist.Util_SendBroadCast("wifirestart_success_link");//连接广播
		DeviceWifiManager.getInstance().Connect(newWifiSSID, newwifiPassword);
	}
	/**
	 * 连接新wifi成功状态
	 */
	public void changeSuccess() {
		// Ignored unless a change is in progress, so a late success report after a failure or
		// reset has no effect.
		if (bSettingWifiSSIDState) {
			Logd("150328 -- closeCommandSocket -- 4");

			/*** 2.保存新wifi并断开已有连接 ***/
			DeviceLinkManager.getInstance().changeContent(oldWifiSSID, oldWifiPassword, newWifiSSID, newwifiPassword);
			bLinkState = true;

			UtilAssist.Util_SendBroadCast("changewifiinfo_success");
		}
	}

	// 设置LINK TIMER
	private Timer LinkStateTimer;

	public static final int RESTART_WAITTIME = 20000;

	public void openLinkTimer() {
		LinkStateTimer = new Timer();
		LinkStateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Logd("150324 -- run -- schedule");
				setbSettingWifiSSIDState(false);
				setAutoContectNewWifi(false);
				bLinkState = false;
				// Cancelling a Timer from inside its own task is allowed and lets this run finish,
				// so the broadcast and the list refresh below still happen.
				closeLinkTimer();

				UtilAssist.Util_SendBroadCast("wifirestart_end");
				// 刷新wifi列表
				DeviceWifiManager.getInstance().updateDeviceWifiState();
				setbSettingWifiSSIDState(false);
			}
		}, RESTART_WAITTIME);
	}

	public void closeLinkTimer() {
		if (LinkStateTimer != null) {
			LinkStateTimer.cancel();
			LinkStateTimer = null;
		}
	}

	/**
	 * 重连新wifi结果
	 */

	public boolean isbLinkState() {
		return bLinkState;
	}

	public void clearState() {
		closeLinkTimer();
		bSettingWifiSSIDState = false;
		bLinkState = false;
	}

	public void setAutoContectNewWifi(boolean b) {

	}
}
