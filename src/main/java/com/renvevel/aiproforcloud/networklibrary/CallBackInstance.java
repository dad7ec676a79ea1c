/*
 * Implements Callback by writing each network event to the Android log under the tag NetworkLib2;
 * it changes no state apart from keeping the Context given at construction. Status and reason
 * codes are turned into fixed messages, and codes without a case produce no log line.
 */
package com.renvevel.aiproforcloud.networklibrary;

import android.content.Context;
import android.util.Log;

public class CallBackInstance implements Callback {
	Context _context;
	
	public CallBackInstance(Context context){
		_context = context;
	}
	
	//开启连接成功
	@Override
	public void CallbackStartNetwork() {
		Log.d("NetworkLib2", "StartNetwork Success");
	}

	//关闭连接
	@Override
	public void CallbackStopNetwork() {
		Log.d("NetworkLib2", "StopNetwork Success");
	}
	//上传文件进度
	@Override
	public void CallbackUploadFile(String fileName, int resourceType,
			int progress, String uploadID, String para1, String para2) {
		Log.d("NetworkLib2", "filename:" + fileName + " progress: " + progress + " Resource ID: " + uploadID + " type: " + resourceType);
	}
	
	//发送指令失败信息
	@Override
	public void CallbackFailue(int paramType, int reason, String para1,
			String para2) {
		// Reasons 0 to 3 each log one message; any other reason logs nothing, and paramType, para1
		// and para2 are not read.
		switch (reason) {
		case 0:
			Log.d("NetworkLib2", "连接超时");
			break;
		case 1:
			Log.d("NetworkLib2", "打开文件失败");
			break;
		case 2:
			Log.d("NetworkLib2", "关闭文件失败");
			break;
		case 3:
			Log.d("NetworkLib2", "连接服务器失败");
			break;
			
		default:
			break;
		}
	}
	//分享成功信息
	@Override
	public void CallbackShareFile(int shareState) {
		// Only 1 counts as success; 0 or any other value logs the failure text.
		if(shareState==1) {
			Log.d("NetworkLib2",  "分享成功");
		} else {
			Log.d("NetworkLib2",  "分享失败");
		}
	}
	
	//登陆信息提示
	@Override
	public void CallbackLoginStatus(int loginStatus) {
		// Cases 0 to 5 each log a message; other values log nothing.
		switch (loginStatus) {
		case 0:
			Log.d("NetworkLib2", "登陆超时");
			break;
		case 1:
			Log.d("NetworkLib2", "登陆成功");
			break;
		case 4:
			Log.d("NetworkLib2", "服务器处理异常");
			break;
		case 5:
			Log.d("NetworkLib2", "登陆参数异常");
			break;
		case 3:
			Log.d("NetworkLib2", "该账号已在其他地方登陆，请更换账号重试，程序已停止");
			break;
		case 2:
			Log.d("NetworkLib2", "设备ID未注册,程序已停止");
			break;
		default:
			break;
		}
	}

	@Override
	public void CallbackNetworkSlowSpeed() {}
	@Override
	public void CallbackSendFileFinish(String response) {}
}
