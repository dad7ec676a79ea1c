/*
 * Each test opens the photo list, waits until its adapter holds the expected number of rows with
 * the loading view hidden, then taps a row and builds PreviewPicture from the intent that tap
 * started. The first test checks the file name shown, that the full picture arrives in the
 * download cache, that the download button copies it to the download folder, and that a confirmed
 * delete removes only that photo, closes the screen and updates FileList. The second checks that
 * the pager has one page per photo after a refresh.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/** A camera photo full screen in PreviewPicture, opened from the photo list: download and delete. */
@RunWith(AppTestRunner.class)
public class PreviewPictureTest {

	/** The camera is shared by all tests: leave its card as found. */
	@After
	public void leaveCardEmpty() throws Exception {
		DvrPictureActTest.cleanCamera("Photo");
	}

	/** The photo list as DVRFileFragment opens it, once it shows n rows. */
	private static DvrPictureAct photoList(final int n) throws Exception {
		final DvrPictureAct list = Robolectric.buildActivity(DvrPictureAct.class,
				new Intent(RuntimeEnvironment.getApplication(), DvrPictureAct.class)).setup().visible().get();
		rows(list, n);
		return list;
	}

	private static void rows(final DvrPictureAct list, final int n) throws Exception {
		DvrPictureActTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both the row count and the hidden loading view, so a count seen
				// while the list is still loading does not end it.
				return list.adapter.getCount() == n && list.findViewById(R.id.video_loading).getVisibility() == View.GONE;
			}
		});
	}

	/** Taps row i of the list: the preview it starts. */
	private static PreviewPicture preview(DvrPictureAct list, int i) {
		DvrPictureActTest.row(list.myPullRefreshListView, i).performClick();
		// Robolectric records activity starts; this takes the one the tap caused, so the class
		// check fails if the tap started something else.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PreviewPicture.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PreviewPicture.class, next).setup().visible().get();
	}

	@Test
	public void showsDownloadsAndDeletesTheTappedPhoto() throws Exception {
		final StandInCamera camera = DvrPictureActTest.cleanCamera("Photo");
		// One photo gives two files, front and rear, so the list shows two rows, and row 1 is the
		// rear file.
		camera.takePhoto(); // IMG0001F, IMG0001R
		final PreviewPicture screen = preview(photoList(2), 1);
		assertEquals("IMG0001R.JPG", ((TextView) screen.findViewById(R.id.tv_filename)).getText().toString());
		// the full picture comes into the cache, then the spinner goes
		final File cached = new File(FileSystemManager.getInstance().getFileDownCacheDirectory(), "IMG0001R.JPG");
		DvrPictureActTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.PB_loading).getVisibility() == View.GONE;
			}
		});
		File original = new File(camera.getMediaFolder(), "Photo/R/IMG0001R.JPG");
		// Equal lengths show that the cache holds the whole camera file, not part of it.
		assertEquals(original.length(), cached.length());

		screen.findViewById(R.id.preview_pricture_bar_download_btn).performClick();
		assertEquals(original.length(), new File(FileSystemManager.getInstance().getFileDownDirectory(), "IMG0001R.JPG").length());

		// This calls the delete handler directly with no view.
		screen.clickDel(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DvrPictureActTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(camera.getMediaFolder(), "Photo/R/IMG0001R.JPG").exists();
			}
		});
		// The front file is still there, so only the photo on screen was deleted.
		assertTrue(new File(camera.getMediaFolder(), "Photo/F/IMG0001F.JPG").exists());
		assertTrue(screen.isFinishing());
		// The app's own image list drops the deleted entry too, which leaves only the front photo.
		assertEquals(1, FileList.getInstance().getImageList().size());
		assertEquals("IMG0001F.JPG", FileList.getInstance().getImageList().get(0).get("fileName"));
	}

	/** After a pull to refresh of the list the preview pages through each photo once. */
	@Test
	public void afterARefreshEachPhotoIsOnePage() throws Exception {
		StandInCamera camera = DvrPictureActTest.cleanCamera("Photo");
		camera.takePhoto();
		DvrPictureAct list = photoList(2);
		camera.takePhoto();
		// This starts a pull to refresh while the camera now holds two photos, so the list should
		// grow from 2 to 4 rows.
		list.myPullRefreshListView.setRefreshing(true);
		rows(list, 4);
		PreviewPicture screen = preview(list, 0);
		// Four pages for four rows shows that the refresh neither repeats nor keeps old entries in
		// the pager.
		assertEquals(4, ((ViewPager) screen.findViewById(R.id.act_cloud_picture_player_picturepage)).getAdapter().getCount());
	}
}
