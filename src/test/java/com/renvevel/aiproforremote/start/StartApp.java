package com.renvevel.aiproforremote.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;
import com.renvevel.aiproforremote.testsupport.Clouds;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would, with the stand-in camera on dvr.ip and the stand-in cloud on the
 * address stubs/hosts gives the cloud's hosts: the manifest's launcher
 * (the splash), which hands over to the main screen after its 4 s timer; then each tab of the
 * bottom bar is clicked. A PNG of each screen goes to target/screens/.
 *
 * Run: mvn -B test -Dtest=StartApp
 *
 * Robolectric creates the Application (whose start-up asks the camera for its RTSP stream) before
 * each test method, but after the class's @BeforeClass, so the stand-ins are started there. They
 * are left running until the JVM ends.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Started before Robolectric creates the Application, whose start-up already asks the
		// camera for its stream.
		Cameras.camera();
		Clouds.cloud();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launcher activity, which is the splash.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = launch(launch);
		shot(splash, "1-splash");

		// 10 s leaves room beyond the splash's 4 s timer.
		Intent next = nextStartedActivity(app, 10000);
		Activity main = launch(next);
		idleFor(1500); // the camera tab asks the camera for its rear camera 200 and 800 ms after it shows
		shot(main, "2-camera-tab");

		// the camera tab asked for the storage permissions; the user allows them
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main.findViewById(R.id.fragment_item_file).performClick();
		idleFor(1000);
		shot(main, "3-album-tab");

		main.findViewById(R.id.fragment_item_setting).performClick();
		idleFor(1000);
		shot(main, "4-settings-tab");
	}

	static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(type, intent).setup().visible().get();
		// Runs the tasks posted while the activity was set up.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The next activity started (the splash starts it from its timer thread), within timeoutMs. */
	static Intent nextStartedActivity(Application app, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		Intent next;
		// getNextStartedActivity consumes the intent it returns.
		while ((next = shadowOf(app).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no activity started within " + timeoutMs + " ms");
			}
			// The splash starts the next screen from its own timer thread, so real time must pass.
			// Idling then delivers anything that thread posted.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return next;
	}

	/** Lets ms pass on the main looper and in real time, so replies of the camera come in. */
	static void idleFor(long ms) throws InterruptedException {
		// Works in 100 ms steps, so the time is rounded up: 150 gives two steps, or 200 ms. A
		// value of 0 or less does nothing.
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the view must already be laid out.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		// A shot with the same name overwrites the one from the previous run.
		try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: target/screens/" + name + ".png");
	}
}
