package com.renvevel.aiproforremote.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.renvevel.aiproforremote.activity.DvrPictureActTest;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.activity.MineCameraTest;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.camera.StandInCamera;

/**
 * A photo the camera takes, and a clip it closes, are downloaded to the phone on their own
 * when download_by_takePhoto is on.
 */
@RunWith(AppTestRunner.class)
public class AutoDownloadTest {
	static final String RECORD = "Camera.Preview.MJPEG.status.record";

	private StandInCamera camera;
	private MainAct main;

	/**
	 * No link left from an earlier test (its session's end drops the app's pending transfers), one
	 * older photo and no videos on the camera, the app's folders made, then the camera tab with a
	 * new session.
	 */
	@Before
	public void cameraTabWithSession() throws Exception {
		// The previous test's link ends first. Its session's end drops the app's pending
		// transfers, so none can reach this test's folder.
		DeviceLinkManager.getInstance().stopLink();
		waitFor(new Check() {
			public boolean done() {
				return !CommandSocket.getInstance().isConnected() && !DeviceLinkState.getInstance().getSessionState();
			}
		});
		camera = DvrPictureActTest.cleanCamera("Photo", "Normal");
		camera.takePhoto(); // IMG0001F/R: the app's photo will be IMG0002F, a name earlier tests' transfers do not use
		FileSystemManager.getInstance().init(); // the app's folders, as at a start with the storage mounted
		String[] parts = Application.DVR_IP.split("\\.");
		DhcpInfo dhcp = new DhcpInfo();
		for (int i = 3; i >= 0; i--) {
			dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(parts[i]);
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		main = Robolectric.buildActivity(MainAct.class).setup().visible().get();
		// The tests start only once MainAct's new session with the camera is up.
		waitFor(new Check() {
			public boolean done() {
				return DeviceLinkState.getInstance().getSessionState();
			}
		});
	}

	/** The command channel MainAct opened closed (its transfers end with it), no photos or videos, recording. */
	@After
	public void leaveCameraAsFound() throws Exception {
		// Closing the command channel ends its transfers. The wait makes sure the next test finds
		// no session.
		CommandSocket.getInstance().disConnect();
		waitFor(new Check() {
			public boolean done() {
				return !CommandSocket.getInstance().isConnected() && !DeviceLinkState.getInstance().getSessionState();
			}
		});
		DvrPictureActTest.cleanCamera("Photo", "Normal");
		// Recording is restored for the next test, since
		// clipClosedWhenRecordingStopsComesOverByItself stops it.
		camera.setProperty(RECORD, "Recording");
	}

	interface Check {
		boolean done() throws Exception;
	}

	/**
	 * This polls for up to 10 s. Each pass runs the main looper's posted work and sleeps 20 ms so
	 * background threads advance. A timeout fails the test.
	 */
	static void waitFor(Check c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.done()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The camera tab's photo button: the new photo comes into the download folder. */
	@Test
	public void photoTakenFromTheCameraTabComesOverByItself() throws Exception {
		// Auto download must be on before the photo is taken.
		SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", true);
		main.findViewById(R.id.ib_takePhoto).performClick();
		File local = downloaded("IMG0002F.JPG");
		assertEquals(new File(camera.getMediaFolder(), "Photo/F/IMG0002F.JPG").length(), local.length());
	}

	/**
	 * A setting changed in 记录仪设置 stops the recording: the clip the camera closes comes into the
	 * download folder.
	 */
	@Test
	public void clipClosedWhenRecordingStopsComesOverByItself() throws Exception {
		SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", true);
		// The camera must be recording so that the settings change stops it and closes clip 0001F.
		camera.setProperty(RECORD, "Recording");
		MineCameraTest.settings().findViewById(R.id.rb_gsensor3).performClick();
		File local = downloaded("0001F.MP4");
		assertEquals(new File(camera.getMediaFolder(), "Normal/F/0001F.MP4").length(), local.length());
	}

	/** Waits for the app to announce the named file in its download folder, and returns it. */
	private static File downloaded(final String name) throws Exception {
		final File folder = new File(FileSystemManager.getInstance().getFileDownDirectory());
		final File[] local = new File[1];
		waitFor(new Check() {
			public boolean done() {
				// a copy: the app broadcasts from other threads meanwhile
				for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
					// Only localmedia_addnewmedia broadcasts carry a file path, in key_string. The
					// file must sit directly in the download folder, and its name is compared
					// without case.
					File f = i.getAction().equals("localmedia_addnewmedia") ? new File(i.getStringExtra("key_string")) : null;
					if (f != null && f.getParentFile().equals(folder) && f.getName().equalsIgnoreCase(name)) {
						local[0] = f;
					}
				}
				return local[0] != null;
			}
		});
		return local[0];
	}
}
