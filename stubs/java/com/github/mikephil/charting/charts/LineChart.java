/*
 * Stand-in for com.github.mikephil.charting.charts.LineChart (the chart library's 2.0-era API;
 * served by no registry). Written from the app's callers, which configure the chart but never
 * give it data: it draws the "no data" message with the app's description under it, and reports
 * taps, double taps, long presses and flings to its gesture listener. A tap selects no value, so
 * the value listener hears onNothingSelected.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

	private static final String NO_DATA_TEXT = "No chart data available.";

	private final XAxis xAxis = new XAxis();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private OnChartGestureListener gestureListener;
	private OnChartValueSelectedListener valueSelectedListener;
	private String noDataTextDescription;
	private boolean highlightEnabled = true;
	private boolean highlightIndicatorEnabled = true;
	private boolean touchEnabled = true;
	private boolean dragEnabled = true;
	private boolean scaleXEnabled = true;
	private boolean scaleYEnabled = true;
	private boolean pinchZoom = false;
	private float phaseX = 1f;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.rgb(247, 189, 51));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (gestureListener != null) {
					gestureListener.onChartSingleTapped(e);
				}
				// There are no values, so a tap selects nothing.
				if (highlightEnabled && valueSelectedListener != null) {
					valueSelectedListener.onNothingSelected();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (gestureListener != null) {
					gestureListener.onChartDoubleTapped(e);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (gestureListener != null) {
					gestureListener.onChartLongPressed(e);
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (gestureListener != null) {
					gestureListener.onChartFling(e1, e2, velocityX, velocityY);
				}
				return true;
			}
		});
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		gestureListener = listener;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		valueSelectedListener = listener;
	}

	/** Second line of the message shown while the chart has no data. */
	public void setNoDataTextDescription(String description) {
		noDataTextDescription = description;
		invalidate();
	}

	/** Whether a tap selects values (and tells the value listener). */
	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	/** Whether touches reach the chart at all. */
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	/**
	 * Dragging, scaling and pinch zoom are only stored here and no touch handling reads them;
	 * MPAndroidChart pans and zooms the chart with these flags.
	 */
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleXEnabled = enabled;
		scaleYEnabled = enabled;
	}

	public void setScaleXEnabled(boolean enabled) {
		scaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		scaleYEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	/** Whether lines mark a selected value. */
	public void setHighlightIndicatorEnabled(boolean enabled) {
		highlightIndicatorEnabled = enabled;
	}

	/** Lets the lines draw from left to right over the given time. */
	public void animateX(int durationMillis) {
		// Nothing in onDraw reads phaseX, so this only redraws the no-data text; in MPAndroidChart
		// the animation reveals the lines.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(size);
		canvas.drawText(NO_DATA_TEXT, x, y, textPaint);
		if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
			canvas.drawText(noDataTextDescription, x, y + size * 1.5f, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return super.onTouchEvent(event);
		}
		return gestureDetector.onTouchEvent(event);
	}
}
