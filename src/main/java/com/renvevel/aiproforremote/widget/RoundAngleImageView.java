/*
 * Clips the normal ImageView drawing to a rounded rectangle the size of the view. The rectangle is
 * rebuilt on every draw, so a change of size needs no extra handling.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：ImageView whose picture is clipped to rounded corners.
 */
public class RoundAngleImageView extends ImageView {
	private static final float RADIUS_DP = 10f;
	private float radius;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Converts the 10 dp radius to pixels; for example, at density 3.0 the corners get a 30 px
		// radius.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Restoring to this save count after drawing removes the clip, so later drawing on the
		// same canvas is not clipped.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
