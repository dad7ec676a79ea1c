/*
 * Launches the app the way the home screen does and follows it from the splash activity to
 * MainAct. It checks the launcher component, then polls for up to ten seconds until the splash
 * starts MainAct. It checks that the H264 URL was built from the camera's RTSP.av property,
 * switches through the tabs, and finally waits for a heartbeat request to reach the camera. The
 * camera is obtained in @BeforeClass, before the Application exists.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.fragment.FileResFragment;
import com.renvevel.aiproforremote.fragment.MineFragmentCloud;
import com.renvevel.aiproforremote.fragment.StreamPlayerFragment;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.camera.StandInCamera;

/** Launch, splash, main screen and its tabs. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
	/**
	 * The text by which heartbeat requests are recognised in the camera's request log.
	 */
	static final String HEARTBEAT = "property=Camera.Menu.EV";
	static StandInCamera camera;

	/** Runs before Robolectric creates the Application, whose start-up asks the camera for its stream. */
	@BeforeClass
	public static void startCamera() throws Exception {
		camera = Cameras.camera();
	}

	@Test
	public void splashHandsOverToMainActWhoseTabsOpenAndWhichReachesTheCamera() throws Exception {
		MainAct.doHeart = true; // the heartbeat starts once per process; this is a new start
		// The camera's log persists across tests, so this count is a baseline for the final check.
		int heartbeats = count(HEARTBEAT);
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartActAit.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(StartActAit.class, launch).setup();

		Intent next = null;
		// Each pass sleeps to let background start-up work progress and then runs the main
		// looper's posts; if nothing is started within ten seconds, next stays null and the assert
		// below fails.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MainAct.class.getName(), next.getComponent().getClassName());

		String[] paths = {"", Application.DEFAULT_RTSP_MJPEG_AAC_URL, Application.DEFAULT_RTSP_H264_URL,
				Application.DEFAULT_RTSP_H264_AAC_URL, Application.DEFAULT_RTSP_H264_PCM_URL};
		int av = Integer.parseInt(camera.getProperty("Camera.Preview.RTSP.av"));
		assertEquals("rtsp://" + System.getProperty("dvr.ip") + paths[av], Application.DEFAULT_H264_URL);

		MainAct main = Robolectric.buildActivity(MainAct.class, next).setup().get();
		assertTrue(shown(main) instanceof StreamPlayerFragment);
		// Storage permissions are granted before the file tab is opened.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main.findViewById(R.id.fragment_item_file).performClick();
		assertTrue(shown(main) instanceof FileResFragment);
		main.findViewById(R.id.fragment_item_setting).performClick();
		assertTrue(shown(main) instanceof MineFragmentCloud);
		main.findViewById(R.id.fragment_item_remote).performClick();
		assertTrue(shown(main) instanceof StreamPlayerFragment);

		// Moves the looper clock forward three seconds so that delayed posts run, then waits up to
		// ten seconds of real time for the heartbeat to arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (long end = System.currentTimeMillis() + 10000; count(HEARTBEAT) == heartbeats && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
		}
		assertTrue("heartbeat reached the camera", count(HEARTBEAT) > heartbeats);
	}

	static Fragment shown(MainAct main) {
		// Runs pending work first so that any queued fragment transaction has been committed
		// before the container is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.act_main_fragment_container);
	}

	static int count(String request) {
		int n = 0;
		for (String r : camera.getRequests()) {
			if (r.contains(request)) {
				n++;
			}
		}
		return n;
	}
}
