/*
 * Tests the album tab's phone tiles: downloaded photos, videos, and event videos kept in the emer
 * subfolder. Each setup gives the phone a validated network and an activity that accepts
 * ACTION_SEND of any type, cleans the camera's Photo folder, and initialises FileSystemManager to
 * find the download directory. tile opens MainAct, switches to the file tab, taps a tile and
 * builds the LocalResAct it started. The tests then check listing, opening, sharing through a
 * chooser, and deleting, using FileProvider URIs and MP4 headers written by video. leaveAsFound
 * cleans again and closes the command channel MainAct opened.
 */
package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.DvrPictureActTest.cleanCamera;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.confirm;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.fragment.LocalPictureFragment;
import com.renvevel.aiproforremote.fragment.LocalVedioFragment;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.fragment.StreamPlayerFragmentTest;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/** The phone's own photos, videos and event videos (album tab, local tiles). */
@RunWith(AppTestRunner.class)
public class LocalResActTest {
	/**
	 * The phone's download directory; photos and videos are written here so the tiles find them.
	 */
	private File down;

	/**
	 * Nothing on the phone; its storage mounted (FileSystemManager reads that once, when it starts);
	 * a validated network (sharing asks for one) and an app that takes shared files of any type.
	 */
	@Before
	public void nothingOnThePhone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
		shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		// The validated capability is attached to the active network the app would query.
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), validated);
		ComponentName taker = new ComponentName("com.example.taker", "com.example.taker.Share");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("*/*");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(taker);
		// A matching activity is registered so that ACTION_SEND intents of any type resolve to a
		// target.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(taker, send);
		cleanCamera("Photo");
		FileSystemManager.getInstance().init();
		down = new File(FileSystemManager.getInstance().getFileDownDirectory());
	}

	/** Leaves the phone empty and closes the command channel MainAct opened. */
	@After
	public void leaveAsFound() throws Exception {
		cleanCamera("Photo");
		StreamPlayerFragmentTest.closeChannel();
	}

	/** Main screen, album tab, then the tile with this id: the screen the tile opens. */
	private LocalResAct tile(int id) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().visible().get();
		main.findViewById(R.id.fragment_item_file).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(id).performClick();
		// getNextStartedActivity removes the intent from the started queue, so each started intent
		// is read only once.
		return Robolectric.buildActivity(LocalResAct.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
	}

	private static void children(final GridView grid, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact count, because the lists fill asynchronously.
				return grid.getChildCount() == n;
			}
		});
	}

	private static Intent started() {
		// Returns null when nothing has been started since the last read.
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The chooser the share button started: the share intent it offers. */
	private static Intent shareChooser() {
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual share intent is carried inside the chooser as EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The content URI the app's FileProvider gives this file. */
	private static Uri shared(File f) {
		// The authority must match the provider the app declares, because the asserts compare
		// these URIs with the ones the app produced.
		return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.renvevel.aiproforremote.ait.fileProvider", f);
	}

	/**
	 * The photo tile lists the downloaded photos with their thumbnails (decoded as a phone
	 * does, natively); a tap shows one full screen; a chosen one is shared; a long press deletes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void browsesOpensAndDeletesLocalPhotos() throws Exception {
		StandInCamera camera = Cameras.camera();
		for (int i = 1; i <= 2; i++) {
			String front = new File(camera.takePhoto()).getName();
			// Only the front file of each photo is copied, so the grid should list exactly two.
			Files.copy(new File(camera.getMediaFolder(), "Photo/F/" + front).toPath(), new File(down, front).toPath());
		}
		LocalResAct act = tile(R.id.lv_item_localPicture);
		final LocalPictureFragment fragment = (LocalPictureFragment) act.mainFragmentManager.mCurrentFragment;
		GridView grid = fragment.fileListView.mGridViewPictrue;
		children(grid, 2);
		final ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.gridviewlayout_image);
		// Each poll runs the main looper, and the wait ends when the first tile shows the very
		// same bitmap object the adapter holds for item 0.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				return thumb.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) thumb.getDrawable()).getBitmap() == fragment.fileListView.mPictureAdapter.getItem(0).getPicture();
			}
		});

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		PicturePlayerAct player = Robolectric.buildActivity(PicturePlayerAct.class, started()).setup().visible().get();
		// The player opens on the tapped position, 1, not on the first photo.
		assertEquals(1, ((ViewPager) player.findViewById(R.id.pictureplayer_act_picturepage)).getCurrentItem());
		assertEquals(fragment.fileListView.mPictureAdapter.getItem(1).getTitle(),
				((TextView) player.findViewById(R.id.pictureplayerbar_title)).getText().toString());

		// The path is taken before the delete, so the file's absence can be checked afterwards.
		File first = new File(fragment.fileListView.mPictureAdapter.getItem(0).getLocation());
		act.findViewById(R.id.topfunctionbar_btn_choose).performClick();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		((ViewGroup) act.findViewById(R.id.preview_functionBar)).getChildAt(0).performClick(); // share
		// Photo sharing sends a list of URIs in EXTRA_STREAM, here holding the one chosen file.
		assertEquals(Arrays.asList(shared(first)), shareChooser().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		act.findViewById(R.id.topfunctionbar_btn_choose).performClick();
		// After choose mode is left, a long press selects the item and brings up the fragment's
		// own function bar, whose delete needs confirming.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		fragment.fileListView.mFunctionBar.findViewById(LocalPictureFragment.FUNCTION_DELETE).performClick();
		confirm();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.exists());
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** A playable MP4 of this many seconds: only its moov/mvhd header (time scale 1000). */
	static void video(File f, int seconds) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(36);
		// 36 bytes in total: an 8-byte moov header followed by a 28-byte mvhd box.
		b.putInt(36).put("moov".getBytes("US-ASCII")).putInt(28).put("mvhd".getBytes("US-ASCII"));
		// The mvhd fields are version and flags, creation time, modification time, a time scale of
		// 1000 and the duration; 7 seconds gives 7000/1000 = 7, shown as "00:07".
		b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
		// Creates the emer folder when it does not exist yet.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b.array());
	}

	/** Taps a video's picture: the player opens it and shows its length. */
	private static void plays(LocalVedioFragment fragment, int i, String length) throws Exception {
		fragment.fileListView.getChildAt(i).findViewById(R.id.lvlayout_item_resourcelist_imageview).performClick();
		final CloudLivePayerAct player = Robolectric.buildActivity(CloudLivePayerAct.class, started()).setup().visible().get();
		final TextView total = (TextView) player.findViewById(R.id.tv_time_total);
		final String expected = length;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the looper clock forward 100 ms, so the player's timed updates
				// can fill in the total length.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return total.getText().toString().equals(expected);
			}
		});
	}

	/** Video tile and event tile list their own MP4s and play them; chosen event videos are deleted. */
	@Test
	public void playsLocalVideosAndDeletesEventVideos() throws Exception {
		File emer = new File(down, "emer");
		video(new File(down, "0009F.MP4"), 7);
		// One video lies directly in the download directory and one in emer; the video tile must
		// list only the first.
		video(new File(emer, "0001F.MP4"), 61);

		LocalVedioFragment videos = (LocalVedioFragment) tile(R.id.lv_item_localVideo).mainFragmentManager.mCurrentFragment;
		children(videos.fileListView, 1);
		plays(videos, 0, "00:07");
		LocalResAct videoAct = (LocalResAct) videos.getActivity();
		videoAct.findViewById(R.id.topfunctionbar_btn_choose).performClick();
		videos.fileListView.getChildAt(0).findViewById(R.id.cb_select).performClick();
		((ViewGroup) videoAct.findViewById(R.id.preview_functionBar)).getChildAt(0).performClick(); // share
		// Sharing a video puts a single URI in EXTRA_STREAM, not a list.
		assertEquals(shared(new File(down, "0009F.MP4")), shareChooser().getParcelableExtra(Intent.EXTRA_STREAM));

		// This second event video is written after the video tile was checked, so only the event
		// tile is expected to list two.
		video(new File(emer, "0002F.MP4"), 5);
		LocalResAct act = tile(R.id.lv_item_UrgentVideo);
		LocalVedioFragment events = (LocalVedioFragment) act.mainFragmentManager.mCurrentFragment;
		children(events.fileListView, 2);
		// The order of the event list is not fixed, so the index of 0001F.MP4 is looked up.
		int i = events.adapter.getItem(0).endsWith("0001F.MP4") ? 0 : 1;
		// 61 seconds gives a duration of 61000, which is 61 s, shown as "01:01".
		plays(events, i, "01:01");

		act.findViewById(R.id.topfunctionbar_btn_choose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		events.fileListView.getChildAt(i).findViewById(R.id.cb_select).performClick();
		((ViewGroup) act.findViewById(R.id.preview_functionBar)).getChildAt(1).performClick(); // delete
		confirm();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(emer, "0001F.MP4").exists());
		assertTrue(new File(emer, "0002F.MP4").exists());
		assertEquals(1, events.adapter.getCount());
		((ViewGroup) act.findViewById(R.id.preview_functionBar)).getChildAt(0).performClick(); // share the deleted one
		assertEquals(null, started());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(act.getString(R.string.tip_chose_file), ShadowToast.getTextOfLatestToast());
	}
}
