package com.renvevel.aiproforremote.data;

/**
 * One device Wi-Fi found in a scan: its SSID and its signal level (dBm).
 */
public class DeviceWifiState {
    public String mStrDeviceWifiName;
    public int mISingalLevel;

    /**
     * Name and level are stored as given; the level's range is not checked.
     */
    public DeviceWifiState(String name, int level) {
        mStrDeviceWifiName = name;
        mISingalLevel = level;
    }
}
