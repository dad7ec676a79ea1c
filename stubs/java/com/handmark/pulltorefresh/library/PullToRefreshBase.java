/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (pull-to-refresh library,
 * served by no registry). Written from the app's callers: a vertical container around one
 * refreshable view. Pulling that view down while it is at its top opens a loading row; releasing
 * it far enough keeps the row showing "refreshing" and calls the OnRefreshListener, until the app
 * calls onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The row follows the finger at half its speed. */
	private static final float FRICTION = 2.0f;

	private final LoadingRow mLoadingRow;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mInitialX, mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingRow = new LoadingRow(context);
		mRefreshableView = createRefreshableView(context, attrs, mLoadingRow);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Creates the wrapped view and places the loading row at its top. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs, View loadingRow);

	/** True when the wrapped view shows its very top, so a downward drag is a pull. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingRow;
	}

	/** true: shows the refreshing row and calls the listener, as a pull does; false: ends it. */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			startRefreshing();
		} else {
			onRefreshComplete();
		}
	}

	/** Ends a refresh: the loading row closes again. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		mLoadingRow.hide();
	}

	private void startRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mLoadingRow.showRefreshing();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** Starts a drag when the move goes down past the touch slop while the view is at its top. */
	private void checkDragStart(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPull()) {
			mBeingDragged = true;
			mInitialY = ev.getY();
		}
	}

	private int pullOf(MotionEvent ev) {
		return Math.round(Math.max(0f, ev.getY() - mInitialY) / FRICTION);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing || !isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mBeingDragged = false;
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkDragStart(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || !isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the wrapped view did not take the touch.
			mBeingDragged = false;
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkDragStart(ev);
			}
			if (mBeingDragged) {
				mLoadingRow.showPull(pullOf(ev));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mLoadingRow.isFarEnough(pullOf(ev))) {
					startRefreshing();
				} else {
					mLoadingRow.hide();
				}
				return true;
			}
			return false;
		}
		return false;
	}
}
