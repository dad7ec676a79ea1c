package com.renvevel.aiproforremote.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/** J15 upload: RemoteManager and LibNetwork against a small server speaking LibNetwork's protocol. */
@RunWith(AppTestRunner.class)
public class RemoteUploadTest {
	private final List<Intent> got = new ArrayList<Intent>();
	private UploadServer server;
	private Activity screen;

	@Before
	public void listen() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("upload_complete");
		filter.addAction("aiproforcloud_remote_service_break");
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, filter);
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void logout() throws Exception {
		UserInfoRecord.getInstance().toLogoutState();
		if (server != null) {
			CommandChannelTest.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return server.lines.contains("LOGOUT") || server.refused;
				}
			});
			server.close();
		}
	}

	/** A logged-in user uploads a video: progress climbs to 100, the server has the bytes, a FileUpload row is stored. */
	@Test
	public void uploadReachesUploaded() throws Exception {
		wifi();
		server = new UploadServer(1);
		login();
		CommandChannelTest.waitFor(linked(true));
		byte[] video = new byte[150000];
		new Random(1).nextBytes(video);
		File file = file("MOV0001.MP4", video);

		RemoteManager.getInstance().uploadFile(list(file.getPath()), "", "", 3, screen, true);
		CommandChannelTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<Integer> p = progress();
				return !p.isEmpty() && p.get(p.size() - 1) == 100;
			}
		});
		List<Integer> p = progress();
		assertTrue(p.toString(), p.size() > 2 && p.get(0) < 100);
		List<Integer> sorted = new ArrayList<Integer>(p);
		Collections.sort(sorted);
		assertEquals(sorted, p);
		assertTrue(server.lines.contains("UPLOAD\t3\t150000\t00.00\t00.00\tMOV0001.MP4"));
		assertArrayEquals(video, server.data.toByteArray());
		assertEquals(1, uploadRows("MOV0001.MP4", 7));
	}

	/** The server refuses the login: the app drops the link and a later upload is not sent. */
	@Test
	public void refusedLoginLeavesAppUnlinked() throws Exception {
		wifi();
		server = new UploadServer(2);
		login();
		CommandChannelTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.refused && received("aiproforcloud_remote_service_break");
			}
		});
		assertFalse(RemoteManager.getInstance().isNetworkLinked());
		RemoteManager.getInstance().uploadFile(list(file("IMG0001F.JPG", new byte[10]).getPath()), "", "", 1, screen, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.tip_not_linked), ShadowToast.getTextOfLatestToast());
		assertTrue(server.lines.contains("LOGIN\t13800000000"));
		assertFalse(server.lines.toString().contains("UPLOAD"));
	}

	/** On a 2G/3G network the default setting forbids uploads, even with the link up. */
	@Test
	public void mobileNetworkBlocksUploadByDefault() throws Exception {
		server = new UploadServer(1);
		login();
		CommandChannelTest.waitFor(linked(true));
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_UMTS, true,
				NetworkInfo.State.CONNECTED));
		RemoteManager.getInstance().uploadFile(list(file("MOV0002.MP4", new byte[10]).getPath()), "", "", 3, screen, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("2g/3g"));
		assertFalse(server.lines.toString().contains("UPLOAD"));
	}

	/** As the login screen does once the cloud accepts the user: account stored, then name and password. */
	private static void login() {
		AccountInfo account = new AccountInfo();
		account.setId(7);
		account.setUserAccount("13800000000");
		UserInfoRecord.getInstance().setAccount(account);
		UserInfoRecord.getInstance().setLoginUserNameAndPassword("13800000000", "secret", true);
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static Callable<Boolean> linked(final boolean state) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return RemoteManager.getInstance().isNetworkLinked() == state;
			}
		};
	}

	private boolean received(String action) {
		for (Intent i : got) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private List<Integer> progress() {
		List<Integer> p = new ArrayList<Integer>();
		for (Intent i : got) {
			if (i.getAction().equals("upload_complete")) {
				p.add(i.getIntExtra("key_int", -1));
			}
		}
		return p;
	}

	private File file(String name, byte[] content) throws IOException {
		File f = new File(screen.getExternalFilesDir(null), "Aipro/" + name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(content);
		out.close();
		return f;
	}

	private static ArrayList<String> list(String path) {
		ArrayList<String> l = new ArrayList<String>();
		l.add(path);
		return l;
	}

	/**
	 * Rows in FILE_UPLOAD of the "db" database RemoteManager opened when the process started (the
	 * singleton outlives Robolectric's per-test data folders, so its own connection is read).
	 */
	private static int uploadRows(String name, int userId) throws Exception {
		Field field = RemoteManager.class.getDeclaredField("db");
		field.setAccessible(true);
		SQLiteDatabase db = (SQLiteDatabase) field.get(RemoteManager.getInstance());
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM FILE_UPLOAD WHERE FILE_NAME = ? AND USER_ID = ?",
				new String[] {name, String.valueOf(userId)});
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	/** The upload server's side of the protocol in LibNetwork's header, one client at a time. */
	static final class UploadServer extends Thread {
		final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		volatile boolean refused;
		private final int loginStatus;
		private final ServerSocket socket = new ServerSocket();
		private volatile Socket client;

		UploadServer(int loginStatus) throws IOException {
			this.loginStatus = loginStatus;
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("upload.ip")), 8090));
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try {
				while (true) {
					client = socket.accept();
					serve(client.getInputStream(), client.getOutputStream());
					client.close();
				}
			} catch (IOException e) {
				// closed
			}
		}

		private void serve(InputStream in, OutputStream out) throws IOException {
			String line;
			while ((line = readLine(in)) != null) {
				lines.add(line);
				if (line.startsWith("LOGIN\t")) {
					refused = loginStatus != 1;
					write(out, "LOGIN\t" + loginStatus);
					if (refused) {
						return;
					}
				} else if (line.startsWith("UPLOAD\t")) {
					String chunk;
					while ((chunk = readLine(in)) != null && chunk.startsWith("CHUNK\t")) {
						byte[] b = new byte[Integer.parseInt(chunk.substring(6))];
						for (int off = 0, n; off < b.length; off += n) {
							if ((n = in.read(b, off, b.length - off)) < 0) {
								return;
							}
						}
						data.write(b);
					}
					lines.add(chunk);
					write(out, "END".equals(chunk) ? "UPLOAD\tOK\t" + lines.size() : "UPLOAD\tCANCELLED");
				} else if (line.equals("LOGOUT")) {
					write(out, "LOGOUT\tOK");
					return;
				}
			}
		}

		private static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != '\n') {
				if (c < 0) {
					return null;
				}
				b.write(c);
			}
			return b.toString("UTF-8");
		}

		private static void write(OutputStream out, String line) throws IOException {
			out.write((line + "\n").getBytes("UTF-8"));
			out.flush();
		}

		void close() throws IOException {
			socket.close();
			if (client != null) {
				client.close();
			}
		}
	}
}
