/*
 * Lists files held on a connected device in three swipeable pages: pictures (0), videos (1) and
 * emergency recordings (2). The three fragments are kept in a FragmentAdapter. When a page opens
 * with an empty list, the activity calls DeviceAllInfo.pathTransform with that page's list-file
 * name. parseRecordFile then reads the local list file, refills the matching FileList singleton
 * list and broadcasts to the fragment. Selection, delete and progress-dialog work reaches into
 * each fragment's public adapter, so those adapters must exist first. currIndex decides which
 * page's dialogHint the broadcast receivers and the delete timer update.
 */
package com.renvevel.aiproforremote.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.fragment.PreviewPictureTitle;
import com.renvevel.aiproforremote.fragment.PreviewVideoTitle;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.CommandControl;
import com.renvevel.aiproforremote.struct.SerializableMap;
import com.renvevel.aiproforremote.widget.FragmentAdapter;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.PreviewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Preview extends FragmentActivity implements ActionBar.TabListener,
		View.OnClickListener {

	/**
	 * Page indices match the order fragments are added to the pager list in onCreate and the pager
	 * positions used by setCurrentItem.
	 */
	public static final int PICTURE_INDEX = 0;
	public static final int VIDEO_INDEX = 1;
	public static final int EMERGENCY_INDEX = 2;

	private ViewPager viewPager;
	/** ActionBar **/
	private ActionBar actionBar;
	private ActionBar.Tab videoTab, pictureTab, emergTab;
	/** fragments shown in the pager **/
	private List<Fragment> list;
	private FragmentAdapter adapter;
	/**
	 * Created with the activity so they exist before onCreate registers them through
	 * mRegisterReceiver; onDestroy unregisters all three.
	 */
	BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
	BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
	BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();
	Button iv_picture;
	Button iv_video;
	Button iv_urgentVideo;
	/**
	 * Page shown before the current change. onPageSelected reads it as the previous page before
	 * overwriting it. The dialog methods read it to pick which page's progress dialog to touch.
	 */
	private int currIndex;
	PreviewPictureTitle previewPicture;
	PreviewVideoTitle previewVideo;
	PreviewEmergencyTitle previewEmergency;
	/**
	 * Key under which onSaveInstanceState stores the wrapped fragment-tag map and onCreate reads
	 * it back.
	 */
	private static final String BUNDLE_TAG = "bundle_tag";
	public RelativeLayout relativeLayout;
	/**
	 * Maps page index to fragment tag. It is restored from saved state, passed to the
	 * FragmentAdapter with setMap and read back with getMap when state is saved.
	 */
	private Map<Integer, String> saveFragmentsMap = null;
	/** lock dialog **/
	public LockDialog lDialog;

	/**
	 * When the device info says a record file was fetched and the link session is up, the local
	 * record file is parsed again so the lists are current on return.
	 */
	protected void onResume() {
		if (DeviceAllInfo.getInstance().isbGetRecordFile()
				&& DeviceLinkState.getInstance().getSessionState()) {
			parseRecordFile(DeviceAllInfo.getInstance().getLocalRecordFilePath());
		}
		super.onResume();
	}
	/**
	 * The main receiver's filter starts from IntentFilterFactory preset 7 and adds the
	 * transfer-failure and record-file-success actions. Download progress and download size each
	 * get their own receiver and filter.
	 */
	public void mRegisterReceiver() {
		IntentFilter finishFilter = IntentFilterFactory
				.getIntentFilter(7);
		finishFilter.addAction("File_Transfer_Fail");
		finishFilter.addAction("get_recordfile_success");
		registerReceiver(receiver, finishFilter);

		IntentFilter IntentFilterDownload = new IntentFilter();
		IntentFilterDownload.addAction("file_downloading");
		registerReceiver(receiverDownloading, IntentFilterDownload);
		IntentFilter IntentFilterDownload2 = new IntentFilter();
		IntentFilterDownload2.addAction("file_download_size");
		registerReceiver(receiverDoanloadSize, IntentFilterDownload2);
	}

	/**
	 * Builds the pager and its fragments, wires the select-all and delete buttons, requests the
	 * picture list and registers the receivers. Order matters: setActionBarLayout must run before
	 * any page change, because setSelectStyle uses the buttons it assigns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		FragmentManager fm = getSupportFragmentManager();
		// After a recreate, the FragmentManager has already restored the old fragments. Looking
		// them up by the saved tags reuses them instead of adding duplicates. A new instance is
		// made only when a lookup finds nothing.
		if (savedInstanceState != null) {
			// onSaveInstanceState always stores this entry, so a non-null bundle is expected to
			// contain it.
			SerializableMap myMap = (SerializableMap) savedInstanceState
					.getSerializable(BUNDLE_TAG);
			saveFragmentsMap = myMap.getMap();

			previewPicture = (PreviewPictureTitle) fm
					.findFragmentByTag(saveFragmentsMap
							.get(PICTURE_INDEX));
			if (previewPicture == null) {
				previewPicture = new PreviewPictureTitle();
			}

			previewVideo = (PreviewVideoTitle) fm
					.findFragmentByTag(saveFragmentsMap
							.get(VIDEO_INDEX));
			if (previewVideo == null) {
				previewVideo = new PreviewVideoTitle();
			}
			previewEmergency = (PreviewEmergencyTitle) fm
					.findFragmentByTag(saveFragmentsMap
							.get(EMERGENCY_INDEX));
			if (previewEmergency == null) {
				previewEmergency = new PreviewEmergencyTitle();
			}
		} else {
			previewPicture = new PreviewPictureTitle();
			previewVideo = new PreviewVideoTitle();
			previewEmergency = new PreviewEmergencyTitle();
		}

		// Registers with the app's activity list; onDestroy removes it with deleteLastActivity.
		Application.getInstance().addActivity(Preview.this,
				getClass().getCanonicalName());

		lDialog = new LockDialog(Preview.this);
		viewPager = (ViewPager) findViewById(R.id.preview_container);
		list = new ArrayList<Fragment>();

		BaseApplication.Logd("yzy", " ------Preview onCreate-----previewPicture="
				+ previewPicture);
		setActionBarLayout(R.layout.actionbar_preview);
		// Insertion order fixes page positions: picture 0, video 1, emergency 2, matching the
		// index constants.
		list.add(previewPicture);
		list.add(previewVideo);
		list.add(previewEmergency);
		selectAllBtn = (Button) findViewById(R.id.select_all_btn);
		selectAllBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
		deleteBtn.setOnClickListener(this);

		relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
		adapter = new FragmentAdapter(fm, list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// A fresh start has no saved tags, so an empty map is created for the adapter to fill.
		if (saveFragmentsMap == null) {
			saveFragmentsMap = new HashMap<Integer, String>();
		}
		adapter.setMap(saveFragmentsMap);
		currIndex = 0;
		// The pager opens on the picture page, so its list file is requested up front.
		DeviceAllInfo.getInstance().pathTransform("photo.txt");
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Hides the function bar and requests the new page's list file if its adapter is
			// missing or empty. It then resets the page being left: clears its selected names,
			// turns select-all off, hides check boxes and redraws. Example: from pictures
			// (currIndex 0) to videos (1), the picture adapter is reset and currIndex becomes 1.
			// If the position equals currIndex, no inner case matches and nothing is reset.
			public void onPageSelected(int position) {
				BaseApplication.Logd("yzy", "----------onPageSelected----------"
						+ position);
				setSelectStyle(position);
				relativeLayout.setVisibility(View.GONE);
				switch (position) {
				case VIDEO_INDEX:
					if (previewVideo.adapter == null
							|| previewVideo.adapter.getCount() == 0) {
						DeviceAllInfo.getInstance().pathTransform("share.txt");
					}
					switch (currIndex) {
					case PICTURE_INDEX:
						if (previewPicture.adapter != null) {
							previewPicture.adapter.SelectItem.clear();
							previewPicture.adapter.selectAllBoolean = false;
							previewPicture.adapter.showCheckBox = false;
							previewPicture.adapter.notifyDataSetChanged();
						}
						break;
					case EMERGENCY_INDEX:
						if (previewEmergency.adapter != null) {
							previewEmergency.adapter.SelectItem.clear();
							previewEmergency.adapter.selectAllBoolean = false;
							previewEmergency.adapter.showCheckBox = false;
							previewEmergency.adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
					break;
				case PICTURE_INDEX:
					if (previewPicture.adapter == null
							|| previewPicture.adapter.getCount() == 0) {
						DeviceAllInfo.getInstance().pathTransform("photo.txt");
					}
					switch (currIndex) {
					case VIDEO_INDEX:
						if (previewVideo.adapter != null) {
							previewVideo.adapter.SelectItem.clear();
							previewVideo.adapter.selectAllBoolean = false;
							previewVideo.adapter.showCheckBox = false;
							previewVideo.adapter.notifyDataSetChanged();
						}
						break;
					case EMERGENCY_INDEX:
						if (previewEmergency.adapter != null) {
							previewEmergency.adapter.SelectItem.clear();
							previewEmergency.adapter.selectAllBoolean = false;
							previewEmergency.adapter.showCheckBox = false;
							previewEmergency.adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
					break;
				case EMERGENCY_INDEX:
					if (previewEmergency.adapter == null
							|| previewEmergency.adapter.getCount() == 0) {
						DeviceAllInfo.getInstance().pathTransform("event.txt");
					}
					switch (currIndex) {
					case PICTURE_INDEX:
						if (previewPicture.adapter != null) {
							previewPicture.adapter.SelectItem.clear();
							previewPicture.adapter.selectAllBoolean = false;
							previewPicture.adapter.showCheckBox = false;
							previewPicture.adapter.notifyDataSetChanged();
						}
						break;
					case VIDEO_INDEX:
						if (previewVideo.adapter != null) {
							previewVideo.adapter.SelectItem.clear();
							previewVideo.adapter.selectAllBoolean = false;
							previewVideo.adapter.showCheckBox = false;
							previewVideo.adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				// Updated only after the inner switches, because they need the previous page.
				currIndex = position;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mRegisterReceiver();
	}

	/**
	 * The three buttons form a segmented strip: picture left, video centre, emergency right. The
	 * selected one gets its _sel background and white text; the others get the plain background
	 * and gray text. Any other index changes nothing.
	 */
	public void setSelectStyle(int i) {
		switch (i) {
		case VIDEO_INDEX:
			iv_video.setBackgroundResource(R.drawable.bg_text_center_sel);
			iv_picture.setBackgroundResource(R.drawable.bg_text_left);
			iv_urgentVideo.setBackgroundResource(R.drawable.bg_text_right);
			iv_video.setTextColor(getResources().getColorStateList(R.color.white));
			iv_picture.setTextColor(getResources().getColorStateList(R.color.gray));
			iv_urgentVideo.setTextColor(getResources().getColorStateList(
					R.color.gray));
			break;
		case PICTURE_INDEX:
			iv_video.setBackgroundResource(R.drawable.bg_text_center);
			iv_picture.setBackgroundResource(R.drawable.bg_text_left_sel);
			iv_urgentVideo.setBackgroundResource(R.drawable.bg_text_right);
			iv_video.setTextColor(getResources().getColorStateList(R.color.gray));
			iv_picture
					.setTextColor(getResources().getColorStateList(R.color.white));
			iv_urgentVideo.setTextColor(getResources().getColorStateList(
					R.color.gray));
			break;
		case EMERGENCY_INDEX:
			iv_video.setBackgroundResource(R.drawable.bg_text_center);
			iv_picture.setBackgroundResource(R.drawable.bg_text_left);
			iv_urgentVideo.setBackgroundResource(R.drawable.bg_text_right_sel);
			iv_video.setTextColor(getResources().getColorStateList(R.color.gray));
			iv_picture.setTextColor(getResources().getColorStateList(R.color.gray));
			iv_urgentVideo.setTextColor(getResources().getColorStateList(
					R.color.white));

			break;
		default:
			break;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Builds a tab-navigation action bar with tabs added in video, picture, emergency order; each
	 * reports to this activity's tab callbacks.
	 */
	private void setUpActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.top_bg));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		videoTab = actionBar.newTab();
		pictureTab = actionBar.newTab();
		emergTab = actionBar.newTab();

		videoTab.setIcon(R.drawable.remotecontrolbar_record_on);
		pictureTab.setIcon(R.drawable.remotecontrolbar_photo);
		emergTab.setIcon(R.drawable.video_emer_off);

		videoTab.setTabListener(this);
		pictureTab.setTabListener(this);
		emergTab.setTabListener(this);
		actionBar.addTab(videoTab);
		actionBar.addTab(pictureTab);
		actionBar.addTab(emergTab);
	}

	/** Replaces the action bar content with the given custom layout. **/
	public void setActionBarLayout(int layoutId) {
		// getActionBar returns null when the theme has no action bar; the three buttons are then
		// left unassigned.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);

			// setDisplayOptions replaces every display flag, so only the custom view stays shown.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; its layout params are supplied by setCustomView below,
			// filling the bar.
			View customView = inflater.inflate(layoutId, null);
			iv_picture = (Button) customView.findViewById(R.id.iv_picture);
			iv_video = (Button) customView.findViewById(R.id.iv_video);
			iv_urgentVideo = (Button) customView.findViewById(R.id.iv_urgentVideo);
			actionBar.setCustomView(customView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		BaseApplication.Logd("yzy", " tab position=" + tab.getPosition());
		switch (tab.getPosition()) {
		case PICTURE_INDEX:
			if (previewPicture.adapter == null
					|| previewPicture.adapter.getCount() == 0) {
				DeviceAllInfo.getInstance().pathTransform("photo.txt");
			}
			break;
		case VIDEO_INDEX:
			if (previewVideo.adapter == null
					|| previewVideo.adapter.getCount() == 0) {
				DeviceAllInfo.getInstance().pathTransform("share.txt");
			}
			break;
		case EMERGENCY_INDEX:
			if (previewEmergency.adapter == null
					|| previewEmergency.adapter.getCount() == 0) {
				DeviceAllInfo.getInstance().pathTransform("event.txt");
			}
			break;
		default:
			break;
		}
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1) {
	}

	/**
	 * Click listener that jumps the pager to the fixed page index it was built with.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	public Button   selectAllBtn;
	public Button   deleteBtn;

	/**
	 * Dispatches by view id. The page buttons only move the pager, leaving styling and resets to
	 * onPageSelected. Choose, select-all and delete act on whichever page is current.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose:
			int currIndex2 = viewPager.getCurrentItem();
			chooseItem(currIndex2);
			break;
		case R.id.iv_picture:

			viewPager.setCurrentItem(0);
			break;

		case R.id.iv_video:

			viewPager.setCurrentItem(1);
			break;
		case R.id.iv_urgentVideo:
			viewPager.setCurrentItem(2);
			break;
		case R.id.select_all_btn:
			int currIndex1 = viewPager.getCurrentItem();
			selectAll(currIndex1);

			break;
		case R.id.iv_checkboxDel:
			int currIndex = viewPager.getCurrentItem();
			deleteMul(currIndex);

			break;
		case R.id.preview_back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/** Toggles selection of all items on the given page. **/
	public void selectAll(int index) {
		PreviewAdapter adapter = null;
		switch (index) {
		case PICTURE_INDEX:
			adapter = previewPicture.adapter;
			break;
		case VIDEO_INDEX:
			adapter = previewVideo.adapter;
			break;
		case EMERGENCY_INDEX:
			adapter = previewEmergency.adapter;
			break;
		default:
			break;
		}
		adapter.selectAllBoolean = !adapter.selectAllBoolean;
		if (adapter.selectAllBoolean) {
			int counts = adapter.getCount();
			Map<String, Object> map;
			for (int i = 0; i < counts; i++) {
				// Rows are maps keyed by "fileName", the same key parseRecordFile writes.
				map = (Map<String, Object>) adapter.getItem(i);
				if (!adapter.SelectItem.contains(map.get("fileName")
						.toString())) {
					adapter.SelectItem.add(map.get("fileName").toString());
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter.SelectItem.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/** Deletes the selected files of the given page after confirmation. **/
	public void deleteMul(int index) {
		Application.getInstance();
		// Deletion goes ahead only while check boxes are shown, which chooseItem toggles, and at
		// least one name is selected; otherwise a toast is shown. Each page passes its own device
		// directory constant.
		switch (index) {
		case PICTURE_INDEX:
			if (previewPicture.adapter.showCheckBox
					&& previewPicture.adapter.SelectItem.size() >= 1) {
				IsSureDel(previewPicture.adapter.SelectItem,
						AmbaJsonCommand.DEAFAULT_DIRECTORY, PICTURE_INDEX);
			} else {
				Application.showToast("\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u6587\u4ef6");
			}
			break;
		case VIDEO_INDEX:
			if (previewVideo.adapter.showCheckBox
					&& previewVideo.adapter.SelectItem.size() >= 1) {
				IsSureDel(previewVideo.adapter.SelectItem,
						AmbaJsonCommand.SHARE_DIRECTORY, VIDEO_INDEX);
			} else {
				Application.showToast("\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u6587\u4ef6");
			}
			break;
		case EMERGENCY_INDEX:
			if (previewEmergency.adapter.showCheckBox
					&& previewEmergency.adapter.SelectItem.size() >= 1) {
				IsSureDel(previewEmergency.adapter.SelectItem,
						AmbaJsonCommand.EVENT_DIRECTORY, EMERGENCY_INDEX);
			} else {
				Application.showToast("\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u6587\u4ef6");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a confirm dialog. On confirm, each selected name gets a delete command and a row
	 * animation. A delayed message then drops the rows from the adapter. If many commands are
	 * queued, a progress dialog polls the command queue once a second.
	 */
	public void IsSureDel(final ArrayList<String> array,
			final String defaultDirectory, final int type) {
		new AlertDialog.Builder(this)
				.setTitle("\u786e\u5b9a\u5220\u9664\uff1f")
				.setMessage("\u60a8\u786e\u5b9a\u5220\u9664 ?")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								List<Map<String, Object>> list = null;
								PreviewAdapter adapter = null;
								PullToRefreshListView myPullRefreshListView = null;

								// Picks the row list, adapter and pull-to-refresh list view of the
								// page given by type.
								switch (type) {
								case PICTURE_INDEX:
									list = previewPicture.list;
									adapter = previewPicture.adapter;
									myPullRefreshListView = previewPicture.myPullRefreshListView;
									break;
								case VIDEO_INDEX:
									list = previewVideo.list;
									adapter = previewVideo.adapter;
									myPullRefreshListView = previewVideo.myPullRefreshListView;
									break;
								case EMERGENCY_INDEX:
									list = previewEmergency.list;
									adapter = previewEmergency.adapter;
									myPullRefreshListView = previewEmergency.myPullRefreshListView;
									break;

								default:
									break;
								}
								List<Map<String, Object>> toDelList = new ArrayList<Map<String, Object>>();
								for (String fileName : array) {

									BaseApplication.Logd("yzy", "--------delete fileName:"
											+ fileName);
									// The String plus char concatenation gives the device path;
									// directory "D" and name "a.jpg" give "D/a.jpg".
									AmbaDeviceCommand.deleteFile(defaultDirectory
											+ '/' + fileName);
									ListView mListView = myPullRefreshListView
											.getRefreshableView();
									int visbleIndex = mListView
											.getFirstVisiblePosition();

									// HashMap equality compares every entry, so this probe only
									// finds rows whose map holds exactly this one entry, as rows
									// built by parseRecordFile do.
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("fileName", fileName);

									toDelList.add(map);
									int realIndex = adapter.dataList.indexOf(map);
									BaseApplication.Logd("yzy", "realIndex:" + realIndex
											+ ",visbleIndex:" + visbleIndex);

									// the list view's first child is the pull-to-refresh header
									View view = mListView
											.getChildAt(realIndex + 1 - visbleIndex);
									adapter.mulDeleteAnimation(view);

									BaseApplication.Logd("yzy", "del is succed");
								}
								// Runs on the thread that created it, here the main thread
								// handling the dialog click. It removes the collected maps from
								// dataList by equality, clears the selection and redraws.
								class MyHandler extends Handler {
									private List<Map<String, Object>> mapList;
									private PreviewAdapter adapter;

									public MyHandler(PreviewAdapter adapter,
											List<Map<String, Object>> mapList) {
										this.adapter = adapter;
										this.mapList = mapList;
									}

									@Override
									public void handleMessage(Message msg) {
										adapter.dataList.removeAll(mapList);
										adapter.SelectItem.clear();
										adapter.notifyDataSetChanged();
									}
								}
								;
								// remove the items once the delete animation has run
								MyHandler mHandler = new MyHandler(adapter,
										toDelList);
								mHandler.sendEmptyMessageDelayed(0, 500);

								// Snapshot of the command queue length after the deletes are
								// queued. Above 10, a horizontal progress dialog is stored on the
								// adapter's dialogHint, where dialogUpdate and dialogDismiss find
								// it through currIndex.
								int progressCount = CommandControl
										.getInstance().commandList.size();
								BaseApplication.Logd("yzy", "--------progressCount\uff1a"
										+ progressCount);
								if (progressCount > 10) {
									adapter.dialogHint = new ProgressDialog(
											Preview.this);
									adapter.dialogHint
											.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									adapter.dialogHint.setCancelable(true);
									adapter.dialogHint
											.setCanceledOnTouchOutside(false);
									adapter.dialogHint
											.setIcon(R.drawable.ic_launcher);
									adapter.dialogHint.setTitle("\u5220\u9664");
									adapter.dialogHint.setMessage("\u5220\u9664\u591a\u4e2a\u6587\u4ef6\u4e2d...");
									adapter.dialogHint.setMax(progressCount);
									adapter.dialogHint.show();
									// Runs at once, then every 1000 ms on the Timer's own thread.
									// Progress is queued minus remaining: 15 queued with 6 left
									// shows 9. When the queue is empty it dismisses the dialogs
									// and cancels itself.
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										public void run() {
											int size = CommandControl
													.getInstance().commandList
													.size();
											BaseApplication.Logd("yzy",
													"----------del run---------");

											if (size > 0) {
												dialogUpdate(progressCount
														- size);
											} else {
												dialogDismiss();
												timer.cancel();
											}
										}
									}, 0, 1000);
								}
							}
						})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

					// Cancelling only closes the dialog; no delete command is sent and the
					// selection stays.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/** Toggles the function bar and the check boxes of the given page. **/
	public void chooseItem(int index) {
		BaseApplication.Logd("yzy", "----------chooseItem------");
		if (relativeLayout.getVisibility() == View.GONE) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else if (relativeLayout.getVisibility() == View.VISIBLE) {
			relativeLayout.setVisibility(View.GONE);
		}
		switch (index) {
		case PICTURE_INDEX:
			BaseApplication.Logd("ddddddddddddddddddd",
					previewPicture.adapter.toString());
			previewPicture.adapter.showCheckBox = !previewPicture.adapter.showCheckBox;
			previewPicture.adapter.notifyDataSetInvalidated();

			break;
		case VIDEO_INDEX:

			PreviewAdapter adapter = previewVideo.adapter;
			previewVideo.adapter.showCheckBox = !previewVideo.adapter.showCheckBox;
			previewVideo.adapter.notifyDataSetInvalidated();
			break;
		case EMERGENCY_INDEX:
			previewEmergency.adapter.showCheckBox = !previewEmergency.adapter.showCheckBox;
			previewEmergency.adapter.notifyDataSetInvalidated();
			break;
		default:
			break;
		}

	}

	public void showCheckbox() {
	}

	/**
	 * Saves the adapter's index-to-tag map, wrapped so it can go into the bundle, so onCreate can
	 * find restored fragments by tag.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(adapter.getMap());
		outState.putSerializable(BUNDLE_TAG, myMap);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Empties the three shared FileList lists so the next visit starts from fresh data, and
	 * unregisters all three receivers registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		FileList.getInstance().getImageList().clear();
		FileList.getInstance().getVideoList().clear();
		FileList.getInstance().getEmergList().clear();
		Application.getInstance().deleteLastActivity();
		unregisterReceiver(receiver);
		unregisterReceiver(receiverDownloading);
		unregisterReceiver(receiverDoanloadSize);
		BaseApplication.Logd("Preview", "onDestroy");
		super.onDestroy();
	}

	/**
	 * Transfer finished or failed: dismiss the dialogs. Record file fetched: parse the local path
	 * carried in the "key_string" extra.
	 */
	class BroadcastReceiverForFileToPreview extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("localmedia_addnewmedia")) {
				BaseApplication.Logd("yzy", "\u4e0b\u8f7d\u5b8c\uff01dismiss");
				dialogDismiss();
			} else if (intent.getAction().equals("File_Transfer_Fail")) {
				BaseApplication.Logd("yzy", "\u4e0b\u8f7d\u5931\u8d25\uff01dismiss");
				dialogDismiss();
			} else if (intent.getAction().equals("get_recordfile_success")) {
				BaseApplication.Logd("150208 -- recordFile -- ", intent.getStringExtra("key_string"));
				parseRecordFile(intent.getStringExtra("key_string"));
			}
		}

	}

	class BroadcastReceiverForFileToPreviewDownloadProgress extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_downloading")) {
				// -1 when the extra is missing; the value goes straight to the progress dialog.
				int intValue = intent.getIntExtra("key_int", -1);
				dialogUpdate(intValue);
			}
		}

	}

	class BroadcastReceiverForFileToPreviewDownloadSize extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_download_size")) {
				int intValue = intent.getIntExtra("key_int", -1);
				dialogSetMax(intValue);
			}
		}

	}

	/**
	 * Set back to true each time dialogDismiss runs.
	 */
	public boolean allowCollect = true;;

	/**
	 * Dismisses the lock dialog and the current page's progress dialog. It nulls dialogHint so
	 * later progress or max updates for that page do nothing.
	 */
	public void dialogDismiss() {
		lDialog.dismiss();
		allowCollect = true;
		switch (currIndex) {
		case PICTURE_INDEX:
			if (previewPicture.adapter != null
					&& previewPicture.adapter.dialogHint != null) {
				previewPicture.adapter.dialogHint.dismiss();
				previewPicture.adapter.dialogHint = null;
			}
			break;
		case VIDEO_INDEX:
			if (previewVideo.adapter != null
					&& previewVideo.adapter.dialogHint != null) {
				previewVideo.adapter.dialogHint.dismiss();
				previewVideo.adapter.dialogHint = null;
			}
			break;
		case EMERGENCY_INDEX:
			if (previewEmergency.adapter != null
					&& previewEmergency.adapter.dialogHint != null) {
				previewEmergency.adapter.dialogHint.dismiss();
				previewEmergency.adapter.dialogHint = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets progress on the current page's dialog; it does nothing when that page's adapter or
	 * dialog is absent. Called by the download-progress receiver and the delete timer.
	 */
	public void dialogUpdate(int intValue) {
		switch (currIndex) {
		case PICTURE_INDEX:
			if (previewPicture.adapter != null
					&& previewPicture.adapter.dialogHint != null) {
				previewPicture.adapter.dialogHint.setProgress(intValue);
			}
			break;
		case VIDEO_INDEX:
			if (previewVideo.adapter != null
					&& previewVideo.adapter.dialogHint != null) {
				previewVideo.adapter.dialogHint.setProgress(intValue);
			}
			break;
		case EMERGENCY_INDEX:
			if (previewEmergency.adapter != null
					&& previewEmergency.adapter.dialogHint != null) {
				previewEmergency.adapter.dialogHint.setProgress(intValue);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same lookup as dialogUpdate, but sets the dialog's maximum from the download-size broadcast.
	 */
	private void dialogSetMax(int intValue) {
		switch (currIndex) {
		case PICTURE_INDEX:
			if (previewPicture.adapter != null
					&& previewPicture.adapter.dialogHint != null) {
				previewPicture.adapter.dialogHint.setMax(intValue);
			}
			break;
		case VIDEO_INDEX:
			if (previewVideo.adapter != null
					&& previewVideo.adapter.dialogHint != null) {
				previewVideo.adapter.dialogHint.setMax(intValue);
			}
			break;
		case EMERGENCY_INDEX:
			if (previewEmergency.adapter != null
					&& previewEmergency.adapter.dialogHint != null) {
				previewEmergency.adapter.dialogHint.setMax(intValue);
			}
			break;
		default:
			break;
		}
	}

	/** Reads a record list file and fills the matching file list. **/
	public void parseRecordFile(final String path) {
		String fileContent = UtilAssist.ReadTxtFile(path);
		BaseApplication.Logd("------------\u89e3\u6790txt\u6587\u4ef6 ", path);
		if (fileContent != null) {
			String[] fileContentArray = fileContent.split("\n");
			if (path.contains("share")) {
				FileList.getInstance().clearVideoList();
				BaseApplication.Logd("--------fileContentArray.length:", ""
						+ fileContentArray.length);

				for (int i = fileContentArray.length - 1; i >= 0; i--) {
					String fileName = fileContentArray[i];
					if (!fileName.equals("")) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("fileName", fileName.replace("\r", ""));
						FileList.getInstance().addVideoListItem(map);
					}
				}
				// Tells the video page's listener to reload from the refilled list.
				UtilAssist
						.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.video");
			} else if (path.contains("event")) {
				FileList.getInstance().clearEmergList();
				for (String fileName : fileContentArray) {
					if (!fileName.equals("")) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("fileName", fileName.replace("\r", ""));
						FileList.getInstance().addEmergListItem(map);
					}
				}
				UtilAssist
						.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
			} else if (path.contains("photo")) {
				FileList.getInstance().clearImageList();
				for (int i = 0; i < fileContentArray.length; i++) {
					String fileName = fileContentArray[i];
					if (!fileName.equals("")) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("fileName", fileName.replace("\r", ""));
						FileList.getInstance().addImageListItem(map);
						// i counts raw lines, blank ones included, so thumbnails go to non-empty
						// names among the first 10 lines, not always to the first 10 names.
						if (i < 10) {
							FileList.getInstance().addImageThumb(map);
						}
					}
				}
				UtilAssist
						.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.picture");
			}
		}
	}
}
