/*
 * Stand-in for com.kaopiz.kprogresshud.KProgressHUD (progress HUD library, served by no
 * registry). Written from the app's one caller: a small dialog with a turning spinner and an
 * optional label on a dark rounded box, the screen behind it dimmed. It is a Dialog, so it is
 * shown and dismissed as one.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's KProgressHUD, which wraps its own dialog and whose show() returns the HUD
 * so that calls can be chained, this stub is itself a Dialog, so show() returns nothing.
 */
public class KProgressHUD extends Dialog {

	/**
	 * The library also offers determinate styles (pie, annulus and bar); this stub has only the
	 * spinner.
	 */
	public enum Style {
		SPIN_INDETERMINATE
	}

	private final SpinView spinView;
	private final TextView labelView;

	private KProgressHUD(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int pad = dp(context, 16);
		box.setPadding(pad, pad, pad, pad);
		box.setMinimumWidth(dp(context, 100));
		box.setMinimumHeight(dp(context, 100));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.argb(204, 0, 0, 0));
		background.setCornerRadius(dp(context, 10));
		box.setBackground(background);

		spinView = new SpinView(context);
		int size = dp(context, 40);
		box.addView(spinView, new LinearLayout.LayoutParams(size, size));

		labelView = new TextView(context);
		labelView.setTextColor(Color.WHITE);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		labelView.setGravity(Gravity.CENTER);
		labelView.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(context, 8);
		box.addView(labelView, lp);

		setContentView(box);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setGravity(Gravity.CENTER);
		}
	}

	public static KProgressHUD create(Context context) {
		return new KProgressHUD(context);
	}

	/** Only the turning spinner is known. */
	public KProgressHUD setStyle(Style style) {
		spinView.setVisibility(style == Style.SPIN_INDETERMINATE ? View.VISIBLE : View.GONE);
		return this;
	}

	/** Whether the back key closes the HUD. */
	public KProgressHUD setCancellable(boolean cancellable) {
		setCancelable(cancellable);
		return this;
	}

	/** Spinner speed: 1 is one turn a second, 2 twice as fast. */
	public KProgressHUD setAnimationSpeed(int scale) {
		spinView.speed = Math.max(1, scale);
		return this;
	}

	/** How dark the screen behind turns, 0 (not at all) to 1 (black). */
	public KProgressHUD setDimAmount(float dimAmount) {
		Window window = getWindow();
		if (window != null) {
			window.setDimAmount(dimAmount);
		}
		return this;
	}

	public KProgressHUD setLabel(String label) {
		labelView.setText(label);
		labelView.setVisibility(label != null ? View.VISIBLE : View.GONE);
		return this;
	}

	private static int dp(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	/** Twelve spokes, drawn brighter towards the leading one, that step round while shown. */
	private static class SpinView extends View {
		private static final int SPOKES = 12;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int speed = 1;
		private int step;
		private boolean running;

		private final Runnable tick = new Runnable() {
			@Override
			public void run() {
				step = (step + 1) % SPOKES;
				invalidate();
				if (running) {
					postDelayed(this, 1000 / (SPOKES * speed));
				}
			}
		};

		SpinView(Context context) {
			super(context);
			paint.setColor(Color.WHITE);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			running = true;
			postDelayed(tick, 1000 / (SPOKES * speed));
		}

		@Override
		protected void onDetachedFromWindow() {
			running = false;
			removeCallbacks(tick);
			super.onDetachedFromWindow();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float r = Math.min(cx, cy);
			paint.setStrokeWidth(r / 6f);
			for (int i = 0; i < SPOKES; i++) {
				int age = (step - i + SPOKES) % SPOKES;
				paint.setAlpha(255 - age * 200 / SPOKES);
				canvas.save();
				canvas.rotate(i * 360f / SPOKES, cx, cy);
				canvas.drawLine(cx, cy - r * 0.5f, cx, cy - r * 0.95f, paint);
				canvas.restore();
			}
		}
	}
}
