/*
 * Runs the same show and hide cycle as the upward variant, but the view slides out downward by its
 * own height and slides back up into place. mHidden starts false, so showView does nothing until
 * hide has run once, whether it was called directly or by the timer.
 */
package com.renvevel.aiproforremote.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class AutoHideViewDown {
	private static final int HIDE = 0;
	private View mView;
	private boolean mHidden = false;
	private Handler mHandler;

	public AutoHideViewDown(View view) {
		mView = view;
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
			// Dropping any queued HIDE leaves only the new 3000 ms timer pending.
			mHandler.removeMessages(HIDE);
			TranslateAnimation ta = new TranslateAnimation(0, 0,
					mView.getHeight(), 0);
			ta.setDuration(1000);
			ta.setFillAfter(true);
			mView.startAnimation(ta);
			mHandler.sendEmptyMessageDelayed(HIDE, 3000);

		}
	}

	public void hide() {
		mHidden = true;
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
				mView.getHeight());
		ta.setDuration(1000);
		ta.setFillAfter(true);
		mView.startAnimation(ta);
	}
}
