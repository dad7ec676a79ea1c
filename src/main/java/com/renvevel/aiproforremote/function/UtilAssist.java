/*
 * Static helpers built around the Application singleton. They send broadcasts, show a blocking
 * wait dialog with a main-thread controller, read text and image files with EXIF rotation, check
 * input formats, format sizes and numbers, play sounds and look up the version. The wait dialog
 * needs an order: obstructTipDialog shows it and returns a handler, and callers later close it or
 * retitle it through that handler from any thread. Several readers catch their failures and return
 * null, 0 or "" instead of throwing.
 */
package com.renvevel.aiproforremote.function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MessageName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 工具类：应用内广播、文件、图片、格式化等静态方法
 *
 * Util_SendBroadCast is the app's only broadcast sender. The value goes in the extra the
 * receivers read: "key_string" (MessageName.KEY_STRING), "key_int" (MessageName.KEY_INT) or
 * "key_boolean" (MessageName.KEY_BOOLEAN).
 */
public class UtilAssist {
	static final String TAG = "Aipro-UtilAssist";

	static void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	/**
	 * 发送广播
	 */
	public static void Util_SendBroadCast(Intent intent) {
		Application app = Application.getInstance();
		if (app == null) {
			// Without an application instance there is no context to send from, so the intent is
			// logged and dropped instead of failing.
			Logd("no application, broadcast dropped: " + intent.getAction());
			return;
		}
		app.sendBroadcast(intent);
	}

	public static void Util_SendBroadCast(String action) {
		Util_SendBroadCast(new Intent(action));
	}

	public static void Util_SendBroadCast(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra(MessageName.KEY_STRING, value);
		Util_SendBroadCast(intent);
	}

	public static void Util_SendBroadCast(String action, int value) {
		Intent intent = new Intent(action);
		intent.putExtra(MessageName.KEY_INT, value);
		Util_SendBroadCast(intent);
	}

	public static void Util_SendBroadCast(String action, boolean value) {
		Intent intent = new Intent(action);
		intent.putExtra(MessageName.KEY_BOOLEAN, value);
		Util_SendBroadCast(intent);
	}

	/**
	 * 遮挡对话框的控制：由其他线程或回调关闭对话框、修改标题，操作都在主线程执行
	 */
	public static class ObstructControlHandler extends Handler {
		static final int MSG_HIDE = 0;
		static final int MSG_CHANGE_TITLE = 1;

		ProgressDialog mDialog;

		public ObstructControlHandler(ProgressDialog dialog) {
			// Bound to the main looper, so handleMessage and its dialog calls run on the UI thread
			// whichever thread sends.
			super(Looper.getMainLooper());
			mDialog = dialog;
		}

		public void ObstructDialogHide() {
			sendEmptyMessage(MSG_HIDE);
		}

		public void ObstructDialogChangeTitle(int strRes) {
			// The string resource id travels in arg1.
			obtainMessage(MSG_CHANGE_TITLE, strRes, 0).sendToTarget();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				// Checking isShowing makes a repeated hide request do nothing.
				if (mDialog.isShowing()) {
					try {
						mDialog.dismiss();
					} catch (Exception e) {
						// the activity holding the dialog may already be gone
						e.printStackTrace();
					}
				}
				break;
			case MSG_CHANGE_TITLE:
				mDialog.setTitle(msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 显示不可取消的等待对话框（遮挡操作），返回它的控制器
	 */
	public static ObstructControlHandler obstructTipDialog(Context context, int titleRes, int msgRes) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(titleRes);
		dialog.setMessage(context.getString(msgRes));
		// Neither back nor a touch outside closes it; only ObstructDialogHide on the returned
		// handler does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return new ObstructControlHandler(dialog);
	}

	/**
	 * 读取文本文件的全部内容；文件不存在或读取失败时返回 null
	 */
	public static String ReadTxtFile(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		// A directory or a missing file returns null before any stream is opened.
		if (!file.isFile()) {
			Logd("ReadTxtFile: no file " + path);
			return null;
		}
		Reader reader = null;
		try {
			// Decoded as UTF-8 in 4096-char chunks; the finally block closes the reader on every
			// path.
			reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			StringBuilder content = new StringBuilder();
			char[] buffer = new char[4096];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				content.append(buffer, 0, len);
			}
			return content.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取本地图片；失败时返回 null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			// decodeStream gives null for data that is not an image, and the finally block closes
			// the stream either way.
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取图片的 EXIF 旋转角度：0、90、180 或 270
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any other orientation, flips included, gives 0, and so does an unreadable file.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// A null bitmap or zero angle returns the same object. Otherwise a new filtered bitmap is
		// built, and the input is not recycled.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * WifiInfo.getSSID() 返回带双引号的名称，去掉引号
	 */
	public static String getWifiNameFromSSID(String ssid) {
		// A name wrapped in double quotes loses them. A lone quote character (length 1) or an
		// unquoted name comes back unchanged.
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits: 1, then a digit from 3 to 9, then nine more.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 文件大小转为可读的字符串，例如 1.50MB
	 */
	public static String byteToSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		// Binary units, formatted with Locale.US so the point is always '.'. 1572864 gives 1.50MB,
		// 1024 gives 1.00KB and 1023 gives 1023B.
		if (size >= gb) {
			return String.format(Locale.US, "%.2fGB", (float) size / gb);
		} else if (size >= mb) {
			return String.format(Locale.US, "%.2fMB", (float) size / mb);
		} else if (size >= kb) {
			return String.format(Locale.US, "%.2fKB", (float) size / kb);
		} else {
			return size + "B";
		}
	}

	/**
	 * 路径中最后一个 '/' 之后的文件名
	 */
	public static String getFileNameForLocation(String location) {
		if (location == null) {
			return "";
		}
		// Without '/', lastIndexOf is -1 and the whole string is returned; a trailing '/' yields
		// "".
		return location.substring(location.lastIndexOf('/') + 1);
	}

	public static void ToastShow(String msg) {
		Application.showToast(msg);
	}

	/**
	 * 播放一个 raw 资源的声音，播完释放
	 */
	public static void Util_PlaySound(int rawRes) {
		try {
			MediaPlayer mediaPlayer = MediaPlayer.create(Application.getInstance(), rawRes);
			// create returns null when the resource cannot be prepared, and then nothing plays.
			if (mediaPlayer == null) {
				return;
			}
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing on completion frees the player, since no reference to it is kept.
					mp.release();
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {
			Logd("Util_PlaySound failed: " + e);
		}
	}

	/**
	 * 手机当前时间，格式与相机的 camera_clock 相同
	 */
	public static String getSystemtime() {
		// Locale.US keeps the digits ASCII whatever the phone language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * 应用的版本名
	 */
	public static String getVersion() {
		try {
			Application app = Application.getInstance();
			// A missing application instance and a failed package lookup both land in the catch
			// and give "".
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String DoubleFormat(double value) {
		// Uses the default locale's symbols and HALF_EVEN rounding, so 0.125 gives 0.12 and the
		// separator may be a comma.
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * 显示文件信息对话框：图标、标题和每行信息
	 */
	public static void showInfoDialog(Context context, String title, String[] lines, Bitmap icon) {
		StringBuilder message = new StringBuilder();
		// Lines are joined with '\n', and a null array gives an empty message.
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				if (i > 0) {
					message.append('\n');
				}
				message.append(lines[i]);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The OK button has no listener, so it only dismisses the dialog.
		builder.setTitle(title).setMessage(message.toString()).setPositiveButton(android.R.string.ok, null);
		if (icon != null) {
			builder.setIcon(new BitmapDrawable(context.getResources(), icon));
		}
		builder.create().show();
	}
}
