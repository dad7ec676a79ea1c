/*
 * Backs a list of videos stored on a dashcam reached over HTTP at Application.DVR_IP, building one
 * row per FileNode with its name, thumbnail, download, collect, delete and select controls. Each
 * row checks local state while it is built: the names in mySet (files already in the local
 * download folders) and the Collect table opened through greenDAO in the full constructor. Clicks
 * go through small listener classes that open a confirm dialog and then start a DownloadTask, a
 * CameraDeleteFile task or the CloudLivePayerAct player, each addressed by the node's path
 * appended to the camera address. Deleting can also remove a neighbouring row whose name matches
 * apart from its last five characters, then shrinks dataList and refreshes the count label through
 * notifyDataSetChanged, which needs setTextView to have been called first.
 */
package com.renvevel.aiproforremote.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.fragment.PreviewVideoTitle;
import com.renvevel.aiproforremote.function.DiskLruCache;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.LockDialog;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.a_i_t.IPCamViewer.CameraDeleteFile;
import tw.com.a_i_t.IPCamViewer.DownloadTask;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileBrowserModel;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

public class DvrEmergencyVideoAdapter extends ArrayAdapter<FileNode> {
	/**
	 * The same list object passed to ArrayAdapter in the full constructor, so removals here also
	 * change what getItem returns; the single-argument constructor leaves it null.
	 */
	public List<FileNode> dataList;
	private LayoutInflater listContainer;
	private Context mcontext;
	private TextView textView;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private CollectDao collectDao;
	private List<Collect> collectList;
	private SQLiteDatabase db;
	private int showCollect;
	/**
	 * Nodes ticked in multi-select mode; the checkbox listener adds and removes entries, and
	 * getView re-ticks any row whose mName matches one of them.
	 */
	public ArrayList<FileNode> SelectItem;
	/**
	 * Which list this adapter shows; only EMERGENCY_INDEX changes behaviour here, sending
	 * downloads to the emer folder and setting the DownloadTask's fifth argument.
	 */
	private int index;
	boolean allowCollect;
	LockDialog lDialog;
	public ProgressDialog dialogHint2;
	public ProgressDialog dialogHint;
	public CustomDialog.Builder gBuilder;
	/**
	 * List view that the handler searches for the row a thumbnail belongs to.
	 */
	private AbsListView mListview;
	private int mFirstVisibleItem, mVisibleItemCount;// 当前所见视频的数量
	/**
	 * Counters for the thumbnail progress dialog: the handler increments afterThread per message
	 * and, when it equals beforeThread, dismisses dialogHint2 and resets both to zero.
	 */
	volatile int beforeThread = 0, afterThread = 0;
	private NetImage netImage = new NetImage();
	/**
	 * While true, rows show checkboxes and PreViewListener ignores clicks, so tapping a row cannot
	 * start playback during selection.
	 */
	public boolean showCheckBox = false;
	public boolean selectAllBoolean = false;
	private boolean isFirstEnter = true;
	DiskLruCache mDiskLruCache = null;
	public PreviewEmergencyTitle fragEmergencyTitle;
	public PreviewVideoTitle fragment;
	Handler handler;

	/**
	 * Cleared by the handler once every expected thumbnail message has arrived.
	 */
	private volatile boolean loadingVideoThumb = false;
	/**
	 * Values that index can take.
	 */
	private final int PICTURE_INDEX = 0, VIDEO_INDEX = 1, EMERGENCY_INDEX = 2;

	/**
	 * Short names of files already in the local download folders; getView marks a row downloaded
	 * when its name matches here exactly, in lower case or in upper case, using Locale.US so the
	 * case change does not depend on the device language.
	 */
	public Set<String> mySet = new HashSet<String>();

	/** 存储放到本地的list **/
	public void addLocalList(String str) {
		// Records a name as local so getView marks it downloaded on the next redraw.
		mySet.add(str);
	}

	/** 搜索本地是否有此文件 **/
	public void searchLocalFile() {
		// Rebuilds mySet from the names in Aipro/ and Aipro/emer/ under the SD path, creating
		// either folder first so listFiles has a directory to read. When external storage is
		// absent nothing runs and the previous set is kept.
		FileUtils fileUtils = FileUtils.getInstance();
		if (fileUtils.externalIsExist()) {
			File path = new File(fileUtils.getSDPATH() + "Aipro/");
			if (!path.exists()) {
				path.mkdirs();
			}
			File path1 = new File(fileUtils.getSDPATH() + "Aipro/emer/");
			if (!path1.exists()) {// ./Aipro/emer/
				path1.mkdirs();
			}
			File[] files = path.listFiles();
			File[] files1 = path1.listFiles();
			// Cleared only after both listings are taken, so names of files removed since the last
			// scan drop out.
			mySet.clear();
			for (int i = 0; i < files.length; i++) {
				mySet.add(files[i].getName());
			}
			for (int i = 0; i < files1.length; i++) {
				mySet.add(files1[i].getName());
			}
		}
	}

	public void setTextView(TextView v) {
		// Label that notifyDataSetChanged writes the file count into.
		textView = v;
	}

	public DvrEmergencyVideoAdapter(Context context) {
		// Leaves dataList, the database, the cache and the handler unset.
		super(context, 0);
		this.listContainer = LayoutInflater.from(context);
		this.mcontext = context;
	}

	public DvrEmergencyVideoAdapter(Context context, List<FileNode> objects, int id, int show, boolean allowCollect,
			LockDialog lDialog) {
		super(context, 0, objects);
		showCollect = show;
		this.listContainer = LayoutInflater.from(context);
		this.mcontext = context;
		this.index = id;
		this.dataList = objects;
		// Opens the writable greenDAO database named db before anything else, because getView
		// loads the Collect table on every call.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		SelectItem = new ArrayList<FileNode>();
		this.allowCollect = allowCollect;
		this.lDialog = lDialog;
		// Fills mySet before the first row is drawn, so download icons are right on first display.
		searchLocalFile();
		try {
			File cacheDir = getDiskCacheDir(context, "bitmap");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// Thumbnail disk cache of at most 10 * 1024 * 1024 bytes (10 MB), one value per entry,
			// with the app's versionCode as its version; an IOException leaves mDiskLruCache null.
			mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Progress dialog for thumbnail loading; cancelling it finishes the hosting screen, so
		// mcontext must be an Activity.
		dialogHint2 = new ProgressDialog(context);
		dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint2.setTitle("加载视频中...");
		dialogHint2.setCancelable(true);
		dialogHint2.setCanceledOnTouchOutside(false);
		dialogHint2.setIcon(R.drawable.ic_launcher);
		dialogHint2.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d("yzy", "---------onCancel-----");
				dialog.dismiss();
				((Activity) mcontext).finish();
			}
		});

		// 每收到一张缩略图就更新进度，并把图片放到对应的行上
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the thread that built the adapter. Each message counts as one finished
				// thumbnail whether or not it carries a bitmap, so the dialog closes once
				// afterThread catches up with beforeThread.
				afterThread++;
				dialogHint2.setProgress(afterThread);
				if (beforeThread == afterThread) {
					dialogHint2.dismiss();
					beforeThread = 0;
					afterThread = 0;
					loadingVideoThumb = false;
				}
				try {
					View child;
					if (msg.what == 1) {
						// The row is looked up as arg1 + 1 minus the first visible position; for
						// example arg1 4 with first visible position 2 picks child 3. Rows
						// scrolled out of view give null and the message is dropped after the
						// counters update.
						child = mListview.getChildAt(msg.arg1 + 1 - mListview.getFirstVisiblePosition());
					} else if (msg.what == 2) {
						child = mListview.getChildAt(msg.arg1 + 1 - mListview.getFirstVisiblePosition());
					} else {
						child = null;
					}
					if (child == null) {
						return;
					}
					Item tagItem = (Item) child.getTag();
					// A null bitmap marks a failed fetch and shows the broken-picture image
					// instead.
					if (msg.obj == null) {
						tagItem.thumbBtn.setImageResource(R.drawable.pic_broken);
					} else {
						tagItem.thumbBtn.setImageBitmap((Bitmap) msg.obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};

	}

	@Override
	public int getCount() {
		// Counts dataList directly.
		return dataList.size();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Inflates a fresh row on every call instead of reusing v, so the holder and all listeners
		// are rebuilt each time.
		final FileNode fileNode = getItem(position);
		final Item item;
		// Reloads every Collect record per row, so a collect toggled elsewhere shows up on the
		// next redraw.
		collectList = collectDao.loadAll();
		v = listContainer.inflate(R.layout.preview_title_list_item, null);
		item = new Item();
		item.textView = (TextView) v.findViewById(R.id.preview_title);
		item.previewBtn = (ImageButton) v.findViewById(R.id.preview_preview_btn);
		item.downloadBtn = (ImageButton) v.findViewById(R.id.preview_download_btn);
		item.thumbBtn = (ImageView) v.findViewById(R.id.preview_thumb);
		item.delBtn = (ImageView) v.findViewById(R.id.preview_del_btn);
		item.collectBtn = (ImageView) v.findViewById(R.id.preview_collect_btn);
		item.cb_select = (CheckBox) v.findViewById(R.id.cb_select);
		v.setTag(item);
		// The row's position is stored on the thumbnail view as its tag.
		item.thumbBtn.setTag(position);
		if (showCheckBox == true) {
			item.cb_select.setVisibility(View.VISIBLE);
		} else {
			item.cb_select.setVisibility(View.GONE);
		}
		item.collectBtn.setBackgroundResource(R.drawable.collect);

		BaseApplication.Logd("yzy", "---------getView:" + position);
		item.collectBtn.setVisibility(View.INVISIBLE);
		// Name after the last slash, e.g. "/SD/Event/A.MOV" gives "A.MOV"; a name without a slash
		// is kept whole since lastIndexOf returns -1 and the substring starts at 0.
		final String fileName_short = fileNode.mName.substring(fileNode.mName.lastIndexOf("/") + 1, fileNode.mName.length());
		item.textView.setText(fileName_short);
		item.previewBtn.setOnClickListener(new PreViewListener(fileNode.mName));
		item.downloadBtn.setOnClickListener(new DownloadListener(fileNode.mName));
		item.collectBtn.setOnClickListener(new CollectListener(fileNode.mName));
		item.delBtn.setOnClickListener(new DeleteListener(fileNode.mName, position, v));
		final String fileName = fileNode.mName;
		// Camera folder between "/SD" and the last slash: for "/SD/Event/A.MOV" indexOf gives 0,
		// so the substring runs from 3 to 10 and yields "/Event/", which the thumbnail URL uses.
		final String filePathINDVR = fileNode.mName.substring(fileNode.mName.indexOf("/SD") + 3, fileNode.mName.lastIndexOf("/") + 1);
		// Registered before the checked state is restored below; restoring a ticked row fires it
		// with isChecked true, but the node is already in SelectItem, so nothing is added twice.
		// Unticking also clears selectAllBoolean.
		item.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (SelectItem.contains(getItem(position)) && !isChecked) {
					SelectItem.remove(getItem(position));
					selectAllBoolean = false;
				} else if (!SelectItem.contains(getItem(position)) && isChecked) {
					SelectItem.add(getItem(position));
				}
			}
		});

		item.previewBtn.setVisibility(View.GONE);
		item.downloadBtn.setBackgroundResource(R.drawable.download);
		item.cb_select.setChecked(false);

		// Same three-way case match as the download dialog, checked against mySet.
		if (mySet.contains(fileName_short) || mySet.contains(fileName_short.toLowerCase(Locale.US))
				|| mySet.contains(fileName_short.toUpperCase(Locale.US))) {
			item.downloadBtn.setBackgroundResource(R.drawable.download_sel);
		}
		// Matches by full mName rather than object identity, so a selection survives rows being
		// rebuilt.
		for (FileNode sel_file : SelectItem) {
			BaseApplication.Logd("yzy", "---------SelectItem.lenght:" + SelectItem.size() + ",sel_filename" + sel_file.mName);
			if (sel_file.mName.equals(fileName)) {
				item.cb_select.setChecked(true);
				break;
			}
		}
		// Collect records are stored by short name, so the match uses fileName_short; the collect
		// button is hidden above, so this only changes its background.
		for (Collect collect : collectList) {
			if (collect.getName().equals(fileName_short)) {
				BaseApplication.Logd("yzy", "positon:" + position + " ,fileName:" + fileNode.mName);
				item.collectBtn.setBackgroundResource(R.drawable.collect_sel);
			}
		}

		BaseApplication.Logd("yzy", "------------getView:" + position);
		item.textView.setVisibility(View.VISIBLE);
		item.thumbBtn.setVisibility(View.VISIBLE);
		// Placeholder shown until a cached or fetched thumbnail replaces it.
		item.thumbBtn.setImageResource(R.drawable.icon_lock);

		// On a cache miss the thumbnail is fetched off the main thread from the camera address
		// plus "/thumb", the folder and the short name, e.g. "/thumb/Event/A.MOV" for the node
		// above, and handed to NetImage together with the target ImageView.
		if (ThumbnailCache.getInstance().getThumbFromCache(fileNode.mName) == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String httpSever = "http://" + Application.DVR_IP;
					String thumbUrl = httpSever + "/thumb" + filePathINDVR + fileName_short;
					netImage.getImageSyn(thumbUrl, mcontext, fileNode.mName, item.thumbBtn, false);
				}
			}).start();
		} else if (ThumbnailCache.getInstance().getThumbFromCache(fileNode.mName) != null) {
			BaseApplication.Logd(
					"yzy2",
					"-----------getView has Thumb--------" + fileName + ", bitmap:"
							+ ThumbnailCache.getInstance().getThumbFromCache(fileNode.mName));
			item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(fileNode.mName));

		}

		// Tapping anywhere on the row plays the file, as the preview button does.
		v.setOnClickListener(new PreViewListener(fileName));
		return v;
	}

	/**
	 * Confirms a download; the positive button receives the dialogHint that DownloadListener
	 * builds just before this call.
	 */
	public void createCustomDialog(String fileName) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
		builder.setTitle(R.string.download);
		builder.setMessage(fileName);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(R.string.confirm, new CustomDialogDownloadListener(fileName, gBuilder, dialogHint));
		builder.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Runs a single-file download after the user confirms.
	 */
	class CustomDialogDownloadListener implements DialogInterface.OnClickListener {
		private String fileName;
		CustomDialog.Builder gBuilder;
		ProgressDialog gDialogHint;

		CustomDialogDownloadListener(String fileName, CustomDialog.Builder gBuilder, ProgressDialog gDialogHint) {
			this.fileName = fileName;
			this.gBuilder = gBuilder;
			this.gDialogHint = gDialogHint;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			URL url;

			// Only the download folder of this list is checked ("Aipro/emer/" for event videos,
			// "Aipro/" for normal videos), not the collect folder. Names are matched the same
			// case-insensitive way as in getView.
			FileUtils fileUtils = FileUtils.getInstance();
			if (fileUtils.externalIsExist()) {

				File path = new File(fileUtils.getSDPATH() + (index == EMERGENCY_INDEX ? "Aipro/emer/" : "Aipro/"));
				if (!path.exists()) {
					path.mkdirs();
				}
				// A local set rebuilt at click time, separate from the field mySet, so a file
				// saved since the last scan is still caught.
				Set<String> mySet = new HashSet<String>();
				File[] files = path.listFiles();
				for (int i = 0; i < files.length; i++) {
					mySet.add(files[i].getName());
				}
				String f_name = fileName.substring((fileName.lastIndexOf("/") + 1), fileName.length());
				if (mySet.contains(f_name) || mySet.contains(f_name.toLowerCase(Locale.US))
						|| mySet.contains(f_name.toUpperCase(Locale.US))) {
					Application.getInstance();
					Application.showToast(R.string.tip_has_downloaded);
				} else {
					// Only one transfer runs at a time; while TransferFileManager reports one in
					// progress the user gets a toast and nothing starts.
					if (!TransferFileManager.getInstance().getTransferState()) {
						List<FileNode> mynodeList = new ArrayList<FileNode>();
						try {
							// If the node cannot be built the exception is printed and the task
							// gets an empty list.
							mynodeList.add(new FileNode(fileName));
						} catch (FileBrowserModel.ModelException e) {
							e.printStackTrace();
						}
						String httpSever = "http://" + Application.DVR_IP;
						String downloadd_url_desPath = httpSever + fileName;
						try {
							url = new URL(downloadd_url_desPath);
							// Type 1, with the fifth argument true only when index is
							// EMERGENCY_INDEX; the URL is the node path appended to the camera
							// address.
							DownloadTask downloadAllTask = new DownloadTask(mcontext, mynodeList, 1, null, index == EMERGENCY_INDEX, true);
							downloadAllTask.setOnDataFinishedListener(new OnDataFinishedListener() {
								@Override
								public void onDataSuccessfully(Object data) {
								}

								@Override
								public void onDataFailed() {
								}
							});
							downloadAllTask.execute(url);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}

					} else {
						Application.getInstance();
						Application.showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
					}

				}
			}// 手机内存里面没有SD 卡
			else {

				// Without external storage a notice is shown and closed after 2000 ms by a Timer.
				final Dialog dialogHint = new CustomDialog.Builder(mcontext).setTitle("下载提示").setIcon(R.drawable.ic_launcher)
						.setMessage("没有SD卡无法进行下载").create();
				dialogHint.show();
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						dialogHint.dismiss();
					}
				}, 2000);

			}

		}
	}

	class DownloadListener implements View.OnClickListener {
		private String fileName;

		DownloadListener(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void onClick(View v) {
			// Replaces the shared dialogHint field before createCustomDialog reads it, so the
			// confirm dialog gets this click's progress dialog; calling them in the other order
			// would pass the previous one or null.
			dialogHint = new ProgressDialog(mcontext);
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialogHint.setCancelable(false);
			dialogHint.setCanceledOnTouchOutside(false);
			dialogHint.setIcon(R.drawable.ic_launcher);
			dialogHint.setTitle("下载");
			dialogHint.setMessage(fileName);
			createCustomDialog(fileName);
		}

	}

	/**
	 * 预览视频
	 * 
	 */
	class PreViewListener implements View.OnClickListener {
		private String fileName;

		PreViewListener(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void onClick(View v) {
			if (showCheckBox == true)
				return;
			Intent intent = new Intent(mcontext, CloudLivePayerAct.class);
			String playurl = "http://" + Application.DVR_IP + fileName;
			intent.putExtra("intent-extra_playurl", playurl);
			// The player receives this file's URL plus the URLs of every node in dataList, in list
			// order.
			ArrayList<String> numList = new ArrayList<String>();
			for (FileNode n : dataList) {
				numList.add("http://" + Application.DVR_IP + n.mName);
			}
			intent.putStringArrayListExtra("intent-extra_playurl_all", numList);
			intent.putExtra("intent-extra_playfilename", Application.getAppString(R.string.aipro_title_view));
			intent.putExtra("intent-extra_islive", false);
			mcontext.startActivity(intent);
		}

	}

	/**
	 * 收藏事件
	 * 
	 */
	class CollectListener implements View.OnClickListener {
		private String fileName;

		CollectListener(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void onClick(View v) {
			// Toggles a Collect record keyed by short name: with none stored it inserts one and,
			// unless the file already sits in Aipro/, asks to download it; with one stored it
			// deletes the first match and resets the icon.
			final ImageView img_final = (ImageView) v;
			int type;
			Application.getInstance();
			// Type is 1 when the path contains ".jpg" and 0 otherwise; the check is
			// case-sensitive, so ".JPG" gives 0.
			type = fileName.contains(".jpg") ? 1 : 0;
			final Collect collect = new Collect(null, fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length()), type);
			QueryBuilder<Collect> nameQueryBuilder = collectDao.queryBuilder();
			nameQueryBuilder = nameQueryBuilder.where(
					CollectDao.Properties.Name.eq(fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length())));
			List<Collect> results = nameQueryBuilder.list();
			if (results.size() == 0) {
				// Inserted before the local file check and before the user answers the dialog.
				collectDao.insert(collect);
				FileUtils fileUtils = FileUtils.getInstance();
				if (fileUtils.externalIsExist()) {

					File path = new File(fileUtils.getSDPATH() + "Aipro/");// ./Aipro/
					if (!path.exists()) {
						path.mkdirs();
					}
					Set<String> mySet = new HashSet<String>();
					File[] files = path.listFiles();
					for (int i = 0; i < files.length; i++) {
						mySet.add(files[i].getName());
					}
					String shortName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
					// 如果本地已有此文件就不用去下载
					if (mySet.contains(shortName) || mySet.contains(shortName.toLowerCase(Locale.US))
							|| mySet.contains(shortName.toUpperCase(Locale.US))) {
						Application.getInstance();
						Application.showToast(R.string.succeed_collect);
						img_final.setBackgroundResource(R.drawable.collect_sel);
						return;
					}
				}

				allowCollect = false;
				final CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
				builder.setTitle(R.string.colletion);
				builder.setMessage(fileName);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<FileNode> mynodeList = new ArrayList<FileNode>();
						try {
							mynodeList.add(new FileNode(fileName));
						} catch (FileBrowserModel.ModelException e1) {
							e1.printStackTrace();
						}
						/**************************** 收藏下载 **************************************/
						String httpSever = "http://" + Application.DVR_IP;
						String download_url = httpSever + fileName;
						try {
							URL url = new URL(download_url);
							// Type 2 download that is given the button view, with the fifth
							// argument always true here.
							DownloadTask downloadAllTask = new DownloadTask(mcontext, mynodeList, 2, img_final, true, true);
							downloadAllTask.setOnDataFinishedListener(new OnDataFinishedListener() {
								@Override
								public void onDataSuccessfully(Object data) {
									Application.showToast(R.string.succeed_collect);
								}

								@Override
								public void onDataFailed() {
								}
							});
							downloadAllTask.execute(url);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}

						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {// 说明已经有了. 再点就 取消收藏
				collectDao.delete(results.get(0));
				img_final.setBackgroundResource(R.drawable.collect);// 取消收藏后的按钮
				Application.showToast(R.string.cancel_collect);
			}

		}
	}

	class DeleteListener implements View.OnClickListener {
		private String fileName;
		int postion;
		private View view;

		DeleteListener(String fileName, int postion, View view) {
			this.fileName = fileName;
			this.postion = postion;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// Dialog text drops the last five characters and appends " F & R.MOV", e.g.
			// "/SD/Event/A_F.MOV" becomes "/SD/Event/A_ F & R.MOV".
			String name = fileName.substring(0, fileName.length() - 5) + " F & R.MOV";
			Dialog dialog = new CustomDialog.Builder(mcontext).setTitle(R.string.del).setMessage(name).setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.confirm, new DeleteDialogListener(view, fileName, postion)).setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();

		}

	}

	class DeleteDialogListener implements DialogInterface.OnClickListener {
		private View v;
		int postion;
		private String fileName;

		public DeleteDialogListener(View v, String fileName, int postion) {
			this.v = v;
			this.fileName = fileName;
			this.postion = postion;
		}

		/**
		 * Shrinks v from its measured height to zero over 300 ms, then hides it: a 120-pixel row
		 * at interpolatedTime 0.25 is set to 120 - 30 = 90. willChangeBounds returns true because
		 * the layout height changes each frame.
		 */
		public void collapse(final View v, Animation.AnimationListener listener) {
			final int initialHeight = v.getMeasuredHeight();

			Animation anim = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {

					if (interpolatedTime == 1) {
						v.setVisibility(View.GONE);
					} else {
						v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
						v.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			if (listener != null)
				anim.setAnimationListener(listener);
			anim.setDuration(300);
			v.startAnimation(anim);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			collapse(v, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The delete starts only after the collapse animation ends.
					List<FileNode> deleteList = new ArrayList<FileNode>();
					String first, socnd;
					int delTimes = postion;
					int count = dataList.size();

					// Paired names: two neighbouring nodes whose short names match after dropping
					// the last five characters, e.g. "A_F.MOV" and "A_R.MOV" both reduce to "A_",
					// are deleted together, and delTimes moves to the partner's index.
					if (count == 1) {
						deleteList.add(getItem(delTimes));
					} else {
						deleteList.add(getItem(delTimes));
						if (delTimes == 0) {
							first = getItem(delTimes).mName.substring((getItem(delTimes).mName.lastIndexOf("/") + 1),
									getItem(delTimes).mName.length());
							socnd = getItem(delTimes + 1).mName.substring((getItem(delTimes + 1).mName.lastIndexOf("/") + 1),
									getItem(delTimes + 1).mName.length());
							String bf_first = first.substring(0, (first.length() - 5));
							String bf_socnd = socnd.substring(0, (socnd.length() - 5));
							if (bf_first.equals(bf_socnd)) {
								deleteList.add(getItem(delTimes + 1));
								delTimes = delTimes + 1;
							}
						} else if (delTimes == count - 1) {
							deleteList.add(getItem(delTimes));
							first = getItem(delTimes).mName.substring((getItem(delTimes).mName.lastIndexOf("/") + 1),
									getItem(delTimes).mName.length());
							socnd = getItem(delTimes - 1).mName.substring((getItem(delTimes - 1).mName.lastIndexOf("/") + 1),
									getItem(delTimes - 1).mName.length());
							String bf_first = first.substring(0, (first.length() - 5));
							String bf_socnd = socnd.substring(0, (socnd.length() - 5));
							if (bf_first.equals(bf_socnd)) {
								deleteList.add(getItem(delTimes - 1));
								delTimes = delTimes - 1;
							}
						} else {
							// 用position 的前后比较
							first = getItem(delTimes - 1).mName.substring((getItem(delTimes - 1).mName.lastIndexOf("/") + 1), getItem(delTimes - 1).mName.length());
							String cur = getItem(delTimes).mName.substring((getItem(delTimes).mName.lastIndexOf("/") + 1), getItem(delTimes).mName.length());
							socnd = getItem(delTimes + 1).mName.substring((getItem(delTimes + 1).mName.lastIndexOf("/") + 1), getItem(delTimes + 1).mName.length());
							String bf_first = first.substring(0, (first.length() - 5));
							String bf_cur = cur.substring(0, (cur.length() - 5));
							String bf_socnd = socnd.substring(0, (socnd.length() - 5));

							// In a middle row the previous neighbour is checked first; only if it
							// does not match is the next one tried.
							if (bf_cur.equals(bf_first)) {// 说明是前面一个同样文件名加入删除
								deleteList.add(getItem(delTimes - 1));
								delTimes = delTimes - 1;
							} else if (bf_cur.equals(bf_socnd)) {
								deleteList.add(getItem(delTimes + 1));
								delTimes = delTimes + 1;
							}
						}

					}

					// 删除列表的fileNode
					CameraDeleteFile mcameraDelFileTask = new CameraDeleteFile(mcontext, deleteList, null);
					URL url[] = new URL[0];
					mcameraDelFileTask.execute(url);
					// The clicked node goes first; a partner after it has then shifted down by
					// one, so postion 3 with partner 4 removes index 3 twice. A partner before it
					// keeps its index.
					dataList.remove(getItem(postion));
					if (delTimes > postion) {
						dataList.remove(getItem(delTimes - 1));
					} else if (delTimes < postion) {
						dataList.remove(getItem(delTimes));
					}

					// Redraws rows and updates the file count label.
					notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * Row holder stored as the row's tag; the handler reads thumbBtn from it.
	 */
	public class Item {
		public ImageView thumbBtn;
		private TextView textView;
		private ImageButton previewBtn;
		private ImageButton downloadBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
	}

	/**
	 * Same 300 ms collapse as DeleteDialogListener.collapse for any row view, doing nothing for
	 * null; its listener takes no action.
	 */
	public void mulDeleteAnimation(final View view) {// 多删
		if (view != null) {
			final int originHeight = view.getMeasuredHeight();
			Animation.AnimationListener listener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			};
			Animation anim = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					if (interpolatedTime == 1) {
						view.setVisibility(View.GONE);
					} else {
						view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
						view.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			anim.setAnimationListener(listener);
			anim.setDuration(300);
			view.startAnimation(anim);

		}

	}

	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		// External cache when storage is mounted or built in, otherwise the parent of the internal
		// cache dir, which is the app's data folder; uniqueName, e.g. "bitmap", is appended.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getParent();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	public int getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Falls back to 1 when the package lookup fails.
		return 1;
	}

	/**
	 * 将字节数组转换为16进制字符串
	 */
	private String byteToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, e.g. -1 gives "ff"; one-digit
			// results get a leading zero, e.g. 10 gives "0a", so each byte is exactly two
			// characters.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);

		}
		return sb.toString();
	}

	/**** 文件名转MD5 ******/
	public String hasKeyForDisk(String key) {
		// An MD5 digest is 16 bytes, giving a 32-character hex key from the key's bytes in the
		// platform default charset; if MD5 is unavailable the decimal hashCode is used instead,
		// which may start with a minus sign.
		String cacheKey;
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			cacheKey = byteToHexString(digest.digest());
		} catch (NoSuchAlgorithmException e3) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Appends getCount to the tip text; textView must be set through setTextView before any
		// change notification.
		textView.setText(Application.getAppString(R.string.tip_file_count) + getCount());
	}

}
