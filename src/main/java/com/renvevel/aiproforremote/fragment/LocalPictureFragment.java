/*
 * Picture-list fragment over the shared MediaLibrary, backed by a greenDAO database named "db"
 * that stores favourites as Collect rows. initMember opens the database, loads media items, and
 * registers a receiver (filter 7 from IntentFilterFactory) that refreshes the FileListView adapter
 * on add, delete and thumbnail broadcasts; onDestroy unregisters it. FileListView calls
 * clickFunctionBarItem with a function-bar index and the selected positions. Delete asks for
 * confirmation and then removes favourite rows and media, share and upload skip broken pictures,
 * and info and index 4 act on the first selection.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.FileListInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.FileListView;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class LocalPictureFragment extends MainFragment implements FileListInterface{
	BroadcastReceiverForFileFragment broadcastReceiverForFileFragment;
	public FileListView fileListView;

	@Override
	public void Logd(String msg) {
		Application.Logd(this.getClass().getCanonicalName(), msg);
	}
	

	/**
	 * Database handles opened in initMember; collectDao serves the favourite lookups in
	 * removeCollectDb.
	 */
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private CollectDao collectDao;
	
	

	@Override
	public void initMember() {
		// 初始化数据库
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		collectDao = daoSession.getCollectDao();
		
		// Media items are loaded into the shared library before the list view asks for them.
		Application.getInstance().mediaLibrary.loadMediaItems(getActivity());
		broadcastReceiverForFileFragment = new BroadcastReceiverForFileFragment();
		initReceiver();
	}

	@Override
	public void findWidget() {
		fileListView = (FileListView) mView.findViewById(R.id.fragment_file_filelistview);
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
	public void initReceiver(){
		Logd("150123 - initReceiver -- 1 - getActivity() = " + getActivity());
		// The receiver is registered only when the fragment is attached to an activity.
		if(getActivity() != null){
			IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(7);
			getActivity().registerReceiver(broadcastReceiverForFileFragment, intentFilter);
		}
	}
	public LocalPictureFragment() {
		super(Application.getAppString(R.string.album_photo));
	}
	/**
	 * Add, delete and thumbnail-complete actions all refresh the list adapter; any other action is
	 * ignored.
	 */
	class BroadcastReceiverForFileFragment extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("localmedia_addnewmedia")
					|| intent.getAction().equals("localmedia_delmedia")) {
				fileListView.UpdateAdapter();
			}else if (intent.getAction().equals("thumbnail_completely")) {
				fileListView.UpdateAdapter();
			}
		}
	}
	/**
	 * These values match the position argument of clickFunctionBarItem, which is the index of the
	 * item tapped in the function bar.
	 */
	public static final int FUNCTION_DELETE = 0;
    public static final int FUNCTION_SHARE = 1;
    public static final int FUNCTION_UPLOAD = 2;
    public static final int FUNCTION_INFO = 3;
    public static final int FUNCTION_SHARED = 4;
	@Override
	public void initWidget() {
		// Registers this fragment as the list's callback so that taps on the function bar reach
		// clickFunctionBarItem.
		fileListView.setResponse(this);
	}


	@Override
	public void clickFunctionBarItem(int position, final List<Integer> selection) {
		// A snapshot of the selection taken at tap time, which the delete dialog's listener reads
		// when it is confirmed later.
		final ArrayList<Integer> selectedItems=new ArrayList<Integer>();
		for (Integer integer : selection) {
			selectedItems.add(integer);
		}
		
		switch (position) {
        case FUNCTION_DELETE:
        	new CustomDialog.Builder(getActivity())
			.setTitle(Application.getAppString(R.string.del))
			.setMessage(Application.getAppString(R.string.tip_sure_del))
			.setPositiveButton(Application.getAppString(R.string.confirm),  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				    	dialog.dismiss();
				    	// Favourite rows are removed first, while the positions still map to the
				    	// same adapter items; deleteMediaList runs afterwards. Type 0 is passed
				    	// for each item.
				    	for (Integer integer : selectedItems) {
				    		removeCollectDb(fileListView.mPictureAdapter.getItem(integer).getLocation(),0);
						}
				    	
				    	
				    	MediaLibrary.getInstance().deleteMediaList(selectedItems);
				    	// Selection is cleared after deletion and the adapter is put back into
				    	// option state.
				    	fileListView.mPictureAdapter.clearSelect();
				    	fileListView.mPictureAdapter.mIsOptionState = true;
				    }
			})
			.setNegativeButton(Application.getAppString(R.string.cancel2),  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			    	dialog.dismiss();
			    }
			}).create().show();
            break;
        case FUNCTION_SHARE:
        	ArrayList<String> tempList=new ArrayList<String>();
        	for (Integer integer : selectedItems) {
				
        		// A broken picture is matched by its file location and skipped, with a toast shown
        		// for each one.
        		if (fileListView.mPictureAdapter.brokenPicList.contains(
        				((AiproMedia) MediaLibrary.getInstance().getPictureItems().get(integer)).getLocation())) {
        			Application.showToast("破损文件已忽略");
				}else{
					tempList.add(((AiproMedia) MediaLibrary.getInstance().getPictureItems().get(integer)).getLocation());
				}
					
			}
        	
        	// If every selection was broken or nothing was selected, a toast is shown and nothing
        	// is shared.
        	if (tempList.size()<1) {
				Application.showToast("请选择文件！");
				return;
			}
        	// More than nine usable pictures is rejected. For example, ten valid selections give a
        	// toast and no share dialog.
        	if (tempList.size()>9) {
				Application.showToast("分享最多只能选择9张图片");
				return;
			}
        	// The list of paths and type 1 go to the share dialog.
        	RemoteManager.getInstance().showShareDialog(tempList, 1, getActivity());
        	
            break;
        case FUNCTION_UPLOAD:
        	tempList=new ArrayList<String>();
        	for (Integer integer : selectedItems) {
				
        		if (fileListView.mPictureAdapter.brokenPicList.contains(
        				((AiproMedia) MediaLibrary.getInstance().getPictureItems().get(integer)).getLocation())) {
        			Application.showToast("破损文件已忽略");
				}else{
					tempList.add(((AiproMedia) MediaLibrary.getInstance().getPictureItems().get(integer)).getLocation());
				}
					
			}
        	
        	// Upload uses the same broken-file filter but does not cap the count; an empty result
        	// only shows a toast.
        	if (tempList.size()<1) {
				Application.showToast("请选择文件！");
			}else {
				RemoteManager.getInstance().uploadFile(tempList, "", "", 1, getActivity(),true);
			}
            break;
        case FUNCTION_INFO:
        	// Info and the share item at index 4 use the first selected item of the media list.
        	AiproMedia aiproMedia = (AiproMedia) fileListView.getMediaList().get(selectedItems.get(0));
        	// The dialog shows the item title, its path and size lines, and its picture.
        	UtilAssist.showInfoDialog(getActivity(), aiproMedia.getTitle(), new String[]{
        			Application.getAppString(R.string.media_filepath) + aiproMedia.getLocation(),
        			Application.getAppString(R.string.media_size) + aiproMedia.getSize()
                }, aiproMedia.getPicture());
            break;
        case FUNCTION_SHARED:
        	// Shares only the first selected picture's location.
        	new ShareSdkUtils(getActivity()).toShareImage("", "行车图片分享", ((AiproMedia) fileListView.getMediaList().get(selectedItems.get(0))).getLocation(), false, null, null);
			break;
        }
	}
	
	/**
	 * 取消收藏时候，从数据库删除数据
	 */
	public void removeCollectDb(String url,int type) {
		try {
			//	统一：收藏信息存到数据库里的文件名都大写
			String fileName = url.substring(url.lastIndexOf("/") + 1 , url.length()).toUpperCase();
			BaseApplication.Logd("yzy", "-------fileName disCollect "  + fileName);
			Collect deleteInfo = new Collect(null, fileName, type);
			
			QueryBuilder<Collect> builder = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName));
            
            // Only the first matching row is deleted when several rows share a name.
            if(builder.count() > 0){
            	collectDao.delete(builder.list().get(0));
            }else{
    			BaseApplication.Logd("yzy", "-----delete failture------" );
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseApplication.Logd("yzy", "-----removeCollectDb failture------" );
	}
	
	
	
	
	
	@Override
	public void onDestroy() {
		// Matches the registration in initReceiver.
		getActivity().unregisterReceiver(broadcastReceiverForFileFragment);
		super.onDestroy();
	}


	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_local_pic;
	}
	@Override
	public void initOther() {
		
	}
}
