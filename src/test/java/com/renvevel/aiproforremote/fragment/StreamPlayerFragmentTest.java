package com.renvevel.aiproforremote.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.renvevel.aiproforremote.activity.DvrPictureActTest;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.camera.StandInCamera;

/** The live view's take-photo button makes the camera take a photo. */
@RunWith(AppTestRunner.class)
public class StreamPlayerFragmentTest {
	private StandInCamera camera;
	private View button;

	/** The phone on the camera's Wi-Fi (its gateway is the camera), the main screen on its camera tab. */
	@Before
	public void cameraTab() throws Exception {
		camera = Cameras.camera();
		// With a card present the capture succeeds; refusedCaptureReportsFailure overrides this.
		camera.setProperty("Camera.Menu.SDIsExist", "TRUE");
		String[] parts = Application.DVR_IP.split("\\.");
		DhcpInfo dhcp = new DhcpInfo();
		for (int i = 3; i >= 0; i--) {
			dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(parts[i]);
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		Activity main = Robolectric.buildActivity(MainAct.class).setup().visible().get();
		// Runs the tasks MainAct posted while starting, before the button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		button = main.findViewById(R.id.ib_takePhoto);
	}

	/**
	 * Leaves the shared camera as found: no photos, and the command channel MainAct opened closed
	 * (without running the main looper, whose tasks would open it again).
	 */
	@After
	public void leaveCameraAsFound() throws Exception {
		DvrPictureActTest.cleanCamera("Photo");
		closeChannel();
	}

	/** Closes the command channel that MainAct opens, once it is up (within 10 s). */
	public static void closeChannel() throws Exception {
		CommandSocket channel = CommandSocket.getInstance();
		long end = System.currentTimeMillis() + 10000;
		// A single deadline covers both loops, so the whole close takes at most 10 s; disConnect
		// is called even if the channel never came up.
		while (!channel.isConnected() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		channel.disConnect();
		while (channel.isConnected() || DeviceLinkState.getInstance().getSessionState()) {
			assertTrue("channel still open", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The first broadcast with this action after the click, waited for up to 10 s. */
	private Intent awaitBroadcast(String action) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs the main looper so that the app's main-thread work can send its broadcasts.
			shadowOf(Looper.getMainLooper()).idle();
			// a copy: the app broadcasts from other threads meanwhile
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
				if (i.getAction().equals(action)) {
					return i;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + action);
	}

	@Test
	public void takePhotoButtonTakesAPhotoOnTheCamera() throws Exception {
		button.performClick();
		// Disabled at once by the click, before the looper runs.
		assertFalse(button.isEnabled());
		String path = awaitBroadcast("TAKE_PHOTO_OVER").getStringExtra("key_string");
		// For example, "/SD/Photo/F/IMG0001F.JPG".
		assertTrue(path, path.matches("/SD/Photo/F/IMG\\d{4}F\\.JPG"));
		// Dropping "/SD/" leaves "Photo/F/IMG0001F.JPG", which is looked up under the camera's
		// media folder.
		assertTrue(new File(camera.getMediaFolder(), path.substring("/SD/".length())).isFile());
		// The button comes back only after a delay, so the looper clock is moved on 300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(button.isEnabled());
	}

	/** The camera refuses the capture (709, no SD card): the failure is told and the button comes back. */
	@Test
	public void refusedCaptureReportsFailure() throws Exception {
		// With no card the camera refuses the capture.
		camera.setProperty("Camera.Menu.SDIsExist", "FALSE");
		button.performClick();
		awaitBroadcast("TAKE_PHOTO_FAILTURE");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(button.isEnabled());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_remote_photo_failure),
				ShadowToast.getTextOfLatestToast());
	}
}
