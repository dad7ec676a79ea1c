/*
 * Stand-in for android.wheel.test.WheelView (the wheel picker library the app carries under
 * android.wheel, served by no registry). Written from the app's callers: a vertical wheel that
 * shows its adapter's items with the current one in the middle. Dragging or flinging it moves the
 * current item (changing listeners hear each change, scrolling listeners the start and end of the
 * movement); tapping an item reports it to the clicking listeners.
 */
package android.wheel.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.wheel.test.adapter.AbstractWheelTextAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags, flings and settles all move the items through doScroll, which folds scrollOffset into
 * currentItem whenever it passes half an item height; a fling or settle is driven by a Scroller
 * stepped by a runnable reposted every FRAME_MS, and a fling hands over to a 200 ms settle that
 * ends with scrollOffset back at zero.
 */
public class WheelView extends View {

	private static final int SCROLL_IDLE = 0;
	private static final int SCROLL_FLING = 1;
	private static final int SCROLL_SETTLE = 2;
	private static final int FRAME_MS = 16;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private int itemHeight = 0;
	/** How far the items are moved down from the rest position (current item centred), in px. */
	private float scrollOffset = 0;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int defaultItemHeight;

	private VelocityTracker velocityTracker;
	private float downY, lastY;
	private boolean dragged;
	private boolean scrollingPerformed;
	private int scrollMode = SCROLL_IDLE;
	private int lastScrollerY;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			stepScroll();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		defaultItemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				context.getResources().getDisplayMetrics()));
		linePaint.setColor(0xFF8C8C8C);
		linePaint.setStrokeWidth(Math.max(1f, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())));
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		stopScrolling();
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the given item (kept inside the adapter's range) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		stopScrolling();
		scrollOffset = 0;
		changeCurrentItem(Math.max(0, Math.min(index, count - 1)));
		invalidate();
	}

	private int itemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	// ---------------------------------------------------------------- items and drawing

	private View itemView(int index) {
		View view = viewAdapter.getItem(index, itemViews.get(index), null);
		if (view != null) {
			// Item views are drawn here without a parent; a text view that was measured once
			// needs layout params when its text changes.
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new android.view.ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			itemViews.put(index, view);
		}
		return view;
	}

	private int contentWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	private int itemHeight() {
		if (itemHeight <= 0) {
			int h = 0;
			if (itemsCount() > 0) {
				View view = itemView(currentItem);
				if (view != null) {
					int w = contentWidth();
					view.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					h = view.getMeasuredHeight();
				}
			}
			itemHeight = h > 0 ? h : defaultItemHeight;
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widest = 0;
		int count = itemsCount();
		for (int i = 0; i < count && i < 100; i++) {
			View view = itemView(i);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				widest = Math.max(widest, view.getMeasuredWidth());
			}
		}
		itemHeight = 0;
		int width = resolveSize(Math.max(widest + getPaddingLeft() + getPaddingRight(),
				getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(Math.max(itemHeight() * visibleItems + getPaddingTop()
				+ getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemHeight = 0;
	}

	private float centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		int width = contentWidth();
		if (count == 0 || width == 0) {
			return;
		}
		int ih = itemHeight();
		float center = centerY();
		int left = getPaddingLeft();
		canvas.save();
		canvas.clipRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
		int half = visibleItems / 2 + 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			View view = itemView(i);
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, ih);
			float top = center - ih / 2f + (i - currentItem) * ih + scrollOffset;
			// Items fade with their distance from the middle.
			float distance = Math.abs(top + ih / 2f - center) / ih;
			int alpha = Math.round(255 * Math.max(0.25f, 1f - 0.3f * distance));
			canvas.saveLayerAlpha(left, top, left + width, top + ih, alpha);
			canvas.translate(left, top);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(left, center - ih / 2f, left + width, center - ih / 2f, linePaint);
		canvas.drawLine(left, center + ih / 2f, left + width, center + ih / 2f, linePaint);
		canvas.restore();
		// Views of items far from the middle are let go.
		for (int k = itemViews.size() - 1; k >= 0; k--) {
			if (Math.abs(itemViews.keyAt(k) - currentItem) > half) {
				itemViews.removeAt(k);
			}
		}
	}

	// ---------------------------------------------------------------- touch and scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			downY = lastY = y;
			dragged = false;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragged && Math.abs(y - downY) > touchSlop) {
				dragged = true;
				lastY = y;
				startScrolling();
			}
			if (dragged) {
				doScroll(y - lastY);
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				int index = currentItem + (int) Math.floor(
						(y - centerY() + itemHeight() / 2f - scrollOffset) / itemHeight());
				if (index >= 0 && index < itemsCount()) {
					for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						l.onItemClicked(this, index);
					}
				}
			} else {
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = Math.round(velocityTracker.getYVelocity());
				if (Math.abs(velocity) > minFlingVelocity) {
					scrollMode = SCROLL_FLING;
					lastScrollerY = 0;
					scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
					postDelayed(scrollStep, FRAME_MS);
				} else {
					startSettle();
				}
			}
			releaseTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragged) {
				startSettle();
			}
			releaseTracker();
			break;
		}
		return true;
	}

	private void releaseTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Moves the items by dy px. Whenever an item passes the middle it becomes the current one.
	 * Returns true when the movement hit the first or last item.
	 */
	private boolean doScroll(float dy) {
		int count = itemsCount();
		int ih = itemHeight();
		float limit = ih / 2f;
		scrollOffset += dy;
		while (scrollOffset > limit && currentItem > 0) {
			scrollOffset -= ih;
			changeCurrentItem(currentItem - 1);
		}
		while (scrollOffset < -limit && currentItem < count - 1) {
			scrollOffset += ih;
			changeCurrentItem(currentItem + 1);
		}
		boolean clamped = false;
		if (scrollOffset > limit) {
			scrollOffset = limit;
			clamped = true;
		} else if (scrollOffset < -limit) {
			scrollOffset = -limit;
			clamped = true;
		}
		invalidate();
		return clamped;
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Brings the nearest item back to rest in the middle. */
	private void startSettle() {
		if (Math.abs(scrollOffset) < 1) {
			finishScrolling();
			return;
		}
		scrollMode = SCROLL_SETTLE;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, Math.round(-scrollOffset), 200);
		removeCallbacks(scrollStep);
		postDelayed(scrollStep, FRAME_MS);
	}

	private void stepScroll() {
		if (scrollMode == SCROLL_IDLE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			boolean clamped = doScroll(y - lastScrollerY);
			lastScrollerY = y;
			if (!(clamped && scrollMode == SCROLL_FLING) && !scroller.isFinished()) {
				postDelayed(scrollStep, FRAME_MS);
				return;
			}
			scroller.forceFinished(true);
		}
		if (scrollMode == SCROLL_FLING) {
			startSettle();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		scrollMode = SCROLL_IDLE;
		scrollOffset = 0;
		invalidate();
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	/** Stops a running fling or settle; the current item stays where it is. */
	private void stopScrolling() {
		removeCallbacks(scrollStep);
		if (scrollMode != SCROLL_IDLE) {
			scroller.forceFinished(true);
			scrollMode = SCROLL_IDLE;
			scrollOffset = 0;
			if (scrollingPerformed) {
				scrollingPerformed = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(this);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollStep);
		super.onDetachedFromWindow();
	}
}
