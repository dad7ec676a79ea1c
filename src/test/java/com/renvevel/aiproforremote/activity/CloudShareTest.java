/*
 * Checks, for one logged-in user, that a local video can be shared with a description and that
 * another can be uploaded, both through the album tab's video list. The test logs in against the
 * cloud, waits for the upload link, and writes two video files into the app's download directory.
 * For each file it calls choose, which opens the list in choose mode with that file ticked, and
 * then presses share or upload. The cloud's share records, request log and stored copies are
 * compared with the local files. leaveAsFound logs out, deletes the added files and closes the
 * camera channel.
 */
package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.CloudAccountTest.logIn;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.fragment.LocalVedioFragment;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Clouds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.StandInCloud;

/** A logged-in user shares a local video to the plaza and uploads another (album tab, video tile). */
@RunWith(AppTestRunner.class)
public class CloudShareTest {
	/**
	 * A number that no other test in this document uses, so its data on the shared cloud stays
	 * apart.
	 */
	final String account = "13900000015";
	/**
	 * Every file the test creates, so the teardown can delete them.
	 */
	final List<File> added = new ArrayList<File>();
	StandInCloud cloud;

	@After
	public void leaveAsFound() throws Exception {
		com.renvevel.aiproforremote.app.Application.getInstance().timerDestory();
		UserInfoRecord.getInstance().toLogoutState();
		waitFor(() -> !cloud.isLinked(account) && !RemoteManager.getInstance().isNetworkLinked());
		for (File f : added) {
			f.delete();
		}
		// The camera command channel is closed too, and the wait lasts until neither the channel
		// nor DeviceLinkState reports a session.
		CommandSocket channel = CommandSocket.getInstance();
		channel.disConnect();
		waitFor(() -> !channel.isConnected() && !DeviceLinkState.getInstance().getSessionState());
	}

	/** Main screen, album tab, video tile, choose mode: the video list with this video ticked. */
	private static LocalVedioFragment choose(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().visible().get();
		main.findViewById(R.id.fragment_item_file).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.lv_item_localVideo).performClick();
		LocalResAct act = Robolectric.buildActivity(LocalResAct.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
		LocalVedioFragment videos = (LocalVedioFragment) act.mainFragmentManager.mCurrentFragment;
		// Exactly two rows, the two videos the test wrote; the listing fills in later, hence the
		// poll.
		waitFor(() -> videos.fileListView.getChildCount() == 2);
		act.findViewById(R.id.topfunctionbar_btn_choose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Rows follow adapter order, so the row is picked by whether the first item's name ends
		// with the wanted name; otherwise the second row is used.
		int i = videos.adapter.getItem(0).endsWith(name) ? 0 : 1;
		videos.fileListView.getChildAt(i).findViewById(R.id.cb_select).performClick();
		return videos;
	}

	@Test
	public void sharesAndUploadsLocalVideos() throws Exception {
		cloud = Clouds.cloud();
		cloud.addAccount(account, "secret15");
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected Wi-Fi network the active one before the login.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		logIn(Robolectric.buildActivity(LoginAct.class).setup().get(), account, "secret15");
		waitFor(() -> cloud.isLinked(account));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both managers are initialised after the storage is set to mounted, so
		// getFileDownDirectory gives the directory the album lists.
		FileUtils.getInstance().init();
		FileSystemManager.getInstance().init();
		File down = new File(FileSystemManager.getInstance().getFileDownDirectory());
		for (String name : new String[] {"0015F.MP4", "0016F.MP4"}) {
			added.add(new File(down, name));
			LocalResActTest.video(new File(down, name), 15);
		}

		LocalVedioFragment videos = choose("0015F.MP4");
		assertTrue(videos.bt_share.isShown());
		videos.bt_share.performClick();
		AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view sits in the platform's custom frame, and the frame's first
		// child is the description field.
		EditText text = (EditText) ((FrameLayout) describe.findViewById(android.R.id.custom)).getChildAt(0);
		text.setText("sunset on the coast road");
		describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cloud records a share as account, description and file name separated by tabs.
		waitFor(() -> cloud.getShares().contains(account + "\tsunset on the coast road\t0015F.MP4"));
		assertArrayEquals(Files.readAllBytes(added.get(0).toPath()), Files.readAllBytes(cloud.getUpload(account, "0015F.MP4").toPath()));

		videos = choose("0016F.MP4");
		assertTrue(videos.bt_upload.isShown());
		videos.bt_upload.performClick();
		// The upload runs in the background, so the test polls until the stored copy has its full
		// 36 bytes before it compares contents.
		waitFor(() -> cloud.getUpload(account, "0016F.MP4") != null && cloud.getUpload(account, "0016F.MP4").length() == 36);
		assertArrayEquals(Files.readAllBytes(added.get(1).toPath()), Files.readAllBytes(cloud.getUpload(account, "0016F.MP4").toPath()));
		assertTrue(cloud.getRequests().contains("UPLOAD\t3\t36\t00.00\t00.00\t0016F.MP4"));
	}
}
