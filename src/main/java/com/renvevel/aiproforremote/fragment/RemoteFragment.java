/*
 * Drives the camera screen: the 16:9 live-video area with its function bar, a Baidu map that
 * follows GPS fixes, and an upload progress label. initMember creates the GPS handler, map
 * manager, broadcast receiver and lock dialog, and publishes the GPS handler through
 * Application.GpsHandler. findWidget binds the views and initOther sizes the video area and
 * creates myHandler, so calls that post to myHandler need initOther to have run first.
 * showFragment registers the receiver and hideFragment unregisters it. Broadcasts then refresh the
 * video area, re-enable photos and update upload progress from RemoteManager's static counters.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.gps.CoordinateConvert;
import com.renvevel.aiproforcloud.gps.MapCoordinate;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.activity.DeviceSettingAct;
import com.renvevel.aiproforremote.activity.Preview;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.DeviceFunctionBarInterface;
import com.renvevel.aiproforremote.appinterface.StateListener;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.GpsInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.GetRecordStatus;
import com.renvevel.aiproforremote.function.GpsInfoFromNetwork;
import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.widget.BottomNavigationBar;
import com.renvevel.aiproforremote.widget.DeviceFunctionBar;
import com.renvevel.aiproforremote.widget.DeviceWifiBar;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.MultiImageTextTipView;
import com.renvevel.aiproforremote.widget.RelativeLayoutListenerMeasure;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.renvevel.aiproforremote.widget.homeVideoAdapter;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.a_i_t.IPCamViewer.CameraSnapShot;

public class RemoteFragment extends MainFragment implements StateListener, MultiImageTextTipView.MultiImageTextResponse,DeviceFunctionBarInterface{
	/**
	 * WIDTH and HEIGHT give the 16:9 ratio that initOther uses to derive the video area's height
	 * from the screen width.
	 */
	static final int WIDTH = 16;
	static final int HEIGHT = 9;
	RelativeLayout mainLayout;
	TextView tv_connectTip;
	public RemoteFragment() {
		super("摄像机");
	}
	/**
	 * LIVE_URL is static and built from Application.DVR_IP when the class loads. onResume replaces
	 * it with the liveRTSP/av1 path, and onClickFullScreen passes whatever value is current to the
	 * player.
	 */
	static String LIVE_URL = "rtsp://"+Application.DVR_IP+"/live";
	RelativeLayoutListenerMeasure rl_video;
	MapView mapView;
	MapManager mapManager;
	GPSInfoHandler gpsInfoHandler;
	TopFunctionBar topFunctionBar;
	BottomNavigationBar bottomNavigationBar;
	DeviceFunctionBar deviceFunctionBar;
	DeviceWifiBar deviceWifiBar;
	TextView tv_upload;
	TextView tv_speed_content,tv_gps_content;
	ProgressDialog pictureSaveProgressDialog;
	BroadcastReceiverForRemoteFragment broadcastReceiverForRemoteFragment;
	

	/**
	 * allowTakePhoto is set back to true on resume and when a photo broadcast reports success or
	 * failure.
	 */
	boolean allowTakePhoto = true;
	boolean bPlayState;
	ProgressBar pb;
	
	LinearLayout ll_mapInfo;
	
	ProgressBar content_view_progress;
	LockDialog lDialog;
	
	@Override
	public void onResume() {
		BaseApplication.Logd("yzy", "-------remoteFragment----onResume");
		// The URL is rebuilt on every resume so that a changed DVR_IP is picked up before the next
		// full-screen launch.
		LIVE_URL = "rtsp://"+Application.DVR_IP+"/liveRTSP/av1";
			allowTakePhoto = true;
			RefreshVideo(false);
		
		super.onResume();
	}

	@Override
	public void Logd(String ins) {
		Application.Logd(this.getClass().getCanonicalName() , ins);
	}
	
	/**
	 * myHandler stays null until initOther runs. HandlerSend and the pull-to-refresh callback
	 * would throw NullPointerException before that.
	 */
	private MyHandler myHandler;
	PullToRefreshListView myPullRefreshListView;
	/**
	 * HandlerSend posts message 2 with the text, so a caller on another thread gets the connect
	 * tip set on the handler's thread, which is the thread that ran initOther.
	 */
	public void HandlerSend(String str){
		Message msg = new Message();
		msg.what = 2;
		msg.obj = str;
		myHandler.sendMessage(msg);
	}
	
	@Override
	public void initMember() {
		gpsInfoHandler = new GPSInfoHandler();
		// Other code can reach this handler through Application.GpsHandler and post messages with
		// what == 1 and a "gpsinfo" string in the data bundle.
		Application.GpsHandler = gpsInfoHandler;
		mapManager = new MapManagerForBaidu();
		mapManager.initMap();
		broadcastReceiverForRemoteFragment = new BroadcastReceiverForRemoteFragment();
		lDialog = new LockDialog(getActivity());
	}

	@Override
	public void showFragment() {
		// The receiver must be registered here before hideFragment unregisters it, because
		// Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		initReceiver();
		super.showFragment();
	}

	@Override
	public void onPause() {
		BaseApplication.Logd("yzy", "-------remoteFragment----onPause");
		super.onPause();
	}
	
	@Override
	public void hideFragment() {
		BaseApplication.Logd("yzy", "-------remoteFragment----hide");
		getActivity().unregisterReceiver(broadcastReceiverForRemoteFragment);
		super.hideFragment();
	}

	class BroadcastReceiverForRemoteFragment extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logd("---------BroadcastReceiverForRemoteFragment--------arg1.getAction():"
					+ intent.getAction());
			// A Timer thread waits 2000 ms after the hotspot connects and then posts
			// RefreshVideo(false) to the UI thread, because views may only be changed there.
			if (intent.getAction().equals("hotspotconnect")) {
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {  
					  
				    @Override  
				    public void run() {  
				    	getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								RefreshVideo(false);
							}
						});  
				    }  
				};  
				timer.schedule(task, 2000);   
				
			} else if (intent.getAction().equals(
					"wifi_close_state")) {
				// nothing to do when wifi is closed

			} else if (intent.getAction()
					.equals("TAKE_PHOTO_OVER")||
					intent.getAction()
					.equals("TAKE_PHOTO_FAILTURE")){
				
				Logd("---------------TAKE_PHOTO_OVER---" +" ");	

				// Success and failure both close the lock dialog and allow another photo, so the
				// dialog does not stay up after a failed shot.
				lDialog.dismiss();
				allowTakePhoto = true;
			}else if (intent.getAction().equals("upload_complete")) {
				
				
				// When the total is 0 the label and bar are cleared and nothing is shown.
				// Otherwise, with 2 of 5 done, the label reads "上传中:2/5".
				if(RemoteManager.hasUploadCount>=RemoteManager.uploadTotalCount){
					if(RemoteManager.uploadTotalCount==0){
						tv_upload.setText("");
						content_view_progress.setProgress(0);
						return;
					}
				}
				tv_upload.setText("上传中:"+RemoteManager.hasUploadCount+"/"+RemoteManager.uploadTotalCount);
				
				// The bar takes the "key_int" extra from the broadcast and falls back to 1 when
				// the extra is missing.
				content_view_progress.setProgress(intent.getIntExtra("key_int", 1));
				// On the last file (for example 5 of 5) both counters are reset to 0 and the
				// display is cleared in this same call. The "5/5" text is therefore replaced at
				// once, and the next batch starts from zero.
				if(RemoteManager.hasUploadCount==RemoteManager.uploadTotalCount){
					if(RemoteManager.hasUploadCount!=0){
						RemoteManager.hasUploadCount = 0;
						RemoteManager.uploadTotalCount =0;
						tv_upload.setText("");
						content_view_progress.setProgress(0);
					}
				}
				
			}

		}
	}

	public void initReceiver() {
		if (getActivity() == null){
			return;
		}
		
		// Filter sets 5 and 4 from the factory are merged into one filter, then the local actions
		// are added. Every action handled in onReceive must be listed here or it never arrives.
		IntentFilter filter = IntentFilterFactory.getIntentFilter(5);
		IntentFilterFactory.getIntentFilter(4, filter);
		filter.addAction("TAKE_PHOTO_OVER");
		filter.addAction("upload_complete"); 
		filter.addAction("TAKE_PHOTO_FAILTURE");
		// onReceive has no branch for this action, so it is only logged.
		filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		
		filter.addAction("hotspotconnect");
		
		getActivity().registerReceiver(broadcastReceiverForRemoteFragment, filter);
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 ends the pull-to-refresh animation and message 2 shows a connect tip. Any
			// other code is ignored.
			switch (msg.what) {
			case 1:
				myPullRefreshListView.onRefreshComplete();
				break;
			case 2:
				
				String log_content = (String) msg.obj;
				setConnectTip(log_content);
				// The null check lets message 2 update the tip even when no progress bar is set.
				if( pb != null){
					
					pb.setVisibility(View.GONE);
				}
				
				break;
			}
		}

	}
	public void setConnectTip(String string){
		tv_connectTip.setText(string);
	}

	@Override
	public void findWidget() {
		
		tv_connectTip = (TextView) mView.findViewById(R.id.tv_connectTip);
		ll_mapInfo  = (LinearLayout)  mView.findViewById(R.id.ll_mapInfo);
		// The map info row starts hidden.
		ll_mapInfo.setVisibility(View.GONE);
		
		content_view_progress = (ProgressBar) mView.findViewById(R.id.content_view_progress);
		tv_upload = (TextView) mView.findViewById(R.id.tv_upload);
		tv_gps_content = (TextView)mView.findViewById(R.id.tv_gps_content);
		tv_speed_content = (TextView)mView.findViewById(R.id.tv_speed_content);
		rl_video = (RelativeLayoutListenerMeasure) mView.findViewById(R.id.fragment_remote_rl_video);
		mapView = (MapView) mView.findViewById(R.id.fragment_livetime_mapview);
		deviceFunctionBar = (DeviceFunctionBar) mView.findViewById(R.id.fragement_remote_devicefunctionbar);
		mainLayout = (RelativeLayout) getActivity().findViewById(R.id.act_main);
		deviceWifiBar = (DeviceWifiBar) mView.findViewById(R.id.fragment_remote_devicewifibar);
		myPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_emergency_list);
		// A one-item list gives the pull-to-refresh list a row, so it can be pulled.
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("1");
		homeVideoAdapter adapter = new homeVideoAdapter(getActivity(), arr);
		myPullRefreshListView.setAdapter(adapter);
		myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				RefreshVideo(true);
				// RefreshVideo finishes synchronously, so the refresh animation is ended right
				// away through message 1.
				myHandler.sendEmptyMessage(1);
			}
		});
		
	}
	
	/**
	 * Whatever the argument, the screen switches to video mode: the function bar shows the current
	 * Wi-Fi SSID, the video area becomes visible and the list is hidden. onClickDelete does the
	 * reverse.
	 */
	public void RefreshVideo(boolean allowShowList){
		Logd("----reFreshVideo:"+DeviceLinkState.getInstance().getSessionState());
		
		playVideo();
		deviceFunctionBar.setWifiName(DeviceLinkState.getInstance().getWifiSSID());
			deviceFunctionBar.setVisibility(View.VISIBLE);		
			rl_video.setVisibility(View.VISIBLE);
				myPullRefreshListView.setVisibility(View.GONE);
		
	}

	@Override
	public void initWidget() {
		mapManager.setView(mapView);
		
		tv_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setTitle("上传")
				.setMessage("是否取消正在上传的文件")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both the whole upload and the current file are cancelled, and the
						// counters are zeroed. A later upload_complete broadcast then takes the
						// total-is-zero path and clears the label. The two results are only
						// logged.
						int result1 = LibNetwork.getInstance().CancleUpload();
						int result2 = LibNetwork.getInstance().CancleCurrentFile("");
						RemoteManager.uploadTotalCount = 0;
						RemoteManager.hasUploadCount = 0;
						Logd(" on backkey-----showCancelDialog ---:"+result1+","+result2);
						
						dialog.dismiss();
					}
				}).setNegativeButton("后台继续上传", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				
			}
		});
	}

	@Override
	public void initOther() {
		
		setConnectTip(Application.ConnectTip);

		mapManager.hideMagnifyShrink();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The height uses integer division first. A 1080 px wide screen gives 1080 / 16 = 67,
		// times 9 = 603 px, slightly under the exact 607.5.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels,
				dm.widthPixels / WIDTH * HEIGHT);
		rl_video.setLayoutParams(params);

		deviceFunctionBar.setDeviceFunctionBarInterface(this);
		myHandler = new MyHandler();

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {  
			  
			    @Override  
			    public void run() {
			    	
			    }  
		}, 3000);
		
		//获取是否在录像的状态
		new GetRecordStatus(1).execute(new URL[] {});
	}

	class GPSInfoHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			Logd("-----------in handler-----");
			// Messages are dropped, in turn, when the code is not 1, when the bundle has no
			// "gpsinfo", when parsing returns null, or when the fix is flagged invalid.
			if (msg.what != 1) {
				return;
			}
			Bundle b = msg.getData();

			String strGPSInfo = b.getString("gpsinfo");
			if (strGPSInfo == null) {
				return;
			}
			Logd("strGPSInfo:"+strGPSInfo);
			GpsInfo gpsInfo = GpsInfoFromNetwork.getInstance().parseGPSInfoStr(
					strGPSInfo);

			if (gpsInfo != null) {
				if (!gpsInfo.mbGPSDataValid)
					return;
				
				MapCoordinate transedGPS = null;
				try{
					// The speed and position fields show the raw WGS84 values before conversion.
					// If setText or the conversion throws, transedGPS stays null and the map is
					// left unchanged.
					tv_speed_content.setText(gpsInfo.mdSpeed + "km/h");
					tv_gps_content.setText(gpsInfo.mfLatitude + ","
							+ gpsInfo.mfLongitude);
					
					// The conversion gives BD09 coordinates, the system the Baidu map expects.
					transedGPS = CoordinateConvert.WGS84_To_BD09(gpsInfo.mfLatitude 
							,
							gpsInfo.mfLongitude);
					
				}catch(Exception e){
					e.printStackTrace();
					Log.d("yzy", "GPS TRANS FAILURE");
				}
				
				
				if (transedGPS != null) {

					Logd("----------------transedGPS!=null---------");
					// The converted values overwrite the parsed ones, so the added point, the
					// logged values and the map center all use BD09.
					gpsInfo.mfLatitude = transedGPS.getLatitude();
					gpsInfo.mfLongitude = transedGPS.getLongitude();
					mapManager.addPoint(gpsInfo.mfLatitude,
							gpsInfo.mfLongitude, 0, true);

					// Existing overlays on the Baidu map are cleared after the point is added, and
					// the manager is then asked to redraw its points.
					mapManager.getBaiduMap().clear();
					mapManager.updatePointView();

					LatLng latLng = new LatLng(gpsInfo.mfLatitude,
							gpsInfo.mfLongitude);

					mapManager.setCenter(latLng);
					Log.d("yzy", "mfLatitude:" + gpsInfo.mfLatitude
							+ " ,mfLongitude:" + gpsInfo.mfLongitude);

				}
			}

		}
	}

	public void playVideo(){
		
		initVideo();
		Logd("-----------playVideo------------");
	}

	public void initVideo() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_remote;
	}

	@Override
	public void beforeChange(String log) {

	}

	@Override
	public void afterChanged(String log) {
		BaseApplication.Logd("yzy", "vedio---------afterChanged:" + log);
	}

	@Override
	public void onClickPauseOrPlay() {

	}

	@Override
	public void onClickPreview() {
		Logd("-----------onClickPreview-----");
		
		Intent intent = new Intent(getActivity(),Preview.class);
		startActivity(intent);
	}

	@Override
	public void onClickStop() {

	}

	@Override
	public void onClickPhotograph() {
		Log.e("hxx","--onClickPhotograph--take photo--");
		// A new CameraSnapShot is created on each click because an AsyncTask instance can run only
		// once.
		CameraSnapShot t = new CameraSnapShot(getActivity());
		t.execute(new URL[]{});

	}

	@Override
	public void onClickFullScreen() {
		onClickStop();
		Intent intent = new Intent(getActivity(), CloudLivePayerAct.class);
		// The player receives the current LIVE_URL, a title string and a live flag, under extra
		// keys that the player activity must read by the same names.
		intent.putExtra("intent-extra_playurl", LIVE_URL);
		intent.putExtra("intent-extra_playfilename", Application.getAppString(R.string.aipro_title_view));
		intent.putExtra("intent-extra_islive", true);
		startActivity(intent);
	}

	@Override
	public void onClickChangeDevice() {

	}

	@Override
	public void onClickDelete() {
		
		// Hides the video area and function bar and shows the pull-to-refresh list, undoing what
		// RefreshVideo sets.
		onClickStop();
		rl_video.setVisibility(View.GONE);
		deviceFunctionBar.setVisibility(View.GONE);
		myPullRefreshListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClickSetting() {
		Intent intent = new Intent(getActivity(),DeviceSettingAct.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void clickImage(int id) {
		
	}

	@Override
	public void onPlayFinished(String playPath) {
		
	}

	@Override
	public void playFailed(String information, int errorCode) {
		
	}

}
