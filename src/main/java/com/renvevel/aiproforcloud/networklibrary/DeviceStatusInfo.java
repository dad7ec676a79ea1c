/*
 * Holds a device's ID, GPS flag and online state, and maps that state to a display string from the
 * app's string resources through the Application singleton.
 */
package com.renvevel.aiproforcloud.networklibrary;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class DeviceStatusInfo {
    // 参数对应关系：
    // 0 离线状态
    // 1 在线状态
    // 2 在线，但不知道在线状态
    
    public static final int STATUS_NOTONLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_UNKNOWN = 2;
    
    public String strDevID;      // 设备ID
    public boolean bGPSState;    // GPS状态
    public int nState;           // 在线状态
    
    /**
     * Reads only nState; bGPSState does not change the text.
     */
    public String getStateDescript() {
        String stateDescript = "";
        switch (nState) {
            case STATUS_NOTONLINE:
                stateDescript = Application.getInstance().getAppString(R.string.tip_remote_not_online);
                break;
            case STATUS_ONLINE:
                stateDescript = Application.getInstance().getAppString(R.string.tip_remote_online_gpsclose);
                break;
            case STATUS_UNKNOWN:
            // The value 2 and anything outside 0 to 2 fall through to the unknown text.
            default:
                stateDescript = Application.getInstance().getAppString(R.string.tip_remote_unknow);
                break;
        }

        return stateDescript;
    }

    public DeviceStatusInfo(String strDevID) {
        this.strDevID = strDevID;
    }

    /**
     * Leaves strDevID null and nState 0, which getStateDescript reports as offline.
     */
    public DeviceStatusInfo() {
    }
}
