/*
 * Stands in for CameraCommand of the camera maker's SDK (tw.com.a_i_t.IPCamViewer), which no
 * registry serves. Written from the app's calls only: the CGI URL builders, the blocking
 * sendRequest and the SendRequest task.
 *
 * CGI protocol used by this SDK stand-in (the stand-in camera follows it):
 *   Every request is   GET http://<Application.DVR_IP>/cgi-bin/Config.cgi?action=...&property=...[&value=...]
 *   Property names and values are URL-encoded (UTF-8, URLEncoder: '/' is %2F, '$' is %24, ' ' is '+').
 *   A request may carry several property (and value) pairs, taken in order.
 *
 *   Reply: plain text, lines joined by "\n", no "\n" after the last line.
 *     success of a set/del:   0\nOK
 *     success of a get:       0\nOK\n<property>=<value>        (one such 3-line group per property asked)
 *     error:                  709\n<message>                   (the app checks the "709" prefix)
 *   The app reads values up to the line end, and MineCamera compares the G-sensor value "OFF" with
 *   the whole rest of the reply, hence no trailing "\n".
 *
 *   Properties kept by the camera (get returns them; set stores the value sent):
 *     Camera.Menu.VideoRes     1080P30 | 720P30 | 720P60 | VGA               (spinner 0..3)
 *     Camera.Menu.ImageRes     VGA | 1.2M | 2M | 3M                          (spinner 0..3)
 *     Camera.Menu.MTD          OFF | LOW | MIDDLE | HIGH                     (spinner 0..3)
 *     Camera.Menu.Flicker      50HZ | 60HZ                                   (spinner 0..1)
 *     Camera.Menu.AWB          AUTO | DAYLIGHT | CLOUDY | FLUORESCENT1 | FLUORESCENT2
 *                              | FLUORESCENT3 | INCANDESCENT                 (spinner 0..6)
 *     Camera.Menu.EV           EVN200 EVN167 EVN133 EVN100 EVN067 EVN033 EV0
 *                              EVP033 EVP067 EVP100 EVP133 EVP167 EVP200     (seek bar 0..12)
 *     Camera.Menu.GSensor      OFF | LEVEL0 | LEVEL2 | LEVEL4
 *     Camera.Menu.LoopingVideo 1MIN | 3MIN | 5MIN
 *     Camera.Menu.status.rearCam       OK | NOSIGNAL | NONE                  (get only)
 *     Camera.Preview.Source.1.Camid    front | rear
 *     Camera.Preview.MJPEG.status.record   Recording | Standby               (get only)
 *     Camera.Preview.RTSP.av   1..4 (1 /liveRTSP/av1, 2 /liveRTSP/v1, 3 /liveRTSP/av2, 4 /liveRTSP/av4)
 *     Camera.Network.SSID, Camera.Network.Key   (Wi-Fi name and key of the camera's access point)
 *   The app itself also reads Camera.Menu.FWversion, MuteStatus, SDIsExist, SDTotalSpace,
 *   SDFreeSpace and sends set Video=mute and set FactoryReset=Camera (see its callers).
 *
 *   Requests sent by this SDK stand-in:
 *     get   Camera.Menu.*                                    all Camera.Menu properties, one group each
 *     get   <one of the properties above>                    (commandGet..., commandRecordStatusUrl,
 *                                                             commandQueryAV1Url, commandWifiInfoUrl
 *                                                             asks SSID and Key in one request)
 *     set   <property> value <value>                         (commandSet..., commandChangeCamera,
 *                                                             commandUpdateUrl sets SSID and Key in one)
 *     set   Video value record          toggles recording (Recording <-> Standby)
 *     set   Video value capture         takes a photo;   reply 0\nOK\nfile=<camera path of the photo>
 *     set   SD value format             formats the card
 *     set   TimeSettings value yyyy$MM$dd$HH$mm$ss$      sets the clock (the app's manual form
 *                                                         yyyy$M$d$H$m$ has no seconds)
 *     set   Network value reactivate    restarts the camera's Wi-Fi with the stored SSID and key
 *     set   Playback value enter | exit  enters / leaves playback (sent around file listing)
 *     dir   <Photo|Emergency>/<F|R> with &count=<n>&from=<i>   lists one page of a folder
 *           (F front camera, R rear); reply 0\nOK followed by one line file=<camera path> per
 *           file, at most n lines, starting with the i-th file of the folder; fewer than n lines
 *           end the listing. Camera paths look like /SD/Photo/F/IMG0001F.JPG (the letter before
 *           the extension is F or R); folder Photo/F lists /SD/Photo/F/..., Emergency/R lists
 *           /SD/Emergency/R/... . PreviewPicture builds /SD/Photo/F/<name> and /SD/Photo/R/<name>
 *           itself, so photos must sit there.
 *     del   <camera path>                deletes that file; reply 0\nOK or 709\n...
 *   Files: GET http://<Application.DVR_IP><camera path> returns the file with Content-Length;
 *          the app also GETs thumbnails at /thumb<camera path without the leading /SD>.
 */
package tw.com.a_i_t.IPCamViewer;

import android.os.AsyncTask;
import android.util.Log;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraCommand {
	static final String TAG = "CameraCommand";

	public static final String CGI_PATH = "/cgi-bin/Config.cgi";

	public static final String PROPERTY_SSID = "Camera.Network.SSID";
	public static final String PROPERTY_ENCRYPTION_KEY = "Camera.Network.Key";

	static final String PROPERTY_VIDEO_RES = "Camera.Menu.VideoRes";
	static final String PROPERTY_IMAGE_RES = "Camera.Menu.ImageRes";
	static final String PROPERTY_MTD = "Camera.Menu.MTD";
	static final String PROPERTY_FLICKER = "Camera.Menu.Flicker";
	static final String PROPERTY_AWB = "Camera.Menu.AWB";
	static final String PROPERTY_EV = "Camera.Menu.EV";
	static final String PROPERTY_GSENSOR = "Camera.Menu.GSensor";
	static final String PROPERTY_LOOPING_VIDEO = "Camera.Menu.LoopingVideo";
	static final String PROPERTY_REAR_CAM = "Camera.Menu.status.rearCam";
	static final String PROPERTY_CAMID = "Camera.Preview.Source.1.Camid";
	static final String PROPERTY_RECORD_STATUS = "Camera.Preview.MJPEG.status.record";
	static final String PROPERTY_RTSP_AV = "Camera.Preview.RTSP.av";

	// Value lists in the order of the app's spinners / seek bar positions
	static final String[] VIDEO_RES_VALUES = {"1080P30", "720P30", "720P60", "VGA"};
	static final String[] IMAGE_RES_VALUES = {"VGA", "1.2M", "2M", "3M"};
	static final String[] MTD_VALUES = {"OFF", "LOW", "MIDDLE", "HIGH"};
	static final String[] FLICKER_VALUES = {"50HZ", "60HZ"};
	static final String[] AWB_VALUES = {"AUTO", "DAYLIGHT", "CLOUDY", "FLUORESCENT1", "FLUORESCENT2",
			"FLUORESCENT3", "INCANDESCENT"};
	static final String[] EV_VALUES = {"EVN200", "EVN167", "EVN133", "EVN100", "EVN067", "EVN033", "EV0",
			"EVP033", "EVP067", "EVP100", "EVP133", "EVP167", "EVP200"};

	static final int CONNECT_TIMEOUT = 5000;
	static final int READ_TIMEOUT = 15000;

	/** The camera's address, or null when none is known. */
	public static String getCameraIp() {
		return Application.DVR_IP;
	}

	/**
	 * Builds http://ip/cgi-bin/Config.cgi?action=ACTION followed by &property=..&value=.. for each
	 * pair (a null value adds a property without a value). Null when no camera address is known.
	 */
	static URL buildUrl(String action, String... propertyValuePairs) {
		String ip = getCameraIp();
		if (ip == null || ip.length() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder("http://").append(ip).append(CGI_PATH)
				.append("?action=").append(action);
		for (int i = 0; i + 1 < propertyValuePairs.length; i += 2) {
			sb.append("&property=").append(encode(propertyValuePairs[i]));
			if (propertyValuePairs[i + 1] != null) {
				sb.append("&value=").append(encode(propertyValuePairs[i + 1]));
			}
		}
		try {
			return new URL(sb.toString());
		} catch (MalformedURLException e) {
			Log.e(TAG, "bad url " + sb, e);
			return null;
		}
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static URL get(String property) {
		return buildUrl("get", property, null);
	}

	private static URL set(String property, String value) {
		return buildUrl("set", property, value);
	}

	/** Value at position of a spinner; null URL for a position outside the list. */
	private static URL setIndexed(String property, String[] values, int position) {
		if (position < 0 || position >= values.length) {
			return null;
		}
		return set(property, values[position]);
	}

	/**
	 * Sends a GET and returns the reply body, or null when the camera cannot be reached or does
	 * not answer with HTTP 200. Blocks: call it off the UI thread.
	 */
	public static String sendRequest(URL url) {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Log.w(TAG, "request failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** True for a reply whose first line is the success code 0. */
	static boolean isSuccess(String reply) {
		return reply != null && reply.split("\n", 2)[0].trim().equals("0");
	}

	/** Toggles recording: sent once it starts, sent again it stops. */
	public static URL commandCameraRecordUrl() {
		return set("Video", "record");
	}

	public static URL commandRecordStatusUrl() {
		return get(PROPERTY_RECORD_STATUS);
	}

	public static URL commandQueryAV1Url() {
		return get(PROPERTY_RTSP_AV);
	}

	public static URL commandGetMenuSettingsValuesUrl() {
		return get("Camera.Menu.*");
	}

	public static URL commandSetmovieresolutionUrl(int position) {
		return setIndexed(PROPERTY_VIDEO_RES, VIDEO_RES_VALUES, position);
	}

	public static URL commandSetimageresolutionUrl(int position) {
		return setIndexed(PROPERTY_IMAGE_RES, IMAGE_RES_VALUES, position);
	}

	public static URL commandSetmotiondetectionUrl(int position) {
		return setIndexed(PROPERTY_MTD, MTD_VALUES, position);
	}

	public static URL commandSetflickerfrequencyUrl(int position) {
		return setIndexed(PROPERTY_FLICKER, FLICKER_VALUES, position);
	}

	public static URL commandSetAWBUrl(int position) {
		return setIndexed(PROPERTY_AWB, AWB_VALUES, position);
	}

	public static URL commandSetEVUrl(int position) {
		return setIndexed(PROPERTY_EV, EV_VALUES, position);
	}

	public static URL commandGetEV() {
		return get(PROPERTY_EV);
	}

	public static URL commandGetGSensor() {
		return get(PROPERTY_GSENSOR);
	}

	/** level: OFF, LEVEL0, LEVEL2 or LEVEL4. */
	public static URL commandSetGSensor(String level) {
		return set(PROPERTY_GSENSOR, level);
	}

	public static URL commandGetLoopingVideo() {
		return get(PROPERTY_LOOPING_VIDEO);
	}

	/** length: 1MIN, 3MIN or 5MIN. */
	public static URL commandSetLoopingVideo(String length) {
		return set(PROPERTY_LOOPING_VIDEO, length);
	}

	public static URL commandSetFormatUrl() {
		return set("SD", "format");
	}

	/** Sets the camera clock to the phone's current time. */
	public static URL commandCameraTimeSettingsUrl() {
		String now = new SimpleDateFormat("yyyy$MM$dd$HH$mm$ss$", Locale.US).format(new Date());
		return commandCameraTimeSettingsUrl(now);
	}

	/** time: year$month$day$hour$minute$[second$] */
	public static URL commandCameraTimeSettingsUrl(String time) {
		return set("TimeSettings", time);
	}

	/** Stores a new Wi-Fi name and key; they take effect with commandReactivateUrl. */
	public static URL commandUpdateUrl(String ssid, String key) {
		return buildUrl("set", PROPERTY_SSID, ssid, PROPERTY_ENCRYPTION_KEY, key);
	}

	public static URL commandReactivateUrl() {
		return set("Network", "reactivate");
	}

	/** Reply: two 3-line groups, 0 / OK / Camera.Network.SSID=... and 0 / OK / Camera.Network.Key=... */
	public static URL commandWifiInfoUrl() {
		return buildUrl("get", PROPERTY_SSID, null, PROPERTY_ENCRYPTION_KEY, null);
	}

	public static URL commandGetRearCamera() {
		return get(PROPERTY_REAR_CAM);
	}

	public static URL commandGetCamera() {
		return get(PROPERTY_CAMID);
	}

	/** camera: front or rear. */
	public static URL commandChangeCamera(String camera) {
		return set(PROPERTY_CAMID, camera);
	}

	public static URL setPlaybackEnter() {
		return set("Playback", "enter");
	}

	public static URL setPlaybackExit() {
		return set("Playback", "exit");
	}

	static URL commandSnapshotUrl() {
		return set("Video", "capture");
	}

	static URL commandDeleteFileUrl(String cameraPath) {
		return buildUrl("del", cameraPath, null);
	}

	/**
	 * Sends one command in the background. The result is the reply (null when the camera did not
	 * answer). With showResult (the default) the outcome is shown in a toast; the app passes false
	 * for commands it sends on its own (recording toggle, playback mode).
	 */
	public static class SendRequest extends AsyncTask<URL, Integer, String> {
		private final boolean mShowResult;

		public SendRequest() {
			this(true);
		}

		public SendRequest(boolean showResult) {
			mShowResult = showResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(URL... url) {
			if (url == null || url.length == 0) {
				return null;
			}
			return sendRequest(url[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (mShowResult) {
				if (isSuccess(result)) {
					Application.showToast(R.string.message_setting_succeed);
				} else {
					Application.showToast(R.string.message_setting_failed);
				}
			}
			super.onPostExecute(result);
		}
	}
}
