/*
 * Shared names for messages between components. They include intent action strings for broadcasts
 * about media, file transfer, device link, Wi-Fi, recording and settings, plus intent-extra keys,
 * setting and image-processing type values, and a few integer message codes. Sender and receiver
 * match an action or key by its exact string value, so only the value must agree; the constant's
 * name, spelling included, has no effect.
 */
package com.renvevel.aiproforremote.app;

public class MessageName {
    /**
     * Codes 1111 and 1112 do not collide with the Wi-Fi codes 4 to 6 below or with
     * GlobalConstant's 1, 2 and 10.
     */
    public static final int LOAD_START = 1111;
    public static final int LOAD_SUCCESS = 1112;
	
    public static final String BROADCAST_LOCALMEDIA_SELMEDIA = "localmedia_selmedia";

    public static final String BROADCAST_LOCALMEDIA_DELMEDIA = "localmedia_delmedia";

    public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA = "localmedia_addnewmedia";
    /**
     * This is a distinct action from BROADCAST_LOCALMEDIA_ADDNEWMEDIA. An IntentFilter matches the
     * whole action string, so a receiver registered only for the shorter action gets neither this
     * one nor the _NoUpload variant.
     */
    public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA_COLLECT = "localmedia_addnewmedia_collect";   // 仅供收集

    public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA_NOUPLOAD = "localmedia_addnewmedia_NoUpload";
    
    
	public static final String BROADCAST_THUMBNAIL_COMPLETELY = "thumbnail_completely";
    public static final String BROADCAST_LOCALMEDIA_THUMBNAIL_COMPLETELY = "localmedia_thumbnail_completely";
    public static final String BROADCAST_SYNCFILE_THUMBNAIL_COMPLETELY = "syncfile_thumbnail_completely";

    //  2-3-7.文件传输完成
    public static final String BROADCAST_FILETRANSFER_COMPLETELY = "filetransfer_completely";
    //  2-4-15.文件删除完成
    public static final String BROADCAST_SYNCFILE_DELETE_COMPLETELY = "syncfile_delete_completely";
    //  2-5-3.搜索完成广播
    public static final String BROADCAST_SEARCH_COMPLETELY = "search_completely";
    //  2-6-12.下载文件和文件夹完成
    public static final String BROADCAST_GET_RECORDFILE_SUCCESS = "get_recordfile_success";
    public static final String BROADCAST_DOWNFILE_COMPLETELY = "downfile_completely";
    public static final String BROADCAST_DOWNFILE_SCHEDULE_UPDATE = "downfile_schedule_update";
    //  2-6-13.下载当地文件列表发生变化(删除)广播
    public static final String BROADCAST_DOWNFILELIST_CHANGE = "downfilelist_change";


    //  2-9-1 改变wifi信息
    public static final String BROADCAST_CHANGEWIFIINFO_SUCCESS = "changewifiinfo_success";
    public static final String BROADCAST_CHANGEWIFIINFO_FAILUE = "changewifiinfo_failue";
    //    TAKE_PHOTO_OVER
    public static final String BROADCAST_TAKE_PHOTO_SUCCESS = "TAKE_PHOTO_OVER";
    public static final String BROADCAST_TAKE_PHOTO_FAILED = "TAKE_PHOTO_FAILTURE";

    public static final String BROADCAST_DEVICE_STATE_CHANGE = "device_state_change";

    public static final String BROADCAST_START_DOWNLOAD ="start_download";

    /**
     * These two actions differ only by an underscore, "devicelink" against "device_link". Each is
     * a separate action, so a receiver must register for the one its sender uses.
     */
    public static final String BROADCAST_DEVICELINK_STATE_CHANGE ="devicelink_state_change";
    public static final String BROADCAST_DEVICE_LINK_STATE_CHANGE ="device_link_state_change";

    public static final String BROADCAST_COMMANDSETTINGSUCCESS_STRING = "commnd_setting_success_string";


    public static final String STA_IP = "sta_ip";


    public static final String BROADCAST_START_LINK_DEVICE = "start_link_device";
    public static final String BROADCAST_LINK_DEVICE_SUCCESS = "link_device_success";
    public static final String BROADCAST_WIFIRESTART_SUCCESS_LINK = "wifirestart_success_link";
    public static final String BROADCAST_LINK_DEVICE_FAILUE = "aiproforremote_link_device_failue";
    public static final String BROADCAST_BIND_DEVICE="bind_device";

    public static final String BROADCAST_COMMANDOUTTIME = "command_outtime";
    public static final String BROADCAST_COMMANDRECORDTIME = "command_record_time";
    public static final String BROADCAST_WIFI_CLOSE_STATE = "wifi_close_state";

    public static final String BROADCAST_FORMAT_SUCCESS = "format_success";
    public static final String BROADCAST_FORMAT_FAILURE = "format_failure";

    /**
     * The constant names are spelled Setting/Seting and Success/Failture, but the values are
     * adjust_setting_success and adjust_setting_failure.
     */
    public static final String BROADCAST_ADJUST_Setting_Success = "adjust_setting_success";
    public static final String BROADCAST_ADJUST_Seting_Failture = "adjust_setting_failure";

    public static final String BROADCAST_ADJUST_TIME_SUCCESS = "adjust_time_success";
    public static final String BROADCAST_ADJUST_TIME_FAILURE = "adjust_time_failure";


    public static final String BROADCAST_WIFIRESTART_OUTTIME = "wifirestart_outtime";

    public static final String BROADCAST_WIFIRESTART_END = "wifirestart_end";

    public static final String BROADCAST_VIEWFINDER_STATE_CHANGE = "viewfinder_state_change";
    public static final String BROADCAST_RECORD_STATECHANGE = "record_statecahange";

    public static final String BROADCAST_GET_MEDIAINFO_COMPLETELY = "get_mediainfo_completely";


    public static final String BROADCAST_GET_REMOTEMEDIA_FILE_COMPLETELY = "get_remotemedia_file_completely";


    public static final String BROADCAST_GET_SYNCFILELIST_COMPLETELY = "get_syncfilelist_completety";


    public static final String BROADCAST_GET_ALL_SETTING = "get_all_setting";
    public static final String BROADCAST_DOWNLOAD_SIZE = "file_download_size";

    /**
     * The value is update_device, not a form of the constant name.
     */
    public static final String BROADCAST_Update_DVR_Complete = "update_device";
    
    public static final String BROADCAST_UPLOAD_COMPLETE = "upload_complete";

    public static final String BROADCAST_Push_Max_Value = "push_max_value";

    public static final String BROADCAST_Video_COMPLETE = "video_complete";
  
    public static final String BROADCAST_PushLoading = "push_loading";
    
    public static final String BROADCAST_DOWNLOADING = "file_downloading";
    
    public static final String BROADCAST_DOWNFILE_START = "downfile_start";
    
    public static final String BROADCAST_WIFI_RESTART = "wifi_restart";
    
    public static final String BROADCAST_WIFI_OPEN = "wifi_open";
    /**
     * Unlike the app's other actions, this value is a platform action string that the system
     * broadcasts when the Wi-Fi hotspot state changes. A receiver for it therefore gets system
     * broadcasts rather than ones sent by the app.
     */
    public static final String BROADCAST_WIFI_HOT_STATUS_CHANGE = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    /**
     * This value is written as a package-qualified string, unlike the short lowercase action
     * values around it.
     */
    public static final String BROADCAST_DVR_Thumb = "com.renvevel.aiproforremote.image.success";
    public static final String BROADCAST_DVR_Recording = "recording";
    public static final String BROADCAST_DVR_StopRecording  = "stop_recording";

    public static final String FILE_NAME = "file_name";
    public static final String FILE_TIME = "file_time";
    public static final String FILE_PATH = "file_path";
    
    /** 设置变化状态、类型 **/
    public static final String Common_Set_forbid = "upload_forbid";		//禁止上传
    /**
     * These are setting-change type values. Common_Set_Download_Auto carries the value
     * download_by_takePhoto, which does not follow its name.
     */
    public static final String Common_Set_Upload_Auto = "upload_auto" ;// 自动上传
    
    public static final String Common_Set_Download_Auto = "download_by_takePhoto"; // 拍照时下载
    
    /** 视频图标处理变化状态、类型  **/
    public static final String Video_Add_Bright = "video_add_bright";		//增亮
    
    /** 图片处理类型 **/
    public static final String Conver_Picture = "conver_pic";	//桔色水印 时间戳 RecorderIndexDownloadFinishedRecoderPlayBack
    public static final String Conver_MiniVideo = "conver_minivideo";
    public static final String Conver_EmerVideo = "conver_emervideo";
    

	// WIFI
	public static final int WIFI_STATE_CHANGE = 4;		// WifiStateChangeReceiver
	public static final int WIFI_LINK_STATE_CHANGE = 5;		// WifiLinkStateChangeReceiver
	public static final int WIFI_LIST_CHANGE = 6;		// WifiListChangeReceiver
	
	public static final String INTENT_EXTRA_DEVICEID = "intent-extra_deviceid";
	public static final String INTENT_EXTRA_ALARMNO  = "intent-extra_alarmno";
	
	/**
	 * The extra keys mix separators: intent_extra_url uses underscores, while the others use
	 * intent-extra_ with a hyphen. Take keys from these constants rather than retyping them.
	 */
	public static final String INTENT_EXTRA_URL   = "intent_extra_url"; // 从系统下载链接等传入网页地址
	public static final String INTENT_EXTRA_RES_ID = "intent-extra_res"; 
	
	public static final String INTENT_EXTRA_PLAYURL_ALL = "intent-extra_playurl_all"; 
	public static final String INTENT_EXTRA_PLAYFILENAME = "intent-extra_playfilename";
	public static final String INTENT_EXTRA_PLAYURL = "intent-extra_playurl";
	public static final String INTENT_EXTRA_ISLIVE = "intent-extra_islive";	
	/**
	 * Both the names and the values start with NTENT, without the leading I, and each value equals
	 * its name.
	 */
	public static final String NTENT_EXTRA_ISLOCAL = "NTENT_EXTRA_ISLOCAL";	
	public static final String NTENT_EXTRA_ISCOLLECT = "NTENT_EXTRA_ISCOLLECT";	
	
	/**
	 * Generic extra keys for passing a single string, int or boolean value; the receiving side
	 * reads with the same key.
	 */
	public static final String KEY_STRING = "key_string";
	public static final String KEY_INT = "key_int";
	public static final String KEY_BOOLEAN = "key_boolean";
	public static final String KEYNAME_PICINDEX = "PicIndexInList";
	public static final String KEYNAME_PICLOCATION = "PictrueLocation";
}
