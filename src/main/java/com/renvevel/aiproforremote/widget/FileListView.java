/*
 * Shows the MediaLibrary picture list in a grid through a MediaDisplayAdapter and handles
 * multi-select for deletion. A tap either opens PicturePlayerAct or, in selection mode, toggles
 * the item; a long press opens or updates selection mode. Both keep the FunctionBar count and the
 * hosting LocalResAct's top bar text in step with the adapter's select state. FunctionBar presses
 * come back through onClickBtn and are forwarded, with the selected items, to the
 * FileListInterface set by setResponse. The listeners cast mcontext to LocalResAct, so the view
 * must live in that activity.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.PicturePlayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.FileListInterface;
import com.renvevel.aiproforremote.appinterface.FunctionBarBtnInterface;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.media.AiproMedia;

import java.util.ArrayList;

/**
 * 文件列表视图 - 就是文件列表
 *
 */
public class FileListView extends CustomGroupWidget  implements FunctionBarBtnInterface
{

	public FunctionBar mFunctionBar;
	public GridView mGridViewPictrue;

	final static String TAG = "Aipro-FileListView";

	public  MediaDisplayAdapter mPictureAdapter;
	ArrayList<AiproMedia> mPictureList ;
	PictureOnLongClickListener mPictureOnLongClickListener;
	PictureOnItemClickListener mPictrueOnItemClickListener;

	/** 判断是图片还是视频的界面 */
	String mCurrentTitle = null, mstrPictureTitle, mstrVideoTitle;
	FileListInterface fileListInterface;
	
	/** 视频页  */
	public static final int PAGE_VIDEO = 0;
	/** 图片页 */
	public static final int PAGE_PICTURE = 1;
	/** 是否属于第一页 */
	boolean mFirstPage = true,
			mIsDoubleClick;
	/** 记录最外层相对布局 */
	RelativeLayout mRelativeLayoutRoot;
	
	/**
	 * Set once the grid has been given its bottom margin, and never cleared inside this view.
	 */
	public boolean hasChangeMargin = false;
	Context mcontext;
	
	public FileListView(Context context) {
		super(context);
		mcontext =context;
	}

	public FileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext =context;
	}
	
	/**
	 * Returns true when it closed selection mode and cleared the selection, telling the caller the
	 * back press was used; otherwise it returns false.
	 */
	public boolean onBack(){
		if(mFunctionBar.isShow()){
			mFunctionBar.hide();
			mPictureAdapter.clearSelect();
			return true;
		}
		return false;
	}

	/** 初始化成员变量 */
	@Override
	protected void initMember()
	{
		mPictrueOnItemClickListener = new PictureOnItemClickListener();
		mPictureOnLongClickListener = new PictureOnLongClickListener();
		
		mPictureList = MediaLibrary.getInstance().getPictureItems();
		// The adapter is built over the same list object that getPictureList returns, so
		// notifyDataSetChanged shows that list's current contents.
		mPictureAdapter = new MediaDisplayAdapter(context, mPictureList);
	}

	/** 查找控件 */
	@Override
	protected void findWidget()
	{
		/** 查找成员变量 */
		mGridViewPictrue = (GridView) findViewById(R.id.filelistview_gridview_pictrue);
		mFunctionBar = (FunctionBar) findViewById(R.id.filelistview_functionbar);
	}

	/** 设置按钮监听器 */
	@Override
	protected void setBtnOnListener(){
		//相册删除管理,多选事件
		//编辑方式
		mGridViewPictrue.setOnItemLongClickListener(mPictureOnLongClickListener);

		//查看相册
		mGridViewPictrue.setOnItemClickListener(mPictrueOnItemClickListener);
		
		// FunctionBar presses come back into this view through onClickBtn and barHide.
		mFunctionBar.setBtnResponse(this);
	}
	
	class PictureOnLongClickListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The adapter decides the new select state. OPEN shows the bar with the total count
			// and the current selection, CLOSE hides the bar and restores the top button text, and
			// ON only refreshes the count. Returning true stops the long press from also firing a
			// tap.
			switch (mPictureAdapter.onItemLongClick(view, position)) {
			case SELECT_STATE_OPEN:
				mFunctionBar.show(mPictureAdapter.getCount());
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString(
						Application.getAppString(R.string.cancel2));
				break;
			case SELECT_STATE_CLOSE:
				mFunctionBar.hide();
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString(
						Application.getAppString(R.string.chose));
				break;
			case SELECT_STATE_ON:
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString(
						Application.getAppString(R.string.cancel2));
				break;
			default:
				break;
			}
			return true;
		}

	}
	
	class PictureOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// When the state is OFF (not selecting), the tap opens the picture player with the
			// tapped position passed as PicIndexInList. The CLOSE and ON states update the bars
			// the same way the long press does.
			switch (mPictureAdapter.onItemClick(view, position)) {
			case SELECT_STATE_OFF:
				Intent intent = new Intent(context, PicturePlayerAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PicIndexInList", position);
				context.startActivity(intent);
				break;
			case SELECT_STATE_CLOSE:
				mFunctionBar.hide();
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString(
						Application.getAppString(R.string.chose));
				break;
			case SELECT_STATE_ON:
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString(
						Application.getAppString(R.string.cancel2));
				break;
			default:
				break;
			}

		}

	}
	
	
	
	public ArrayList<AiproMedia> getMediaList(){
		return mPictureList ;
	}

	@Override
	public void onClickBtn(int index) {
		// Index 8 is the select-all button. setAllSelect returns true only when it changed the
		// selection, so the count is set at most once. Every other index goes to fileListInterface
		// together with the selected items, so setResponse must have been called first.
		Logd("1492 - btnIndex = " + index);
		/** 如果是点击全选按钮 */
		if(index == 8)
		{
			/** 全选操作 - 并且在全选的情况下设置最大值 函数返回Boolean 确保只添加一次 */
			if(mPictureAdapter.setAllSelect())
				mFunctionBar.setSelectNum(mPictureAdapter.getCount());
		}else{
			fileListInterface.clickFunctionBarItem(
					index,
					mPictureAdapter.getSelectItemList());
		}
	}

	@Override
	public void barHide() {
		// Clears the selection when the bar hides, so the grid and the bar stay in step.
		mPictureAdapter.clearSelect();
	}

	

	public ArrayList<AiproMedia> getPictureList()
	{
		return mPictureList;
	}

	/** 添加新文件 */
	public void addNewFile(String strFileName)
	{
		/** 更新 */
		mPictureAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getViewsId() {
		return R.layout.filelist_view;
	}

	@Override
	protected void initWidget() {
		
		Logd("141122 - initOther - mPictureAdapter.length = " + mPictureAdapter.getCount());
		mGridViewPictrue.setAdapter(mPictureAdapter);
		initProperty();
		
		mGridViewPictrue.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a drag that reaches the last item while the FunctionBar is visible, the grid
				// gets full-size layout params with a 10 px top margin and a 400 px bottom margin.
				// hasChangeMargin makes this happen only once.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (!hasChangeMargin
							&& mGridViewPictrue.getLastVisiblePosition() == (mGridViewPictrue
									.getCount() - 1)
							&& mFunctionBar.getVisibility() == View.VISIBLE) {
						Log.d("scroll view", "change!!");

						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						lp.setMargins(0, 10, 0, 400);
						mGridViewPictrue.setLayoutParams(lp);
						hasChangeMargin = true;
					}
				}
				// Returning false leaves the event to the grid, so it still scrolls.
				return false;
			}
		});

		super.initWidget();
	}
	public void initProperty(){
		FunctionBar.FunctionBtnProperty[] btnProperties ={
				new FunctionBar.FunctionBtnProperty(R.drawable.selector_devicefunctionbar_imagebtn_delete, false)
		};
		setFunction(btnProperties);
	}
	public void setFunction(FunctionBar.FunctionBtnProperty[] btnProperties){
		// Only the first property is used, and an empty array adds nothing.
		if(0<btnProperties.length){
				FunctionBar.FunctionBtnProperty btnProperty = btnProperties[0];
				mFunctionBar.addDelBtn(btnProperty.btnresID, btnProperty.btnIsSingle);
		}
	}
	public void UpdateAdapter()
	{
		mPictureAdapter.notifyDataSetChanged();
	}
	public void UpdateAdapter(int i)
	{
		mPictureAdapter.notifyDataSetChanged();
	}
	public void setAdapter(Context context){
			// Builds a new adapter over the same picture list using the given context.
			mPictureAdapter = new MediaDisplayAdapter(context, mPictureList);
	}
	public void setResponse(FileListInterface mFLInt) {
		fileListInterface = mFLInt;
	}
	@Override
	public Object getClassInstance() {
		return this;
	}

	
}
