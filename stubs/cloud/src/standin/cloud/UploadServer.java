/*
 * Stand-in cloud server for tests and the start (the real cloud is a server that can't be had here).
 * This file: the upload and share server (port 8090) of the app's networklibrary.LibNetwork, the
 * server side of the protocol written at the top of LibNetwork.java. Lines are UTF-8, end with
 * "\n", fields are separated by TAB; each connection is one session:
 *   LOGIN  user                 -> LOGIN 1 (the account exists), 2 (no such account), 3 (the
 *                                  account is logged in on another open connection); the
 *                                  connection is closed after anything but 1
 *   UPLOAD type size lon lat name, then "CHUNK n" + n bytes ..., then END or CANCEL
 *                               -> UPLOAD OK <resourceId> (stored as uploads/<user>/<name>),
 *                                  UPLOAD FAIL <message>, or UPLOAD CANCELLED
 *   SHARE  type descLength ids, then descLength bytes of description
 *                               -> SHARE OK <shareId>, or SHARE FAIL <message> (an id that is not
 *                                  one of this user's uploads); a share is kept as
 *                                  "<user>\t<description>\t<name>,<name>..." (getShares)
 *   LOGOUT                      -> LOGOUT OK, then the connection is closed
 * A request before LOGIN, or a line it does not know, closes the connection.
 */
package standin.cloud;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UploadServer {
	static final int MAX_LINE = 4096;
	static final int MAX_CHUNK = 65536;
	static final int MAX_DESCRIPTION = 64 * 1024;
	static final int TIMEOUT_MS = 120000;

	private final StandInCloud cloud;
	private final ServerSocket server;
	/** open connections by logged-in user */
	private final Map<String, Socket> linked = new HashMap<String, Socket>();
	private final List<Socket> open = new ArrayList<Socket>();
	/** resource id -> user, of every stored upload */
	private final Map<String, String> resources = new HashMap<String, String>();
	/** resource id -> file name */
	private final Map<String, String> names = new HashMap<String, String>();
	private final List<String> shares = new ArrayList<String>();
	private int nextResource = 1;
	private int nextShare = 1;

	UploadServer(StandInCloud cloud, InetAddress ip, int port) throws IOException {
		this.cloud = cloud;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(ip, port), 50);
		CloudHttp.daemon("cloud-upload-accept").newThread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}).start();
	}

	synchronized List<String> shares() {
		return new ArrayList<String>(shares);
	}

	synchronized boolean isLinked(String user) {
		return linked.containsKey(user);
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// closing
		}
		synchronized (this) {
			for (Socket s : open) {
				CloudHttp.closeQuietly(s);
			}
			open.clear();
			linked.clear();
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (this) {
				open.add(s);
			}
			CloudHttp.daemon("cloud-upload").newThread(new Runnable() {
				public void run() {
					serve(s);
				}
			}).start();
		}
	}

	private void serve(Socket s) {
		String user = null;
		try {
			s.setSoTimeout(TIMEOUT_MS);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = readLine(in)) != null) {
				cloud.log(line);
				String[] f = line.split("\t", -1);
				if (f[0].equals("LOGIN") && f.length == 2 && user == null) {
					int status = login(f[1], s);
					write(out, "LOGIN\t" + status);
					if (status != 1) {
						return;
					}
					user = f[1];
				} else if (f[0].equals("UPLOAD") && f.length == 6 && user != null) {
					write(out, upload(in, user, f));
				} else if (f[0].equals("SHARE") && f.length == 4 && user != null) {
					write(out, share(in, user, f));
				} else if (line.equals("LOGOUT") && user != null) {
					write(out, "LOGOUT\tOK");
					return;
				} else {
					return;
				}
			}
		} catch (IOException e) {
			// the app went away or sent a broken request
		} finally {
			synchronized (this) {
				if (user != null && linked.get(user) == s) {
					linked.remove(user);
				}
				open.remove(s);
			}
			CloudHttp.closeQuietly(s);
		}
	}

	private synchronized int login(String user, Socket s) {
		if (cloud.account(user) == null) {
			return 2;
		}
		Socket other = linked.get(user);
		if (other != null && !other.isClosed()) {
			return 3;
		}
		linked.put(user, s);
		return 1;
	}

	/** Reads the chunks of one file and stores it; returns the reply line. */
	private String upload(InputStream in, String user, String[] f) throws IOException {
		long size;
		try {
			size = Long.parseLong(f[2]);
		} catch (NumberFormatException e) {
			throw new IOException("bad size " + f[2]);
		}
		String name = f[5];
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		String line;
		while ((line = readLine(in)) != null && line.startsWith("CHUNK\t")) {
			int n = Integer.parseInt(line.substring(6));
			if (n < 0 || n > MAX_CHUNK || data.size() + n > size) {
				throw new IOException("bad chunk " + line);
			}
			byte[] b = new byte[n];
			for (int off = 0, got; off < n; off += got) {
				if ((got = in.read(b, off, n - off)) < 0) {
					throw new IOException("end of stream in a chunk");
				}
			}
			data.write(b);
		}
		if (line == null) {
			throw new IOException("end of stream in an upload");
		}
		cloud.log(line);
		if (line.equals("CANCEL")) {
			return "UPLOAD\tCANCELLED";
		}
		if (!line.equals("END")) {
			throw new IOException("unexpected line in an upload: " + line);
		}
		if (data.size() != size) {
			return "UPLOAD\tFAIL\tsize " + data.size() + " is not " + size;
		}
		if (name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith(".")) {
			return "UPLOAD\tFAIL\tbad file name";
		}
		File dir = new File(new File(cloud.folder, "uploads"), user);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			data.writeTo(out);
		} finally {
			out.close();
		}
		synchronized (this) {
			String id = String.valueOf(nextResource++);
			resources.put(id, user);
			names.put(id, name);
			return "UPLOAD\tOK\t" + id;
		}
	}

	/** Reads the description and shares the listed uploads; returns the reply line. */
	private String share(InputStream in, String user, String[] f) throws IOException {
		int length = Integer.parseInt(f[2]);
		if (length < 0 || length > MAX_DESCRIPTION) {
			throw new IOException("bad description length " + length);
		}
		byte[] description = new byte[length];
		for (int i = 0, got; i < length; i += got) {
			if ((got = in.read(description, i, length - i)) < 0) {
				throw new IOException("end of stream in a description");
			}
		}
		synchronized (this) {
			StringBuilder shared = new StringBuilder();
			for (String id : f[3].split(",")) {
				if (!user.equals(resources.get(id))) {
					return "SHARE\tFAIL\tno upload " + id;
				}
				shared.append(shared.length() == 0 ? "" : ",").append(names.get(id));
			}
			shares.add(user + "\t" + new String(description, "UTF-8") + "\t" + shared);
			return "SHARE\tOK\t" + nextShare++;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				if (b.size() == 0) {
					return null;
				}
				throw new IOException("end of stream in a line");
			}
			b.write(c);
			if (b.size() > MAX_LINE) {
				throw new IOException("line too long");
			}
		}
		return b.toString("UTF-8");
	}

	private static void write(OutputStream out, String line) throws IOException {
		out.write((line + "\n").getBytes("UTF-8"));
		out.flush();
	}
}
