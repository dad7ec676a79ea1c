/*
 * Shared record of Wi-Fi and device session state; the fields are static, so every caller sees the
 * same values. setWifiSSID and setSessionState also react to changes. An empty SSID ends an active
 * session. A non-empty one, when link tracing is on and the device is not yet marked linked, marks
 * it and broadcasts "start_link_device". Opening a session closes tracing and plays a sound;
 * closing it breaks transfers and stops linking, and both broadcast the new state.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.TransferFileManager;

public class DeviceLinkState {
    static final String TAG = "Aipro - DeviceLinkState";
    static void Logd(String body) {
        Application.Logd(TAG, body);
    }
    void Loge(String body) {
        Application.Loge(TAG, body);
    }

    private DeviceLinkState() {
        
    }
    
    public static class DeviceLinkStateProduce {
        public static DeviceLinkState instance = new DeviceLinkState();
    }
    
    public static DeviceLinkState getInstance() {
        return DeviceLinkStateProduce.instance;
    } 
    
    public static boolean mWifiIsOpen = false;
    public static boolean mWifiIsLink = false;
    public static boolean mSessionState = false;
    public static String mWifiSSID = "";
    
    public void setWifiIsLink(boolean isLink) {
        mWifiIsLink = isLink;
    }

    /**
     * ssid must not be null. The field is assigned only after the side effects, so code run by
     * setSessionState(false) still sees the old SSID.
     */
    public void setWifiSSID(String ssid) {
        if(ssid.equals("")){
            // The session is ended only if one is active, so repeated empty SSIDs do not repeat
            // the teardown and broadcast.
            if(mSessionState){
                setSessionState(false);
            }
        }else {
            if(DeviceLinkStateTrace.getInstance().getLinkState()){
                if(!DeviceLinkStateTrace.getInstance().isDeviceLinkState()){
                    DeviceLinkStateTrace.getInstance().setDeviceLinkState(true);
                    UtilAssist.Util_SendBroadCast("start_link_device");
                }
            }

        }
        mWifiSSID = ssid;
    }
    /**
     * mSessionState is set after the manager calls but before the broadcast, so receivers read the
     * new state.
     */
    public void setSessionState(boolean state) {
        if(state){
            DeviceLinkStateTrace.getInstance().closeLinkState();
            UtilAssist.Util_PlaySound(R.raw.linksuccess);
        }else {
            TransferFileManager.getInstance().breakLink();
            DeviceLinkManager.getInstance().stopLink();
        }
        mSessionState = state;
        UtilAssist.Util_SendBroadCast("devicelink_state_change",state);
    }
    
    public boolean getWifiIsLink () {
        return mWifiIsLink;
    }
    
    public String getWifiSSID () {
        return mWifiSSID;
    }
    
    public boolean getSessionState () {
        return mSessionState;
    }

    /**
     * Resets the fields directly, without broadcasts or manager calls.
     */
    public void clear(){
        mWifiIsOpen = false;
        mWifiIsLink = false;
        mSessionState = false;
        mWifiSSID = "";
    }
}
