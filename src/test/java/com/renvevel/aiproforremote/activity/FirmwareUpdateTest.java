/*
 * Tests the settings screen's firmware flows against the test camera and cloud: finding and
 * downloading a newer image, downloading and unpacking an old-firmware zip, pushing a downloaded
 * image to the camera, and the prompt or its absence for the firmware version MainAct reads.
 * connect saves the camera's firmware and record properties, mounts storage, initialises FileUtils
 * and FileSystemManager, opens the command socket and waits for a session. restore undoes
 * everything a test may change: view finder, recording, firmware property, Application.FwVer,
 * cloud entries, files on the camera and in the update directory, and preferences. It then
 * disconnects and waits until both the socket and the session are down. settingsWith sets the
 * firmware before opening the settings tab, then waits until the app has read it.
 */
package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.CloudAccountTest.settingsTab;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.confirm;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.SharedPreferencesDeal;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;
import com.renvevel.aiproforremote.testsupport.Clouds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.camera.StandInCamera;
import standin.cloud.StandInCloud;

/** New DVR firmware from the cloud, pushed to the camera; the "firmware too old" prompt. */
@RunWith(AppTestRunner.class)
public class FirmwareUpdateTest {
	static final String FW = "Camera.Menu.FWversion";
	/**
	 * The recording status property; connect saves its value so restore can bring recording back
	 * to that state.
	 */
	static final String RECORD = "Camera.Preview.MJPEG.status.record";
	/** a 397 firmware (passes the product gate); its number is odd: model M17W */
	static final String FW_397 = "KPT-892-V01.7-397.15090217";
	StandInCamera camera;
	StandInCloud cloud;
	String oldFw;
	String oldRecord;
	/**
	 * The app's update directory; tests read downloads from it and restore deletes it recursively.
	 */
	File update;

	@Before
	public void connect() throws Exception {
		camera = Cameras.camera();
		cloud = Clouds.cloud();
		oldFw = camera.getProperty(FW);
		oldRecord = camera.getProperty(RECORD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtils.getInstance().init();
		FileSystemManager.getInstance().init();
		update = new File(FileSystemManager.getInstance().getFileUpdateDirectory());
		CommandSocket.getInstance().init();
		// Every test clicks buttons that talk to the camera, so the setup blocks until a session
		// exists.
		waitFor(() -> DeviceLinkState.getInstance().getSessionState());
	}

	@After
	public void restore() throws Exception {
		// A push leaves the camera outside the view finder and stops recording, so restore undoes
		// each of these only if its state differs from the state saved at connect.
		if (!camera.isViewFinder()) {
			AmbaDeviceCommand.resetViewFinder();
		}
		if (!oldRecord.equals(camera.getProperty(RECORD))) {
			// startRecord is called once, on the expectation that it brings the record property
			// back to the saved value; the wait below confirms it.
			AmbaDeviceCommand.startRecord();
		}
		waitFor(() -> camera.isViewFinder() && oldRecord.equals(camera.getProperty(RECORD)));
		camera.setProperty(FW, oldFw);
		// Cleared so that the next settingsWith wait cannot pass on a version left over from an
		// earlier test before MainAct has read the new one.
		Application.FwVer = "";
		cloud.removeFirmware("M17W");
		cloud.removeFirmware("M17W-zip");
		new File(camera.getMediaFolder(), "firmware1.bin").delete();
		new File(camera.getMediaFolder(), "android_update.txt").delete();
		DvrPictureActTest.cleanCamera("Normal"); // the clip the push's stop of the recording closed
		new FileUtils().RecursionDeleteFile(update);
		SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", "");
		SharedPreferencesDeal.getInstance().removeKey("download_by_takePhoto");
		// The session is closed and fully down before the next test's connect opens a new one.
		CommandSocket.getInstance().disConnect();
		waitFor(() -> !CommandSocket.getInstance().isConnected() && !DeviceLinkState.getInstance().getSessionState());
	}

	/** The settings tab once MainAct has read the camera's firmware version. */
	private MainAct settingsWith(String firmware) throws Exception {
		// The property must be set before MainAct starts, because MainAct reads the version from
		// the camera.
		camera.setProperty(FW, firmware);
		MainAct main = settingsTab();
		waitFor(() -> firmware.equals(Application.FwVer));
		return main;
	}

	/** bt_update finds a newer M17W firmware on the cloud and downloads it into Aipro/update/. */
	@Test
	public void checksAndDownloadsNewFirmware() throws Exception {
		byte[] image = "firmware 397.15090219".getBytes("UTF-8");
		cloud.addFirmware("M17W", "397.15090219", image);
		settingsWith(FW_397).findViewById(R.id.bt_update).performClick();
		// The update dialog is the custom one; the wait ends only once it shows its positive
		// button, which confirm() then presses.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
		confirm();
		// The file is named after the part of the version after the dot: "397.15090219" becomes
		// "15090219".
		File got = new File(update, "15090219");
		// The wait ends when the file reaches the image's length; only then are the contents
		// compared byte for byte.
		waitFor(() -> got.length() == image.length);
		assertArrayEquals(image, Files.readAllBytes(got.toPath()));
		assertEquals("15090219", SharedPreferencesDealRemote.getInstance().getKeyValue("newest_ver", ""));
		// The request shows the download path the app builds from the model and the full version.
		assertTrue(cloud.getRequests().contains("GET /cloud-ws/user/updating/download/M17W/397.15090219.koala"));
	}

	/** bt_update_dvr2: the old-firmware package (a zip) is downloaded and unpacked; then the Wi-Fi settings open. */
	@Test
	public void downloadsAndUnpacksTheOldFirmwareZip() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("M17W/"));
		// A directory entry and then one file inside it; "old firmware" is 12 bytes in UTF-8,
		// which is the length the wait below looks for.
		out.putNextEntry(new ZipEntry("M17W/397.15090221"));
		out.write("old firmware".getBytes("UTF-8"));
		out.close();
		cloud.addFirmware("M17W-zip", "2.0", zip.toByteArray());
		MainAct main = settingsTab();
		main.findViewById(R.id.bt_update_dvr2).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File unpacked = new File(update, "M17W/397.15090221");
		waitFor(() -> unpacked.length() == 12);
		assertEquals("old firmware", new String(Files.readAllBytes(unpacked.toPath()), "UTF-8"));

		// With the package already unpacked, a second tap on the same button starts the Wi-Fi
		// settings instead of downloading again.
		main.findViewById(R.id.bt_update_dvr2).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	/** bt_update_dvr pushes the downloaded package; the camera stores it, the app completes the update. */
	@Test
	public void pushesFirmwareToTheCamera() throws Exception {
		byte[] image = new byte[300000];
		// A fixed seed makes the 300000 bytes the same on every run, so the camera's copy can be
		// compared exactly.
		new java.util.Random(26).nextBytes(image);
		update.mkdirs();
		// The image is placed where a download would leave it, and newest_ver names it, so the
		// push finds it without any cloud request.
		Files.write(new File(update, "15090219").toPath(), image);
		SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", "15090219");
		// the push stops recording: no auto-download of the clip the camera closes (its dialog would be
		// the latest), through the preferences that the app's clip receiver reads
		SharedPreferencesDeal.getInstance().setKeyValue("download_by_takePhoto", false);
		// The camera's request log carries over from earlier tests, so this count is a baseline,
		// and the wait below looks for a new request beyond it.
		int completes = count("\"msg_id\":134217748");
		settingsWith(FW_397).findViewById(R.id.bt_update_dvr).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the confirm's posted work so that the progress dialog exists and is the latest
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

		waitFor(() -> count("\"msg_id\":134217748") > completes && !camera.isUpdating());
		assertArrayEquals(image, Files.readAllBytes(new File(camera.getMediaFolder(), "firmware1.bin").toPath()));
		assertTrue(count("\"msg_id\":134217747") > 0);
		// The push leaves the view finder off; restore turns it back on.
		assertFalse(camera.isViewFinder());
		// The app deletes the update directory after a successful push.
		assertFalse(update.exists());
		assertEquals(image.length, progress.getMax());
		// The progress reaches at least the image length, and the dialog is dismissed by the time
		// the camera stops updating.
		assertTrue(progress.getProgress() >= image.length);
		assertFalse(progress.isShowing());
	}

	/** A KPT-892 firmware below 1.7 makes MainAct ask the user to update it. */
	@Test
	public void oldFirmwareIsPrompted() throws Exception {
		// "V01.6" is below 1.7 for the KPT-892 model, so the prompt must appear.
		settingsWith("KPT-892-V01.6");
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.alert_dialog_msg) != null;
		});
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_msg);
		assertEquals(msg.getContext().getString(R.string.check_update), msg.getText().toString());
	}

	/** Another model's shorter firmware version is read without a crash or the prompt. */
	@Test
	public void shortFirmwareIsRead() throws Exception {
		settingsWith("V1.0");
		// Flushes pending main-looper work, so any prompt that was posted would show up as the
		// latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Counts the recorded camera requests that contain the text; a request that contains it twice
	 * still counts once.
	 */
	private int count(String part) {
		int n = 0;
		for (String r : camera.getRequests()) {
			if (r.contains(part)) {
				n++;
			}
		}
		return n;
	}
}
