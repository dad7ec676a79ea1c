/*
 * Background service whose only work is to hand itself to the shared DeviceWifiManager when
 * created; it allows no binding, since onBind returns null.
 */
package com.renvevel.aiproforremote.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;

public class AiproForRemoteService extends Service {
	
	DeviceWifiManager deviceWifiManager;

	public void Logd(String msg) {
		Application.Loge(getClass().getCanonicalName(), msg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * initMember must run before init, which uses the manager it fetches.
	 */
	@Override
	public void onCreate() {
		initMember();
		init();
		super.onCreate();
	}
	
	void initMember() {
		deviceWifiManager = DeviceWifiManager.getInstance();
	}
	
	void init() {
		deviceWifiManager.startWork(this);
	}

}
