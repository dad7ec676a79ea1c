package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/** The camera's photos in DvrPictureAct, their download and delete, and the listing rules. */
@RunWith(AppTestRunner.class)
public class DvrPictureActTest {
	private StandInCamera camera;

	@Before
	public void emptyCard() throws Exception {
		camera = cleanCamera("Photo");
	}

	/** The camera is shared by all tests: leave its card as found. */
	@After
	public void leaveCardEmpty() throws Exception {
		cleanCamera("Photo");
	}

	/**
	 * The camera with its SD card in, the rear camera on, and no files in the given folders (both
	 * sides); the phone's storage mounted (the app reads this once, when FileUtils starts) with
	 * nothing downloaded yet.
	 */
	public static StandInCamera cleanCamera(String... folders) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtils.getInstance().init();
		StandInCamera camera = Cameras.camera();
		camera.setProperty("Camera.Menu.SDIsExist", "TRUE");
		camera.setProperty("Camera.Menu.status.rearCam", "OK");
		String down = FileSystemManager.getInstance().getFileDownDirectory();
		List<File> dirs = new ArrayList<File>(Arrays.asList(new File(down), new File(down, "emer")));
		for (String folder : folders) {
			dirs.add(new File(camera.getMediaFolder(), folder + "/F"));
			dirs.add(new File(camera.getMediaFolder(), folder + "/R"));
		}
		for (File dir : dirs) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
		return camera;
	}

	/** Started as DVRFileFragment starts it: a plain intent. Waits for the listing to show n rows. */
	private DvrPictureAct start(final int n) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final DvrPictureAct act = Robolectric.buildActivity(DvrPictureAct.class,
				new Intent(app, DvrPictureAct.class)).setup().visible().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.adapter.getCount() == n
						&& act.findViewById(R.id.video_loading).getVisibility() == View.GONE;
			}
		});
		return act;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static boolean broadcast(String action, String value) {
		// a copy: the app broadcasts from other threads meanwhile
		for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
			if (i.getAction().equals(action) && (value == null || value.equals(i.getStringExtra("key_string")))) {
				return true;
			}
		}
		return false;
	}

	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.custom_dialog_positive).performClick();
	}

	/** A row of the list (the list's row 0 is the pull-to-refresh header). */
	static View row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
	}

	@Test
	public void listsDownloadsAndDeletesCameraPhotos() throws Exception {
		camera.takePhoto();
		camera.takePhoto(); // IMG0001F, IMG0001R, IMG0002F, IMG0002R
		final DvrPictureAct act = start(4);
		assertTrue(camera.isPlayback());
		assertEquals("/SD/Photo/F/IMG0001F.JPG", act.adapter.getItem(0).mName);
		assertEquals("/SD/Photo/R/IMG0002R.JPG", act.adapter.getItem(3).mName);
		assertEquals("IMG0001R.JPG", ((TextView) row(act.myPullRefreshListView, 1).findViewById(R.id.preview_title)).getText().toString());

		// download button of a row, then confirm
		row(act.myPullRefreshListView, 2).findViewById(R.id.preview_download_btn).performClick();
		confirm();
		final File local = new File(FileSystemManager.getInstance().getFileDownDirectory(), "IMG0002F.JPG");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return broadcast("localmedia_addnewmedia", local.getPath());
			}
		});
		assertEquals(new File(camera.getMediaFolder(), "Photo/F/IMG0002F.JPG").length(), local.length());

		// delete one row: the camera deletes it and its other-camera partner
		row(act.myPullRefreshListView, 0).findViewById(R.id.preview_del_btn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(camera.getMediaFolder(), "Photo/R/IMG0001R.JPG").exists();
			}
		});
		assertFalse(new File(camera.getMediaFolder(), "Photo/F/IMG0001F.JPG").exists());
		assertTrue(new File(camera.getMediaFolder(), "Photo/F/IMG0002F.JPG").exists());
		assertEquals(2, act.adapter.getCount());
	}

	/** A photo's star asks to download it; cancelling leaves it uncollected, so the next tap asks again. */
	@Test
	public void cancelledCollectIsNotStored() throws Exception {
		camera.setProperty("Camera.Menu.status.rearCam", "NONE");
		camera.takePhoto();
		View star = row(start(1).myPullRefreshListView, 0).findViewById(R.id.preview_collect_btn);
		assertTrue(star.isShown());
		star.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
		star.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The listing goes on page by page (16 files a request) until a short page. */
	@Test
	public void listingPagesUntilAShortPage() throws Exception {
		for (int i = 0; i < 20; i++) {
			camera.takePhoto();
		}
		camera.setProperty("Camera.Menu.status.rearCam", "NONE");
		camera.takePhoto();
		start(41); // front 21 (16 + 5), rear 20 (16 + 4)
	}

	/** A refresh the camera answers with an error (709, no SD card) ends as a failed refresh. */
	@Test
	public void refreshWithCameraErrorFails() throws Exception {
		camera.takePhoto();
		final DvrPictureAct act = start(2);
		camera.setProperty("Camera.Menu.SDIsExist", "FALSE");
		act.myPullRefreshListView.setRefreshing(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(R.id.video_loading).getVisibility() == View.GONE;
			}
		});
		assertEquals(0, act.adapter.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
		assertEquals(act.getString(R.string.tip_refresh_failure), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A camera whose rear photo folder cannot be listed: the front photos show and the spinner
	 * goes; closing the screen takes its handler off the shared list.
	 */
	@Test
	public void failedRearListingStillShowsFrontPhotos() throws Exception {
		camera.takePhoto();
		new File(camera.getMediaFolder(), "Photo/R/IMG0001R.JPG").delete();
		File rear = new File(camera.getMediaFolder(), "Photo/R");
		assertTrue(rear.delete());
		int handlers = ManagerHandler.getManagerHandler().getList().size();
		try {
			ActivityController<DvrPictureAct> screen = Robolectric.buildActivity(DvrPictureAct.class,
					new Intent(RuntimeEnvironment.getApplication(), DvrPictureAct.class)).setup().visible();
			final DvrPictureAct act = screen.get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return act.findViewById(R.id.video_loading).getVisibility() == View.GONE;
				}
			});
			assertEquals(1, act.adapter.getCount());
			assertEquals("IMG0001F.JPG", ((TextView) row(act.myPullRefreshListView, 0).findViewById(R.id.preview_title)).getText().toString());
			screen.pause().stop().destroy();
			assertEquals(handlers, ManagerHandler.getManagerHandler().getList().size());
		} finally {
			rear.mkdirs();
		}
	}

	/** A download the camera cannot serve broadcasts File_Transfer_Fail and leaves no file. */
	@Test
	public void failedDownloadBroadcastsTransferFail() throws Exception {
		camera.setProperty("Camera.Menu.status.rearCam", "NONE");
		camera.takePhoto();
		DvrPictureAct act = start(1);
		new File(camera.getMediaFolder(), "Photo/F/IMG0001F.JPG").delete();
		row(act.myPullRefreshListView, 0).findViewById(R.id.preview_download_btn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return broadcast("File_Transfer_Fail", null);
			}
		});
		assertFalse(new File(FileSystemManager.getInstance().getFileDownDirectory(), "IMG0001F.JPG").exists());
	}

	/** Choose, select all, download: each photo not yet on the phone comes over (AiproInternet.DownloadFile). */
	@Test
	public void selectedPhotosDownload() throws Exception {
		camera.takePhoto();
		DvrPictureAct act = start(2);
		act.chooseItem();
		act.selectAll();
		act.clickDownload(null);
		final File dir = new File(FileSystemManager.getInstance().getFileDownDirectory());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(dir, "IMG0001F.JPG").isFile() && new File(dir, "IMG0001R.JPG").isFile()
						&& broadcast("localmedia_addnewmedia", "/SD/Photo/R/IMG0001R.JPG");
			}
		});
	}
}
