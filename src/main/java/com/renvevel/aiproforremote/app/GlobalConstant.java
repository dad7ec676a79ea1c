/*
 * Shared constants for the app. They cover the remote port and address, result and message codes,
 * separator characters, SharedPreferences and intent-extra keys, media file suffixes, and relative
 * folder paths for projects, snapshots and downloads. Derived paths are built by concatenation, so
 * changing a base folder moves every path built on it.
 */
package com.renvevel.aiproforremote.app;

public class GlobalConstant {

	/**
	 * As a short, 8090 stays well under that type's 32767 limit.
	 */
	public static final short  REMOTEPORT = 8090;
	public static final String REMOTEIPADDRESS="203.0.113.1";

	/** INT CONSTANT 常量 **/
	public static final int INT_ZERO   = 0;
	public static final int INT_ONE    = 1;
	public static final int INT_INVALID= -1;
    public static final int Handler_COMPLETE = 10;
	public static final int PicListPageSize = 20;
	/**
	 * These share the value 1 with INT_ONE and MESSAGE_WHAT_GPS. Code that receives more than one
	 * of them on the same Handler cannot tell them apart by value.
	 */
	public static final int PICTRUE_FILE_TANSFER_COMPLETELY = 1;
	public static final int PICTRUE_FILE_TANSFER_FAILUE     = 2;
    /** 定位数据返回 */
    public static final int MESSAGE_WHAT_GPS = 1;

	/** DEFINE */
	public static final char TERMINALFLAG = 'A';
	public static final char RIGHTBRACKET = '}';
	public static final char LEFTBRACKET  = '{';
	public static final int PAGE_SIZE = 10;

	/** SHAREDPREFERENCE KEY **/
	public static final String KEY_DOWM_RESOLUTION = "key_down_resolution"; 			// 下载分辨率
	public static final String KEY_PLAYBACK_RESOLUTION = "key_playback_resolution";		// 回放分辨率
	public static final String KEY_GPSINFO = "gpsinfo";									// GPS信息
	
	/** 常量 **/
	public static final String DRIVING_INDEX   = "drving_index";			
	public static final String CHAR_BACKSLASH  ="/";
	public static final String KEYNAME_FILEPATH   = "keyname_filepath";
	public static final String KEYNAME_RESOURCEID = "keyname_resource_id";
	public static final String INTENT_DEVICE_NAME = "AiproForRemote_Device_Name";
	
	public static final String MEDIA_MP4_SYMBOL = ".MP4";
	/**
	 * A name ending in _thm.MP4 also ends in .MP4, so a suffix test against MEDIA_MP4_SYMBOL alone
	 * matches both.
	 */
	public static final String MEDIA_MP4_THM_SYMBOL = "_thm.MP4";
	public static final String MEDIA_JPG_SYMBOL = ".JPG";
	public static final String MEDIA_JPG_SYMBOL_EX = ".jpg";
	public static final String MEDIA_MP4_SYMBOL_EX = ".mp4";
	public static final String SNAPSHOT_SYMBOL = "Snapshot";
	public static final String SNAPSHOT_SUFFIX = ".jpg";
	/**
	 * As a regular expression this matches the literal text {}, because the backslashes escape the
	 * braces.
	 */
	public static final String AMBA_JSON_INTERVAL = "\\{\\}";
	public static final String STRING_EMPTY = "";
	public static final String DIRECOTRY_SYMBOL = "/";
	public static final String PROJECT_PATH = "AiproForCloud/";	
	/**
	 * Resolves to "AiproForCloud/Cache/". Likewise, FILEDOWN_EMER_PATH below resolves to
	 * "Aipro/emer/".
	 */
	public static final String PROJECT_CACHE = PROJECT_PATH + "Cache/";
	public static final String SNAPSHOT_PATH = PROJECT_PATH + "SnapShot/";
	
	// up下载路径
	public  static final String FILEDOWN_PATH = "Aipro/";
	// 紧急录像下载路径
	public  static final String FILEDOWN_EMER_PATH	= FILEDOWN_PATH + "emer/";
	// 固件升级包下载路径
	public  static final String FILEDOWN_PATH_UPDATE = FILEDOWN_PATH + "update/";
	public  static final String FILEDOWN_PATH_CACHE = FILEDOWN_PATH + "cache/";
	// 固件升级包下载路径02
	public  static final String FILEDOWN_PATH_UPDATE2 = FILEDOWN_PATH + "update2/";
	
	/** for cloud **/
	public static final String BROADCAST_ADD_PRODUCT = "aiproforcloud_add_product";
	public static final String BROADCAST_GET_PRODUCT_COMPLETELY = "get_product_completely";
	
}
