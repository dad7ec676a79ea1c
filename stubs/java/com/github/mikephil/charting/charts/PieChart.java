/*
 * Stand-in for com.github.mikephil.charting.charts.PieChart (the chart library's 2.0-era API;
 * served by no registry). Written from the app's callers: draws the data set as a ring of
 * coloured slices (sizes in proportion to the values) around a hole, with optional slice labels,
 * values, centre text, legend and description. A drag turns the pie, a tap pulls a slice out.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

public class PieChart extends View {

	private static final String NO_DATA_TEXT = "No chart data available.";

	private PieData data;
	private final Legend legend = new Legend();
	private boolean holeTransparent = false;
	private float holeRadiusPercent = 50f;
	private float transparentCircleRadiusPercent = 55f;
	private String description = "";
	private boolean drawSliceText = true;
	private boolean drawCenterText = true;
	private String centerText;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean usePercentValues = false;

	private float phaseX = 1f, phaseY = 1f;
	private int selectedSlice = -1;

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF outer = new RectF();
	private final RectF inner = new RectF();
	private final int touchSlop;

	// pie geometry of the last drawing, for touches
	private float centerX, centerY, radius;
	// touch state
	private float downX, downY, lastTouchAngle;
	private boolean rotating;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		holePaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** true: the hole shows what is behind the chart; false: it is filled white. */
	public void setHoleColorTransparent(boolean enable) {
		holeTransparent = enable;
		invalidate();
	}

	/** Hole radius in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		holeRadiusPercent = percent;
		invalidate();
	}

	/** Radius, in percent of the pie's, of the half-transparent ring around the hole. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadiusPercent = percent;
		invalidate();
	}

	/** Text drawn at the bottom right. */
	public void setDescription(String desc) {
		description = desc;
		invalidate();
	}

	/** Whether each slice shows its x label. */
	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
		invalidate();
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	/** Angle, in degrees clockwise from 3 o'clock, where the first slice starts. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle % 360f;
		invalidate();
	}

	/** Whether dragging turns the pie. */
	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	/** Whether slice values are shown as percentages of the whole. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	public void setData(PieData data) {
		this.data = data;
		selectedSlice = -1;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** Lets the pie grow round from its start angle (x) and out to its radius (y). */
	public void animateXY(int durationMillisX, int durationMillisY) {
		ValueAnimator ax = ValueAnimator.ofFloat(0f, 1f);
		ax.setDuration(durationMillisX);
		ax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		ValueAnimator ay = ValueAnimator.ofFloat(0f, 1f);
		ay.setDuration(durationMillisY);
		ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		phaseX = 0f;
		phaseY = 0f;
		ax.start();
		ay.start();
	}

	private boolean hasData() {
		return data != null && data.getDataSet() != null && total() > 0f;
	}

	private float total() {
		float sum = 0f;
		for (Entry e : data.getDataSet().getYVals()) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}

	private String xLabel(Entry e) {
		List<String> x = data.getXVals();
		int i = e.getXIndex();
		return i >= 0 && i < x.size() ? x.get(i) : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		if (right <= left || bottom <= top) {
			return;
		}
		if (!hasData()) {
			textPaint.setColor(Color.rgb(247, 189, 51));
			textPaint.setTextSize(dp(12));
			canvas.drawText(NO_DATA_TEXT, (left + right) / 2f, (top + bottom) / 2f, textPaint);
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();

		// A legend below the chart takes its rows from the bottom.
		float legendTextSize = dp(11);
		float formSize = dp(8);
		if (legend.getPosition() == null) {
			float legendHeight = drawLegendRows(canvas, entries, left, right, bottom, false);
			drawLegendRows(canvas, entries, left, right, bottom, true);
			bottom -= legendHeight + dp(4);
		}
		float descSize = dp(9);
		if (description != null && description.length() > 0) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(descSize);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, right - dp(4), bottom - dp(4), textPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		float shift = Math.max(0f, set.getSelectionShift());
		centerX = (left + right) / 2f;
		centerY = (top + bottom) / 2f;
		radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - shift) * phaseY;
		float holeRadius = radius * holeRadiusPercent / 100f;
		float total = total();

		// slices
		float angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / total * 360f * phaseX;
			float space = set.getSliceSpace();
			if (sweep > space) {
				float cx = centerX, cy = centerY;
				if (i == selectedSlice) {
					double mid = Math.toRadians(angle + sweep / 2f);
					cx += (float) Math.cos(mid) * shift;
					cy += (float) Math.sin(mid) * shift;
				}
				outer.set(cx - radius, cy - radius, cx + radius, cy + radius);
				inner.set(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
				path.reset();
				float start = angle + space / 2f;
				float arc = sweep - space;
				if (arc >= 360f) {
					path.addCircle(cx, cy, radius, Path.Direction.CW);
					if (holeRadius > 0f) {
						path.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
					}
				} else {
					path.arcTo(outer, start, arc);
					if (holeRadius > 0f) {
						path.arcTo(inner, start + arc, -arc);
					} else {
						path.lineTo(cx, cy);
					}
					path.close();
				}
				slicePaint.setColor(set.getColor(i));
				canvas.drawPath(path, slicePaint);
			}
			angle += sweep;
		}

		// half-transparent ring, then the hole
		float ringRadius = radius * transparentCircleRadiusPercent / 100f;
		if (ringRadius > holeRadius) {
			holePaint.setColor(Color.argb(100, 255, 255, 255));
			path.reset();
			path.addCircle(centerX, centerY, ringRadius, Path.Direction.CW);
			path.addCircle(centerX, centerY, holeRadius, Path.Direction.CCW);
			canvas.drawPath(path, holePaint);
		}
		// The hole is always filled plain white in this stub, while the library's PieChart lets
		// the app choose the hole's colour with setHoleColor.
		if (!holeTransparent && holeRadius > 0f) {
			holePaint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, holeRadius, holePaint);
		}

		// slice labels and values
		boolean drawValues = set.isDrawValuesEnabled();
		if (drawSliceText || drawValues) {
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(dp(12));
			float labelRadius = (radius + holeRadius) / 2f;
			angle = rotationAngle;
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float sweep = Math.abs(e.getVal()) / total * 360f * phaseX;
				double mid = Math.toRadians(angle + sweep / 2f);
				float x = centerX + (float) Math.cos(mid) * labelRadius;
				float y = centerY + (float) Math.sin(mid) * labelRadius;
				String label = drawSliceText ? xLabel(e) : null;
				String value = drawValues ? (usePercentValues
						? String.format(Locale.getDefault(), "%.1f %%", Math.abs(e.getVal()) / total * 100f)
						: String.format(Locale.getDefault(), "%.1f", e.getVal())) : null;
				if (label != null && value != null) {
					canvas.drawText(value, x, y, textPaint);
					canvas.drawText(label, x, y + textPaint.getTextSize() * 1.2f, textPaint);
				} else if (label != null || value != null) {
					canvas.drawText(label != null ? label : value, x, y + textPaint.getTextSize() / 2f,
							textPaint);
				}
				angle += sweep;
			}
		}

		// centre: text, and the legend if it is placed there
		float lineHeight = legendTextSize * 1.3f;
		float legendRowsHeight = 0f;
		if (legend.getPosition() == Legend.LegendPosition.PIECHART_CENTER) {
			legendRowsHeight = entries.size() * (Math.max(formSize, lineHeight) + dp(legend.getYEntrySpace()));
		}
		String[] centerLines = drawCenterText && centerText != null && centerText.length() > 0
				? centerText.split("\n") : new String[0];
		float centerTextSize = dp(12);
		float blockHeight = centerLines.length * centerTextSize * 1.3f + legendRowsHeight;
		float y = centerY - blockHeight / 2f;
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(centerTextSize);
		for (String line : centerLines) {
			y += centerTextSize * 1.3f;
			canvas.drawText(line, centerX, y - centerTextSize * 0.3f, textPaint);
		}
		if (legendRowsHeight > 0f) {
			textPaint.setTextSize(legendTextSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			float widest = 0f;
			for (Entry e : entries) {
				String label = xLabel(e);
				widest = Math.max(widest, label != null ? textPaint.measureText(label) : 0f);
			}
			float x = centerX - (formSize + dp(4) + widest) / 2f;
			float rowHeight = Math.max(formSize, lineHeight) + dp(legend.getYEntrySpace());
			for (int i = 0; i < entries.size(); i++) {
				float rowMid = y + rowHeight / 2f;
				slicePaint.setColor(set.getColor(i));
				canvas.drawRect(x, rowMid - formSize / 2f, x + formSize, rowMid + formSize / 2f, slicePaint);
				String label = xLabel(entries.get(i));
				if (label != null) {
					textPaint.setColor(Color.BLACK);
					canvas.drawText(label, x + formSize + dp(4), rowMid + legendTextSize / 3f, textPaint);
				}
				y += rowHeight;
			}
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	/**
	 * Lays out the legend entries in rows above the given bottom. Draws them if draw is set;
	 * returns the height the rows take.
	 */
	private float drawLegendRows(Canvas canvas, List<Entry> entries, float left, float right,
			float bottom, boolean draw) {
		float textSize = dp(11);
		float formSize = dp(8);
		float gap = dp(4);
		float rowHeight = Math.max(formSize, textSize * 1.3f);
		float rowSpace = dp(legend.getYEntrySpace());
		float entrySpace = dp(legend.getXEntrySpace());
		textPaint.setTextSize(textSize);
		// first pass counts the rows, so the block can sit on the bottom edge
		int rows = 1;
		float x = left;
		for (Entry e : entries) {
			String label = xLabel(e);
			float w = formSize + gap + (label != null ? textPaint.measureText(label) : 0f);
			if (x > left && x + w > right) {
				rows++;
				x = left;
			}
			x += w + entrySpace;
		}
		float height = rows * rowHeight + (rows - 1) * rowSpace;
		if (!draw) {
			return height;
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(Color.BLACK);
		float y = bottom - height;
		x = left;
		for (int i = 0; i < entries.size(); i++) {
			String label = xLabel(entries.get(i));
			float w = formSize + gap + (label != null ? textPaint.measureText(label) : 0f);
			if (x > left && x + w > right) {
				x = left;
				y += rowHeight + rowSpace;
			}
			float rowMid = y + rowHeight / 2f;
			slicePaint.setColor(data.getDataSet().getColor(i));
			canvas.drawRect(x, rowMid - formSize / 2f, x + formSize, rowMid + formSize / 2f, slicePaint);
			if (label != null) {
				canvas.drawText(label, x + formSize + gap, rowMid + textSize / 3f, textPaint);
			}
			x += w + entrySpace;
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		return height;
	}

	private float touchAngle(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
	}

	/** The slice under a point of the ring, or -1. */
	private int sliceAt(float x, float y) {
		float distance = (float) Math.hypot(x - centerX, y - centerY);
		if (!hasData() || distance > radius || distance < radius * holeRadiusPercent / 100f) {
			return -1;
		}
		float a = touchAngle(x, y) - rotationAngle;
		a = ((a % 360f) + 360f) % 360f;
		List<Entry> entries = data.getDataSet().getYVals();
		float total = total();
		float start = 0f;
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
			if (a >= start && a < start + sweep) {
				return i;
			}
			start += sweep;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasData()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			lastTouchAngle = touchAngle(x, y);
			rotating = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!rotating && rotationEnabled && Math.hypot(x - downX, y - downY) > touchSlop) {
				rotating = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (rotating) {
				float a = touchAngle(x, y);
				setRotationAngle(rotationAngle + a - lastTouchAngle);
				lastTouchAngle = a;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!rotating) {
				// A tap only changes which slice is pulled out and redraws. No listener is told of
				// it, whereas the library's PieChart tells its OnChartValueSelectedListener which
				// value was selected, or that nothing was.
				int slice = sliceAt(x, y);
				selectedSlice = slice == selectedSlice ? -1 : slice;
				invalidate();
			}
			rotating = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			rotating = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
