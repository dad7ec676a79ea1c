/*
 * Holds every field that can be read from one reply of the camera protocol. JsonParse creates an
 * instance, fills the top-level fields as it meets their keys, and uses the Create methods to
 * allocate the nested holders and the option list. It must do that before writing into them. Which
 * holder exists depends on the msg_id that came with the reply, so any holder not created for that
 * reply stays null.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AmbaJsonObject implements Serializable{

	private static final String TAG = "Aipro-AmbaJsonObject";
	
	/**
	 * Also used by the print methods of the inner classes, which can reach this private static
	 * helper because they are nested here.
	 */
	private static void Logd(String s) {
		BaseApplication.Logd(TAG, s);
	}
	
	/**
	 * Set by JsonParse as soon as the msg_id key is read, then consulted to decide how later param
	 * and size keys are stored.
	 */
	public int mMsgId;
	public String mPwd;
	//参数返回值
	public int mReturnValue;
	//listing
	public List<Map<String, Object>> mFileList;
	/**
	 * Filled from a top-level md5sum key; the md5sum inside a get_file_complete param array goes
	 * to mNotificationMd5sum instead.
	 */
	public String mMd5sum;
	/**
	 * Read as an int, so a value above Integer.MAX_VALUE cannot be held here.
	 */
	public int mRemSize;
	//获取设备信息
	public AmbaDeviceInfo mAmbaDeviceInfo;
	//参数信息
	public AmbaSetValue mAmbaSetValue;
	//get_file_complete通知
	public int mNotificationBytessent;
	public String mNotificationMd5sum;
	//type
	public String mstrType;
	//整数形式的param
	public int miParam;
	//demo回复的内容
	public String mstrParam;
	//settable
	public String mSetable;
	//readonly
	public String mReadOnly;
	//多媒体信息
	public AmbaMediaInfo mAmbaMediaInfo;
	//size
	public int mSize;
	//permission
	public String mPermission;
	//options
	public List<String> mStrOptionList;
	
	//多媒体信息返回后存放该对象
	public class AmbaMediaInfo{
		//视频或者照片的大小
		public int mSize;
		//缩略图的名字
		public String mThumbFile;
		//视频或照片的创建时间
		public String mDate;
		//视频的分辨率
		public String mResolution;
		//视频的时长
		public String mDuration;
		//媒体类型
		public String mMediaType;
	}
	
	//获取设备相关信息时返回后存放该对象
	public class AmbaDeviceInfo {
		//设备品牌
		public String mBrand;
		//设备SN值
		public String mSN;
		//设备型号
		public String mModel;
		//api版本
		public String mApiVer;
		//设备版本
		public String mFwVer;
		//应用类别
		public String mAppType;
		//设备商标
		public String mLogo;
		
		/**
		 * Writes the device fields to the debug log through the outer Logd; calling it while the
		 * outer object's mAmbaDeviceInfo is still null is not possible, since this needs an
		 * instance.
		 */
		public void print() {
			Logd("mBrand =  mModel = " + mModel + " mApiVer = " + mApiVer
			+ " mFwVer = " + mFwVer + " mAppType = " + mAppType + " mLogo = " + mLogo);
		}
	}
	
	//参数信息返回后存放该对象
	public class AmbaSetValue implements Serializable{
		/**
		 * Each field holds the raw string the device sent for one setting; a setting absent from
		 * the reply stays null.
		 */
		public String mAppStatus;
		public String mCameraClock;
		public String mMultiChannel;
		public String mPhotoCaptureMode;
		public String mPhotoQuality;
		public String mPhotoStamp;
		public String mStdDefVideo;
		/**
		 * Filled from the dual_streaming key, not from a key named stream_type.
		 */
		public String mStreamType;
		public String mPhotoLog;
		public String mPhotoLogInterval;
		public String mVideoLog;
		public String mVideoLogInterval;
		public String mVideoLogDuration;
		public String mTimelapsePhotoInterval;
		public String mTimelapsePhoto;
		public String mVideoQuality;
		public String mStreamWhileRecord;
		public String mVideoResolution;
		public String mVideoWDR;
		public String mVideoStamp;
		public String mExtGPS;
		public String mPhotoSize;
		public String mEventDir;
		public String mEdog;
		
		/**
		 * Logs a subset of the settings; fields such as mPhotoSize, mMultiChannel and the log
		 * intervals are not included.
		 */
		public void print() {
			Logd("mAppStatus =  mCameraClock = " + mCameraClock + " mPhotoQuality = " 
			+ mPhotoQuality + " mPhotoStamp = " + mPhotoStamp + " mStdDefVideo = " + mStdDefVideo
			+ " mStreamType = " + mStreamType + " mVideoQuality = " + mVideoQuality
			+ " mStreamWhileRecord = " + mStreamWhileRecord + " mVideoResolution = " 
			+ mVideoResolution + " mVideoWDR = " + mVideoWDR + " mVideoStamp = " + mVideoStamp
			+ " mExtGPS = " + mExtGPS + " mTypeDir = " + mEventDir);
		}
	}
	
	//打印新获取的参数信息
	public void printfObject() {
		// mAmbaSetValue is only created for a msg_id 3 reply with a param array, so for other
		// replies this logs nothing.
		if (mAmbaSetValue != null)
			mAmbaSetValue.print();
	}
	
	/**
	 * Replaces any earlier holder, so values read into a previous one are dropped.
	 */
	public void CreateAmbaSetValue() {
		mAmbaSetValue = new AmbaSetValue();
	}
	
	public void CreateAmbaDeviceInfo() {
		mAmbaDeviceInfo = new AmbaDeviceInfo();
	}
	public void CreateAmbaMediaInfo() {
		mAmbaMediaInfo = new AmbaMediaInfo();
	}
	/**
	 * Created only when msg_id 9 is read; JsonParse appends each options entry to this list, so it
	 * must exist first.
	 */
	public void CreateAmbaOptionList() {
		mStrOptionList = new ArrayList<String>();
	}
}
