/*
 * Stand-in dash-cam for tests and the start (the real camera is a device that can't be had here).
 * This file: its HTTP port (80), a small HTTP/1.1 server (GET and HEAD, one request a connection).
 *
 *   GET /cgi-bin/Config.cgi?action=...&property=...[&value=...]...   the CGI, reply text/plain:
 *     lines joined by "\n", none after the last:
 *       get  0\nOK\n<property>=<value>  for each property asked ("Camera.Menu.*" asks all
 *            Camera.Menu properties); 709\n<message> when one is unknown
 *       set  0\nOK (several property/value pairs in one request are all set, or none)
 *            Video=record toggles recording (a stop closes the clip: see CommandServer's
 *            video_record_complete), Video=capture takes a photo (reply 0\nOK\nfile=<path>),
 *            Video=mute toggles MuteStatus, SD=format, FactoryReset=Camera,
 *            TimeSettings=yyyy$M$d$H$m$[s$], Network=reactivate, Playback=enter|exit, Net=reset,
 *            any property of StandInCamera.SETTABLE to one of its values; anything else 709
 *       del  property=<camera path>: deletes that file;  0\nOK or 709\n...
 *       dir  property=<folder, e.g. Photo/F>&count=n&from=i: 0\nOK then file=<camera path> lines,
 *            at most n, from the i-th file of the folder in name order
 *   GET /SD/<path>      the file of the card
 *   GET /thumb/<path>   a JPEG thumbnail of /SD/<path>
 */
package standin.camera;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

final class CgiServer {
	static final String CGI = "/cgi-bin/Config.cgi";
	static final String THUMB = "/thumb/";
	static final int THREADS = 8;
	static final int MAX_HEADER = 16 * 1024;
	static final int TIMEOUT_MS = 15000;

	private final StandInCamera cam;
	private final ServerSocket server;
	private final ExecutorService pool;

	CgiServer(StandInCamera cam, InetAddress ip, int port) throws IOException {
		this.cam = cam;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(ip, port), 50);
		pool = Executors.newFixedThreadPool(THREADS, daemon("camera-http"));
		Thread accept = daemon("camera-http-accept").newThread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		});
		accept.start();
	}

	static ThreadFactory daemon(final String name) {
		return new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// closing
		}
		pool.shutdownNow();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			try {
				pool.execute(new Runnable() {
					public void run() {
						serve(s);
					}
				});
			} catch (RejectedExecutionException e) {
				closeQuietly(s);
			}
		}
	}

	static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// closing
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(TIMEOUT_MS);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String requestLine = readLine(in);
			if (requestLine == null) {
				return;
			}
			// headers are not needed; read up to the empty line
			int total = requestLine.length();
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				total += line.length();
				if (total > MAX_HEADER) {
					return;
				}
			}
			String[] parts = requestLine.split(" ");
			OutputStream out = s.getOutputStream();
			if (parts.length != 3 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
				respond(out, 405, "Method Not Allowed", "text/plain", bytes("GET only"), true);
				return;
			}
			boolean body = parts[0].equals("GET");
			String target = parts[1];
			int q = target.indexOf('?');
			String path = decode(q < 0 ? target : target.substring(0, q));
			String query = q < 0 ? "" : target.substring(q + 1);
			if (path.equals(CGI)) {
				cam.log("GET " + target);
				respond(out, 200, "OK", "text/plain", bytes(cgi(query)), body);
			} else if (path.startsWith(THUMB)) {
				File f = cam.card.fromCameraPath(MediaCard.CGI_ROOT + path.substring(THUMB.length()));
				if (f == null || !f.isFile()) {
					notFound(out, body);
				} else {
					respond(out, 200, "OK", "image/jpeg", MediaCard.thumbnail(f), body);
				}
			} else {
				File f = cam.card.fromCameraPath(path);
				if (f == null || !f.isFile()) {
					notFound(out, body);
				} else {
					sendFile(out, f, body);
				}
			}
		} catch (SocketException e) {
			// the app closed the connection
		} catch (IOException e) {
			// a broken request: nothing to answer
		} finally {
			closeQuietly(s);
		}
	}

	/** A header line without its CR LF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				b.write(c);
			}
			if (b.size() > MAX_HEADER) {
				throw new IOException("header line too long");
			}
		}
		if (c == -1 && b.size() == 0) {
			return null;
		}
		return b.toString("ISO-8859-1");
	}

	private static void notFound(OutputStream out, boolean body) throws IOException {
		respond(out, 404, "Not Found", "text/plain", bytes("not found"), body);
	}

	private static void respond(OutputStream out, int code, String reason, String type, byte[] content,
			boolean body) throws IOException {
		out.write(header(code, reason, type, content.length));
		if (body) {
			out.write(content);
		}
		out.flush();
	}

	private static byte[] header(int code, String reason, String type, long length) {
		String h = "HTTP/1.1 " + code + " " + reason + "\r\n" + "Content-Type: " + type + "\r\n"
				+ "Content-Length: " + length + "\r\n" + "Connection: close\r\n\r\n";
		try {
			return h.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sendFile(OutputStream out, File f, boolean body) throws IOException {
		out.write(header(200, "OK", contentType(f.getName()), f.length()));
		if (body) {
			InputStream in = new FileInputStream(f);
			try {
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
		}
		out.flush();
	}

	static String contentType(String name) {
		String n = name.toUpperCase(Locale.US);
		if (n.endsWith(".JPG") || n.endsWith(".JPEG")) {
			return "image/jpeg";
		}
		if (n.endsWith(".MP4")) {
			return "video/mp4";
		}
		if (n.endsWith(".MOV")) {
			return "video/quicktime";
		}
		if (n.endsWith(".TXT")) {
			return "text/plain";
		}
		return "application/octet-stream";
	}

	static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	// ---- the CGI ----

	static String ok() {
		return "0\nOK";
	}

	static String error(String message) {
		return "709\n" + message;
	}

	/** Answers one Config.cgi query. */
	String cgi(String query) {
		String action = null;
		String count = null;
		String from = null;
		// property names in order, each with the value that follows it (or null)
		List<String[]> pairs = new ArrayList<String[]>();
		for (String param : query.split("&")) {
			int eq = param.indexOf('=');
			String name = eq < 0 ? param : param.substring(0, eq);
			String value = eq < 0 ? "" : decode(param.substring(eq + 1));
			if (name.equals("action")) {
				action = value;
			} else if (name.equals("property")) {
				pairs.add(new String[] {value, null});
			} else if (name.equals("value")) {
				if (pairs.isEmpty() || pairs.get(pairs.size() - 1)[1] != null) {
					return error("value without property");
				}
				pairs.get(pairs.size() - 1)[1] = value;
			} else if (name.equals("count")) {
				count = value;
			} else if (name.equals("from")) {
				from = value;
			}
		}
		if (action == null) {
			return error("no action");
		}
		if (pairs.isEmpty()) {
			return error("no property");
		}
		if (action.equals("get")) {
			return get(pairs);
		} else if (action.equals("set")) {
			return set(pairs);
		} else if (action.equals("del")) {
			return del(pairs);
		} else if (action.equals("dir")) {
			return dir(pairs.get(0)[0], count, from);
		}
		return error("unknown action " + action);
	}

	private String get(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			List<String> names = new ArrayList<String>();
			if (p[0].endsWith(".*")) {
				String prefix = p[0].substring(0, p[0].length() - 1);
				for (String name : StandInCamera.defaults().keySet()) {
					if (name.startsWith(prefix)) {
						names.add(name);
					}
				}
				if (prefix.equals("Camera.Menu.")) {
					names.add(StandInCamera.SD_TOTAL);
					names.add(StandInCamera.SD_FREE);
				}
			} else {
				names.add(p[0]);
			}
			if (names.isEmpty()) {
				return error("unknown property " + p[0]);
			}
			for (String name : names) {
				String value = cam.getProperty(name);
				if (value == null) {
					return error("unknown property " + name);
				}
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(ok()).append('\n').append(name).append('=').append(value);
			}
		}
		return sb.toString();
	}

	private String set(List<String[]> pairs) {
		// check all first, so that a request is done whole or not at all
		for (String[] p : pairs) {
			String problem = checkSet(p[0], p[1]);
			if (problem != null) {
				return error(problem);
			}
		}
		String reply = ok();
		for (String[] p : pairs) {
			String r = doSet(p[0], p[1]);
			if (r.startsWith("709")) {
				return r;
			}
			if (r.length() > ok().length()) {
				reply = r;
			}
		}
		return reply;
	}

	/** Why this set cannot be done, or null. */
	private String checkSet(String property, String value) {
		if (value == null) {
			return "no value for " + property;
		}
		if (property.equals("Video")) {
			return value.equals("record") || value.equals("capture") || value.equals("mute") ? null
					: "unknown Video value " + value;
		}
		if (property.equals("SD")) {
			return value.equals("format") ? null : "unknown SD value " + value;
		}
		if (property.equals("FactoryReset")) {
			return value.equals("Camera") ? null : "unknown FactoryReset value " + value;
		}
		if (property.equals("TimeSettings")) {
			return null; // checked when set
		}
		if (property.equals("Network")) {
			return value.equals("reactivate") ? null : "unknown Network value " + value;
		}
		if (property.equals("Net")) {
			return value.equals("reset") ? null : "unknown Net value " + value;
		}
		if (property.equals("Playback")) {
			return value.equals("enter") || value.equals("exit") ? null : "unknown Playback value " + value;
		}
		Map<String, List<String>> settable = StandInCamera.SETTABLE;
		if (!settable.containsKey(property)) {
			return StandInCamera.READ_ONLY.contains(property) ? property + " is read-only"
					: "unknown property " + property;
		}
		List<String> values = settable.get(property);
		if (values != null && !values.contains(value)) {
			return "invalid value " + value + " for " + property;
		}
		if (property.equals(StandInCamera.CAMID) && value.equals("rear")
				&& !"OK".equalsIgnoreCase(cam.getProperty(StandInCamera.REAR_CAM))) {
			return "rear camera not connected";
		}
		return null;
	}

	private String doSet(String property, String value) {
		try {
			if (property.equals("Video")) {
				if (value.equals("record")) {
					boolean on = !cam.isRecording();
					cam.record(on);
					CommandServer c = commandServer();
					if (c != null) {
						c.pushAppStatus();
					}
					if (!on) {
						cam.closeClip();
					}
				} else if (value.equals("capture")) {
					if (!cam.sdPresent()) {
						return error("no SD card");
					}
					return ok() + "\nfile=" + cam.takePhoto();
				} else {
					cam.toggleMute();
				}
			} else if (property.equals("SD")) {
				if (!cam.sdPresent()) {
					return error("no SD card");
				}
				cam.card.format();
			} else if (property.equals("FactoryReset")) {
				cam.factoryReset();
			} else if (property.equals("TimeSettings")) {
				if (!cam.setClockFields(value)) {
					return error("invalid time " + value);
				}
			} else if (property.equals("Network")) {
				if (!cam.reactivateWifi()) {
					return error("invalid Wi-Fi name or key");
				}
			} else if (property.equals("Net")) {
				// the network restarts with its settings: nothing more to do here
			} else if (property.equals("Playback")) {
				cam.setPlayback(value.equals("enter"));
			} else {
				cam.setProperty(property, value);
			}
		} catch (IOException e) {
			return error("cannot write: " + e.getMessage());
		}
		return ok();
	}

	private CommandServer commandServer() {
		return cam.commandServer();
	}

	private String del(List<String[]> pairs) {
		for (String[] p : pairs) {
			File f = cam.card.fromCameraPath(p[0]);
			if (f == null || !f.isFile()) {
				return error("no file " + p[0]);
			}
			if (!f.delete()) {
				return error("cannot delete " + p[0]);
			}
		}
		return ok();
	}

	private String dir(String folder, String count, String from) {
		if (!cam.sdPresent()) {
			return error("no SD card");
		}
		List<File> files = null;
		for (String kind : MediaCard.FOLDERS) {
			for (String side : MediaCard.SIDES) {
				if (folder.equals(kind + "/" + side)) {
					files = cam.card.list(folder);
				}
			}
		}
		if (files == null) {
			return error("no folder " + folder);
		}
		int n;
		int i;
		try {
			n = count == null ? files.size() : Integer.parseInt(count);
			i = from == null ? 0 : Integer.parseInt(from);
		} catch (NumberFormatException e) {
			return error("invalid count or from");
		}
		if (n < 0 || i < 0) {
			return error("invalid count or from");
		}
		StringBuilder sb = new StringBuilder(ok());
		for (int k = i; k < files.size() && k < (long) i + n; k++) {
			sb.append("\nfile=").append(cam.card.toCameraPath(files.get(k)));
		}
		return sb.toString();
	}
}
