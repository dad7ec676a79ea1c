/*
 * Downloads a firmware file in the background and shows its progress in a status-bar notification.
 * When BroadcastReceiver1 gets a broadcast, it prepares the notification and starts a thread that
 * runs down_file against a hard-coded address, saving into the directory given by FileUtils.
 * down_file streams the response to disk and posts what codes through sendMsg to handler. The
 * handler turns the shared byte counters into a percentage and redraws the notification's custom
 * view. The counters are written on the download thread and read on the thread whose looper the
 * handler was bound to when this object was built.
 */
package com.renvevel.aiproforremote.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renvevel.aiproforremote.activity.StartActAit;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NotificationManger {
	
	private NotificationManager mNotificationManager = null;
	private Notification mNotification;
	/**
	 * Bytes written so far; down_file resets it to 0 at the start of each run, and handler reads
	 * it to compute the percentage.
	 */
	long downLoadFileSize;
	private long fileSize;
	Context mcontext;
	BroadcastReceiver1 reciver=new BroadcastReceiver1();
	public NotificationManger(Context context) {
		mcontext=context;
	}
	/**
	 * Highest percentage already shown; a redraw happens only when the new rate exceeds it, so the
	 * notification is first posted at 1%.
	 */
	int lastProgress=0;
	private android.os.Handler handler = new android.os.Handler() {

		@Override

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case 1:

				// Integer percentage: for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
				// fileSize is not 0 here because down_file throws on a non-positive length before
				// any code 1 is sent.
				int rate = (int) (downLoadFileSize * 100 / fileSize);

				if (rate>lastProgress) {
					mNotification.contentView.setTextViewText(R.id.content_view_text1, "已下载"+rate+"%");
					mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, rate, false);
					// notificationInit only builds the notification; this notify call is what
					// makes it appear and refresh, under id 0.
					mNotificationManager.notify(0, mNotification);
				}
				lastProgress=rate;
				Log.e("size", "文件" + downLoadFileSize + ":" + fileSize+":"+rate);

				break;

			case 2:
				 mNotification.contentView.setTextViewText(R.id.content_view_text1, "已下载完成");
				 mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, 100,
				 false);

				break;

			case -1:

				// The text is read from the message's Bundle under the key "error".
				String error = msg.getData().getString("error");

				Toast.makeText(Application.getInstance(), error, 1).show();

				break;

			}

		}

	};
	 
	
   public class BroadcastReceiver1 extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.d("yzy", "接收到广播");
			// Must run before the thread starts so that mNotification and mNotificationManager
			// exist when the first progress message arrives.
			notificationInit();
			new Thread(){
				public void run() {
					try {
						down_file("http://www.devicecloud.example/cloud-ws/user/updating/download/M17W/397.GWR.15102115.koala",FileUtils.getInstance().getSDPATH());
					} catch (IOException e) {
						// A failure in the background download, including an unknown size, is only
						// printed, and no error message is sent to handler.
						e.printStackTrace();
					}
				}
			}.start();

			
		}
	   
   }

	// 下载方法

	public void down_file(String url, String path) throws IOException {

		// The name is everything after the last slash, so ".../download/a.bin" gives "a.bin".
		String filename = url.substring(url.lastIndexOf("/") + 1);

		// 获取文件名

		URL myURL = new URL(url);

		URLConnection conn = myURL.openConnection();

		conn.connect();

		InputStream is = conn.getInputStream();

		// getContentLength returns -1 when the server sends no length, and the check below turns
		// that into an IOException.
		this.fileSize = conn.getContentLength();// 根据响应获取文件大小

		if (this.fileSize <= 0)

			throw new IOException("无法获知文件大小 ");

		if (is == null)
			throw new IOException("stream is null");

		// path is concatenated directly with the name, so it must end with a separator.
		FileOutputStream fos = new FileOutputStream(path + filename);

		// 把数据存入路径+文件名

		byte buf[] = new byte[1024];

		downLoadFileSize = 0;

		// Code 0 has no case in handler, so this queues a message that changes nothing.
		sendMsg(0);
		Log.d("yzy", downLoadFileSize+","+fileSize);
		do {

			// 循环读取

			int numread = is.read(buf);

			if (numread == -1) {

				break;

			}

			fos.write(buf, 0, numread);

			downLoadFileSize += numread;
			
			// 更新进度条
			
			sendMsg(1);

		} while (true);
        sendMsg(2);
		try {

			fos.close();

			is.close();

		} catch (Exception ex) {

			Log.e("tag", "error: " + ex.getMessage(), ex);

		}

	}

	/**
	 * Each call queues a fresh Message, and handler processes them in order on its own thread, so
	 * code 1 follows every chunk and code 2 comes last.
	 */
	private void sendMsg(int flag) {

		Message msg = new Message();

		msg.what = flag;

		handler.sendMessage(msg);

	}
	/**
	 * Posts a notification whose bt_comfirm button fires a broadcast with action "download_sure";
	 * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for that action.
	 */
	private	 void notificationInit2() {

			 Intent intent = new Intent(mcontext, StartActAit.class);

			 PendingIntent pt = PendingIntent.getActivity(mcontext, 0, intent,
			 0);


			 mNotificationManager = (NotificationManager) mcontext
			 .getSystemService(Context.NOTIFICATION_SERVICE);
			 mNotification = new Notification();
			 mNotification.icon = R.drawable.ic_launcher;
			 mNotification.contentView = new RemoteViews(mcontext.getPackageName(), R.layout.notification_view_sure);
			 //通知栏新增按钮
			 Intent comfirmbutton=new Intent("download_sure");
			 PendingIntent btnpt=PendingIntent.getBroadcast(mcontext, 0, comfirmbutton, PendingIntent.FLAG_CANCEL_CURRENT);
			 mNotification.contentView.setOnClickPendingIntent(R.id.bt_comfirm, btnpt);
			 mNotification.contentIntent = pt;
			 mNotificationManager.notify(0, mNotification);
			

		 }
	
	 private void notificationInit() {

		 Intent intent = new Intent(mcontext, StartActAit.class);

		 PendingIntent pt = PendingIntent.getActivity(mcontext, 0, intent,
		 0);

		 mNotificationManager = (NotificationManager) mcontext
		 .getSystemService(Context.NOTIFICATION_SERVICE);
		 mNotification = new Notification();
		 mNotification.icon = R.drawable.ic_launcher;
		 mNotification.tickerText = "固件下载";
		 mNotification.contentView = new RemoteViews(mcontext.getPackageName(), R.layout.notification_view_download);
		 mNotification.contentIntent = pt;

	 }

}
