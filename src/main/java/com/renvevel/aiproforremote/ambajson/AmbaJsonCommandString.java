/*
 * Builds the request strings for the camera, one static method per command. Each method picks a
 * message ID from AmbaJsonCommand, adds a setting type, value, file or path where the command
 * needs one, and returns what the matching JsonProduction overload produces. Nothing is cached
 * between calls. Setters use the four-argument form with type before value, many queries use three
 * arguments, and plain commands pass the ID alone. The only state is the two public, reassignable
 * prefix fields.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.Application;

public class AmbaJsonCommandString {
	/**
	 * Logs through Application.Logd under the fixed tag AmbaJsonCommandSting, so a log filter must
	 * use exactly that text.
	 */
	public static void Logd(String trace) {
		Application.Logd("AmbaJsonCommandSting", trace);
	}
	/**
	 * Prefixes joined onto the ssid and password text. They are non-final, so reassigning them
	 * changes the output of getSetWifiSSIDOrPassword and SetHotSpot. setWifiName and setWifiPwd
	 * are unaffected, because they write the same text as literals.
	 */
	public static String SSID_SYMBOL = "ssid:";
	public static String PASSWORD_SYMBOL = "pw:";
	
    /**
     * Start session goes through its own JsonProduction builder, while stop session uses the
     * ID-only form.
     */
    public static String getStartSessionJson() {
        return JsonProduction.getSessionJsonContent();
    }
    public static String getStopSessionJson() {
    	return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_STOP_SESSION);
    }
    public static String getCurrentSettingJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_ALL_CURRENT_SETTINGS);
    }
    /**
     * Builds exactly the same request as getVideoResolutionOption: the options query with the
     * video_resolution type and the false flag.
     */
    public static String getPhotoResolutionValue() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS, AmbaJsonCommand.TYPE_VIDEO_RESOLUTION, false);
    }
    public static String ReStoreDefault() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_RESTORE_DEFAULT);
    }
    /**
     * Setters follow one pattern: MSGID_AMBA_SET_SETTING, the type name, the caller's value
     * unchanged, and true. Nothing here checks the value against the option constants.
     */
    public static String getSetEdog(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_EDOG, value, true);
    }
    /**
     * The new name follows the prefix with no separator, so the value Cam becomes ssid:Cam.
     */
    public static String setWifiName(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_NAME, "ssid:" + value, false);
    }
    public static String setWifiPwd(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_PWD, "pw:" + value, false);
    }



    public static String notifyUpdate() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_Start_Update_Version);
    }

    public static String CompleteUpdate() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_Complete_Update_Version);
    }


	public static String SendHeart(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_HEART);
	}


    public static String getFormatJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_FORMAT);
    }


    /**
     * Total and free space share MSGID_AMBA_GET_SPACE and differ only in the type, total or free.
     */
    public static String getTotalSpaceJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SPACE, AmbaJsonCommand.TYPE_TOTAL_SPACE, true);
    }

    public static String getFreeSpaceJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SPACE, AmbaJsonCommand.TYPE_FREE_SPACE, true);
    }
    public static String getDeviceInfo() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_DEVICEINFO);
    }
    public static String getFileNumJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_NUMB_FILES);
    }
    public static String getBatteryJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_BATTERY_LEVEL);
    }    public static String getStartRecordJson() {
        // Recording start, stop and time queries take no parameters, so they use the ID-only form.
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_RECORD_START);
    }
    public static String getStopRecordJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_RECORD_STOP);
    }
    public static String getRecordTimeJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_RECORD_TIME);
    }
    /**
     * Reads the dual_streaming setting, while getSetStreamType writes stream_out_type, a different
     * type name.
     */
    public static String getStremOutType() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SETTING, AmbaJsonCommand.TYPE_STREAM_TYPE, true);
    }
    public static String getTakePhotoJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_TAKE_PHOTO);
    }
    public static String getWifiRestartJson() {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_WIFI_RESTART);
    }
    public static String getSetVideoStamp(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_VIDEO_STAMP, value, true);
    }
    public static String getSetVideoQuality(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_VIDEO_QUALITY, value, true);
    }
    public static String getSetVideoResolution(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_VIDEO_RESOLUTION, value, true);
    }
    public static String getSetVideoDynamic(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_VIDEO_WDR, value, true);
    }
    public static String getSetPhotoStamp(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_PHOTO_STAMP, value, true);
    }
    public static String getSetPhotoQuality(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_PHOTO_QUALITY, value, true);
    }
    public static String getSetPhotoSize(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_PHOTO_SIZE, value, true);
    }
    public static String getSetCameraTime(String value) {
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_CAMERA_CLOCK, value, true);
    }
    /**
     * Joins both parts with no separator between them: ssid Cam and password 1234 give
     * ssid:Campw:1234.
     */
    public static String getSetWifiSSIDOrPassword(String ssid, String pwd){
    	return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GETWIFISSID, SSID_SYMBOL + ssid + PASSWORD_SYMBOL + pwd, false);
    }
    /**
     * Builds the same ssid and password string as getSetWifiSSIDOrPassword, but under
     * MSGID_AMBA_STA_MODE.
     */
    public static String SetHotSpot(String ssid, String pwd){
        return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_STA_MODE, SSID_SYMBOL + ssid + PASSWORD_SYMBOL + pwd, false);
    }
    /**
     * Maps true to OPTION_ON and false to OPTION_OFF for std_def_video. The two branches differ
     * only in that value.
     */
    public static String getSetStdDefVideo(boolean on){
    	if(on)
    		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_STD_DEF_VIDEO, AmbaJsonCommand.OPTION_ON, true);
    	else 
    		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_STD_DEF_VIDEO, AmbaJsonCommand.OPTION_OFF, true);
    }
    public static String getSetStreamWhileRecord(boolean on){
    	if(on)
    		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_STREAM_WIHLE_RECORD, AmbaJsonCommand.OPTION_ON, true);
    	else 
    		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_STREAM_WIHLE_RECORD, AmbaJsonCommand.OPTION_OFF, true);
    }
    public static String getSetStreamType(String value){
    	return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_SET_SETTING, AmbaJsonCommand.TYPE_STREAM_OUT_TYPE, value, true);
    }
    public static String getCameraClock(){
    	return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SETTING, AmbaJsonCommand.TYPE_CAMERA_CLOCK, true);
    }
	public static String getCurrentDirectory() {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_PWD);
	}
	/**
	 * Photo, video, event and GPS list requests use high-range IDs and take no arguments.
	 */
	public static String getPhotoFile() {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_PHOTO_TXT);
	}
	public static String getVideoFile() {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_MICRO_VIDEO_TXT);
	}
	public static String getEventFile(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_EVENT_TXT);
	}
	public static String getGPSFile(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_GPS_LIST);
	}
	public static String setApMode(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_AP_MODE);
	}
	/**
	 * Sends the file argument as given, with the false flag that the path and file requests in
	 * this class also pass.
	 */
	public static String deleteGpsFile(String file){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_DELETE_GPS_FILE,file,false);
	}
	/**
	 * Reads DEAFAULT_DIRECTORY on every call, so reassigning it in AmbaJsonCommand changes the
	 * path sent. The String overload below lets the caller name any directory instead.
	 */
	public static String getSetCurrentDirectory() {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_CD, AmbaJsonCommand.DEAFAULT_DIRECTORY, false);
	}
	public static String getSetTrackDirectory() {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_CD, AmbaJsonCommand.TRACK_DIRECTORY, false);
	}

	/**
	 * The three thumbnail variants share MSGID_AMBA_GET_THUMB and differ only in the type: thumb,
	 * idr or Fullview. Here the file comes before the type, the reverse of the setters, which put
	 * the type first.
	 */
	public static String getFileThumbnail(String file) {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_THUMB, file, AmbaJsonCommand.TYPE_THUMB, false);
	}

	public static String getFileThumbnailIDR(String file) {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_THUMB, file, AmbaJsonCommand.TYPE_IDR, false);
	}

	public static String getFileThumbnailFullView(String file) {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_THUMB, file, AmbaJsonCommand.TYPE_FULLVIEW, false);
	}
	public static String getFileInfo(String file){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_MEDIAINFO, file, false);
	}
	/**
	 * Upload and download requests use dedicated builders. PutFile forwards the path, checksum
	 * text and size unchanged.
	 */
	public static String PutFile(String path, String md5,long size){
		return JsonProduction.getJsonContentPutFile(path,md5,size);
	}
	public static String getListFile() {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_LS);
	}
	public static String getRecordFileLocation() {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_RECORDFILELOCATION);
	}
	/**
	 * Success and failure reports take the same file argument and differ only in ID, 0x8000001 or
	 * 0x8000002.
	 */
	public static String getRemoteFileSuccess(String file) {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GETREMOTEFILE_SUCCESS, file, false);
	}
	public static String getRemoteFileFail(String file) {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GETREMOTEFILE_FAILUE, file, false);
	}
	public static String getSetCurrentDirectory(String directory) {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_CD, directory, false);
	}
	/**
	 * Uses the GET_SETTING form with the true flag, like the other single-setting reads such as
	 * getCameraClock.
	 */
	public static String getCurrentAppStatus(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SETTING,AmbaJsonCommand.TYPE_APP_STATUS,true);
	}
	public static String getResetViewFinder(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_RESETVF);
	}
	public static String getStopViewFinder(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_STOP_VF);
	}
	public static String getFile(String file){
		return JsonProduction.getJsonContentGetFile(file);
	}
	public static String getDeleteFile(String file) {
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_DEL_FILE, file, false);
	}
	/**
	 * Option queries pass MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS with the type and false, whereas
	 * single-setting reads pass true.
	 */
	public static String getVideoResolutionOption(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS, AmbaJsonCommand.TYPE_VIDEO_RESOLUTION, false);
	}
	public static String getVideoQualityOption(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS, AmbaJsonCommand.TYPE_VIDEO_QUALITY, false);
	}
	public static String getVideoWDROption(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS, AmbaJsonCommand.TYPE_VIDEO_WDR, false);
	}
	public static String getVideoStampOption(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS, AmbaJsonCommand.TYPE_VIDEO_STAMP, false);
	}
	public static String getPhotoSizeOption(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS, AmbaJsonCommand.TYPE_PHOTO_SIZE, false);
	}
	public static String getPhotoQualityOption(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS, AmbaJsonCommand.TYPE_PHOTO_QUALITY, false);
	}
	public static String getPhotoStampOption(){
		return JsonProduction.getJsonContent(AmbaJsonCommand.MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS, AmbaJsonCommand.TYPE_PHOTO_STAMP, false);
	}
    /**
     * Delegates to a dedicated JsonProduction builder instead of the ID-only form.
     */
    public static String getReplySessionHolder() {
        return JsonProduction.getReplySessionHolder();
    }
}
