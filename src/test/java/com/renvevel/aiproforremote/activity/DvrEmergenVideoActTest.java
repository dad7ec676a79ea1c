package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.DvrPictureActTest.broadcast;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.cleanCamera;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.confirm;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.row;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The camera's event videos and normal videos in DvrEmergenVideoAct. */
@RunWith(AppTestRunner.class)
public class DvrEmergenVideoActTest {

	/** No videos on the camera before and after each test (the camera is shared by all tests). */
	@Before
	@After
	public void noVideos() throws Exception {
		cleanCamera("Emergency", "Normal");
	}

	/** Puts videos in a camera folder (Emergency or Normal), front or rear by the letter of the name. */
	static void videos(String folder, String... names) throws Exception {
		for (String n : names) {
			String side = n.substring(n.length() - 5, n.length() - 4);
			Files.write(new File(Cameras.camera().getMediaFolder(), folder + "/" + side + "/" + n).toPath(),
					("video " + n).getBytes("UTF-8"));
		}
	}

	/** Waits until the listing shows n rows; returns their titles. */
	static String[] titles(final DvrEmergenVideoAct act, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.adapter.getCount() == n
						&& act.findViewById(R.id.video_loading).getVisibility() == View.GONE;
			}
		});
		String[] t = new String[n];
		for (int i = 0; i < n; i++) {
			t[i] = ((TextView) row(act.myPullRefreshListView, i).findViewById(R.id.preview_title)).getText().toString();
		}
		return t;
	}

	/** Event tile: the event videos of both cameras; a row's download and a multi-select download land in Aipro/emer/. */
	@Test
	public void listsAndDownloadsEventVideos() throws Exception {
		videos("Emergency", "0002F.MP4", "0001R.MP4", "0001F.MP4");
		videos("Normal", "0007F.MP4");
		final DvrEmergenVideoAct act = Robolectric.buildActivity(DvrEmergenVideoAct.class,
				new Intent(RuntimeEnvironment.getApplication(), DvrEmergenVideoAct.class)).setup().visible().get();
		assertArrayEquals(new String[] {"0001F.MP4", "0001R.MP4", "0002F.MP4"}, titles(act, 3));

		row(act.myPullRefreshListView, 1).findViewById(R.id.preview_download_btn).performClick();
		confirm();
		final File local = new File(FileSystemManager.getInstance().getEmerFileDownDirectory(), "0001R.MP4");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return broadcast("localmedia_addnewmedia", local.getPath());
			}
		});
		assertTrue(local.length() > 0);

		act.findViewById(R.id.topfunctionbar_btn_choose).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(act.myPullRefreshListView, 2).findViewById(R.id.cb_select).isShown();
			}
		});
		row(act.myPullRefreshListView, 0).findViewById(R.id.cb_select).performClick();
		row(act.myPullRefreshListView, 2).findViewById(R.id.cb_select).performClick();
		View download = ((ViewGroup) ((ViewGroup) act.findViewById(R.id.preview_functionBar)).getChildAt(0)).getChildAt(1); // 下载
		assertTrue(download.isShown());
		download.performClick();
		for (String n : new String[] {"0001F.MP4", "0002F.MP4"}) {
			final File chosen = new File(FileSystemManager.getInstance().getEmerFileDownDirectory(), n);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return chosen.length() == ("video " + chosen.getName()).length();
				}
			});
		}
	}

	/** Video tile (videoIndex 1): the normal videos of the camera's Normal folder. */
	@Test
	public void listsNormalVideos() throws Exception {
		videos("Normal", "0003F.MP4", "0003R.MP4");
		videos("Emergency", "0009F.MP4");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DvrEmergenVideoAct.class);
		intent.putExtra("videoIndex", 1);
		DvrEmergenVideoAct act = Robolectric.buildActivity(DvrEmergenVideoAct.class, intent).setup().visible().get();
		assertArrayEquals(new String[] {"0003F.MP4", "0003R.MP4"}, titles(act, 2));
	}

	/** A camera without its SD card: opening the event videos ends with no rows and no spinner. */
	@Test
	public void noCardEndsTheLoading() throws Exception {
		Cameras.camera().setProperty("Camera.Menu.SDIsExist", "FALSE");
		DvrEmergenVideoAct act = Robolectric.buildActivity(DvrEmergenVideoAct.class,
				new Intent(RuntimeEnvironment.getApplication(), DvrEmergenVideoAct.class)).setup().visible().get();
		titles(act, 0);
	}
}
