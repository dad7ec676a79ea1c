/*
 * Stand-in cloud server for tests and the start (the real cloud is a server that can't be had here).
 * A small program on the JDK alone. It listens on one loopback address, the one stubs/hosts maps the
 * cloud's host names to (www.dvr-service.example, www.devicecloud.example, the photo and media
 * hosts, int.dpool.sina.com.cn):
 *   port 80    HTTP: the account services /cloud-ws/user/...koala, the firmware updates, the IP
 *              lookup and the avatar pictures                                           (CloudHttp)
 *   port 8090  the upload and share server of the app's networklibrary.LibNetwork      (UploadServer)
 * Accounts, sessions, check codes, profiles and records are held in memory; uploads and avatars
 * are files in its folder. A check code is "sent by SMS" into an outbox that lastCode() reads.
 *
 * Start:  java standin.cloud.StandInCloud <address> <folder>        e.g. 127.0.0.3 /tmp/cloud
 *         In-process: StandInCloud cloud = StandInCloud.start("127.0.0.3", folder); ... cloud.stop();
 *         (start(address, uploadAddress, folder) puts the upload server on the app's upload.ip)
 */
package standin.cloud;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInCloud {
	public static final int HTTP_PORT = 80;
	public static final int UPLOAD_PORT = 8090;
	/** A session ends after this long without a request (the app's UserInfoRecord.loginExpires). */
	public static final long SESSION_SECONDS = 1800;
	static final int MAX_LOG = 500;

	/** One account with its profile and records. */
	static final class Account {
		final int id;
		final String account;
		String password;
		String name = "";
		String description = "";
		String region = "";
		int gender;
		int version;
		String photo;
		final String createDate;
		String lastModifyTime;
		final List<String> loginPlaces = new ArrayList<String>();
		int logouts;

		Account(int id, String account, String password) {
			this.id = id;
			this.account = account;
			this.password = password;
			createDate = now();
			lastModifyTime = createDate;
		}

		/** The account as AccountInfoReturn.data carries it (no password). */
		Map<String, Object> info() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", id);
			m.put("version", version);
			m.put("name", name);
			m.put("userAccount", account);
			m.put("createDate", createDate);
			m.put("email", account.indexOf('@') >= 0 ? account : "");
			m.put("description", description);
			m.put("region", region);
			m.put("gender", gender);
			m.put("photo", photo);
			m.put("telePhone", account.indexOf('@') >= 0 ? "" : account);
			m.put("createOwner", account);
			m.put("lastModifyTime", lastModifyTime);
			m.put("disabled", false);
			return m;
		}

		void changed() {
			version++;
			lastModifyTime = now();
		}
	}

	private static final class Session {
		final Account account;
		long lastUsed = System.currentTimeMillis();

		Session(Account account) {
			this.account = account;
		}
	}

	final String address;
	final File folder;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private final Map<String, String> registerCodes = new LinkedHashMap<String, String>();
	private final Map<String, String> findPwdCodes = new LinkedHashMap<String, String>();
	/** the check codes "sent by SMS": account -> last code */
	private final Map<String, String> outbox = new LinkedHashMap<String, String>();
	private final List<String> log = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	private String[] place = {"中国", "广东", "深圳"};
	private int nextId = 1;

	private CloudHttp http;
	private UploadServer uploads;

	private StandInCloud(String address, File folder) {
		this.address = address;
		this.folder = folder;
	}

	/** Starts the cloud on a loopback address (for example 127.0.0.3) with the given folder. */
	public static StandInCloud start(String address, File folder) throws IOException {
		return start(address, address, folder);
	}

	/** Starts the cloud with its upload server on another loopback address (the app's upload.ip). */
	public static StandInCloud start(String address, String uploadAddress, File folder) throws IOException {
		InetAddress ip = loopback(address);
		InetAddress uploadIp = loopback(uploadAddress);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
		StandInCloud cloud = new StandInCloud(address, folder);
		try {
			cloud.http = new CloudHttp(cloud, ip, HTTP_PORT);
			cloud.uploads = new UploadServer(cloud, uploadIp, UPLOAD_PORT);
		} catch (IOException e) {
			cloud.stop();
			throw e;
		}
		return cloud;
	}

	private static InetAddress loopback(String address) throws IOException {
		InetAddress ip = InetAddress.getByName(address);
		if (!ip.isLoopbackAddress()) {
			throw new IOException("the stand-in cloud listens on loopback addresses only: " + address);
		}
		return ip;
	}

	/** Closes both ports and every connection. */
	public void stop() {
		if (http != null) {
			http.close();
		}
		if (uploads != null) {
			uploads.close();
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	// ---- for tests and the start ----

	/** Creates an account (or sets the password of an existing one); returns its id. */
	public synchronized int addAccount(String account, String password) {
		Account a = accounts.get(account);
		if (a != null) {
			a.password = password;
			return a.id;
		}
		return register(account, password).id;
	}

	/** True when the account exists and has this password. */
	public synchronized boolean passwordMatches(String account, String password) {
		Account a = accounts.get(account);
		return a != null && a.password.equals(password);
	}

	/** The account's profile as the app receives it, or null when there is no such account. */
	public synchronized Map<String, Object> getAccountInfo(String account) {
		Account a = accounts.get(account);
		return a == null ? null : a.info();
	}

	/** The places ("country,province,city") the app recorded for the account's logins, oldest first. */
	public synchronized List<String> getLoginPlaces(String account) {
		Account a = accounts.get(account);
		return a == null ? new ArrayList<String>() : new ArrayList<String>(a.loginPlaces);
	}

	/** How many logouts the app recorded for the account. */
	public synchronized int getLogoutCount(String account) {
		Account a = accounts.get(account);
		return a == null ? 0 : a.logouts;
	}

	/** The last check code sent to the account by SMS, or null. */
	public synchronized String lastCode(String account) {
		return outbox.get(account);
	}

	/** True while a session of the account is valid. */
	public synchronized boolean hasSession(String account) {
		dropOldSessions();
		for (Session s : sessions.values()) {
			if (s.account.account.equals(account)) {
				return true;
			}
		}
		return false;
	}

	/** True when the session id names a valid session. */
	public synchronized boolean isSessionValid(String sessionId) {
		dropOldSessions();
		return sessions.containsKey(sessionId);
	}

	/** Ends every session, as the server does when they time out. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** True while the account is logged in on the upload server. */
	public boolean isLinked(String account) {
		return uploads.isLinked(account);
	}

	/** The shares to the plaza, oldest first: "<account>\t<description>\t<file name>,<file name>...". */
	public List<String> getShares() {
		return uploads.shares();
	}

	/** The file the account uploaded under this name, or null. */
	public File getUpload(String account, String name) {
		File f = new File(new File(new File(folder, "uploads"), account), name);
		return f.isFile() ? f : null;
	}

	/** The account's avatar picture as stored, or null. */
	public synchronized File getPhoto(String account) {
		Account a = accounts.get(account);
		return a == null || a.photo == null ? null : new File(folder, a.photo.substring(1));
	}

	/** Puts a firmware file (version, e.g. "397.15090219") of a product (e.g. "M17W") in firmware/; returns it. */
	public File addFirmware(String product, String version, byte[] content) throws IOException {
		File f = new File(new File(new File(folder, "firmware"), product), version);
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), content);
		return f;
	}

	/** Removes a product's firmware files. */
	public void removeFirmware(String product) {
		File dir = new File(new File(folder, "firmware"), product);
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}

	/** The newest version (greatest name) of each product in firmware/, as getUpdateInfos lists them. */
	List<Map<String, Object>> firmwareList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File[] products = new File(folder, "firmware").listFiles();
		for (int i = 0; products != null && i < products.length; i++) {
			String newest = null;
			String[] versions = products[i].list();
			for (int j = 0; versions != null && j < versions.length; j++) {
				if (newest == null || versions[j].compareTo(newest) > 0) {
					newest = versions[j];
				}
			}
			if (newest != null) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("product", products[i].getName());
				m.put("version", newest);
				list.add(m);
			}
		}
		return list;
	}

	/** The firmware file "<product>/<version>", or null. */
	File firmware(String productAndVersion) {
		String[] p = productAndVersion.split("/");
		if (p.length != 2 || p[0].startsWith(".") || p[1].startsWith(".")) {
			return null;
		}
		File f = new File(new File(new File(folder, "firmware"), p[0]), p[1]);
		return f.isFile() ? f : null;
	}

	/** Where the IP lookup places the app (it runs on this machine). */
	public synchronized void setPlace(String country, String province, String city) {
		place = new String[] {country, province, city};
	}

	/** HTTP requests ("POST /cloud-ws/user/login.koala") and upload-server lines, oldest first. */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(log);
	}

	synchronized void log(String request) {
		if (log.size() >= MAX_LOG) {
			log.remove(0);
		}
		log.add(request);
	}

	// ---- accounts and sessions, for the servers ----

	synchronized Account account(String account) {
		return account == null ? null : accounts.get(account);
	}

	synchronized Account accountById(int id) {
		for (Account a : accounts.values()) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	synchronized Account register(String account, String password) {
		Account a = new Account(nextId++, account, password);
		accounts.put(account, a);
		return a;
	}

	/** A new session of the account; returns its id. */
	synchronized String openSession(Account a) {
		String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase(Locale.US)
				+ Long.toHexString(System.nanoTime()).toUpperCase(Locale.US);
		sessions.put(id, new Session(a));
		return id;
	}

	/** The account of a valid session (which is then kept alive), or null. */
	synchronized Account sessionAccount(String sessionId) {
		dropOldSessions();
		Session s = sessionId == null ? null : sessions.get(sessionId);
		if (s == null) {
			return null;
		}
		s.lastUsed = System.currentTimeMillis();
		return s.account;
	}

	synchronized void closeSession(String sessionId) {
		if (sessionId != null) {
			sessions.remove(sessionId);
		}
	}

	private void dropOldSessions() {
		long oldest = System.currentTimeMillis() - SESSION_SECONDS * 1000;
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
			if (it.next().lastUsed < oldest) {
				it.remove();
			}
		}
	}

	/** Makes and "sends" a 4-digit check code for registering (register true) or a new password. */
	synchronized String sendCode(String account, boolean register) {
		String code = String.format(Locale.US, "%04d", random.nextInt(10000));
		(register ? registerCodes : findPwdCodes).put(account, code);
		outbox.put(account, code);
		return code;
	}

	/** True when the code is the one sent to the account; a matching code is used up. */
	synchronized boolean takeCode(String account, String code, boolean register) {
		Map<String, String> codes = register ? registerCodes : findPwdCodes;
		if (code == null || !code.equals(codes.get(account))) {
			return false;
		}
		codes.remove(account);
		return true;
	}

	synchronized String[] place() {
		return place.clone();
	}

	/** java standin.cloud.StandInCloud <address> <folder> */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java standin.cloud.StandInCloud <loopback address> <folder>");
			System.err.println("  e.g. java standin.cloud.StandInCloud 127.0.0.3 /tmp/cloud");
			System.exit(2);
		}
		final StandInCloud cloud = start(args[0], new File(args[1]));
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				cloud.stop();
			}
		});
		System.out.println("stand-in cloud on " + args[0] + " (HTTP " + HTTP_PORT + ", uploads " + UPLOAD_PORT
				+ "), folder " + cloud.folder);
		Thread.currentThread().join();
	}
}
