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
import com.renvevel.aiproforremote.testsupport.Clouds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.cloud.StandInCloud;

/** Upload: RemoteManager and LibNetwork against the stand-in cloud's upload server. */
@RunWith(AppTestRunner.class)
public class RemoteUploadTest {
	private final List<Intent> got = new ArrayList<Intent>();
	private StandInCloud cloud;
	private String account;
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
		CommandChannelTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !cloud.isLinked(account) && !RemoteManager.getInstance().isNetworkLinked();
			}
		});
	}

	/** A logged-in user uploads a video: progress climbs to 100, the server has the bytes, a FileUpload row is stored. */
	@Test
	public void uploadReachesUploaded() throws Exception {
		wifi();
		login("13800000000", true);
		linked();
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
		assertTrue(cloud.getRequests().contains("UPLOAD\t3\t150000\t00.00\t00.00\tMOV0001.MP4"));
		assertArrayEquals(video, Files.readAllBytes(cloud.getUpload(account, "MOV0001.MP4").toPath()));
		assertEquals(1, uploadRows("MOV0001.MP4", 7));
	}

	/**
	 * A file gone before it is sent: the library reports the failure from its own thread, and the
	 * upload, then the share, close their progress dialog and say so.
	 */
	@Test
	public void failedUploadAndShareAreReported() throws Exception {
		wifi();
		login("13800000000", true);
		linked();
		File gone = file("MOV0003.MP4", new byte[10]);
		gone.delete();

		RemoteManager.getInstance().uploadFile(list(gone.getPath()), "", "", 3, screen, true);
		reported("上传失败:打开文件失败");

		RemoteManager.getInstance().shareFile(list(gone.getPath()), "gone", 2, screen);
		reported("分享失败");
	}

	/** The server refuses the login (no such account): the app drops the link and a later upload is not sent. */
	@Test
	public void refusedLoginLeavesAppUnlinked() throws Exception {
		wifi();
		login("13800000099", false);
		CommandChannelTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cloud.getRequests().contains("LOGIN\t13800000099") && received("aiproforcloud_remote_service_break");
			}
		});
		assertFalse(RemoteManager.getInstance().isNetworkLinked());
		RemoteManager.getInstance().uploadFile(list(file("IMG0001F.JPG", new byte[10]).getPath()), "", "", 1, screen, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.tip_not_linked), ShadowToast.getTextOfLatestToast());
		assertFalse(cloud.getRequests().toString().contains("IMG0001F.JPG"));
	}

	/** On a 2G/3G network the default setting forbids uploads, even with the link up. */
	@Test
	public void mobileNetworkBlocksUploadByDefault() throws Exception {
		login("13800000000", true);
		linked();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_UMTS, true,
				NetworkInfo.State.CONNECTED));
		RemoteManager.getInstance().uploadFile(list(file("MOV0002.MP4", new byte[10]).getPath()), "", "", 3, screen, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("2g/3g"));
		assertFalse(cloud.getRequests().toString().contains("MOV0002.MP4"));
	}

	/** As the login screen does once the cloud accepts the user: account stored, then name and password. */
	private void login(String name, boolean known) throws IOException {
		cloud = Clouds.cloud();
		account = name;
		if (known) {
			cloud.addAccount(name, "secret");
		}
		AccountInfo info = new AccountInfo();
		info.setId(7);
		info.setUserAccount(name);
		UserInfoRecord.getInstance().setAccount(info);
		UserInfoRecord.getInstance().setLoginUserNameAndPassword(name, "secret", true);
	}

	/** Linked as this user: the library logs the user in after closing any earlier session. */
	private void linked() throws Exception {
		CommandChannelTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cloud.isLinked(account) && RemoteManager.getInstance().isNetworkLinked();
			}
		});
	}

	/** Waits until the progress dialog is hidden and the latest toast is this one. */
	private static void reported(final String toast) throws Exception {
		CommandChannelTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast())
						&& !RemoteManager.getInstance().dialogHint.isShowing();
			}
		});
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
}
