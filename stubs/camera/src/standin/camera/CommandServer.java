/*
 * Stand-in dash-cam for tests and the start (the real camera is a device that can't be had here).
 * This file: its JSON command socket (port 7878) and its file socket (port 8787), speaking what
 * the app's manager.CommandSocket / CommandControl / FileSocket and ambajson classes send.
 *
 * Command socket: UTF-8 JSON objects back to back, no separators; a message ends at the '}' that
 * closes it. Requests {"token":T,"msg_id":N,...}; every request but the app's 1793 answer gets
 * one reply {"rval":R,"msg_id":N,...} ("rval" first, then "msg_id", "type" before "param"), R 0 on
 * success or a negative error: -4 no session / wrong token, -5 session held by another client,
 * -9 not JSON, -13 invalid option value, -14 invalid operation, -17 no more space, -23 unsupported,
 * -24 invalid type, -25 invalid param, -26 invalid path, -1 no file socket connected.
 *   257 start session        param: the token (int) of all later requests. When another open
 *                            connection holds the session it is asked {"msg_id":1793}; an answer
 *                            within 3 s keeps it (-5 for the new one), else it is dropped.
 *   258 stop session, 1 get setting (type -> param), 2 set setting (type, param),
 *   3 all settings (param: [{"name":"value"},...]), 4 format, 5 space (type total|free -> KB),
 *   11 device info, 513/514 record start/stop, 769 take photo (then photo_taken), 259/260 view
 *   finder on/off, 1025 thumbnail (size, md5sum; then the JPEG on the file socket), 1281 delete,
 *   1285 get file (size, rem_size, md5sum; then the bytes on the file socket and get_file_complete),
 *   1286 put file (then the app writes size bytes on the file socket; put_file_complete when stored,
 *   put_file_fail when the MD5 differs), 0x8000010/11/12/15 event/photo/share/track list
 *   (param: the list file's name in /tmp/fuse_d/RECORD, "" when the list is empty),
 *   0x800000A ssid:<name>pw:<key>, 0x800000B ssid:<name>, 0x800000C pw:<key>, 0x601 Wi-Fi restart,
 *   0x8000013/14 firmware update start/complete, 0x8000019 heartbeat, 0x800001B restore defaults,
 *   0x8000001/2 the app's report that it got / failed a file. Anything else: -23.
 * Notifications (msg_id 7): get_file_complete, put_file_complete, put_file_fail, photo_taken,
 * app_status (when recording is switched over the CGI), video_record_complete (param: the clip's
 * /tmp/fuse_d/SHARE/<name>, when recording stops over the CGI or 514: the clip closes as a new
 * normal video). Status text (outside JSON, ended by a NUL byte) after a session starts and when
 * the rear camera status changes:
 *   Camera.Menu.status.rearCam=<status>\nCHKSUM=<sum of the bytes before it, mod 65536>\n\0
 *
 * File socket: raw bytes. The camera sends a file or thumbnail FILE_DELAY_MS after its reply (so
 * the app has read the size first); the app writes a put file after the 1286 reply.
 */
package standin.camera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommandServer {
	static final int MAX_CONNECTIONS = 4;
	static final int MAX_MESSAGE = 64 * 1024;
	static final long MAX_PUT = 512L * 1024 * 1024;
	static final int FILE_DELAY_MS = 300;
	static final int WAIT_FILE_SOCKET_MS = 5000;
	static final int HOLDER_ANSWER_MS = 3000;
	static final int PUT_TIMEOUT_MS = 30000;

	static final int OK = 0;
	static final int UNKNOWN_ERROR = -1;
	static final int INVALID_TOKEN = -4;
	static final int REACH_MAX_CLNT = -5;
	static final int JSON_SYNTAX_ERROR = -9;
	static final int INVALID_OPTION_VALUE = -13;
	static final int INVALID_OPERATION = -14;
	static final int NO_MORE_SPACE = -17;
	static final int OPERATION_UNSUPPORTED = -23;
	static final int INVALID_TYPE = -24;
	static final int INVALID_PARAM = -25;
	static final int INVALID_PATH = -26;

	static final String RECORD_DIR = MediaCard.AMBA_ROOT + "RECORD/";
	static final String PHOTO_DIR = MediaCard.AMBA_ROOT + "NORMAL/media001/";

	private final StandInCamera cam;
	private final ServerSocket commandServer;
	private final ServerSocket fileServer;
	private final List<Connection> connections = new ArrayList<Connection>();
	/** the connection holding the session */
	private volatile Connection holder;
	/** the app's file socket connection (the latest one) */
	private Socket fileConnection;
	private int nextToken = 1;

	/** JSON settings: current values, and the values each takes (null: any text) */
	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	private static final Map<String, List<String>> OPTIONS = new LinkedHashMap<String, List<String>>();

	static {
		List<String> onOff = Arrays.asList("on", "off");
		List<String> stamp = Arrays.asList("off", "date", "time", "date/time");
		List<String> quality = Arrays.asList("S.Fine", "Fine", "Normal");
		OPTIONS.put("video_resolution", Arrays.asList("1920x1080 30P 16:9", "1920x1080 60P 16:9",
				"1280x720 30P 16:9", "1280x720 60P 16:9", "1280x720 120P 16:9", "848x480 30P 16:9",
				"848x480 60P 16:9", "848x480 120P 16:9", "1600x1200 60P 4:3"));
		OPTIONS.put("video_quality", quality);
		OPTIONS.put("video_stamp", stamp);
		OPTIONS.put("video_WDR", onOff);
		OPTIONS.put("photo_size", Arrays.asList("2.8M (1920x1440 4:3)", "2.1M (1920x1080 16:9)",
				"2.5M (1920x1280 3:2)"));
		OPTIONS.put("photo_quality", quality);
		OPTIONS.put("photo_stamp", stamp);
		OPTIONS.put("std_def_video", onOff);
		OPTIONS.put("stream_while_record", onOff);
		OPTIONS.put("stream_out_type", Arrays.asList("rtsp", "mjpg", "none"));
		OPTIONS.put("dual_streaming", Arrays.asList("rtsp", "mjpg", "none"));
		OPTIONS.put("apk_edog", onOff);
		OPTIONS.put("ext_gps", onOff);
	}

	private void defaultSettings() {
		settings.clear();
		settings.put("video_resolution", "1920x1080 30P 16:9");
		settings.put("video_quality", "S.Fine");
		settings.put("video_stamp", "date/time");
		settings.put("video_WDR", "off");
		settings.put("photo_size", "2.1M (1920x1080 16:9)");
		settings.put("photo_quality", "S.Fine");
		settings.put("photo_stamp", "date/time");
		settings.put("std_def_video", "off");
		settings.put("stream_while_record", "on");
		settings.put("stream_out_type", "rtsp");
		settings.put("dual_streaming", "rtsp");
		settings.put("apk_edog", "off");
		settings.put("ext_gps", "off");
	}

	CommandServer(StandInCamera cam, InetAddress ip, int commandPort, int filePort) throws IOException {
		this.cam = cam;
		defaultSettings();
		commandServer = listen(ip, commandPort);
		try {
			fileServer = listen(ip, filePort);
		} catch (IOException e) {
			commandServer.close();
			throw e;
		}
		start("camera-command-accept", new Runnable() {
			public void run() {
				acceptCommands();
			}
		});
		start("camera-file-accept", new Runnable() {
			public void run() {
				acceptFiles();
			}
		});
	}

	private static ServerSocket listen(InetAddress ip, int port) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(ip, port), 10);
		return s;
	}

	private static void start(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	void close() {
		closeQuietly(commandServer);
		closeQuietly(fileServer);
		synchronized (this) {
			for (Connection c : new ArrayList<Connection>(connections)) {
				c.close();
			}
			if (fileConnection != null) {
				closeQuietly(fileConnection);
			}
		}
	}

	static void closeQuietly(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// closing
		}
	}

	private void acceptCommands() {
		while (!commandServer.isClosed()) {
			Socket s;
			try {
				s = commandServer.accept();
			} catch (IOException e) {
				return;
			}
			final Connection c;
			synchronized (this) {
				if (connections.size() >= MAX_CONNECTIONS) {
					closeQuietly(s);
					continue;
				}
				c = new Connection(s);
				connections.add(c);
			}
			start("camera-command", new Runnable() {
				public void run() {
					c.readLoop();
				}
			});
		}
	}

	private void acceptFiles() {
		while (!fileServer.isClosed()) {
			Socket s;
			try {
				s = fileServer.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (this) {
				if (fileConnection != null) {
					closeQuietly(fileConnection);
				}
				fileConnection = s;
				notifyAll();
			}
		}
	}

	/** The app's file socket, waiting a little for it to connect; null when there is none. */
	private synchronized Socket fileSocket() {
		long end = System.currentTimeMillis() + WAIT_FILE_SOCKET_MS;
		while (fileConnection == null || fileConnection.isClosed()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return fileConnection;
	}

	/** Tells the session holder the recording state (after a change over the CGI). */
	void pushAppStatus() {
		Connection c = holder;
		if (c != null) {
			c.send(new Json().put("msg_id", 7).put("type", "app_status").put("param", appStatus()).toString());
		}
	}

	/** Tells the session holder that a clip is finished: its JSON path (after recording stops). */
	void pushVideoComplete(String path) {
		Connection c = holder;
		if (c != null) {
			c.send(new Json().put("msg_id", 7).put("type", "video_record_complete").put("param", path).toString());
		}
	}

	/** Sends the status text (rear camera status and checksum) to the session holder. */
	void pushStatus() {
		Connection c = holder;
		if (c != null) {
			c.sendText(statusText());
		}
	}

	String statusText() {
		String body = StandInCamera.REAR_CAM + "=" + cam.getProperty(StandInCamera.REAR_CAM) + "\n";
		int sum = 0;
		for (byte b : CgiServer.bytes(body)) {
			sum = (sum + (b & 0xff)) & 0xffff;
		}
		return body + "CHKSUM=" + sum + "\n";
	}

	private String appStatus() {
		if (cam.isRecording()) {
			return "record";
		}
		return cam.isViewFinder() ? "vf" : "idle";
	}

	/** One connection to the command socket. */
	final class Connection {
		final Socket socket;
		private final OutputStream out;
		/** token of its session, -1 without one */
		volatile int token = -1;
		/** when it last answered a 1793 question */
		volatile long holderAnswer;

		Connection(Socket s) {
			socket = s;
			OutputStream o = null;
			try {
				o = s.getOutputStream();
			} catch (IOException e) {
				closeQuietly(s);
			}
			out = o;
		}

		boolean isOpen() {
			return !socket.isClosed();
		}

		void close() {
			closeQuietly(socket);
		}

		synchronized void send(String json) {
			write(CgiServer.bytes(json));
		}

		synchronized void sendText(String text) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] t = CgiServer.bytes(text);
			b.write(t, 0, t.length);
			b.write(0);
			write(b.toByteArray());
		}

		private void write(byte[] bytes) {
			try {
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void readLoop() {
			try {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				int depth = 0;
				boolean inString = false;
				boolean escape = false;
				int b;
				while ((b = in.read()) != -1) {
					if (depth == 0) {
						if (b == '{') {
							depth = 1;
							frame.write(b);
						}
						// anything else between messages is skipped
						continue;
					}
					frame.write(b);
					if (frame.size() > MAX_MESSAGE) {
						return;
					}
					if (inString) {
						if (escape) {
							escape = false;
						} else if (b == '\\') {
							escape = true;
						} else if (b == '"') {
							inString = false;
						}
					} else if (b == '"') {
						inString = true;
					} else if (b == '{') {
						depth++;
					} else if (b == '}' && --depth == 0) {
						String json = frame.toString("UTF-8");
						frame.reset();
						handle(this, json);
					}
				}
			} catch (IOException e) {
				// connection gone
			} finally {
				close();
				synchronized (CommandServer.this) {
					connections.remove(this);
				}
				if (holder == this) {
					holder = null;
				}
			}
		}
	}

	// ---- requests ----

	private void handle(Connection c, String json) {
		cam.log(json);
		Map<String, Object> req;
		try {
			req = Json.parse(json);
		} catch (IllegalArgumentException e) {
			c.send(reply(JSON_SYNTAX_ERROR, 0).toString());
			return;
		}
		int msgId = Json.intValue(req.get("msg_id"), 0);
		if (msgId == 0x701) {
			// the app's answer to "who holds the session?": it still does
			c.holderAnswer = System.currentTimeMillis();
			return;
		}
		if (msgId == 0x101) {
			startSession(c);
			return;
		}
		if (holder != c || c.token < 0 || Json.intValue(req.get("token"), -1) != c.token) {
			c.send(reply(INVALID_TOKEN, msgId).toString());
			return;
		}
		try {
			request(c, msgId, req);
		} catch (IOException e) {
			c.send(reply(UNKNOWN_ERROR, msgId).toString());
		}
	}

	private void startSession(Connection c) {
		Connection old = holder;
		if (old != null && old != c && old.isOpen()) {
			long asked = System.currentTimeMillis();
			old.send(new Json().put("msg_id", 0x701).toString());
			long end = asked + HOLDER_ANSWER_MS;
			while (old.holderAnswer < asked && System.currentTimeMillis() < end && old.isOpen()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (old.holderAnswer >= asked) {
				c.send(reply(REACH_MAX_CLNT, 0x101).toString());
				return;
			}
			old.close();
		}
		int token;
		synchronized (this) {
			token = nextToken++;
		}
		c.token = token;
		holder = c;
		c.send(reply(OK, 0x101).put("param", token).toString());
		c.sendText(statusText());
	}

	private static Json reply(int rval, int msgId) {
		return new Json().put("rval", rval).put("msg_id", msgId);
	}

	private void request(Connection c, int msgId, Map<String, Object> req) throws IOException {
		String type = Json.stringValue(req.get("type"));
		String param = Json.stringValue(req.get("param"));
		switch (msgId) {
		case 0x102: // stop session
			c.token = -1;
			holder = null;
			c.send(reply(OK, msgId).toString());
			return;
		case 0x1: { // get setting
			String value = setting(type);
			c.send(value == null ? reply(INVALID_TYPE, msgId).toString()
					: reply(OK, msgId).put("type", type).put("param", value).toString());
			return;
		}
		case 0x2: // set setting
			c.send(reply(setSetting(type, param), msgId).put("type", type).put("param", param).toString());
			return;
		case 0x3: { // all settings
			StringBuilder list = new StringBuilder("[");
			for (String name : allSettingNames()) {
				if (list.length() > 1) {
					list.append(',');
				}
				list.append(new Json().put(name, setting(name)));
			}
			c.send(reply(OK, msgId).putRaw("param", list.append(']').toString()).toString());
			return;
		}
		case 0x4: // format
			if (!cam.sdPresent()) {
				c.send(reply(UNKNOWN_ERROR, msgId).toString());
				return;
			}
			cam.card.format();
			c.send(reply(OK, msgId).toString());
			return;
		case 0x5: { // space in KB
			long bytes;
			if ("total".equals(type)) {
				bytes = MediaCard.CAPACITY_BYTES;
			} else if ("free".equals(type)) {
				bytes = cam.card.freeBytes();
			} else {
				c.send(reply(INVALID_TYPE, msgId).toString());
				return;
			}
			c.send(reply(OK, msgId).put("type", type).put("param", bytes / 1024).toString());
			return;
		}
		case 0xb: // device info
			c.send(reply(OK, msgId).put("brand", "StandIn").put("model", "DVR").put("api_ver", "1.0")
					.put("fw_ver", cam.getProperty("Camera.Menu.FWversion")).put("app_type", "recorder")
					.put("sn", "SN0000000001").toString());
			return;
		case 0x201: // record start
		case 0x202: { // record stop
			boolean done = cam.record(msgId == 0x201);
			c.send(reply(done ? OK : INVALID_OPERATION, msgId).toString());
			if (done && msgId == 0x202) {
				cam.closeClip();
			}
			return;
		}
		case 0x301: { // take photo
			if (!cam.sdPresent()) {
				c.send(reply(UNKNOWN_ERROR, msgId).toString());
				return;
			}
			String path = cam.takePhoto();
			c.send(reply(OK, msgId).toString());
			c.send(new Json().put("msg_id", 7).put("type", "photo_taken")
					.put("param", PHOTO_DIR + path.substring(path.lastIndexOf('/') + 1)).toString());
			return;
		}
		case 0x103: // view finder on
		case 0x104: // view finder off
			cam.setViewFinder(msgId == 0x103);
			c.send(reply(OK, msgId).toString());
			return;
		case 0x401: // thumbnail
			sendThumbnail(c, param, type);
			return;
		case 0x501: { // delete
			File f = cam.card.fromAmbaPath(param);
			c.send(reply(f != null && f.isFile() && f.delete() ? OK : INVALID_PATH, msgId).toString());
			return;
		}
		case 0x505: // get file
			sendFile(c, param);
			return;
		case 0x506: // put file
			receiveFile(c, param, Json.longValue(req.get("size"), -1), Json.stringValue(req.get("md5sum")));
			return;
		case 0x8000010:
			list(c, msgId, "event.txt");
			return;
		case 0x8000011:
			list(c, msgId, "photo.txt");
			return;
		case 0x8000012:
			list(c, msgId, "share.txt");
			return;
		case 0x8000015:
			list(c, msgId, "track.txt");
			return;
		case 0x800000A: { // ssid:<name>pw:<key>
			int pw = param == null ? -1 : param.lastIndexOf("pw:");
			boolean ok = pw >= 0 && param.startsWith("ssid:")
					&& cam.changeWifi(param.substring(5, pw), param.substring(pw + 3));
			c.send(reply(ok ? OK : INVALID_PARAM, msgId).toString());
			return;
		}
		case 0x800000B: {
			boolean ok = param != null && param.startsWith("ssid:") && cam.changeWifi(param.substring(5), null);
			c.send(reply(ok ? OK : INVALID_PARAM, msgId).toString());
			return;
		}
		case 0x800000C: {
			boolean ok = param != null && param.startsWith("pw:") && cam.changeWifi(null, param.substring(3));
			c.send(reply(ok ? OK : INVALID_PARAM, msgId).toString());
			return;
		}
		case 0x601: // Wi-Fi restart
			c.send(reply(cam.reactivateWifi() ? OK : INVALID_OPERATION, msgId).toString());
			return;
		case 0x8000013: // firmware update starts: the files follow
			cam.setUpdating(true);
			c.send(reply(OK, msgId).toString());
			return;
		case 0x8000014: { // firmware update complete
			File fw = cam.card.resolve("firmware1.bin");
			boolean ok = cam.isUpdating() && fw != null && fw.isFile();
			cam.setUpdating(false);
			c.send(reply(ok ? OK : INVALID_OPERATION, msgId).toString());
			return;
		}
		case 0x8000019: // heartbeat
			c.send(reply(OK, msgId).toString());
			return;
		case 0x800001B: // restore defaults
			cam.factoryReset();
			synchronized (this) {
				defaultSettings();
			}
			c.send(reply(OK, msgId).toString());
			return;
		case 0x8000001: // the app got a file
		case 0x8000002: // the app did not get a file
			c.send(reply(cam.card.fromAmbaPath(param) != null ? OK : INVALID_PATH, msgId).toString());
			return;
		default:
			c.send(reply(OPERATION_UNSUPPORTED, msgId).toString());
		}
	}

	private synchronized List<String> allSettingNames() {
		List<String> names = new ArrayList<String>();
		names.add("app_status");
		names.add("camera_clock");
		names.addAll(settings.keySet());
		return names;
	}

	private synchronized String setting(String name) {
		if (name == null) {
			return null;
		}
		if (name.equals("app_status")) {
			return appStatus();
		}
		if (name.equals("camera_clock")) {
			return cam.clockText();
		}
		return settings.get(name);
	}

	private synchronized int setSetting(String name, String value) {
		if (name == null || value == null) {
			return INVALID_PARAM;
		}
		if (name.equals("camera_clock")) {
			return cam.setClockText(value) ? OK : INVALID_OPTION_VALUE;
		}
		if (!settings.containsKey(name)) {
			return INVALID_TYPE;
		}
		if (!OPTIONS.get(name).contains(value)) {
			return INVALID_OPTION_VALUE;
		}
		settings.put(name, value);
		return OK;
	}

	private void list(Connection c, int msgId, String name) {
		String content = cam.card.listFile(name);
		c.send(reply(OK, msgId).put("param", content.length() == 0 ? "" : name).toString());
	}

	// ---- file transfers ----

	private void sendThumbnail(Connection c, String path, String type) throws IOException {
		File f = cam.card.fromAmbaPath(path);
		if (f == null || !f.isFile()) {
			c.send(reply(INVALID_PATH, 0x401).toString());
			return;
		}
		byte[] jpeg = MediaCard.thumbnail(f);
		Socket data = fileSocket();
		if (data == null) {
			c.send(reply(UNKNOWN_ERROR, 0x401).toString());
			return;
		}
		c.send(reply(OK, 0x401).put("size", jpeg.length).put("type", type).put("md5sum", md5(jpeg)).toString());
		pause();
		copy(new ByteArrayInputStream(jpeg), data);
	}

	private void sendFile(Connection c, String path) throws IOException {
		InputStream in;
		long size;
		String md5;
		if (path != null && path.startsWith(RECORD_DIR)) {
			String content = cam.card.listFile(path.substring(RECORD_DIR.length()));
			if (content == null) {
				c.send(reply(INVALID_PATH, 0x505).toString());
				return;
			}
			byte[] bytes = CgiServer.bytes(content);
			in = new ByteArrayInputStream(bytes);
			size = bytes.length;
			md5 = md5(bytes);
		} else {
			File f = cam.card.fromAmbaPath(path);
			if (f == null || !f.isFile()) {
				c.send(reply(INVALID_PATH, 0x505).toString());
				return;
			}
			size = f.length();
			md5 = md5(f);
			in = new FileInputStream(f);
		}
		try {
			Socket data = fileSocket();
			if (data == null) {
				c.send(reply(UNKNOWN_ERROR, 0x505).toString());
				return;
			}
			c.send(reply(OK, 0x505).put("size", size).put("rem_size", size).put("md5sum", md5).toString());
			pause();
			long sent = copy(in, data);
			c.send(new Json().put("msg_id", 7).put("type", "get_file_complete")
					.putRaw("param", "[" + new Json().put("bytes sent", sent) + "," + new Json().put("md5sum", md5) + "]")
					.toString());
		} finally {
			in.close();
		}
	}

	private void receiveFile(Connection c, String path, long size, String md5) throws IOException {
		File target = cam.card.fromAmbaPath(path);
		if (target == null || target.isDirectory()) {
			c.send(reply(INVALID_PATH, 0x506).toString());
			return;
		}
		if (size < 0 || md5 == null) {
			c.send(reply(INVALID_PARAM, 0x506).toString());
			return;
		}
		if (size > MAX_PUT || size > cam.card.freeBytes()) {
			c.send(reply(NO_MORE_SPACE, 0x506).toString());
			return;
		}
		Socket data = fileSocket();
		if (data == null) {
			c.send(reply(UNKNOWN_ERROR, 0x506).toString());
			return;
		}
		c.send(reply(OK, 0x506).toString());
		target.getParentFile().mkdirs();
		File part = new File(target.getPath() + ".part");
		MessageDigest digest = md5Digest();
		long got = 0;
		OutputStream out = new FileOutputStream(part);
		try {
			data.setSoTimeout(PUT_TIMEOUT_MS);
			InputStream in = data.getInputStream();
			byte[] buf = new byte[64 * 1024];
			while (got < size) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, size - got));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				digest.update(buf, 0, n);
				got += n;
			}
		} catch (IOException e) {
			// a stalled or closed file socket: the file is incomplete
		} finally {
			out.close();
		}
		String received = hex(digest.digest());
		// leading zeros are not compared
		if (got == size && stripZeros(received).equalsIgnoreCase(stripZeros(md5))) {
			target.delete();
			if (!part.renameTo(target)) {
				part.delete();
				c.send(new Json().put("msg_id", 7).put("type", "put_file_fail").put("param", got).toString());
				return;
			}
			c.send(new Json().put("msg_id", 7).put("type", "put_file_complete").put("param", got)
					.put("md5sum", received).toString());
		} else {
			part.delete();
			c.send(new Json().put("msg_id", 7).put("type", "put_file_fail").put("param", got).toString());
		}
	}

	private static void pause() {
		try {
			Thread.sleep(FILE_DELAY_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private long copy(InputStream in, Socket data) throws IOException {
		long n = 0;
		synchronized (data) {
			OutputStream out = data.getOutputStream();
			byte[] buf = new byte[64 * 1024];
			int r;
			while ((r = in.read(buf)) != -1) {
				out.write(buf, 0, r);
				n += r;
			}
			out.flush();
		}
		return n;
	}

	static MessageDigest md5Digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(byte[] bytes) {
		return hex(md5Digest().digest(bytes));
	}

	static String md5(File f) throws IOException {
		MessageDigest d = md5Digest();
		InputStream in = new FileInputStream(f);
		try {
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				d.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return hex(d.digest());
	}

	static String hex(byte[] digest) {
		String h = new BigInteger(1, digest).toString(16);
		while (h.length() < 32) {
			h = "0" + h;
		}
		return h;
	}

	static String stripZeros(String hex) {
		int i = 0;
		while (i < hex.length() - 1 && hex.charAt(i) == '0') {
			i++;
		}
		return hex.substring(i);
	}
}
