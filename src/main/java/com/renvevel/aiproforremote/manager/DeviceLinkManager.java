package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.sharedpreference.WifiDeviceRecord;
import com.renvevel.aiproforremote.struct.DeviceContectState;
import com.renvevel.aiproforremote.struct.DeviceLinkInfo;

import java.util.ArrayList;

/**
 * 设备连接管理
 *
 * Keeps the list of known device Wi-Fi networks (SSID/password, stored by WifiDeviceRecord) with
 * their DeviceContectState, which DeviceWifiManager updates from the scan results, and ends the
 * link to the device when the session drops.
 */
public class DeviceLinkManager {
	static final String TAG = "Aipro-DeviceLinkManager";

	void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	/**
	 * Holder class: the instance is built on the first getInstance call, under the JVM's
	 * class-initialization lock, so every thread gets the same one.
	 */
	public static class DeviceLinkManagerProduce {
		public static DeviceLinkManager instance = new DeviceLinkManager();
	}

	public static DeviceLinkManager getInstance() {
		return DeviceLinkManagerProduce.instance;
	}

	/**
	 * 设备连接信息列表
	 */
	ArrayList<DeviceContectState> mDeviceLinkInfoList = new ArrayList<DeviceContectState>();

	/**
	 * Private, so only the holder creates it; the stored list is read once, here.
	 */
	private DeviceLinkManager() {
		init();
	}

	/**
	 * Loads the stored devices; each starts as STATE_NOT_ONLINE until a scan finds it.
	 */
	void init() {
		// Cleared first, so a second call to init does not add the stored devices twice.
		mDeviceLinkInfoList.clear();
		ArrayList<DeviceLinkInfo> stored = WifiDeviceRecord.getInstance().getList();
		if (stored != null) {
			for (DeviceLinkInfo info : stored) {
				mDeviceLinkInfoList.add(new DeviceContectState(info));
			}
		}
	}

	/**
	 * Never null; DeviceWifiManager changes the states of the entries in place.
	 */
	public ArrayList<DeviceContectState> getDeviceLinkInfoList() {
		return mDeviceLinkInfoList;
	}

	/**
	 * The selected device (WifiDeviceRecord's current number). With no stored device it is the
	 * Wi-Fi the phone is linked to now, so callers always get an entry with an SSID.
	 */
	public DeviceContectState getCurrentDeviceLinkInfo() {
		int no = WifiDeviceRecord.getInstance().getCurrentListNo();
		// A stored number outside the list falls back to the phone's current Wi-Fi. That entry is
		// a new object not in the list, so state changes made to it are not kept.
		if (no >= 0 && no < mDeviceLinkInfoList.size()) {
			return mDeviceLinkInfoList.get(no);
		}
		return new DeviceContectState(DeviceLinkState.getInstance().getWifiSSID(), "");
	}

	/**
	 * 保存新wifi并断开已有连接: the entry of the old network takes the new SSID and password (or the
	 * new network is added), it becomes the current device, and the command channel to the
	 * camera, which is about to restart its Wi-Fi, is closed.
	 */
	public void changeContent(String oldSsid, String oldPassword, String newSsid, String newPassword) {
		Logd("changeContent: " + oldSsid + " -> " + newSsid);
		DeviceContectState current = null;
		for (DeviceContectState state : mDeviceLinkInfoList) {
			// Entries with a null SSID are skipped, and only the first entry matching oldSsid is
			// changed.
			if (state.deviceLinkInfo.ssid != null && state.deviceLinkInfo.ssid.equals(oldSsid)) {
				current = state;
				break;
			}
		}
		if (current != null) {
			// Only deviceLinkInfo is replaced, so the entry keeps its place in the list and its
			// state.
			current.deviceLinkInfo = new DeviceLinkInfo(newSsid, newPassword);
		} else if (mDeviceLinkInfoList.size() < WifiDeviceRecord.MAX_RECORD) {
			current = new DeviceContectState(newSsid, newPassword);
			mDeviceLinkInfoList.add(current);
		}
		WifiDeviceRecord.getInstance().setList(mDeviceLinkInfoList);
		if (current != null) {
			WifiDeviceRecord.getInstance().setCurrentListNo(mDeviceLinkInfoList.indexOf(current));
		}
		CommandSocket.getInstance().disConnect();
	}

	/**
	 * 断开与设备的连接: called when the session with the camera ends. Pending commands and file
	 * transfers are dropped and the file and command channels are closed.
	 */
	public void stopLink() {
		Logd("stopLink");
		CommandControl.getInstance().clear();
		TransferFileManager transferFileManager = TransferFileManager.getInstance();
		// Cleared while holding the list's monitor, so code that iterates it under the same lock
		// never sees it change midway.
		synchronized (transferFileManager.mTransferObjectList) {
			transferFileManager.mTransferObjectList.clear();
		}
		transferFileManager.currentTransferObject = null;
		FileSocket.getInstance().resetStatus();
		FileSocket.getInstance().disConnect();
		DeviceAllInfo.getInstance().setFileSocketOpenState(false);
		CommandSocket.getInstance().disConnect();
	}
}
