/*
 * Shows or removes a floating button overlay depending on the network state. A timer thread polls
 * connectivity every 2000 ms and posts message 1 or 2 to a Handler created on the main thread.
 * Message 1 inflates float_layout and adds it to the window manager unless it is already shown,
 * and any other message removes it. hasAddview and mFloatLayout are shared by the handler,
 * createFloatView and onDestroy, so at most one overlay is added at a time.
 */
package com.renvevel.aiproforremote.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;

import java.util.Timer;
import java.util.TimerTask;

public class FxService extends Service {
	private static final String TAG = "FxService";
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;

	Button mFloatView;
	LinearLayout mFloatLayout;
	/**
	 * Turns the 55 dp bottom offset into pixels; it stays 2.0 when there is no last activity at
	 * creation.
	 */
	float density = 2.0f;
	/**
	 * True while the overlay is added; createFloatView sets it and every non-1 message clears it.
	 */
	boolean hasAddview = false;
	private Timer timer;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// 该方法运行在主线程中
		// 接受到handler发送的消息，对UI进行操作
		@Override
		public void handleMessage(android.os.Message msg) {
			// 当捕获的信息为增加悬浮窗时，就创建悬浮窗。
			if (msg.what == 1) {
				// Exceptions from adding the view are swallowed, and hasAddview stays false, so
				// the next poll tries again.
				try {
					if (!hasAddview) {

						createFloatView();
					}
				} catch (Exception e) {
				}
			}
			// 当捕获的信息为删除悬浮窗时，就移除悬浮窗
			else {
				// Any message other than 1 removes the overlay; the null checks make repeated
				// removals do nothing.
				hasAddview = false;
				if (mWindowManager != null && mFloatLayout != null) {
					Log.d("fxdev", "-----remove float view ----");
					mWindowManager.removeView(mFloatLayout);
					mFloatLayout = null;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "oncreat");
		if (Application.getInstance().getLastActivity() != null) {
			DisplayMetrics dm = new DisplayMetrics();
			Application.getInstance().getLastActivity().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			this.density = dm.density;
		}
		// 每2秒执行一次任务
		timer = new Timer();
		// Runs on the Timer's own thread, first at once and then every 2000 ms, so view changes go
		// through the handler.
		timer.schedule(new TimerTask() {
			public void run() {
				// Any exception, such as a null last activity when reading the connectivity
				// service, is swallowed and the next poll runs anyway.
				try {
					ConnectivityManager manager = (ConnectivityManager) Application
							.getInstance()
							.getLastActivity()
							.getSystemService(
									Activity.CONNECTIVITY_SERVICE);
					NetworkInfo info = manager.getActiveNetworkInfo();
					WifiManager wifi = (WifiManager) Application.getInstance()
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifi.getConnectionInfo();
					// Message 1 shows the overlay: it is sent with no active network, with a
					// network that is not connected, or when connected to a Wi-Fi whose name
					// starts with Renvevel; any other connected network sends 2, which hides it.
					if (info == null) {
						handler.sendEmptyMessage(1);
					} else if (NetworkInfo.State.CONNECTED == info.getState()) {
						// The overlay is hidden only when connected to a Wi-Fi whose name starts
						// with "Renvevel"; any other connected network shows it.
						if (wifiInfo != null
								&& wifiInfo.getSSID() != null
								&& UtilAssist.getWifiNameFromSSID(
										wifiInfo.getSSID()).indexOf("Renvevel") == 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}

					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
				}
			}
		}, 0, 2000);
	}

	private void createFloatView() {
		// get the WindowManager
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) Application.getInstance()
				.getSystemService(
						Application.getInstance().WINDOW_SERVICE);
		Log.i(TAG, "mWindowManager--->" + mWindowManager);

		// set the attribute
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		Log.d("fxdev", "density:" + density);

		wmParams.x = 0;
		// Lifts the overlay 55 dp above the bottom edge; at density 2.0 that is 110 pixels.
		wmParams.y = (int) (55 * density);

		// set the width & height attribute
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(getApplication());

		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout,
				null);
		Log.d("fxdev", "windows add float view !");
		mWindowManager.addView(mFloatLayout, wmParams);

		mFloatView = (Button) mFloatLayout.findViewById(R.id.float_id);

		mFloatLayout.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));

		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);

		hasAddview = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// Drops any queued show or remove message so none is handled after destruction.
		handler.removeCallbacksAndMessages(null);
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
}
