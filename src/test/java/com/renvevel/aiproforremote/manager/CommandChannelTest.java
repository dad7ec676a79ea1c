package com.renvevel.aiproforremote.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.renvevel.aiproforremote.activity.DeviceSettingAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/** The JSON command channel to the camera (CommandSocket / CommandControl) as the app opens and uses it. */
@RunWith(AppTestRunner.class)
public class CommandChannelTest {
	private static final String SSID = "Camera.Network.SSID";
	private static final String KEY = "Camera.Network.Key";
	/**
	 * Static and started once in startCamera, so every test and the static count() use the same
	 * camera and its cumulative request log.
	 */
	private static StandInCamera camera;
	/**
	 * Every broadcast of the four filtered actions, in arrival order; received() looks through it
	 * for the latest match.
	 */
	private final List<Intent> got = new ArrayList<Intent>();
	private String oldSsid;
	private String oldKey;

	@BeforeClass
	public static void startCamera() throws Exception {
		camera = Cameras.camera();
	}

	/** The phone's storage mounted, with the app's folders, where the channel puts the camera's file lists. */
	@Before
	public void mountStorage() {
		// The storage state is set before the two inits so that they run with storage reported as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtils.getInstance().init();
		FileSystemManager.getInstance().init();
	}

	@Before
	public void listen() throws Exception {
		disconnect(); // an earlier test may have left the channel open (the app keeps it for the process)
		// Saved before any test changes them, so restore() can put back the camera's Wi-Fi name
		// and key.
		oldSsid = camera.getProperty(SSID);
		oldKey = camera.getProperty(KEY);
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] {"devicelink_state_change", "udpRcvMsg", "changewifiinfo_success", "changewifiinfo_failue"}) {
			filter.addAction(a);
		}
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, filter);
	}

	@After
	public void restore() throws Exception {
		disconnect();
		camera.setProperty(SSID, oldSsid);
		camera.setProperty(KEY, oldKey);
	}

	/**
	 * Both the socket and the stored session flag must be down before this returns; waitFor fails
	 * the test after 10 s otherwise.
	 */
	private static void disconnect() throws Exception {
		CommandSocket.getInstance().disConnect();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !CommandSocket.getInstance().isConnected() && !DeviceLinkState.getInstance().getSessionState();
			}
		});
	}

	/** init() connects, starts the session (257), stores and broadcasts the state, passes on the camera's status text. */
	@Test
	public void initOpensSession() throws Exception {
		// The baseline is counted first because the shared camera's log may already hold 257
		// requests from earlier tests. With 3 old ones, the test passes only once there are at
		// least 4.
		int asked = count("\"msg_id\":257");
		openSession();
		assertTrue(count("\"msg_id\":257") > asked);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent status = received("udpRcvMsg");
				return status != null && status.getStringExtra("udpRcvMsg").contains("Camera.Menu.status.rearCam=");
			}
		});
	}

	/** DeviceSettingAct's per-field buttons change the camera's Wi-Fi name, then its password. */
	@Test
	public void deviceSettingChangesSsidThenPassword() throws Exception {
		openSession();
		ActivityController<DeviceSettingAct> screen = openSettings();
		((EditText) screen.get().findViewById(R.id.act_devicesetting_et_newwifissid)).setText("CAR7");
		// The typed name CAR7 reaches the camera as Renvevel_CAR7, so a prefix is added on the
		// way; both the active network and the stored property are checked.
		screen.get().findViewById(R.id.act_devicesetting_btn_newwifissid).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return received("changewifiinfo_success") != null;
			}
		});
		assertEquals("Renvevel_CAR7", camera.getActiveWifi()[0]);
		assertEquals("Renvevel_CAR7", camera.getProperty(SSID));
		// The screen is closed and reopened so that openSettings waits until the field shows the
		// new name read from the camera.
		screen.pause().stop().destroy();

		// Without clearing, the first change's success broadcast would satisfy the second wait at
		// once.
		got.clear();
		screen = openSettings();
		((EditText) screen.get().findViewById(R.id.act_devicesetting_et_newwifipassword)).setText("road2024x");
		screen.get().findViewById(R.id.act_devicesetting_btn_newwifipassword).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return received("changewifiinfo_success") != null;
			}
		});
		assertEquals("road2024x", camera.getActiveWifi()[1]);
		// Changing the password must leave the already changed network name in place.
		assertEquals("Renvevel_CAR7", camera.getActiveWifi()[0]);
		screen.pause().stop().destroy();
	}

	/** A second client asks for the session: the camera asks the app (1793), the app answers and keeps it. */
	@Test
	public void appKeepsSessionWhenAnotherClientAsks() throws Exception {
		openSession();
		Socket other = new Socket();
		try {
			// A separate raw client on the camera's command port, with a 5 s connect timeout and a
			// 10 s read timeout so a silent camera cannot hang the test.
			other.connect(new InetSocketAddress(System.getProperty("dvr.ip"), CommandSocket.COMMAND_PORT), 5000);
			other.setSoTimeout(10000);
			OutputStream out = other.getOutputStream();
			out.write("{\"token\":0,\"msg_id\":257}".getBytes("UTF-8"));
			out.flush();
			StringBuilder reply = new StringBuilder();
			InputStream in = other.getInputStream();
			int b;
			// Reading stops at the first '}' or at end of stream, so the brace is never appended;
			// the contains check works on the partial object.
			while ((b = in.read()) != -1 && b != '}') {
				reply.append((char) b);
			}
			assertTrue(reply.toString(), reply.toString().contains("\"rval\":-5"));
		} finally {
			other.close();
		}
		assertTrue(CommandSocket.getInstance().isConnected());
		assertTrue(DeviceLinkState.getInstance().getSessionState());
	}

	private void openSession() throws Exception {
		CommandSocket.getInstance().init();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent state = received("devicelink_state_change");
				// Both are required: the stored session flag, and the latest state broadcast
				// carrying key_boolean true.
				return DeviceLinkState.getInstance().getSessionState() && state != null
						&& state.getBooleanExtra("key_boolean", false);
			}
		});
	}

	/** The settings screen once it has read the camera's current Wi-Fi (GetWifiInfo). */
	private ActivityController<DeviceSettingAct> openSettings() throws Exception {
		final ActivityController<DeviceSettingAct> screen = Robolectric.buildActivity(DeviceSettingAct.class).setup();
		final String ssid = camera.getProperty(SSID);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EditText) screen.get().findViewById(R.id.act_devicesetting_et_newwifissid)).getText().toString().equals(ssid);
			}
		});
		return screen;
	}

	/** The last broadcast of this action, or null. */
	private Intent received(String action) {
		Intent last = null;
		for (Intent i : got) {
			if (action.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * Counts substring matches over all requests the camera has logged since it started.
	 */
	private static int count(String part) {
		int n = 0;
		for (String r : camera.getRequests()) {
			if (r.contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The looper is idled and the condition checked before the deadline test, so the condition
		// always gets one last check after time runs out. RemoteUploadTest calls this too.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
