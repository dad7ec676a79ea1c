package com.renvevel.aiproforcloud.networklibrary;

/**
 * Events of LibNetwork, called on LibNetwork's own thread.
 */
public interface Callback {
	//开启连接成功
	void CallbackStartNetwork();
	//关闭连接
	void CallbackStopNetwork();
	/**
	 * Upload progress of one file; progress 100 means the server has stored it.
	 * result: the upload type the file was sent as, or 6 for a transfer that is not counted.
	 */
	void CallbackUploadFile(String fileName, int result, int progress, String resourceId, String lon, String lat);
	/**
	 * reason: 0 timeout, 1 open file failed, 2 close file failed, 3 server connection failed.
	 */
	void CallbackFailue(int type, int reason, String msg, String detail);
	//分享结果, 1 成功
	void CallbackShareFile(int shareState);
	/**
	 * 0 timeout, 1 OK, 2 device not registered, 3 logged in elsewhere, 4 server error, 5 bad parameters.
	 */
	void CallbackLoginStatus(int status);
	void CallbackNetworkSlowSpeed();
	/**
	 * response is the path of a file whose bytes have all been sent. The server's answer arrives
	 * later through CallbackUploadFile.
	 */
	void CallbackSendFileFinish(String response);
}
