/*
 * A bound service that hands out its own instance. onBind returns the single MsgBinder, and its
 * getService gives the UploadService itself, so a client in the same process can call
 * setOnProgressListener on it directly.
 */
package com.renvevel.aiproforremote.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.renvevel.aiproforremote.appinterface.OnProgressListener;

/**
 * 上传服务：绑定它的界面通过 MsgBinder 取得服务并设置进度监听
 */
public class UploadService extends Service {
	private OnProgressListener onProgressListener;
	private final MsgBinder msgBinder = new MsgBinder();

	public class MsgBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return msgBinder;
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
}
