/*
 * Singleton wrapper around the Android WifiManager that finds device access points in scan
 * results, keeps the linked-device states held by DeviceLinkManager in step with each scan, and
 * joins a device network on a background thread. Callers pair onResume and onPause so the inner
 * receiver is registered only while needed. The receiver turns Wi-Fi state, scan and network-state
 * broadcasts into handler messages 4 and 6, app broadcasts, and updates to DeviceLinkStateTrace
 * and DeviceLinkState. Connect opens a link trace, then RunnableConnect enables Wi-Fi, waits for
 * it, replaces any saved configuration for the SSID with a WPA2 one, and enables and saves it.
 * mWifiManager, the reused mDeviceWifiState list, mHandler and the notification flag are shared by
 * all of these paths.
 */
package com.renvevel.aiproforremote.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.DeviceWifiState;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.WifiControl;
import com.renvevel.aiproforremote.struct.DeviceContectState;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备连接wifi管理类
 * 
 * @effect 用于对Android手机wifi连接操作处理
 * @function 获得设备wifi状态信息
 *           {@linkplain #updateDeviceWifiState()}
 * 
 */
public class DeviceWifiManager {
	/**
	 * log标签
	 */
	final static String TAG = "Aipro-DeviceWifiManager";

	/**
	 * 设备wifi开头标记1
	 */
	final static String DEVICEWIFI_SYSMBOL1 = "amba_boss";

	/**
	 * 设备wifi开头标记2
	 */
	final static String DEVICEWIFI_SYSMBOL2 = "RENVEVEL_";

	/**
	 * 封装的Android系统WifiManager
	 */
	WifiManager mWifiManager;

	/**
	 * 处理事件方法 {@linkplain Handler}
	 */
	Handler mHandler;

	/**
	 * Android系统Wifi广播接受者
	 */
	WifiBroadcastReceiver mBroadcastReceiver;

	/**
	 * Android系统Wifi广播过滤器
	 */
	IntentFilter mFilter;

	/**
	 * 设备wifi状态列表 {@linkplain DeviceWifiState}
	 */
	List<DeviceWifiState> mDeviceWifiState;

	/**
	 * Android系统Wifi信息列表 {@linkplain ScanResult}
	 */
	List<ScanResult> mScanResultList;

	/**
	 * 线程等待时间
	 */
	public final int THREAD_WAIT_INTERVAL = 100;

	/**
	 * 线程等待最大次数
	 */
	public final int THREAD_WAIT_MAX_TIMES = 60;

	/**
	 * 常量0
	 */
	public final int SIZE_ZERO = 0;

	/**
	 * 是否进行通知
	 */
	boolean isNotifacationWifiListChange = false;

	/**
	 * log封装
	 * 
	 * @effect 内部调用
	 * @param[in] msg : 正常需要打印log内容
	 * @param[out] null
	 */
	void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	/**
	 * log封装
	 * 
	 * @effect 内部调用
	 * @param[in] msg : 错误时需要打印log内容
	 * @param[out] null
	 */
	void Loge(String msg) {
		Application.Loge(TAG, msg);
	}

	/**
	 * 生产静态实例
	 * 
	 * @effect 提供类外获取DeviceWifiManager实例
	 * 
	 *         {@linkplain DeviceWifiManagerProduce#instance}
	 */
	public static class DeviceWifiManagerProduce {
		/**
		 * The holder class is initialized by the JVM only once, on first access, so getInstance
		 * hands out this same object on every call.
		 */
		public static DeviceWifiManager instance = new DeviceWifiManager();
	}

	/**
	 * 产生单例
	 * 
	 * @return 设备连接wifi管理类实例
	 */
	public static DeviceWifiManager getInstance() {
		return DeviceWifiManagerProduce.instance;
	}

	/**
	 * 构造函数
	 * 
	 * @function 在构造函数{@linkplain DeviceWifiManager}中调用初始化方法
	 *           {@linkplain #init()}
	 */
	public DeviceWifiManager() {
		// init reads the Wi-Fi service from Application.getInstance(), so the first getInstance
		// call must come after that application object is available.
		init();
	}

	/**
	 * 初始化方法
	 * 
	 * @function 获取WifiManager，初始化设备wifi状态列表，实例化Android系统Wifi广播接受者，
	 *           IntentFilter广播过滤器添加action
	 * 
	 */
	void init() {
		Logd("deviceWIfiManager is init ");
		mWifiManager = (WifiManager) Application.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		mDeviceWifiState = new ArrayList<DeviceWifiState>();
		mBroadcastReceiver = new WifiBroadcastReceiver();
		// Six actions are registered, but onReceive ignores SUPPLICANT_STATE_CHANGED and has no
		// branch of its own for NETWORK_IDS_CHANGED, so that action reaches the final else branch.
		mFilter = new IntentFilter();
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * 设置处理事件
	 * 
	 * @function 外部使用设置处理事件方法 {@linkplain Handler}
	 * @param aHandler
	 *            : 处理事件
	 */
	public void setHandler(Handler aHandler) {
		this.mHandler = aHandler;
	}

	/**
	 * 注册广播接收机
	 * 
	 * @function 外部使用注册Android系统发送广播接收机
	 */
	public void registerReceiver() {
		// Registration must be paired with unregisterReceiver; Android throws
		// IllegalArgumentException when a receiver that is not registered is unregistered, so
		// onResume and onPause are meant to be called in turns.
		Application.getInstance().registerReceiver(mBroadcastReceiver, mFilter);
	}

	/**
	 * 注销广播接收机
	 * 
	 * @function 外部使用注销Android系统发送广播的接收机
	 */
	public void unregisterReceiver() {
		Application.getInstance().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 
	 * @function 刷新设备Wifi列表并注册广播接收机
	 */
	public void onResume() {
		// The list is filled from the last cached scan before the receiver starts delivering new
		// scan broadcasts.
		getWifiList();
		registerReceiver();
	}

	/**
	 * 判断是否通报Wi-Fi列表更改
	 * 
	 * 
	 * @return true/false
	 */
	public boolean isNotifacationWifiListChange() {
		return isNotifacationWifiListChange;
	}

	/**
	 * 设置是否通报Wi-Fi列表更改
	 * 
	 * @param isNotifacationWifiListChange
	 *            : true/false
	 */
	public void setNotifacationWifiListChange(
			boolean isNotifacationWifiListChange) {
		this.isNotifacationWifiListChange = isNotifacationWifiListChange;
	}

	/**
	 * 注销广播接收机
	 * 
	 * @function 外部使用注销Android系统发送广播的接收机
	 */
	public void onPause() {
		unregisterReceiver();
	}

	/**
	 * 
	 * 开启与关闭wifi
	 * 
	 * @param value
	 *            true/false
	 */
	public void setWifiState(boolean value) {
		mWifiManager.setWifiEnabled(value);
	}

	/**
	 * 判断wifi是否开启或正在开启
	 * 
	 * @return true/false
	 */
	public boolean getWifiState() {
		boolean ret;
		// ENABLING counts as on, so callers get true while the radio is still starting; the state
		// is read twice and may change between the two reads.
		if ((mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)||(mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)){
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 返回wifi的状态值
	 * @return 
	 * WIFI_STATE_DISABLING wifi正在关闭
	 * WIFI_STATE_DISABLED wifi已经禁用
	 * WIFI_STATE_ENABLING wifi正处于开启状态
	 * WIFI_STATE_ENABLED wifi已经启用
	 * WIFI_STATE_UNKNOWN 需要自己判断
	 */
	public int getWifiStateValue() {
		return mWifiManager.getWifiState();
	}
	/**
	 * 初始化wifi状态
	 */
	public void initWifiState(){
		// When Wi-Fi is off, the list is not refreshed and keeps whatever getWifiList put in it
		// last.
		if(getWifiState())
		{
			getWifiList();
		}
	}
	
	 /**
	   * get the state of enabling to connect the wifi.
	   * @return a NetworkInfo.DetailedState object representing the extended state;
	   * @see android.net.NetworkInfo#getDetailedState()
	   */
	public NetworkInfo.DetailedState getWifiLinkState()
	{
		ConnectivityManager connectvityManager = (ConnectivityManager) 
				Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reads the Wi-Fi network entry from ConnectivityManager directly, whether or not Wi-Fi is
		// the active network.
		return connectvityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
	}
	
	/**
	 * 
	 * 开启wifi
	 */
	public boolean openWifi() {
		// True when Wi-Fi is already on; otherwise the result only says whether the enable request
		// was accepted, not that the radio is up, which is why RunnableConnect polls afterwards.
		boolean bFlag = true;

		if (!this.mWifiManager.isWifiEnabled()) {
			bFlag = this.mWifiManager.setWifiEnabled(true);
		}
		return bFlag;
	}

	

	/**
	 * 获取设备Wifi列表
	 * 
	 * @function 外部使用获取设备Wifi列表
	 * @return {@linkplain #mDeviceWifiState}
	 */
	public List<DeviceWifiState> getWifiList() {

		// The list object is cleared and refilled with the device Wi-Fi networks of the last scan
		// (names starting with a device mark, in any case); updateDeviceWifiState changes the
		// entries of DeviceLinkManager's list.
		mDeviceWifiState.clear();

		// 更新设备Wifi状态
		updateDeviceWifiState();

		List<ScanResult> scanResults = mWifiManager.getScanResults();
		for (int i = 0; scanResults != null && i < scanResults.size(); i++) {
			String ssid = scanResults.get(i).SSID;
			// regionMatches with ignoreCase compares only the prefix, so "renvevel_cam1" matches
			// the nine-character second mark. A name shorter than a mark, such as "amba", fails,
			// because the region would run past its end.
			if (ssid.regionMatches(true, 0, DEVICEWIFI_SYSMBOL1, 0, DEVICEWIFI_SYSMBOL1.length())
					|| ssid.regionMatches(true, 0, DEVICEWIFI_SYSMBOL2, 0, DEVICEWIFI_SYSMBOL2.length())) {
				// Each matching scan entry adds one item holding its SSID and signal level, so one
				// name seen from two access points appears twice.
				mDeviceWifiState.add(new DeviceWifiState(ssid, scanResults.get(i).level));
			}
		}
		// The same list object is returned on every call, so a caller keeping it sees it cleared
		// and refilled by the next call.
		return mDeviceWifiState;
	}

	/**
	 * 更新设备Wifi状态,
	 * 
	 * @function 更新设备链接信息列表
	 *           {@linkplain DeviceLinkManager#getDeviceLinkInfoList()}
	 *           {@linkplain #updateDeviceWifiState(ArrayList)}
	 */
	public void updateDeviceWifiState() {
		// The entries of DeviceLinkManager's list are changed in place; nothing is returned.
		updateDeviceWifiState(DeviceLinkManager.getInstance()
				.getDeviceLinkInfoList());
	}

	/**
	 * 更新设备Wifi状态
	 * 
	 * @function
	 *           {@linkplain UtilAssist#Util_SendBroadCast(String)}
	 *           action="device_state_change"
	 * @param list
	 *            : 设备链接状态列表 {@linkplain DeviceContectState}
	 */
	public void updateDeviceWifiState(ArrayList<DeviceContectState> list) {

		boolean isFound = false;
		// An empty device list returns before the scan results are read, so mScanResultList keeps
		// its previous value.
		if (list.size() == SIZE_ZERO) {
			return;
		} else {
			mScanResultList = mWifiManager.getScanResults();
			if (mScanResultList == null) {
				return;
			}
			// A state-0 entry whose SSID is missing from the scan becomes 1, and a state-1 entry
			// that appears becomes 0. Other states are left alone. Example: "RENVEVEL_A" at state
			// 0 absent from the scan turns to 1 and sends "device_state_change"; when a later scan
			// lists it, it returns to 0. Each changed entry sends its own broadcast.
			for (DeviceContectState deviceInfo : list) {
				// 状态0：已连接，状态1：未连接
				if (deviceInfo.state == 0) {
					// isFound is reset for each entry, so a hit for an earlier device cannot carry
					// over.
					isFound = false;
					for (ScanResult scanResult : mScanResultList) {
						// The match is exact and case-sensitive against the stored ssid, unlike
						// the case-insensitive prefix test in getWifiList.
						if (scanResult.SSID
								.equals(deviceInfo.deviceLinkInfo.ssid)) {
							isFound = true;
							break;
						}
					}

					if (!isFound) {
						deviceInfo.state = 1;
						UtilAssist
								.Util_SendBroadCast("device_state_change");
					}
				} else if (deviceInfo.state == 1) {
					for (ScanResult scanResult : mScanResultList) {
						if (scanResult.SSID
								.equals(deviceInfo.deviceLinkInfo.ssid)) {
							deviceInfo.state = 0;
							UtilAssist
									.Util_SendBroadCast("device_state_change");
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 手动连接设备wifi
	 *
	 * @param SSID
	 *            :热点名称
	 * @param Password
	 *            : 热点Key
	 * @return true
	 */
	public boolean Connect(String SSID, String Password) {
		Logd("150326 -- Connect -- SSID = " + SSID);
		// The trace receives the SSID and password before the thread starts, so receiver callbacks
		// from this attempt can compare against it. The method always returns true; failures are
		// reported later through setLinkState(false).
		DeviceLinkStateTrace.getInstance().openLinkState(SSID, Password);
		new Thread(new RunnableConnect(SSID, Password)).start();
		return true;
	}

	/**
	 * 连接设备线程实现类
	 * 
	 * @property SSID:热点名称
	 * @property Password:热点Key
	 */
	public class RunnableConnect implements Runnable {
		String SSID;
		String Password;

		public RunnableConnect(String SSID, String Password) {
			this.SSID = SSID;
			this.Password = Password;
		}

		@Override
		public void run() {
			// Counts the 100 ms sleeps spent waiting for Wi-Fi to leave the ENABLING state.
			int cnt_close_wifi = 0;
			Logd("150326 -- RunnableConnect -- run = SSID:"+SSID);
			//判断是否已经连接上了
            Logd("150326 -- RunnableConnect -- getConnectionInfo():"+mWifiManager.getConnectionInfo()+" getIpAddress:"+mWifiManager.getConnectionInfo().getIpAddress()+
            		"getSSID:"+mWifiManager.getConnectionInfo().getSSID());
            // An existing connection needs non-null info, a non-zero IP and an SSID. If its name,
            // with quotes stripped, equals the target, the SSID is recorded and the attempt ends
            // without opening the timer. Otherwise bAlreadyLink is set so the receiver ignores the
            // one null-SSID broadcast seen while leaving the current network.
            if (((mWifiManager.getConnectionInfo() != null)&&(mWifiManager.getConnectionInfo().getIpAddress() != 0))
            		&&(mWifiManager.getConnectionInfo().getSSID() != null))
            {
                Logd("150326 -- RunnableConnect -- run -- Linked -- SSID1 = "+mWifiManager.getConnectionInfo().getSSID()+" SSID2 = "+SSID);
            	String currentSSID = UtilAssist.getWifiNameFromSSID(mWifiManager.getConnectionInfo().getSSID());
                Logd("150326 -- currentSSID = "+currentSSID);
            	if(currentSSID.equals(SSID))
            	{
            		DeviceLinkState.getInstance().setWifiSSID(SSID);
            		return;//already linked
            	}
            	else
            	{
            		DeviceLinkStateTrace.getInstance().setbAlreadyLink(true);
            	}
            }

			// The cipher type is fixed here, so CreateWifiInfo always takes its WPA2 path and sets
			// the RSN protocol.
			WifiControl.WifiCipherType wifiCipherType = WifiControl.WifiCipherType.WIFICIPHER_WPA2;
			WifiConfiguration wifiConfiguration = CreateWifiInfo(SSID,
					Password, wifiCipherType);

			// 开启WIFI
			if (!openWifi()) {
				// A refused enable request is reported here; the state check after the polling
				// loop then decides whether the attempt stops.
				Logd("150326 -- setLinkState(false) -- 7");
				DeviceLinkStateTrace.getInstance().setLinkState(false);
			}

			// 等待设备状态
			while (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				// The loop sleeps 100 ms while Wi-Fi is ENABLING and gives up after 60 sleeps,
				// about 6 seconds. An interrupted sleep skips the increment, so that pass is not
				// counted.
				try {
					Thread.currentThread();
					Thread.sleep(THREAD_WAIT_INTERVAL); // 100ms
					cnt_close_wifi++;
					if (THREAD_WAIT_MAX_TIMES <= cnt_close_wifi) {
						Logd("150326 -- setLinkState(false) -- 8");
						DeviceLinkStateTrace.getInstance().setLinkState(false);
						return;
					}
				} catch (InterruptedException e) {
				}
			}

			// Any state other than ENABLED after the wait, for example DISABLED after a refused
			// request, ends the attempt.
			if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
				DeviceLinkStateTrace.getInstance().setLinkState(false);
				Logd("150326 -- setLinkState(false) -- 9");
				return;
			}

			// The link timer is opened only once Wi-Fi is enabled; the receiver closes it when the
			// connected SSID equals the trace's SSID.
			Logd("141226 - RunnableConnect");
			// 打开连接WiFi定时器
			DeviceLinkStateTrace.getInstance().openLinkTimer();

			// 连接无线设备
			if (wifiConfiguration == null) {
				DeviceLinkStateTrace.getInstance().setLinkState(false);
				Logd("150326 -- setLinkState(false) -- 10");
			}

			// Any saved network with the same quoted SSID is removed, so the configuration built
			// with the given password takes its place.
			WifiConfiguration tempConfig = IsExsits(SSID);
			if (tempConfig != null) {
				mWifiManager.removeNetwork(tempConfig.networkId);
			}

			// addNetwork returns -1 when the configuration is rejected.
			int netID = mWifiManager.addNetwork(wifiConfiguration);
			if (netID == -1) {
				DeviceLinkStateTrace.getInstance().setLinkState(false);
				Logd("150326 -- setLinkState(false) -- 11");
			}

			// Passing true to enableNetwork disables the other configured networks, so the device
			// attaches to this one.
			boolean bRet = mWifiManager.enableNetwork(netID, true);
			if (!bRet) {
				DeviceLinkStateTrace.getInstance().setLinkState(false);
				Logd("150326 -- setLinkState(false) -- 14");
			}

			// saveConfiguration keeps the added network in the stored configuration list.
			if (!mWifiManager.saveConfiguration()) {
				DeviceLinkStateTrace.getInstance().setLinkState(false);
				Logd("150326 -- setLinkState(false) -- 13");
			}
		}

	}
	
	public void startWork(Context ctx)
	{
		
	}

	public void stopConnect() {

	}

	/**
	 * 创建WifiConfiguration
	 * 
	 * @effect 内部方法,给{@linkplain RunnableConnect#run()}使用
	 * @param SSID
	 *            ：热点名称
	 * @param Password
	 *            ：热点Key
	 * @param wifiCipherType
	 *            ：热点权限
	 * @return WifiConfiguration
	 */

	private WifiConfiguration CreateWifiInfo(String SSID, String Password,
			WifiControl.WifiCipherType wifiCipherType) {
		WifiConfiguration config = new WifiConfiguration();
		// A new WifiConfiguration's bit sets are cleared so that only the flags set below are
		// allowed.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		// WifiConfiguration expects a plain SSID inside double quotes, so RENVEVEL_A is stored as
		// "RENVEVEL_A" with the quotes; IsExsits builds the same form for its comparison.
		config.SSID = "\"" + SSID + "\"";

		// Building a configuration also removes any saved network with the same SSID, as a side
		// effect.
		WifiConfiguration tempConfig = IsExsits(SSID);
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
		}

		if (wifiCipherType == WifiControl.WifiCipherType.WIFICIPHER_NOPASS) {
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}

		if (wifiCipherType == WifiControl.WifiCipherType.WIFICIPHER_WEP) {
			config.preSharedKey = "\"" + Password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}

		// For WPA and WPA2, both TKIP and CCMP are allowed as group and pairwise ciphers with
		// WPA_PSK key management; only the protocol differs, RSN for WPA2 and WPA for WPA.
		if ((wifiCipherType == WifiControl.WifiCipherType.WIFICIPHER_WPA)
				|| (wifiCipherType == WifiControl.WifiCipherType.WIFICIPHER_WPA2)) {
			// A key in double quotes marks an ASCII passphrase rather than a hex key.
			config.preSharedKey = "\"" + Password + "\"";
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.allowedProtocols
					.set(wifiCipherType == WifiControl.WifiCipherType.WIFICIPHER_WPA2 ? WifiConfiguration.Protocol.RSN
							: WifiConfiguration.Protocol.WPA);
		} else {
			return null;
		}

		return config;
	}

	/**
	 * 判断是否是要连接的设备wifi
	 * 
	 * @effect 内部方法，给{@linkplain #CreateWifiInfo(String, String, WifiControl.WifiCipherType)}
	 * @param SSID
	 *            :热点名称
	 * @return config
	 */
	private WifiConfiguration IsExsits(String SSID) {
		// getConfiguredNetworks may return null, for example while Wi-Fi is off, and that gives
		// null here.
		List<WifiConfiguration> existingConfigs = mWifiManager
				.getConfiguredNetworks();

		if (existingConfigs == null) {
			return null;
		}

		// The first saved configuration whose SSID equals the quoted name is returned.
		for (WifiConfiguration config : existingConfigs) {
			if (config.SSID.equals("\"" + SSID + "\"")) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Android系统Wifi广播接受者
	 * 
	 * @effect 外部使用注册{@linkplain DeviceWifiManager#registerReceiver()}
	 * @function 1.wifi状态改变：wifi已关闭、正在关闭或状态未知时
	 *           DeviceLinkStateTrace.getInstance().setLinkState(false)并广播wifi_close_state，
	 *           wifi已开启时广播wifi_open
	 *           2.扫描结果：更新设备Wifi状态
	 *           3.网络状态改变：跟踪设备连接状态
	 */
	class WifiBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logd("-----------------------wifiOnReceive----" + action);

			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				if (mHandler != null) {
					// Message 4 goes to the handler on every Wi-Fi state change, before the new
					// state is checked; it is skipped while no handler is set.
					mHandler.sendEmptyMessage(4);
				}
				// Disabled, disabling and unknown end the link and send "wifi_close_state";
				// enabled sends "wifi_open"; enabling sends neither.
				if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED ||
						mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING ||
						mWifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN) {
					Logd("150326 -- setLinkState(false) -- 5");
					DeviceLinkStateTrace.getInstance().setLinkState(false);
					UtilAssist
							.Util_SendBroadCast("wifi_close_state");
				} else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					UtilAssist
							.Util_SendBroadCast("wifi_open");
				}
			} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				// Device states are refreshed on every scan, but message 6 is sent only while
				// setNotifacationWifiListChange has turned the flag on.
				updateDeviceWifiState();
				if(isNotifacationWifiListChange)
				{
					if (mHandler != null) {
						mHandler.sendEmptyMessage(6);
					}
				}

			} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				// 不处理
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

				WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
				// Runs only while the trace reports a live link. A connection SSID equal to the
				// trace's SSID closes the link timer.
				if (DeviceLinkStateTrace.getInstance().getLinkState()
						&& (wifiinfo != null)) {
					if (wifiinfo.getSSID() != null) {
						if (wifiinfo.getSSID().equals(DeviceLinkStateTrace.getInstance().getStrSSID())) {
							DeviceLinkStateTrace.getInstance().closeLinkTimer();
						}
					}
					else if (wifiinfo.getSSID() == null)
					{
						// A null SSID ends the link unless RunnableConnect set bAlreadyLink; that
						// flag absorbs exactly one null SSID and is then cleared.
						if(DeviceLinkStateTrace.getInstance().isbAlreadyLink())
						{//已连接其他网络时，忽略一次空SSID
							DeviceLinkStateTrace.getInstance().setbAlreadyLink(false);
						}
						else
						{
							Logd("150326 -- setLinkState(false) -- 6");
							DeviceLinkStateTrace.getInstance().setLinkState(false);
						}
					}
                    if((wifiinfo != null)&&(wifiinfo.getSSID() != null))
                    {
    					// The connected SSID is stored, without its quotes like the names it is
    					// compared with, only when the broadcast's own NetworkInfo says CONNECTED,
    					// not when the connection info alone has an SSID.
    					Parcelable parcelableExtra = intent
    							.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
    					if (null != parcelableExtra) {
    						NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
    						NetworkInfo.DetailedState state = networkInfo
    								.getDetailedState();
    						if (NetworkInfo.DetailedState.CONNECTED == state) {
    							DeviceLinkState.getInstance()
    									.setWifiSSID(UtilAssist.getWifiNameFromSSID(wifiinfo.getSSID()));
    							Logd("---------wifi DetailedState.CONNECTED!!-----");
    						}
    					}
                     }
				}

			} else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
			{
				Log.d("pzf", "listen mobile network");
				try {
					// Uses the last activity's ConnectivityManager only to log whether any network
					// is connected. It returns early when there is no activity or no active
					// network, and exceptions are printed.
					if(null == Application.getInstance().getLastActivity())
					{
						return ;
					}
					ConnectivityManager cm = (ConnectivityManager)Application.getInstance().getLastActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = cm.getActiveNetworkInfo();
					if(null == info)
					{
						return ;
					}
					if (NetworkInfo.State.CONNECTED == info.getState()) {
						Log.e("pzf", "有网络连接");
					} else {
						Log.e("pzf", "无网络连接");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				

			}
			else {
				// NETWORK_IDS_CHANGED and any other action reach this branch; the stored SSID is
				// cleared only when the Wi-Fi detailed state is DISCONNECTED.
				NetworkInfo.DetailedState state = getWifiLinkState();
				if (state == NetworkInfo.DetailedState.DISCONNECTED) {
					DeviceLinkState.getInstance().setWifiSSID("");
				}
			}
		}
	}
}
