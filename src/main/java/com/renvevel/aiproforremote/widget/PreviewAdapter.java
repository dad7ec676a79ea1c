/*
 * Adapts a list of file-name maps from a camera device into rows for one of three lists, pictures,
 * normal videos or emergency videos, chosen by index. Each row offers a thumbnail, a collect
 * toggle, delete and an optional selection checkbox. Thumbnails come from ThumbnailCache in memory
 * and then from a DiskLruCache on disk. Video thumbnails missing from both are produced on
 * background threads started from the fragment scroll listeners, and each thread posts back
 * through handler to update its row and the shared progress dialog. Collect state lives in the
 * greenDAO Collect table, downloads and collections are queued through DeviceAllInfo, and deletes
 * go to the device through AmbaDeviceCommand after a collapse animation. Call setTextView before
 * any notifyDataSetChanged, and call setFragmentVideo or setFragmentEmergency before a video list
 * scrolls.
 */
package com.renvevel.aiproforremote.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.renvevel.aiproforremote.activity.PreviewPicture;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.fragment.PreviewVideoTitle;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.DiskLruCache;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.CommandControl;
import com.renvevel.aiproforremote.manager.TransferFileManager;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PreviewAdapter extends ArrayAdapter<Map<String, Object>> {
	private LayoutInflater listContainer; // 视图容器
	private Context context;
	private List<Collect> collectList;
	private CollectDao collectDao;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase db;
	private int showCollect;
    /**
     * Selects which list this adapter serves, and so which device directory, thumbnail key and
     * download queue apply: 0 for pictures, 1 for normal videos, 2 for emergency videos, matching
     * the three constants below.
     */
    private int index = 0;
	private final int PICTURE_INDEX = 0;
	private final int VIDEO_INDEX = 1;
	private final int EMERGENCY_INDEX = 2;
	/**
	 * Backing rows, each a map whose "fileName" entry every row method reads; the same list is
	 * handed to ArrayAdapter, so removals here change what getItem returns.
	 */
	public List<Map<String, Object>> dataList;
	/**
	 * Count of video thumbnail loads started (beforeThread) and finished (afterThread); the
	 * handler compares them to advance and close the progress dialog, then resets both to zero.
	 */
	volatile int beforeThread = 0;
	volatile int afterThread = 0;
	private TextView textView;
	public AlertDialog.Builder gBuilder;
	public ProgressDialog dialogHint;
	public ProgressDialog dialogHint2;
	LockDialog lDialog;
	/**
	 * When true, rows show their selection checkbox and row taps no longer open a preview.
	 */
	public boolean showCheckBox = false;
	public boolean selectAllBoolean = false;
	/**
	 * File names of checked rows, kept outside the rows so a check mark survives getView
	 * rebuilding the row.
	 */
	public ArrayList<String> SelectItem;
	boolean allowCollect;
	Handler handler;
	/**
	 * Lets the first onScroll reporting more than two visible rows start one thumbnail load
	 * without waiting for the list to go idle; a single flag serves both the video and emergency
	 * listeners.
	 */
	private boolean isFirstEnter = true;
	/**
	 * Last visible window reported by onScroll, read again when scrolling stops.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	DiskLruCache mDiskLruCache = null;
	/**
	 * Set while background thumbnail loads are outstanding, so an idle scroll does not start a
	 * second batch; cleared by the handler once every started load has reported.
	 */
	private volatile boolean loadingVideoThumb = false;
    public PreviewVideoTitle fragment;
	public PreviewEmergencyTitle fragEmergencyTitle;
	/**
	 * Leaves the data list, database, caches and handler unset; only the six-argument constructor
	 * prepares them, so getCount and getView need that one.
	 */
	public PreviewAdapter(Context context) {
		super(context, 0);
		listContainer = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Opens the greenDAO database file "db" for writing with a session for Collect rows, opens the
	 * disk thumbnail cache, and prepares the video loading dialog and handler. The no-argument
	 * Handler binds to the calling thread's looper and it updates views, so build the adapter on
	 * the UI thread.
	 */
	public PreviewAdapter(Context context, List<Map<String, Object>> data,
			 int index,int showCollect,boolean allowCollect,LockDialog lockDialog) {
		super(context, 0, data);
		this.showCollect = showCollect;
		listContainer = LayoutInflater.from(context);
		this.context = context;
        this.index = index;
		dataList = data;
		db = new DaoMaster.DevOpenHelper(context, "db", null)
				.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		SelectItem = new ArrayList<String>();
	    this.allowCollect = allowCollect;
	    this.lDialog = lockDialog;
	    try {
			File cacheDir = getDiskCacheDir(context, "bitmap");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// Caps the cache at 10 * 1024 * 1024 = 10485760 bytes with one value per key, which is
			// why every read and write below uses stream index 0; the app versionCode is passed as
			// the cache version.
			mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context),1, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		dialogHint2 = new ProgressDialog(context);
		dialogHint2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogHint2.setTitle("加载视频中...");
		dialogHint2.setCancelable(false);
		dialogHint2.setCanceledOnTouchOutside(false);
		dialogHint2.setIcon(R.drawable.ic_launcher);
		// Receives one message per finished thumbnail load: what is 1 for the video list or 2 for
		// the emergency list, arg1 is the adapter position, and obj is the bitmap or null.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 更新进度
				 afterThread++;
				 dialogHint2.setProgress(afterThread);
				 if(beforeThread == afterThread){
					 dialogHint2.dismiss();
					 beforeThread = 0;
					 afterThread = 0;
					 loadingVideoThumb = false;
				 }
				 try {
					 View view = null;
					 // The child index is position plus one minus the first visible position; for
					 // example, position 5 with first visible position 3 gives child 3. A null
					 // child means the row is off screen, and the image is dropped.
					 if(msg.what == 1){
						view =     fragment.myPullRefreshListView.getRefreshableView().getChildAt(msg.arg1 + 1 - fragment.myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());							
					 }else if(msg.what == 2){
					    view = fragEmergencyTitle.myPullRefreshListView.getRefreshableView().getChildAt(msg.arg1 + 1 - fragEmergencyTitle.myPullRefreshListView.getRefreshableView().getFirstVisiblePosition());							
					 }
					 if(view ==  null){
						 return;
					 }
					 // getView stores an Item holder as each row's tag, so the thumbnail view
					 // comes from it without another lookup.
					 Item tag = (Item)view.getTag();
					 if(msg.obj == null){							
							tag.thumbBtn.setImageResource(R.drawable.pic_broken);
					}else {	
						tag.thumbBtn.setImageBitmap((Bitmap)(msg.obj));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	
	}
	
	/**
	 * Label updated by notifyDataSetChanged, which calls setText on it with no null check, so set
	 * it before any data change is announced.
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	
	/**
	 * Takes over the emergency fragment's scroll listener so thumbnails load for the rows left on
	 * screen when scrolling stops; list id 2 routes results to this fragment's list.
	 */
	public void setFragmentEmergency(PreviewEmergencyTitle fragEmergency){
		fragEmergencyTitle = fragEmergency;
		fragEmergencyTitle.myPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only once the list comes to rest and no batch is running, using the window
				// saved by the latest onScroll.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(!loadingVideoThumb){
						loadVideoThumb(mFirstVisibleItem, mVisibleItemCount,2);
					 	BaseApplication.Logd("loadVideoThumb", "-------loadVideoThumb---------");
					}
				 
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				BaseApplication.Logd("loading", mFirstVisibleItem + "---------------"+ mVisibleItemCount);
				// Covers the first screenful before any idle state arrives; it fires once, when
				// more than two rows are visible, then clears the shared flag.
				if(isFirstEnter && visibleItemCount > 2){
					loadVideoThumb(mFirstVisibleItem, mVisibleItemCount,2);
					isFirstEnter = false;
					BaseApplication.Logd("loading", "------------loading--------");
			    }
		    }
		});
	}
	
	/**
	 * Same wiring as setFragmentEmergency, for the normal-video list with id 1.
	 */
	public void setFragmentVideo(PreviewVideoTitle fragmentVideo){
		fragment = fragmentVideo;
		fragment.myPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(!loadingVideoThumb){
					  loadVideoThumb(mFirstVisibleItem, mVisibleItemCount,1);
					  BaseApplication.Logd("loadVideoThumb", "-------loadVideoThumb---------");
					}
				 
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				BaseApplication.Logd("loading", mFirstVisibleItem + "---------------"+ mVisibleItemCount);
				if(isFirstEnter && visibleItemCount > 2){
					loadVideoThumb(mFirstVisibleItem, mVisibleItemCount,1);
					isFirstEnter = false;
					BaseApplication.Logd("loading", "------------loading--------");
			    }
		    }
		});
		
	}
	

		
	
	@Override
	public int getCount() {
		// Counts straight from dataList, so a removal shows once notifyDataSetChanged runs.
		return dataList.size();
	}
 
		/**
		 * Shrinks a row from its measured height to zero over 300 ms, then hides it, without
		 * touching the data; its listener does nothing. For example, a measured height of 120 px
		 * at interpolated time 0.25 gives 120 - 30 = 90 px.
		 */
		public void mulDeleteAnimation(final View view) {
			 if (view != null) {
				  final int originHeight = view.getMeasuredHeight();
				  Animation.AnimationListener lis = new Animation.AnimationListener() {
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
				   protected void applyTransformation(float interpolatedTime,
				     Transformation t) {
				    // The last frame hides the view instead of setting its height to 0.
				    if (interpolatedTime == 1) {
				     view.setVisibility(View.GONE);
				    } else {
				     ViewGroup.LayoutParams params = view.getLayoutParams();
				     int height = originHeight - (int) (originHeight * interpolatedTime);
				     params.height = height;
				     view.requestLayout();
				    }
				   }
				   @Override
				   public boolean willChangeBounds() {
				    return true;
				   }
				  };
				  anim.setAnimationListener(lis);
				  anim.setDuration( 300);
				  view.startAnimation(anim);
				 }
		
		}
	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		Map<String, Object> map = getItem(postion);
		collectList = collectDao.loadAll();
		convertView = listContainer.inflate(R.layout.preview_title_list_item,
				null);
         Item item = new Item();
		item.textView = (TextView) convertView.findViewById(R.id.preview_title);
		item.previewBtn = (ImageButton)convertView.findViewById(R.id.preview_preview_btn);
		item.downloadBtn = (ImageButton)convertView.findViewById(R.id.preview_download_btn);
		item.thumbBtn = (ImageView)convertView.findViewById(R.id.preview_thumb);
		item.delBtn = (ImageView)convertView.findViewById(R.id.preview_del_btn);
		item.collectBtn = (ImageView)convertView.findViewById(R.id.preview_collect_btn);
		item.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
		// The row keeps its Item for the handler. The thumbnail view is tagged with its position,
		// so loadVideoThumb finds it with findViewWithTag(i) through an autoboxed Integer.
		convertView.setTag(item);
		item.thumbBtn.setTag(postion);
		if (showCheckBox) {
			item.cb_select.setVisibility(View.VISIBLE);
		} else {
			item.cb_select.setVisibility(View.GONE);
		}
		final String fileName = map.get("fileName").toString();
		final ImageButton previewBtn = item.previewBtn;
		ImageButton downloadBtn = item.downloadBtn;
		ImageView collectBtn = item.collectBtn;
		collectBtn.setBackgroundResource(R.drawable.collect);
		BaseApplication.Logd("yzy", "---------getView:" + postion);
		item.textView.setText(map.get("fileName").toString());

		previewBtn.setOnClickListener(new PreViewListener(item.textView.getText().toString()));
		downloadBtn.setOnClickListener(new DownloadListener(item.textView.getText().toString()));
		collectBtn.setOnClickListener(new CollectListener(map.get("fileName").toString()));
		item.delBtn.setOnClickListener(new DeleteListener(map.get("fileName").toString(),postion,convertView));
		final String sel_filename = map.get("fileName").toString();
		// The listener is attached before the checked state is restored below, so restoring fires
		// it; since it only adds names not yet present, SelectItem gets no duplicates. Unchecking
		// any row also clears selectAllBoolean.
		item.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (SelectItem.contains(sel_filename) && !isChecked) {
									SelectItem.remove(sel_filename);
									selectAllBoolean = false;
								} else if (!SelectItem.contains(sel_filename)&& isChecked) {
									SelectItem.add(sel_filename);
								}
							}
		});
		// The preview button stays hidden; preview opens by tapping the row instead.
		previewBtn.setVisibility(View.GONE);
		item.cb_select.setChecked(false);
		for (String select : SelectItem) {
			BaseApplication.Logd("yzy","---------SelectItem.lenght:" + SelectItem.size() + ",sel_filename" + select);
			if (select.equals(sel_filename)) {
				item.cb_select.setChecked(true);
				break;
			}
		}
		// Any stored Collect whose name equals the file name exactly marks the row as collected.
		for (Collect col : collectList) {
			if (col.getName().equals(map.get("fileName").toString())) {
				BaseApplication.Logd("yzy",
						"positon:" + postion + " ,fileName:"
								+ map.get("fileName").toString());
				collectBtn.setBackgroundResource(R.drawable.collect_sel);
			}
		}
		BaseApplication.Logd("yzy", "------------getView:" + postion );
			
	    // Pictures key the memory cache by bare file name. A missing thumbnail is queued only when
	    // no transfer and no command is in progress and the position is 10 or more, so earlier
	    // rows are not queued here.
	    if(index == PICTURE_INDEX){
			if (ThumbnailCache.getInstance().getThumbFromCache(map.get("fileName").toString()) == null
					&& !TransferFileManager.getInstance().getTransferState()) {
				if(!CommandControl.getInstance().getMsgSending()){
					if(postion >= 10){
						DeviceAllInfo.getInstance().addThumb(map.get("fileName").toString());
					    BaseApplication.Logd("yzy", "--------getView start download thumb:" + map.get("fileName").toString());
				    }
				}
				
			} else if (ThumbnailCache.getInstance().getThumbFromCache(map.get("fileName").toString()) != null) {
				BaseApplication.Logd("yzy2","-----------getView has Thumb--------" + fileName+ ", bitmap:"
								+ ThumbnailCache.getInstance().getThumbFromCache(map.get("fileName").toString()));
				item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(map.get("fileName").toString()));
			}
	    	
			item.thumbBtn.setVisibility(View.VISIBLE);
			item.delBtn .setVisibility(View.VISIBLE);

		} else {
			// Video rows key both caches by the file's full rtsp URL in the list's device
			// directory. This method only shows what is already cached in memory or on disk and
			// starts no load.
			item.textView.setVisibility(View.VISIBLE);
			if(index == VIDEO_INDEX){
				item.thumbBtn.setVisibility(View.VISIBLE);	
				String url = "rtsp://192.168.42.1" + AmbaJsonCommand.SHARE_DIRECTORY + "/" + map.get("fileName").toString();
				if(ThumbnailCache.getInstance().getThumbFromCache(url) != null){
					item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(url));
				}else {
				
					try {
						// The disk key is the MD5 hex of the URL, the same key loadVideoThumb
						// writes under.
						String diskKey = hasKeyForDisk(url);
						DiskLruCache.Snapshot snapShot = mDiskLruCache.get(diskKey); 
						if(snapShot != null){
							
							Bitmap bitmap = BitmapFactory.decodeStream(snapShot.getInputStream(0));
	
							item.thumbBtn.setImageBitmap(bitmap);	
						}
					} catch (IOException e) {
					  e.printStackTrace();
					}
				}
			}else if(index == EMERGENCY_INDEX){
				item.thumbBtn.setVisibility(View.VISIBLE);
				
				// Emergency rows use the event directory where normal videos use the share
				// directory.
				String url = "rtsp://192.168.42.1" + AmbaJsonCommand.EVENT_DIRECTORY + "/" + map.get("fileName").toString();
				if(ThumbnailCache.getInstance().getThumbFromCache(url) != null){
					item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(url));
				}else {
			        try {
						String diskKey = hasKeyForDisk(url);
						DiskLruCache.Snapshot snapShot = mDiskLruCache.get(diskKey); 
						if(snapShot != null){
							
							Bitmap bitmap = BitmapFactory.decodeStream(snapShot.getInputStream(0));
									
							item.thumbBtn.setImageBitmap(bitmap);	
						}
					} catch (IOException e) {
					e.printStackTrace();
			    	}
				}
				
			}
		}

		// Tapping anywhere on the row opens the preview, subject to the checkbox-mode check in
		// PreViewListener.
		convertView.setOnClickListener(new PreViewListener(item.textView.getText().toString()));
	
     	return convertView;
	}

	// 创建弹出对话框
	public void createAlertDialog(String fileName){
		// The positive button receives gBuilder and dialogHint as they are at this moment, so
		// callers set dialogHint first, as DownloadListener does.
		new AlertDialog.Builder(context)
		.setTitle("确定下载？")
		.setMessage("您确定下载 " + fileName + "?")
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton("确定", new AlertDialogDownloadListener(fileName, gBuilder,dialogHint))
		.setNegativeButton("取消" , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create()
		.show();
	}

   	
   	private synchronized Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
   	       return null;
   	}
	
   	/**
   	 * For each row in the visible window, takes the thumbnail from memory, else from disk, else
   	 * starts one background thread for that row. Each thread stores a successful result on disk
   	 * and posts it to the handler. For example, first visible 4 and count 6 give start 3 and rows
   	 * 3 through 8; first visible 0 starts at 0. Rows never reach getCount.
   	 */
   	public void loadVideoThumb(final int mFirstVisibleItem,int mVisibleItemCount,final int index) { 
   		
 	    String path = null;
   		if(index == 1){
   			path = AmbaJsonCommand.SHARE_DIRECTORY;
   		}else if(index == 2){
   			path = AmbaJsonCommand.EVENT_DIRECTORY;
   		}
   		int start = mFirstVisibleItem;
   		// The list's own positions run one ahead of adapter positions, so the window shifts back
   		// by one except at the top.
   		if(mFirstVisibleItem != 0){
   			start = mFirstVisibleItem - 1; 				
   		}
   		for(int i = start;i < mFirstVisibleItem + mVisibleItemCount - 1 && i < getCount();i++){
		    Map<String,Object> map = getItem(i);	
			String video = "rtsp://192.168.42.1" + path + "/" + map.get("fileName").toString();
		    if(ThumbnailCache.getInstance().getThumbFromCache(video) == null){
			        
					try {
						String diskKey = hasKeyForDisk(video);
						DiskLruCache.Snapshot snapShot = mDiskLruCache.get(diskKey);
						if(snapShot != null){	
							// Disk hit: the bitmap is decoded and set on the tagged row at once,
							// on the calling thread.
							Bitmap bitmap = BitmapFactory.decodeStream(snapShot.getInputStream(0));
							ImageView thumbBtn = null;
							if(index == 1){
							    thumbBtn = (ImageView)fragment.myPullRefreshListView.findViewWithTag(i);
							}else if(index == 2){
								thumbBtn = (ImageView)fragEmergencyTitle.myPullRefreshListView.findViewWithTag(i);
							}
							
							if(thumbBtn != null){
								thumbBtn.setImageBitmap(bitmap);						    					
							}
							
						}else{
							// Each started load raises beforeThread and the dialog maximum and
							// shows the dialog; the handler's afterThread catches up as loads
							// finish.
							loadingVideoThumb = true;
							beforeThread++;
							dialogHint2.setMax(beforeThread);
							dialogHint2.show();	
							final int index1 = i;
							new Thread(new Runnable(){
								@Override
								public void run() {
								Bitmap bitmap = getVideoThumbnail(video,180,120,3);
								    	Message msg = new Message();
										 try {
											// 只缓存成功取得的缩略图
											if(bitmap != null){
											String diskKey = hasKeyForDisk(video);
									 	 	DiskLruCache.Editor editor = mDiskLruCache.edit(diskKey);
									 	 	if(editor != null){
									 	 		OutputStream outputStream = editor.newOutputStream(0);
									 	 		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);	 	
									 		    editor.commit();
									 	 	}
											}
											// The journal is flushed even when nothing was
											// written.
											mDiskLruCache.flush();
										 
											} catch (IOException e) {
											e.printStackTrace();
											}
										// The message is posted whether or not a bitmap was
										// obtained, so the handler counts every started load and
										// shows the broken image for a null one.
										if(index == 1){
											   msg.what = 1;
										}else if(index == 2){
											   msg.what = 2;
										}
										   msg.arg1 = index1;
										   msg.obj = bitmap;
										   handler.sendMessage(msg);						 	

							}}).start();}
	
			} catch (IOException e) {
				e.printStackTrace();
			}
	            
		    }else{
		    	// Memory hit: the bitmap is set directly on the tagged thumbnail view if that row
		    	// is on screen.
		    	ImageView thumbBtn = null;
				if(index == 1){
					thumbBtn = (ImageView)fragment.myPullRefreshListView.findViewWithTag(i);
				}else if(index == 2){
					thumbBtn = (ImageView)fragEmergencyTitle.myPullRefreshListView.findViewWithTag(i);
				}
		    	
		    	if(thumbBtn != null){  
		    		thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("rtsp://192.168.42.1" + path + "/" + map.get("fileName").toString()));
			    }
		    }
   		}
   		
          
	}
   			
   	// 获取磁盘缓存目录
   	public File getDiskCacheDir(Context context, String uniqueName) {
   		    // Uses the app's external cache dir when external storage is mounted or built in,
   		    // otherwise the parent of the internal cache dir; uniqueName "bitmap" yields that dir
   		    // plus "/bitmap".
   		    String cachePath;
   		    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
   		    		|| !Environment.isExternalStorageRemovable()){
   		          cachePath = context.getExternalCacheDir().getPath();		      
   		    }else {
   		    	  cachePath = context.getCacheDir().getParent();
   		    }
   		    return new File(cachePath + File.separator + uniqueName);
     }
   				
   	/**
   	 * Returns the installed versionCode, or 1 if the package lookup fails.
   	 */
   	public int  getAppVersion(Context context) {
   	try {
   		PackageInfo info = context.getPackageManager().getPackageInfo(
   				context.getPackageName(), 0);
   		return info.versionCode;
   	} catch (PackageManager.NameNotFoundException e) {
   		e.printStackTrace();
   	}
   	return 1;
   }
   	
   	/**
   	 * Masking with 0xFF reads each byte as 0 to 255, and single digits get a leading zero, so
   	 * every byte gives two characters: byte -1 becomes "ff" and byte 10 becomes "0a".
   	 */
   	private String byteToHexString(byte[] bytes) {
   				StringBuilder sb = new StringBuilder();
   				for (int i = 0; i < bytes.length; i++) {
   					String hex = Integer.toHexString(bytes[i] & 0xFF);
   					if (hex.length() == 1) {
   						sb.append('0');
   					}
   					sb.append(hex);
   				}
   				return sb.toString();
   		}
   				
    /**
     * Maps any string to a cache key: the 32 lowercase hex characters of its MD5 digest, or the
     * decimal hashCode if MD5 is unavailable. getBytes uses the platform default charset.
     */
    public String hasKeyForDisk(String key) {
   				String cacheKey;
   				try {
   					final MessageDigest mDigest = MessageDigest.getInstance("MD5");
   					mDigest.update(key.getBytes());
   					cacheKey = byteToHexString(mDigest.digest());
   				    } catch (NoSuchAlgorithmException e) {
   					cacheKey = String.valueOf(key.hashCode());
   				  }
   				return cacheKey;
   		}
    
	/**
	 * Builds a fresh, unshown progress dialog for this file in the shared dialogHint field, then
	 * asks for confirmation; the dialog appears only once the download is accepted.
	 */
	class DownloadListener implements View.OnClickListener{

		private String fileName;

		DownloadListener(String fileName){
			super();
			this.fileName = fileName;
		}
		
		@Override
		public void onClick(View v) {
			dialogHint = new ProgressDialog(context);
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialogHint.setCancelable(false);
			dialogHint.setCanceledOnTouchOutside(false);
			dialogHint.setIcon(R.drawable.ic_launcher);
			dialogHint.setTitle("下载");
			dialogHint.setMessage(fileName);
			createAlertDialog(fileName);

		}
		
	}
	
	/**
	 * Does nothing in checkbox mode. Pictures queue a thumbnail if missing and open
	 * PreviewPicture. Normal videos open the player with the file's rtsp URL as a recorded, not
	 * live, stream. Only these two lists react to a tap.
	 */
	class PreViewListener implements View.OnClickListener {
		private String fileName;

		PreViewListener(String fileName) {
			super();
			this.fileName = fileName;
		}

		@Override
		public void onClick(View v) {
			
            Log.e("MYZ-url", "点击了张三 ");
			if (showCheckBox)
				return;
			if (index == PICTURE_INDEX) {
				if (ThumbnailCache.getInstance().getThumbFromCache(
						fileName) == null) {
					DeviceAllInfo.getInstance().addThumb(fileName);
				}
				Intent intent = new Intent(context, PreviewPicture.class);
				intent.putExtra("file_name", fileName);
				context.startActivity(intent);
			} else if (index == VIDEO_INDEX) {			     			
				Intent intent = new Intent(context, CloudLivePayerAct.class);
				String url = "rtsp://192.168.42.1" + AmbaJsonCommand.SHARE_DIRECTORY + "/" + fileName;
				intent.putExtra("intent-extra_playurl", url);
				intent.putExtra("intent-extra_playfilename", Application.getAppString(R.string.aipro_title_view));
		    	intent.putExtra("intent-extra_islive", false);
				context.startActivity(intent);
				Log.e("MYZ-url", "url = " +url);
			}
		}
	}
	
	// 加入收藏
	class CollectListener implements View.OnClickListener {
		
		private String fileName;
		
		CollectListener(String fileName){
			super();
			this.fileName = fileName;
		}

		/**
		 * Toggles the collected state by name. With no stored match, it inserts a Collect row and
		 * then either reports success at once, if the file is already in the local Aipro folder,
		 * or shows a progress dialog and queues the download for this list. With a match, it
		 * deletes the first match.
		 */
		@Override
		public void onClick(View v) {
			ImageView collectBtn = (ImageView)v;
			Application.getInstance();
			boolean isPicture = false;
			// The type flag is 1 when the name contains ".jpg" and 0 otherwise; the test is
			// case-sensitive, so ".JPG" names get 0.
			if(fileName.contains(".jpg")){
				isPicture = true;
			}
			int picture = 0;
			if(isPicture){
				picture = 1;
			}
			final Collect collect = new Collect(null, fileName,
					picture);
			QueryBuilder<Collect> query = collectDao
					.queryBuilder().where(CollectDao.Properties.Name.eq(fileName));
		    
			if (query.list().size() == 0) {
				collectDao.insert(collect);
				collectBtn.setBackgroundResource(R.drawable.collect_sel);
			    FileUtils fileUtils = FileUtils.getInstance();
		 		if (fileUtils.externalIsExist()) {
		 	      File file = new File(fileUtils.getSDPATH()
							+ "Aipro/");
					if (!file.exists()) {
						file.mkdirs();
					}

					Set<String> items = new HashSet<String>();
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						items.add(files[i].getName());
					}
					// Local presence is tested against the exact name and its all-lower and
					// all-upper forms only; "Ab.jpg" would not match a stored "aB.jpg".
					if (items.contains(fileName)
							|| items.contains(fileName.toLowerCase(Locale.US))
							|| items.contains(fileName.toUpperCase(Locale.US))) {
						Application.getInstance();
						Application.showToast("收藏成功");
						return;
					}
				}

				allowCollect = false;
				dialogHint = new ProgressDialog(context);
				dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialogHint.setCancelable(false);
				dialogHint.setCanceledOnTouchOutside(false);
				dialogHint.setIcon(R.drawable.ic_launcher);
				dialogHint.setTitle("收藏");
				dialogHint.setMessage(fileName);
				dialogHint.show();
				if (index == PICTURE_INDEX) {
					DeviceAllInfo.getInstance().addPicture(fileName);
				} else if (index == VIDEO_INDEX) {
					DeviceAllInfo.getInstance().addNormalVideo(fileName);
				}
				else if(index == EMERGENCY_INDEX){
					DeviceAllInfo.getInstance().addEmergencyVideo(fileName);
				}

			} else {
				collectDao.delete(query.list().get(0));
				collectBtn.setBackgroundResource(R.drawable.collect);
				Application.showToast("已取消收藏");
			}
		}
		
	}

	//删除
	class DeleteListener implements View.OnClickListener{		
		private String fileName;
		int postion;
		private View view;
		DeleteListener(String fileName,int postion,View v){
			super();
			this.fileName = fileName;
			this.postion = postion;
			view = v;
		}

		/**
		 * Passes the row view, name and position captured when the row was built to the confirm
		 * dialog's positive button.
		 */
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(context)
			.setTitle("确定删除？")
			.setMessage("您确定删除 " + fileName + "?")
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton("确定", new DeleteDialogListener(view,fileName,postion))
			.setNegativeButton("取消" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create()
			.show();
		}
	}
	
	/**
	 * On confirmation, collapses the row first; only when the animation ends does it delete the
	 * file from this list's directory on the device and remove the row, so the row data stays in
	 * place during the animation.
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener{
        int postion;
        private String fileName;
        private View v;
        public DeleteDialogListener(View view,String fileName,int postion){
        	this.v = view ;
        	this.fileName = fileName;
        	this.postion = postion;          
        }
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Animation.AnimationListener lis = new Animation.AnimationListener() {
				   @Override
				   public void onAnimationStart(Animation animation) {
				    
				   }
				   @Override
				   public void onAnimationRepeat(Animation animation) {
				     
				   }
				   @Override
				   public void onAnimationEnd(Animation animation) {			    	
							if(index == 0){
								AmbaDeviceCommand.deleteFile(AmbaJsonCommand.DEAFAULT_DIRECTORY + "/" + fileName);
								// getItem reads dataList, so the map is taken from the position
								// captured when the row was built.
								dataList.remove(getItem(postion));
								BaseApplication.Logd("PreviewAdatper", PreviewAdapter.this.toString());
								notifyDataSetChanged();							}else if(index == 1){
						  		AmbaDeviceCommand.deleteFile(AmbaJsonCommand.SHARE_DIRECTORY + "/" + fileName);
						  		dataList.remove(getItem(postion));
					  			notifyDataSetChanged(); 
					  		       }else if(index == 2){
					  		    AmbaDeviceCommand.deleteFile(AmbaJsonCommand.EVENT_DIRECTORY + "/" + fileName);
					  		    dataList.remove(getItem(postion));
					  			notifyDataSetChanged(); 
				  		        }
				   }
			    };
			    		    collapse(v, lis);		
		    	}

		   /**
		    * Same height animation as mulDeleteAnimation, with an optional listener; a null
		    * listener just collapses the row.
		    */
		   public void collapse(final View view, Animation.AnimationListener animationListener) {
	        	  final int originHeight = view.getMeasuredHeight();
	        	  Animation anim = new Animation() {
	        	   @Override
	        	   protected void applyTransformation(float interpolatedTime,
	        	     Transformation t) {
	        	    if (interpolatedTime == 1) {
	        	     view.setVisibility(View.GONE);
	        	    } else {
	        	     ViewGroup.LayoutParams params = view.getLayoutParams();
	        	     int height = originHeight - (int) (originHeight * interpolatedTime);
	        	     params.height = height;
	        	     view.requestLayout();
	        	    }
	        	   }
	        	   @Override
	        	   public boolean willChangeBounds() {
	        	    return true;
	        	   }
	        	  };

	        	  if(animationListener != null){
	        	   anim.setAnimationListener(animationListener);
	        	  }
	        	  anim.setDuration( 300);
	        	  view.startAnimation(anim);
            }
	    }

	
	/**
	 * Runs on download confirmation. With external storage, it refuses files already in the local
	 * Aipro folder and refuses while another transfer runs; otherwise it shows the prepared
	 * progress dialog and queues the file by list type. Without external storage, it shows a
	 * notice dialog that a Timer closes after 2000 ms.
	 */
	class AlertDialogDownloadListener implements DialogInterface.OnClickListener{
		    private String fileName;
			AlertDialog.Builder gBuilder;
			ProgressDialog gDialogHint;


			AlertDialogDownloadListener(String fileName,AlertDialog.Builder builder,ProgressDialog dialogHint){
				super();
			    this.fileName = fileName;
			    this.gBuilder = builder;
			    this.gDialogHint = dialogHint;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			   FileUtils fileUtils = FileUtils.getInstance();
 		       if (fileUtils.externalIsExist()) {
 		    	final File file = new File(fileUtils.getSDPATH()
						+ "Aipro/");
				if (!file.exists()) {
					file.mkdirs();
				}
				final Set<String> items = new HashSet<String>();
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					items.add(files[i].getName());
				}
				if (items.contains(fileName)	|| items.contains(fileName.toLowerCase(Locale.US))
						|| items.contains(fileName.toUpperCase(Locale.US))) {
					Application.getInstance();
					Application.showToast("已下载过该文件");
				} else {
					
				if(!TransferFileManager.getInstance().getTransferState()){
					gDialogHint.show();
					if(index == PICTURE_INDEX){
							 DeviceAllInfo.getInstance().addPicture(fileName);
						}else if(index == VIDEO_INDEX){
							 DeviceAllInfo.getInstance().addNormalVideo(fileName);
						}
						else if(index == EMERGENCY_INDEX){
							 DeviceAllInfo.getInstance().addEmergencyVideo(fileName);
						}
				}else{
				  Application.getInstance();
				 Application.showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
				}
			   }	
                  }else{
                   // 没有SD卡时提示无法下载
			       AlertDialog.Builder fileNotExistbuilder = new AlertDialog.Builder(context);
			       fileNotExistbuilder.setTitle("下载提示");
		           fileNotExistbuilder.setIcon(R.drawable.ic_launcher);
		           fileNotExistbuilder.setMessage("没有SD卡无法进行下载");
				   final Dialog fileNotExist = fileNotExistbuilder.create();
				   fileNotExist.show();
					Timer timerToast = new Timer();
					timerToast.schedule(
							new TimerTask() {
								@Override
								public void run() {
									fileNotExist.dismiss();
								}
							}, 2000);
				    }
   			 }
		    }
	/**
	 * Per-row view holder stored as the row tag; the handler reads thumbBtn from it.
	 */
	class Item{
		private TextView textView;
		private ImageButton previewBtn;
		private ImageView thumbBtn;
		private ImageButton downloadBtn ;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		textView.setText("当前文件数量为:" + getCount());
 	}

}
