/*
 * Shows a single name text, which is filled through setDeviceName.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

public class DeviceWifiBar extends CustomGroupWidget {

	
	private TextView wifiName;
	
	public DeviceWifiBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceWifiBar(Context context) {
		super(context);
	}

	@Override
	protected int getViewsId() {
		return R.layout.device_wifi_name;
		
	}

	@Override
	public Object getClassInstance() {
		// Returns null, whereas the other bars in this package return themselves.
		return null;
	}
	
	@Override
	protected void findWidget() {	
		wifiName = (TextView) findViewById(R.id.devicefunctionbar_tv_devicename);
	
	}
	
	/**
	 * Works only after findWidget has set wifiName.
	 */
	public void setDeviceName(String name) {
		wifiName.setText(name);
	}

}
