/*
 * Turns one JSON reply string from the device into an AmbaJsonObject by walking it token by token
 * with Gson's streaming JsonReader. Keys are handled in the order they arrive, so order matters.
 * The msg_id key allocates the device-info, media-info or option holder, and it also selects how a
 * later param or size value is read. Keys that write into a holder, and the param branches that
 * test mstrType, therefore need msg_id, and type where used, to appear earlier in the object. An
 * IOException, which includes Gson's malformed-JSON error, is logged, and the partly filled object
 * is still returned.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonParse {
	
	private static final String TAG = "Aipro-JsonParse";
	
	private static void Logd(String s) {
		BaseApplication.Logd(TAG, s);
	}
	
	private static void Loge(String s) {
		BaseApplication.Loge(TAG, s);
	}
	
	/**
	 * Reads a single JSON object key by key; the value of any key it does not recognise is skipped,
	 * whatever its type.
	 */
	public static AmbaJsonObject getAmbaResponseJsonObject(String s){
		// This object is returned in every case that does not propagate an exception, so callers
		// can get partial data.
		AmbaJsonObject ambaJsonObject = new AmbaJsonObject();
		StringReader stringReader = new StringReader(s);
		JsonReader jsonReader = new JsonReader(stringReader);
		try{
			// The reply must be a single JSON object; any other top-level value fails here.
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				String strName = jsonReader.nextName();
				if(strName.equals("rval")){
					ambaJsonObject.mReturnValue = jsonReader.nextInt();
				}
				else if(strName.equals("msg_id")){
					// Example: msg_id 0x402 (1026) creates the media holder, so a later
					// thumb_file, date or size key has somewhere to go.
					ambaJsonObject.mMsgId = jsonReader.nextInt();
					if (ambaJsonObject.mMsgId == 11)
						ambaJsonObject.CreateAmbaDeviceInfo();
					else if (ambaJsonObject.mMsgId == 0x402)
						ambaJsonObject.CreateAmbaMediaInfo();
					else if (ambaJsonObject.mMsgId == 9)
						ambaJsonObject.CreateAmbaOptionList();
				}
				else if(strName.equals("type"))
					ambaJsonObject.mstrType = jsonReader.nextString();
				else if(strName.equals("param")){
					// For msg_id 3 the param is an array of one-pair objects, for example
					// [{"camera_clock":"on"},{"video_quality":"S"}]. Each value is read as a
					// string and stored by its name, and a name not listed below is read and
					// discarded.
					if (ambaJsonObject.mMsgId == 3) {
						jsonReader.beginArray();
						// A fresh holder is made even when the array is empty, so printfObject and
						// callers see a non-null but empty set.
						ambaJsonObject.CreateAmbaSetValue();
						while (jsonReader.hasNext()) {
							jsonReader.beginObject();
							String strTypeName = jsonReader.nextName();
							// nextString also accepts a JSON number and returns its text, so
							// numeric settings arrive here as strings.
							String strTypeValue = jsonReader.nextString();
							if (strTypeName.equals("app_status"))
								ambaJsonObject.mAmbaSetValue.mAppStatus = strTypeValue;
							else if (strTypeName.equals("camera_clock"))
								ambaJsonObject.mAmbaSetValue.mCameraClock = strTypeValue;
							else if (strTypeName.equals("multi_channel"))
								ambaJsonObject.mAmbaSetValue.mMultiChannel = strTypeValue;
							else if (strTypeName.equals("photo_capture_mode"))
								ambaJsonObject.mAmbaSetValue.mPhotoCaptureMode = strTypeValue;
							else if (strTypeName.equals("photo_quality"))
								ambaJsonObject.mAmbaSetValue.mPhotoQuality = strTypeValue;
							else if (strTypeName.equals("photo_stamp"))
								ambaJsonObject.mAmbaSetValue.mPhotoStamp = strTypeValue;
							else if (strTypeName.equals("std_def_video"))
								ambaJsonObject.mAmbaSetValue.mStdDefVideo = strTypeValue;
							else if (strTypeName.equals("dual_streaming"))
								ambaJsonObject.mAmbaSetValue.mStreamType = strTypeValue;
							else if (strTypeName.equals("photo_log"))
								ambaJsonObject.mAmbaSetValue.mPhotoLog = strTypeValue;
							else if (strTypeName.equals("photo_log_interval"))
								ambaJsonObject.mAmbaSetValue.mPhotoLogInterval = strTypeValue;
							else if (strTypeName.equals("video_log"))
								ambaJsonObject.mAmbaSetValue.mVideoLog = strTypeValue;
							else if (strTypeName.equals("video_log_interval"))
								ambaJsonObject.mAmbaSetValue.mVideoLogInterval= strTypeValue;
							else if (strTypeName.equals("timelapse_photo"))
								ambaJsonObject.mAmbaSetValue.mTimelapsePhoto = strTypeValue;
							else if (strTypeName.equals("timelapse_photo_interval"))
								ambaJsonObject.mAmbaSetValue.mTimelapsePhotoInterval = strTypeValue;
							else if (strTypeName.equals("video_quality"))
								ambaJsonObject.mAmbaSetValue.mVideoQuality = strTypeValue;
							else if (strTypeName.equals("video_resolution"))
								ambaJsonObject.mAmbaSetValue.mVideoResolution = strTypeValue;
							else if (strTypeName.equals("stream_while_record"))
								ambaJsonObject.mAmbaSetValue.mStreamWhileRecord = strTypeValue;
							else if (strTypeName.equals("video_WDR"))
								ambaJsonObject.mAmbaSetValue.mVideoWDR = strTypeValue;
							else if (strTypeName.equals("video_stamp"))
								ambaJsonObject.mAmbaSetValue.mVideoStamp = strTypeValue;
							else if (strTypeName.equals("ext_gps")) {
								ambaJsonObject.mAmbaSetValue.mExtGPS = strTypeValue;
								// Logs the settings gathered so far; the same happens after
								// photo_size, so a reply containing both logs twice.
								ambaJsonObject.printfObject();
							}
							else if(strTypeName.equals("photo_size")) {
								ambaJsonObject.mAmbaSetValue.mPhotoSize = strTypeValue;
								ambaJsonObject.printfObject();
							}
							else if (strTypeName.equals("event_dir"))
								ambaJsonObject.mAmbaSetValue.mEventDir = strTypeValue;
							else if (strTypeName.equals("apk_edog"))
								ambaJsonObject.mAmbaSetValue.mEdog = strTypeValue;
								
							// Each array element must hold exactly one pair; a second pair is left
							// unread and this endObject then fails.
							jsonReader.endObject();
						}
						jsonReader.endArray();
					}
					else if (ambaJsonObject.mMsgId == 5 || ambaJsonObject.mMsgId == 0x101
							|| ambaJsonObject.mMsgId == 0x203 || (ambaJsonObject.mMsgId == 7 && ambaJsonObject.mstrType.equals("put_file_complete"))){
						// Reached for msg_id 5, 0x101, 0x203, or msg_id 7 with type
						// put_file_complete; for msg_id 7 the type key must already have been read
						// because mstrType is dereferenced. A non-integer param throws, is printed
						// here, and miParam keeps 0.
						try{
							ambaJsonObject.miParam = jsonReader.nextInt();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (ambaJsonObject.mMsgId == 7 && ambaJsonObject.mstrType.equals("get_file_complete")) {
						// For a get_file_complete notice, param is an array of one-pair objects
						// carrying "bytes sent" as an int and "md5sum" as a string. Each object
						// must use one of these two names, because the value of any other name is
						// not consumed before endObject.
						jsonReader.beginArray();
						while (jsonReader.hasNext()) {
							jsonReader.beginObject();
							String strNotification = jsonReader.nextName();
							if(strNotification.equals("bytes sent"))
								ambaJsonObject.mNotificationBytessent = jsonReader.nextInt();
							else if(strNotification.equals("md5sum"))
								ambaJsonObject.mNotificationMd5sum = jsonReader.nextString();
							jsonReader.endObject();
						}
						jsonReader.endArray();
					}
					else{
						 // Fallback for every other msg_id: the param is taken as a string, which
						 // also covers the demo replies.
						 ambaJsonObject.mstrParam = jsonReader.nextString();
					}
				}
				else if(strName.equals("settable"))
					ambaJsonObject.mSetable = jsonReader.nextString();
				else if(strName.equals("readonly"))
					ambaJsonObject.mReadOnly = jsonReader.nextString();
				else if(strName.equals("brand"))
					ambaJsonObject.mAmbaDeviceInfo.mBrand = jsonReader.nextString();
				else if(strName.equals("sn"))
					ambaJsonObject.mAmbaDeviceInfo.mSN = jsonReader.nextString();
				else if(strName.equals("model"))
					ambaJsonObject.mAmbaDeviceInfo.mModel = jsonReader.nextString();
				else if(strName.equals("api_ver"))
					ambaJsonObject.mAmbaDeviceInfo.mApiVer = jsonReader.nextString();
				else if(strName.equals("fw_ver"))
					ambaJsonObject.mAmbaDeviceInfo.mFwVer = jsonReader.nextString();
				else if(strName.equals("app_type"))
					ambaJsonObject.mAmbaDeviceInfo.mAppType = jsonReader.nextString();
				else if(strName.equals("logo"))
					ambaJsonObject.mAmbaDeviceInfo.mLogo = jsonReader.nextString();
				else if(strName.equals("pwd"))
					ambaJsonObject.mPwd = jsonReader.nextString();
				else if(strName.equals("listing")){
					// Each element is a one-pair object mapping a file name to a string, e.g.
					// {"clip.mp4":"t1"} becomes a map {file_name=clip.mp4, file_time=t1}.
					jsonReader.beginArray();
					List<Map<String, Object>> listTemp = new ArrayList<Map<String, Object>>();
					while (jsonReader.hasNext()) {
						jsonReader.beginObject();
						String strFileName = jsonReader.nextName();
						String strValue = jsonReader.nextString();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("file_name", strFileName);
						map.put("file_time", strValue);
						listTemp.add(map);
						jsonReader.endObject();
					}
					// The list is attached only after the whole array has been read, so an
					// exception mid-array leaves mFileList as it was.
					ambaJsonObject.mFileList = listTemp;
					jsonReader.endArray();
				}
				else if(strName.equals("md5sum"))
					ambaJsonObject.mMd5sum = jsonReader.nextString();
				else if (strName.equals("thumb_file"))
					ambaJsonObject.mAmbaMediaInfo.mThumbFile = jsonReader.nextString();
				else if (strName.equals("size")) {
					// A "size" under any other msg_id is skipped.
					if (ambaJsonObject.mMsgId == 0x402)
						ambaJsonObject.mAmbaMediaInfo.mSize = jsonReader.nextInt();
					else if (ambaJsonObject.mMsgId == 0x505 || ambaJsonObject.mMsgId == 0x401)
						ambaJsonObject.mSize = jsonReader.nextInt();
					else
						jsonReader.skipValue();
				}
				else if (strName.equals("date"))
					ambaJsonObject.mAmbaMediaInfo.mDate = jsonReader.nextString();
				else if (strName.equals("resolution"))
					ambaJsonObject.mAmbaMediaInfo.mResolution = jsonReader.nextString();
				else if (strName.equals("duration"))
					ambaJsonObject.mAmbaMediaInfo.mDuration = jsonReader.nextString();
				else if (strName.equals("media_type"))
					ambaJsonObject.mAmbaMediaInfo.mMediaType = jsonReader.nextString();
				else if (strName.equals("rem_size"))
					ambaJsonObject.mRemSize = jsonReader.nextInt();
				else if (strName.equals("permission"))
					ambaJsonObject.mPermission = jsonReader.nextString();
				else if (strName.equals("options")) {
					// Entries are appended to the list created when msg_id 9 was read, so msg_id 9
					// must precede options in the reply.
					jsonReader.beginArray();
					while (jsonReader.hasNext()) {
						String str = jsonReader.nextString();
						ambaJsonObject.mStrOptionList.add(str);
					}
					jsonReader.endArray();
				}
				else
					jsonReader.skipValue();
			}
		}
		catch (IOException e){
			// Fields assigned before the failure keep their values in the returned object.
			Loge("IOException -- not special name in the json content");
		}finally{
			try {
				// After a normal loop this closes the top-level object. After an exception the
				// reader may not be at an object end, and the resulting IOException is only
				// printed.
				jsonReader.endObject();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The returned object is partly filled when parsing stopped early.
		return ambaJsonObject;
	}
}
