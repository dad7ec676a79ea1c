/*
 * Launch screen that, after a fixed delay, opens the activity given by getStartNextActivity and
 * finishes itself. On creation it also resets shared connection state on Application and the
 * socket singletons. A Timer schedules the launch, and isExit stops it if the screen was destroyed
 * first.
 */
package com.renvevel.aiproforremote.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSocket;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseStartAct extends BaseActivity{

	private static Locale sDefaultLocale = Locale.getDefault();
	private static Locale sSelectedLocale;

	private static final int CALLMAINACTDELAY = 4000;
	protected int callNextActivityTimeInterval;

	private boolean isExit = false;
	private Timer timerToCallNextActivity;
	private Timer timerToGetHotWifiIP;
	
	/** 获取热点IP **/
	public  native static String getLocalIp();
	public  native static int getIpFromUdpBroadcast();
	/** 发送命令 **/
	public  native static int sendCommand(String command);
	/** http GET请求**/
	public  native static String httpGet(String url);

	static{
		Log.d("yzy","-------System.loadLibrary---------");
	}
	
	/**将int类型的IP转换为String类型**/
	public static String intToIp(int i) { 
			   return (i & 0xFF ) + "." +      
			  ((i >> 8 ) & 0xFF) + "." +      
			  ((i >> 16 ) & 0xFF) + "." +      
			  ( i >> 24 & 0xFF) ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already run every BaseActivity hook, including initOther, so
		// initOther runs a second time here.
		init();
		initOther();
	}
	
	void init() {

		// The interval is read only when the task below is scheduled, so changing
		// callNextActivityTimeInterval after init does not move the launch.
		callNextActivityTimeInterval = CALLMAINACTDELAY;
		timerToCallNextActivity = new Timer();
		Logd("------------hello user-------------");
		isExit = false;
		// 定时调用下一个Activity
		timerToCallNextActivity.schedule(new TimerTask() {
			public void run() {
				if (!isExit) {
					Intent intentGoHome = new Intent(BaseStartAct.this,
							getStartNextActivity());
					BaseStartAct.this.startActivity(intentGoHome);
					BaseStartAct.this.finish();
					isExit = true;
				}
			}
		}, callNextActivityTimeInterval);
		
		/* APP启动时是否是AP状态 */
		Application.isSTA = true;
		Application.HotSpotConnectNum = 0;
		CommandSocket.getInstance().init();
		FileSocket.getInstance().startPush = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logd("-------BaseStartAct----ondestroy");
		// Setting the flag before the 4000 ms delay ends makes the pending timer task skip
		// startActivity and finish.
		isExit = true;
		super.onDestroy();
	}

	public void setCallActivityInterval(int interval) {

	}

	/** 启动后要进入的Activity **/
	public abstract Class<?> getStartNextActivity();
	@Override
	protected void initOther(){
	}

}
