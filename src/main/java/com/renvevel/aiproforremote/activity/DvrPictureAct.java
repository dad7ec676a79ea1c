/*
 * Shows the photo files held on a camera at Application.DVR_IP in a pull-to-refresh list backed by
 * DvrPictureAdapter, and lets the user select, delete and download them. getData fills the shared
 * list with two list requests and then rebuilds FileList's image entries. MyHandler turns message
 * codes into UI changes: 1111 shows the loading spinner, 1112 hides it, and 1 is a refresh
 * timeout. Broadcast receivers drive the adapter's progress dialog, the per-row download and
 * collect icons, and thumbnails. initOther sends the playback-enter command and registers the
 * receivers, and onDestroy sends playback-exit and unregisters the same five receivers, so both
 * must run as a pair.
 */
package com.renvevel.aiproforremote.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.adapter.DvrPictureAdapter;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tw.com.a_i_t.IPCamViewer.CameraCommand;
import tw.com.a_i_t.IPCamViewer.CameraDeleteFile;
import tw.com.a_i_t.IPCamViewer.DownloadFileListTask;
import tw.com.a_i_t.IPCamViewer.FileBrowser.FileBrowser;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

public class DvrPictureAct extends BaseActivity implements
		TopFunctionBarInterface, View.OnClickListener {
	/**
	 * Built in initWidget around list; this activity reads and writes its SelectItem, mySet,
	 * showCheckBox, selectAllBoolean, dataList and dialogHint fields directly.
	 */
	public DvrPictureAdapter adapter = null;
	/**
	 * True while a pull-to-refresh is pending. Whichever path calls onRefreshComplete clears it:
	 * success, failure, the timeout message 1 or broadcastReceiver. Failure paths check it first.
	 */
	private boolean flag = false;
	private Context mContext;
	/**
	 * Cleared on each pull-to-refresh and appended to by both getData callbacks; the receivers
	 * search it by mName to find a file's row.
	 */
	public List<FileNode> list;
	private TextView videoAmount;

	public RelativeLayout relativeLayout;
	public Button deleteBtn;
	public Button selectAllBtn;
	private ProgressBar video_loading_progress;
	private MyHandler myHandler;

	public PullToRefreshListView myPullRefreshListView;
	private TopFunctionBar topFunctionBar;// 视频标题栏
	public LockDialog lDialog;
	/**
	 * Read from the intent extra "showCollect" with default 0 and passed unchanged to the adapter.
	 */
	private int showCollect = 0;
	private final int PICTURE_INDEX = 0;
	/**
	 * Passed to the adapter at construction; dialogDismiss sets it back to true after each
	 * finished or failed transfer.
	 */
	public boolean allowCollect = true;
	/**
	 * When true, chooseItem resets the list to full size with 10-pixel top and bottom margins,
	 * then clears it.
	 */
	public boolean hasChangeMargin = false;// 是否已经修改了列表显示空间的大小

	/**
	 * initWidget relies on the views and the empty list created here, so this must run before it.
	 */
	@Override
	protected void findWidget() {
		mContext = DvrPictureAct.this;
		relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
		topFunctionBar.getChooseAll().setOnClickListener(this);
		video_loading_progress = (ProgressBar) findViewById(R.id.video_loading);
		myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
		list = new ArrayList<FileNode>();
		videoAmount = (TextView) findViewById(R.id.video_amount);

		selectAllBtn = (Button) findViewById(R.id.select_all_btn);
		selectAllBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
		deleteBtn.setOnClickListener(this);
	}

	@Override
	protected void initWidget() {
		// This activity receives the title bar's back, choose, function and more callbacks.
		topFunctionBar.setResponse(this);
		topFunctionBar.SetTitle(Application.getAppString(R.string.album_photo));
		lDialog = new LockDialog(this);
		showCollect = this.getIntent().getIntExtra("showCollect",// 是否显示collect按钮
				0);

		// The adapter keeps list, so the getData callbacks only need notifyDataSetChanged after
		// changing it.
		adapter = new DvrPictureAdapter(this, list, 0, showCollect,
				allowCollect, lDialog);

		myHandler = new MyHandler();
		// Registered with ManagerHandler here and removed in onDestroy.
		ManagerHandler.getManagerHandler().addHanlder(myHandler);
		myPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						flag = true;
						String label = DateUtils.formatDateTime(
								DvrPictureAct.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_YEAR
										| DateUtils.FORMAT_SHOW_DATE);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						try {
							// Cleared before refetching, because both getData callbacks append
							// with addAll and would otherwise duplicate every entry.
							list.clear();
							getData();
						} catch (MalformedURLException e) {

							e.printStackTrace();
						}
						// Timeout: if message 1 is still queued after 10 seconds, it shows a
						// failure toast and ends the refresh. Only the success path and
						// broadcastReceiver remove it.
						myHandler.sendEmptyMessageDelayed(1, 10000);
						myHandler.sendEmptyMessage(1111);
					}
				});
		myPullRefreshListView.setAdapter(adapter);

		adapter.setTextView(videoAmount);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.scale_animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				animation);
		// With a delay of 0.5, each row's scale animation starts half an animation duration after
		// the previous row's.
		controller.setDelay(0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(controller);
		DeviceAllInfo.getInstance().pathTransform("photo.txt");
		BaseApplication.Logd("PreviewVideoTitle", "onCreateView");

	}

	@Override
	protected void initOther() {
		// The URL may be null, and then no playback-enter request is sent.
		URL url = CameraCommand.setPlaybackEnter();
		if (url != null) {
			new CameraCommand.SendRequest(false).execute(url);
		}

		try {
			// Blocks the calling thread for 500 ms between the playback-enter request and the
			// first list request.
			Thread.sleep(500);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		try {
			// Shows the spinner first; each success or failure callback in getData later sends
			// 1112 to hide it.
			myHandler.sendEmptyMessage(1111);
			getData();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Registered only after the first fetch has started. onDestroy unregisters all five
		// receivers, so this call must have happened.
		mRegisterReceiver();

	}

	/**
	 * Fetches the photo list in two steps. The first request appends its nodes, then starts the
	 * second request, whose success sorts the combined list and rebuilds FileList's image entries.
	 * If the second request fails, what the first one found is sorted and shown; either failure
	 * hides the spinner.
	 */
	private void getData() throws MalformedURLException {
		DownloadFileListTask downloadFileListTask = new DownloadFileListTask(
				"Photo", 0, this);
		downloadFileListTask.setOnDataFinishedListener(new OnDataFinishedListener() {

			@Override
			public void onDataSuccessfully(Object data) {
				// The list is not sorted yet; both ends of the second request sort it.
				list.addAll((List<FileNode>) data);
				Log.d("MYZ_DvrPicture", "-----------listdata:" + list.toString());
				// Started only after the first request succeeds. It uses the same type and index
				// but a FileBrowser built with an extra true argument.
				DownloadFileListTask downloadFileListTask2 = new DownloadFileListTask(
						"Photo", 0, mContext);
				downloadFileListTask2.setOnDataFinishedListener(new OnDataFinishedListener() {
					
					@Override
					public void onDataSuccessfully(Object data) {
						Log.i("MYZ_DvrPic", "下载成功");
						// The second batch is appended after the first, so the whole list is
						// sorted as one; Collections.sort needs FileNode to be Comparable.
						list.addAll((List<FileNode>) data);
						Collections.sort(list);
						// FileList is rebuilt from every node, keeping only the text after the
						// last slash: "a/b/IMG1.JPG" is stored as "IMG1.JPG".
						FileList.getInstance().clearImageList();
						for (FileNode node : list) {
							Log.i("MYZ_DvrPic", "fileName = " + node.mName);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("fileName", node.mName.substring(node.mName.lastIndexOf("/")+1));
							FileList.getInstance().addImageListItem(map);
						}
						// Cancels the 10-second timeout so no failure toast follows a successful
						// load.
						myHandler.removeMessages(1);
						adapter.notifyDataSetChanged();
						myHandler.sendEmptyMessage(1112);
						// Called without checking flag, unlike the failure paths; initOther's
						// first load reaches here with flag false.
						myPullRefreshListView.onRefreshComplete();
						flag = false;
					}
					
					@Override
					public void onDataFailed() {
						// Shows the first batch, sorted, but leaves FileList's image entries as
						// they were.
						Collections.sort(list);
						adapter.notifyDataSetChanged();
						myHandler.sendEmptyMessage(1112);
						if (flag) {
							myPullRefreshListView.onRefreshComplete();
							flag = false;
						}
						
					}
				});

					try {
						Log.i("MYZ_DvrPicture", "download picture");
						downloadFileListTask2
								.execute(new FileBrowser(
										new URL(
												"http://" + Application.DVR_IP
												+ "/cgi-bin/Config.cgi"),
												16,
												true));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onDataFailed() {
				myHandler.sendEmptyMessage(1112);
				if (flag) {
					myPullRefreshListView.onRefreshComplete();
					flag = false;
				}
			}
		});

		// Only this first request is started here; the second request is started from its success
		// callback.
		downloadFileListTask
				.execute(new FileBrowser(
						new URL("http://" + Application.DVR_IP
								+ "/cgi-bin/Config.cgi"),
						16));
	}

	/**
	 * Takes the same path as the delete button in onClick.
	 */
	public void clickDel(View v) {
		deleteMul();
	}

	/**
	 * Downloads only the selected files that are not already local. A name counts as local if
	 * mySet holds it exactly, in lower case or in upper case (Locale.US). Example: three selected,
	 * one present as lower case in mySet, gives temp 2 and two DownloadFile calls.
	 */
	public void clickDownload(View v) {
		if (adapter.SelectItem.size() == 0) {
			Application.showToast(Application
					.getAppString(R.string.tip_chose_file));
			return;
		}
		int temp = 0;
		AiproInternet.downloadCount = 0;
		// One client is shared by every download so the dialog's cancel button can stop them all
		// with cancelAllRequests.
		final AsyncHttpClient client = new SyncHttpClient();
		final ProgressDialog dialogHint = new ProgressDialog(DvrPictureAct.this);
		dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint.setCancelable(false);
		dialogHint.setCanceledOnTouchOutside(false);
		// The maximum is the full selection size, although already-local files are not downloaded.
		dialogHint.setMax(adapter.SelectItem.size());
		dialogHint.setButton(DialogInterface.BUTTON_NEGATIVE,
				Application.getAppString(R.string.cancel2),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancels the client's requests, then the transfer tracked by
						// AiproInternet, and clears its showing state, which is set again just
						// before the downloads start.
						client.cancelAllRequests(true);
						AiproInternet.cancelFileDownLoad();
						AiproInternet.setIsShowing(false);
					}
				});

		// This counting pass must finish first, because every DownloadFile call receives the final
		// total of files to fetch.
		for (FileNode tempFileNode : adapter.SelectItem) {
			String name = tempFileNode.mName.substring(tempFileNode.mName
					.lastIndexOf("/") + 1);
			if (!adapter.mySet.contains(name)
					&& !adapter.mySet.contains(name.toLowerCase(Locale.US))
					&& !adapter.mySet.contains(name.toUpperCase(Locale.US))) {
				temp++;
			}
		}

		AiproInternet.setIsShowing(true);
		for (FileNode tempFileNode : adapter.SelectItem) {
			String name = tempFileNode.mName.substring(tempFileNode.mName
					.lastIndexOf("/") + 1);
			if (!adapter.mySet.contains(name)
					&& !adapter.mySet.contains(name.toLowerCase(Locale.US))
					&& !adapter.mySet.contains(name.toUpperCase(Locale.US)))
				AiproInternet.DownloadFile(client, dialogHint,
						tempFileNode.mName, temp,
						FileSystemManager.getInstance()
								.getFileDownDirectory(), this, false);
		}

	}

	
	/**
	 * Called by the receiver after a download or collect completes or a transfer fails. It nulls
	 * the adapter's dialog so later progress or size broadcasts do nothing.
	 */
	public void dialogDismiss() {
		lDialog.dismiss();
		allowCollect = true;
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.dismiss();
			adapter.dialogHint = null;
		}
	}

	
	/**
	 * Does nothing when no adapter dialog exists. The value is -1 if the broadcast carried no
	 * "key_int".
	 */
	public void dialogUpdate(int dialogProgress) {
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.setProgress(dialogProgress);
		}
	}

	
	/**
	 * Same guard as dialogUpdate; the maximum comes from the "file_download_size" broadcast.
	 */
	private void dialogSetMax(int dialogMax) {
		if (adapter != null && adapter.dialogHint != null) {
			adapter.dialogHint.setMax(dialogMax);
		}
	}

	/**
	 * Only paths containing "photo" are used. One image entry is added per non-empty line with
	 * "\r" removed, so CRLF files work. Lines "A.JPG\r", "" and "B.JPG" give two entries. Lines
	 * with index below 10 are also added as thumbs, so blank lines count toward those ten.
	 */
	public void parseRecordFile(String internetFile) {
		String file = UtilAssist.ReadTxtFile(internetFile);
		BaseApplication.Logd("------------解析txt文件 ", internetFile);
		if (file != null) {
			String[] str = file.split("\n");
			if (internetFile.contains("photo")) {
				FileList.getInstance().clearImageList();
				for (int i = 0; i < str.length; i++) {
					String strtemp = str[i];
					if (!strtemp.equals("")) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("fileName", strtemp.replace("\r", ""));
						FileList.getInstance().addImageListItem(map);
						if (i < 10)
							FileList.getInstance().addImageThumb(map);
					}
				}
				// broadcastReceiver handles this action: it ends any pending refresh and rescans
				// local files.
				UtilAssist
						.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.picture");
			}

		}
	}

	/**
	 * Handles three kinds of event: a finished download or collect, a failed transfer, and a ready
	 * record file.
	 */
	class BroadcastReceiverForFileToPreview extends BroadcastReceiver {

		
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("localmedia_addnewmedia_collect")
					|| intent.getAction().equals("localmedia_addnewmedia")) {
				BaseApplication.Logd("yzy", "下载完！dismiss");
				String fileName = intent.getStringExtra("key_string");
				// Keeps the last path segment, upper-cased: "x/img1.jpg" becomes "IMG1.JPG". The
				// later contains match against mName is case-sensitive.
				fileName = fileName.substring(fileName.lastIndexOf('/') + 1)
						.toUpperCase();
				Log.i("MYZ_DvrPicture", "filename = " + fileName);
				adapter.addLocalList(fileName);
				if (adapter != null) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("fileName", fileName);
					adapter.addLocalList(fileName);
					// Stays 0 when no name matches, so the first row's button is changed in that
					// case.
					int AdapterPosition = 0;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).mName.contains(fileName)) {
							AdapterPosition = i;
							break;
						}
					}
					// Shifted by one, then turned into a child index by subtracting the first
					// visible position. A match at index 4 with first visible 3 gives child 2.
					// Off-screen rows give null and are skipped.
					AdapterPosition += 1;
					View v = myPullRefreshListView
							.getRefreshableView()
							.getChildAt(
									AdapterPosition
											- myPullRefreshListView
													.getRefreshableView()
													.getFirstVisiblePosition());
					if (v != null) {
						// The action picks the icon: the download button for a plain download, the
						// collect button for a collect.
						if (intent.getAction().equals("localmedia_addnewmedia"))
							((ImageButton) v
									.findViewById(R.id.preview_download_btn))
									.setBackgroundResource(R.drawable.download_sel);
						else if (intent
								.getAction()
								.equals("localmedia_addnewmedia_collect"))
							((ImageButton) v
									.findViewById(R.id.preview_collect_btn))
									.setBackgroundResource(R.drawable.collect_sel);
					}
				}
				// Runs whether or not the row was found, closing the lock and progress dialogs.
				dialogDismiss();

			} else if (intent.getAction().equals("File_Transfer_Fail")) {
				BaseApplication.Logd("yzy", "下载失败！dismiss");
				dialogDismiss();
			} else if (intent.getAction().equals("get_recordfile_success")) {

				String internetFile = intent.getStringExtra("key_string");
				BaseApplication.Logd("150208 -- recordFile -- ", internetFile);
				// Rebuilds FileList from the text file named in the broadcast.
				parseRecordFile(internetFile);
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadProgress extends
			BroadcastReceiver {

		
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_downloading")) {
				// Forwards the current progress value to the adapter's dialog.
				dialogUpdate(intent.getIntExtra("key_int", -1));
			}
		}
	}

	class BroadcastReceiverForFileToPreviewDownloadSize extends
			BroadcastReceiver {

		
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_download_size")) {
				// Sets the dialog's maximum from the reported download size.
				dialogSetMax(intent.getIntExtra("key_int", -1));
			}
		}
	}

	/**
	 * Created with the activity, so mRegisterReceiver and onDestroy register and unregister the
	 * same instances.
	 */
	BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();

	public void mRegisterReceiver() {
		// The main receiver's filter starts from the factory's filter for 7, and the two actions
		// below are added to it.
		IntentFilter intentFilter = IntentFilterFactory
				.getIntentFilter(7);
		intentFilter.addAction("File_Transfer_Fail");
		intentFilter.addAction("get_recordfile_success");
		registerReceiver(receiver, intentFilter);
		IntentFilter filterDownloading = new IntentFilter();
		filterDownloading.addAction("file_downloading");
		registerReceiver(receiverDownloading, filterDownloading);
		IntentFilter filterDownloadSize = new IntentFilter();
		filterDownloadSize.addAction("file_download_size");
		registerReceiver(receiverDoanloadSize, filterDownloadSize);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvevel.aiproforremot.fragment.picture");
		registerReceiver(broadcastReceiver, filter);
		IntentFilter filterThumb = new IntentFilter();
		filterThumb.addAction("com.renvevel.aiproforremote.image.success");
		registerReceiver(broadcastReceiverThumb, filterThumb);
	}

	
	public void onResume() {
		BaseApplication.Logd("PreviewVideoTitle", "onResume");
		// Rescans local files on every return, so download and collect marks reflect files changed
		// while the activity was away.
		adapter.searchLocalFile();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		URL url = CameraCommand.setPlaybackExit();
		if (url != null) {
			new CameraCommand.SendRequest(false).execute(url);
		}
		// Empties the shared image list so no other screen sees this activity's entries.
		FileList.getInstance().getImageList().clear();
		Application.getInstance().deleteLastActivity();
		// Android throws IllegalArgumentException for a receiver that is not registered, so this
		// needs mRegisterReceiver to have run.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(receiverDownloading);
		unregisterReceiver(receiverDoanloadSize);
		unregisterReceiver(broadcastReceiverThumb);
		ManagerHandler.getManagerHandler().removeHanlder(myHandler);
		BaseApplication.Logd("Preview", "onDestroy");
		super.onDestroy();
	}

	
	public void onClickBack() {
		finish();
	}

	
	public void onClickChooseBtn() {
		chooseItem();
	}

	
	public void onClickFunctionBtn() {

	}

	
	public void onClickMore(boolean os) {

	}

	/**
	 * Messages sent from getData, the refresh listener and initOther, and handled on the handler's
	 * own thread.
	 */
	class MyHandler extends Handler {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(Application.getInstance(),
						Application.getAppString(R.string.tip_refresh_failure), 0).show();
				// 隐藏掉
				myPullRefreshListView.onRefreshComplete();
				// Cleared here so that a later callback's flag check skips a second
				// onRefreshComplete.
				flag = false;
				break;
			case 1111:
				if (video_loading_progress != null)
					video_loading_progress.setVisibility(ProgressBar.VISIBLE);
				break;
			case 1112:
				if (video_loading_progress != null)
					video_loading_progress.setVisibility(ProgressBar.GONE);
				break;
			}
		}
	}

	
	/**
	 * The choose-all button in the title bar and the select-all button both toggle selection in
	 * the same way.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_back_btn:
			finish();
			break;
		case R.id.tv_choose:
			chooseItem();
			break;
		case R.id.iv_checkboxDel:
			deleteMul();
			break;
		case R.id.topfunctionbar_btn_choose_all:
			selectAll();
			break;
		case R.id.select_all_btn:
			selectAll();
			break;
		}
	}

	public void deleteMul() {

		Application.getInstance();
		// Deletion needs checkbox mode to be on and at least one item selected; otherwise a prompt
		// is shown.
		if (!adapter.showCheckBox || adapter.SelectItem.size() < 1) {
			Application.showToast(Application
					.getAppString(R.string.tip_chose_file));
			return;
		}
		// Passes the adapter's live SelectItem list, which the confirm handler later clears.
		IsSureDel(adapter.SelectItem, AmbaJsonCommand.DEAFAULT_DIRECTORY, 0);
	}

	public void IsSureDel(final ArrayList<FileNode> fileNames,
			final String store, final int fromCollect) {
		// The store and fromCollect parameters are not read here; the dialog acts only on
		// fileNames.
		new CustomDialog.Builder(this)
				.setTitle(Application.getAppString(R.string.del))
				.setMessage(Application.getAppString(R.string.tip_sure_del))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(Application.getAppString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							
							public void onClick(DialogInterface dialog,
									int which) {
								List fileList = new ArrayList<FileNode>();
								// Copied because fileNames is the adapter's SelectItem, which is
								// cleared before CameraDeleteFile runs.
								fileList.addAll(fileNames);
								final ProgressDialog myDialog = new ProgressDialog(
										DvrPictureAct.this);
								myDialog.setCancelable(false);
								myDialog.setMax(fileList.size());
								myDialog.setProgress(0);
								myDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								myDialog.setTitle(R.string.delete_head);
								myDialog.setMessage(Application
										.getAppString(R.string.tip_wait));
								myDialog.show();
								ArrayList<FileNode> removeList = new ArrayList<FileNode>();
								int fileNum = fileNames.size();
								int listNum = list.size();
								// 去掉最后5个字符后比较文件名
								for (int fLength = 0; fLength < fileNum; fLength++) {
									// Every list entry whose name equals a selected name except
									// for its last five characters is removed. "ABCD1.JPG" and
									// "ABCD2.JPG" both cut to "ABCD", so selecting one removes
									// both rows. Names shorter than five characters throw
									// StringIndexOutOfBoundsException.
									for (int lLength = 0; lLength < listNum; lLength++) {
										String fileName = fileNames.get(
												fLength).mName;
										fileName = fileName
												.substring(fileName
														.lastIndexOf("/") + 1);
										String listString = list.get(lLength).mName;
										listString = listString
												.substring(listString
														.lastIndexOf("/") + 1);
										if (fileName
												.substring(
														0,
														fileName.length()
																- 5)
												.equals(listString
														.substring(
																0,
																listString
																		.length()
																		- 5)))
										{
											// Prevents adding the same node twice when two
											// selected names share a stem.
											if (!removeList
													.contains(list.get(lLength)))
												removeList.add(list
														.get(lLength));
										}
									}
								}
								// The rows leave the list at once, before the camera has confirmed
								// any deletion.
								adapter.dataList.removeAll(removeList);
								adapter.SelectItem.clear();
								adapter.notifyDataSetChanged();
								// Deletes the copied file list on the camera and drives the
								// progress dialog; it is started with an empty URL array.
								new CameraDeleteFile(DvrPictureAct.this, fileList,
										myDialog)
										.execute(new URL[0]);
							}

						})
				.setNegativeButton(Application.getAppString(R.string.cancel2),
						new android.content.DialogInterface.OnClickListener() {

							
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Toggles selection mode. Leaving it hides the action bar, restores the "choose" text and
	 * clears the selection. showCheckBox flips on every call, whatever the visibility was.
	 */
	public void chooseItem() {

		if (relativeLayout.getVisibility() == View.GONE) {
			relativeLayout.setVisibility(View.VISIBLE);
			topFunctionBar.setBtnTextString(Application
					.getAppString(R.string.cancel2));
			topFunctionBar.getChooseAll().setVisibility(View.VISIBLE);

		} else if (relativeLayout.getVisibility() == View.VISIBLE) {
			relativeLayout.setVisibility(View.GONE);
			topFunctionBar.setBtnTextString(Application
					.getAppString(R.string.chose));
			topFunctionBar.getChooseAll().setVisibility(View.GONE);
			adapter.SelectItem.clear();
		}

		if (hasChangeMargin) { // 过去已经点击过一次下载按钮了/隐藏下载栏后把列表显示区域还原下
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rl.setMargins(0, 10, 0, 10);
			myPullRefreshListView.setLayoutParams(rl);
			hasChangeMargin = false;
		}

		adapter.showCheckBox = !adapter.showCheckBox;
		// Invalidated rather than just changed, so every row is rebuilt and checkboxes appear or
		// disappear.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Each call flips the adapter flag. Turning it on adds every item not already selected;
	 * turning it off clears the whole selection, including items picked one by one.
	 */
	public void selectAll() {
		adapter.selectAllBoolean = !adapter.selectAllBoolean;
		if (adapter.selectAllBoolean) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				FileNode p = (FileNode) adapter.getItem(i);
				if (!adapter.SelectItem.contains(p))
					adapter.SelectItem.add(p);
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter.SelectItem.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.video_title_list;
	}

	/**
	 * Receives the action sent by parseRecordFile. It cancels the timeout and ends a pending
	 * pull-to-refresh, then rescans local files.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy",
					"----------PreviewVideo---BroadcastReceiver event--------intent.getaction="
							+ intent.getAction());
			if (flag) {
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			adapter.searchLocalFile();
			adapter.notifyDataSetChanged();
		}
	};

	// 更新缩略图

	private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {

		// Finds the row by exact mName equality, defaulting to index 0, and uses the same position
		// shift as the download receiver. It sets the cached bitmap, or the broken-image drawable
		// on a cache miss. Off-screen rows and any exception end the handler without a change.
		public void onReceive(Context context, Intent intent) {
			try {
				BaseApplication.Logd("yzy",
						"----------PreviewPicture---broadcastReceiverThumb --------intent.getaction="
								+ intent.getAction() + "intentExtra"
								+ intent.getStringExtra("key_string"));
				String fileName = intent.getStringExtra("key_string");
				int index = 0;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).mName.equals(fileName)) {
						index = i;
						break;
					}
				}

				Logd("-----------PreviewPicture---broadcastReceiverThumb :"
						+ fileName + "," + "index:" + index);
				index += 1;
				View childView = myPullRefreshListView
						.getRefreshableView()
						.getChildAt(
								index
										- myPullRefreshListView
												.getRefreshableView()
												.getFirstVisiblePosition());
				if (childView == null) {
					return;
				}
				// The row's tag holds the adapter's Item holder, whose thumbBtn shows the
				// thumbnail.
				DvrPictureAdapter.Item item = (DvrPictureAdapter.Item) childView.getTag();
				Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(
						fileName);
				if (bitmap == null) {
					item.thumbBtn.setImageResource(R.drawable.pic_broken);
					return;
				}
				item.thumbBtn.setImageBitmap(bitmap);
				return;
			} catch (Exception e) {
				return;
			}
		}
	};

}
