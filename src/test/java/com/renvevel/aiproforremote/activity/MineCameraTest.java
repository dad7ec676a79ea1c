package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/** The camera-settings screen, its settings, format, card space and factory reset. */
@RunWith(AppTestRunner.class)
public class MineCameraTest {

	/**
	 * The camera's video and image resolutions must select the matching spinner entries. The
	 * values are put back in the finally block because restoreCamera does not reset these two
	 * properties.
	 */
	@Test
	public void showsTheCamerasResolutions() throws Exception {
		StandInCamera camera = Cameras.camera();
		camera.setProperty("Camera.Menu.VideoRes", "720P60");
		camera.setProperty("Camera.Menu.ImageRes", "1.2M");
		try {
			MineCamera act = Robolectric.buildActivity(MineCamera.class).setup().get();
			final Spinner video = (Spinner) act.findViewById(R.id.cameraSettingsVideoResolutionSpinner);
			final Spinner image = (Spinner) act.findViewById(R.id.cameraSettingsImageResolutionSpinner);
			// "720P60" is entry 2 of the video spinner. The image spinner is checked only once the
			// video spinner shows the camera's value.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return video.getSelectedItemPosition() == 2;
				}
			});
			// "1.2M" also contains "2M": it must still show as the 1.2M entry.
			assertEquals("1.2M", image.getSelectedItem());
		} finally {
			// These are the camera's values before this test. Other tests on the shared camera
			// expect them.
			camera.setProperty("Camera.Menu.VideoRes", "1080P30");
			camera.setProperty("Camera.Menu.ImageRes", "3M");
		}
	}

	/** Waits until the camera's property has the value. */
	private static void cameraHas(final String property, final String value) throws Exception {
		final StandInCamera camera = Cameras.camera();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(camera.getProperty(property));
			}
		});
	}

	/** The settings screen once it shows the camera's values (its controls then send changes). */
	public static MineCamera settings() throws Exception {
		return settings(Robolectric.buildActivity(MineCamera.class));
	}

	private static MineCamera settings(ActivityController<MineCamera> screen) throws Exception {
		final MineCamera act = screen.setup().visible().get();
		// The screen is ready only when all four hold: firmware text, both radio groups checked,
		// and the recording status read. A control touched before then might not send its change
		// to the camera.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) act.findViewById(R.id.tv_FwVer)).getText().toString().contains("KPT")
						&& ((RadioGroup) act.findViewById(R.id.rg_recordTime)).getCheckedRadioButtonId() != -1
						&& ((RadioGroup) act.findViewById(R.id.rg_gsensor)).getCheckedRadioButtonId() != -1
						&& Application.mRecordStatus.equals("Recording");
			}
		});
		return act;
	}

	/** Answers the latest confirm dialog with its positive button. */
	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The camera is shared: its settings, recording and card (no clips that stops closed) as the tests found them. */
	@Before
	@After
	public void restoreCamera() throws Exception {
		// This runs before and after each test. Photos and clips are emptied first, then every
		// setting the tests change is put back.
		StandInCamera camera = DvrPictureActTest.cleanCamera("Photo", "Normal");
		camera.setProperty("Camera.Menu.AWB", "AUTO");
		camera.setProperty("Camera.Menu.LoopingVideo", "3MIN");
		camera.setProperty("Camera.Menu.MuteStatus", "OFF");
		camera.setProperty("Camera.Menu.Flicker", "50HZ");
		camera.setProperty("Camera.Menu.GSensor", "LEVEL2");
		// The camera must be recording, because the tests rely on a setting change stopping the
		// recording.
		camera.setProperty("Camera.Preview.MJPEG.status.record", "Recording");
	}

	/** A spinner, a radio button and a check box each change the camera's setting. */
	@Test
	public void changedSettingsReachTheCamera() throws Exception {
		MineCamera act = settings();
		((Spinner) act.findViewById(R.id.cameraSettingswhitebalanceSpinner)).setSelection(2);
		cameraHas("Camera.Menu.AWB", "CLOUDY");
		act.findViewById(R.id.rb3).performClick();
		cameraHas("Camera.Menu.LoopingVideo", "5MIN");
		act.findViewById(R.id.cb_sound).performClick();
		cameraHas("Camera.Menu.MuteStatus", "ON");
	}

	/** Two setting changes while the camera records stop it once; leaving the screen has it record again. */
	@Test
	public void recordsAgainOnLeavingAfterSettingChanges() throws Exception {
		final StandInCamera camera = Cameras.camera();
		ActivityController<MineCamera> screen = Robolectric.buildActivity(MineCamera.class);
		MineCamera act = settings(screen);
		act.findViewById(R.id.rb_gsensor3).performClick();
		cameraHas("Camera.Menu.GSensor", "LEVEL4");
		act.findViewById(R.id.rb3).performClick();
		cameraHas("Camera.Menu.LoopingVideo", "5MIN");
		// After two changes the camera is still stopped. The second change did not start it again.
		assertFalse(camera.isRecording());

		// The back button and then the full pause, stop and destroy are what should start the
		// recording again.
		act.findViewById(R.id.topfunctionbar_btn_back).performClick();
		screen.pause().stop().destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return camera.isRecording();
			}
		});
	}

	/** Format, after confirming, empties the camera's card. */
	@Test
	public void formatsTheCard() throws Exception {
		final StandInCamera camera = DvrPictureActTest.cleanCamera("Photo");
		// A photo file is looked up by the name takePhoto returns, in the Photo/F folder.
		final File photo = new File(camera.getMediaFolder(), "Photo/F/" + new File(camera.takePhoto()).getName());
		settings().findViewById(R.id.bt_format).performClick();
		yes();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !photo.exists();
			}
		});
	}

	/** The card's space chart, opened while the camera records: total and free space of the card. */
	@Test
	public void showsTheCardsSpace() throws Exception {
		StandInCamera camera = Cameras.camera();
		settings().findViewById(R.id.bt_SDManager).performClick();
		final android.app.Application app = RuntimeEnvironment.getApplication();
		// This one-element array carries the started intent out of the callable.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		final SDStatus sd = Robolectric.buildActivity(SDStatus.class, next[0]).setup().visible().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sd.mPieData != null;
			}
		});
		// "29.72G" with "G" removed parses to 29.72. Pie slice 1 must carry the free space.
		String total = camera.getProperty("Camera.Menu.SDTotalSpace"); // e.g. 29.72G
		assertEquals("总容量：" + total + "B", ((TextView) sd.findViewById(R.id.tv_totalSpace)).getText().toString());
		float free = Float.parseFloat(camera.getProperty("Camera.Menu.SDFreeSpace").replace("G", ""));
		assertEquals(free, sd.mPieData.getDataSet().getYVals().get(1).getVal(), 0.001);
	}

	/** Factory reset, after confirming, brings the camera's settings back to their defaults. */
	@Test
	public void resetsTheCamera() throws Exception {
		// A non-default value is set before the screen opens, so only the reset can bring it back
		// to 50HZ.
		Cameras.camera().setProperty("Camera.Menu.Flicker", "60HZ");
		settings().findViewById(R.id.rl_reset).performClick();
		yes();
		cameraHas("Camera.Menu.Flicker", "50HZ");
	}
}
