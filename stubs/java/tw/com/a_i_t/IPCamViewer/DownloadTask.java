/*
 * Stands in for DownloadTask of the camera maker's SDK (tw.com.a_i_t.IPCamViewer), which no
 * registry serves. Written from the app's calls (new DownloadTask(context, nodes, mode, view,
 * emergency, keep), setOnDataFinishedListener, execute(url)) and from the receivers that read its
 * broadcasts (DvrPictureAct, DvrEmergenVideoAct, PreviewPicture, Application).
 */
package tw.com.a_i_t.IPCamViewer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * Downloads the camera file at each URL it is executed with (the app passes one,
 * http://ip + camera path) into a local folder:
 * <ul>
 * <li>keep == false: the cache folder (FileSystemManager.getFileDownCacheDirectory), for the
 * picture viewer; broadcasts "localmedia_addnewmedia_NoUpload" with key_string = the file name;</li>
 * <li>keep == true, mode 1 (download): the download folder (getFileDownDirectory), or the event
 * folder (getEmerFileDownDirectory) when emergency is true; broadcasts "localmedia_addnewmedia"
 * with key_string = the local path;</li>
 * <li>keep == true, mode 2 (collect): the download folder, where the collection list looks;
 * broadcasts "localmedia_addnewmedia" and "localmedia_addnewmedia_collect" with the local path and
 * marks the given collect button as collected.</li>
 * </ul>
 * While downloading it broadcasts "file_download_size" (key_int = file size in bytes) and
 * "file_downloading" (key_int = bytes received so far). On failure it broadcasts
 * "File_Transfer_Fail". The listener gets the local path, or onDataFailed.
 */
public class DownloadTask extends AsyncTask<URL, Integer, String> {
	static final String TAG = "DownloadTask";

	private static final int MODE_DOWNLOAD = 1;
	private static final int MODE_COLLECT = 2;

	private static final int PROGRESS_SIZE = 0;
	private static final int PROGRESS_RECEIVED = 1;

	private final List<FileNode> mNodes;
	private final int mMode;
	private final ImageView mView;
	private final boolean mEmergency;
	private final boolean mKeep;
	private OnDataFinishedListener mListener;

	/**
	 * nodes name the files (the local name is the part after the last '/'); when a node is
	 * missing the name is taken from the URL. view: the collect button to mark in mode 2, or null.
	 */
	public DownloadTask(Context context, List<FileNode> nodes, int mode, ImageView view,
			boolean emergency, boolean keep) {
		mNodes = nodes;
		mMode = mode;
		mView = view;
		mEmergency = emergency;
		mKeep = keep;
	}

	public void setOnDataFinishedListener(OnDataFinishedListener listener) {
		mListener = listener;
	}

	private String targetDirectory() {
		FileSystemManager fsm = FileSystemManager.getInstance();
		if (!mKeep) {
			return fsm.getFileDownCacheDirectory();
		}
		if (mMode == MODE_DOWNLOAD && mEmergency) {
			return fsm.getEmerFileDownDirectory();
		}
		return fsm.getFileDownDirectory();
	}

	/** Local path of the last file, or null when a download failed. */
	@Override
	protected String doInBackground(URL... urls) {
		if (urls == null || urls.length == 0) {
			return null;
		}
		String localPath = null;
		for (int i = 0; i < urls.length; i++) {
			String name;
			if (mNodes != null && i < mNodes.size()) {
				name = mNodes.get(i).mName;
			} else {
				name = urls[i].getPath();
			}
			name = name.substring(name.lastIndexOf('/') + 1);
			File dir = new File(targetDirectory());
			dir.mkdirs();
			File file = new File(dir, name);
			if (!download(urls[i], file)) {
				return null;
			}
			localPath = file.getPath();
		}
		return localPath;
	}

	private boolean download(URL url, File file) {
		HttpURLConnection conn = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CameraCommand.CONNECT_TIMEOUT);
			conn.setReadTimeout(CameraCommand.READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return false;
			}
			int total = conn.getContentLength();
			if (total > 0) {
				publishProgress(PROGRESS_SIZE, total);
			}
			// about one progress broadcast per percent
			int step = Math.max(total / 100, 64 * 1024);
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[16 * 1024];
			int received = 0;
			int reported = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				received += n;
				if (received - reported >= step) {
					reported = received;
					publishProgress(PROGRESS_RECEIVED, received);
				}
			}
			in.close();
			publishProgress(PROGRESS_RECEIVED, received);
			ok = true;
		} catch (IOException e) {
			Log.w(TAG, "download of " + url + " failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ok = false;
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// a partial file would look downloaded to the screens that list the folder
			if (!ok && out != null) {
				file.delete();
			}
		}
		return ok;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[0] == PROGRESS_SIZE) {
			UtilAssist.Util_SendBroadCast("file_download_size", values[1].intValue());
		} else {
			UtilAssist.Util_SendBroadCast("file_downloading", values[1].intValue());
		}
	}

	@Override
	protected void onPostExecute(String localPath) {
		if (localPath == null) {
			UtilAssist.Util_SendBroadCast("File_Transfer_Fail");
			if (mListener != null) {
				mListener.onDataFailed();
			}
			return;
		}
		if (!mKeep) {
			UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_NoUpload",
					localPath.substring(localPath.lastIndexOf('/') + 1));
		} else {
			UtilAssist.Util_SendBroadCast("localmedia_addnewmedia", localPath);
			if (mMode == MODE_COLLECT) {
				UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_collect", localPath);
				if (mView != null) {
					mView.setBackgroundResource(R.drawable.collect_sel);
				}
			}
		}
		if (mListener != null) {
			mListener.onDataSuccessfully(localPath);
		}
	}
}
