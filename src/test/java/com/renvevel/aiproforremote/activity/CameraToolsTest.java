/*
 * Robolectric tests that drive the camera-settings screen and the three screens it opens, then
 * check the effects on the camera object returned by Cameras.camera(). Each test clicks a button
 * on MineCamera, takes the Intent that the click started and builds the target activity from it.
 * It then changes that screen and checks the camera or the app state. Conditions that are reached
 * later are handed to waitFor instead of being asserted at once.
 */
package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/** The screens the camera-settings screen opens: clock, Wi-Fi and about. */
@RunWith(AppTestRunner.class)
public class CameraToolsTest {
	/**
	 * Property names read and written on the camera. changesTheCamerasWifi puts both back
	 * afterwards.
	 */
	private static final String SSID = "Camera.Network.SSID";
	private static final String KEY = "Camera.Network.Key";

	@BeforeClass
	public static void startCamera() throws Exception {
		Cameras.camera();
	}

	/** The screen the camera-settings screen's button with this id starts. */
	private static Intent opened(int button) {
		// A fresh MineCamera is built on each call and its button is clicked. The Intent comes
		// from the shadow application's started activities, so a button that starts nothing gives
		// a null return.
		Robolectric.buildActivity(MineCamera.class).setup().visible().get().findViewById(button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The camera's clock set by hand from the pickers, then automatically to the phone's time. */
	@Test
	public void setsTheCameraClockByHandAndAutomatically() throws Exception {
		final StandInCamera camera = Cameras.camera();
		AdjustTime act = Robolectric.buildActivity(AdjustTime.class, opened(R.id.bt_adjustTime)).setup().visible().get();
		((DatePicker) act.findViewById(R.id.datePicker1)).updateDate(2020, 4, 6);
		((TimePicker) act.findViewById(R.id.timePicker1)).setHour(17);
		((TimePicker) act.findViewById(R.id.timePicker1)).setMinute(8);
		// DatePicker months start at 0, so month 4, day 6 is the sixth of May, which the check
		// below formats as 2020-05-06 17:08. Comparing only to the minute ignores seconds.
		act.findViewById(R.id.bt_handset).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(camera.getClock()).equals("2020-05-06 17:08");
			}
		});
		act.findViewById(R.id.rl_auto).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The automatic setting counts as done once the camera clock is within three
				// seconds of the phone's clock.
				return Math.abs(camera.getClock().getTime() - System.currentTimeMillis()) < 3000;
			}
		});
	}

	/** Confirm stores the new Wi-Fi name and key in the camera, which restarts its Wi-Fi with them. */
	@Test
	public void changesTheCamerasWifi() throws Exception {
		StandInCamera camera = Cameras.camera();
		String oldSsid = camera.getProperty(SSID);
		final String oldKey = camera.getProperty(KEY);
		// The rest of the test runs inside try, so the finally block restores the original name
		// and key even if a wait or an assertion fails.
		try {
			final DeviceSettingAct act = Robolectric.buildActivity(DeviceSettingAct.class, opened(R.id.rl_wifi)).setup().visible().get();
			final EditText key = (EditText) act.findViewById(R.id.act_devicesetting_et_newwifipassword);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return key.getText().toString().equals(oldKey);
				}
			});
			((EditText) act.findViewById(R.id.act_devicesetting_et_newwifissid)).setText("MyCar");
			key.setText("secret123");
			act.findViewById(R.id.act_devicesetting_btn_confirm).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return act.isFinishing();
				}
			});
			// getActiveWifi gives the name and then the key the camera's Wi-Fi is running with, so
			// this checks that the change took effect, not only that it was stored.
			assertArrayEquals(new String[] {"MyCar", "secret123"}, camera.getActiveWifi());
		} finally {
			camera.setProperty(SSID, oldSsid);
			camera.setProperty(KEY, oldKey);
		}
	}

	/** The app's version and the camera's firmware; seven quick taps on the logo turn "Tester" on. */
	@Test
	public void aboutShowsVersionsAndTogglesTester() throws Exception {
		AboutAct act = Robolectric.buildActivity(AboutAct.class, opened(R.id.rl_about)).setup().visible().get();
		final TextView fw = (TextView) act.findViewById(R.id.tv_FwVer);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return fw.getText().toString().endsWith(Cameras.camera().getProperty("Camera.Menu.FWversion"));
			}
		});
		assertTrue(((TextView) act.findViewById(R.id.tv_version)).getText().toString().endsWith(" 1.7"));
		// The identity starts as Customer, so the change caused by the taps below can be seen.
		assertEquals("Customer", Application.getVisitor_Identity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the clock past the 2 s window
		for (int i = 0; i < 7; i++) {
			act.findViewById(R.id.about_dvr_logo).performClick();
		}
		assertEquals("Tester", Application.getVisitor_Identity());
		// The new identity is also written to the Identity preferences under id, so it persists
		// beyond this activity.
		assertEquals("Tester", act.getSharedPreferences("Identity", 0).getString("id", null));
	}
}
