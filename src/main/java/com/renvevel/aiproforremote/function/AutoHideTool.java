/*
 * Hides a view a set delay after it is shown by posting MSG_AUTOHIDE to its own Handler and
 * setting the view GONE when the message arrives. Each show or delay call first removes the
 * pending message, so the timer restarts instead of stacking. The one-argument constructor uses
 * 4000 ms and starts the timer at once if the view is visible; the two-argument one waits for
 * viewToShow or showDelay.
 */
package com.renvevel.aiproforremote.function;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvevel.aiproforremote.app.Application;

public class AutoHideTool
{
	static final String TAG = "Aipro-" + AutoHideTool.class.getSimpleName();
	static final int MSG_AUTOHIDE = 1;
	static final int DEFAULT_AUTO_HIDE_TIME = 4000; //4s
		
	public void Logd(String msg)
	{
		Application.Logd(TAG, msg);
	}


	View mView;
	AutoHideHandler mAutoHideHandler;
	int mAutoHideTime;
	
	
	public AutoHideTool(View viewToHide)
	{
		mView = viewToHide;
		mAutoHideTime = DEFAULT_AUTO_HIDE_TIME;
		initMember();
		
		if(mView.getVisibility() == View.VISIBLE)
		{	
			Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
			mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
		}
	}
	
	public AutoHideTool(View viewToHide, int autoHideTimeEx)
	{
		mView = viewToHide;
		mAutoHideTime = autoHideTimeEx;
		initMember();
	}
	
	public void initMember()
	{
		// A Handler built with no Looper binds to the constructing thread's looper, so construct
		// this on a thread that has one, such as the UI thread.
		mAutoHideHandler = new AutoHideHandler();
	}

	
	public void viewToHide()
	{
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		mView.setVisibility(View.GONE);
	}
	
	public void viewShowAlway()
	{
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		mView.setVisibility(View.VISIBLE);
	}
	public void viewToShow()
	{
		mView.setVisibility(View.VISIBLE);
		
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
		mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
	}
	
	/**
	 * Returns the new state: true when the view was just shown, false when it was just hidden.
	 */
	public boolean viewShowStateChange()
	{
		if(mView.getVisibility() == View.VISIBLE)
		{
			viewToHide();
			return false;
		}
		
		viewToShow();
		return true;
	}
	
	/**
	 * Restarts the countdown without changing visibility, so a visible view stays up another
	 * mAutoHideTime ms from now.
	 */
	public void showDelay()
	{
		mAutoHideHandler.removeMessages(MSG_AUTOHIDE);
		Message msg = mAutoHideHandler.obtainMessage(MSG_AUTOHIDE);
		mAutoHideHandler.sendMessageDelayed(msg, mAutoHideTime);
	}
	
	class AutoHideHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MSG_AUTOHIDE)
			{
				mView.setVisibility(View.GONE );
			}
			super.handleMessage(msg);
		}
	}
}
