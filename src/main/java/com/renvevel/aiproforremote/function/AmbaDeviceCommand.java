/*
 * Builds each camera command as a JSON string through AmbaJsonCommandString and hands it to the
 * shared CommandControl singleton with an integer id; no method returns a value. Many ids are
 * shared: 2 by the stream, video, photo and clock setters, 1 by setEdog and the status and clock
 * reads, 9 by the option queries, 1283 by the directory setters, 1025 by both thumbnail requests
 * and 5 by both space queries. For those, only the JSON payload differs between calls. Commands go
 * to CommandControl in whatever order callers invoke these methods.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommandString;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.CommandControl;

public class AmbaDeviceCommand
{
	/**
	 * Tag passed with every message this class logs through Application.Logd.
	 */
	public static final String TAG = "Aipro-AmbaDeviceCommand";
	
	private static void Logd(String msg)
	{
		Application.Logd(TAG, msg);
	}
	
	private static void Loge(String msg)
	{
		Application.Logd(TAG, msg);
	}
	
	/**
	 * 开始通信
	 */
	public static void startSession()
	{
		// 257 and 258 form the start and stop pair of a session; StopSessionJson enqueues the
		// latter.
		CommandControl.getInstance().addCommand(257, AmbaJsonCommandString.getStartSessionJson());
	}
	
	/**
	 * 停止和Amba通信
	 */
	public static void StopSessionJson()
	{
		CommandControl.getInstance().addCommand(258, AmbaJsonCommandString.getStopSessionJson());
	}
	
	
	/**
	 * 获取amba的全部参数
	 */
	public static void getCurrentSetting()
	{
		// Id 3 is used only here.
		CommandControl.getInstance().addCommand(3, AmbaJsonCommandString.getCurrentSettingJson());
	}
	
	/**
	 * 开关edogcheck
	 * @param param
	 */
	public static void setEdog(String param)
	{
		// Shares id 1 with getAppStatus, getCameraClock and getCurrentAppStatus; param goes
		// unchanged into the JSON builder.
		CommandControl.getInstance().addCommand(1, AmbaJsonCommandString.getSetEdog(param));
	}
	
	/**
	 * 恢复默认设置
	 */
	public static void RestoreDefault()
	{
		// Like the other large ids in this class, this value is passed through unchanged and is
		// used only here.
		CommandControl.getInstance().addCommand(134217755, AmbaJsonCommandString.ReStoreDefault());
	}
	
	/**
	 * 设置ambaCamera时间
	 * @param timestamp
	 */
	public static void setCameraClock(String timestamp)
	{
		// Takes the caller's timestamp string; SetCameraTime uses the same builder and id 2 but
		// fills in UtilAssist.getSystemtime() instead.
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetCameraTime(timestamp));
	}
	
	/**
	 * 格式化
	 */
	public static void Format()
	{
		// Id 4 is used only here.
		CommandControl.getInstance().addCommand(4, AmbaJsonCommandString.getFormatJson());
	}
	
	/**
	 * 设置wifi名称
	 * @param ssid
	 */
	public static void SetWifiName(String ssid)
	{
		// Ids 134217738, 134217739 and 134217740 cover setWifiSSIDOrPassword, SetWifiName and
		// SetWifiPWD, each with its own builder.
		CommandControl.getInstance().addCommand(134217739, AmbaJsonCommandString.setWifiName(ssid));
	}
	
	/**
	 * 设置wifi密码
	 * @param password
	 */
	public static void SetWifiPWD(String password)
	{
		CommandControl.getInstance().addCommand(134217740, AmbaJsonCommandString.setWifiPwd(password));
	}
	
	/**
	 * 发送心跳
	 */
	public static void sendHeart()
	{
		// Each call enqueues one heartbeat; nothing here repeats it, so any periodic sending is up
		// to the caller.
		CommandControl.getInstance().addCommand(134217753, AmbaJsonCommandString.SendHeart());
	}
	
	/**
	 * 通知升级
	 */
	public static void notifyUpdate()
	{
		// notifyUpdate and CompleteUpdate use the neighbouring ids 134217747 and 134217748.
		CommandControl.getInstance().addCommand(134217747, AmbaJsonCommandString.notifyUpdate());
	}
	
	/**
	 * 完成升级
	 */
	public static void CompleteUpdate()
	{
		CommandControl.getInstance().addCommand(134217748, AmbaJsonCommandString.CompleteUpdate());
	}

	/**
	 * 获得总共的存储空间
	 */
	public static void getTotalSpace()
	{
		// getTotalSpace and getFreeSpace both use id 5, and they differ only in the JSON builder.
		CommandControl.getInstance().addCommand(5, AmbaJsonCommandString.getTotalSpaceJson());
	}
	
	/**
	 * 获得剩余存储空间
	 */
	public static void getFreeSpace()
	{
		CommandControl.getInstance().addCommand(5, AmbaJsonCommandString.getFreeSpaceJson());
	}
	
	/**
	 * 获得设备信息
	 */
	public static void getDeviceInfo()
	{
		// Id 11 is used only here.
		CommandControl.getInstance().addCommand(11, AmbaJsonCommandString.getDeviceInfo());
	}
	
	/**
	 * 获得文件总数
	 */
	public static void getFileNum()
	{
		CommandControl.getInstance().addCommand(6, AmbaJsonCommandString.getFileNumJson());
	}
	
	/**
	 * 获得电量
	 */
	public static void getBattery()
	{
		// Id 13 is used only here.
		CommandControl.getInstance().addCommand(13, AmbaJsonCommandString.getBatteryJson());
	}

	
	/**
	 * 开始视频录像
	 */
	public static void startRecord()
	{
		// 513, 514 and 515 start, stop and query recording; startRecordByUser and stopRecordByUser
		// reuse 513 and 514.
		CommandControl.getInstance().addCommand(513, AmbaJsonCommandString.getStartRecordJson());
	}
	
	
	/**
	 * 结束视频录像
	 */
	public static void stopRecord()
	{
		CommandControl.getInstance().addCommand(514, AmbaJsonCommandString.getStopRecordJson());
	}
	
	/**
	 * 获取视频录像时间
	 */
	public static void getRecordTime()
	{
		CommandControl.getInstance().addCommand(515, AmbaJsonCommandString.getRecordTimeJson());
	}
	
	/**
	 * cmd:2 设置标清视频
	 * @param bool
	 */
	public static void SetStdDefVideo(boolean bool)
	{
		// The boolean goes straight into the builder; this and the next two setters share id 2.
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetStdDefVideo(bool));
	}
	
	/**
	 * cmd:2 设置录像时是否推流
	 * @param bool
	 */
	public static void SetStreamWhileRecord(boolean bool)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetStreamWhileRecord(bool));
	}

	/**
	 * cmd:2 设置流类型
	 * @param param
	 */
	public static void setStreamType(String param)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetStreamType(param));
	}
	
	/**
	 * cmd:1 获取当前状态
	 */
	public static void getAppStatus()
	{
		// Same id and builder as getCurrentAppStatus, so both enqueue the same command.
		CommandControl.getInstance().addCommand(1, AmbaJsonCommandString.getCurrentAppStatus());
	}
	
	/**
	 * cmd:1 获取相机时间
	 */
	public static void getCameraClock()
	{
		CommandControl.getInstance().addCommand(1, AmbaJsonCommandString.getCameraClock());
	}
	

	/**
	 * cmd:1284 获取当前文件夹
	 */
	public static void getCurrentDirectory()
	{
		// 1284 reads the current directory; 1283 is the id used by all three directory setters.
		CommandControl.getInstance().addCommand(1284, AmbaJsonCommandString.getCurrentDirectory());
	}
	
	/**
	 * 获取照片文件
	 */
	public static void getPhotoFile()
	{
		// The file-list requests use ids 134217744, 134217745, 134217746 and 134217749, one per
		// kind of file, each with its own builder.
		CommandControl.getInstance().addCommand(134217745, AmbaJsonCommandString.getPhotoFile());
	}
	
	/**
	 * 获取视频文件
	 */
	public static void getVideoFile()
	{
		CommandControl.getInstance().addCommand(134217746, AmbaJsonCommandString.getVideoFile());
	}
	/**
	 * 获取事件文件
	 */
	public static void getEventFile()
	{
		CommandControl.getInstance().addCommand(134217744, AmbaJsonCommandString.getEventFile());
	}
	
	/**
	 * 获取gps文件
	 */
	public static void getGPSFile()
	{
		CommandControl.getInstance().addCommand(134217749, AmbaJsonCommandString.getGPSFile());
	}
	/**
	 * 设置ap模式
	 */
	public static void setApMode()
	{
		CommandControl.getInstance().addCommand(134217752, AmbaJsonCommandString.setApMode());
	}
	/**
	 * 删除gps文件
	 * @param listString
	 */
	public static void deleteGpsFile(String listString)
	{
		// listString is passed as the caller built it; its format is up to the deleteGpsFile
		// builder.
		CommandControl.getInstance().addCommand(134217750, AmbaJsonCommandString.deleteGpsFile(listString));
	}
	/**
	 * 设置当前文件夹为default
	 */
	public static void setCurrentDirectoryDefault()
	{
		// No-argument builder overload; setTrackDirectory and setCurrentDirectory(String) send the
		// same id 1283 with other payloads.
		CommandControl.getInstance().addCommand(1283, AmbaJsonCommandString.getSetCurrentDirectory());
	}
	
	
	/**
	 * 设置当前文件夹为gps
	 */
	public static void setTrackDirectory()
	{
		CommandControl.getInstance().addCommand(1283, AmbaJsonCommandString.getSetTrackDirectory());
	}
	
	/**
	 * 获取缩略图
	 * @param fileName
	 */
	public static void getFileThumbnail(String fileName)
	{
		CommandControl.getInstance().addCommand(1025, AmbaJsonCommandString.getFileThumbnail(fileName));
	}
	
	/**
	 * 获取缩略图（IDR）
	 * @param fileName
	 */
	public static void getFileThumbnailIDR(String fileName)
	{
		// Same id 1025 as getFileThumbnail; only the IDR builder differs.
		CommandControl.getInstance().addCommand(1025, AmbaJsonCommandString.getFileThumbnailIDR(fileName));
	}
	
	/**
	 * 获取文件列表
	 */
	public static void getListFile()
	{
		CommandControl.getInstance().addCommand(1282, AmbaJsonCommandString.getListFile());
	}
	
	
	public static void getRecordFileLocation()
	{
		// Id 134217731 is used only here.
		CommandControl.getInstance().addCommand(134217731, AmbaJsonCommandString.getRecordFileLocation());
	}
	
	public static void getRemoteFileSuccess(String fileName)
	{
		// Success and failure reports use the adjacent ids 134217729 and 134217730, and both carry
		// fileName.
		CommandControl.getInstance().addCommand(134217729, AmbaJsonCommandString.getRemoteFileSuccess(fileName));
	}
	public static void getRemoteFileFail(String fileName)
	{
		CommandControl.getInstance().addCommand(134217730, AmbaJsonCommandString.getRemoteFileFail(fileName));
	}

	/**
	 * cmd:1283 设置当前文件夹
	 * @param name
	 */
	public static void setCurrentDirectory(String name)
	{
		CommandControl.getInstance().addCommand(1283, AmbaJsonCommandString.getSetCurrentDirectory(name));
	}
	
	/**
	 * cmd:1 获得amba当前的状态
	 */
	public static void getCurrentAppStatus()
	{
		CommandControl.getInstance().addCommand(1, AmbaJsonCommandString.getCurrentAppStatus());
	}
	
	public static void resetViewFinder()
	{
		// 259 and 260 pair the reset and stop of the viewfinder.
		CommandControl.getInstance().addCommand(259, AmbaJsonCommandString.getResetViewFinder());
	}
	
	public static void StopViewFinder()
	{
		CommandControl.getInstance().addCommand(260, AmbaJsonCommandString.getStopViewFinder());
	}
	
	
	/**
	 * cmd:1285 获取文件
	 * @param fileName
	 */
	public static void getFile(String fileName)
	{
		// The file operations use ids 1285 (get), 1286 (put), 1281 (delete) and 1026 (info), each
		// keyed by fileName.
		CommandControl.getInstance().addCommand(1285, AmbaJsonCommandString.getFile(fileName));
	}
	
	/**
	 * cmd:1286 put文件
	 * @param fileName
	 * @param url
	 * @param fileSize
	 */
	public static void putFile(String fileName, String url, long fileSize)
	{
		// fileSize is a long, so sizes above 2 GB reach the builder without truncation.
		CommandControl.getInstance().addCommand(1286, AmbaJsonCommandString.PutFile(fileName, url, fileSize));
	}
	
	/**
	 * cmd:1281 删除文件
	 * @param fileName
	 */
	public static void deleteFile(String fileName)
	{
		CommandControl.getInstance().addCommand(1281, AmbaJsonCommandString.getDeleteFile(fileName));
	}
	
	/**
	 * cmd:1026 获取文件信息
	 * @param fileName
	 */
	public static void getFileInfo(String fileName)
	{
		CommandControl.getInstance().addCommand(1026, AmbaJsonCommandString.getFileInfo(fileName));
	}
	
	/**
	 * cmd:9 获取视频分辨率选项
	 */
	public static void getVideoResolutionOption()
	{
		// All seven option queries share id 9, and they differ only in the builder.
		CommandControl.getInstance().addCommand(9, AmbaJsonCommandString.getVideoResolutionOption());
	}
	
	
	/**
	 * cmd:9 获取视频质量选项
	 */
	public static void getVideoQualityOption()
	{
		CommandControl.getInstance().addCommand(9, AmbaJsonCommandString.getVideoQualityOption());
	}
	
	/**
	 * cmd:9 获取视频WDR选项
	 */
	public static void getVideoWDROption()
	{
		CommandControl.getInstance().addCommand(9, AmbaJsonCommandString.getVideoWDROption());
	}
	
	/**
	 * cmd:9 获取视频水印选项
	 */
	public static void getVideoStampOption()
	{
		CommandControl.getInstance().addCommand(9, AmbaJsonCommandString.getVideoStampOption());
	}
	
	/**
	 * cmd:9 获取照片尺寸选项
	 */
	public static void getPhotoSizeOption()
	{
		CommandControl.getInstance().addCommand(9, AmbaJsonCommandString.getPhotoSizeOption());
	}
	
	/**
	 * cmd:9 获取照片质量选项
	 */
	public static void getPhotoQualityOption()
	{
		CommandControl.getInstance().addCommand(9, AmbaJsonCommandString.getPhotoQualityOption());
	}
	
	/**
	 * cmd:9 获取照片水印选项
	 */
	public static void getPhotoStampOption()
	{
		CommandControl.getInstance().addCommand(9, AmbaJsonCommandString.getPhotoStampOption());
	}
	
	/**
	 * cmd:513
	 * 手动开始视频录像
	 */
	public static void startRecordByUser()
	{
		// Same id and builder as startRecord, so the enqueued command is identical.
		CommandControl.getInstance().addCommand(513, AmbaJsonCommandString.getStartRecordJson());
	}
	
	
	/**
	 * cmd:514
	 * 手动停止视频录像
	 */
	public static void stopRecordByUser()
	{
		CommandControl.getInstance().addCommand(514, AmbaJsonCommandString.getStopRecordJson());
	}
	
	/**
	 * cmd:769
	 * 手动拍照
	 */
	public static void TakePhotoByUser()
	{
		// Id 769 is used only here.
		CommandControl.getInstance().addCommand(769, AmbaJsonCommandString.getTakePhotoJson());
	}
    
	
	/**
	 * cmd:2 设置视频水印
	 * @param param
	 */
	public static void SetVideoStamp(String param)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetVideoStamp(param));
	}
	
	/**
	 * cmd:2 设置视频质量
	 * @param param
	 */
	public static void SetVideoQuality(String param)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetVideoQuality(param));
	}
	
	/**
	 * cmd:2 设置视频分辨率
	 * @param param
	 */
	public static void SetVideoResolution(String param)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetVideoResolution(param));
	}

	/**
	 * cmd:2 设置视频动态范围
	 * @param param
	 */
	public static void SetVideoDynamic(String param)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetVideoDynamic(param));
	}
	
	/**
	 * cmd:2 设置照片水印
	 * @param param
	 */
	public static void SetPhotoStamp(String param)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetPhotoStamp(param));
	}
	
	/**
	 * cmd:2 设置照片质量
	 * @param param
	 */
	public static void SetPhotoQuality(String param)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetPhotoQuality(param));
	}
	
	/**
	 * cmd:2 设置照片尺寸
	 * @param param
	 */
	public static void SetPhotoSize(String param)
	{
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetPhotoSize(param));
	}
	
	/**
	 * cmd:2 用系统时间设置相机时间
	 */
	public static void SetCameraTime()
	{
		// Reads the phone's current time at the moment of the call.
		CommandControl.getInstance().addCommand(2, AmbaJsonCommandString.getSetCameraTime(UtilAssist.getSystemtime()));
	}
	
	/**
	 * 用来设置wifi的名称和密码
	 * @param name
	 * @param newPassword
	 */
	public static void setWifiSSIDOrPassword(String name, String newPassword)
	{
		CommandControl.getInstance().addCommand(134217738, AmbaJsonCommandString.getSetWifiSSIDOrPassword(name, newPassword));
	}
	
	public static void setHotSpot(String name, String newPassword)
	{
		// Id 134217751 with a name-and-password payload, separate from the 134217738 setter.
		CommandControl.getInstance().addCommand(134217751, AmbaJsonCommandString.SetHotSpot(name, newPassword));
	}
	
	
	/**
	 * cmd:1793 回复session持有者
	 */
	public static void replySessionHolder()
	{
		// Id 1793 is used only here.
		CommandControl.getInstance().addCommand(1793, AmbaJsonCommandString.getReplySessionHolder());
	}	
}
