/*
 * Stand-in for com.polites.android.GestureImageView (gesture image view library, served by no
 * registry), the base of the app's GestureImageByFile. Written from that caller: an ImageView that
 * shows its bitmap fitted and centred, zooms it with a two-finger pinch and pans it with one
 * finger.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	/** Largest zoom, as a multiple of the fitted size. */
	private static final float MAX_ZOOM = 5f;

	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float fitScale = 1f;
	private float scale = 1f;
	private float transX, transY;
	private float lastX, lastY;
	private int activePointerId = -1;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
	}

	public GestureImageView(Context context) {
		this(context, null);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private int viewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int viewHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/** Shows the whole image, as large as fits, in the middle of the view. */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| viewWidth() <= 0 || viewHeight() <= 0) {
			return;
		}
		fitScale = Math.min((float) viewWidth() / d.getIntrinsicWidth(),
				(float) viewHeight() / d.getIntrinsicHeight());
		scale = fitScale;
		transX = (viewWidth() - d.getIntrinsicWidth() * scale) / 2f;
		transY = (viewHeight() - d.getIntrinsicHeight() * scale) / 2f;
		applyMatrix();
	}

	/**
	 * Keeps the image on screen: an image smaller than the view along an axis is centred on it,
	 * a larger one may not leave a gap at either edge.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float w = d.getIntrinsicWidth() * scale;
		float h = d.getIntrinsicHeight() * scale;
		if (w <= viewWidth()) {
			transX = (viewWidth() - w) / 2f;
		} else {
			transX = Math.min(0f, Math.max(viewWidth() - w, transX));
		}
		if (h <= viewHeight()) {
			transY = (viewHeight() - h) / 2f;
		} else {
			transY = Math.min(0f, Math.max(viewHeight() - h, transY));
		}
		imageMatrix.reset();
		imageMatrix.postScale(scale, scale);
		imageMatrix.postTranslate(transX, transY);
		setImageMatrix(imageMatrix);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			lastX = event.getX();
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(scale > fitScale);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			int index = event.findPointerIndex(activePointerId);
			if (index < 0) {
				break;
			}
			float x = event.getX(index);
			float y = event.getY(index);
			if (!scaleDetector.isInProgress()) {
				transX += x - lastX;
				transY += y - lastY;
				applyMatrix();
			}
			lastX = x;
			lastY = y;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			// When the finger that pans is lifted, another one takes over.
			int up = event.getActionIndex();
			if (event.getPointerId(up) == activePointerId) {
				int other = up == 0 ? 1 : 0;
				activePointerId = event.getPointerId(other);
				lastX = event.getX(other);
				lastY = event.getY(other);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			break;
		}
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float newScale = Math.max(fitScale, Math.min(scale * detector.getScaleFactor(),
					fitScale * MAX_ZOOM));
			float factor = newScale / scale;
			// Zooms about the point between the fingers.
			float fx = detector.getFocusX() - getPaddingLeft();
			float fy = detector.getFocusY() - getPaddingTop();
			transX = fx - (fx - transX) * factor;
			transY = fy - (fy - transY) * factor;
			scale = newScale;
			applyMatrix();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}
	}
}
