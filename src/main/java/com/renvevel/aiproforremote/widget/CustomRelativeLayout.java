/*
 * A LinearLayout that logs each measure, layout and size-change pass and, after every layout pass,
 * reports its edges to one optional listener.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class CustomRelativeLayout extends LinearLayout {

	private OnSizeChangedListener listener;

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("CustomRelativeLayout","onMeasure:" + widthMeasureSpec + "," + heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The listener is called after every layout, whether or not changed is true; l, t, r and b are
	 * the edges relative to the parent.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("CustomRelativeLayout","onLayout:" + l + "," + t + "," + r + "," + b);
		super.onLayout(changed, l, t, r, b);
		if (listener != null) {
			listener.onSizeChanged(this, l, t, r, b);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d("CustomRelativeLayout","onSizeChanged");
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives this layout and its edges after each layout pass; setOnSizeChangedListener replaces
	 * any earlier listener, and null turns it off.
	 */
	public interface OnSizeChangedListener {
		void onSizeChanged(LinearLayout v, int l, int t, int r, int b);
	}
}
