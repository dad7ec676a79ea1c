/*
 * Stands in for CameraSnapShot of the camera maker's SDK (tw.com.a_i_t.IPCamViewer), which no
 * registry serves. Written from the app's calls (new CameraSnapShot(context).execute()) and from
 * its receivers of "TAKE_PHOTO_OVER" / "TAKE_PHOTO_FAILTURE". The capture request and its reply are
 * described at the top of CameraCommand.
 */
package tw.com.a_i_t.IPCamViewer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renvevel.aiproforremote.function.UtilAssist;

import java.net.URL;

/**
 * Asks the camera to take a photo. Reports by broadcast only: "TAKE_PHOTO_OVER" with key_string =
 * the camera path of the new photo, or "TAKE_PHOTO_FAILTURE" when the camera took none.
 */
public class CameraSnapShot extends AsyncTask<URL, Integer, String> {
	static final String TAG = "CameraSnapShot";

	/** context is not needed: the result goes out as a broadcast. */
	public CameraSnapShot(Context context) {
	}

	@Override
	protected String doInBackground(URL... urls) {
		String reply = CameraCommand.sendRequest(CameraCommand.commandSnapshotUrl());
		if (!CameraCommand.isSuccess(reply)) {
			Log.w(TAG, "capture failed: " + reply);
			return null;
		}
		for (String line : reply.split("\n")) {
			line = line.trim();
			if (line.startsWith("file=") && line.length() > "file=".length()) {
				return line.substring("file=".length());
			}
		}
		Log.w(TAG, "capture reply names no file: " + reply);
		return null;
	}

	@Override
	protected void onPostExecute(String photoPath) {
		if (photoPath != null) {
			UtilAssist.Util_SendBroadCast("TAKE_PHOTO_OVER", photoPath);
		} else {
			UtilAssist.Util_SendBroadCast("TAKE_PHOTO_FAILTURE");
		}
	}
}
