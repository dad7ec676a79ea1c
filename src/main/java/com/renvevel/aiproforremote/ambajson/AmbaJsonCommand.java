/*
 * Holds the shared vocabulary for the camera's JSON protocol: numeric message IDs, the key names
 * used in request and reply objects, setting type names, option strings, return codes and the
 * device-side directory paths. No logic runs here. AmbaJsonCommandString combines an ID with a
 * type and a value from this class to build each request. Most members are final constants, but
 * the directory paths are plain static fields that any code can reassign. Readers see whatever
 * value a path field holds at the moment they read it.
 */
package com.renvevel.aiproforremote.ambajson;

public class AmbaJsonCommand {
    // Return value key
    public static final String KEY_RETURNVALUE = "rval";
    /**
     * Base of the device file tree. It is not final, so it can be reassigned at run time.
     * RECORD_DIRECTORY below is built from it only once, when the class is initialized, so it
     * keeps the old prefix after any later change.
     */
    public static String ROOT_DIRECTORY = "/tmp/fuse_d/";
    public static String RECORD_DIRECTORY = ROOT_DIRECTORY + "RECORD";
    /**
     * Unlike RECORD_DIRECTORY, these paths repeat the root as a literal instead of building on
     * ROOT_DIRECTORY, so reassigning the root does not move them. They are also non-final, and
     * AmbaJsonCommandString reads DEAFAULT_DIRECTORY and TRACK_DIRECTORY at call time, so a
     * reassignment affects requests built afterwards.
     */
    public static String EVENT_DIRECTORY = "/tmp/fuse_d/EVENT";
    public static String TRACK_DIRECTORY = "/tmp/fuse_d/TRACK";
    public static String DEAFAULT_DIRECTORY = "/tmp/fuse_d/NORMAL/media001";
    public static String SHARE_DIRECTORY = "/tmp/fuse_d/SHARE";
    /**
     * Shares the value 7 with MSGID_AMBA_NOTIFICATION (0x0007). A switch on the ID therefore
     * cannot list both as separate case labels, and a value of 7 matches both.
     */
    public static final int MSGID_CONTINUE_BURST_COMPLETE = 7;

    // Return error or message
    public static final int AMBAERROR_REACH_MAX_CLNT = -5;

    /**
     * PARAM_MD5SUM and KEY_MD5SUM hold the same text, md5sum, so either name yields the same key.
     */
    public static final String PARAM_MD5SUM = "md5sum";
    /**
     * These key names must match the JSON text exactly, because JSON keys are case-sensitive.
     */
    public static final String KEY_PARAM = "param";
    public static final String KEY_SIZE = "size";
    public static final String KEY_REMSIZE = "rem_size";
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_FETCHSIZE = "fetch_size";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_MSGID = "msg_id";
    public static final String KEY_MD5SUM = "md5sum";
    // Message Id for key
    /**
     * regular info
     */
    public static final int MSGID_AMBA_GET_SETTING = 0x1;
    /**
     * Settings messages use small IDs: get, set, all current settings and format are 0x1 to 0x4 in
     * order, space is 0x5, file count 0x6 and device info 0xb. The single get and set IDs are
     * paired with a TYPE_ name in AmbaJsonCommandString.
     */
    public static final int MSGID_AMBA_SET_SETTING = 0x2;
    public static final int MSGID_AMBA_GET_ALL_CURRENT_SETTINGS = 0x3;
    public static final int MSGID_AMBA_FORMAT = 0x4;
    public static final int MSGID_AMBA_GET_SPACE = 0x00000005;
    public static final int MSGID_AMBA_GET_NUMB_FILES = 0x6;
    public static final int MSGID_AMBA_GET_DEVICEINFO = 0xb;

    /**
     * LIVE_VIEW
     */
    public static final int MSGID_AMBA_START_SESSION = 0x00000101;
    /**
     * Live-view IDs sit in the 0x01xx block. The session-holder query listed here uses 0x0701,
     * which is outside that block.
     */
    public static final int MSGID_AMBA_STOP_SESSION = 0x0102;
    public static final int MSGID_AMBA_QUERY_SESSION_HOLDER = 0x00000701;
    public static final int MSGID_AMBA_RESETVF = 0x00000103;
    public static final int MSGID_AMBA_STOP_VF = 0x0104;
    /**
     * Base of the high range. Several IDs below lie just above it; for example,
     * MSGID_AMBA_GETWIFISSID is 0x800000A, this base plus 10.
     */
    public static final int APK_AMBA_START_MSG = 0x8000000;

    /**
     * take picture
     */
    public static final int MSGID_AMBA_TAKE_PHOTO = 0x0301;
    /**
     * Photo IDs occupy 0x03xx, with take photo at 0x0301 and the capture stop at 0x0302.
     */
    public static final int MSGID_AMBA_CONTINUE_CAPTURE_STOP = 0x0302;

    /**
     * media files
     */
    public static final int MSGID_AMBA_GET_THUMB = 0x0401;
    /**
     * Media IDs occupy 0x04xx. The bitrate and zoom IDs listed beside them are small values (0x10,
     * 0x0E and 0x0F), and force split is 0x0204, next to the recording IDs.
     */
    public static final int MSGID_AMBA_GET_MEDIAINFO = 0x0402;
    public static final int MSGID_AMBA_SET_MEDIA_ATTRIBUTE = 0x0403;
    public static final int MSGID_AMBA_CHANGE_BITRATE = 0x0010;
    public static final int MSGID_AMBA_DIGITAL_ZOOM = 0x000E;
    public static final int MSGID_AMBA_DIGITAL_ZOOM_INFO = 0x000F;
    public static final int MSGID_AMBA_FORCE_SPLIT = 0x0204;

    public static final int MSGID_AMBA_NOTIFICATION = 0x0007;
    /**
     * Recording IDs run from 0x0201 to 0x0203, and MSGID_AMBA_FORCE_SPLIT takes 0x0204 directly
     * after them.
     */
    public static final int MSGID_AMBA_RECORD_START = 0x0201;
    public static final int MSGID_AMBA_RECORD_STOP = 0x0202;
    public static final int MSGID_AMBA_GET_RECORD_TIME = 0x0203;

    /**
     * These high-range IDs are not declared in numeric order: start update is 0x8000013 and
     * complete update is 0x8000014, while the remote-file group below starts at 0x8000001.
     */
    public static final int MSGID_AMBA_Complete_Update_Version = 0x8000014;
    public static final int MSGID_AMBA_Start_Update_Version = 0x8000013;

    public static final int MSGID_AMBA_GETREMOTEFILE_SUCCESS = 0x8000001;
    public static final int MSGID_AMBA_GETREMOTEFILE_FAILUE = 0x8000002;
    public static final int MSGID_AMBA_GET_RECORDFILELOCATION = 0x8000003;
    public static final int MSGID_AMBA_RESTORE_DEFAULT = 0x800001B;
    /**
     * AmbaJsonCommandString sends a combined ssid: and pw: string under this ID.
     */
    public static final int MSGID_AMBA_GETWIFISSID = 0x800000A;
    public static final int MSGID_AMBA_WIFI_RESTART = 0x0601;
    public static final int MSGID_AMBA_GET_EVENT_TXT = 0x8000010;
    public static final int MSGID_AMBA_GET_PHOTO_TXT = 0x8000011;
    public static final int MSGID_AMBA_GET_MICRO_VIDEO_TXT = 0x8000012;
    public static final int MSGID_AMBA_GET_GPS_LIST = 0x8000015;
    public static final int MSGID_AMBA_DELETE_GPS_FILE = 0x8000016;
    /**
     * The name and password change IDs are adjacent, 0x800000B and 0x800000C, directly after
     * MSGID_AMBA_GETWIFISSID at 0x800000A.
     */
    public static final int MSGID_AMBA_WIIF_MODY_NAME = 0x800000B;
    public static final int MSGID_AMBA_WIIF_MODY_PWD = 0x800000C;
    public static final int MSGID_AMBA_HEART = 0x8000019;

    /**
     * AP mode is 0x8000018 and STA mode is 0x8000017. AmbaJsonCommandString.SetHotSpot sends STA
     * mode with an ssid and password string.
     */
    public static final int MSGID_AMBA_AP_MODE = 0x8000018;
    public static final int MSGID_AMBA_STA_MODE = 0x8000017;
    /**
     * Written with six hex digits but equal to 13; only the value matters, not the width of the
     * literal.
     */
    public static final int MSGID_AMBA_GET_BATTERY_LEVEL = 0x00000D;
    public static final int MSGID_AMBA_POWER_MANAGE = 0xC;
    public static final int MSGID_AMBA_PUT_GPS_INFO = 0xA;
    /**
     * AmbaJsonCommandString pairs this ID with a TYPE_ name to request the options for that one
     * setting.
     */
    public static final int MSGID_AMBA_GET_SINGLE_SETTING_OPTIONS = 0x00000009;
    // file operations
    public static final int MSGID_AMBA_DEL_FILE = 0x0501;
    /**
     * File operation IDs run from 0x0501 to 0x0507 in steps of one.
     */
    public static final int MSGID_AMBA_LS = 0x0502;
    // CD
    public static final int MSGID_AMBA_CD = 0x0503;
    public static final int MSGID_AMBA_PWD = 0x0504;
    public static final int MSGID_AMBA_GET_FILE = 0x0505;
    public static final int MSGID_AMBA_PUT_FILE = 0x0506;
    public static final int MSGID_AMBA_CANCEL_GET_FILE = 0x0507;
    /**
     * Firmware burn-in has the small ID 0x8, not a value from the file operation block it is
     * declared after.
     */
    public static final int MSGID_AMAA_BURNIN_FW = 0x8;

    // error codes
    public static final int AMBAERROR_INVALID_TOKEN = -4;
    /**
     * Error codes here are negative, and AMBACORRET_RREUTN below is 0.
     */
    public static final int AMBAERROR_UNKNOWN_ERROR = -1;
    public static final int AMBAERROR_INVALID_OPTION_VALUE = -13;
    public static final int AMBAERROR_INVALID_OPERATION = -14;
    public static final int AMBAERROR_HDMI_INSERTED = -16;
    public static final int AMBAERROR_NO_MORE_SPACE = -17;
    public static final int AMBAERROR_SYSTEM_BUSY = -21;
    public static final int AMBAERROR_APP_NOT_READY = -22;
    public static final int AMBAERROR_OPERATION_UNSUPPORTED = -23;
    public static final int AMBAERROR_INVALID_TYPE = -24;
    public static final int AMBAERROR_INVALID_PARAM = -25;
    public static final int AMBAERROR_INVALID_PATH = -26;
    public static final int AMBAERROR_CARD_PROTECTED = -18;
    public static final int AMBAERROR_NO_MORE_MEMORY = -19;
    public static final int AMBAERROR_PIV_NOT_ALLOWED = -20;
    public static final int AMBAERROR_JSON_SYNTAX_ERROR = -9;
    public static final int AMBAERROR_JSON_PACKAGE_TIMEOUT = -8;
    public static final int AMBAERROR_JSON_PACKAGE_ERROR = -7;
    /**
     * This is positive 3, unlike the other AMBAERROR_ values, which are all negative. A test for a
     * value below zero will not catch it.
     */
    public static final int AMBAERROR_SESSION_START_FAIL = 3;
    public static final int AMBACORRET_RREUTN = 0;

    /**
     * Five KEY_ names (all except KEY_TYPE) have a MEDIA_ twin with identical text. For example,
     * KEY_MEDIE_TYPE and MEDIA_TYPE both equal media_type, so the two are interchangeable.
     */
    public static final String KEY_MEDIE_TYPE = "media_type";
    public static final String KEY_TYPE = "type";
    public static final String KEY_THUMB_FILE = "thumb_file";
    public static final String KEY_RESOLUTION = "resolution";
    public static final String KEY_DATE = "date";
    public static final String KEY_DURATION = "duration";

    public static final String MEDIA_TYPE = "media_type";
    public static final String MEDIA_THUMB_FILE = "thumb_file";
    public static final String MEDIA_RESOLUTION = "resolution";
    public static final String MEDIA_DATE = "date";
    public static final String MEDIA_DURATION = "duration";
    public static final String KEY_LISTING = "listing";
    /**
     * getCurrentAppStatus asks for this type. The VALUE_APP_STATUS_ strings are status texts and
     * must be compared with exact, case-sensitive equality.
     */
    public static final String TYPE_APP_STATUS = "app_status";
    public static final String VALUE_APP_STATUS_IDLE = "idle";
    public static final String VALUE_APP_STATUS_VF = "vf";
    public static final String VALUE_APP_STATUS_RECORD = "record";
    public static final String TYPE_CAMERA_CLOCK = "camera_clock";
    public static final String TYPE_CAPTURE_MODE = "capture_mode";
    public static final String TYPE_VIDEO_RESOLUTION = "video_resolution";
    public static final String TYPE_PHOTO_CAPTURE_MODE = "photo_capture_mode";
    public static final String TYPE_PHOTO_SIZE = "photo_size";
    public static final String TYPE_PHOTO_QUALITY = "photo_quality";
    public static final String TYPE_REMOTE_PICTURE = "smart_rf_send_picture";
    public static final String TYPE_EDOG = "apk_edog";
    public static final String TYPE_FULLVIEW = "Fullview";
    public static final String TYPE_IDR = "idr";
    public static final String TYPE_FW_UPGRADE_COMPLETE = "fw_upgrade_complete";
    public static final String TYPE_FILE_COMPLETE = "get_file_complete";


    public static final String TYPE_CAMERA_CONNECT_TO_PC = "camera_connect_to_pc";
    public static final String TYPE_DISCONNECT_HDMI = "disconnect_HDMI";
    public static final String TYPE_DISCONNECT_SHUTDOWN = "disconnect_shutdown";

    // Extern gps device
    public static final String TYPE_EXT_GPS = "ext_gps";

    /**
     * stream type
     **/
    public static final String TYPE_STREAM_TYPE = "dual_streaming";
    /**
     * AmbaJsonCommandString reads TYPE_STREAM_TYPE (dual_streaming) with GET_SETTING, but
     * getSetStreamType writes TYPE_STREAM_OUT_TYPE, a different type name.
     */
    public static final String TYPE_MULTI_CHANNEL = "multi_channel";
    public static final String TYPE_STD_DEF_VIDEO = "std_def_video";
    public static final String VALUE_STREAM_TYPE_MJPG = "mjpg";
    public static final String VALUE_STREAM_TYPE_RTSP = "rtsp";
    public static final String VALUE_STREAM_TYPE_NONE = "none";

    public static final String TYPE_STARTING_VIDEO_RECORD = "starting_video_record";

    /**
     * stream out type
     **/
    public static final String TYPE_STREAM_OUT_TYPE = "stream_out_type";
    public static final String TYPE_VIDEO_LOG = "video_log";
    public static final String TYPE_VIDEO_LOG_INTERVAL = "video_log_interval";
    public static final String TYPE_VIDEO_LOG_DURATION = "video_log_duration";
    public static final String TYPE_EVENT_DIR = "event_dir";
    public static final String TYPE_PHOTO_LOG = "photo_log";
    public static final String TYPE_PHOTO_LOG_INTERVAL = "photo_log_interval";
    public static final String TYPE_VIDEO_QUALITY = "video_quality";
    public static final String TYPE_VIDEO_WDR = "video_WDR";
    public static final String TYPE_VIDEO_STAMP = "video_stamp";
    public static final String TYPE_VIDEO_RECORD_COMPLETE = "video_record_complete";
    public static final String TYPE_PHOTO_STAMP = "photo_stamp";
    public static final String TYPE_PHOTO_TAKEN = "photo_taken";
    public static final String TYPE_TIMELAPSE_PHOTO = "timelapse_photo";
    public static final String TYPE_TIMELAPSE_PHOTO_INTERVAL = "timelapse_photo_interval";
    public static final String TYPE_TIMELAPSE_PHOTO_STATUS = "timelapse_photo_status";
    /**
     * Together with idr and Fullview above, thumb is one of the three type values used in
     * thumbnail requests. Fullview keeps its capital F, which matters when matching.
     */
    public static final String TYPE_THUMB = "thumb";
    /**
     * total and free are sent as the type with MSGID_AMBA_GET_SPACE, and they select which of the
     * two space requests is built.
     */
    public static final String TYPE_TOTAL_SPACE = "total";
    public static final String TYPE_FREE_SPACE = "free";
    public static final String TYPE_LOW_STORAGE_WARNING = "low_storage_warning";
    public static final String TYPE_LOW_BATTERY_WARNING = "low_battery_warning";
    public static final String KEY_OPTION = "options";
    public static final String KEY_SETTABLE = "settable";
    public static final String KEY_READONLY = "readonly";
    /**
     * getSetStreamWhileRecord maps its boolean onto OPTION_ON or OPTION_OFF for this type.
     */
    public static final String TYPE_STREAM_WIHLE_RECORD = "stream_while_record";

    public static final String KEY_PWD = "pwd";
    public static final String KEY_DEVICEINFO_MODEL = "model";
    public static final String KEY_DEVICEINFO_BRAND = "brand";
    public static final String KEY_DEVICEINFO_SN = "sn";
    public static final String KEY_DEVICEINFO_API_VER = "api_ver";
    public static final String KEY_DEVICEINFO_FW_VER = "fw_ver";
    public static final String KEY_DEVICEINFO_APP_TPYE = "app_type";
    public static final String KEY_LOGO = "logo";
    public static final String KEY_PERMISSION = "permission";

    /**
     * Resolution options are full display strings that include frame rate and aspect ratio, such
     * as 1920x1080 30P 16:9. A value matches under equals only if every character agrees, spaces
     * and case included.
     */
    public static final String OPTION_VIDEORESOLUTION_1280720_30 = "1280x720 30P 16:9";
    public static final String OPTION_VIDEORESOLUTION_848480_30 = "848x480 30P 16:9";
    public static final String OPTION_VIDEORESOLUTION_848480_60 = "848x480 60P 16:9";
    public static final String OPTION_VIDEORESOLUTION_848480_120 = "848x480 120P 16:9";
    public static final String OPTION_VIDEORESOLUTION_19201080_30 = "1920x1080 30P 16:9";
    public static final String OPTION_VIDEORESOLUTION_1280720_60 = "1280x720 60P 16:9";
    public static final String OPTION_VIDEORESOLUTION_1280720_120 = "1280x720 120P 16:9";
    public static final String OPTION_VIDEORESOLUTION_16001200_60 = "1600x1200 60P 4:3";
    public static final String OPTION_VIDEORESOLUTION_19201080_60 = "1920x1080 60P 16:9";


    /**
     * on and off are also the values chosen by the boolean setters in AmbaJsonCommandString.
     * OPTION_STAMP_DATE has the same text, date, as KEY_DATE, so only context tells which role a
     * given date string plays.
     */
    public static final String OPTION_ON = "on";
    public static final String OPTION_OFF = "off";
    public static final String OPTION_STAMP_DATEANDTIME = "date/time";
    public static final String OPTION_STAMP_DATE = "date";
    public static final String OPTION_STAMP_TIME = "time";
    /**
     * Quality names are case-sensitive and are capitalised exactly as shown: S.Fine, Fine and
     * Normal.
     */
    public static final String OPTION_QUALITY_SFINE = "S.Fine";
    public static final String OPTION_QUALITY_NORMAL = "Normal";
    public static final String OPTION_QUALITY_FINE = "Fine";

    /**
     * Photo size options put a megapixel label before the dimensions, so the whole string is the
     * value, not the dimensions alone.
     */
    public static final String OPTION_PHOTOSIZE_19201440_43 = "2.8M (1920x1440 4:3)";
    public static final String OPTION_PHOTOSIZE_19201080_169 = "2.1M (1920x1080 16:9)";
    public static final String OPTION_PHOTOSIZE_19201280_32 = "2.5M (1920x1280 3:2)";
    /**
     * This key contains a space, bytes sent, unlike the underscore style of the other keys.
     */
    public static final String PARAM_BYTESSENT = "bytes sent";
}
