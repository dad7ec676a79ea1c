/*
 * Browses a list of cloud pictures in a ViewPager, one CloudImageView per position. initMember
 * picks the list and sizes the pages array, and initWidget and the adapter then rely on both. The
 * adapter builds each page the first time its position is shown and keeps it in pages for reuse.
 * When the page's loadImage returns false, downloadPicture fetches the file with the shared
 * AsyncHttpClient, saveFile writes it, and sendResult posts the outcome to that page's handler.
 * The bar title follows the selected picture, and onDestroy cancels the client's requests for this
 * activity.
 */
package com.renvevel.aiproforremote.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.CloudImageView;
import com.renvevel.aiproforremote.widget.HackyViewPager;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 云端图片浏览：one page per cloud picture, opened at the picture whose id is the "resourceID"
 * extra. "type" 1 shows the user's picture list (UserInfoRecord.getResourcePicList), 2 the
 * preview list (UserInfoRecord.getPreViewResource). A page shows the cached original, else the
 * thumbnail while the original is downloaded into the cache directory.
 */
public class CloudPicturePlayerAct extends BaseActivity implements TopFunctionBarInterface {
	public static final String TAG = "Aipro-CloudPicturePlayerAct";
	public static final String EXTRA_RESOURCE_ID = "resourceID";
	public static final String EXTRA_TYPE = "type";
	public static final int TYPE_RESOURCE_LIST = 1;
	public static final int TYPE_PREVIEW_LIST = 2;

	TopFunctionBar topFunctionBar;
	HackyViewPager picturePage;
	ProgressBar progressBar;
	ArrayList<ResourceInfo> pictureList;
	CloudImageView[] pages;
	AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected int getContentViewId() {
		return R.layout.act_cloud_picture_player;
	}

	@Override
	protected void initMember() {
		// A missing extra defaults to the preview list, and any value other than 1 also selects
		// it.
		int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PREVIEW_LIST);
		if (type == TYPE_RESOURCE_LIST) {
			pictureList = UserInfoRecord.getInstance().getResourcePicList();
		} else {
			pictureList = UserInfoRecord.getInstance().getPreViewResource();
		}
		// A null list becomes empty, so pages gets length 0 and initWidget closes the screen.
		if (pictureList == null) {
			pictureList = new ArrayList<ResourceInfo>();
		}
		// One slot per picture, filled lazily by the adapter so a page removed by destroyItem is
		// added back later instead of being rebuilt and downloaded again.
		pages = new CloudImageView[pictureList.size()];
	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_cloud_picture_player_topfunctionbar);
		picturePage = (HackyViewPager) findViewById(R.id.act_cloud_picture_player_picturepage);
		progressBar = (ProgressBar) findViewById(R.id.act_cloud_picture_player_pb);
	}

	@Override
	protected void initWidget() {
		topFunctionBar.hideAllBtn();
		topFunctionBar.setResponse(this);
		// finish() does not stop this method, so the return keeps the code below from reading
		// index 0 of an empty list.
		if (pictureList.isEmpty()) {
			Application.showToast(R.string.cloud_picture_tip_no_picture);
			finish();
			return;
		}
		String resourceID = getIntent().getStringExtra(EXTRA_RESOURCE_ID);
		// Stays 0 when the extra is missing or matches no entry; entries with a null id are
		// skipped. Example: ids [a, b, c] with extra "b" gives current 1.
		int current = 0;
		for (int i = 0; i < pictureList.size(); i++) {
			if (pictureList.get(i).getId() != null && pictureList.get(i).getId().equals(resourceID)) {
				current = i;
				break;
			}
		}
		// The adapter is set before setCurrentItem so that the target position exists.
		picturePage.setAdapter(new CloudPicturePageAdapter());
		picturePage.setCurrentItem(current);
		// The listener below only fires on later page changes, so the opening title is set by
		// hand.
		topFunctionBar.SetTitle(pictureList.get(current).getFileName());
		picturePage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				topFunctionBar.SetTitle(pictureList.get(position).getFileName());
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels every request started with this activity as context, interrupting running ones,
		// so no callback reaches the views of a destroyed screen.
		client.cancelRequests(this, true);
		super.onDestroy();
	}

	/**
	 * Downloads the original picture of a page into the cache directory and tells the page's
	 * handler: what 1 with the resource id and the file path, or what 2 with the resource id.
	 */
	void downloadPicture(final CloudImageView page, final ResourceInfo info) {
		String url = "http://www.media-host.example/download/" + UserInfoRecord.getInstance().getLoginUserId()
				+ "/" + info.getFileName();
		Logd("downloadPicture: " + url);
		progressBar.setVisibility(View.VISIBLE);
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				progressBar.setVisibility(View.GONE);
				// Plain concatenation, so the directory string must end in a separator; otherwise
				// the path lands beside the directory, saveFile rejects it, and the page gets what
				// 2.
				String path = FileSystemManager.getInstance().getFileCacheDirectory() + info.getFileName();
				try {
					saveFile(path, bytes);
				} catch (IOException e) {
					e.printStackTrace();
					// A write failure is reported like a download failure: what 2 with no path.
					sendResult(page, 2, info.getId(), null);
					return;
				}
				sendResult(page, 1, info.getId(), path);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				progressBar.setVisibility(View.GONE);
				Logd("downloadPicture failed: " + statusCode);
				sendResult(page, 2, info.getId(), null);
			}
		});
	}

	/** Writes the file only inside the cache directory (the name comes from the server). */
	void saveFile(String path, byte[] bytes) throws IOException {
		File dir = new File(FileSystemManager.getInstance().getFileCacheDirectory());
		File file = new File(path);
		// Canonical forms resolve ".." and links. The appended separator keeps a sibling such as
		// "cacheX" from matching "cache". Example: dir /data/cache and file /data/cache/../x.jpg
		// give /data/x.jpg, which is rejected.
		if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			throw new IOException("outside the cache directory: " + path);
		}
		// The directory is created only after the check. If creation fails, FileOutputStream
		// throws and the caller reports what 2.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		// The finally block closes the stream even when write throws.
		try {
			fos.write(bytes);
		} finally {
			fos.close();
		}
	}

	/**
	 * The message comes from the page's own handler, so the result is handled on that handler's
	 * thread. The bundle carries the resource id and the file path, which is null on failure.
	 */
	void sendResult(CloudImageView page, int what, String resourceID, String path) {
		Message msg = page.getmReflushHandler().obtainMessage(what);
		Bundle data = new Bundle();
		data.putString(GlobalConstant.KEYNAME_RESOURCEID, resourceID);
		data.putString(GlobalConstant.KEYNAME_FILEPATH, path);
		msg.setData(data);
		msg.sendToTarget();
	}

	class CloudPicturePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictureList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A cached page is reused as is; only a new page triggers loadImage and a possible
			// download.
			CloudImageView page = pages[position];
			if (page == null) {
				ResourceInfo info = pictureList.get(position);
				page = new CloudImageView(CloudPicturePlayerAct.this, info.getFileName(), info.getId(), progressBar);
				pages[position] = page;
				// The page is added before loading so it is in the container while its picture is
				// still arriving.
				container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				if (!page.loadImage()) {
					downloadPicture(page, info);
				}
			} else {
				// A reused page was removed by destroyItem, so it has to be added back.
				container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This only detaches the view; the page stays in pages for the next instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object returned by instantiateItem.
			return view == object;
		}
	}

	@Override
	public void onClickBack() {
		// Back is the only bar callback that acts; the other three are left empty.
		finish();
	}

	@Override
	public void onClickChooseBtn() {

	}

	@Override
	public void onClickFunctionBtn() {

	}

	@Override
	public void onClickMore(boolean isMore) {

	}

	@Override
	public Object getClassInstance() {
		return this;
	}
}
