/*
 * Keeps up to MAX_RECORD saved Wi-Fi ssid/password pairs as numbered key-value entries through
 * SharedPreferencesDealRemote, along with a stored count and a selected index. The static key
 * arrays that init builds map slot i to its two key names, and every slot read and write goes
 * through them. setList replaces the whole set, addLinkInfo appends one pair at the slot equal to
 * the stored count, and getList reads slots 0 up to that count back in order.
 */
package com.renvevel.aiproforremote.sharedpreference;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.struct.DeviceContectState;
import com.renvevel.aiproforremote.struct.DeviceLinkInfo;

import java.util.ArrayList;

public class WifiDeviceRecord {
	/**
	 * The JVM creates the single instance when this nested class is first initialized, normally on
	 * the first getInstance call, and class initialization runs only once.
	 */
	public static class WifiDeviceRecordProduce {
		public static WifiDeviceRecord instance = new WifiDeviceRecord();
	}

	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	/**
	 * A slot key is this prefix plus the slot index, so slot 3 uses wifidevice_ssid_3 and
	 * wifidevice_password_3.
	 */
	public static final String WIFIDEVICE_SSID = "wifidevice_ssid_"; // 记录SSID前缀
	public static final String WIFIDEVICE_PASSWORD = "wifidevice_password_"; // 记录密码前缀
	public static final String WIFIDEVICE_SSID_CURRENT_NO = "wifidevice_password_no"; // 记录当前选中的记录序号
	public static final String WIFIDEVICE_TOTAL_NUM = "wifidevice_total_num"; // 记录当前总共的记录条数

	public final static int DEFAULT_INT = 0;
	/**
	 * Bounds the slot index: init builds exactly this many key names, so slots 0 to 9 exist, and
	 * addLinkInfo stops at a count of 10.
	 */
	public final static int MAX_RECORD = 10; // 最多记10条

	/**
	 * Index i holds the key name for slot i; the array is static and is rebuilt each time init
	 * runs.
	 */
	public static String[] wifiDeviceSSIDArray;
	public static String[] wifiDevicePasswordArray;

	public static WifiDeviceRecord getInstance() {
		return WifiDeviceRecordProduce.instance;
	}

	private WifiDeviceRecord() {
		init();
	}

	public void init() {
		wifiDeviceSSIDArray = new String[MAX_RECORD];
		wifiDevicePasswordArray = new String[MAX_RECORD];

		for (int i = 0; i < MAX_RECORD; i++) {
			wifiDeviceSSIDArray[i] = WIFIDEVICE_SSID + i;
			wifiDevicePasswordArray[i] = WIFIDEVICE_PASSWORD + i;
		}
	}

	public void setCurrentListNo(int currentListNo) {
		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_SSID_CURRENT_NO, currentListNo);
	}

	/**
	 * Returns 0 when no index is stored, including right after clearRecord removes the key.
	 */
	public int getCurrentListNo() {
		return SharedPreferencesDealRemote.getInstance().getKeyValue(WIFIDEVICE_SSID_CURRENT_NO, DEFAULT_INT);
	}

	public void setListTotalNum(int currentListNo) {
		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, currentListNo);
	}

	public int getListTotalNum() {
		Logd("141222 - getListTotalNum - SharedPreferencesDeal.getInstance() = "
				+ SharedPreferencesDealRemote.getInstance());
		return SharedPreferencesDealRemote.getInstance().getKeyValue(WIFIDEVICE_TOTAL_NUM, DEFAULT_INT);
	}

	/**
	 * Removes slots from the stored count minus one down to 0, so a count of 0 removes nothing;
	 * the count must stay within MAX_RECORD because each index reads the key arrays.
	 */
	public void clearRecord() {
		for (int i = getListTotalNum() - 1; i >= 0; i--) { // 删除之前的每一条记录

			SharedPreferencesDealRemote.getInstance().removeKey(wifiDeviceSSIDArray[i]);
			SharedPreferencesDealRemote.getInstance().removeKey(wifiDevicePasswordArray[i]);
		}

		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, 0);
		SharedPreferencesDealRemote.getInstance().removeKey(WIFIDEVICE_SSID_CURRENT_NO);
	}

	/**
	 * Replaces every saved pair with the list's link infos in list order; the list must hold at
	 * most MAX_RECORD entries, since entry n is written to slot n. Clearing first removes slots
	 * the new list won't overwrite, e.g. 5 old pairs and then a 2-item list leaves only slots 0
	 * and 1, and it also resets the selected index.
	 */
	public void setList(ArrayList<DeviceContectState> deviceContectStateList) {
		clearRecord();

		int recordNum = deviceContectStateList.size(); // 有多少条记录
		setListTotalNum(Math.min(recordNum, MAX_RECORD));

		int curIndex = 0;
		for (DeviceContectState deviceContectState : deviceContectStateList) {

			SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDeviceSSIDArray[curIndex],
					deviceContectState.deviceLinkInfo.ssid);
			SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDevicePasswordArray[curIndex],
					deviceContectState.deviceLinkInfo.password);
			curIndex++;
		}

		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, recordNum); // 记录当前记录数量
	}

	/**
	 * Returns null rather than an empty list when the count is 0, so callers must null-check; a
	 * slot whose key is missing reads back as an empty string.
	 */
	public ArrayList<DeviceLinkInfo> getList() {
		ArrayList<DeviceLinkInfo> deviceLinkInfoList = new ArrayList<DeviceLinkInfo>();

		int totalNum = getListTotalNum();
		if (totalNum == 0) {
			return null;
		}

		for (int i = 0; i < totalNum; i++) {
			deviceLinkInfoList.add(
					new DeviceLinkInfo(SharedPreferencesDealRemote.getInstance().getKeyValue(wifiDeviceSSIDArray[i], ""),
							SharedPreferencesDealRemote.getInstance().getKeyValue(wifiDevicePasswordArray[i], "")));
		}

		Logd("150109 - getList - deviceLinkInfoList.size = " + deviceLinkInfoList.size());
		return deviceLinkInfoList;
	}

	/**
	 * Writes to the slot whose index equals the current count, then raises the count, e.g. count 3
	 * writes slot 3 and stores 4. At 10 the call returns without saving, and no duplicate check is
	 * made.
	 */
	public void addLinkInfo(DeviceLinkInfo deviceLinkInfo) {
		Logd("150109 - addLinkInfo - deviceLinkInfo - " + deviceLinkInfo.ssid);
		int curListLength = getListTotalNum();

		if (curListLength >= MAX_RECORD) { // 数量超过允许添加的上限
			return;
		}

		Logd("150109 - addLinkInfo - 1 - length = " + curListLength);
		SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDeviceSSIDArray[curListLength],
				deviceLinkInfo.ssid);
		SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDevicePasswordArray[curListLength],
				deviceLinkInfo.password);
		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, curListLength + 1); // 记录当前记录数量
		Logd("150109 - addLinkInfo - 2 - length = " + (curListLength + 1));
	}
}
