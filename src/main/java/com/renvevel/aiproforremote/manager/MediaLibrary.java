/*
 * Keeps one shared in-memory list of local pictures and lets callers add, delete and share entries
 * in it. A background scan rebuilds the list from the download directory and checks it against the
 * local media database, dropping database rows whose files are gone. Single files are added
 * through addLocalMedia or addLocalMediaNoTip, which also write a database row and queue a
 * thumbnail job. Deletion and sharing take positions in that same list. Every change to the list
 * is made while holding the list's own monitor.
 */
package com.renvevel.aiproforremote.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.Thumbnailer;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.LocalMedia;
import com.renvevel.aiproforremote.media.LocalPicture;
import com.renvevel.aiproforremote.media.LocalVideo;
import com.renvevel.aiproforremote.media.NormalMedia;
import com.renvevel.aiproforremote.media.UrgencyMedia;
import com.renvevel.aiproforremote.util.AppVersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton reached only through getInstance; the private constructor keeps its context argument
 * unused.
 */
public class MediaLibrary {
	/**
	 * mediaKind values: TYPE_NORMAL wraps a file in NormalMedia and TYPE_URGENCY in UrgencyMedia,
	 * and each picks a different database type code.
	 */
	static final int	TYPE_NORMAL				= 0x00000000;
	static final int	TYPE_URGENCY			= 0x00000001;
	
	/**
	 * Holds the latest scan thread so that at most one scan started here is running at a time.
	 */
	protected Thread	mLoadingThread;
	/**
	 * Holds pictures only: JPEG files found by the scan, or files added with fileType 1.
	 */
	private final ArrayList<AiproMedia> mLocalPictureFileList = new ArrayList<AiproMedia>();


	/**
	 * Tags each log line with this class's canonical name.
	 */
	void Logd(String text) {
		Application.Logd(getClass().getCanonicalName(), text);
	}

	private MediaLibrary(Context context) {

	}

	/**
	 * Starts a new scan only if none was ever started or the last one has terminated; a call made
	 * during a scan is ignored. It returns at once and the list fills in asynchronously.
	 */
	public void loadMediaItems(Context context) {
		if (mLoadingThread == null || mLoadingThread.getState() == Thread.State.TERMINATED) {
			mLoadingThread = new Thread(new GetMediaItemsRunnable());
			mLoadingThread.start();
		}
	}

	/**
	 * True only between thread start and termination, so it stays false before the first
	 * loadMediaItems call.
	 */
	public boolean isWorking() {
		return mLoadingThread != null && mLoadingThread.isAlive()
				&& mLoadingThread.getState() != Thread.State.TERMINATED
				&& mLoadingThread.getState() != Thread.State.NEW;
	}

	/**
	 * The holder class is initialised on first use, so the JVM builds exactly one instance, and
	 * Application.getInstance() must be ready by then.
	 */
	public static MediaLibrary getInstance() {
		return MediaLibraryInstance.instance;
	}

	public static class MediaLibraryInstance {
		static MediaLibrary instance = new MediaLibrary(Application.getInstance());
	}

	/**
	 * Returns the live list; this class changes it only while holding the list's own lock.
	 */
	public ArrayList<AiproMedia> getPictureItems() {
		return mLocalPictureFileList;
	}
	
	/**
	 * Indices are positions in the picture list.
	 */
	public void shareUtil(Context context,List<Integer> list){
		shareMediaList(context, mLocalPictureFileList, list);
	}
	
	
	/**
	 * Sorts the caller's index list in place, in ascending order ([3,1] becomes [1,3]). An index
	 * out of range throws IndexOutOfBoundsException. Files no longer on disk are skipped, and no
	 * chooser opens when none remain.
	 */
	public void shareMediaList(Context context,ArrayList<AiproMedia> mMedia,List<Integer> list){
		Collections.sort(list);
		
		
		ArrayList<File> shareList = new ArrayList<File>();
		for(int location : list){
			Log.d("MYZ_shareMediaList", "path = "+mMedia.get(location).getLocation());
			File tmpFile = new File(mMedia.get(location).getLocation());
			
			if(tmpFile.exists()){
				//存在文件
				shareList.add(tmpFile);
			}
		}
		
		if(shareList.size()>0){
			originalShareImage(context, shareList);
		}
	}
	
	/**
	 * Android版本>=7.0 获取Uri
	 */
	public static Uri getImageContentUri(Context context, File file) {
	    String filePath = file.getAbsolutePath();
	    // Looks up the MediaStore row whose DATA column equals the absolute path.
	    Cursor cursor = context.getContentResolver().query(
	            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            new String[] { MediaStore.Images.Media._ID },
	            MediaStore.Images.Media.DATA + "=? ",
	            new String[] { filePath }, null);

	    Uri uri = null;
	    if (cursor != null && cursor.moveToFirst()) {
	        int id = cursor.getInt(cursor
	                .getColumnIndex(MediaStore.MediaColumns._ID));
	        Uri baseUri = Uri.parse("content://media/external/images/media");
	        uri = Uri.withAppendedPath(baseUri, "" + id);
	    } else {
	        //如果图片不在手机的共享图片数据库，就先把它插入; a null or refused insert (Android 11+
	        // allows no _data) falls through to the app's FileProvider below.
	        if (file.exists()) {
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.Images.Media.DATA, filePath);
	            try {
	                uri = context.getContentResolver().insert(
	                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	            } catch (IllegalArgumentException refused) {
	            }
	        }
	    }
	    // The authority must match a FileProvider declared as the package name plus
	    // ".fileProvider", and the file must lie under its configured paths; otherwise
	    // getUriForFile throws IllegalArgumentException.
	    if (uri == null) {
	        uri = FileProvider.getUriForFile(context, AppVersionUtil
	                .getAppPackageName(context) + ".fileProvider", file);
	    }
	    return uri;
	}
	
	/**
	 * 安卓7.0版本以上需要使用Uri
	 */
	public void originalShareImage(Context context,ArrayList<File> filePathList){
		Intent share_intent = new Intent();
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		
		//判断android版本是否是7.0或更高版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			for(File fileString : filePathList){
				imageUris.add(getImageContentUri(context, fileString));
			}
        }else{
        	for(File fileString : filePathList){
        		Uri uri = Uri.fromFile(fileString);
    			imageUris.add(uri);
    		}
        }
		
		
			
		share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为  
		// Every item is announced as image/png whatever its real extension.
		share_intent.setType("image/png");//设置分享内容的类型  
		 
		// NEW_TASK lets a non-Activity context, such as the application, start the chooser.
		share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The grant flags let the receiving app open the content URIs without holding storage
		// permission.
		share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		Intent chooser_intent = Intent.createChooser(share_intent, "Share");//设置分享列表的标题，并且每次都显示分享列表
		// The flag is set again on the chooser because the chooser is the intent actually started.
		chooser_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser_intent);
	}
	
	/**
	 * Holding the lock through the whole deletion keeps scans and adds from shifting indices in
	 * the middle of it. The broadcast goes out only if at least one file was removed.
	 */
	public void deleteMediaList(List<Integer> list){
		synchronized (mLocalPictureFileList) {
			if(deleteMediaList(mLocalPictureFileList, list)){
				UtilAssist.Util_SendBroadCast("localmedia_delmedia");
			}
		}
	}
	
	/**
	 * Sorts descending so that higher positions are removed first and lower ones stay valid. For
	 * example [1,3] becomes [3,1]: removing 3 and then 1 deletes both original entries. The
	 * caller's list is reordered. A failed delete keeps its entry and shows a toast with the file
	 * name.
	 */
	public boolean deleteMediaList(ArrayList<AiproMedia> mMedia,List<Integer> list){
		//逆序
		Collections.sort(list, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				return rhs-lhs;
			}
		});
		boolean AtLeastOneDelFile = false;
		for(int location : list){
			Log.d("MYZ_deleteMediaList", "location ="+mMedia.get(location).getLocation());
			boolean flag = FileUtils.getInstance().deleteFileByLocation(mMedia.get(location).getLocation());
			if(flag){
				AtLeastOneDelFile = true;
				mMedia.remove(location);
			}else{
				UtilAssist.ToastShow(Application.getAppString(R.string.delete_head)+UtilAssist.getFileNameForLocation(mMedia.get(location).getLocation())+Application.getAppString(R.string.tip_delete_fail_tail));
			}
		}
		return AtLeastOneDelFile;
	}
	
	/**
	 * Same steps as addLocalMedia but without the localmedia_addnewmedia broadcast. An unknown
	 * fileType or mediaKind returns before any database write. For example, fileType 1 with
	 * TYPE_URGENCY stores type 3.
	 */
	public void addLocalMediaNoTip(String fileName ,String location, int mediaKind, int fileType){
		AiproMedia aiproMedia = null;
		LocalMedia localMedia = null;
		
		// fileType: 0 = video, 1 = picture
		if(fileType == 0){
			localMedia = new LocalVideo(MediaLibrary.removeFileSuffix(fileName), "", location);
		}else if(fileType == 1){
			localMedia = new LocalPicture(MediaLibrary.removeFileSuffix(fileName), "", location);
		}else{
			return;
		}
			
		// database types: 0 = normal video, 1 = urgency video, 2 = normal picture, 3 = urgency picture
		switch(mediaKind){
		case TYPE_NORMAL:
			aiproMedia = new NormalMedia(localMedia);
			if(fileType == 0){
				LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 0);
			}else if(fileType == 1){
				LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 2);
			}
			
			break;
		case TYPE_URGENCY:
			aiproMedia = new UrgencyMedia(localMedia);
			if(fileType == 0){
				LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 1);
			}else if(fileType == 1){
				LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 3);
			}
			break;
		default:
			return;
		}

		// Exceptions from the media scan are caught and printed so that the list update below
		// still runs.
		try {
			Application.getInstance().scanFileAsync(location);
			Logd("------------sendBroadMedia---" + location);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 变化媒体文件列表
		if (fileType == 1) {
			// The check by location skips duplicates, but a thumbnail job is queued for aiproMedia
			// either way.
			synchronized (mLocalPictureFileList) {
				boolean isExit = false;
				for (AiproMedia aiproMedia2 : mLocalPictureFileList) {
					// 判断是否已经存在这个文件

					if (aiproMedia2.getLocation().equals(aiproMedia.getLocation())) {
						isExit = true;
						break;
					}
				}
				if (!isExit) {
					mLocalPictureFileList.add(aiproMedia);
				}
			}

			addThumbnailTask(aiproMedia);
		}
	}
	
	/**
	 * Differs from addLocalMediaNoTip only in sending the localmedia_addnewmedia broadcast with
	 * the location.
	 */
	public void addLocalMedia(String fileName ,String location, int mediaKind, int fileType){
		AiproMedia aiproMedia = null;
		LocalMedia localMedia = null;
		
		// fileType: 0 = video, 1 = picture
		if(fileType == 0){
			localMedia = new LocalVideo(MediaLibrary.removeFileSuffix(fileName), "", location);
		}else if(fileType == 1){
			localMedia = new LocalPicture(MediaLibrary.removeFileSuffix(fileName), "", location);
		}else{
			return;
		}
			
		// database types: 0 = normal video, 1 = urgency video, 2 = normal picture, 3 = urgency picture
		switch(mediaKind){
		case TYPE_NORMAL:
			aiproMedia = new NormalMedia(localMedia);
			if(fileType == 0){
				LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 0);
			}else if(fileType == 1){
				LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 2);
			}
			
			break;
		case TYPE_URGENCY:
			aiproMedia = new UrgencyMedia(localMedia);
			if(fileType == 0){
				LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 1);
			}else if(fileType == 1){
				LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 3);
			}
			break;
		default:
			return;
		}

		try {
			// The broadcast goes out before the picture is added to the list below, so a receiver
			// that reads getPictureItems at once may not see it yet.
			UtilAssist.Util_SendBroadCast("localmedia_addnewmedia",location);
			Application.getInstance().scanFileAsync(location);
			Logd("------------sendBroadMedia---" + location);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 变化媒体文件列表
		if (fileType == 1) {
			synchronized (mLocalPictureFileList) {
				boolean isExit = false;
				for (AiproMedia aiproMedia2 : mLocalPictureFileList) {
					// 判断是否已经存在这个文件

					if (aiproMedia2.getLocation().equals(aiproMedia.getLocation())) {
						isExit = true;
						break;
					}
				}
				if (!isExit) {
					mLocalPictureFileList.add(aiproMedia);
				}
			}

			addThumbnailTask(aiproMedia);
		}
	}

	/**
	 * Rebuilds the picture list from disk and reconciles the database with what was found.
	 */
	private class GetMediaItemsRunnable implements Runnable {
		/**
		 * Non-recursive: subdirectories are skipped. Known locations reuse the object from
		 * mediaInList; new files get a database row of type 2 (normal) or 3 (urgency), and any
		 * other fileType counts as normal. A missing directory adds nothing.
		 */
		private void scanDirectory(String directorys, int fileType, ArrayList<String> scanedMedia,
				HashMap<String, AiproMedia> unScanedMedias, HashMap<String, AiproMedia> mediaInList) {
			File dir = new File(directorys);
			if (!dir.exists()) {
			} else {
				LocalMedia localMedia;
				AiproMedia aiproMedia;
				for (File file : dir.listFiles()) {
					if (file.isDirectory()) {
						continue;
					}
					String name = file.getPath();
					int position = name.lastIndexOf(".");
					// Skips paths with no dot, since lastIndexOf returns -1 for them.
					if (position < 1) {
						continue;
					}
					// The suffix runs from the last dot, so "/d/IMG_01.jpg" gives ".jpg". A
					// mixed-case suffix such as ".Jpg" is not matched.
					if (name.substring(position).contains(".JPG") || name.substring(position).contains(".jpg")) {
						if (mediaInList.containsKey(name)) {
							aiproMedia = mediaInList.get(name);
						} else {
							// The size is stored as the text produced by byteToSize, not as a byte
							// count.
							localMedia = new LocalPicture(MediaLibrary.removeFileSuffix(file.getName()), UtilAssist
									.byteToSize(file.length()), file.getPath());
							switch (fileType) {
							case TYPE_NORMAL:
								aiproMedia = new NormalMedia(localMedia);
								LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 2);
								break;
							case TYPE_URGENCY:
								aiproMedia = new UrgencyMedia(localMedia);
								LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 3);
								break;
							default:
								aiproMedia = new NormalMedia(localMedia);
								LocalMediaDatabaseControl.getInstance().addMedia(localMedia, 2);
								break;
							}
						}
						// The lock is taken for each add, so readers see the list grow step by
						// step during the scan.
						synchronized (mLocalPictureFileList) {
							mLocalPictureFileList.add(aiproMedia);
						}
						scanedMedia.add(aiproMedia.getLocation());
					}
				}
			}

			synchronized (mLocalPictureFileList) {
				for (AiproMedia aiproMedia : mLocalPictureFileList) {
				}
			}
		}

		@Override
		public void run() {
			// Clearing first means the list holds only what this scan finds, and it stays empty if
			// external storage is missing.
			if (mLocalPictureFileList != null) {
				synchronized (mLocalPictureFileList) {
					mLocalPictureFileList.clear();
				}
			}
			FileSystemManager fileSystemManager = FileSystemManager.getInstance();
			if (!fileSystemManager.IsHaveExternalStorage()) {
				return;
			}
			// Database pictures keyed by location.
			HashMap<String, AiproMedia> mediaInList = LocalMediaDatabaseControl.getInstance().getPicture();
			ArrayList<String> scanedMedia = new ArrayList<String>();
			String directorys = fileSystemManager.getFileDownDirectory();
			scanDirectory(directorys, TYPE_NORMAL, scanedMedia, mediaInList, mediaInList);
			// Removing found locations leaves only database entries whose files were not found in
			// the directory.
			for (String location : scanedMedia) {
				mediaInList.remove(location);
			}

			// entries left over were not found on disk
			LocalMediaDatabaseControl.getInstance().removeMedia(mediaInList.keySet());
			LocalMediaDatabaseControl.getInstance().removeMedia(mediaInList.keySet());
			// Thumbnails are requeued for the whole rebuilt list.
			addListThumbnailTask();

		}
	}

	/**
	 * Drops pending jobs, queues every listed picture while holding the lock, then starts the
	 * thumbnailer.
	 */
	private void addListThumbnailTask() {
		Thumbnailer thumbnail = Thumbnailer.getInstance();
		thumbnail.clearJobs();
		synchronized (mLocalPictureFileList) {
			for (AiproMedia aiproMedia : getPictureItems()) {
				thumbnail.addJob(aiproMedia);
			}
		}
		thumbnail.start(Application.getInstance());
	}

	/**
	 * Adds one job without clearing, so jobs already pending stay queued.
	 */
	private void addThumbnailTask(AiproMedia aiproMedia) {
		Thumbnailer thumbnail = Thumbnailer.getInstance();
		thumbnail.addJob(aiproMedia);
		thumbnail.start(Application.getInstance());
	}

	/**
	 * Cuts at the last dot, so "IMG_01.jpg" gives "IMG_01". A name with no dot makes lastIndexOf
	 * return -1, and substring then throws StringIndexOutOfBoundsException.
	 */
	public static String removeFileSuffix(String name) {
		return name.substring(0, name.lastIndexOf('.'));
	}
}
