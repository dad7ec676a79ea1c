package com.renvevel.aiproforcloud.networklibrary;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Client of the upload and share server. RemoteManager registers itself as the Callback and
 * starts the session with the logged-in user's name; callers then upload, cancel and share
 * files. Every request runs in order on one worker thread, and all Callback methods are called
 * on that thread.
 *
 * Protocol (one TCP connection per session, to the address and port given to StartNetwork):
 * - Text lines are UTF-8 and end with "\n"; the fields of a line are separated by one TAB.
 *   Raw bytes follow a line only where said below. The client sends one request at a time and
 *   reads its one reply line; the server sends nothing unasked.
 * - LOGIN	userName
 *   reply: LOGIN	status
 *   status: 1 OK, 2 device not registered, 3 account logged in on another connection,
 *   4 server error, 5 bad parameters. On anything but 1 both sides close the connection.
 * - UPLOAD	type	size	lon	lat	fileName
 *   then the file's size bytes as chunks, each a line "CHUNK	n" followed by n raw bytes
 *   (n at most 65536), then a line "END" once all bytes are sent, or "CANCEL" if the client gives
 *   the file up (the server drops what it received).
 *   reply after END: "UPLOAD	OK	resourceId" or "UPLOAD	FAIL	message";
 *   reply after CANCEL: "UPLOAD	CANCELLED".
 *   type: 1 picture, 3 video, 5 GPS track, or the share type for a file sent by SHARE below.
 *   fileName is the bare name, without directory. lon and lat are decimal degrees as text
 *   ("00.00" when unknown).
 * - SHARE	type	descLength	resourceId,resourceId,...
 *   then descLength raw bytes: the share description (UTF-8 text).
 *   reply: "SHARE	OK	shareId" or "SHARE	FAIL	message".
 *   type: 1 pictures, 2 video. The client first sends each shared file with UPLOAD and lists the
 *   resource ids the server returned.
 * - LOGOUT
 *   reply: "LOGOUT	OK"; then both sides close the connection.
 *
 * Callback reports:
 * - StartNetwork: CallbackLoginStatus(status) with the LOGIN reply; 0 when the connection or the
 *   reply times out. Other connection errors: CallbackFailue(FUNCTION_STARTNETWORK, 3, ..).
 * - UploadFile / ShareFile: CallbackUploadFile(bare name, result, progress, resourceId, lon, lat)
 *   whenever the percentage changes; 100 only once the server has stored the file (for a share:
 *   has created the share; one progress runs over all files of a share). result is the upload
 *   type, except 6 for a GPS track (type 5), which RemoteManager does not count as a queued
 *   upload. CallbackSendFileFinish(path) when all bytes of a file are sent.
 *   CallbackShareFile(1) after SHARE OK, CallbackShareFile(0) when a share fails.
 *   Failures: CallbackFailue(FUNCTION_UPLOADFILE, reason, message, path), reason 0 timeout,
 *   1 file cannot be opened, 2 file cannot be closed, 3 no connection / server error.
 * - A lost connection and StopNetwork on an open session: CallbackStopNetwork.
 */
public class LibNetwork {
	private static final String TAG = "NetworkLib2";

	// CallbackFailue type: the function that failed (the order of RemoteManager.CallBackFail)
	public static final int FUNCTION_STARTNETWORK = 0;
	public static final int FUNCTION_CLOSENETWORK = 1;
	/**
	 * Must keep RemoteManager.CallBackFail's order; a different value reports uploads as another
	 * function.
	 */
	public static final int FUNCTION_UPLOADFILE = 7;

	// CallbackFailue reason
	public static final int FAIL_TIMEOUT = 0;
	public static final int FAIL_OPEN_FILE = 1;
	public static final int FAIL_CLOSE_FILE = 2;
	public static final int FAIL_CONNECT_SERVER = 3;

	public static final int UPLOAD_TYPE_GPS = 5;
	// CallbackUploadFile result of a transfer that is not counted (GPS track)
	public static final int RESULT_NOT_COUNTED = 6;

	/**
	 * Connect gives up after 10 s and each blocking read after 30 s, both as
	 * SocketTimeoutException.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * This is the protocol's largest n per CHUNK line.
	 */
	private static final int CHUNK_SIZE = 65536;

	private static LibNetwork instance;

	/**
	 * Read into a local before every call, so a SetCallback(null) between the null check and the
	 * call cannot throw.
	 */
	private Callback callback;
	private final ThreadPoolExecutor worker;

	// session state, used on the worker thread only
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private String sessionUser;
	private String sessionAddress;

	// the transfer running on the worker, and the request to give it up
	private volatile Transfer currentTransfer;
	/**
	 * Checked between chunks, so a cancel takes effect after the chunk being written.
	 */
	private volatile boolean cancelCurrent;

	private LibNetwork() {
		// With one thread and an unbounded queue, requests run strictly in submission order.
		worker = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "LibNetwork");
						// A daemon thread, so a pending request does not keep the JVM alive.
						thread.setDaemon(true);
						return thread;
					}
				});
	}

	public static synchronized LibNetwork getInstance() {
		if (instance == null) {
			instance = new LibNetwork();
		}
		return instance;
	}

	public void SetCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Opens the session and logs in as userName; the result comes through CallbackLoginStatus.
	 * An open session of the same user on the same server is kept.
	 */
	public int StartNetwork(final String userName, final String serverIp, final short port) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// Masking turns a negative short back into 0–65535; for example, (short) -1 gives
				// 65535. The resulting text is the session key.
				String address = serverIp + ":" + (port & 0xFFFF);
				// For the same user on the same server with an open socket, the session is kept
				// and no login status is reported at all.
				if (isConnected() && userName.equals(sessionUser) && address.equals(sessionAddress)) {
					return;
				}
				// Any other open session is logged out first, firing CallbackStopNetwork before
				// the new login's status.
				closeSession(true);
				try {
					Socket s = new Socket();
					s.connect(new InetSocketAddress(serverIp, port & 0xFFFF), CONNECT_TIMEOUT);
					s.setSoTimeout(READ_TIMEOUT);
					// Set before LOGIN so closeSocket can clean up when login fails.
					socket = s;
					in = new BufferedInputStream(s.getInputStream());
					out = new BufferedOutputStream(s.getOutputStream());
					sendLine("LOGIN\t" + userName);
					String[] reply = readReply("LOGIN");
					int status;
					try {
						// readReply guarantees that reply[1] exists; non-numeric text counts as 4,
						// server error.
						status = Integer.parseInt(reply[1]);
					} catch (RuntimeException e) {
						status = 4;
					}
					// On failure only closeSocket runs, because no session was set up, so no
					// CallbackStopNetwork is sent.
					if (status == 1) {
						sessionUser = userName;
						sessionAddress = address;
					} else {
						closeSocket();
					}
					Callback cb = callback;
					if (cb != null) cb.CallbackLoginStatus(status);
				} catch (SocketTimeoutException e) {
					// A connect or reply timeout is reported as login status 0, not through
					// CallbackFailue.
					closeSocket();
					Callback cb = callback;
					if (cb != null) cb.CallbackLoginStatus(0);
				} catch (IOException e) {
					// This also covers an unexpected reply that readReply rejected.
					closeSocket();
					failue(FUNCTION_STARTNETWORK, FAIL_CONNECT_SERVER, e.toString(), address);
				}
			}
		});
		// Returns at once; the outcome arrives only through the Callback.
		return 0;
	}

	/**
	 * Gives up all transfers, logs out and closes the session; an open session reports
	 * CallbackStopNetwork.
	 */
	public int StopNetwork() {
		// Runs on the caller thread, so queued transfers are removed before the close is queued
		// behind the running one.
		CancleUpload();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				closeSession(true);
			}
		});
		return 0;
	}

	/**
	 * Queues one file. uploadType: 1 picture, 3 video, 5 GPS track.
	 */
	public int UploadFile(String filePath, String lon, String lat, int uploadType) {
		List<String> files = new ArrayList<String>();
		files.add(filePath);
		worker.execute(new Transfer(files, lon, lat, uploadType, null));
		return 0;
	}

	/**
	 * Uploads the comma-separated files and shares them with the description.
	 * type: 1 pictures, 2 video.
	 */
	public int ShareFile(String fileNames, byte[] description, int type) {
		List<String> files = new ArrayList<String>();
		// Empty names from ",," or a trailing comma are skipped; with no names left, SHARE is sent
		// with no resource ids.
		for (String name : fileNames.split(",")) {
			if (name.length() > 0) files.add(name);
		}
		// Shares carry no position, so "00.00" is sent for both.
		worker.execute(new Transfer(files, "00.00", "00.00", type, description));
		return 0;
	}

	/**
	 * Drops the queued transfers and gives up the running one. Returns 0 when something was
	 * cancelled, -1 when there was nothing to cancel.
	 */
	public int CancleUpload() {
		boolean cancelled = false;
		// Only Transfers are removed; a queued StartNetwork or StopNetwork still runs.
		Iterator<Runnable> it = worker.getQueue().iterator();
		while (it.hasNext()) {
			if (it.next() instanceof Transfer) {
				it.remove();
				cancelled = true;
			}
		}
		// The running transfer stops at its next chunk boundary; this returns before it has
		// stopped.
		if (currentTransfer != null) {
			cancelCurrent = true;
			cancelled = true;
		}
		return cancelled ? 0 : -1;
	}

	/**
	 * Gives up the running transfer if it sends fileName (a path or bare name; "" means any).
	 * Returns 0 when it was cancelled, -1 otherwise.
	 */
	public int CancleCurrentFile(String fileName) {
		Transfer transfer = currentTransfer;
		if (transfer == null) return -1;
		String current = transfer.currentPath;
		// The full path or the bare name both match, since callbacks report bare names.
		if (fileName == null || fileName.length() == 0 || fileName.equals(current)
				|| (current != null && fileName.equals(new File(current).getName()))) {
			cancelCurrent = true;
			return 0;
		}
		return -1;
	}

	/**
	 * One upload (description == null) or one share, run on the worker thread.
	 */
	private class Transfer implements Runnable {
		final List<String> paths;
		final String lon;
		final String lat;
		final int type;
		final byte[] description;
		final int result;
		volatile String currentPath;
		/**
		 * Summed over all paths, so one percentage spans a whole share.
		 */
		long totalBytes;
		long sentBytes;
		/**
		 * Starts at -1 so that the first 0 is reported.
		 */
		int lastProgress = -1;

		Transfer(List<String> paths, String lon, String lat, int type, byte[] description) {
			this.paths = paths;
			this.lon = lon;
			this.lat = lat;
			this.type = type;
			this.description = description;
			this.result = type == UPLOAD_TYPE_GPS ? RESULT_NOT_COUNTED : type;
		}

		@Override
		public void run() {
			// Cleared at the start so a cancel aimed at an earlier transfer does not stop this
			// one.
			cancelCurrent = false;
			currentTransfer = this;
			try {
				transfer();
			} finally {
				// Cleared again so a late cancel does not carry over to the next transfer.
				currentTransfer = null;
				cancelCurrent = false;
			}
		}

		private void transfer() {
			boolean share = description != null;
			// No attempt is made to connect here; a share also reports CallbackShareFile(0).
			if (!isConnected()) {
				failue(FUNCTION_UPLOADFILE, FAIL_CONNECT_SERVER, "not connected", paths.toString());
				if (share) shareResult(0);
				return;
			}
			for (String path : paths) {
				// File.length() is 0 for a missing file, which then fails in sendFile with
				// FAIL_OPEN_FILE.
				totalBytes += new File(path).length();
			}
			List<String> resourceIds = new ArrayList<String>();
			String name = null;
			for (String path : paths) {
				currentPath = path;
				name = new File(path).getName();
				String resourceId = sendFile(path, name);
				if (resourceId == null) {
					// A cancelled share sends no CallbackShareFile(0); other failures do.
					if (share && !cancelCurrent) shareResult(0);
					return;
				}
				// A plain upload has one path; its 100 carries the resource id and ends the
				// transfer.
				if (!share) {
					progress(name, 100, resourceId);
					return;
				}
				resourceIds.add(resourceId);
			}
			try {
				StringBuilder ids = new StringBuilder();
				for (String id : resourceIds) {
					if (ids.length() > 0) ids.append(',');
					ids.append(id);
				}
				// SHARE is sent only after every file is stored; descLength counts bytes, not
				// characters.
				sendLine("SHARE\t" + type + "\t" + description.length + "\t" + ids);
				out.write(description);
				out.flush();
				String[] reply = readReply("SHARE");
				if ("OK".equals(reply[1])) {
					// name is the last file sent, and the shareId goes in the resource-id slot.
					progress(name, 100, reply.length > 2 ? reply[2] : "");
					shareResult(1);
				} else {
					Log.d(TAG, "share failed: " + (reply.length > 2 ? reply[2] : ""));
					shareResult(0);
				}
			} catch (IOException e) {
				// Closes the session without LOGOUT, which reports CallbackStopNetwork.
				connectionLost(e, paths.toString());
				shareResult(0);
			}
		}

		/**
		 * Sends one file with UPLOAD. Returns the server's resource id, or null when the file was
		 * not stored (failure already reported, or cancelled).
		 */
		private String sendFile(String path, String name) {
			File file = new File(path);
			InputStream fileIn;
			try {
				fileIn = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				failue(FUNCTION_UPLOADFILE, FAIL_OPEN_FILE, e.toString(), path);
				return null;
			}
			String resourceId = null;
			try {
				sendLine("UPLOAD\t" + type + "\t" + file.length() + "\t" + lon + "\t" + lat + "\t" + name);
				progress(name, sentPercent(), "");
				byte[] buffer = new byte[CHUNK_SIZE];
				int n;
				// Cancel is checked before each read; -1 at end of file ends the loop.
				while (!cancelCurrent && (n = fileIn.read(buffer)) > 0) {
					sendText("CHUNK\t" + n + "\n");
					out.write(buffer, 0, n);
					sentBytes += n;
					progress(name, sentPercent(), "");
				}
				// CANCEL still waits for its reply to keep requests and replies in step; the
				// resource id stays null.
				if (cancelCurrent) {
					sendLine("CANCEL");
					readReply("UPLOAD");
					Log.d(TAG, "upload cancelled: " + path);
				} else {
					sendLine("END");
					Callback cb = callback;
					// Fired before the server answers, so all bytes sent does not mean stored.
					if (cb != null) cb.CallbackSendFileFinish(path);
					String[] reply = readReply("UPLOAD");
					if ("OK".equals(reply[1])) {
						resourceId = reply.length > 2 ? reply[2] : "";
					} else {
						failue(FUNCTION_UPLOADFILE, FAIL_CONNECT_SERVER, reply.length > 2 ? reply[2] : "upload failed", path);
					}
				}
			} catch (SocketTimeoutException e) {
				// The stream may stop mid-chunk, so the session ends without LOGOUT.
				failue(FUNCTION_UPLOADFILE, FAIL_TIMEOUT, e.toString(), path);
				closeSession(false);
			} catch (IOException e) {
				connectionLost(e, path);
			}
			// Closed on every path once opened; a close failure is reported, but a resource id
			// already received is still returned.
			try {
				fileIn.close();
			} catch (IOException e) {
				failue(FUNCTION_UPLOADFILE, FAIL_CLOSE_FILE, e.toString(), path);
			}
			return resourceId;
		}

		/**
		 * Share of all bytes of this transfer sent so far; 100 is left for the server's answer.
		 */
		private int sentPercent() {
			// For example, 750 of 1000 bytes gives 75; all 1000 bytes give 99 until the server
			// replies. A total of 0 gives 0.
			return totalBytes > 0 ? (int) Math.min(99, sentBytes * 100 / totalBytes) : 0;
		}

		private void progress(String name, int progress, String resourceId) {
			// Percentages only rise, so each value is reported at most once.
			if (progress == lastProgress) return;
			lastProgress = progress;
			Callback cb = callback;
			if (cb != null) cb.CallbackUploadFile(name, result, progress, resourceId, lon, lat);
		}

		private void shareResult(int state) {
			Callback cb = callback;
			if (cb != null) cb.CallbackShareFile(state);
		}
	}

	private boolean isConnected() {
		// isClosed turns true only after a local close; a link dropped by the peer shows up on the
		// next read or write.
		return socket != null && !socket.isClosed();
	}

	private void connectionLost(IOException e, String detail) {
		failue(FUNCTION_UPLOADFILE, FAIL_CONNECT_SERVER, e.toString(), detail);
		// No LOGOUT is sent over a broken link.
		closeSession(false);
	}

	/**
	 * Ends an open session (sending LOGOUT when asked) and reports CallbackStopNetwork.
	 */
	private void closeSession(boolean logout) {
		// Without an open socket nothing is reported, but leftover fields are still cleared.
		if (!isConnected()) {
			closeSocket();
			return;
		}
		if (logout) {
			try {
				sendLine("LOGOUT");
				readReply("LOGOUT");
			} catch (IOException e) {
				// A failed logout is only logged, and the socket is closed anyway.
				Log.d(TAG, "logout: " + e);
			}
		}
		closeSocket();
		Callback cb = callback;
		if (cb != null) cb.CallbackStopNetwork();
	}

	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.d(TAG, "close: " + e);
			}
		}
		// Clearing the session key makes the next StartNetwork log in again.
		socket = null;
		in = null;
		out = null;
		sessionUser = null;
		sessionAddress = null;
	}

	private void failue(int type, int reason, String msg, String detail) {
		Log.d(TAG, "failue " + type + "/" + reason + ": " + msg + " " + detail);
		Callback cb = callback;
		if (cb != null) cb.CallbackFailue(type, reason, msg, detail);
	}

	private void sendText(String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private void sendLine(String line) throws IOException {
		sendText(line + "\n");
		// Each line is flushed, which also pushes out chunk bytes buffered before it.
		out.flush();
	}

	/**
	 * Reads one reply line and checks that it answers the given request.
	 */
	private String[] readReply(String request) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// Reads byte by byte so nothing past the newline is consumed; -1 means the server closed
		// the connection.
		while ((b = in.read()) != '\n') {
			if (b < 0) throw new IOException("connection closed by server");
			line.write(b);
		}
		// Decoded only after the whole line is collected, so multi-byte UTF-8 characters are never
		// split.
		String[] fields = line.toString("UTF-8").split("\t");
		// A reply to another request means the exchange is out of step, so callers handle it as an
		// I/O error.
		if (fields.length < 2 || !request.equals(fields[0])) {
			throw new IOException("unexpected reply: " + line.toString("UTF-8"));
		}
		return fields;
	}
}
