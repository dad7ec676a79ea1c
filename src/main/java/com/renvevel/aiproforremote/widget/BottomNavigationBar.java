/*
 * Bottom menu with four image buttons (file, remote, setting, browser) inflated from its own
 * layout. All four share one listener. The listener disables the tapped button, re-enables the
 * others, and passes the tapped view id to the BottomNavigationBarInterface given to setResponse.
 * setInitBtn disables one button up front to mark the starting selection, and later taps on other
 * buttons re-enable it.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;

 /**
 * 底部菜单栏
 */
public class BottomNavigationBar extends FrameLayout {
	public final static String TAG = "Aipro-BottomNavigationBar";
	private LinearLayout mLinearLayout ;
	private ImageButton mImageBtnFile; // 文件按钮
	private ImageButton mImageBtnRemote; // 远程播放按钮
	private ImageButton mImageBtnSetting; // 进入设置菜单按钮
	private ImageButton mImageBtnBrower; // 进入浏览器按钮
	BottomNavigationBarListener mBottomNavigationBarListener; // 按钮点击监听器
	BottomNavigationBarInterface bottomNavigationBarInterface;//交互接口	

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be added before findWidget, and the listener created before
		// setOnClickListener; otherwise the lookups and the listener would be null.
		setViews();
		initMember();
		findWidget();
		setOnClickListener();
	}

	public BottomNavigationBar(Context context) {
		super(context);
		setViews();
		initMember();
		findWidget();
		setOnClickListener();
	}

	private void setViews() {
		addView(LayoutInflater.from(getContext()).inflate(
				R.layout.bottom_navigation_bar, null));
	}

	void initMember() {
		mBottomNavigationBarListener = new BottomNavigationBarListener();
	}

	void findWidget() {
		mImageBtnFile = (ImageButton) findViewById(R.id.fragment_item_file);
		mImageBtnRemote = (ImageButton) findViewById(R.id.fragment_item_remote);
		mImageBtnSetting = (ImageButton) findViewById(R.id.fragment_item_setting);
		mImageBtnBrower = (ImageButton) findViewById(R.id.fragment_item_brower);
		// This row is what onClick scans to update the enabled state of every button.
		mLinearLayout = (LinearLayout) findViewById(R.id.fragment_bottom_llayout_btn);
	}

	/**
	 * 设置初始化状态
	 * 
	 * @param resId
	 */
	public void setInitBtn(int resId) {
		// Disables the button whose id is given. Any other id disables nothing.
		switch (resId) {
		case R.id.fragment_item_brower:
			mImageBtnBrower.setEnabled(false);
			break;
		case R.id.fragment_item_remote:
			mImageBtnRemote.setEnabled(false);
			break;
		case R.id.fragment_item_file:
			mImageBtnFile.setEnabled(false);
			break;
		case R.id.fragment_item_setting:
			mImageBtnSetting.setEnabled(false);
			break;
		default:
			break;
		}
	}

	public void setResponse(BottomNavigationBarInterface bottomNavigationBarInterface) {
		this.bottomNavigationBarInterface = bottomNavigationBarInterface;
	}

	void setOnClickListener() {
		mImageBtnFile.setOnClickListener(mBottomNavigationBarListener);
		mImageBtnRemote.setOnClickListener(mBottomNavigationBarListener);
		mImageBtnSetting.setOnClickListener(mBottomNavigationBarListener);
		mImageBtnBrower.setOnClickListener(mBottomNavigationBarListener);
	}

	/**
	 * 按钮点击监听器,添加接口，处理其他事件
	 * 
	 */
	class BottomNavigationBarListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			int nums;
			nums = mLinearLayout.getChildCount();
			// Each child of the row must be a LinearLayout whose first child is a button, matched
			// by id against the tapped view; tapping remote, for example, disables remote and
			// enables file, setting and browser.
			for(int i = 0;i<nums;i++){
				View view = null;
				LinearLayout temp = (LinearLayout)mLinearLayout.getChildAt(i);
				view = (View)temp.getChildAt(0);
				if(view.getId() == v.getId()){  
					view.setEnabled(false);
				}else{
					view.setEnabled(true);
					}
				}
			// Called after the enabled states change; it needs setResponse to have been called
			// first.
			bottomNavigationBarInterface.onClickNavigationBtn(v.getId());	
		}
		
	}
}
