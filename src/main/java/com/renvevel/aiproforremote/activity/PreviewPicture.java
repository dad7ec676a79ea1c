/*
 * Shows the photos of the shared FileList image list in a swipeable pager and lets the user save,
 * favourite, share or delete the one on screen. Each page shows the full image from the download
 * cache directory when its name is in fileSet. Otherwise it shows a cached thumbnail and starts a
 * DownloadTask that fetches the file from the camera over HTTP. Receivers registered in onResume
 * learn of a finished or failed download and put the cached bitmap into the page whose PhotoView
 * id equals the file's list position. The button states come from fileSet, mySet and collectList,
 * which initOther fills and later callbacks update; initOther needs the widgets from findWidget
 * and the fileName from initMember.
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.widget.HackyViewPager;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tw.com.a_i_t.IPCamViewer.CameraDeleteFile;
import tw.com.a_i_t.IPCamViewer.DownloadTask;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileBrowserModel;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

import uk.co.senab.photoview.PhotoView;

/**
 * Keeps fileName and mCurPicItem pointing at the page on screen, so every button acts on the photo
 * currently shown.
 */
public class PreviewPicture extends BaseActivity implements TopFunctionBarInterface {
	TopFunctionBar topFunctionBar;
	HackyViewPager picturePage;
	PictureViewPageAdapter pageAdapter;
	/**
	 * Index of the shown page in FileList's image list; it is -1 when initWidget's indexOf finds
	 * no matching entry.
	 */
	int mCurPicItem =0;
	/**
	 * Camera directory prefix for download URLs and deletes; it starts as the "file_path" extra
	 * and is replaced with an R or F photo folder each time a page is selected.
	 */
	String DVRPath;
	private String fileName;
	private Button downloadBtn;
	ProgressBar PB_loading;
	TextView tv_filename;
	Button bt_collect;
	FileUtils myFileUtils;
	/**
	 * Exact names of the files in Aipro/cache/; it stays null when external storage is absent.
	 */
	Set<String> fileSet;
	BroadcastReceiverForFileToPreview CacheReceiver = new BroadcastReceiverForFileToPreview();
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();
	private ProgressDialog progressDialog;
	/**
	 * Upper-cased names of the files in Aipro/; a lookup with fileName matches only if fileName is
	 * itself upper case.
	 */
	Set<String> mySet=new HashSet<String>();

	@Override
	protected void onResume() {
		// The shared receiver acts only on "localmedia_addnewmedia_NoUpload" and the added
		// "File_Transfer_Fail"; any other action in this filter is ignored by its onReceive.
		IntentFilter downFilter = IntentFilterFactory
				.getIntentFilter(7);
		downFilter.addAction("File_Transfer_Fail");
		registerReceiver(CacheReceiver, downFilter);
		IntentFilter pirntFilter = new IntentFilter();
		pirntFilter.addAction("file_downloading");
		registerReceiver(receiverDownloading, pirntFilter);
		IntentFilter pirntFilter1 = new IntentFilter();
		pirntFilter1.addAction("file_download_size");
		registerReceiver(receiverDoanloadSize, pirntFilter1);
		IntentFilter pirntFilter2 = new IntentFilter();
		pirntFilter2.addAction("com.renvevel.aiproforremote.image.success");
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Unregisters the three receivers from onResume, so download broadcasts stop updating this
		// screen once it is no longer visible.
		unregisterReceiver(CacheReceiver);
		unregisterReceiver(receiverDownloading);
		unregisterReceiver(receiverDoanloadSize);
		super.onStop();
	}

	@Override
	protected void initMember() {
		// The extras are read before the adapter is built, because findWidget and initOther use
		// fileName.
		fileName = getIntent().getStringExtra("file_name");
		DVRPath = getIntent().getStringExtra("file_path");
		Log.d("MYZ_Preview","---------fileName:"+fileName);
		Log.d("MYZ_Preview","---------DVRPath:"+DVRPath);
		setTitle(R.string.preview_pic);
		pageAdapter = new PictureViewPageAdapter(PreviewPicture.this);
		super.initMember();
	}

	@Override
	protected void initOther() {
		myFileUtils = FileUtils.getInstance();
		if (myFileUtils.externalIsExist()) {
			File dirFile = new File(myFileUtils.getSDPATH() + "Aipro/cache/");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			fileSet = new HashSet<String>();
			for (File str : dirFile.listFiles()) {
				fileSet.add(str.getName());
			}
			// The loading spinner stays visible only while the full image for the opening file is
			// not yet in the cache.
			if (fileSet.contains(fileName)) {
				PB_loading.setVisibility(View.GONE);
			} else {
				PB_loading.setVisibility(View.VISIBLE);
			}
		}
		FileUtils myFileUtil = FileUtils.getInstance();
		if (myFileUtil.externalIsExist()) {
			File dirFile = new File(myFileUtil.getSDPATH() + "Aipro/");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			for (File str : dirFile.listFiles()) {
				mySet.add(str.getName().toUpperCase());
			}
		}
		// The download button shows its selected state when a copy already sits in Aipro/; a saved
		// copy also hides the spinner.
		if (mySet.contains(fileName)) {
			downloadBtn.setBackgroundResource(R.drawable.download_sel);
			PB_loading.setVisibility(View.GONE);
		} else {
			downloadBtn.setBackgroundResource(R.drawable.download);
		}
		// Opens the greenDAO database "db" and loads every Collect row once; clickCollect keeps
		// collectList in step with the table afterwards.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(PreviewPicture.this, "db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		collectList = collectDao.loadAll();
		// Any row whose name equals fileName marks the opening photo as a favourite.
		for (de.greenrobot.daoexample.Collect collect : collectList) {
			if (collect.getName().equals(fileName)) {
				bt_collect.setBackgroundResource(R.drawable.collect_sel);
			}
		}
	}

	@Override
	protected void initWidget() {
		downloadBtn.setOnClickListener(new MyButtonListener());
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("fileName", fileName);
		// indexOf uses Map equality, so the one-key map {"fileName": name} matches only list
		// entries holding exactly that single key and value; an entry with extra keys gives -1.
		mCurPicItem = FileList.getInstance().getImageList().indexOf(temp);
		Log.d("MYZ_Preview", "--------mCurPicItem:" + mCurPicItem);
		picturePage.setAdapter(pageAdapter);
		// ViewPager clamps a negative item to 0, so a lookup miss opens the first photo.
		picturePage.setCurrentItem(mCurPicItem);
		picturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				Log.d("MYZ_PreviewPicture", "-----------onPageSelected--------" + position);
				mCurPicItem = position;
				// From here on fileName names the selected page, which the delete, collect, share
				// and download buttons all read.
				fileName = ((Map) FileList.getInstance().getImageList().get(position)).get("fileName").toString();
				Log.d("MYZ_PreviewPicture", "fileName =" + fileName);
				// 设置异步下载
				final List<FileNode> fileList = new ArrayList<FileNode>();
				try {
					fileList.add(new FileNode(fileName));
				} catch (FileBrowserModel.ModelException e2) {
					e2.printStackTrace();
				}

				// 文件名扩展名前的字母区分后路(R)和前路(F)照片
				int length = fileName.length();
				// The letter sits just before a four-character extension: for "IMG0001R.JPG"
				// (length 12) substring(7, 8) gives "R". Names shorter than five characters throw
				// StringIndexOutOfBoundsException.
				String type = fileName.substring(length - 5, length - 4);
				if (type.equals("R"))
					DVRPath = "/SD/Photo/R/";
				else
					DVRPath = "/SD/Photo/F/";
				final String urlString = "http://" + Application.DVR_IP + DVRPath + fileName;
				Log.d("MYZ_instantiateItem1", "--------urlString:" + urlString);
				try {
					// The listener only logs; the screen learns of completion through the
					// broadcasts handled by BroadcastReceiverForFileToPreview.
					DownloadTask task = new DownloadTask(getApplicationContext(), fileList, 1, null, true, false);
					task.setOnDataFinishedListener(new OnDataFinishedListener() {

						@Override
						public void onDataSuccessfully(Object mObj) {
							Log.i("MYZ_instantiateItem1", "图片下载成功");
						}

						@Override
						public void onDataFailed() {
							Log.i("MYZ_instantiateItem1", "图片下载失败");

						}
					});
					task.execute(new URL(urlString));

				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				tv_filename.setText(fileName);
				// Resets to the unselected icon before scanning, so the previous page's favourite
				// state does not carry over.
				bt_collect.setBackgroundResource(R.drawable.collect);
				for (de.greenrobot.daoexample.Collect collect : collectList) {
					if (collect.getName().equals(fileName)) {
						bt_collect.setBackgroundResource(R.drawable.collect_sel);
					}
				}
				if (mySet.contains(fileName)) {
					downloadBtn.setBackgroundResource(R.drawable.download_sel);
				} else {
					downloadBtn.setBackgroundResource(R.drawable.download);
				}
				if (fileSet.contains(fileName)) {
					PB_loading.setVisibility(View.GONE);
				} else {
					PB_loading.setVisibility(View.VISIBLE);
				}

			}
		});
		topFunctionBar.setResponse(PreviewPicture.this);
		super.initWidget();
	}

	@Override
	protected void findWidget() {
		super.findWidget();
		picturePage = (HackyViewPager) findViewById(R.id.act_cloud_picture_player_picturepage);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		downloadBtn = (Button) findViewById(R.id.preview_pricture_bar_download_btn);
		PB_loading = (ProgressBar) findViewById(R.id.PB_loading);
		tv_filename = (TextView) findViewById(R.id.tv_filename);
		bt_collect = (Button) findViewById(R.id.bt_collect);
		tv_filename.setText(fileName);
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.preview_picture;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// 加载图片  
	private Object initData(ViewGroup container, int position) {
		Log.d("MYZ_instantiateItem", "instantiateItem -- position = " + position);
		// Reads the file name for this position from the shared list; this becomes the page's
		// content.
		final String filename = ((Map) FileList.getInstance().getImageList().get(position)).get("fileName").toString();
		Log.d("MYZ_instantiateItem", "filename = " + filename);
		PhotoView photoView = new PhotoView(PreviewPicture.this);// 容纳图片
		// Using the position as the view id lets the download receiver find this page later with
		// findViewById(pos).
		photoView.setId(position);
		// A cached full image is decoded from the download cache directory; otherwise a thumbnail,
		// if one is cached, fills the page while the download runs.
		if (fileSet.contains(filename)) {
			Log.d("MYZ_instantiateItem", "contains: " + filename);
			photoView.setImageBitmap(UtilAssist
					.getLoacalBitmap((FileSystemManager.getInstance().getFileDownCacheDirectory() + filename)));
		} else {
			Bitmap bitmap = null;
			bitmap = ThumbnailCache.getInstance().getThumbFromCache(filename);
			if (bitmap != null) {
				photoView.setImageBitmap(bitmap);
				Log.d("MYZ_instantiateItem", "333333333333!");
			}
			final List<FileNode> fileList = new ArrayList<FileNode>();
			try {
				Log.d("MYZ_instantiateItem", "22222222222222!" + filename);
				fileList.add(new FileNode(fileName));
			} catch (FileBrowserModel.ModelException e2) {
				e2.printStackTrace();
			}
			final String urlString = "http://" + Application.DVR_IP + DVRPath + fileName;
			Log.d("MYZ_instantiateItem", "--------urlString:" + urlString);
			try {
				DownloadTask task = new DownloadTask(getApplicationContext(), fileList, 1, null, true, false);
				task.setOnDataFinishedListener(new OnDataFinishedListener() {

					@Override
					public void onDataSuccessfully(Object mObj) {
						Log.i("MYZ_instantiateItem", "图片下载成功");
					}

					@Override
					public void onDataFailed() {
						Log.i("MYZ_instantiateItem", "图片下载失败");

					}
				});
				task.execute(new URL(urlString));

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		// The photo is centred inside a full-size RelativeLayout; that wrapper is added to the
		// pager and returned, so isViewFromObject's identity test matches it.
		RelativeLayout parent = new RelativeLayout(getApplicationContext());//图片的布局框架
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		wrapParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		parent.addView(photoView, wrapParams);
		((ViewPager) container).addView(parent, 0, layoutParams);

		return parent;
	}

	public class PictureViewPageAdapter extends PagerAdapter {
		Context mcontext;

		public PictureViewPageAdapter(Context cot) {
			mcontext = cot;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the wrapper that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return initData(container, position);
		}

		@Override
		public int getCount() {
			// The count is read live from the shared list, so a removal such as the one in
			// clickDel changes it immediately.
			return FileList.getInstance().getImageList().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Asks for confirmation, then starts CameraDeleteFile for DVRPath + fileName, removes the
	 * current entry from the shared list and closes the screen.
	 */
	public void clickDel(View view) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.del).setMessage(fileName).setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<FileNode> list = new ArrayList<FileNode>();
						try {
							list.add(new FileNode(DVRPath + fileName));
						} catch (FileBrowserModel.ModelException e) {
							e.printStackTrace();
						}
						new CameraDeleteFile(PreviewPicture.this, list, null).execute();
						// Removes by the object at mCurPicItem, the entry for the page on screen.
						FileList.getInstance().getImageList().remove(FileList.getInstance().getImageList().get(mCurPicItem));
						finish();
					}
				}).setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private CollectDao collectDao;
	private List<de.greenrobot.daoexample.Collect> collectList;

	/**
	 * Toggles the favourite: with no row of this name it inserts one and selects the button;
	 * otherwise it deletes the first matching row. In both cases it then tries to copy the cached
	 * file.
	 */
	public void clickCollect(View view) {

		de.greenrobot.daoexample.Collect collect = new de.greenrobot.daoexample.Collect(null, fileName, 1);
		QueryBuilder<de.greenrobot.daoexample.Collect> qb = collectDao.queryBuilder()
				.where(CollectDao.Properties.Name.eq(fileName));
		List<de.greenrobot.daoexample.Collect> list = qb.list();
		// The query goes to the table rather than to collectList, so the toggle follows what is
		// stored.
		if (list.size() == 0) {
			collectDao.insert(collect);
			collectList.add(collect);
			view.setBackgroundResource(R.drawable.collect_sel);
			Application.showToast(R.string.succeed_collect);
		} else {
			collectDao.delete(list.get(0));
			collectList.remove(list.get(0));
			view.setBackgroundResource(R.drawable.collect);
			Application.showToast(R.string.cancel_collect);
		}
		try {
			moveFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 文件拷贝
	 */
	public boolean moveFile() throws IOException {
		// Builds both paths from fileName; the destination is passed first to copyFile, and its
		// boolean result is returned unchanged.
		String fromFile = FileSystemManager.getInstance().getFileDownCacheDirectory()
				+ fileName;
		String toFile = FileSystemManager.getInstance().getFileDownDirectory()
				+ fileName;
		// A false result is shown by MyButtonListener as "already downloaded"; any exception there
		// gives a retry message.
		Logd("toFile:" + toFile + " ;fromFile:" + fromFile);
		FileUtils fileUtils = FileUtils.getInstance();
		return fileUtils.copyFile(new File(toFile), new File(fromFile));
	}

	public void clickShared(View view) {
		ShareSdkUtils shareUtils = new ShareSdkUtils(PreviewPicture.this);
		String fromFile = FileSystemManager.getInstance().getFileDownCacheDirectory()
				+ fileName;
		// Shares the copy in the download cache directory, so the file must already be there.
		shareUtils.toShareImage("", "行车图片分享", fromFile, false, null, null);
	}

	class BroadcastReceiverForFileToPreview extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionNoticePreviewDownloadIntentFilter = intent.getAction();
			// A finished download adds its name to fileSet, so pages built later load the full
			// image from the cache.
			if (actionNoticePreviewDownloadIntentFilter.equals("localmedia_addnewmedia_NoUpload")) {
				String fileName = intent.getStringExtra("key_string");
				Log.d("MYZ_initData", "下载完成！" + fileName);
				Map<String, String> temp = new HashMap<String, String>();
				temp.put("fileName", fileName);
				fileSet.add(fileName);
				// The same single-key map lookup as in initWidget; a miss gives -1.
				int pos = FileList.getInstance().getImageList().indexOf(temp);
				Log.d("MYZ_Preview", "-------------pos:" + pos);
				// The spinner is hidden only if the finished file belongs to the page on screen.
				if (mCurPicItem == pos) {
					PB_loading.setVisibility(View.GONE);
				}
				// Only pages the ViewPager currently holds can be found; -1 is View.NO_ID, for
				// which findViewById returns null, so the else branch only logs.
				PhotoView photoView = (PhotoView) picturePage.findViewById(pos);
				if (photoView != null) {

					try {
						Logd("---------------find file pos-----------");
						photoView.invalidate();
						photoView.setImageBitmap(UtilAssist
								.getLoacalBitmap((FileSystemManager.getInstance().getFileDownCacheDirectory() + fileName)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("MYZ_Preview", "-------------image is null-------");
				}
				// Success and failure both close any open progress dialog.
				dismissProgressDialog();
			} else if (actionNoticePreviewDownloadIntentFilter.equals("File_Transfer_Fail")) {
				Log.d("MYZ_Preview", "下载失败！dismiss");
				dismissProgressDialog();
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadProgress extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionNoticePreviewDownloadIntentFilter = intent.getAction();
			if (actionNoticePreviewDownloadIntentFilter.equals("file_downloading")) {
				// -1 stands in when the broadcast carries no "key_int" extra.
				int fileProgress = intent.getIntExtra("key_int", -1);
				updateProgressDialog(fileProgress);
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadSize extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionNoticePreviewDownloadIntentFilter = intent.getAction();
			if (actionNoticePreviewDownloadIntentFilter.equals("file_download_size")) {
				// This broadcast's "key_int" carries the total size, used as the dialog maximum.
				int fileProgress = intent.getIntExtra("key_int", -1);
				setMaxProgressDialog(fileProgress);
			}
		}
	}
	

	/**
	 * 更新照片下载进度条
	 */
	public void updateProgressDialog(int fileProgress) {
		// Progress updates are dropped while no dialog exists.
		if (progressDialog != null) {
			progressDialog.setProgress(fileProgress);
		}
	}

	public void setMaxProgressDialog(int max) {
		if (progressDialog != null) {
			progressDialog.setMax(max);
		}
	}

	/**
	 * dismiss进度条
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes later progress and size broadcasts no-ops until a new
			// dialog is set.
			progressDialog = null;
		}
	}

	@Override
	public void onClickBack() {
		// The back button of the top bar closes the screen.
		finish();
	}

	@Override
	public void onClickMore(boolean isMoreState) {

	}

	@Override
	public Object getClassInstance() {
		return PreviewPicture.this;
	}

	@Override
	public void onClickFunctionBtn() {

	}

	@Override
	public void onClickChooseBtn() {

	}

	/**
	 * Handles the download button by copying the cached photo into the download directory.
	 */
	class MyButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			try {
				if (moveFile()) {
					Application.showToast(R.string.download_succeed);
					// The raw fileName is added without upper-casing, unlike the names initOther
					// loads, so later page changes mark this file as saved.
					mySet.add(fileName);
					downloadBtn.setBackgroundResource(R.drawable.download_sel);
				} else {
					Application.showToast(R.string.tip_has_downloaded);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure from the copy, including an IOException, shows the try-again message
				// instead of crashing.
				Application.showToast(R.string.tip_try_again_later);
			}
		}
	}
}
