/*
 * Reconciles the device's file listings with a local greenDAO database and the server's list of
 * uploaded names, and asks the user whether to download and upload. queryLocalDb collects listed
 * names missing from the File table. Unless auto upload is off or the DVR page is showing, it then
 * replays an earlier dialog choice, shows the dialog, or asks the server for uploaded names. The
 * server reply fills FileUpload and starts dealUploadBusiness, which scans local pictures and can
 * show the same dialog. Confirm queues downloads and uploads, while cancel records the files so
 * they are not offered again. The three dialog flags and both pending lists are shared by all
 * these paths for the life of the instance.
 */
package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;
import de.greenrobot.daoexample.File;
import de.greenrobot.daoexample.FileDao;
import de.greenrobot.daoexample.FileUpload;
import de.greenrobot.daoexample.FileUploadDao;
import de.greenrobot.daoexample.Update;
import de.greenrobot.daoexample.UpdateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从本地查列表信息
 * 
 */
public class FileDb {
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private FileDao fileDao;
	private UpdateDao updateDao;
	private FileUploadDao fileUploadDao;
	/**
	 * isShowDialog allows one dialog per instance; isConfirm or isCancel then records which button
	 * was pressed and decides what later queryLocalDb calls do.
	 */
	boolean isShowDialog=false;
	boolean isCancel=false;
	boolean isConfirm=false;
	private List<File> fileList;
	/**
	 * Device file names with no File row, kept without duplicates; nothing in this class clears
	 * it, so names accumulate across calls.
	 */
	ArrayList<String> noDownLoadFiles;
	/**
	 * Full local paths of pictures with no FileUpload row for the current user.
	 */
	ArrayList<String> final_noUploadFiles;
	Timer timer;
	/**
	 * Forwards "get_recordfile_success" broadcasts, with the listing path in "key_string", to
	 * parseRecordFile.
	 */
	BroadcastReceiverFile reciver = new BroadcastReceiverFile();
	
	Context mcontext;
	class BroadcastReceiverFile extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("get_recordfile_success")) {
				String fileName=intent.getStringExtra("key_string");
				parseRecordFile(fileName);
			}
		}
	}

	/**
	 * With typeActivity true, c must be an Activity because it is cast to register the receiver;
	 * finish must then be called to unregister it.
	 */
	public FileDb(Context c ,boolean typeActivity) {
		super();
		mcontext=c;
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(c,
				"db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		fileDao = daoSession.getFileDao();
		fileUploadDao = daoSession.getFileUploadDao();
		updateDao = daoSession.getUpdateDao();
		noDownLoadFiles=new ArrayList<>();
		final_noUploadFiles=new ArrayList<>();
		if(typeActivity)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("get_recordfile_success");
			((Activity) c).registerReceiver(reciver, filter);	
		}
	}
	public void finish()
	{
		((Activity) mcontext).unregisterReceiver(reciver);	
	}
	/**
	 *从sd卡上解析图片和视频文件
	 */
	public void parseRecordFile(String fileName) {
		String readTxt = UtilAssist.ReadTxtFile(fileName);
		BaseApplication.Logd("------------解析txt文件 ", fileName);
		if (readTxt != null) {
			String []fileContentArray=readTxt.split("\n");	
			if(fileName.contains("photo"))
			{
				FileList.getInstance().clearVideoList();
				// The File table is emptied before cancelDownload, so afterwards it holds only the
				// pending names, each marked as not downloaded.
				fileDao.deleteAll();
				 
				BaseApplication.Logd("--------fileContentArray.length:", fileContentArray.length+"");
				cancelDownload();
			}
			
		
		}
	}
	public void queryLocalDb(String Name) {
		// Only photo or share listings are handled, and only while MainAct was the last activity,
		// since the code below casts mcontext to MainAct.
		if((Name.contains("photo")||Name.contains("share"))&&Application.getInstance().getLastActivityName().contains(".MainAct"))
		{
			String fileName=Name;
			String readTxt = UtilAssist.ReadTxtFile(fileName);
			BaseApplication.Logd("--------FileDB----检查更新，解析txt文件 ", fileName);
			if (readTxt != null) {
				String []fileContentArray=readTxt.split("\n");	
				BaseApplication.Logd("--------fileContentArray.length:", fileContentArray.length+"");
				// Lines are read from last to first, and "\r" is stripped so CRLF listings match,
				// for example "IMG_1.JPG\r" becomes "IMG_1.JPG".
				for (int i = fileContentArray.length - 1; i >= 0; i--) {
						QueryBuilder<File> fs = fileDao.queryBuilder();
						String fileNames=fileContentArray[i].replace("\r","");
						Log.d("yzy", "------------filename:"+fileNames);
						fs.where(FileDao.Properties.FileName.eq(fileNames));
						List<File> files=fs.list();
						// Blank lines are skipped, but the query for them has already run.
						if(!fileNames.isEmpty())
						if(files.size()<1)
						{
							 if(!noDownLoadFiles.contains(fileNames))
							 {
								 noDownLoadFiles.add(fileNames);
								 Log.d("yzy1", "no down load :"+fileNames);
							 }
						}	
				}	
				// Auto upload is treated as on when the preference is unset.
				if(!SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true))
				return;
				Log.d("yzy", "((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId:"+((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId+",MainFragmentFactory.DVR_FRAGMENT:11");
				// 11 为行车记录仪页面
				if(((MainAct)mcontext).mainFragmentManager.mCurrentFragmentId==11)
					return;
				if(noDownLoadFiles.size()>0)
				{
					// Once a choice exists, new missing names follow it without a dialog: cancel
					// marks them as not downloaded, and confirm queues them. If the dialog is
					// shown but unanswered, the call simply returns.
					if(isShowDialog&&isCancel&&!isConfirm)
					{
						cancelDownload();
						return;
					}
					else if(isShowDialog&&isConfirm&&!isCancel)
					{
						confrimDownload();
						return;
					}
					else if(isShowDialog)
						return;			
						// Confirm queues the downloads and also uploads any pictures that
						// dealUploadBusiness has already collected.
						new AlertDialog.Builder(mcontext).setTitle("上传和下载").setMessage("您已设置自动下载和上传文件，是否确认下载和上传？").setIcon(R.drawable.ic_launcher).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							   isConfirm=true;
							  confrimDownload();
							   if(final_noUploadFiles!=null&&final_noUploadFiles.size()>0)
							   {
								   RemoteManager.getInstance().uploadFile(final_noUploadFiles, "", "", 1, mcontext,false);
							   }
						   }
						}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog, int which) {
								   isCancel=true;
								   cancelDownload();
								   cancelUpload();
								   dialog.dismiss();
							   }
							   }).create().show();
						// Set right after show, so later calls take the branches above instead of
						// opening a second dialog.
						isShowDialog=true;
		        }
				// The server is asked for uploaded names only while the user has not answered the
				// dialog.
				if(isConfirm||isCancel)
				{
				}
				else
				getServerUploadPicture();
			}
		}
	}
	/**
	 * 确认下载文件、加入下载列表
	 */
	private void confrimDownload()
	{
		{
		if(noDownLoadFiles!=null&&noDownLoadFiles.size()>0)
			for(String filename:noDownLoadFiles)
			{
				// Files are sorted by whether the upper-cased name contains ".JPG" or ".MP4";
				// names with neither are not queued.
				if(filename.toUpperCase().contains(".JPG"))
					DeviceAllInfo.getInstance().addPicture(filename);
				else if(filename.toUpperCase().contains(".MP4"))
					DeviceAllInfo.getInstance().addNormalVideo(filename);
			}
		}
	}
	/**
	 * 取消下载文件、插入到数据库
	 */
	private void cancelDownload()
	{
		{
		if(noDownLoadFiles!=null&&noDownLoadFiles.size()>0)
			for(String filename:noDownLoadFiles)
			{
				// Inserting a row with isDownload false and status 1 makes the next queryLocalDb
				// find the name in the File table, so it is not offered again.
				File filequery=new File();
				filequery.setFileName(filename);
				filequery.setIsDownload(false);
				filequery.setStatus(1);
				insert(filequery);
			}
		}
	}
	/**
	 * 上传的网络请求相关处理、保存到数据库
	 */
	class UploadFileResponseHandler extends TextHttpResponseHandler{

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			Log.d("yzy","onFailure:"+arg2);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			Log.d("yzy","onSuccess:"+arg2);
			
			try {
				JSONObject jsonObject=new JSONObject(arg2);
				// On success the time of this sync is stored in an Update row. Each quoted name in
				// "data" is unquoted and added to FileUpload for the current user if it is not
				// already there.
				boolean success=jsonObject.getBoolean("success");
				if(success)
				{
					Update updateinfo=new Update();
					updateinfo.setDate(System.currentTimeMillis());
					updateDao.insert(updateinfo);
					JSONArray array=jsonObject.getJSONArray("data");
					for(int i=0;i<array.length();i++)
					{
						String filename=array.getString(i).replace("\"", "");
						QueryBuilder<FileUpload> fs = fileUploadDao.queryBuilder();
						fs.where(FileUploadDao.Properties.FileName.eq(filename));
						fs.where(FileUploadDao.Properties.UserId.eq(UserInfoRecord.getInstance().getLoginUserId()));
						List<FileUpload> uploads=fs.list();
						if(uploads.size()<1)
						{
							FileUpload upload=new FileUpload();
							upload.setIsUpload(true);
							upload.setFileName(filename);
							upload.setUserId(UserInfoRecord.getInstance().getLoginUserId());
							fileUploadDao.insert(upload);
						}
					}
					
				}
			}catch (Exception e) {
				// The finally block runs dealUploadBusiness whether parsing succeeded, "success"
				// was false or an exception was thrown; onFailure only logs and does not start it.
				e.printStackTrace();
			}
			finally
			{
				Log.d("----------fileDb","----------fileDb---finally");
				dealUploadBusiness();
			}
		}
	}
	/**
	 * 从网络请求上传文件的名字列表
	 */
	public void getServerUploadPicture()
	{
		networkStatus nsStatus=new networkStatus();
		Log.d("yzy", "-------status.getNetStatus():"+nsStatus.getNetStatus());
		// Skipped when auto upload is off, or when mobile uploads are forbidden (the default) and
		// the network is 2G or 3G.
		if(!SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true))
			return;
		// 2、3 为 2G、3G 网络
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_forbid",true)&&
				(nsStatus.getNetStatus()==2||nsStatus.getNetStatus()==3))
			return;	
			// No request is made while Application.isUpdateUploadFileList is set.
			if(!Application.isUpdateUploadFileList)
			{
				List<Update> updates=updateDao.loadAll();
				if(updates.size()>0)
				{
					long currentTime=System.currentTimeMillis();
					// The last loaded Update row's date is the lower bound of the requested time
					// range; with no rows or a null date, the unbounded request is used.
					if(updates.get(updates.size()-1).getDate()==null)
					{
						AiproInternet.getResourceName(new UploadFileResponseHandler());
					}
					else
					{
						AiproInternet.getResourceName(updates.get(updates.size()-1).getDate(), currentTime, new UploadFileResponseHandler());
					}
					
				}
				else
				{
					AiproInternet.getResourceName(new UploadFileResponseHandler());
				}
			}	
	}
	/**
	 *处理上传管理
	 *选择本地的显示名称与本次请求名称list比较，存入不存在的，如果有则上传
	 */
	private void dealUploadBusiness()
	{
		// The timer fires at once and then every 3000 ms. The first runnable to reach the UI
		// thread cancels it, and a finishing activity cancels it without doing the work.
		final Timer ownTimer=new Timer();
		timer=ownTimer;
		timer.schedule(new TimerTask() {
			public void run() {
				Log.d("---------dealUploadBusiness", "--------dealUploadBusiness1");
					// If the activity is finishing the timer is cancelled without running the
					// work.
					if(!((Activity)mcontext).isFinishing())
					((Activity) mcontext).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Log.d("---------dealUploadBusiness", "--------dealUploadBusiness2");
									ownTimer.cancel();
								try
								{
								FileUtils fileUtils=new FileUtils();	
								fileUtils.searchAllFile(mcontext);
								//从本地到服务器
								for(String fullpicture:fileUtils.PictureList)
								{
									QueryBuilder<FileUpload> fs = fileUploadDao.queryBuilder();
									// Only the last path segment is compared with FileUpload
									// names, so "/DCIM/a/P1.JPG" is checked as "P1.JPG" for the
									// current user.
									String filepicture=fullpicture.substring(fullpicture.lastIndexOf('/')+1, fullpicture.length());
									fs.where(FileUploadDao.Properties.FileName.eq(filepicture),
									FileUploadDao.Properties.UserId.eq(UserInfoRecord.getInstance().getLoginUserId()));
									List<FileUpload> uploads=fs.list();
									if(uploads.size()<1)
									{
										if(!final_noUploadFiles.contains(fullpicture))
										 final_noUploadFiles.add(fullpicture);
											
									}
									
								}
								// No dialog is shown if nothing is missing or a dialog was already
								// shown by either path.
								if(final_noUploadFiles.size()==0)
									return;
								if(isShowDialog)
									return;
									new AlertDialog.Builder(mcontext).setTitle("上传和下载").setMessage("您已设置自动下载和上传文件，是否确认下载和上传？").setIcon(R.drawable.ic_launcher).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog, int which) {
										   isConfirm=true;
										   RemoteManager.getInstance().uploadFile(final_noUploadFiles, "", "", 1, mcontext,false);
										   confrimDownload();
									   }
									}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
										   @Override
										   public void onClick(DialogInterface dialog, int which) {
											   isCancel=true;
											   cancelUpload();
											   cancelDownload();
											   dialog.dismiss();
										   }
										   }).create().show();
									isShowDialog=true;
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								}
							});
					else
						ownTimer.cancel();
					}
		}, 0,3000);
	}
	
	/**
	 * 取消上传文件、插入到数据库
	 */
	private void cancelUpload()
	{
			// Each pending picture is recorded as uploaded under its file name for the current
			// user, so the next scan skips it; the list itself is not cleared.
			if(final_noUploadFiles!=null&&final_noUploadFiles.size()>0)
			for(String fullpicture:final_noUploadFiles)
			{
				String filepicture=fullpicture.substring(fullpicture.lastIndexOf('/')+1, fullpicture.length());
				FileUpload upload=new FileUpload();
				upload.setIsUpload(true);
				upload.setFileName(filepicture);
				upload.setUserId(UserInfoRecord.getInstance().getLoginUserId());
				fileUploadDao.insert(upload);
			}
	}
	public void insert(File info) {
		fileDao.insert(info);
	}
}
