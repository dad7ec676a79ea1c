/*
 * Part of the stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library,
 * served by no registry): the row shown above the list while it is pulled or refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Its height follows the pull (0 when idle), whatever height its parent offers. The content keeps
 * a fixed height and sits at the bottom of the row, so a short pull shows its lower part only.
 */
class LoadingRow extends FrameLayout implements ILoadingLayout {

	static final String PULL_LABEL = "Pull to refresh";
	static final String RELEASE_LABEL = "Release to refresh";
	static final String REFRESHING_LABEL = "Refreshing...";

	private final int mContentHeight;
	private final ProgressBar mProgress;
	private final TextView mStateText;
	private final TextView mLastUpdatedText;
	private int mRowHeight = 0;

	LoadingRow(Context context) {
		super(context);
		mContentHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				context.getResources().getDisplayMetrics()));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);

		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setIndeterminate(true);
		mProgress.setVisibility(View.GONE);
		content.addView(mProgress);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = mContentHeight / 4;
		texts.setPadding(pad, 0, pad, 0);
		mStateText = new TextView(context);
		mStateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mStateText.setText(PULL_LABEL);
		texts.addView(mStateText);
		mLastUpdatedText = new TextView(context);
		mLastUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		mLastUpdatedText.setVisibility(View.GONE);
		texts.addView(mLastUpdatedText);
		content.addView(texts);

		addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mContentHeight, Gravity.BOTTOM));
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedText.setText(label);
		mLastUpdatedText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	/** True when a pull of this many pixels is long enough to start a refresh on release. */
	boolean isFarEnough(int pull) {
		return pull >= mContentHeight;
	}

	/** Follows the finger while the list is pulled. */
	void showPull(int pull) {
		mProgress.setVisibility(View.GONE);
		mStateText.setText(isFarEnough(pull) ? RELEASE_LABEL : PULL_LABEL);
		setRowHeight(pull);
	}

	void showRefreshing() {
		mProgress.setVisibility(View.VISIBLE);
		mStateText.setText(REFRESHING_LABEL);
		setRowHeight(mContentHeight);
	}

	void hide() {
		mProgress.setVisibility(View.GONE);
		mStateText.setText(PULL_LABEL);
		setRowHeight(0);
	}

	private void setRowHeight(int height) {
		if (mRowHeight != height) {
			mRowHeight = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), mRowHeight);
	}
}
