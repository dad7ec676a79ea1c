/*
 * Lists local MP4 videos in a grid and lets the user select, delete, share, upload and play them.
 * initMember opens the greenDAO database and creates listData, initOther fills listData through
 * FileUtils and wraps it in ChildAdapter, and findWidget wires the bottom-bar buttons, which all
 * act on the paths in adapter.SelectItem. Because listData and the adapter are shared by every
 * button and by the delete dialog, initMember must run before initOther, and the buttons
 * dereference adapter, so they need initOther to have run. Thumbnails come from ThumbnailCache or,
 * on a miss, from a worker thread that posts a message to handler, which updates the matching
 * visible cell on the main thread.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.util.AppVersionUtil;
import com.renvevel.aiproforremote.util.thumbnail.Thumbnail;
import com.renvevel.aiproforremote.widget.CustomDialog;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVedioFragment  extends MainFragment  {
	/**
	 * Set only in the grid's touch listener and never reset here, so the bottom margin is enlarged
	 * at most once per fragment instance.
	 */
	public boolean hasChangeMargin = false;
	private CollectDao collectDao;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase db;
	public ChildAdapter adapter;
	public GridView fileListView;
    /**
     * Used both as the share intent's MIME type and as the test in shareFile that picks a
     * MediaStore URI over a FileProvider URI.
     */
    private static final String TYPE_VIDEO = "video/*";
	public LinearLayout rl_functionBar;
	/**
	 * Absolute paths of the listed videos; ChildAdapter is built over this same list, so removing
	 * a path here removes its cell after notifyDataSetChanged.
	 */
	ArrayList<String> listData;
	private ThumbnailCache thumbnailCache;
	public Button bt_del, bt_upload, bt_share, bt_selectAll;
	@Override
	public void Logd(String infor) {
		Application.Logd(getClass().getCanonicalName(), infor);
	}

	public LocalVedioFragment() {
		super(Application.getAppString(R.string.video));
	}

	public void clickDel(View view) {

		// Deletion itself happens only after the user confirms in the dialog built by
		// createBuilder.
		if (adapter.SelectItem.size() < 1) {
			Application.showToast(Application.getAppString(R.string.tip_chose_file));
			return;
		}
		createBuilder();
	}

	/**
	 * Shares only when exactly one path is selected and the network check passes; two or more
	 * selections just show share_tip.
	 */
	public void clickShareVideo(View v) {
		if (adapter.SelectItem.size() < 1) {
			Application.showToast(Application.getAppString(R.string.tip_chose_file));
		} else if (adapter.SelectItem.size() == 1) {
			if (isNetSystemUsable(getContext())) {
				File videoFile = new File(adapter.SelectItem.get(0));
				shareVideo(getContext(), videoFile, "Share");
			} else {
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.please_connect_available_network), Toast.LENGTH_SHORT).show();
			}
		} else {
			/** 视频分享 */
			Application.showToast(R.string.share_tip);
		}
	}


	/**
	 * 使用文件分享的方式–分享视频
	 *
	 * @param context
	 * @param mediaFile
	 * @param pickerDialogTitle
	 */
	public static void shareVideo(Context context, File mediaFile, String pickerDialogTitle) {

		// Passing TYPE_VIDEO makes shareFile resolve the file through MediaStore on Android N and
		// later.
		shareFile(context, mediaFile, TYPE_VIDEO, pickerDialogTitle);
	}

	/**
	 * 分享文件
	 *
	 * @param context
	 * @param mediaFile
	 * @param type
	 * @param pickerDialogTitle
	 */
	private static void shareFile(Context context, File mediaFile, String type, String pickerDialogTitle) {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Uri uri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			uri = Uri.fromFile(mediaFile);
		} else {
			if (TYPE_VIDEO.equals(type)) {
				uri = getVideoContentUri(context, mediaFile);
			} else {
				uri = FileProvider.getUriForFile(context, AppVersionUtil.getAppPackageName(context) + ".fileProvider", mediaFile);
			}
			// The receiving app needs this grant to open the content URI; it is only added on the
			// branch that builds one.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType(type);
		Intent openChooser = Intent.createChooser(shareIntent, pickerDialogTitle);
		// If no app handles ACTION_SEND for this type, the chooser is not started and nothing is
		// shown.
		if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(openChooser);
		}
	}

	/**
	 * 监测网络是否连接
	 *
	 * @param context 上下文
	 * @return isAvailable TRUE：表示网络可用；FALSE ：表示网络不可用
	 */
	public static boolean isNetSystemUsable(Context context) {
		boolean isNetUsable = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetwork exists only from API 23, so on older versions this block is skipped and
		// the method returns false, which makes sharing report no network.
		if (Build.VERSION.SDK_INT >= 23) {
			NetworkCapabilities networkCapabilities =
					manager.getNetworkCapabilities(manager.getActiveNetwork());
			if (networkCapabilities != null) {
				// NET_CAPABILITY_VALIDATED means the system has verified internet access, not
				// merely that a network is connected.
				isNetUsable = networkCapabilities.
						hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
			}
		}

		return isNetUsable;
	}

	/**
	 * Android7.0 以上且分享端targetSdkVersion为24或者以上，需要使用Content URI
	 *
	 * @param context context
	 * @param file    file
	 * @return Uri
	 */
	private static Uri getVideoContentUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
				new String[]{filePath}, null);
		Uri uri = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				Uri baseUri = Uri.parse("content://media/external/video/media");
				uri = Uri.withAppendedPath(baseUri, "" + id);
			}
			cursor.close();
		}
		// If the file is not indexed yet, a new MediaStore row is inserted holding only its path.
		// The insert can return null, or be refused (Android 11+ allows no _data), which falls
		// through to the FileProvider below.
		if (uri == null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, filePath);
			try {
				uri = context.getContentResolver().insert(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			} catch (IllegalArgumentException refused) {
			}
		}
		if (uri == null) {
			// Last resort: the authority is the package name plus ".fileProvider", which has to
			// match the FileProvider authority the app declares.
			uri = FileProvider.getUriForFile(context, AppVersionUtil
					.getAppPackageName(context) + ".fileProvider", file);
		}
		return uri;
	}

	//从收藏数据库中移除记录
	public void removeCollectDb(String filename_t,int def ){
		try{
			String path=filename_t;
			// lastIndexOf returns -1 when the path has no slash, so the whole string is then used
			// as the name.
			String filename = path.substring(path.lastIndexOf("/") + 1).toUpperCase();
			BaseApplication.Logd("yzy", "-------fileName disCollect " + filename);
			Collect collect = new Collect(null, filename,def);
			QueryBuilder<Collect> builder = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(filename));
			if (builder.count() > 0) {
				collectDao.delete(builder.list().get(0));

			} else {
				BaseApplication.Logd("yzy", "-----delete failture------");

			}
		}catch (Exception e){
			// Exceptions are swallowed here so a database error does not stop the delete loop in
			// the dialog.
			e.printStackTrace();
		}




		BaseApplication.Logd("yzy", "-----removeCollectDb failture------");
	}

	/**
	 * 弹框
	 **/
	public void createBuilder() {
		// Confirmation dialog; only the positive button deletes, the negative one just closes it.
		new CustomDialog.Builder(getActivity()).setTitle(Application.getAppString(R.string.del)).setMessage(Application.getAppString(R.string.tip_sure_del))// 设置内容
				.setIcon(R.drawable.ic_launcher)// 设置提示图片
				.setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() { // 设置确定按钮
					public void onClick(DialogInterface dialog, int which) {
						// 点击确定时击发的事件
						for (String path : adapter.SelectItem) {
							removeCollectDb(path,0);
							File file = new File(path);
							boolean isSuccess = file.delete();

							if (isSuccess) {
								// 只是硬件删除了，还要删除listData ,再调用list.notifychageDA
								listData.remove(path);
							}
						}
						// Paths that were deleted are no longer in listData, so drop them from the
						// selection as well.
						adapter.SelectItem.retainAll(listData);
						adapter.notifyDataSetChanged();
						dialog.dismiss();

					}
				}).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 设置点击取消时的动作

						dialog.dismiss();
					}
				}).create().show();

	}

	/**
	 * 上传云端
	 */
	public void clickUpload(View v) {
		// Requires exactly one selected video; the selection list itself, holding that single
		// path, is passed on to RemoteManager.
		if (adapter.SelectItem.size() < 1) {
			Application.showToast("请选择文件！");
		} else if (adapter.SelectItem.size() > 1) {

			//手机本地相册 仅支持单个视频分享和上传
			Application.showToast("最多只能选择一个视频");
		} else {

			RemoteManager.getInstance().uploadFile(adapter.SelectItem, "", "", 3, getActivity(), true);
		}
	}

	@Override
	public void initMember() {

		/** 数据库初始化 */
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "db", null);
		// The Collect table in this database is what removeCollectDb deletes from when files are
		// removed.
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		// Created empty here and filled later by initOther, so it must exist before the adapter is
		// built.
		listData = new ArrayList<>();
		thumbnailCache = ThumbnailCache.getInstance();
	}

	@Override
	public void findWidget() {
		fileListView = (GridView) mView.findViewById(R.id.gv_pic);
		rl_functionBar = (LinearLayout) mView.findViewById(R.id.rl_functionBar);

		/** 底下bar bt按钮 初始化 **/
		bt_del = (Button) mView.findViewById(R.id.local_checkboxDel);
		bt_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickDel(v);
			}
		});
		/** 上传云端 **/
		bt_upload = (Button) mView.findViewById(R.id.local_checkboxUpload);
		bt_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickUpload(v);
			}
		});


        /** 分享*/
		bt_share = (Button) mView.findViewById(R.id.local_share);
		bt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button shares through RemoteManager's share dialog, again only for a single
				// selected path.
				if(adapter.SelectItem.size() < 1){
					Application.showToast("请选择文件！");
				}else if(adapter.SelectItem.size() > 1){
					Application.showToast("分享最多只能选择一个视频");
				}else{
					RemoteManager.getInstance().showShareDialog(adapter.SelectItem,2,getActivity());
				}
			}
		});

		/** 全选按钮 **/
		bt_selectAll = (Button) mView.findViewById(R.id.local_select_all_btn);
		bt_selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = adapter.getCount();
				// Toggles between selecting every item and clearing the selection; the contains
				// check keeps SelectItem free of duplicates, and notifyDataSetChanged makes
				// getView re-check boxes from SelectItem.
				adapter.selectAllBoolean = !adapter.selectAllBoolean;// 更改选中模式
				if (adapter.selectAllBoolean) {// 全选模式
					for (int i = 0; i < count; i++) {
						String file = adapter.getItem(i);
						if (!adapter.SelectItem.contains(file))
							adapter.SelectItem.add(file);
					}
					adapter.notifyDataSetChanged();

				} else {// 全部未选中
					adapter.SelectItem.clear();
					adapter.notifyDataSetChanged();
				}

			}


		});
		//急救视频模式下隐藏分享与上传按钮
		int id = getActivity().getIntent().getIntExtra("isUrgent", 0);
		// The isUrgent extra comes from the hosting activity's intent and defaults to 0 when
		// missing; 1 hides share and upload and leaves only delete.
		if (id == 1) {
			//急救视频app bt_share与bt_upload没有分享与上传云端的功能 列表界面只有删除功能。
			bt_share.setVisibility(View.GONE);
			bt_upload.setVisibility(View.GONE);
		}

		//滑动到底部且功能栏可见时，给列表底部留出边距
		fileListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs once per instance: when the user drags while the last item is visible and
				// the function bar is shown, the grid gets a 10 px top and 400 px bottom margin so
				// its last row is not under the bar.
				if (event.getAction() == MotionEvent.ACTION_MOVE && !hasChangeMargin) {

					if (fileListView.getLastVisiblePosition() == fileListView.getCount() - 1 && rl_functionBar.getVisibility() == View.VISIBLE) {
						Log.d("scroll view", "change!!");
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						layoutParams.setMargins(0, 10, 0, 400);
						fileListView.setLayoutParams(layoutParams);
						hasChangeMargin = true;
					}

				}
				// Returning false leaves the event to the GridView, so scrolling still works
				// normally.
				return false;
			}
		});


	}

	@Override
	public void initOther() {

		int id = getActivity().getIntent().getIntExtra("isUrgent", 0);
		// 0 loads ordinary videos and 1 emergency videos, both filtered by ".MP4"; any other value
		// leaves listData empty and the grid blank.
		switch (id) {
			case 0://普通视频
				FileUtils.getInstance().getLocalFile(listData, ".MP4");
				break;
			case 1://急救视频
				FileUtils.getInstance().getLocalUrgentVideo(listData, ".MP4");
				break;
			default:
				break;
		}
		Logd("LHP SearchFile ListDate : " + listData);
		// The adapter holds listData directly, which is what lets the delete dialog and the player
		// intent share it.
		adapter = new ChildAdapter(getActivity(), listData);
		fileListView.setAdapter(adapter);

	}

	/**
	 * 获取视频缩略图，目前始终返回 null
	 */

	private synchronized Bitmap getVideoThumbnail(final String filePath, int width, int height, int kind) {


		// Cuts the path at its first dot and appends "_thumb.jpg", so /sdcard/v1.mp4 becomes
		// /sdcard/v1_thumb.jpg; a path without a dot gives -1 and substring throws.
		int a = filePath.indexOf(".");
		StringBuffer judgePath = new StringBuffer(filePath.substring(0, a));
		judgePath.append("_thumb.jpg");
		FileUtils fu = FileUtils.getInstance();
		Bitmap bitmap = null;

		if (bitmap == null) {
			BaseApplication.Logd("yzy", "---bitmap  is null---");
		}
		Logd("++++++ LHP 相册本地视频获取缩略图 ++++++");


		// bitmap is never assigned anything but null, so the worker thread always posts a null obj
		// and handler takes its Thumbnail branch; synchronized makes concurrent worker threads run
		// this one at a time.
		return bitmap;
	}


	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_local_video;
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void showFragment() {
		Logd("150123 - showFragment -- 1");
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		Logd("150123 - hideFragment -- 1");
		super.hideFragment();
	}

	/**
	 * Built with the no-argument constructor, so it delivers on the thread that creates the
	 * fragment; only messages with what 1 are handled.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (1 == msg.what) {
				try {
					// 取出该位置对应的可见 item 视图并更新缩略图
					View childAt = fileListView.getChildAt(msg.arg1 - fileListView.getFirstVisiblePosition());

					if (childAt == null) {
						Logd("----handleMessage---view is null,msg.arg1=" + msg.arg1);
						return;
					} else {

						ViewHolder holder = (ViewHolder) childAt.getTag();
						// The bundle's filename holds the full path from getItem, which is passed
						// with the SD path plus "Aipro/" to Thumbnail; any exception falls back to
						// the broken-picture image.
						if (null == msg.obj) {
							try {
								Bundle data = msg.getData();
								String filename = data.getString("filename");
								Logd("++++++ LHP filename ++++++ ：" + filename);
								Thumbnail.setAllVideoThumbnail(holder.iv_resource_picture, FileUtils.getInstance().getSDPATH() + "Aipro/", filename);

							} catch (Exception e) {
								holder.iv_resource_picture.setImageResource(R.drawable.pic_broken);
							}
						} else {
							holder.iv_resource_picture.setImageBitmap((Bitmap) msg.obj);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		}
	};


	/**
	 * Stored as the cell view's tag so handler can reach a visible cell's ImageView later.
	 */
	class ViewHolder {
		public TextView tv_resouce_name;
		public ImageView iv_resource_picture;
		public CheckBox cb_select;
		public String id = "";
	}

	/**
	 * Holds the selection state for the grid: SelectItem lists selected full paths,
	 * selectAllBoolean tracks the select-all toggle and showCheckBox decides whether checkboxes
	 * are visible.
	 */
	public class ChildAdapter extends ArrayAdapter<String> {
		public boolean showCheckBox = false;
		public boolean selectAllBoolean = false;
		public ArrayList<String> SelectItem = new ArrayList<>();
		/**
		 * Counts consecutive getView calls for position 0; any other position resets it.
		 */
		int mCount = 0;

		public ChildAdapter(Context context, List<String> objects) {
			super(context, 0, objects);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			Logd("150326 -- getView -- ChildPosition = " + position);
			// A new view and holder are inflated on every call and convertView is ignored, so each
			// call also attaches fresh listeners.
			final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_list, null);
			final ViewHolder holder = new ViewHolder();
			holder.tv_resouce_name = (TextView) view.findViewById(R.id.lvlayout_item_resourcelist_name);
			holder.iv_resource_picture = (ImageView) view.findViewById(R.id.lvlayout_item_resourcelist_imageview);
			view.setTag(holder);

			holder.cb_select = (CheckBox) view.findViewById(R.id.cb_select);
			Logd("150326 -- getView2 -- ChildPosition = " + position);

			final String fileName = getItem(position);


			// Cleared before the listener is attached so the reset cannot touch SelectItem; the
			// later setChecked(true) does reach the listener, but the path is already present, so
			// nothing changes.
			holder.cb_select.setChecked(false);
			if (showCheckBox) {
				holder.cb_select.setVisibility(View.VISIBLE);
			} else {
				holder.cb_select.setVisibility(View.GONE);
			}
			// 设置监听器
			holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Unchecking any box removes its path and clears selectAllBoolean, so the next
					// select-all press selects everything again.
					if (ChildAdapter.this.SelectItem.contains(fileName) && !isChecked)// 如果包含,并且未选中
					{
						ChildAdapter.this.SelectItem.remove(fileName);
						selectAllBoolean = false;// 只要移除一个选中效果为false

					} else if (!ChildAdapter.this.SelectItem.contains(fileName) && isChecked)// 如果未包含并且选中
					{
						ChildAdapter.this.SelectItem.add(fileName);

					}

				}
			});
			// 当前是选中状态，就将该状态添加到listselcted
			for (String sel_filename : SelectItem) {
				BaseApplication.Logd("yzy", "---------SelectItem.lenght:" + SelectItem.size() + ",sel_filename" + sel_filename);
				if (sel_filename.equals(fileName)) {
					holder.cb_select.setChecked(true);
					break;

				}

			}

			Logd("---------------getItem(position)" + getItem(position));
			// Only the part after the last slash is shown as the cell's name.
			String filename = getItem(position).substring(getItem(position).lastIndexOf("/") + 1);// 获取文件名
			String thumbimg = filename;

			Logd("thumb     " + thumbimg);
			holder.tv_resouce_name.setText(filename);
			holder.tv_resouce_name.setVisibility(View.VISIBLE);
			holder.iv_resource_picture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the player with the tapped path, its bare name and the whole listData,
					// flagged as not live and as a local resource.
					Intent myplayIntnet = new Intent(getActivity(), CloudLivePayerAct.class);
					String url = getItem(position);

					myplayIntnet.putExtra("intent-extra_playurl", url);
					myplayIntnet.putExtra("intent-extra_playfilename", url.substring(url.lastIndexOf("/") + 1));
					myplayIntnet.putStringArrayListExtra("intent-extra_playurl_all", listData);
					System.out.println("url : " + url);
					// 传递直播参数
					myplayIntnet.putExtra("intent-extra_islive", false);
					//指定是本地资源
					myplayIntnet.putExtra("NTENT_EXTRA_ISLOCAL", true);

					getActivity().startActivity(myplayIntnet);

				}
			});


			// Trace: calls for positions 0, 0 leave mCount at 2, so the second call takes the
			// no-thread branch below; a call for position 3 then resets it to 0.
			if (position == 0) {
				mCount++;
			} else {
				mCount = 0;
			}

			// 位置 0 被重复请求时不再启动线程加载缩略图
			if (mCount > 1) {
				// Repeated position-0 requests start no thread; they show the cached bitmap or the
				// video placeholder icon.
				Logd("<getView> drop !!!");

				if (ThumbnailCache.getInstance().getThumbFromCache(fileName) != null) {

					holder.iv_resource_picture.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(fileName));
				} else {
					holder.iv_resource_picture.setImageResource(R.drawable.icon_video);
				}
				return view;
			} else {
				try {

					if (ThumbnailCache.getInstance().getThumbFromCache(fileName) != null) {
						holder.iv_resource_picture.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(fileName));
					} else {

						// Each cache miss starts its own thread; only a non-null bitmap is cached,
						// and the message carries position and full path so handler can find the
						// cell and fall back to Thumbnail.
						new Thread(new Runnable() {
							public void run() {

								Bitmap bitmap = getVideoThumbnail(getItem(position), 180, 120, 3);

								if (bitmap != null)
									ThumbnailCache.getInstance().addThumbToCache(fileName, bitmap);
								Logd("---------getview   -new thread show bitmap------------position:" + position);
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = position;
								msg.obj = bitmap;
								Bundle data = new Bundle();
								data.putString("filename", fileName);
								msg.setData(data);
								handler.sendMessage(msg);
							}
						}).start();
					}


				} catch (Exception e) {

					e.printStackTrace();
				}
			}


			return view;
		}
	}
}
