/*
 * Tracks one process-wide device link attempt through a holder-class singleton. openLinkState
 * stores the SSID and password and marks an attempt as in progress. setLinkState reacts to link
 * changes: losing the link during an attempt clears both flags and broadcasts failure, and gaining
 * it with no attempt broadcasts a start. openLinkTimer forces that failure path after 2 ×
 * LINK_WAITTIME = 20000 ms unless setDeviceLinkState(true) or closeLinkTimer cancels it first.
 * closeLinkState clears both flags and broadcasts success.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 设备连接状态
 *  */
public class DeviceLinkStateTrace {

	public boolean bLinkState;
	public boolean bLinkDeviceState;
	public String strSSID;
	public String strPassword;
	private Timer timerToLinkTimer;
	public boolean bAlreadyLink;
	/**
	 * In milliseconds; openLinkTimer waits twice this, 20000 ms.
	 */
	public final static int LINK_WAITTIME = 10000;
	private void Logd(String info) { 
		Application.Logd(this.getClass().getCanonicalName(), info);
	}
	
	/**
	 * The constructor is private, so getInstance is the only way to get the tracker.
	 */
	private DeviceLinkStateTrace(){
		init();
	}
	
	public void init(){
		bLinkState = false;
		bLinkDeviceState = false;
		strSSID = null;
		strPassword = null;
	}
	
	public void openLinkState(String strSSIDName,String strPasswor){
		bLinkState = true;
		this.strSSID = strSSIDName;
		this.strPassword = strPasswor;
	}
	
	
	
	public void setDeviceLinkState(boolean state){
		// A confirmed device link cancels any pending timeout before the flag is stored.
		if(state)
			closeLinkTimer();
		this.bLinkDeviceState = state;
	}
	
	
	public boolean isDeviceLinkState(){
		return bLinkDeviceState;
	}
	public void setLinkState(boolean linkState){
		Logd("150328 -- setLinkState -- linkState = "+linkState);
		
		
		// bLinkState is true only between openLinkState and closeLinkState or a reported failure.
		if(bLinkState){
			
			// A true value during an attempt changes nothing; only a loss ends the attempt.
			if(!linkState){
				bLinkState = linkState;
				bLinkDeviceState = linkState;
				UtilAssist.Util_SendBroadCast("aiproforremote_link_device_failue");
			}
			
		}else{

			if(linkState){
				UtilAssist.Util_SendBroadCast("start_link_device");
			}
		}
	}
	
	public boolean isbAlreadyLink() {
		return bAlreadyLink;
	}

	public void setbAlreadyLink(boolean bAlreadyLink) {
		this.bAlreadyLink = bAlreadyLink;
	}

	public String getStrSSID() {
		return strSSID;
	}

	public void setStrSSID(String strSSID) {
		this.strSSID = strSSID;
	}

	public String getStrPassword() {
		return strPassword;
	}

	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public void openLinkTimer(){
		this.timerToLinkTimer = new Timer();
		this.timerToLinkTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
			    Logd ("150328 -- openLinkTimer -- run -- setLinkState(false) -- 18") ; 
				// This runs on the Timer's own thread, so the failure broadcast is sent from there
				// rather than from the UI thread.
				setLinkState(false);
				closeLinkTimer();
				
			}
		}, LINK_WAITTIME*2);
	}
	
	public void closeLinkTimer(){
		if(timerToLinkTimer != null){
			timerToLinkTimer.cancel();
			timerToLinkTimer = null;
		}
	}
	
	public void closeLinkState(){
		bLinkDeviceState = false;
		bLinkState = false;
		UtilAssist.Util_SendBroadCast("link_device_success");
	}
	
	public boolean getLinkState(){
		return bLinkState;
	}
	
	/**
	 * The instance is created when this holder class is first initialised, normally through
	 * getInstance.
	 */
	public static class DeviceLinkStateTraceProduce{
		public static DeviceLinkStateTrace instance = new DeviceLinkStateTrace();
	}
	
	public static DeviceLinkStateTrace getInstance(){
		return DeviceLinkStateTraceProduce.instance;
	}
}
