/*
 * Shows the device Wi-Fi networks in a list, with three toggles for whether Wi-Fi is on, whether
 * Wi-Fi is connected, and whether the device session is up. initMember creates the adapter, the
 * manager singleton, the handler and the receiver, and findWidget binds the views; initWidget uses
 * all of these, so it must run after both. After the first read in initWidget, the toggles are
 * kept current by two paths: manager messages through WifiStateChangeHandler, and the
 * "devicelink_state_change" broadcast through the receiver. Tapping a list row asks the manager to
 * connect to that network.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.DeviceWifiState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;
import com.renvevel.aiproforremote.widget.DeviceListAdapter;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.util.List;

public class ConnectAct extends BaseActivity implements TopFunctionBarInterface, AdapterView.OnItemClickListener{
/**
 * Passed as the second argument of Connect for every network picked from the list, with the
 * network name as the first.
 */
static final String DEVICEWIFICODE="12344321";
	
	TopFunctionBar topFunctionBar;
	
	ToggleButton mTogglebtnWifiOpenState;
	ToggleButton mTogglebtnWifiLinkState;
	ToggleButton mTogglebtnDeviceLinkState;
	
	DeviceListAdapter mDeviceListAdapter;
	ListView mListView;
	/**
	 * Comes from the same getWifiList call that feeds the adapter, so onItemClick can index it by
	 * the clicked row position.
	 */
	List<DeviceWifiState> mDeviceWifiStateList;
	DeviceWifiManager mDeviceWifiManager;
	
	BroadcastReceiver broadcastReceiver;
	
	WifiStateChangeHandler mHandler;
	
	@Override
	public void onClickFunctionBtn() {

	}

	@Override
	public void onClickChooseBtn() {

	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_contect;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The receiver is built in initMember, so that must have run first; onReceive acts only on
		// the "devicelink_state_change" action.
		registerReceiver(broadcastReceiver,IntentFilterFactory.getIntentFilter(2));
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if(!mTogglebtnWifiOpenState.isChecked())
		{
			Toast.makeText(this, "设备已连接", Toast.LENGTH_SHORT).show();
			return;
		}
		DeviceWifiState mDeviceWifiState=mDeviceWifiStateList.get(position);
		// Compares the tapped name with the SSID stored in DeviceLinkState; on a match only a
		// toast is shown and no connect is attempted.
		if(mDeviceWifiState.mStrDeviceWifiName.equals(DeviceLinkState.getInstance().getWifiSSID()))//已经连接的设备WIFI
		{
			Toast.makeText(this, getResources().getString(R.string.wifi_already_linke), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Only a false result gives feedback here; a true result shows nothing from this
			// method.
			if(!mDeviceWifiManager.Connect(mDeviceWifiState.mStrDeviceWifiName, DEVICEWIFICODE))
			Toast.makeText(this, mDeviceWifiState.mStrDeviceWifiName + " Connect failed!", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void initMember() {
		mDeviceListAdapter = new DeviceListAdapter(ConnectAct.this);
		mDeviceWifiManager=DeviceWifiManager.getInstance();
		mHandler=new WifiStateChangeHandler();
		broadcastReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("devicelink_state_change"))//连接设备判断
				{
					// getBooleanExtra defaults to false, so a broadcast without "key_boolean"
					// turns the device toggle off.
					mTogglebtnDeviceLinkState.setChecked(intent.getBooleanExtra("key_boolean", false));
				}
			}
		};
	}

	@Override
	protected void findWidget() {
		mTogglebtnWifiOpenState=(ToggleButton) findViewById(R.id.act_contect_togglebtn_wifiopenstate);
		mTogglebtnWifiLinkState=(ToggleButton) findViewById(R.id.act_contect_togglebtn_wifilinkstate);
		mTogglebtnDeviceLinkState=(ToggleButton) findViewById(R.id.act_contect_togglebtn_devicelinkstate);
		
		mListView=(ListView) findViewById(R.id.act_contect_lv_wifilist);
		
		topFunctionBar=(TopFunctionBar) findViewById(R.id.act_contect_topfunctionbar);
	}

	@Override
	protected void initWidget() {
		topFunctionBar.setResponse(this);
		
		// Hands this screen's handler to the manager; handleMessage reacts to message codes 4 and
		// 5.
		mDeviceWifiManager.setHandler(mHandler);
		mDeviceWifiStateList=mDeviceWifiManager.getWifiList();
		mDeviceListAdapter.setList(mDeviceWifiStateList);
		mListView.setOnItemClickListener(this);
		
		// These are one-time reads of the starting state; later changes arrive through the handler
		// and the receiver.
		mTogglebtnWifiOpenState.setChecked(mDeviceWifiManager.getWifiState());
		mTogglebtnWifiLinkState.setChecked(mDeviceWifiManager.getWifiLinkState()==NetworkInfo.DetailedState.CONNECTED);
		mTogglebtnDeviceLinkState.setChecked(DeviceLinkState.getInstance().getSessionState());
		
		// Calling setChecked from code, as handleMessage does, also fires this listener; the state
		// checks below keep those calls from sending a change the manager already reflects.
		mTogglebtnWifiOpenState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					if(!mDeviceWifiManager.getWifiState())
					mDeviceWifiManager.setWifiState(true);
				}
				else
				{
					if(mDeviceWifiManager.getWifiState())
					mDeviceWifiManager.setWifiState(false);
				}
			}
		});
		
		// Attached last, after setList has given the adapter the list read above.
		mListView.setAdapter(mDeviceListAdapter);
	}
	
	/**
	 * Created in initMember with the no-argument constructor, so it is bound to the thread that
	 * created it and handleMessage can update views directly.
	 */
	class WifiStateChangeHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 4://wifi状态改变
				mTogglebtnWifiOpenState.setChecked(mDeviceWifiManager.getWifiState());
				mTogglebtnWifiLinkState.setChecked(mDeviceWifiManager.getWifiLinkState()==NetworkInfo.DetailedState.CONNECTED);
				// Only DISCONNECTED clears the device toggle; other states that are not CONNECTED,
				// such as CONNECTING, clear the Wi-Fi link toggle but leave the device toggle
				// unchanged.
				if(mDeviceWifiManager.getWifiLinkState()==NetworkInfo.DetailedState.DISCONNECTED)
				{
					mTogglebtnDeviceLinkState.setChecked(false);
				}
				// Redraws the rows after a state change as well, so they reflect the manager's
				// current state.
				mDeviceListAdapter.notifyDataSetChanged();
				break;
			case 5://wifi列表更新
				mDeviceListAdapter.notifyDataSetChanged();
				break;
			}
		}
		
	}

	@Override
	public void onClickMore(boolean b) {

	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

}
