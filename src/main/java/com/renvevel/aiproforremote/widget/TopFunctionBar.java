/*
 * A compound view. Each constructor inflates top_function_bar into this FrameLayout, creates the
 * shared click listener, looks up the child views and attaches the listener. This order is needed
 * because findWidget needs the inflated views, and setOnClickListener needs both the views and the
 * listener. Clicks reach the interface through TopFunctionBarListener, which ignores them until
 * setResponse has been called. The more button's open state is kept here and flipped on each click
 * that is handled.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;

/**
 * 顶部功能栏：返回按钮、标题、选择按钮（文字）、全选按钮、功能按钮、更多按钮。
 * Button clicks go to the TopFunctionBarInterface set with setResponse. The title starts as the
 * activity's title; select-all starts hidden, the other buttons shown (hideAllBtn hides all but
 * back).
 */
public class TopFunctionBar extends FrameLayout {
	public final static String TAG = "Aipro-TopFunctionBar";
	private ImageButton mBtnBack; // 返回
	private TextView mTvTitle; // 标题
	private Button mBtnChoose; // 选择/取消
	private Button mBtnChooseAll; // 全选
	private ImageButton mBtnFunction; // 功能（连接设备）
	private ImageButton mBtnMore; // 更多
	private boolean mIsMore = false; // 更多按钮的开关状态
	TopFunctionBarListener mTopFunctionBarListener; // 按钮点击监听器
	TopFunctionBarInterface topFunctionBarInterface; // 交互接口

	public TopFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViews();
		initMember();
		findWidget();
		setOnClickListener();
	}

	public TopFunctionBar(Context context) {
		super(context);
		setViews();
		initMember();
		findWidget();
		setOnClickListener();
	}

	private void setViews() {
		// With attachToRoot false, inflate returns the layout's root, and addView makes it this
		// bar's child with the layout's own params.
		addView(LayoutInflater.from(getContext()).inflate(
				R.layout.top_function_bar, this, false));
	}

	void initMember() {
		mTopFunctionBarListener = new TopFunctionBarListener();
	}

	void findWidget() {
		mBtnBack = (ImageButton) findViewById(R.id.topfunctionbar_btn_back);
		mTvTitle = (TextView) findViewById(R.id.topfunctionbar_tv_title);
		mBtnChoose = (Button) findViewById(R.id.topfunctionbar_btn_choose);
		mBtnChooseAll = (Button) findViewById(R.id.topfunctionbar_btn_choose_all);
		mBtnFunction = (ImageButton) findViewById(R.id.topfunctionbar_btn_function);
		mBtnMore = (ImageButton) findViewById(R.id.topfunctionbar_btn_more);
		// The title is taken from the activity only when the bar was created with an Activity
		// context; otherwise the layout's text stays.
		if (getContext() instanceof Activity) {
			mTvTitle.setText(((Activity) getContext()).getTitle());
		}
	}

	void setOnClickListener() {
		// The choose-all button gets no listener here, so its clicks never reach
		// TopFunctionBarListener.
		mBtnBack.setOnClickListener(mTopFunctionBarListener);
		mBtnChoose.setOnClickListener(mTopFunctionBarListener);
		mBtnFunction.setOnClickListener(mTopFunctionBarListener);
		mBtnMore.setOnClickListener(mTopFunctionBarListener);
	}

	public void setResponse(TopFunctionBarInterface topFunctionBarInterface) {
		this.topFunctionBarInterface = topFunctionBarInterface;
	}

	/** 设置标题 */
	public void SetTitle(String title) {
		mTvTitle.setText(title);
	}

	/** 设置选择按钮的文字（选择/取消） */
	public void setBtnTextString(String text) {
		mBtnChoose.setText(text);
	}

	/** 全选按钮，由使用者设置点击监听和显示状态 */
	public View getChooseAll() {
		return mBtnChooseAll;
	}

	/** 隐藏除返回外的所有按钮 */
	public void hideAllBtn() {
		// Only visibility changes; the listeners stay attached, so a button shown again works as
		// before.
		mBtnChoose.setVisibility(View.GONE);
		mBtnChooseAll.setVisibility(View.GONE);
		mBtnFunction.setVisibility(View.GONE);
		mBtnMore.setVisibility(View.GONE);
	}

	/**
	 * 按钮点击监听器，转给交互接口
	 */
	class TopFunctionBarListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Clicks before setResponse are dropped, and the more button's state is not flipped
			// for them.
			if (topFunctionBarInterface == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.topfunctionbar_btn_back:
				topFunctionBarInterface.onClickBack();
				break;
			case R.id.topfunctionbar_btn_choose:
				topFunctionBarInterface.onClickChooseBtn();
				break;
			case R.id.topfunctionbar_btn_function:
				topFunctionBarInterface.onClickFunctionBtn();
				break;
			case R.id.topfunctionbar_btn_more:
				// The state is flipped before the call, so the interface gets the new state: true
				// on the first handled click, false on the second.
				mIsMore = !mIsMore;
				topFunctionBarInterface.onClickMore(mIsMore);
				break;
			default:
				break;
			}
		}
	}
}
