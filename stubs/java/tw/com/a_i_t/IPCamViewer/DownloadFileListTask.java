/*
 * Stands in for DownloadFileListTask of the camera maker's SDK (tw.com.a_i_t.IPCamViewer), which
 * no registry serves. Written from the app's calls: new DownloadFileListTask(directory, from,
 * context), setOnDataFinishedListener, execute(FileBrowser).
 */
package tw.com.a_i_t.IPCamViewer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tw.com.a_i_t.IPCamViewer.FileBrowser.FileBrowser;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * Lists a camera folder ("Photo" or "Emergency") through the FileBrowser it is executed with,
 * from index from to the end, one page of FileBrowser.getCount() files at a time. Reports the
 * List<FileNode> through onDataSuccessfully, or onDataFailed when the camera cannot be listed.
 */
public class DownloadFileListTask extends AsyncTask<FileBrowser, Integer, List<FileNode>> {
	static final String TAG = "DownloadFileListTask";

	private final String mDirectory;
	private final int mFrom;
	private OnDataFinishedListener mListener;

	/** context is not needed for the listing. */
	public DownloadFileListTask(String directory, int from, Context context) {
		mDirectory = directory;
		mFrom = from;
	}

	public void setOnDataFinishedListener(OnDataFinishedListener listener) {
		mListener = listener;
	}

	@Override
	protected List<FileNode> doInBackground(FileBrowser... browsers) {
		if (browsers == null || browsers.length == 0 || browsers[0] == null) {
			return null;
		}
		FileBrowser browser = browsers[0];
		List<FileNode> all = new ArrayList<FileNode>();
		int from = mFrom;
		try {
			while (true) {
				List<FileNode> page = browser.getFileList(mDirectory, from);
				all.addAll(page);
				if (browser.getCount() <= 0 || page.size() < browser.getCount()) {
					break;
				}
				from += page.size();
			}
		} catch (IOException e) {
			Log.w(TAG, "listing " + mDirectory + " failed: " + e);
			return null;
		}
		return all;
	}

	@Override
	protected void onPostExecute(List<FileNode> result) {
		if (mListener == null) {
			return;
		}
		if (result != null) {
			mListener.onDataSuccessfully(result);
		} else {
			mListener.onDataFailed();
		}
	}
}
