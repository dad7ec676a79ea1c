/*
 * Overlay tip that inflates its own layout with an image and a text, starts hidden, and becomes
 * visible on each showTip call. Every showTip variant cancels any pending hide and posts a new
 * one, so the tip stays up for AUTOHIDE_TIME after the most recent call. showTipNoHide shows the
 * tip without scheduling a hide. All calls share one Handler and one hide runnable, and hiding
 * runs on the looper of the thread that built the view.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

/**
 * 自动消失的提示框
 */
public class AutoHideTip extends FrameLayout
{
	public static final int AUTOHIDE_TIME = 2000; // 自动消失的时间 毫秒为单位
	
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread running the
	 * constructor, normally the UI thread.
	 */
	Handler mHanlder;
	AutoHideRunnable mAutoHideRunnable;
	
	ImageView mIVTipImage;
	TextView  mTVTipText;
	
	public AutoHideTip(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AutoHideTip(Context context)
	{
		super(context);
		init();
	}
	
	/**
	 * Order matters: the layout must be added before findWidget can look up its image and text
	 * views.
	 */
	public void init()
	{
		initMember();
		setViews();
		findWidget();
		initOther();
	}
	
	void initMember()
	{
		mHanlder = new Handler();	
		mAutoHideRunnable = new AutoHideRunnable();
	}
	
	void  setViews()
	{
		addView(LayoutInflater.from(getContext()).inflate(R.layout.autohidetip_layout, null));
	}
	
	private void  findWidget()
	{
		mIVTipImage = (ImageView)findViewById(R.id.autohidetip_layout_iv_tipimage);
		mTVTipText	= (TextView)findViewById(R.id.autohidetip_layout_tv_tip);
	}
	
	private void initOther()
	{
		
		this.setVisibility(View.GONE);		
	}
	
	public void showTip()
	{	
		// Cancelling first makes repeated calls restart the 2000 ms countdown instead of stacking
		// hides; for example, calls at 0 ms and 1500 ms hide the tip at 3500 ms.
		mHanlder.removeCallbacks(mAutoHideRunnable);	
		this.setVisibility(View.VISIBLE);	
		mHanlder.postDelayed(mAutoHideRunnable, AUTOHIDE_TIME);
	}
	
	public void showTip(int resImage,int resText)
	{
		mIVTipImage.setImageResource(resImage);
		mTVTipText.setText(resText);
		mHanlder.removeCallbacks(mAutoHideRunnable);
		this.setVisibility(View.VISIBLE);
		mHanlder.postDelayed(mAutoHideRunnable, AUTOHIDE_TIME);
	}
	
	public void showTip (String strText)
	{
		mTVTipText.setText(strText);
		mHanlder.removeCallbacks(mAutoHideRunnable);
		this.setVisibility(View.VISIBLE);
		mHanlder.postDelayed(mAutoHideRunnable, AUTOHIDE_TIME);
	}
	
	public void showTip (int resStringId)
	{
		mTVTipText.setText(resStringId);
		mHanlder.removeCallbacks(mAutoHideRunnable);
		this.setVisibility(View.VISIBLE);
		mHanlder.postDelayed(mAutoHideRunnable, AUTOHIDE_TIME);
	}
	
	/**
	 * Nothing is cancelled or posted here, so a hide already scheduled by an earlier showTip still
	 * fires.
	 */
	public void showTipNoHide (int resStringId)
	{
		mTVTipText.setText(resStringId);
		this.setVisibility(View.VISIBLE);
	}

	private class AutoHideRunnable implements Runnable
	{
		@Override
		public void run()
		{
			setVisibility(View.GONE);		
		}
	}
}
