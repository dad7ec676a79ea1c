package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/** J17: the camera-settings screen shows the camera's current resolutions. */
@RunWith(AppTestRunner.class)
public class MineCameraTest {

	@Test
	public void showsTheCamerasResolutions() throws Exception {
		StandInCamera camera = Cameras.camera();
		camera.setProperty("Camera.Menu.VideoRes", "720P60");
		camera.setProperty("Camera.Menu.ImageRes", "1.2M");
		try {
			MineCamera act = Robolectric.buildActivity(MineCamera.class).setup().get();
			final Spinner video = (Spinner) act.findViewById(R.id.cameraSettingsVideoResolutionSpinner);
			final Spinner image = (Spinner) act.findViewById(R.id.cameraSettingsImageResolutionSpinner);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return video.getSelectedItemPosition() == 2;
				}
			});
			// "1.2M" also contains "2M": it must still show as the 1.2M entry.
			assertEquals("1.2M", image.getSelectedItem());
		} finally {
			camera.setProperty("Camera.Menu.VideoRes", "1080P30");
			camera.setProperty("Camera.Menu.ImageRes", "3M");
		}
	}
}
