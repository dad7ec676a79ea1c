/*
 * Sits between the screens and the LibNetwork library as one shared instance that the library
 * calls back into. It keeps the link state, the list of devices with the selected index saved in
 * preferences, and the lists of GPS handlers. It also starts file uploads and shares. Upload
 * callbacks are passed as tagged messages to uploadHandler, which updates the progress dialog,
 * broadcasts progress and stores each finished file in a greenDAO FileUpload table. Every change
 * of link state goes through setNetworkLinked, which broadcasts login or logout and empties the
 * device list on logout. The static counters track queued and finished uploads and are reset when
 * the user cancels.
 */
package com.renvevel.aiproforremote.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

import com.renvevel.aiproforcloud.networklibrary.Callback;
import com.renvevel.aiproforcloud.networklibrary.DeviceStatusInfo;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.GPSInfoSettingForJEPG;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;
import de.greenrobot.daoexample.FileUpload;
import de.greenrobot.daoexample.FileUploadDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoteManager implements Callback{
	private final static String TAG =  "AiproForCloud-RemoteManger";
	private static final int SIZE_ZERO = 0;

	
	public ProgressDialog dialogHint;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * all progress and database work below runs on that thread. Message 98 carries the progress
	 * from 0 to 100 in arg1, the library result code in arg2 and the file name in obj.
	 */
	public Handler uploadHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 98) {
				try {
					String fileName = (String) msg.obj;
					if(dialogHint != null) {
						dialogHint.setProgress(msg.arg1);
						dialogHint.setMessage(fileName);
					}
					// Every progress value is broadcast, including intermediate ones, so listeners
					// can draw their own progress.
					UtilAssist.Util_SendBroadCast("upload_complete", msg.arg1);
					// A finished file is counted and recorded unless the result code is 6. The
					// dialog is hidden at 100 in both cases.
					if (msg.arg1 == 100) {
						if(msg.arg2 != 6) {
							hasUploadCount++;
							QueryBuilder qb = fileUploadDao.queryBuilder();
							qb.where(FileUploadDao.Properties.FileName.eq(fileName));
							List<FileUpload> fileUploadList = qb.list();
							// The lookup matches by file name only, so uploading the same name
							// again adds no duplicate row, even for another user.
							if(fileUploadList.size() < 1) {
								FileUpload entity = new FileUpload();
								entity.setIsUpload(true);
								entity.setFileName(fileName);
								entity.setUserId(UserInfoRecord.getInstance().getLoginUserId());
								fileUploadDao.insert(entity);
							} 
						}
						if(dialogHint != null)
							dialogHint.hide();
					} else {
						int progress = msg.arg1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		};
	};
	private boolean isNetworkLinked;
	private ArrayList<DeviceStatusInfo> deviceStatusInfoList = new ArrayList<DeviceStatusInfo>();
	private static final int DEFAULT_NO = -1;
	/**
	 * -1 means no device is selected, and getCurrentDeviceStatusInfo returns null for it.
	 */
	private int currentDeviceNo = DEFAULT_NO;
	private ArrayList<HandlerWithDeviceId> GPSInfoHandlerWithDeviceIdList = new ArrayList<HandlerWithDeviceId>();
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private FileUploadDao fileUploadDao;
	 /**
	  * These counters are static and shared by all callers: uploadFile adds one per file,
	  * shareFile adds one per share, and the handler counts completions. The constructor and the
	  * cancel button set both back to zero.
	  */
	 public static int uploadTotalCount; // 上传文件总数
	 public static int hasUploadCount;// 已经上传完成个数
	 
	/**
	 * Opens the writable database "db" and builds the DAO session before registering as the
	 * library callback. Registration must come last so that no callback reaches an object whose
	 * DAO is still null.
	 */
	private RemoteManager() {
		db = new DaoMaster.DevOpenHelper(Application.getInstance(), "db", null).getWritableDatabase(); //获取可写数据库
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
	    fileUploadDao = daoSession.getFileUploadDao();
		LibNetwork.getInstance().SetCallback(this);
		uploadTotalCount = 0;
		hasUploadCount =0;
	}
	
	/**
	 * The holder class is not initialised until getInstance first reads it. The JVM's
	 * class-initialisation rules then create exactly one instance, lazily and once, even when
	 * several threads call at the same time.
	 */
	public static class RemoteManagerProduce {
		public final static RemoteManager instance = new RemoteManager();
	}
	
	public static RemoteManager getInstance() {
		return RemoteManagerProduce.instance;
	}

	public static void Logd(String message) {
		Application.Logd(TAG, message);
	}

	public boolean isNetworkLinked() {
		return isNetworkLinked;
	}

	public ArrayList<DeviceStatusInfo> getDeviceStatusInfoList() {
		return deviceStatusInfoList;
	}

	public void setDeviceStatusInfoList(
			ArrayList<DeviceStatusInfo> deviceStatusInfoList) {
		this.deviceStatusInfoList = deviceStatusInfoList;
	}

	/**
	 * Logout empties the device list so that no screen keeps showing devices from a dropped
	 * connection.
	 */
	public void setNetworkLinked(boolean isNetworkLinked) {
		Logd("150401 -- setNetworkLinked -- isNetworkLinked = " + isNetworkLinked);
		this.isNetworkLinked = isNetworkLinked;
		if (this.isNetworkLinked) {
			UtilAssist.Util_SendBroadCast("aiproforcloud_remote_login");
		    
		} else {
			UtilAssist.Util_SendBroadCast("aiproforcloud_remote_logout");
			deviceStatusInfoList.clear();
		}
		
	}
	
	public void clearDeviceStatusInfo() {
		deviceStatusInfoList.clear();
	}

	public int getCurrentDeviceNo() {
		return currentDeviceNo;
	}

	/**
	 * Saves the index and broadcasts it, so the choice survives a restart and other screens can
	 * refresh.
	 */
	public void setCurrentDeviceNo(int currentDeviceNo) {
		this.currentDeviceNo = currentDeviceNo;
		SharedPreferenceManager.getInstance()
				.recordDefaultPlayProductNumber(this.currentDeviceNo);
		UtilAssist.Util_SendBroadCast(
				"aiproforcloud_device_number_update");
	}

	/**
	 * Loads the saved index, then clamps it to the list. An empty list gives -1, and an index past
	 * the end gives 0: a saved 3 with two devices becomes 0. An index that is already valid, or
	 * -1, is kept without being saved again or broadcast.
	 */
	public void initCurrentDeviceNo() {
		currentDeviceNo = SharedPreferenceManager.getInstance()
				.getDefaultPlayProductNumber();
		if (getDeviceStatusInfoList().size() == 0) {
			setCurrentDeviceNo(-1);
		} else {
			if (currentDeviceNo >= getDeviceStatusInfoList().size())
				setCurrentDeviceNo(0);
		}
	}

	public DeviceStatusInfo getCurrentDeviceStatusInfo() {
		// Checks the range before reading: with two devices, index 2 returns null instead of
		// throwing.
		if (currentDeviceNo != -1 && deviceStatusInfoList.size() > currentDeviceNo) {
			return deviceStatusInfoList.get(currentDeviceNo);
		}
		return null;
	}

	public void startNetwork() {
		// Does nothing until a user name is known. The outcome comes back later through
		// CallbackStartNetwork or CallbackLoginStatus.
		if (UserInfoRecord.getInstance() == null || UserInfoRecord.getInstance().getLoginUserName() == null) {
			return;
		}
		Logd("150401 -- startNetwork -- UserInfoRecord.getInstance().getLoginUserName() = "
				+ UserInfoRecord.getInstance().getLoginUserName());
		// The host comes from the system property "upload.ip", with a built-in fallback, and the
		// port is fixed at 8090.
		LibNetwork.getInstance().StartNetwork(UserInfoRecord.getInstance().getLoginUserName(),System.getProperty("upload.ip", "203.0.113.10"),(short) 8090);
	}
	
	public void closeNetwork() {
		LibNetwork.getInstance().StopNetwork();
	}

	/**
	 * Clears both lists but leaves isNetworkLinked as it is and sends no broadcast.
	 */
	public void netWorkLogout() {
		deviceStatusInfoList.clear();
		GPSInfoHandlerWithDeviceIdList.clear();
	}

	public void addGPSInfoHandler(Handler handler, String strDevID) {
		HandlerWithDeviceId handlerWithDeviceId = new HandlerWithDeviceId(
				handler, strDevID);
		GPSInfoHandlerWithDeviceIdList.add(handlerWithDeviceId);
	}

	/**
	 * A match needs the same Handler object and an equal device id. The loop stops right after the
	 * first removal, because going on with the for-each after changing the list would throw
	 * ConcurrentModificationException.
	 */
	public void removeGPSInfoHandler(Handler handler, String strDevID) {
		for (HandlerWithDeviceId handlerWithDeviceId : GPSInfoHandlerWithDeviceIdList) {
			if (handlerWithDeviceId.handler == handler
					&& handlerWithDeviceId.strDevID.equals(strDevID)) {
				GPSInfoHandlerWithDeviceIdList.remove(handlerWithDeviceId);
				break;
			}
		}
	}

	public void removeGPSInfoHandlerAll() {
		GPSInfoHandlerWithDeviceIdList.clear();
	}

	public void addDeviceStatusInfo(String strDevID) {
		DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo(strDevID);
		deviceStatusInfoList.add(deviceStatusInfo);
	}

	/**
	 * The match is found first and removed after the loop, which keeps the iterator valid. An
	 * unknown id leaves the list unchanged.
	 */
	public void removeDeviceStatus(String strDevID) {
		DeviceStatusInfo removeDeviceStatusInfo = null;
		for (DeviceStatusInfo deviceStatusInfo : deviceStatusInfoList) {
			if (deviceStatusInfo.strDevID.equals(strDevID)) {
				removeDeviceStatusInfo = deviceStatusInfo;
				break;
			}
		}
		if (removeDeviceStatusInfo != null)
			deviceStatusInfoList.remove(removeDeviceStatusInfo);
	}

	/**
	 * The index must be within the list, or get throws IndexOutOfBoundsException.
	 */
	public void removeDeviceStatus(int index) {
		removeDeviceStatus(deviceStatusInfoList.get(index).strDevID);
	}
	
	public void realtimeMonitorVideoStream(String strDevID, int iChannel) {
	}

	public void openGpsInfo(String strDevID) {
		Logd("150401 -- openGpsInfo -- " + strDevID);
	}

	public void closeGpsInfo(String strDevID) {
		Logd("150401 -- closeGpsInfo -- " + strDevID);
	}

	public void getDeviceStatus() {
		Logd("150401 -- getDeviceStatus");
	}

	public void getVehicleStatus(String strDevID) {
	}

	public void downloadVideo(String strDevID, int iChannel, int beginTime,
			int endTime, String videoPath) {
	}

	public void cancelAlarmInfo(String strDevID, String strAlarmID) {
	}

	protected boolean isOpenSubtitleFileSuccess;// 是否打开字幕文件

	/**
	 * Three checks run in order: a user id above 0, the mobile-network rule and a live link. A
	 * failed check shows a toast and returns before any dialog opens or any counter changes. After
	 * that, each name is handed to the library once.
	 */
	public void uploadFile(ArrayList<String> fileNames, String deviceId, String ResourceID, int uploadType, final Context context, boolean isUpload) {
		if (UserInfoRecord.getInstance().getLoginUserId() <= 0) {
			Application.showToast("无法上传，请先登录");
			return;
		}
		// The default is true, so the 2G/3G rule applies until the preference is set to false.
		boolean mForbidNetBackUp = SharedPreferencesDealRemote.getInstance().getKeyValue("upload_forbid", true);
		if (mForbidNetBackUp){
			networkStatus netWatch = new networkStatus();
			if ((netWatch.getNetStatus() == 2) || (netWatch.getNetStatus() == 3))//禁止2G/3G上传
			{
				Application.showToast("已设置禁止在2g/3g网络上传，请打开该设置");
				return;
			}
		}
		if (!isNetworkLinked) {
			Application.showToast(R.string.tip_not_linked);
			return;
		}
		
		/**
		 * 弹出提示
		 * 
		 **/
		if(isUpload) {
			// The dialog opens only when isUpload is true. In that case fileNames must not be
			// empty, because its first name becomes the initial message.
			dialogHint = new ProgressDialog(context);
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为长进度条
			dialogHint.setCancelable(true);// 设置进度条是否可以按退回键取消
			dialogHint.setCanceledOnTouchOutside(true);// 设置点击进度对话框外的区域可取消对话框
			dialogHint.setIcon(R.drawable.ic_launcher);// 设置提示的title的图标，默认是没有的
			dialogHint.setTitle("上传");
			dialogHint.setMessage(fileNames.get(0));
			dialogHint.show();
			setListenter(context, dialogHint);
		}
		for (String fileName : fileNames) {
			// These placeholder coordinates are sent for every file that yields no GPS data,
			// including all MP4 files.
			String strLongitude = "00.00"; // 经度
			String strLatitude = "00.00"; // 纬度
			// The type test is a case-insensitive substring match: "/sd/img.jpg" becomes
			// "/SD/IMG.JPG" and matches. For a JPG, the coordinates are read from the file itself.
			if (fileName.toUpperCase().contains(".JPG")) {
				QueryBuilder qb = fileUploadDao.queryBuilder();
				qb.where(FileUploadDao.Properties.FileName.eq(fileName.substring(fileName.lastIndexOf("/") + 1)),FileUploadDao.Properties.UserId.eq(UserInfoRecord.getInstance().getLoginUserId()));
				List<FileUpload> fileUploadUnityList = qb.list();
				strLatitude = GPSInfoSettingForJEPG.getLatitude(fileName);
				strLongitude = GPSInfoSettingForJEPG.getLongitude(fileName);
			} else if (fileName.toUpperCase().contains(".MP4")) {
				// Video files keep the placeholder coordinates; this call only sets
				// isOpenSubtitleFileSuccess.
				openSubtitleFile(fileName, 0);
				Logd("-------upload video gps:" + strLongitude + " ,"+ strLatitude);
			}
			Logd("------------startUploadFile:" + fileName);
			LibNetwork.getInstance().UploadFile(fileName, strLongitude,
					strLatitude, uploadType);
			// The count grows once for each file handed to the library, whether or not that upload
			// finishes.
			uploadTotalCount++;
		}
	}
	
	protected void openSubtitleFile(String fileName, int filecount){// 字幕文件的GPS解析未实现，结果总为失败
    	File gpsFile = new File(fileName);
    	 if (!gpsFile.exists())
         {
             isOpenSubtitleFileSuccess = false;
         }
    	 else
    	 {
    		 isOpenSubtitleFileSuccess = false;
    	 }
    }

	public void snapShot() {
		Logd("150401 -- snapShot");
	}
	
	/**
	 * Closing the dialog with the back key or a touch outside opens the confirmation instead of
	 * silently dropping the progress view.
	 */
	private void setListenter(final Context context, ProgressDialog dialog) {
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				showCancelDialog(context);
			}
		});

	}

	/**
	 * The positive button cancels the whole queue and the current file, then sets both counters to
	 * zero. The negative button only closes the prompt and calls nothing in the library.
	 */
	public void showCancelDialog(final Context context) {
		AlertDialog dialog;
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder
				.setTitle("")
				.setMessage("是否取消正在上传的文件")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both return codes are only logged, so a failed cancel still resets the
						// counters.
						int cancleUploadRet = LibNetwork.getInstance().CancleUpload();
						String cancleCurrentFileNameStr ="";
						int cancleCurrentFileRet = LibNetwork.getInstance().CancleCurrentFile(cancleCurrentFileNameStr);
						uploadTotalCount =0;
						hasUploadCount =0;
						Logd(" on backkey-----showCancelDialog ---:"+cancleUploadRet+","+cancleCurrentFileRet);
						dialog.dismiss();
					}
				}).setNegativeButton("后台继续上传", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
		dialog = alertBuilder.create();
		dialog.show();
	}
	
	/**
	 * 显示分享描述输入对话框
	 * 
	 * @param fileNames
	 *            :文件名
	 * @param shareType
	 * @param context
	 */
	public void showShareDialog(final ArrayList<String> fileNames, final int shareType, final Context context) {
		// The text is read when the user confirms, so an empty field is shared as an empty
		// description.
		final EditText et_share = new EditText(context);
		AlertDialog dialog;
		final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
		mBuilder.setTitle("分享描述")
				.setMessage("")
				.setView(et_share)
				.setPositiveButton(Application.getAppString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击"确认"后的操作
						String shareMsg = et_share.getText().toString();
						Logd("shareMsg:" + shareMsg);
						shareFile(fileNames, shareMsg, shareType, context);
						dialog.dismiss();
					}
				}).setNegativeButton(Application.getAppString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog = mBuilder.create();
		dialog.show();

	}

	public void shareFile(ArrayList<String> fileNames, String shareMsg, int type, Context context) {
		/**
		 * 弹出提示
		 * 
		 **/
		dialogHint = new ProgressDialog(context);
		dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为长进度条
		dialogHint.setCancelable(true);// 设置进度条是否可以按退回键取消
		dialogHint.setCanceledOnTouchOutside(true);// 设置点击进度对话框外的区域可取消对话框
		dialogHint.setIcon(R.drawable.ic_launcher);// 设置提示的title的图标，默认是没有的
		dialogHint.setTitle("分享到广场");
		dialogHint.setMessage(fileNames.get(0));
		dialogHint.show();
		
		if (!isNetworkLinked) {
			Application.showToast(R.string.tip_not_linked);
			return;
		}
		
		// A share counts as one item, however many files it holds.
		uploadTotalCount += 1;
		// The list text "[a, b]" becomes "a,b". Spaces and brackets are removed everywhere,
		// including inside file names.
		String filename = fileNames.toString().replace("[", "")
				.replace("]", "").replace(" ", "");// 把list变换为以逗号分隔的string
		// The description is encoded with the platform's default charset.
		LibNetwork.getInstance().ShareFile(filename, shareMsg.getBytes(), type);
	}

	/**
	 * 发送实时地图图片广播
	 */
	public void MapliveIntent(String DevID, String filename, String ResourceID,
			String lon, String lat) {
		Intent intent = new Intent();
		intent.setAction("aiproforcloud_remote_live_map_pic");
		intent.putExtra("strDevID", DevID);
		intent.putExtra("ResourceID", ResourceID);
		intent.putExtra("lon", lon);// 经度
		intent.putExtra("lat", lat);// 纬度
		intent.putExtra("filename", filename);// 文件名
		// ResourceID must not be null. The map broadcast is skipped when it is "0".
		if (!(ResourceID.equals("0"))) {
			Logd("通知实时地图广播发送");
			UtilAssist.Util_SendBroadCast(intent);
		}
	}
	
	
	/**
	 * 
	 * 联网库回调函数
	 * 连接成功，断开连接
	 */
	@Override
	public void CallbackStartNetwork() {//连接成功
		UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_linked");
		Logd("150330 -- callStartNetwork");
        // setNetworkLinked sends the login broadcast, which comes after the "linked" broadcast
        // sent above.
        setNetworkLinked(true); 
        getDeviceStatus();
	}

	@Override
	public void CallbackStopNetwork() {//断开连接
		Logd("150330 -- callCloseNetwork");
		UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_break");
		setNetworkLinked(false); 
	}
	
	
	@Override
	public void CallbackUploadFile(String fileName, int iresult, int iprogress,String ResourceID, String lon, String lat) {//上传文件回调函数
		Logd("150401 -- callbackUploadFile -- fileName = " + fileName + " progress = " + iprogress + " ResourceID:" + ResourceID + " lat:" + lat + " lon:" + lon+",type"+iresult);
		// The callback forwards its data to uploadHandler so that dialog and database work run on
		// the handler's thread; the toast and the file deletion below run here.
		if(uploadHandler != null) {
			Message msg = new Message();
			msg.what = 98;
			msg.arg1 = iprogress;
			msg.arg2 = iresult;
			msg.obj = fileName;
			uploadHandler.sendMessage(msg);
		}
		// This check does not look at iresult, unlike the handler's arg2 check, so a file whose
		// result code is 6 still gets the toast. The .gps file at the download directory plus its
		// name is deleted, and any failure is ignored.
		if (iprogress == 100) {// 表示上传完毕
			Application.showToast("本地文件" + fileName + "上传成功");
			if (fileName.contains(".gps")) {
					Logd("--------start delete");
					try {
						File deleteGpsInfo = new File(
								FileSystemManager.getInstance()
										.getFileDownDirectory()
										+ fileName);
						deleteGpsInfo.delete();
					} catch (Exception e) {
					}
				}
			}
	}
	
	/**
	 * 0:	登陆超时
	1:	登陆成功
	2:	设备ID未注册,程序已停止
	3:	该账号已在其他地方登陆，请更换账号重试，程序已停止
	4:	服务器处理异常
	5:	登陆参数异常
	 */
	@Override
	public void CallbackLoginStatus(int handle) {//登陆状态
		// Code 1 is handled the same way as CallbackStartNetwork. Codes 0 and 2 to 5 mark the link
		// as down, and other codes are ignored.
		switch (handle) {
		case 0:
			Log.d("NetworkLib", "登陆超时");
			networkError();
			break;
		case 1:
			Log.d("NetworkLib", "登陆成功");
			UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_linked");
			Logd("150330 -- callStartNetwork");
			setNetworkLinked(true); 
	        getDeviceStatus();
			break;
		case 2:
			Log.d("NetworkLib", "设备ID未注册,程序已停止");
			networkError();
			break;
		case 3:
			Log.d("NetworkLib", "该账号已在其他地方登陆，请更换账号重试，程序已停止");
			networkError();
			break;
		case 4:
			Log.d("NetworkLib", "服务器处理异常");
			networkError();
			break;
		case 5:
			Log.d("NetworkLib", "登陆参数异常");
			networkError();
			break;
		}
	}
	
	/**
	 * Works like CallbackStopNetwork but without its log line.
	 */
	public void networkError(){
		UtilAssist.Util_SendBroadCast("aiproforcloud_remote_service_break");
        setNetworkLinked(false); 
	}
	
	/**
	 * Fail: 
		0: 连接超时
		1: 打开文件失败
		2: 关闭文件失败
		3:连接服务器失败
	 */
	@Override
	public void CallbackFailue(int type, int ret, String msg, String retDetail) {//异常回调函数
		// The switch looks at ret, not type. msg is logged only for code 3, and unknown codes do
		// nothing.
		switch (ret) {
		case 0:
			Log.d("NetworkLib", "连接超时");
			showTip("连接超时");
			break;
		case 1:
			Log.d("NetworkLib", "打开文件失败");
			showTip("打开文件失败");
			break;
		case 2:
			Log.d("NetworkLib", "关闭文件失败");
			showTip("关闭文件失败");
			break;
		case 3:
			Log.d("NetworkLib", "连接服务器失败,"+msg);
			showTip("连接服务器失败");
			break;
		default:
			break;
		}
	}
	
	public void showTip(String failMsg) {
		// The toast is shown only while a progress dialog exists, so failures that happen before
		// any upload or share are not reported to the user. The library calls from its own
		// thread, so the dialog is hidden on uploadHandler's.
		if (dialogHint != null) {
			hideDialogHint();
			Application.showToast("上传失败:"+failMsg);
		}
	}
	
	private void hideDialogHint() {
		// Copying the field to a local means the dialog that is hidden is the one present now,
		// even if dialogHint is replaced before the posted task runs.
		final ProgressDialog dialog = dialogHint;
		uploadHandler.post(new Runnable() {
			public void run() {
				dialog.hide();
			}
		});
	}

	@Override
	public void CallbackSendFileFinish(String filePath) {
	}
	
	@Override
	public void CallbackNetworkSlowSpeed() {
	}
	
	@Override
	public void CallbackShareFile(int retValue) {//分享回调函数
		// Only a failure touches the dialog. It is hidden only if an upload or share has created
		// one.
		if(retValue==1){//1是成功
			Log.d("NetworkLib", "分享成功");
		}else{
			Log.d("NetworkLib", "分享失败");
			if (dialogHint != null) {
				hideDialogHint();
				Application.showToast("分享失败");
			}
		}
	}
	
	public enum CallBackFail{
		FAILUE_FUNCTION_STARTNETWORK,
		FAILUE_FUNCTION_CLOSENETWORK,
		FAILUE_FUNCTION_CANCELALARMINFO,
		FAILUE_FUNCTION_GETDEVICESTATUS,
		FAILUE_FUNCTION_START_REALTIMEMONITORVIDEOSTREAM,
		FAILUE_FUNCTION_STOP_REALTIMEMONITORVIDEOSTREAM,
		FAILUE_FUNCTION_DOWNLOADVIDEO,
		FAILUE_FUNCTION_UPLOADFILE,
		FAILUE_FUNCTION_OPENGPSINFO,
		FAILUE_FUNCTION_CLOSEGPSINFO,
		FAILUE_FUNCTION_SNAPSHOT;
	}
	
	/**
	 * Pairs a Handler with a device id so that add and remove can match on both. As an inner
	 * class, each entry also holds a reference to the manager.
	 */
	public class HandlerWithDeviceId{
		Handler handler;
		String strDevID;
		
		public HandlerWithDeviceId(Handler handler, String strDevID) {
			super();
			this.handler = handler;
			this.strDevID = strDevID;
		}
	}
}
