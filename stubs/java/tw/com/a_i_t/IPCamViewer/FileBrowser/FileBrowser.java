/*
 * Stands in for FileBrowser of the camera maker's SDK (tw.com.a_i_t.IPCamViewer), which no registry
 * serves. The app only constructs it and hands it to DownloadFileListTask, which lists a camera
 * folder through it. The request and reply are described at the top of CameraCommand.
 */
package tw.com.a_i_t.IPCamViewer.FileBrowser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tw.com.a_i_t.IPCamViewer.CameraCommand;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileBrowserModel;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * Lists the files of one camera folder, page by page: the front camera's (F) sub-folder, or the
 * rear camera's (R) one when built with rear = true.
 */
public class FileBrowser {
	private final URL mCgiUrl;
	private final int mCount;
	private final boolean mRear;

	/** cgiUrl: http://ip/cgi-bin/Config.cgi; count: files asked per request. */
	public FileBrowser(URL cgiUrl, int count) {
		this(cgiUrl, count, false);
	}

	public FileBrowser(URL cgiUrl, int count, boolean rear) {
		mCgiUrl = cgiUrl;
		mCount = count;
		mRear = rear;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Asks for up to getCount() files of directory ("Photo" or "Emergency") starting at index
	 * from. Throws IOException when the camera does not answer or answers with an error code.
	 */
	public List<FileNode> getFileList(String directory, int from) throws IOException {
		String folder = directory + (mRear ? "/R" : "/F");
		URL url = new URL(mCgiUrl.toString() + "?action=dir&property=" + encode(folder)
				+ "&count=" + mCount + "&from=" + from);
		String reply = CameraCommand.sendRequest(url);
		if (reply == null) {
			throw new IOException("no reply to " + url);
		}
		String[] lines = reply.split("\n");
		if (!lines[0].trim().equals("0")) {
			throw new IOException("camera error for " + url + ": " + reply);
		}
		List<FileNode> nodes = new ArrayList<FileNode>();
		for (String line : lines) {
			line = line.trim();
			if (line.startsWith("file=")) {
				try {
					nodes.add(new FileNode(line.substring("file=".length())));
				} catch (FileBrowserModel.ModelException e) {
					// an empty entry names no file
				}
			}
		}
		return nodes;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
