/*
 * Stands in for CameraDeleteFile of the camera maker's SDK (tw.com.a_i_t.IPCamViewer), which no
 * registry serves. Written from the app's calls: new CameraDeleteFile(context, nodes, dialog or
 * null).execute(). The delete request is described at the top of CameraCommand.
 */
package tw.com.a_i_t.IPCamViewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;
import java.util.List;

import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * Deletes each node's file (mName, the camera path) on the camera, one after another. The
 * progress dialog, when given, shows how many have been handled and is dismissed at the end.
 * The result is the number of files the camera did not delete.
 */
public class CameraDeleteFile extends AsyncTask<URL, Integer, Integer> {
	static final String TAG = "CameraDeleteFile";

	private final List<FileNode> mNodes;
	private final ProgressDialog mDialog;

	/** context is not needed for the delete requests. */
	public CameraDeleteFile(Context context, List<FileNode> nodes, ProgressDialog dialog) {
		mNodes = nodes;
		mDialog = dialog;
	}

	@Override
	protected Integer doInBackground(URL... urls) {
		int failed = 0;
		for (int i = 0; i < mNodes.size(); i++) {
			String path = mNodes.get(i).mName;
			String reply = CameraCommand.sendRequest(CameraCommand.commandDeleteFileUrl(path));
			if (!CameraCommand.isSuccess(reply)) {
				failed++;
				Log.w(TAG, "camera did not delete " + path + ": " + reply);
			}
			publishProgress(i + 1);
		}
		return failed;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mDialog != null) {
			mDialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Integer failed) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
