/*
 * Shows the signed-in user's profile area and a settings menu, and runs firmware updates for a
 * DVR: checking a server for the newest firmware, downloading it, and pushing a stored package to
 * the device. findWidget attaches the one ClickEvent listener to every view, and its switch sends
 * each tap to login, logout, other screens, the server version check or the push flow. onResume
 * chooses the logged-in or logged-out display from UserInfoRecord's session data. A confirmed push
 * keeps its progress dialog in a field, and the ICallbackUpdateComplete methods, registered on
 * MainAct in initMember, set its maximum, add progress and dismiss it.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.activity.LoginAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.MineCamera;
import com.renvevel.aiproforremote.activity.ShopAct;
import com.renvevel.aiproforremote.activity.UserBasicInfoAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.ICallbackUpdateComplete;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.renvevel.aiproforremote.manager.FileSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.RoundAngleImageView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragmentCloud extends MainFragment  implements ICallbackUpdateComplete {
	RoundAngleImageView iv_userImage;
	TextView tv_loginOrOut;
	TextView tv_logout;
	Button bt_update;
	Button bt_share;
	Button bt_collect;
	Button bt_set;
	Button bt_update_dvr;
	Button bt_about;
	Button bt_help;
	Button bt_camera;
	Button bt_shop;
	Button bt_update_dvr2;
	LinearLayout ll_userImage;
	/**
	 * One shared listener for all views; its switch on the view id tells the taps apart.
	 */
	ClickEvent clickEvent;
	public MineFragmentCloud() {
		super(Application.getAppString(R.string.aipro_title_setting));
	}

	/**
	 * Push progress dialog created by the bt_update_dvr confirm button; null until the first
	 * confirmed push, which is why each callback checks for null.
	 */
	ProgressDialog progressDialog;

	public ArrayList<String> mStrList;

	/**
	 * Avatar loader, created in initMember and used by onResume when the cached head image is
	 * missing.
	 */
	NetImage UserImage;
	@Override
	public void onResume() {
		// The session counts as live only when all four tests pass: elapsed seconds below the
		// expiry, a recorded login time, no manual-logout flag and a positive user id. Example:
		// login at 1000, now 1500, expiry 3600 gives 500 < 3600, so the logged-in view is shown.
		long currTime = System.currentTimeMillis()/1000; //获取系统时间 s
		long loginTime = UserInfoRecord.getInstance().getLoginTime();
		if((currTime - loginTime) < UserInfoRecord.getInstance().getLoginExpires() && loginTime > 0 && UserInfoRecord.getInstance().getHandLogout()==0 && UserInfoRecord.getInstance().getLoginUserId()>0){
			// A null or empty user name leaves the label's current text unchanged.
			if(UserInfoRecord.getInstance().getLoginUserName() != null && !UserInfoRecord.getInstance().getLoginUserName().isEmpty()){
				tv_loginOrOut.setText(UserInfoRecord.getInstance().getLoginUserName());
			}
			tv_logout.setVisibility(View.VISIBLE);
			// The cache key is tied to the user id, so user 42 uses "head_image_42" and different
			// accounts never share an avatar.
			final String Head_Image_key = "head_image_"+ UserInfoRecord.getInstance().getLoginUserId();
			if(ThumbnailCache.getInstance().getThumbFromCache(Head_Image_key)!=null){//用户头像在cache存在
				Logd("-----------has Head_Image_key cache");
				iv_userImage.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(Head_Image_key));
			}else{//用户头像在cache不存在
				Logd("-----------no Head_Image_key cache");
				//从网络上获取用户头像
				if(UserInfoRecord.getInstance().getAccountInfo() != null && UserInfoRecord.getInstance().getAccountInfo().getPhoto()!=null){
						// The request goes out only when both the account info and its photo path
						// are non-null; otherwise the image view keeps whatever it showed before.
						UserImage.getImage("http://www.photo-host.example" + UserInfoRecord.getInstance().getAccountInfo().getPhoto(),getActivity(), Head_Image_key, iv_userImage, false);
				}
			}
		}else{//未登录或登录过期
			// ClickEvent compares this label text with tv_nologin to decide whether the user is
			// logged in, so the label's text doubles as the login state.
			tv_loginOrOut.setText(R.string.tv_nologin);
			tv_logout.setVisibility(View.GONE);
			iv_userImage.setImageResource(R.drawable.user_default_photo);
		}
		
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initMember() {
		// findWidget passes clickEvent to every view, so this must run first; otherwise the views
		// get a null listener and taps do nothing.
		clickEvent = new ClickEvent();
		// Registering this fragment on MainAct is how the push-progress callbacks reach it; the
		// cast throws if the host activity is not a MainAct.
		UserImage = new NetImage();
		((MainAct)getActivity()).iCallbackUpdateComplete = this;
	}

	@Override
	public void initWidget() {

	}
	@Override
	public void initOther() {

	}
	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_mine_cloud;
	}
	@Override
	public void showFragment() {
		Logd("----MineFragmentCloud show!");
		super.showFragment();
	}
	@Override
	public void hideFragment() {
		Logd("----MineFragmentCloud hide!");
		super.hideFragment();
	}
	@Override 
	public boolean onBack() {
		return false;
	}

	@Override
	public void findWidget() {
		// Every view registered here must have a matching case in ClickEvent.onClick, or a tap on
		// it falls through to default and does nothing.
		bt_update_dvr2 = (Button) mView.findViewById(R.id.bt_update_dvr2);
		bt_update_dvr2.setOnClickListener(clickEvent);
		bt_shop = (Button) mView.findViewById(R.id.bt_shop);
		bt_shop.setOnClickListener(clickEvent);
		bt_camera = (Button) mView.findViewById(R.id.bt_camera);
		bt_camera.setOnClickListener(clickEvent);
		bt_help = (Button) mView.findViewById(R.id.bt_help);
		bt_help.setOnClickListener(clickEvent);
		bt_about = (Button) mView.findViewById(R.id.bt_about);
		bt_about.setOnClickListener(clickEvent);

		ll_userImage = (LinearLayout) mView.findViewById(R.id.ll_userImage);
		ll_userImage.setOnClickListener(clickEvent);
		iv_userImage = (RoundAngleImageView) mView.findViewById(R.id.iv_userImage);
		iv_userImage.setOnClickListener(clickEvent);
		tv_loginOrOut = (TextView) mView.findViewById(R.id.tv_loginOrOut);
		tv_loginOrOut.setOnClickListener(clickEvent);
		tv_logout = (TextView) mView.findViewById(R.id.tv_logout);
		tv_logout.setOnClickListener(clickEvent);
		bt_set = (Button) mView.findViewById(R.id.bt_set);
		bt_set.setOnClickListener(clickEvent);
		bt_update = (Button) mView.findViewById(R.id.bt_update);
		bt_update.setOnClickListener(clickEvent);
		bt_share = (Button) mView.findViewById(R.id.bt_share);
		bt_share.setOnClickListener(clickEvent);
		bt_collect = (Button) mView.findViewById(R.id.bt_collect);
		bt_collect.setOnClickListener(clickEvent);
		bt_update_dvr = (Button) mView.findViewById(R.id.bt_update_dvr);
		bt_update_dvr.setOnClickListener(clickEvent);

	}
	public void logout(){//退出登录，完成后进入登录界面
		// The blocking wait dialog is hidden in both the success and the failure handler, so
		// neither path leaves it on screen.
		final UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(getActivity(), R.string.title_logout_aipro, R.string.dialog_tip_wait);
		AiproInternet.userLogout(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				//处理服务器返回的退出登录数据结构
				
				AiproInternet.userLogoutHistory(new TextHttpResponseHandler(){
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Logd("150321 --logout2 onSuccess -- arg2 = "+arg2);
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Logd("150321 --logout2 onFailure -- arg2 = "+arg2);
					}
				});
				
				NormalReturn normalReturn;
				// A body that cannot be parsed leaves normalReturn null, which counts as no
				// success; the local state is cleared either way.
				normalReturn = (NormalReturn)GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
				Logd("150323 -- normalReturn.isSuccess() = "+(normalReturn != null && normalReturn.isSuccess()));
				if(normalReturn != null && normalReturn.isSuccess()){
					Logd("150323 -- fragment_userinfo_logout -- toLogoutState -- ");
					
				}
				// The manual-logout flag makes onResume show the logged-out view on the next
				// resume even before the login time expires. After the local and remote-manager
				// logout, LoginAct is opened.
				UserInfoRecord.getInstance().setHandLogout(1);
				UserInfoRecord.getInstance().toLogoutState();
				RemoteManager.getInstance().netWorkLogout();
				obstructControlHandler.ObstructDialogHide();
				Intent intent = new Intent(getActivity(), LoginAct.class);
				getActivity().startActivity(intent);
				Logd("150321 --logout onSuccess -- arg2 = "+arg2);
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// On HTTP failure the local state is still cleared, but the manual-logout flag is
				// not set and LoginAct is not opened. The user sees a failure toast instead.
				Logd("150321 --logout onFailure -- arg2 = "+arg2);
				UserInfoRecord.getInstance().toLogoutState();
				Application.showToast(R.string.tip_logout_fail);
				obstructControlHandler.ObstructDialogHide();
				AiproInternet.userLogoutHistory(new TextHttpResponseHandler(){
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Logd("150321 --logout2 onSuccess -- arg2 = "+arg2);
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Logd("150321 --logout2 onFailure -- arg2 = "+arg2);
					}
				});
			}
		});
	}
	/**
	 * Asks the server for firmware versions, takes the entry whose product is "M17W-zip", and
	 * offers to download that package after a confirm dialog.
	 */
	public void getDvrVersionFromOld(final boolean isOk) {
		AiproInternet.getDvrVersion(new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject js = new JSONObject(arg2);
					// A JSON body without "success" or "data", or a body that is not JSON, throws
					// JSONException. The catch below then only prints the stack trace.
					if (js.getBoolean("success")) {
						String ver = Application.FwVer;
						String strVer = ver.substring(ver.lastIndexOf(".")+1, ver.length());
						String oldVerStr = "";
						String oldVersion = "";

						JSONArray s = js.getJSONArray("data");
						if (s != null) {
							if (js.getJSONArray("data").length() > 0) {
								// The first entry with a matching product wins, because of the
								// break; later entries with the same product are ignored.
								for (int i = 0; i < js.getJSONArray("data").length(); i++) {
									String productId = js.getJSONArray("data").getJSONObject(i).getString("product");
									String version = js.getJSONArray("data").getJSONObject(i).getString("version");
									if (productId.equals("M17W-zip")) {
										oldVerStr = version;
										break;
									}
								}
							}
						}
						// With no matching entry nothing is shown to the user; the miss is only
						// logged.
						if(!oldVerStr.isEmpty()){
							networkStatus ns = new networkStatus();
							// Network status 1 selects the message saying the phone is on Wi-Fi;
							// any other value selects the message saying it is not on Wi-Fi.
							if (ns.getNetStatus() != 1) {
								oldVersion = "您当前的网络不在wifi中,确定下载？";
							}else {
								oldVersion = "您当前的网络在wifi中,确定下载？";
							} 
							final String final_verStr = oldVerStr;
							new AlertDialog.Builder(getActivity())
							.setTitle("检查到有新的固件版本")
							.setMessage(oldVersion)
							.setIcon(R.drawable.ic_launcher)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//下载新固件
									final ProgressDialog progressDialog = new ProgressDialog(getActivity());
									progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									progressDialog.setCancelable(false);
									progressDialog.setCanceledOnTouchOutside(false);
									progressDialog.setTitle("更新");
									progressDialog.setMessage("下载更新包...");
									progressDialog.show();
									AiproInternet.UpdateDvrDownloadZip(progressDialog, final_verStr, "M17W-zip");
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
							
						}else{
							Logd("获取版本信息为空");
						}
					}else {
						Logd("----noSucceed---");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// Toast: fetching the server's newest firmware version failed, and the user is
				// asked to switch networks and check again from this tab.
				Application.showToast("获取服务器最新固件版本号失败，请切换网络到我的栏目进行检查更新");
			}
		});
	}
	/**
	 * Finds a firmware package already on external storage under Aipro/update/<productId> for
	 * "397." firmware, records it as newest_ver_form_old, and after a confirm dialog pushes it to
	 * the device. Any exception in these steps is caught and printed.
	 */
	public void updateBox2(){
	  try {
		  if(!Application.FwVer.contains("397.")){
				Application.showToast("当前固件型号不对");
				return ;
					}
		  if(Application.FwVer.isEmpty()){
				Application.showToast("获取版本号失败！");
				return;
			}
            String ver = Application.FwVer;
            // The version suffix is the text after the last dot, so "abc.397.1234" gives "1234".
            String strVer = ver.substring(ver.lastIndexOf(".")+1, ver.length());
            String productId = "";
            if(strVer.equals("15090216")){
                productId = "M17W";
            }
            if(strVer.equals("15090217") || strVer.equals("15091511")){
                productId = "M17W-costdown";
            }
            // The parity test runs last, so for any non-empty suffix it sets the final productId.
            // Suffix "1234" is even and gives M17W-costdown, and "1235" gives M17W. A non-numeric
            // suffix makes Long.valueOf throw, and the outer catch handles it.
            if(!strVer.isEmpty()) {
                if(Long.valueOf(strVer) % 2 == 0) {
                    productId = "M17W-costdown";
                } else {
                    productId = "M17W";
                }
            }
		  FileUtils f = new FileUtils();
		  String fileRoot = f.getSDPATH();
		  String filepath = fileRoot+"Aipro/update/"+productId;
			File file = new File(filepath);
			// On the first run the folder is created and the method returns at once, since a new
			// folder holds nothing to push.
			if(!file.exists()){
				file.mkdirs();
				return ;
			}
			File[] files = file.listFiles();
			// File.listFiles gives no fixed order, so when several files are present, which one
			// gets recorded is not determined.
			if(files.length>0){
				SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver_form_old", productId+"/"+files[0].getName());
			}
			// When the folder is empty, the value stored by an earlier run is read back and used
			// instead.
			final String newest_ver = SharedPreferencesDealRemote.getInstance().getKeyValue("newest_ver_form_old", "");
			Logd("newest_ver:"+newest_ver);
			if (Application.FwVer.equals("") || (!FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver))) {
				Application.showToast("没有找到更新程序！");
				return;
			}
			// Keeps the last path segment, so "M17W/fw.bin" becomes "fw.bin", which is then
			// compared with the whole FwVer string.
			final String path = newest_ver.substring(newest_ver.lastIndexOf("/")+1,newest_ver.length());
			String real_newVer = path;
			if(Application.FwVer.equals(real_newVer)){
				Application.showToast("当前固件版本已是最新，无需更新");
				return;
			}else {

				new AlertDialog.Builder(getActivity())
				.setTitle("检查到本地有新版本")
				.setMessage("是否确认推送")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sets FileSocket's 397 update flag before any command or file is sent to
						// the device.
						FileSocket.getInstance().updateOld397 = true;
						String fwName = FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver;
						// The device is told an update is coming, and recording and the viewfinder
						// are stopped before any file transfer starts.
						AmbaDeviceCommand.notifyUpdate();
						AmbaDeviceCommand.stopRecord();
						AmbaDeviceCommand.StopViewFinder();
						try {
							int origin_0_value = (int)FileUtils.getInstance().getFileSize(fwName);
							int origin_1_value = (int)FileUtils.getInstance().getFileSize(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt");

							// The update text file is sent first, then the firmware goes to the
							// device root as firmware1.bin, each with its MD5 and byte size. The
							// firmware size is broadcast as "push_max_value".
							AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt")),AmbaJsonCommand.ROOT_DIRECTORY+"android_update.txt", origin_1_value);
							AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(fwName)),AmbaJsonCommand.ROOT_DIRECTORY+"firmware1.bin",origin_0_value);
							UtilAssist.Util_SendBroadCast("push_max_value",origin_0_value);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_userImage:
			{
				// A tap on the avatar row does nothing while logged out, and opens the user info
				// screen while logged in.
				if(tv_loginOrOut.getText().toString().equals(getActivity().getResources().getString(R.string.tv_nologin))){//未登录时不处理
				}else{
					Intent intent = new Intent(getActivity(), UserBasicInfoAct.class);
					getActivity().startActivity(intent);
				}
				
			}
				break;

			case R.id.tv_loginOrOut://进入登录或是用户信息界面
			{
				if(tv_loginOrOut.getText().toString().equals(getActivity().getResources().getString(R.string.tv_nologin))){//进入登录界面
					Intent intent = new Intent(getActivity(), LoginAct.class);
					getActivity().startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), UserBasicInfoAct.class);
					getActivity().startActivity(intent);
				}
			}
				break;
			case R.id.tv_logout:
			{
				logout();
			}
			break;
			case R.id.bt_update:// 检查更新
			{
				WifiManager wifiMgr = (WifiManager)Application.getInstance().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				// An SSID starting with "Renvevel" means the phone is on the DVR's own Wi-Fi, which
				// has no internet, so the user is asked to switch networks first.
				if(wifiInfo != null && wifiInfo.getSSID() != null && UtilAssist.getWifiNameFromSSID(wifiInfo.getSSID()).indexOf("Renvevel") == 0) {
					Application.showToastLong("请断开与DVR的连接，在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
				}else {
					// Calls the Application's version check with true, not the private
					// getDvrVersion further down in this class.
					Application.getInstance().getDvrVersion(true);
				}
			}
				break;
			case R.id.bt_update_dvr:// 推送本地固件到DVR
			{
				try {
                    // newest_ver holds only a version suffix, the one getDvrVersion stores after a
                    // server check, and it is also used as the file name inside the update
                    // directory.
                    final String newest_ver = SharedPreferencesDealRemote.getInstance().getKeyValue("newest_ver", "");
                    Logd("newest_ver:" + newest_ver);
					// Only "397." and "591A." firmware may be pushed; any other model stops here
					// with a wrong-model toast.
					if(Application.FwVer.contains("397.") || Application.FwVer.contains("591A.")) {
					} else {
						Application.showToast("当前固件型号不对");
						return;
					}
                    // Each model has its own update directory: 397 packages are looked up in
                    // getFileUpdateDirectory and 591A packages in getFileUpdateDirectory591.
                    if (Application.FwVer.contains("397.") && (newest_ver.equals("") || (!FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver)))) {
                        Application.showToast("没有找到更新程序");
                        return;
                    }
                    if (!Application.FwVer.contains("397.") && Application.FwVer.contains("591A.") && (newest_ver.equals("") || (!FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileUpdateDirectory591()+newest_ver)))) {
                        Application.showToast("没有找到更新程序");
                        return;
                    }

                    String ver = Application.FwVer;
                    String strVer = ver.substring(ver.lastIndexOf(".")+1, ver.length());

                    // Suffixes are compared, so FwVer "a.397.1234" with a stored newest_ver of
                    // "1234" counts as already up to date and nothing is pushed.
                    if(strVer.equals(newest_ver)) {
                        Application.showToast("当前固件版本已是最新，无需更新");
                        return;
                    } else {
						new AlertDialog.Builder(getActivity())
                                .setTitle("检查到本地有新版本")
                                .setMessage("是否确认推送")
                                .setIcon(R.drawable.ic_launcher)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stored in the field rather than a local variable, so
                                        // that SetMaxValue, SetProgress and callback can drive it
                                        // while the push runs.
                                        progressDialog = new ProgressDialog(getActivity());
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        progressDialog.show();
                                        String fwName = FileSystemManager.getInstance().getFileUpdateDirectory()+newest_ver;
										// A "591A" version switches the source to the 591
										// directory; otherwise the general update directory is
										// used.
										if (Application.FwVer.contains("591A")) {
                                            fwName = FileSystemManager.getInstance().getFileUpdateDirectory591() + newest_ver;
                                        }
                                        AmbaDeviceCommand.notifyUpdate();
                                        AmbaDeviceCommand.stopRecord();
                                        AmbaDeviceCommand.StopViewFinder();
                                        try {
                                            // As in updateBox2, the text file is pushed before the
                                            // firmware image, and each push carries its MD5 and
                                            // its size cast to int.
                                            int origin_1_value = (int)FileUtils.getInstance().getFileSize(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt");

                                            AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(FileSystemManager.getInstance().getFileDownDirectory()+"android_update.txt")),AmbaJsonCommand.ROOT_DIRECTORY+"android_update.txt", origin_1_value);

                                            int origin_0_value = (int)FileUtils.getInstance().getFileSize(fwName);

                                            AmbaDeviceCommand.putFile(FileSocket.getInstance().getMd5ByFile(new File(fwName)),AmbaJsonCommand.ROOT_DIRECTORY+"firmware1.bin",origin_0_value);
                                           // The firmware byte size is broadcast as
                                           // "push_max_value", to be used as the maximum of the
                                           // push progress.
                                           UtilAssist.Util_SendBroadCast("push_max_value", origin_0_value);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
				break;
                case R.id.bt_update_dvr2:
                {
                // With an update package already on the phone, Wi-Fi settings are opened so the
                // user can join the DVR's network. Without one, the server is asked for the zip
                // package instead.
                if(new FileUtils().searchUpdatePacket()){//本地已有更新包，进入wifi设置
                      Intent intent=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                      MineFragmentCloud.this.getActivity().startActivity(intent);
                  }
                else{
                	getDvrVersionFromOld(true);
                }
                }
                break;
				case R.id.bt_shop:
				{
					Intent intent = new Intent(MineFragmentCloud.this.getActivity(), ShopAct.class);
					MineFragmentCloud.this.getActivity().startActivity(intent);
				}
					break;
				case R.id.bt_collect:
				{
					Intent intent = new Intent(MineFragmentCloud.this.getActivity(), Collect.class);
					MineFragmentCloud.this.getActivity().startActivity(intent);
				}
					break;
			case R.id.bt_camera:
			{
				Intent intent = new Intent(MineFragmentCloud.this.getActivity(), MineCamera.class);
				MineFragmentCloud.this.getActivity().startActivity(intent);
			}
			break;
			case R.id.bt_help:// 帮助
			{
				Intent intent = new Intent(MineFragmentCloud.this.getActivity(), HelpAct.class);
				 MineFragmentCloud.this.getActivity().startActivity(intent);
			}
				break;
			case R.id.bt_about:// 关于
			{
				Intent intent = new Intent(MineFragmentCloud.this.getActivity(), AboutAct.class);
				MineFragmentCloud.this.getActivity().startActivity(intent);
			}
				break;
			default:
				break;
			}
		}
		
		/**
		 * Checks the connected firmware against the server list: it needs a known FwVer of model
		 * 397 or 591A, and the phone must not be on the DVR's own Wi-Fi. It stores the newest
		 * suffix and offers a download.
		 */
		private void getDvrVersion() {
			
			if(Application.FwVer.isEmpty()){
				Application.showToast("请连接DVR以便正确获取当前固件版本号");
				return;
			}
			if(Application.FwVer.contains("397.") || Application.FwVer.contains("591A.")) {
			} else {
				Application.showToast("当前产品号不对，无法更新");
				return;
			}
			WifiManager wifiMgr = (WifiManager)Application.getInstance().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			if(wifiInfo != null && wifiInfo.getSSID() != null && UtilAssist.getWifiNameFromSSID(wifiInfo.getSSID()).indexOf("Renvevel") == 0) {
				Application.showToastLong("请断开与DVR的连接，在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
				return;
			}
			AiproInternet.getDvrVersion(new TextHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						JSONObject js = new JSONObject(arg2);
						// A body whose "success" is false leads to the "already newest" toast in
						// the else branch below, not to an error message.
						if (js.getBoolean("success")) {
							String ver = Application.FwVer;
							String strVer = ver.substring(ver.lastIndexOf(".")+1, ver.length());
							String productId = "";
							if(strVer.equals("15090216")){
								productId = "M17W";
							}
							if(strVer.equals("15090217") || strVer.equals("15091511")){
								productId = "M17W-costdown";
							}
							// The same parity rule as in updateBox2 picks the server product name
							// to look for.
							if(!strVer.isEmpty()) {
								if(Long.valueOf(strVer) % 2 == 0) {
									productId = "M17W-costdown";
								} else {
									productId = "M17W";
								}
							}
							String oldVerStr = "";
							JSONArray s = js.getJSONArray("data");
							if (s != null) {
								if (js.getJSONArray("data").length() > 0) {
									for (int i = 0; i < js.getJSONArray("data").length(); i++) {
										String product = js.getJSONArray("data").getJSONObject(i).getString("product");
										String version = js.getJSONArray("data").getJSONObject(i).getString("version");
										// Entries with an empty product name are skipped, so they
										// can never match productId.
										if(product.isEmpty()){
											continue;
										}
										if(product.equals(productId)){
											// Full version strings are compared here. An equal
											// version still stores its suffix as newest_ver, so
											// bt_update_dvr later sees the device as current.
											if(!Application.FwVer.equals(version)) {
												oldVerStr = version;
											}else{
												Application.showToast("当前已是最新版本");
												SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", version.substring(version.lastIndexOf(".")+1, version.length()));
												return ;
											}
											break;
										}
									}
								}
							}
							// No matching product, or a match without a newer version, leaves
							// oldVerStr empty and ends with an "info empty" toast.
							if(oldVerStr.isEmpty()){
								Application.showToast("获取版本信息为空");
								return ;
							}else{
								// Stores only the suffix, for example "1.2.3456" becomes "3456",
								// which the bt_update_dvr branch later compares and uses as the
								// file name.
								SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", oldVerStr.substring(oldVerStr.lastIndexOf(".")+1, oldVerStr.length()));
								networkStatus ns = new networkStatus();
								if (ns.getNetStatus() != 1) {
									createAlertDialog(oldVerStr, productId, false);
								}else {
									createAlertDialog(oldVerStr, productId, true);
								} 
							}
						}else {
							Application.showToast("当前已是最新版本");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					Logd("onFailure:"+arg0);
					Application.showToast("检查更新失败，请在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
				}
			});
		}
		/**
		 * Confirms a download, with wording that depends on isWifi, then starts UpdateDvrDownload
		 * for the product. Unlike the zip download, this progress dialog can be cancelled.
		 */
		public void createAlertDialog(final String verStr, final String targetProduct, boolean isWifi){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			String oldVersion = "";
			if (!isWifi) {
				oldVersion = "您当前的网络不在wifi中,确定下载？";
			}else {
				oldVersion = "您当前的网络在wifi中,确定下载？";
			} 
			builder.setTitle("检查到有新版本")
			.setMessage(oldVersion)
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//下载新固件
					final ProgressDialog progressDialog = new ProgressDialog(getActivity());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.setIcon(R.drawable.ic_launcher);
					progressDialog.setTitle("更新");
					progressDialog.setMessage("下载更新包...");
					progressDialog.show();
					AiproInternet.UpdateDvrDownload(progressDialog, verStr, targetProduct);
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
		
	}
	
	/**
	 * These act on the push progress dialog that bt_update_dvr opens (progressDialog); the
	 * download dialogs are local variables.
	 */
	@Override
	public void callback()
	{
		// Clears FileSocket's startPush flag and closes the push dialog; with no dialog yet, the
		// flag is left as it is.
		if(progressDialog != null){
			FileSocket.getInstance().startPush = false;
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void SetMaxValue(int max){
		if(progressDialog != null){
			progressDialog.setMax(max);
		}
	}
	
	@Override
	public void SetProgress(int progress){
		if(progressDialog != null){
			// Progress arrives as increments and is added to the dialog's current value: at 300, a
			// call with 200 moves it to 500.
			progressDialog.setProgress(progressDialog.getProgress()+progress);
		}
	}
}
