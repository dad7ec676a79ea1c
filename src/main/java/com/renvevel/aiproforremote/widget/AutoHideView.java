/*
 * Slides a given view in from above and hides it by sliding it up by its own height. showView acts
 * only after hide has run. It plays a 1000 ms slide in and queues a HIDE message that calls hide
 * 3000 ms later.
 */
package com.renvevel.aiproforremote.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class AutoHideView {
	private static final int HIDE = 0;
	private View mView;
	private boolean mHidden = false;
	private Handler mHandler;

	public AutoHideView(View view) {
		mView = view;
		// Built on the main looper, so the delayed hide animates the view on the UI thread
		// whichever thread created this object.
		mHandler = new Handler(Looper.getMainLooper()) {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
					switch (msg.what) {
					case HIDE:
						hide();
						break;
					default:
					}
			}
		};
	}

	public void showView() {
		if (mHidden) {
			mHidden = false;
			mHandler.removeMessages(HIDE);
			TranslateAnimation ta = new TranslateAnimation(0, 0,
					-mView.getHeight(), 0);
			ta.setDuration(1000);
			ta.setFillAfter(true);
			mView.startAnimation(ta);
			mHandler.sendEmptyMessageDelayed(HIDE, 3000);
		}
	}

	public void hide() {
		mHidden = true;
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
				-mView.getHeight());
		ta.setDuration(1000);
		ta.setFillAfter(true);
		mView.startAnimation(ta);
	}
	
}
