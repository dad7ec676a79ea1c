/*
 * Shows one picture or a swipeable list of pictures taken from the media library, with a control
 * bar for back, previous, next and share. initMember builds the list first, and initWidget then
 * picks the single-image view or the pager depending on how many items remain. When the intent's
 * IsCollect extra is 1, the list is narrowed to pictures whose titles match stored Collect
 * records. Touch handling tells a single tap, which toggles the bar after a delay, from a double
 * tap or a swipe, which do not. mCurPicItem is the shared index that navigation, paging and
 * sharing read and write.
 */
package com.renvevel.aiproforremote.activity;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.PicturePlayerBarInterface;
import com.renvevel.aiproforremote.function.AutoHideTool;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.Media;
import com.renvevel.aiproforremote.widget.HackyViewPager;
import com.renvevel.aiproforremote.widget.PicPlayListAdapter;
import com.renvevel.aiproforremote.widget.PicturePlayerBar;
import com.polites.android.GestureImageByFile;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览activity
 */
public class PicturePlayerAct extends BaseActivity implements PicturePlayerBarInterface{
	
	/**
	 * These database objects are static, so every instance of this activity shares them; initList
	 * assigns them only in collect mode.
	 */
	private static CollectDao collectDao;
	private static List<Collect> collectList;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static SQLiteDatabase db;

	private HackyViewPager mPicturePage = null;	
	PicPlayListAdapter m_PicPlayListAdapter = null ;

	/** 播放单个图片时候的控件 */
	GestureImageByFile mPicView = null;
	/** 图片播放控制栏 */
	private PicturePlayerBar mPicturePlayerBar;
	/* 图片列表，从媒体库获取 */
	private ArrayList<AiproMedia> mPicItemList;
	private AiproMedia mPicItem;


	
	/**
	 * Message code that ClickHandler reacts to.
	 */
	public static final int DOUBLECLICK=0;
	/*单击时允许的最大移动距离*/
	public  static final int MOVE_INTERVAL=100;
	/*两次点击之间的间隔(毫秒)*/
	public  static final int DOUBLECLICK_INTERVAL=500;
	
	AutoHideTool mAutoHideTool ;
	/**
	 * True while a tap is waiting to see whether a second tap arrives within DOUBLECLICK_INTERVAL.
	 */
	boolean bIsDoubleClick;
	ClickHandler clickHandler;
	DisplayRunnable displayRunnable;
	/**
	 * Holds the X coordinate from ACTION_DOWN, despite its name, so ACTION_UP can measure
	 * horizontal travel.
	 */
	float moveDistance;

	
	
	@Override
	protected void initMember() {
		/** 初始化图片列表 */
		initList();
		clickHandler = new ClickHandler();
		displayRunnable = new DisplayRunnable();
		super.initMember();
	}

	
	class ClickHandler extends Handler{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Toggles the bar only while a tap is pending, and unlike DisplayRunnable it leaves
			// the flag set.
			case DOUBLECLICK:{
				if(bIsDoubleClick){
					mAutoHideTool.viewShowStateChange();
				}					
			}
			break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	class DisplayRunnable implements Runnable{
		
		@Override
		public void run() {
			// The flag is still true only if no second tap or swipe cleared it during the delay,
			// so only a lone tap toggles the bar.
			if(bIsDoubleClick){
				mAutoHideTool.viewShowStateChange();
				bIsDoubleClick = false;
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Logd("15031016 - dispatchTouchEvent - ev.action = "+ev.getAction());
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			moveDistance = ev.getX();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Any pending toggle is cancelled first, so a second up event within 500 ms cancels
			// the first tap's toggle.
			clickHandler.removeCallbacks(displayRunnable);
			// A tap counts when no tap is pending and the finger moved under 100 px horizontally;
			// for example, down at x=300 and up at x=350 gives 50, which is a tap, while up at
			// x=450 gives 150, which is treated as a swipe.
			if(!bIsDoubleClick && Math.abs(moveDistance - ev.getX()) < MOVE_INTERVAL){
				Logd("15031016 -- dispatchTouchEvent -- ");
				bIsDoubleClick = true;
				clickHandler.postDelayed(displayRunnable, DOUBLECLICK_INTERVAL);
			}else{
				clickHandler.removeCallbacks(displayRunnable);
				bIsDoubleClick = false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logd("15031016 - onTouchEvent - event.action = "+event.getAction());
		return super.onTouchEvent(event);
	}

	@Override
	public void findWidget() {
		mPicturePlayerBar = (PicturePlayerBar) findViewById(R.id.act_pictureplayer_Pictureplayerbar);
	}

	@Override
	public void initWidget() {
		mPicturePlayerBar.setResponseInterface(this);
		mAutoHideTool = new AutoHideTool(mPicturePlayerBar);
		// Zero or one item uses the single GestureImageByFile view, and two or more use the pager.
		if(mPicItemList.size()<=1){
			initCtrlPicture();
		}else{
			initCtrlList();
		}
	
		initPublicCtrl();
	}

	/**
	 * 功能描述：播放单张图片的初始化
	 */
	public void initCtrlPicture() {
		mPicturePage = (HackyViewPager) findViewById(R.id.pictureplayer_act_picturepage);
		mPicturePage.setVisibility(View.GONE);
		
		mPicturePlayerBar.setSimpleState();
		
		// With an empty list, the pager is hidden and the bar is simplified, but no title or image
		// is set.
		if (mPicItemList.size() <= 0) 
			return;
		mPicturePlayerBar.setTitle(mPicItemList.get(0).getTitle());
		
		mPicView = (GestureImageByFile) findViewById(R.id.pictureplayer_act_picture);
		mPicView.setImagePath(Uri.parse(mPicItemList.get(0).getLocation()).getPath());	
	}
	

		
	public void initCtrlList() {	
		findViewById(R.id.pictureplayer_act_picture).setVisibility(View.GONE);
		mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());
		mPicturePage =(HackyViewPager)findViewById(R.id.pictureplayer_act_picturepage);
		// Only one listener is held at a time, so the listener set further down replaces this one.
		mPicturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		mPicturePage.setAdapter(m_PicPlayListAdapter);
		m_PicPlayListAdapter.notifyDataSetChanged();
		/** 获取是哪个item被点击了 */
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			mCurPicItem = bundle.getInt("PicIndexInList");
		}
		// Index 0 is the pager's starting page, so only a nonzero PicIndexInList needs a jump.
		if(mCurPicItem!=0){			
			UpdateShowPic();
		}
		mPicturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mPicturePlayerBar.setTitle(mPicItemList.get(position).getTitle());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * 功能描述：初始化图片列表，收藏模式下只保留已收藏的图片
	 */
	public void initList() {
		String strPicLoacation = getIntent().getStringExtra("PictrueLocation");	
		int iIsCollect = getIntent().getIntExtra("IsCollect", 0);
		/** 从媒体库获取图片列表 */
		if (strPicLoacation != null) {
			List<AiproMedia> items = MediaLibrary.getInstance()
					.getPictureItems();

			mPicItemList = new ArrayList<>();
			for (AiproMedia Item : items) {
				if (Item.getLocation().equals(strPicLoacation)) {
					mPicItem = Item;
					mPicItemList.add(Item);
					break;
				}
			}
		} else {
			Logd("------strPicLoacation is null");
			mPicItemList = MediaLibrary.getInstance().getPictureItems();
		}

		if (iIsCollect == 1) {
			db = new DaoMaster.DevOpenHelper(this, "db", null)
					.getWritableDatabase();
			daoMaster = new DaoMaster(db);
			daoSession = daoMaster.newSession();
			collectDao = daoSession.getCollectDao();
			collectList = collectDao.loadAll();

			ArrayList<AiproMedia> mCollectPicList = new ArrayList<>();
			List<AiproMedia> mAllPictureList = new ArrayList<>();

			// Results follow the order of the Collect records, so a picture that matches two
			// records appears twice.
			for (Collect collect : collectList) {
				for (AiproMedia picture : mPicItemList) {
					Logd("------getLocation:" + picture.getLocation()
							+ ",gettitle:" + picture.getTitle());
					// 收藏名称去掉4个字符的扩展名后与图片标题比较
					if (picture.getTitle().equals(
							collect.getName().substring(0,
									collect.getName().length() - 4))) {
						// Each match is rewrapped as a new item that keeps the title, size and
						// location, with type 0, no default picture resource and no expanded
						// picture.
						Media media = new Media(picture.getTitle(),
								picture.getSize(), picture.getLocation()) {

							@Override
							public int getType() {
								return 0;
							}

							@Override
							public int getDefaultPictureResID() {
								return 0;
							}

						};
						AiproMedia aipromedia = new AiproMedia(media) {

							@Override
							public boolean isHaveExpandPicture() {
								return false;
							}

						};
						mCollectPicList.add(aipromedia);
					}

				}
			}

			mPicItemList = mCollectPicList;
		}
		//设置播放列表
		m_PicPlayListAdapter = new PicPlayListAdapter(this);
		m_PicPlayListAdapter.setLists(mPicItemList);		
	}


	/**
	 * 功能描述：更新当前播放图片，根据mCurPicItem
	 */
	private void UpdateShowPic() {
		if(mPicturePage == null)
			return;
		if (mCurPicItem < 0 || mCurPicItem >= mPicItemList.size())
			;
		else
		{
			// Pages more than one step away are set without animation; for example, going from 0
			// to 5 jumps, while going from 2 to 3 scrolls smoothly.
			if(Math.abs(mPicturePage.getCurrentItem() - mCurPicItem) > 1)
				mPicturePage.setCurrentItem(mCurPicItem, false);
			else
				mPicturePage.setCurrentItem(mCurPicItem);
		}
		
		/* 更新图片名称 */
		mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());
	}

	/**
	 * 功能描述： 播放下一张图片，根据mCurPicItem的值处理
	 */
	private void nextPic() {
		if(mPicturePage==null)
			return;
		// The index is re-read from the pager because swipes change the page without updating
		// mCurPicItem.
		mCurPicItem=mPicturePage.getCurrentItem();
		++mCurPicItem;
		// Wraps around the end; with 4 items, index 3 becomes 4 and then 0.
		if (mCurPicItem >= mPicItemList.size()) { // 已经是最后一张
			mCurPicItem = 0;
		}
		UpdateShowPic(); // 更新图片显示
	}

	/**
	 * 功能描述： 播放上一张图片，根据mCurPicItem的值处理
	 */
	private void prePic() {
		if(mPicturePage==null)
			return;
		mCurPicItem=mPicturePage.getCurrentItem();
		--mCurPicItem;
		// Wraps around the start; with 4 items, index 0 becomes -1 and then 3.
		if (mCurPicItem < 0) { // 已经是第一张
			mCurPicItem =mPicItemList.size() -1;
		}
		UpdateShowPic(); // 更新图片显示

	}

	public void setPlayPosition(int position) {
		if(mPicturePage==null)
			return;
		// An out-of-range position leaves mCurPicItem unchanged, but the display is still
		// refreshed.
		if (position < 0 || position > mPicItemList.size() - 1)
			;
		else {
			mCurPicItem = position;
		}

		UpdateShowPic();

	}

	@Override
	public void clickBack() {
		finish();
	}

	@Override
	public void clickPre() {
		prePic();
	}

	@Override
	public void clickNext() {
		nextPic();
	}

	@Override
	public void clickShared() {
		// Syncs the index with the visible page so that the shared file is the one on screen.
		if(mPicturePage!=null)
			mCurPicItem=mPicturePage.getCurrentItem();
		ShareSdkUtils ShareSdk = new ShareSdkUtils(PicturePlayerAct.this);
		ShareSdk.toShareImage("",
				"\u884c\u8f66\u56fe\u7247\u5206\u4eab",
				mPicItemList.get(mCurPicItem).getLocation(), false, null, null);
	}

	@Override
	public void clickMore(boolean bClick) {

	}
	/*--------------共用代码区--------------*/
	@Override
	public Object getClassInstance() {
		return this;
	}
	@Override
	protected int getContentViewId() {
		return R.layout.act_pictureplayer;
	}
	public void initPublicCtrl() {
	}
	/**
	 * Index of the current picture in mPicItemList, which starts at 0 and is set by
	 * PicIndexInList, the pager and the previous and next buttons.
	 */
	public int mCurPicItem = 0;
}
