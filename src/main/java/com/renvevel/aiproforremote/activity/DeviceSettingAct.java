/*
 * Lets the user change the device's Wi-Fi name and password. initOther starts GetWifiInfo, which
 * reads the current settings from the device, fills both fields and stores them in wifiNameTemp
 * and wifiPassWordTemp; the text watchers then enable buttons by length rules. The per-field
 * buttons send an AmbaDeviceCommand and lock the form through enterWifiSetting, and the broadcasts
 * handled by BroadcastReceiverForDeviceSettingAct either show progress or unlock the form through
 * leaveWifiSetting. The confirm path instead sends an HTTP update request, then a reactivate
 * request through resetWifi, and closes the screen. bChangeWifiInfo is shared state that stops
 * setBtnEnable from re-enabling buttons while a change is pending.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.fragment.PromptDialogFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

import tw.com.a_i_t.IPCamViewer.CameraCommand;

public class DeviceSettingAct extends BaseActivity implements TopFunctionBarInterface{
	EditText et_New_Ssid;
	EditText et_New_Password;
	
	Button btn_New_Ssid;
	Button btn_New_Password;
	Button btn_confirm;
	
	AutoHideTip autoHideTip;
	
	TopFunctionBar topFunctionBar;
	
	public static final int SETTING_SSID=0;
	public static final int SETTING_PASSWORD=1;
	/**
	 * Stored by enterWifiSetting when the other field's button was still enabled, so that
	 * leaveWifiSetting turns both buttons back on.
	 */
	public static final int ALL_ENABLE=3;
	/**
	 * 0,SSID。1,password。3，两者都可设置
	 */
	int SSID0rPassword;
	String currentSsid;
	String currentPassword;
	
	/**
	 * Created by timerStart and cancelled and cleared by deleteCommandLinkTimer.
	 */
	Timer timerToLinkTimer;//监控重启设备倒计时
	
	/**
	 * True from enterWifiSetting until leaveWifiSetting; while it is true, setBtnEnable does
	 * nothing.
	 */
	boolean bChangeWifiInfo;//是否在等待改变Wifi
	
	BroadcastReceiverForDeviceSettingAct broadcastReceiverForDeviceSettingAct;
	
	/**
	 * 配置确定弹出对话框
	 */
	PromptDialogFragment mDialog = null;
	
	/**
	 * Lengths must be strictly below this value: the name can be 1 to 14 characters and the
	 * password 8 to 14. For example, 14 characters enables a button and 15 disables it.
	 */
	int wifiLength = 15;   //设置 wifi长度		
	
	//获取已有的网络配置，判断是否和用户输入一致
	String wifiNameTemp = "";
	/**
	 * Both fields are filled by GetWifiInfo; confirm sends nothing while both inputs equal these
	 * values.
	 */
	String wifiPassWordTemp = "";
	
	/**
	 * Posted by the receiver 1000 ms after a "devicelink_state_change" broadcast.
	 */
	public static final int MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL = 0x1110;
	/**
	 * 处理修改wifi超时及修改成功
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				// Message 1 is posted by timerStart's TimerTask; it goes through this handler
				// because the timer callback runs off the main thread.
				case 1://超时停止
					autoHideTip.showTip(R.string.tip_wifi_change_failue);
					break;
				case MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL:    //设置wifi 成功
										
					// mDialog is set only by showPromptDialog, so it may still be null here.
					if(mDialog != null) {
						mDialog.dismiss();
					}
					break;
			}
		};
	};
	
	@Override
	protected int getContentViewId()
	{
		return R.layout.act_device_setting;
	}

	@Override
	protected void onDestroy() 
	{
		unregisterReceiver(broadcastReceiverForDeviceSettingAct);
		super.onDestroy();
	}

	@Override
	protected void initMember() 
	{
		broadcastReceiverForDeviceSettingAct = new BroadcastReceiverForDeviceSettingAct();
		
		super.initMember();
	}

	@Override
	protected void findWidget() 
	{
		et_New_Ssid=(EditText) findViewById(R.id.act_devicesetting_et_newwifissid);
		et_New_Password=(EditText) findViewById(R.id.act_devicesetting_et_newwifipassword);
		
		
		btn_New_Ssid=(Button) findViewById(R.id.act_devicesetting_btn_newwifissid);
		btn_New_Password=(Button) findViewById(R.id.act_devicesetting_btn_newwifipassword);
		
		topFunctionBar=(TopFunctionBar) findViewById(R.id.act_devicesetting_topfunctionbar);
		autoHideTip=(AutoHideTip) findViewById(R.id.act_devicesetting_autohidetip);
		
		btn_confirm = (Button) findViewById(R.id.act_devicesetting_btn_confirm);
		super.findWidget();
	}

	@Override
	protected void initWidget() 
	{
		// Both field buttons start disabled; the text watchers enable them once input is valid.
		btn_New_Ssid.setEnabled(false);
		btn_New_Password.setEnabled(false);
		et_New_Ssid.setText(currentSsid);
		
		et_New_Ssid.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				String password = et_New_Password.getText().toString();
				// For example, "cam" enables the name button, while an empty name or a
				// 15-character name disables it.
				if(!s.toString().equals("") && s.toString().length() < wifiLength){
					btn_New_Ssid.setEnabled(true);	
				}
				else{
					btn_New_Ssid.setEnabled(false);
				}
				// Confirm needs both fields to be valid; going through setBtnEnable keeps it
				// disabled while a change is pending.
				if(!s.toString().equals("") && s.toString().length() < wifiLength && password.length() >=8 && password.length()<wifiLength)
				{
					setBtnEnable(btn_confirm);
				}else
					btn_confirm.setEnabled(false);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		et_New_Password.addTextChangedListener(new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				String password = et_New_Password.getText().toString();
				String name = et_New_Ssid.getText().toString();
				// For example, 7 characters disables the password button, 8 or 14 enable it, and
				// 15 disables it again.
				if(password.length() >= 8 && password.length() < wifiLength)
				{
					btn_New_Password.setEnabled(true);
				}
				else
					btn_New_Password.setEnabled(false);
				
				// Uses the same rule as the name watcher, so confirm follows whichever field
				// changed last.
				if(!name.equals("") && name.length() < wifiLength && password.length() >=8 && password.length()<wifiLength)
				{
					setBtnEnable(btn_confirm);
				}else
					btn_confirm.setEnabled(false);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		topFunctionBar.setResponse(this);
		
		btn_New_Ssid.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Without a device session only a tip is shown and no command is sent.
				if(!DeviceLinkState.getInstance().getSessionState())
				{
					autoHideTip.showTip(R.string.tip_device_not_link);
				}
				else
				{
					//目前格式 Renvevel_name
					AmbaDeviceCommand.SetWifiName("Renvevel_"+et_New_Ssid.getText().toString());
					// The command above puts a fixed prefix in front of the typed name, so the
					// 14-character limit covers only the typed part; this tip stays until a
					// broadcast replaces it.
					autoHideTip.showTipNoHide(R.string.tip_wifi_ssid_changeinig);
					// Locks the form until a broadcast calls leaveWifiSetting.
					enterWifiSetting(SETTING_SSID);
				}
			}
		});

		btn_New_Password.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if(!DeviceLinkState.getInstance().getSessionState())
				{
					autoHideTip.showTip(R.string.tip_device_not_link);
				}
				else
				{
					AmbaDeviceCommand.SetWifiPWD(et_New_Password.getText().toString());
					autoHideTip.showTipNoHide(R.string.tip_wifi_password_changeinig);
					// Same locking as the name button, with the password code passed in.
					enterWifiSetting(SETTING_PASSWORD);
				}
			}
		});
		
		super.initWidget();
	}
	
	
	/**
	 * 点击配置，执行修改数据
	 * @param view
	 */
	public void confirm(View view) 
	{
		//如果获取到的网络配置和用户输入一致，则不处理
		if( wifiNameTemp.equals(et_New_Ssid.getText().toString()) && wifiPassWordTemp.equals(et_New_Password.getText().toString()) ) 
		{
			// When both inputs match the values read from the device, confirm stays enabled and
			// nothing is sent.
			btn_confirm.setEnabled(true);
			return;
		}
		
		// If commandUpdateUrl returns null, nothing is sent and the user gets no feedback.
		URL url = CameraCommand.commandUpdateUrl(et_New_Ssid.getText().toString(), 
				et_New_Password.getText().toString());
		if (url != null) {
			AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() 
			{
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) 
				{
					Logd("----onSuccess:" + responseString);
					// The reactivate request is sent only after the update succeeds; a failure is
					// only logged and the form stays as it is.
					resetWifi();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) 
				{
					Logd("----onFailure:" + responseString);
				}
			});
		}
	}
	
	
	/**
	 * 重新启动wifi，生效已修改网络配置
	 * 同时返回到主界面
	 */
	public void resetWifi() {
		URL url = CameraCommand.commandReactivateUrl();
		AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() 
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) 
			{
				Logd("----onSuccess:" + responseString);
				Application.getInstance().showToast(R.string.tip_wifi_change_succeed);
				// The toast goes through the Application instance because the activity finishes
				// immediately after it.
				finish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) 
			{
				Logd("----onFailure:" + responseString);
			}
		});
	}
	
	@Override
	public void onClickFunctionBtn() 
	{
	}

	@Override
	public void onClickChooseBtn() 
	{
	}

	/**
	 * 启动修改wifi的超时计时器
	 */
	public void timerStart()
	{
		// Each call makes a new Timer that fires once after 6000 ms and posts message 1 to
		// handler.
		timerToLinkTimer=new Timer();
		timerToLinkTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 6000);
	}
	/**
	 * 删除重新连接设备计时器
	 */
	public void deleteCommandLinkTimer()
	{
		// The null check lets this be called repeatedly; the field is cleared after cancelling.
		if(timerToLinkTimer!=null)
		{
			timerToLinkTimer.cancel();
			timerToLinkTimer=null;
		}
	}
	/**
	 *不在修改wifi时才启用按钮
	 */
	public void setBtnEnable(Button btn)
	{
		// While a change is pending, the button keeps its current state.
		if(!bChangeWifiInfo)
		{
			btn.setEnabled(true);
		}
	}
	/**
	 * 进入wifi设置界面
	 * @param SSID0rPassword 0，SSID。1，Password
	 */
	public void enterWifiSetting(int SSID0rPassword)
	{
		// Disables both fields and confirm until leaveWifiSetting runs.
		bChangeWifiInfo=true;
		this.SSID0rPassword=SSID0rPassword;
		et_New_Ssid.setEnabled(false);
		et_New_Password.setEnabled(false);
		btn_confirm.setEnabled(false);
		switch (SSID0rPassword)
		{
		case SETTING_SSID:
			btn_New_Ssid.setEnabled(false);
			// Example: SSID is pressed while the password button is still enabled, so the mode
			// becomes ALL_ENABLE and leaving restores both buttons; if the password was invalid
			// and its button disabled, only the SSID button comes back.
			if(btn_New_Password.isEnabled())
			{
				this.SSID0rPassword=ALL_ENABLE;
			}
			break;
		case SETTING_PASSWORD:
			btn_New_Password.setEnabled(false);
			if(btn_New_Ssid.isEnabled())
			{
				this.SSID0rPassword=ALL_ENABLE;
			}
			break;
		}
	}
	
	/**
	 * 离开wifi设置界面
	 */
	public void leaveWifiSetting()
	{
		deleteCommandLinkTimer();
		
		et_New_Ssid.setEnabled(true);
		et_New_Password.setEnabled(true);
		bChangeWifiInfo=false;
		// Restores only the buttons that enterWifiSetting turned off; confirm is not re-enabled
		// here and only comes back when a text watcher next calls setBtnEnable.
		switch (SSID0rPassword)
		{
		case SETTING_SSID:
			btn_New_Ssid.setEnabled(true);
			break;
		case SETTING_PASSWORD:
			btn_New_Password.setEnabled(true);
			break;
		case ALL_ENABLE:
			btn_New_Ssid.setEnabled(true);
			btn_New_Password.setEnabled(true);
			break;
		}
	}
	
	@Override
	protected void initOther() 
	{
		//获取设备当前的ssid 和 password
		new GetWifiInfo().execute();
		
		//获取wifi原始配置
		currentSsid = DeviceLinkState.getInstance().getWifiSSID();
		// The password is not read from DeviceLinkState; the field is filled only if GetWifiInfo
		// returns a password line.
		currentPassword = "";
	
		
		// The second factory call adds its actions to the same filter, and
		// "devicelink_state_change" is added last; the receiver was built in initMember, and
		// onDestroy unregisters it.
		IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(6);
		IntentFilterFactory.getIntentFilter(4, intentFilter);
		intentFilter.addAction("devicelink_state_change");
		registerReceiver(broadcastReceiverForDeviceSettingAct, intentFilter);
		
		
		super.initOther();
	}

	@Override
	public void onClickBack() 
	{
		finish();
	}
	
	public class BroadcastReceiverForDeviceSettingAct extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Logd("------reciver---------arg1.getAction():"+intent.getAction());
			// mDialog is null unless showPromptDialog ran, and the catch absorbs that case; the
			// form stays locked after this branch.
			if(intent.getAction().equals("changewifiinfo_success"))
			{
				deleteCommandLinkTimer();
				try
				{
					autoHideTip.showTipNoHide(R.string.tip_wifi_password_change_success);
					mDialog.changeDialogMessage("修改成功");
				}
				catch (NullPointerException e) 
				{
					Logd(e.toString());
				}
				
			}
			else if(intent.getAction().equals("changewifiinfo_failue"))
			{
				// The failure, timeout and link-failure branches unlock the form through
				// leaveWifiSetting.
				leaveWifiSetting();
				autoHideTip.showTip(R.string.tip_wifi_change_failue);
			}
			else if(intent.getAction().equals("wifirestart_outtime"))
			{
				leaveWifiSetting();
				autoHideTip.showTip(R.string.tip_wifi_restart_outtime);
			}
			else if(intent.getAction().equals("wifirestart_success_link"))
			{
				// Progress branches like this one cancel the timer but leave the form locked.
				deleteCommandLinkTimer();
				autoHideTip.showTipNoHide(R.string.tip_wifi_restart_success_link);
			}
			else if(intent.getAction().equals("aiproforremote_link_device_failue"))
			{
				leaveWifiSetting();
				autoHideTip.showTip(R.string.tip_link_device_fail);
			}
			else if(intent.getAction().equals("start_link_device"))
			{
				deleteCommandLinkTimer();
				autoHideTip.showTipNoHide(R.string.tip_wifi_linked_link_device);
			}
			else if(intent.getAction().equals("link_device_success"))
			{
			}
			else if(intent.getAction().equals("devicelink_state_change"))
			{
				BaseApplication.Logd(getClass().getCanonicalName(), "devicelink_state_change");
				
				// A link state change ends the pending change, unlocks the form, and has handler
				// dismiss the dialog one second later.
				leaveWifiSetting();
				
				try
				{
					autoHideTip.showTipNoHide(R.string.tip_wifi_password_change_success);
					mDialog.changeDialogMessage("修改成功");
				}
				catch (NullPointerException e) 
				{
					Logd(e.toString());
				}
				handler.sendEmptyMessageDelayed(MESSAGE_WHAT_MODIFY_WIFI_SUCCESSFUL, 1000);
			}
		}
	}
	
	/**
	 *获取网络配置ssid 和 password
	 */
	private class GetWifiInfo extends AsyncTask<URL, Integer, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(URL... params) 
		{
			// The params argument is ignored; the URL is built here, and sendRequest runs on the
			// background thread.
			URL url = CameraCommand.commandWifiInfoUrl();
			
			if (url != null) 
			{
				return CameraCommand.sendRequest(url);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			
			if (result != null) 
			{
				// The response is read in groups of three lines: line i+1 must contain "OK" and
				// line i+2 holds "key=value". The loop condition stops before an incomplete final
				// group.
				String[] msgs = result.split(System.getProperty("line.separator"));
		
				for (int i = 0; (i + 2) < msgs.length; i += 3) 
				{
					if (msgs[i + 1].contains("OK")) 
					{
						// The limit of 2 keeps any further '=' in the value; for example, "k=a=b"
						// gives key "k" and value "a=b".
						String[] msg = msgs[i + 2].split("=", 2);
						
						if (msg.length == 2) 
						{
							if (msg[0].equalsIgnoreCase(CameraCommand.PROPERTY_SSID)) 
							{
								// Setting the text fires the name watcher, which recomputes the
								// button states.
								et_New_Ssid.setText(msg[1]);
								wifiNameTemp = msg[1];
								// This enables confirm directly rather than through setBtnEnable.
								btn_confirm.setEnabled(true);
							} 
							else if (msg[0].equalsIgnoreCase(CameraCommand.PROPERTY_ENCRYPTION_KEY)) 
							{
								et_New_Password.setText(msg[1]);
								wifiPassWordTemp = msg[1];
							}
						}
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 显示正在修改wifi对话框
	 */
	public void showPromptDialog() 
	{
		// Reuses a fragment already registered under the tag, so mDialog points to that instance
		// instead of a new one.
		if(getSupportFragmentManager().findFragmentByTag("promptDialog")!=null)
		{
			mDialog = (PromptDialogFragment) getSupportFragmentManager().findFragmentByTag("promptDialog");
		}
		else 
		{
			mDialog = PromptDialogFragment.newInstance("修改wifi", "修改中...");
		}
		mDialog.show(getSupportFragmentManager().beginTransaction(), "promptDialog");
	}
	
	private class NetworkConfigurationSendRequest extends CameraCommand.SendRequest
	{
		OnDataFinishedListener onDataFinishedListener;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// The listener is optional; when it is unset, only the superclass handling runs.
			if (onDataFinishedListener != null) {
				onDataFinishedListener.onDataSuccessfully(result);
			}
			super.onPostExecute(result);
		}

		public void setOnDataFinishedListener(OnDataFinishedListener onDataFinishedListener)
		{
			this.onDataFinishedListener = onDataFinishedListener;
		}
	}

	@Override
	public void onClickMore(boolean b) {

	}

	@Override
	public Object getClassInstance() {
		return this;
	}

}
