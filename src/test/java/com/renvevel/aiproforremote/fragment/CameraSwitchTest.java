package com.renvevel.aiproforremote.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;

import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/** The camera tab's switch button moves the camera's live view between its front and rear camera. */
@RunWith(AppTestRunner.class)
public class CameraSwitchTest {
	private static final String CAMID = "Camera.Preview.Source.1.Camid";
	private static final String REAR = "Camera.Menu.status.rearCam";
	private StandInCamera camera;
	private ActivityController<MainAct> main;
	private Button button;

	/**
	 * The phone on the camera's Wi-Fi, the camera on its front camera with the rear one connected;
	 * the camera tab has read both (its two checks after resuming) before the test presses anything.
	 */
	@Before
	public void cameraTab() throws Exception {
		camera = Cameras.camera();
		// Both properties are set before the activity starts, so the tab's first checks read front
		// with the rear camera present.
		camera.setProperty(REAR, "OK");
		camera.setProperty(CAMID, "front");
		String[] parts = Application.DVR_IP.split("\\.");
		DhcpInfo dhcp = new DhcpInfo();
		for (int i = 3; i >= 0; i--) {
			dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(parts[i]);
		}
		// Set before MainAct is built, so the app finds the camera as its gateway from its first
		// start.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		main = Robolectric.buildActivity(MainAct.class).setup().visible();
		button = main.get().findViewById(R.id.bt_change_camera);
		// The tab checks the camera twice after resuming; pressing before both have logged could
		// race with a check.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logged("devF Camid : front") >= 2;
			}
		});
		shows(R.string.remote_camera_f);
	}

	/** The camera back on front with its rear camera, and the command channel MainAct opened closed. */
	@After
	public void leaveCameraAsFound() throws Exception {
		camera.setProperty(REAR, "OK");
		camera.setProperty(CAMID, "front");
		// Both the socket and the session state must be down before the next test opens its own
		// channel; the wait is capped at 10 s.
		CommandSocket.getInstance().disConnect();
		long end = System.currentTimeMillis() + 10000;
		while (CommandSocket.getInstance().isConnected() || DeviceLinkState.getInstance().getSessionState()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("channel still open");
			}
			Thread.sleep(20);
		}
	}

	/** How many of the camera tab's log lines start so (they tell when its camera checks are done). */
	private static int logged(String start) {
		int n = 0;
		// Counts every line under the fragment's tag, so each wait asks for at least as many as
		// this test needs.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StreamPlayerFragment.class.getCanonicalName())) {
			if (item.msg.startsWith(start)) {
				n++;
			}
		}
		return n;
	}

	/** Waits until the button names this camera and can be pressed. */
	private void shows(final int label) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().equals(RuntimeEnvironment.getApplication().getString(label))
						&& button.isEnabled();
			}
		});
	}

	/** Runs the main looper (its delayed tasks too) until the condition holds, for at most 10 s. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The paused main looper only moves its clock here, so delayed tasks need the 100 ms
			// step; the real sleep gives the socket threads time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void switchGoesToTheRearCameraAndBack() throws Exception {
		button.performClick();
		shows(R.string.remote_camera_r);
		assertEquals("rear", camera.getProperty(CAMID));
		button.performClick();
		shows(R.string.remote_camera_f);
		assertEquals("front", camera.getProperty(CAMID));
	}

	/**
	 * Back on the tab with the camera on its rear view but the rear camera gone, the app puts the
	 * camera back on front; once the rear camera is back, one press goes to it.
	 */
	@Test
	public void afterTheForcedReturnToFrontOnePressGoesToRear() throws Exception {
		// The camera is changed while the tab is paused, so the checks on resume see the rear view
		// with no rear camera.
		main.pause();
		camera.setProperty(CAMID, "rear");
		camera.setProperty(REAR, "NONE");
		main.resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two NONE status reads plus the ChangeCamera response mark the forced return to
				// front as done.
				return logged("devF RearCamStatus : NONE") >= 2 && logged("devF ChangeCamera Response") >= 1;
			}
		});
		assertEquals("front", camera.getProperty(CAMID));
		// The rear camera must be back before the press, or the tab has nothing to switch to.
		camera.setProperty(REAR, "OK");
		button.performClick();
		shows(R.string.remote_camera_r);
		assertEquals("rear", camera.getProperty(CAMID));
	}
}
