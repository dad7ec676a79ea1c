/*
 * Stand-in cloud server for tests and the start (the real cloud is a server that can't be had here).
 * This file: its HTTP port (80), a small HTTP/1.1 server (one request a connection), answering
 * what the app's function.AiproInternet sends for the account jobs. The host name is not looked
 * at: every cloud host maps to this address.
 *
 * Replies of /cloud-ws/user/...: 200, JSON {"success":bool,"errorMessage":text|null,"data":...}.
 * "session" means the request's Cookie names a valid JSESSIONID; without one the reply is
 * {"success":false,"errorMessage":"sessionTimeout"}. A session is kept alive by each request.
 *   POST login.koala               {userAccount,userPassword} -> data "登录成功" and
 *                                  Set-Cookie: JSESSIONID=<id>; Path=/cloud-ws; HttpOnly
 *   GET  session.koala             session -> data "session可用"
 *   GET  logout.koala              ends the session -> data "退出成功"
 *   POST loginoutRecord.koala      {userId} counts a logout of that user
 *   POST loginRecord.koala         session, {ipAddress}: the place of a login ("country,province,city")
 *   GET  register/validate/<account>.koala   sends a 4-digit check code by SMS (account not taken)
 *   POST register.koala            {userAccount,userPassword,pwdConfirm,verifyCode} -> "注册成功"
 *   GET  findPwd/validate/<account>.koala    sends a check code for a new password (account exists)
 *   POST findPwd.koala             {userAccount,newPassword,pwdConfirm,verifyCode} sets the password
 *   GET  account/<account>.koala   session of that account -> data: the account (AccountInfo)
 *   POST changeUserBasicInfo.koala session, {name,description,gender,region} (each optional)
 *   POST changePwd.koala           session, {userAccount,newPassword,oldPassword}
 *   POST uploadPhoto.koala         session, multipart/form-data: the picture (any file part) and
 *                                  "degree", its rotation; stored turned by degree (clockwise)
 *   GET  downloadPhoto/<id>.koala  session -> data: the path of user <id>'s avatar ("/photo/<id>.jpg")
 *   GET  updating/getUpdateInfos.koala   data: [{"product":p,"version":v},...], the newest firmware
 *                                  of each product in the folder firmware/<product>/<version>
 *   GET  updating/download/<product>/<version>.koala   that firmware file (application/octet-stream)
 * Others:
 *   GET  /iplookup/iplookup.php?format=json   {"ret":1,"country":..,"province":..,"city":..,...}
 *   GET  /photo/<name>             an avatar picture
 */
package standin.cloud;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

final class CloudHttp {
	static final String WS = "/cloud-ws/user/";
	static final String KOALA = ".koala";
	static final String PHOTO = "/photo/";
	static final int THREADS = 8;
	static final int MAX_HEADER = 16 * 1024;
	static final int MAX_BODY = 20 * 1024 * 1024;
	static final int TIMEOUT_MS = 15000;

	private final StandInCloud cloud;
	private final ServerSocket server;
	private final ExecutorService pool;

	private static final class Request {
		String method;
		String path;
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] body = new byte[0];

		String cookie(String name) {
			String all = headers.get("cookie");
			if (all == null) {
				return null;
			}
			for (String c : all.split(";")) {
				int eq = c.indexOf('=');
				if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
					return c.substring(eq + 1).trim();
				}
			}
			return null;
		}
	}

	private static final class Reply {
		int code = 200;
		String reason = "OK";
		String type = "application/json;charset=UTF-8";
		byte[] body;
		String cookie;

		Reply(byte[] body) {
			this.body = body;
		}
	}

	CloudHttp(StandInCloud cloud, InetAddress ip, int port) throws IOException {
		this.cloud = cloud;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(ip, port), 50);
		pool = Executors.newFixedThreadPool(THREADS, daemon("cloud-http"));
		daemon("cloud-http-accept").newThread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}).start();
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
			OutputStream out = s.getOutputStream();
			Request r = read(in, out);
			if (r == null) {
				return;
			}
			Reply reply;
			try {
				reply = route(r);
			} catch (IllegalArgumentException e) {
				// a body that is not the JSON asked for
				reply = new Reply(fail("参数错误"));
				reply.code = 400;
				reply.reason = "Bad Request";
			}
			StringBuilder h = new StringBuilder("HTTP/1.1 " + reply.code + " " + reply.reason + "\r\n");
			h.append("Content-Type: ").append(reply.type).append("\r\n");
			h.append("Content-Length: ").append(reply.body.length).append("\r\n");
			if (reply.cookie != null) {
				h.append("Set-Cookie: ").append(reply.cookie).append("\r\n");
			}
			h.append("Connection: close\r\n\r\n");
			out.write(h.toString().getBytes("UTF-8"));
			if (!r.method.equals("HEAD")) {
				out.write(reply.body);
			}
			out.flush();
		} catch (IOException e) {
			// the app closed the connection or sent a broken request: nothing to answer
		} finally {
			closeQuietly(s);
		}
	}

	/** Reads one request (body by Content-Length or chunked); null at the end of the stream. */
	private Request read(InputStream in, OutputStream out) throws IOException {
		String requestLine = readLine(in);
		if (requestLine == null) {
			return null;
		}
		Request r = new Request();
		String[] parts = requestLine.split(" ");
		if (parts.length != 3) {
			throw new IOException("bad request line " + requestLine);
		}
		r.method = parts[0];
		int q = parts[1].indexOf('?');
		r.path = decode(q < 0 ? parts[1] : parts[1].substring(0, q));
		String line;
		int total = requestLine.length();
		while ((line = readLine(in)) != null && line.length() > 0) {
			total += line.length();
			if (total > MAX_HEADER) {
				throw new IOException("headers too long");
			}
			int colon = line.indexOf(':');
			if (colon > 0) {
				r.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
			}
		}
		cloud.log(r.method + " " + parts[1]);
		if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("ISO-8859-1"));
			out.flush();
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
			while (true) {
				String size = readLine(in);
				if (size == null) {
					throw new IOException("end of stream in a chunk size");
				}
				int semi = size.indexOf(';');
				int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
				if (n == 0) {
					while ((line = readLine(in)) != null && line.length() > 0) {
						// trailers are not needed
					}
					break;
				}
				readBytes(in, body, n);
				readLine(in);
			}
		} else if (r.headers.containsKey("content-length")) {
			readBytes(in, body, Integer.parseInt(r.headers.get("content-length")));
		}
		r.body = body.toByteArray();
		return r;
	}

	private static void readBytes(InputStream in, ByteArrayOutputStream to, int n) throws IOException {
		if (n < 0 || to.size() + n > MAX_BODY) {
			throw new IOException("body too long");
		}
		byte[] buf = new byte[8192];
		while (n > 0) {
			int got = in.read(buf, 0, Math.min(buf.length, n));
			if (got < 0) {
				throw new IOException("end of stream in a body");
			}
			to.write(buf, 0, got);
			n -= got;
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
		return b.toString("UTF-8");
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

	static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", true);
		m.put("errorMessage", null);
		m.put("data", data);
		return bytes(Json.write(m));
	}

	static byte[] fail(String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", false);
		m.put("errorMessage", message);
		m.put("data", null);
		return bytes(Json.write(m));
	}

	private static Reply status(int code, String reason) {
		Reply r = new Reply(fail(reason));
		r.code = code;
		r.reason = reason;
		return r;
	}

	private static Map<String, Object> json(Request r) {
		try {
			return Json.parse(new String(r.body, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the services ----

	private Reply route(Request r) throws IOException {
		String p = r.path;
		boolean get = r.method.equals("GET") || r.method.equals("HEAD");
		boolean post = r.method.equals("POST");
		if (p.equals("/iplookup/iplookup.php")) {
			return get ? ipLookup() : status(405, "Method Not Allowed");
		}
		if (p.startsWith(PHOTO)) {
			return get ? photo(p.substring(PHOTO.length())) : status(405, "Method Not Allowed");
		}
		if (!p.startsWith(WS) || !p.endsWith(KOALA)) {
			return status(404, "Not Found");
		}
		String name = p.substring(WS.length(), p.length() - KOALA.length());
		String tail = name.indexOf('/') < 0 ? "" : name.substring(name.lastIndexOf('/') + 1);
		String service = name.indexOf('/') < 0 ? name : name.substring(0, name.lastIndexOf('/') + 1);
		if (post && service.equals("login")) {
			return login(json(r));
		} else if (get && service.equals("session")) {
			return new Reply(session(r) != null ? ok("session可用") : fail("sessionTimeout"));
		} else if (get && service.equals("logout")) {
			cloud.closeSession(r.cookie("JSESSIONID"));
			return new Reply(ok("退出成功"));
		} else if (post && service.equals("loginoutRecord")) {
			return logoutRecord(json(r));
		} else if (post && service.equals("loginRecord")) {
			return loginRecord(r);
		} else if (get && service.equals("register/validate/")) {
			return registerCode(tail);
		} else if (post && service.equals("register")) {
			return register(json(r));
		} else if (get && service.equals("findPwd/validate/")) {
			return findPwdCode(tail);
		} else if (post && service.equals("findPwd")) {
			return findPwd(json(r));
		} else if (get && service.equals("account/")) {
			return accountInfo(r, tail);
		} else if (post && service.equals("changeUserBasicInfo")) {
			return changeInfo(r);
		} else if (post && service.equals("changePwd")) {
			return changePwd(r);
		} else if (post && service.equals("uploadPhoto")) {
			return uploadPhoto(r);
		} else if (get && service.equals("downloadPhoto/")) {
			return downloadPhoto(r, tail);
		} else if (get && name.equals("updating/getUpdateInfos")) {
			return new Reply(ok(cloud.firmwareList()));
		} else if (get && service.startsWith("updating/download/")) {
			File f = cloud.firmware(service.substring("updating/download/".length()) + tail);
			if (f == null) {
				return status(404, "Not Found");
			}
			Reply reply = new Reply(Files.readAllBytes(f.toPath()));
			reply.type = "application/octet-stream";
			return reply;
		}
		return status(404, "Not Found");
	}

	private StandInCloud.Account session(Request r) {
		return cloud.sessionAccount(r.cookie("JSESSIONID"));
	}

	private Reply login(Map<String, Object> body) {
		String account = Json.stringValue(body.get("userAccount"));
		String password = Json.stringValue(body.get("userPassword"));
		StandInCloud.Account a = cloud.account(account);
		if (a == null || !cloud.passwordMatches(account, password == null ? "" : password)) {
			return new Reply(fail("用户名或密码错误"));
		}
		Reply reply = new Reply(ok("登录成功"));
		reply.cookie = "JSESSIONID=" + cloud.openSession(a) + "; Path=/cloud-ws; HttpOnly";
		return reply;
	}

	private Reply logoutRecord(Map<String, Object> body) {
		Object id = body.get("userId");
		StandInCloud.Account a = id instanceof Number ? cloud.accountById(((Number) id).intValue()) : null;
		if (a == null) {
			return new Reply(fail("用户不存在"));
		}
		synchronized (cloud) {
			a.logouts++;
		}
		return new Reply(ok("记录成功"));
	}

	private Reply loginRecord(Request r) {
		StandInCloud.Account a = session(r);
		if (a == null) {
			return new Reply(fail("sessionTimeout"));
		}
		String place = Json.stringValue(json(r).get("ipAddress"));
		synchronized (cloud) {
			a.loginPlaces.add(place);
		}
		return new Reply(ok("记录成功"));
	}

	private Reply registerCode(String account) {
		if (account.length() == 0) {
			return new Reply(fail("账号不能为空"));
		}
		if (cloud.account(account) != null) {
			return new Reply(fail("该账号已被注册"));
		}
		cloud.sendCode(account, true);
		return new Reply(ok("验证码已发送，请注意查收短信"));
	}

	private Reply register(Map<String, Object> body) {
		String account = Json.stringValue(body.get("userAccount"));
		String password = Json.stringValue(body.get("userPassword"));
		String confirm = Json.stringValue(body.get("pwdConfirm"));
		if (account == null || account.length() == 0) {
			return new Reply(fail("账号不能为空"));
		}
		if (password == null || password.length() == 0 || !password.equals(confirm)) {
			return new Reply(fail("两次输入的密码不一致"));
		}
		synchronized (cloud) {
			if (cloud.account(account) != null) {
				return new Reply(fail("该账号已被注册"));
			}
			if (!cloud.takeCode(account, Json.stringValue(body.get("verifyCode")), true)) {
				return new Reply(fail("验证码错误"));
			}
			cloud.register(account, password);
		}
		return new Reply(ok("注册成功"));
	}

	private Reply findPwdCode(String account) {
		if (cloud.account(account) == null) {
			return new Reply(fail("该账号不存在"));
		}
		cloud.sendCode(account, false);
		return new Reply(ok("验证码已发送，请注意查收短信"));
	}

	private Reply findPwd(Map<String, Object> body) {
		String account = Json.stringValue(body.get("userAccount"));
		String password = Json.stringValue(body.get("newPassword"));
		StandInCloud.Account a = cloud.account(account);
		if (a == null) {
			return new Reply(fail("该账号不存在"));
		}
		if (password == null || password.length() == 0 || !password.equals(Json.stringValue(body.get("pwdConfirm")))) {
			return new Reply(fail("两次输入的密码不一致"));
		}
		synchronized (cloud) {
			if (!cloud.takeCode(account, Json.stringValue(body.get("verifyCode")), false)) {
				return new Reply(fail("验证码错误"));
			}
			a.password = password;
			a.changed();
		}
		return new Reply(ok("密码已重置"));
	}

	private Reply accountInfo(Request r, String account) {
		StandInCloud.Account a = session(r);
		if (a == null) {
			return new Reply(fail("sessionTimeout"));
		}
		if (!a.account.equals(account)) {
			return new Reply(fail("无权查看该用户"));
		}
		synchronized (cloud) {
			return new Reply(ok(a.info()));
		}
	}

	private Reply changeInfo(Request r) {
		StandInCloud.Account a = session(r);
		if (a == null) {
			return new Reply(fail("sessionTimeout"));
		}
		Map<String, Object> body = json(r);
		String gender = Json.stringValue(body.get("gender"));
		if (gender != null && !gender.equals("0") && !gender.equals("1")) {
			return new Reply(fail("性别参数错误"));
		}
		synchronized (cloud) {
			if (body.containsKey("name")) {
				a.name = Json.stringValue(body.get("name"));
			}
			if (body.containsKey("description")) {
				a.description = Json.stringValue(body.get("description"));
			}
			if (gender != null) {
				a.gender = Integer.parseInt(gender);
			}
			if (body.containsKey("region")) {
				a.region = Json.stringValue(body.get("region"));
			}
			a.changed();
		}
		return new Reply(ok("修改成功"));
	}

	private Reply changePwd(Request r) {
		StandInCloud.Account a = session(r);
		if (a == null) {
			return new Reply(fail("sessionTimeout"));
		}
		Map<String, Object> body = json(r);
		String password = Json.stringValue(body.get("newPassword"));
		synchronized (cloud) {
			if (!a.account.equals(Json.stringValue(body.get("userAccount")))) {
				return new Reply(fail("无权修改该用户"));
			}
			if (!a.password.equals(Json.stringValue(body.get("oldPassword")))) {
				return new Reply(fail("原密码错误"));
			}
			if (password == null || password.length() == 0) {
				return new Reply(fail("新密码不能为空"));
			}
			a.password = password;
			a.changed();
		}
		return new Reply(ok("密码修改成功"));
	}

	private Reply uploadPhoto(Request r) throws IOException {
		StandInCloud.Account a = session(r);
		if (a == null) {
			return new Reply(fail("sessionTimeout"));
		}
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		byte[] picture = multipart(r, parts);
		if (picture == null || picture.length == 0) {
			return new Reply(fail("没有上传图片"));
		}
		int degree = 0;
		if (parts.containsKey("degree")) {
			try {
				degree = Integer.parseInt(new String(parts.get("degree"), "UTF-8").trim());
			} catch (NumberFormatException e) {
				return new Reply(fail("参数错误"));
			}
		}
		File dir = new File(cloud.folder, "photo");
		dir.mkdirs();
		String name = a.id + ".jpg";
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			out.write(rotate(picture, degree));
		} finally {
			out.close();
		}
		synchronized (cloud) {
			a.photo = PHOTO + name;
			a.changed();
		}
		return new Reply(ok("头像上传成功"));
	}

	/** The picture turned clockwise by degree (a multiple of 90), as JPEG; unchanged when 0 or unreadable. */
	static byte[] rotate(byte[] picture, int degree) throws IOException {
		int turns = ((degree / 90) % 4 + 4) % 4;
		BufferedImage in = turns == 0 ? null : ImageIO.read(new ByteArrayInputStream(picture));
		if (in == null) {
			return picture;
		}
		boolean sideways = turns % 2 == 1;
		int w = sideways ? in.getHeight() : in.getWidth();
		int h = sideways ? in.getWidth() : in.getHeight();
		BufferedImage turned = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = turned.createGraphics();
		g.translate(w / 2.0, h / 2.0);
		g.rotate(Math.toRadians(turns * 90));
		g.drawImage(in, -in.getWidth() / 2, -in.getHeight() / 2, null);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(turned, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	private Reply downloadPhoto(Request r, String id) {
		if (session(r) == null) {
			return new Reply(fail("sessionTimeout"));
		}
		StandInCloud.Account a;
		try {
			a = cloud.accountById(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			a = null;
		}
		if (a == null) {
			return new Reply(fail("用户不存在"));
		}
		synchronized (cloud) {
			return new Reply(a.photo == null ? fail("该用户没有头像") : ok(a.photo));
		}
	}

	private Reply ipLookup() {
		String[] place = cloud.place();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ret", 1);
		m.put("start", -1);
		m.put("end", -1);
		m.put("country", place[0]);
		m.put("province", place[1]);
		m.put("city", place[2]);
		m.put("district", "");
		m.put("isp", "");
		m.put("type", "");
		m.put("desc", "");
		return new Reply(bytes(Json.write(m)));
	}

	private Reply photo(String name) throws IOException {
		File f = new File(new File(cloud.folder, "photo"), name);
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith(".") || !f.isFile()) {
			return status(404, "Not Found");
		}
		Reply r = new Reply(Files.readAllBytes(f.toPath()));
		r.type = "image/jpeg";
		return r;
	}

	/**
	 * Splits a multipart/form-data body: puts each field part's content in fields by name and
	 * returns the content of the first part that carries a file name (null when there is none).
	 */
	private static byte[] multipart(Request r, Map<String, byte[]> fields) throws IOException {
		String type = r.headers.get("content-type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] body = r.body;
		byte[] file = null;
		int at = indexOf(body, bytes("--" + boundary), 0);
		while (at >= 0) {
			int headersStart = at + boundary.length() + 4;
			int headersEnd = indexOf(body, bytes("\r\n\r\n"), headersStart);
			int next = headersEnd < 0 ? -1 : indexOf(body, bytes("\r\n--" + boundary), headersEnd + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
			byte[] content = new byte[next - headersEnd - 4];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			int n = headers.indexOf("name=\"");
			if (headers.toLowerCase(Locale.US).contains("filename=")) {
				if (file == null) {
					file = content;
				}
			} else if (n >= 0) {
				fields.put(headers.substring(n + 6, headers.indexOf('"', n + 6)), content);
			}
			at = next + 2;
		}
		return file;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
