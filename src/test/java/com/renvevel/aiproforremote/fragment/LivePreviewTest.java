package com.renvevel.aiproforremote.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.activity.DvrPictureActTest;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;
import tw.com.a_i_t.IPCamViewer.CameraCommand;

/** Live preview on the camera tab and the full-screen live player's recording indicator. */
@RunWith(AppTestRunner.class)
public class LivePreviewTest {
	private static final String AV = "Camera.Preview.RTSP.av";
	private StandInCamera camera;
	private String av;
	private ActivityController<MainAct> main;
	private TextView tip;

	/** The phone on the camera's Wi-Fi (its gateway is the camera), the main screen on its camera tab. */
	@Before
	public void cameraTab() throws Exception {
		camera = Cameras.camera();
		// Kept so that teardown can restore the stream type that the second test changes.
		av = camera.getProperty(AV);
		String[] parts = Application.DVR_IP.split("\\.");
		DhcpInfo dhcp = new DhcpInfo();
		for (int i = 3; i >= 0; i--) {
			dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(parts[i]);
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		main = Robolectric.buildActivity(MainAct.class).setup().visible();
		tip = (TextView) main.get().findViewById(R.id.tv_connectTip);
	}

	/**
	 * The camera's stream type and recording as found, without the clips its stops closed; the
	 * command channel closed (not by idling the looper).
	 */
	@After
	public void leaveCameraAsFound() throws Exception {
		camera.setProperty(AV, av);
		// The record command toggles, so it is sent only when recording is off; afterwards the
		// camera always records.
		if (!camera.isRecording()) {
			CameraCommand.sendRequest(CameraCommand.commandCameraRecordUrl());
		}
		// Removes the normal clips that closed when recording stopped.
		DvrPictureActTest.cleanCamera("Normal");
		StreamPlayerFragmentTest.closeChannel();
	}

	/** Runs the main looper (and its delayed tasks) until the condition holds, for at most 10 s. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// Fails with "timed out" once the 10 s pass; each turn moves the looper clock by 50
			// ms.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	private Callable<Boolean> tipIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return tip.getText().toString().equals(text);
			}
		};
	}

	/** The connect tip shows until the camera's rtsp://DVR_IP/liveRTSP/v1 plays, and again when it cannot be played. */
	@Test
	public void cameraTabPlaysTheCameraStreamAndTipsWhenItCannot() throws Exception {
		String connect = RuntimeEnvironment.getApplication().getString(R.string.tip_camera_connect);
		// The trailing space ends the URL, so a request for a longer path that starts the same way
		// does not count.
		String options = "RTSP OPTIONS rtsp://" + System.getProperty("dvr.ip") + "/liveRTSP/v1 ";
		assertEquals(connect, tip.getText().toString());
		// The tip clears once the stream plays.
		waitFor(tipIs(""));
		boolean asked = false;
		for (String r : camera.getRequests()) {
			asked |= r.startsWith(options);
		}
		assertTrue(options, asked);

		// Pause and resume make the tab open the stream again, and now /v1 fails.
		camera.setProperty(AV, "1"); // the camera now serves only /liveRTSP/av1
		main.pause().resume();
		waitFor(tipIs(connect));
	}

	/** The full-screen button opens the live player, whose indicator follows the camera's recording. */
	@Test
	public void fullScreenLivePlayerShowsRecording() throws Exception {
		main.get().findViewById(R.id.devicefunctionbar_imagebtn_fullscreen).performClick();
		// The click only records the intent, so the player is built by hand from it below.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(CloudLivePayerAct.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("intent-extra_islive", false));
		final CloudLivePayerAct player = Robolectric.buildActivity(CloudLivePayerAct.class, intent).setup().visible().get();
		// The recording state arrives over the command channel, so the session must be up first.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DeviceLinkState.getInstance().getSessionState();
			}
		});
		final View recording = player.findViewById(R.id.fs_flicker);
		// The camera must be recording at the start: the first toggle asserts that recording is
		// off, and the second that it is on again.
		toggleRecordingTo(false);
		toggleRecordingTo(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recording.getVisibility() == View.VISIBLE;
			}
		});
		toggleRecordingTo(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recording.getVisibility() == View.GONE;
			}
		});
	}

	/** The camera's record toggle (as the app sends it), which the camera reports on the command channel. */
	private void toggleRecordingTo(boolean on) throws Exception {
		// The assertion comes right after the request, so the camera has to have switched by the
		// time sendRequest returns.
		CameraCommand.sendRequest(CameraCommand.commandCameraRecordUrl());
		assertEquals(on, camera.isRecording());
	}
}
