/*
 * Abstract player bar with a title, a clock, an exit button and a play or pause toggle, whose
 * layout comes from the subclass through getViewId. Each constructor runs a fixed sequence: the
 * subclass initMemeber hook, inflation of that layout, view lookup, click wiring, then a listener
 * that refreshes the clock. Clicks are forwarded to the BaseVideoPlayerBarInt passed to
 * setResponse, so setResponse must be called before the buttons are pressed.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.BaseVideoPlayerBarInt;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseVideoPlayerBar extends FrameLayout {

	TextView mTVTitle;//播放界面的标题文本

	ImageButton mImageBtnExit;//退出播放界面按钮
	BaseVideoPlayerBarInt mBaseVideoPlayerBarInt;//播放界面与播放器底层交互接口
	ToggleImageButton mToggleImageBtnPauseOrPlay;//暂停或播放的设置按钮
	
	TextView mTVTime;//时间文本
	public ImageView iv_share;
	public BaseVideoPlayerBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		// Runs inside the base constructor, before any subclass field initializers, so subclass
		// overrides of these hooks cannot rely on those fields yet.
		initMemeber();

		// An inflation exception is printed and construction continues with the view lookups that
		// follow.
		try {
			addView();
		} catch (Exception e) {
			e.printStackTrace();
		}

		findWidget();
		setOnClickListener();
		initOther();
	}

	public BaseVideoPlayerBar(Context context) {
		super(context);

		initMemeber();

		try {
			addView();
		} catch (Exception e) {
			e.printStackTrace();
		}

		findWidget();
		setOnClickListener();
		initOther();
	}

	public abstract int getViewId();

	public abstract void initMemeber();

	public void setResponse(BaseVideoPlayerBarInt baseVideoPlayerBarInt) {

		mBaseVideoPlayerBarInt = baseVideoPlayerBarInt;
	}

	/**
	 * 设置标题并刷新时间
	 * 
	 * @throws Exception
	 */
	public void setTitle(String title) throws Exception {
		mTVTitle.setText(title);
		setTime();
	}

	public void findWidget() {

		mTVTitle = (TextView) findViewById(R.id.videoplayerbar_tv_title);
		mImageBtnExit = (ImageButton) findViewById(R.id.videoplayerbar_imagebtn_exit);
		mToggleImageBtnPauseOrPlay = (ToggleImageButton) findViewById(R.id.videoplayerbar_toggleimagebtn_pauseorplay);
		mTVTime = (TextView) findViewById(R.id.videoplayerbar_tv_time);
		iv_share=(ImageView) findViewById(R.id.videoplayerbar_iv_share);
	}

	public void initOther() {
		// Each system UI visibility change, such as the system bars appearing or hiding, refreshes
		// the shown clock.
		this.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setTime();
			}
		});
	}

	public void setOnClickListener() {

		mImageBtnExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mBaseVideoPlayerBarInt.clickBarExit();
			}
		});

		mToggleImageBtnPauseOrPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaseVideoPlayerBarInt.clickBarPauseOrPlay();
			}
		});
	}

	public void setTime() {
		// The pattern hh gives the 12-hour hour, so 14:05 is shown as 02:05 with no AM or PM
		// marker.
		SimpleDateFormat sdFormat=new SimpleDateFormat("hh:mm");
		String time=sdFormat.format(new Date());
		mTVTime.setText(time);
	}

	public void setPauseOrPlayState(boolean PauseOrPlayState) {
		mToggleImageBtnPauseOrPlay.setState(PauseOrPlayState);
	}

	void addView() throws Exception{

		addView(LayoutInflater.from(getContext()).inflate(
				getViewId(),
				null));
	}
}
