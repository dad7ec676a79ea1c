/*
 * ViewPager that still pages normally but reports an up event as unhandled when no move came
 * before it. mbIsChange carries state from move events to the up event that follows.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.app.Application;

public class PagerViewEx extends ViewPager {
	public static final String TAG = "Aipro-PageViewEx";
	int mDownX,mDownY;
	boolean mbIsChange;
	
	public void Logd(String msg) {
		Application.Logd(TAG, msg);
	}
	
	public PagerViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PagerViewEx(Context context) {
		super(context);
	}
	
	@Override  
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Only logs; the decision to intercept is left to ViewPager.
		Logd("150310 - onInterceptTouchEvent -- arg0.action = " + arg0.getAction());
		return super.onInterceptTouchEvent(arg0);  
    }
	
	//没有发生移动的抬起事件不被消费
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first on every event, so paging still happens even when false is returned
		// below.
		boolean b = super.onTouchEvent(event);
		
		int action = event.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			mbIsChange = true;
			break;
		case MotionEvent.ACTION_UP:
			if(mbIsChange) {
				mbIsChange = false;
			} else {
				// An up with no move before it, such as a plain tap, returns false whatever
				// ViewPager reported.
				return false;
			}
			break;
		}
		Logd("15031016 - onTouchEvent - arg0.action = " + event.getAction() + "b = " +b);
		return b;
	}
}
