/*
 * Tests that the collect button in PreviewPicture adds and removes a row in the COLLECT table of
 * the "db" database, swaps the button's drawable, and changes what the favourites screen lists.
 * takePhotos has the shared camera take two photos once for the class, and removePhotos deletes
 * their front and rear files afterwards. Before each test, listPhotos puts both names into the
 * FileList singleton, so the preview has two pages. The helpers open the preview on one name,
 * count rows by reading the SQLite file directly, and walk from the main screen to the Collect
 * screen after copying both photos into the download directory.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Favourites of DVR photos, toggled in the photo preview as the app does. */
@RunWith(AppTestRunner.class)
public class FavouritesTest {
	private static String first;
	private static String second;

	@BeforeClass
	public static void takePhotos() throws Exception {
		first = name(Cameras.camera().takePhoto());
		second = name(Cameras.camera().takePhoto());
	}

	/** The camera is shared by all tests: its photos as this class found them. */
	@AfterClass
	public static void removePhotos() throws Exception {
		for (String n : new String[] {first, second}) {
			new File(Cameras.camera().getMediaFolder(), "Photo/F/" + n).delete();
			// The rear file's name is the front name with "F.JPG" replaced by "R.JPG"; a name
			// without that text is left unchanged, so the same front path is tried a second time
			// under Photo/R.
			new File(Cameras.camera().getMediaFolder(), "Photo/R/" + n.replace("F.JPG", "R.JPG")).delete();
		}
	}

	@Before
	public void listPhotos() {
		// a phone with its storage mounted (Robolectric starts with none)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtils.getInstance().init();
		// the two photos listed as DvrPictureAct lists them for the preview
		FileList.getInstance().clearImageList();
		for (String n : new String[] {first, second}) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fileName", n);
			FileList.getInstance().addImageListItem(map);
		}
	}

	/** A tap stores a row in "db" and the favourites screen lists the photo; a second tap removes both. */
	@Test
	public void collectToggleStoresAndRemovesRow() throws Exception {
		PreviewPicture preview = open(first);
		View button = preview.findViewById(R.id.bt_collect);

		button.performClick();
		// Runs the work the click posted to the main looper, so the row and the new background
		// exist before the asserts.
		idle();
		assertEquals(1, rows(first));
		// getCreatedFromResId names the drawable resource that the button's current background was
		// inflated from.
		assertEquals(R.drawable.collect_sel, shadowOf(button.getBackground()).getCreatedFromResId());
		// Both photos are copied to the phone inside favouritesScreenPhotos, yet only one is
		// listed, because only the first was collected.
		assertEquals(1, favouritesScreenPhotos().size());

		button.performClick();
		idle();
		assertEquals(0, rows(first));
		// getCollectData is given a copy of the camera list; an empty result means no photo on
		// that list is still marked as collected.
		assertTrue(CollectUtils.getCollectData(preview, cameraList()).isEmpty());
		assertEquals(R.drawable.collect, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/** After a photo is un-collected, paging away and back must not show it as a favourite again. */
	@Test
	public void unCollectedPhotoStaysUnmarkedWhenPagedBack() {
		PreviewPicture preview = open(first);
		View button = preview.findViewById(R.id.bt_collect);
		button.performClick();
		// The two clicks run with no idle between them, so the uncollect is queued straight after
		// the collect.
		button.performClick();
		ViewPager pager = (ViewPager) preview.findViewById(R.id.act_cloud_picture_player_picturepage);
		// Paging to the second photo and back to the first makes the pager bind page 0 again,
		// which re-reads its favourite state.
		pager.setCurrentItem(1);
		idle();
		pager.setCurrentItem(0);
		idle();
		assertEquals(0, rows(first));
		assertEquals(R.drawable.collect, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/**
	 * With both photos downloaded to the phone: settings tab, 收藏, the favourites screen's photo
	 * page; the photos it lists.
	 */
	private static List<Map<String, Object>> favouritesScreenPhotos() throws Exception {
		String down = FileSystemManager.getInstance().getFileDownDirectory();
		for (String n : new String[] {first, second}) {
			// REPLACE_EXISTING keeps the copy from throwing when a file with that name is already
			// in the download directory.
			Files.copy(new File(Cameras.camera().getMediaFolder(), "Photo/F/" + n).toPath(), new File(down, n).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		MainAct main = CloudAccountTest.settingsTab();
		Button collect = (Button) main.findViewById(R.id.bt_collect);
		assertTrue(collect.isShown());
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		Intent intent = SettingsPagesTest.started(main, Collect.class);
		Collect screen = Robolectric.buildActivity(Collect.class, intent).setup().visible().get();
		// The iv_picture view in the action bar's custom view switches the Collect screen to its
		// photo page.
		screen.getActionBar().getCustomView().findViewById(R.id.iv_picture).performClick();
		idle();
		List<Map<String, Object>> photos = screen.previewPicture.adapter.datalist;
		// The expected path joins the directory and name with no separator, so the directory
		// string must already end with one.
		assertEquals(down + first, photos.get(0).get("fileName"));
		return photos;
	}

	private PreviewPicture open(String fileName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPicture.class);
		intent.putExtra("file_name", fileName);
		// The preview gets the camera-side folder, not a phone path.
		intent.putExtra("file_path", "/SD/Photo/F/");
		PreviewPicture preview = Robolectric.buildActivity(PreviewPicture.class, intent).setup().get();
		idle();
		return preview;
	}

	private List<Map<String, Object>> cameraList() {
		return new ArrayList<Map<String, Object>>(FileList.getInstance().getImageList());
	}

	private static int rows(String name) {
		Context context = RuntimeEnvironment.getApplication();
		// The database is opened read-only by its file path on every call and closed in finally,
		// so no handle stays open between the app's writes.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM COLLECT WHERE NAME = ?", new String[] {name});
			// COUNT(*) always returns exactly one row, so moveToFirst always lands on a row, and 0
			// means no match.
			c.moveToFirst();
			int n = c.getInt(0);
			c.close();
			return n;
		} finally {
			db.close();
		}
	}

	private static String name(String path) {
		// lastIndexOf returns -1 when there is no '/', so the +1 makes it 0 and the whole string
		// is returned; "dir/x.JPG" gives "x.JPG".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static void idle() {
		// Runs only the tasks due now on the paused main looper; delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
