/*
 * Loads an image file from a path into a downsampled bitmap and hands it to the parent gesture
 * view for drawing. setImagePath checks that the file exists and calls decodeGifFile. It then
 * marks loading as over and requests a redraw. decodeGifFile reads only the image bounds first,
 * uses computeSampleSize to pick a shrink factor against the display size, and then decodes the
 * pixels. The flags mIsLoadOver and mIsLoadSuccess tell drawEmpty whether to show the loading tip
 * or the failure text on a black background.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GestureImageByFile extends GestureImageView {

	static final String LOADFAIL = "Loading Fail!";
	static final String LOADTIP = "Loading……";
	private Bitmap mBitmap;
	private boolean mIsLoadOver = false;
	InputStream		mIs					= null;
	boolean mIsLoadSuccess = false;
	String strLoadTip;
	public GestureImageByFile(Context context, AttributeSet attrs) {
		super(context, attrs);

		strLoadTip = LOADTIP;
	}

	public GestureImageByFile(Context context) {
		super(context);
		Log.d ("GestureImageByFile", "1499 - GestureImageByFile()");
		strLoadTip = LOADTIP;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d ("GestureImageByFile", "1499 - onDraw");
		mIsLoadOver = true;
		
		//self-defined onDraw -> true will use super.onDraw(canvas) -> which will invoke the onDraw in GestureImageView
		if (Boolean.TRUE) {
			Log.d ("GestureImageByFile", "1499 - onDraw - true - width = " + getWidth() + "height = " + getHeight());
			super.onDraw(canvas);
			Log.d ("GestureImageByFile", "1499 - mBitmap = " + mBitmap);
		}else{
			Log.d ("GestureImageByFile", "1499 - onDraw - false");
			drawEmpty(canvas);
		}
	}

	/**
	 * The finally block sets mIsLoadOver and calls postInvalidate on every path: a missing file, a
	 * decode and a thrown exception all lead to a redraw. postInvalidate allows this method to run
	 * off the UI thread.
	 */
	public void setImagePath(String path) {

		try {
			Log.d ("GestureImageByFile", "1499 - setImagePath - filePath = " + path);
			File tempGif = new File(path);
			if (tempGif.exists()) {
				mIsLoadOver = false;
				decodeGifFile(path);
			} else
				mIsLoadOver = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("fbh", "E/decode null");
		} finally {
			mIsLoadOver = true;
			Log.d ("GestureImageByFile", "1499 - mIsLoadOver");
			postInvalidate();
		}
	}

	private void decodeGifFile(String fileName) {
		try {
			FileInputStream fis = new FileInputStream(fileName);
			mIs= new BufferedInputStream(fis, 32768);
			mIs.mark(32768);

		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		try {
	
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight, which computeSampleSize needs
			// before the real decode.
			opts.inJustDecodeBounds = true;// Bitmap is not created just be
											// decoded
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			BitmapFactory.decodeFile(fileName, opts);
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			int size = computeSampleSize(opts, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
			opts.inSampleSize = size;
			Log.d("fbh","opt W:"+opts.outWidth+"opt H:"+opts.outHeight+"size"+opts.inSampleSize);
			// At a factor of 3 or more, RGB_565 stores 2 bytes per pixel instead of the default 4,
			// which cuts memory further.
			if (opts.inSampleSize >= 3) {
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
			}
			opts.inJustDecodeBounds = false;
			mBitmap = BitmapFactory.decodeFile(fileName, opts);
			// A null result leaves the view's current image as it was and marks the load as
			// failed.
			if (mBitmap!=null) {
				mIsLoadSuccess = true;
				setImageBitmap(mBitmap);
			} else {
				mIsLoadSuccess = false;
			}
			try {
				mIs.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				Log.d("fbh", "E/ decodeGifFile IOException");
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e1) {
			Log.d("fbh","E/ decodeGifFile outmemrory");
		}
	}
	/**
	 * Returns 1 when the image fits both requested sides. Otherwise it returns the smaller of the
	 * two rounded ratios. For a 4000x3000 image and a 1080x1920 display, the height ratio is
	 * round(1.56) = 2 and the width ratio is round(3.70) = 4, so the result is 2.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {// origin size,request size
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// caclute the real scale of the height and width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// select the real small scale
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	private void drawEmpty(Canvas canvas) {

		Paint p = new Paint();
		p.setColor(Color.BLACK);
		canvas.drawRect(0, 0, getWidth(), getHeight(), p);
		// Failure text shows only after loading has finished without a bitmap. Before that, the
		// loading tip shows.
		if (!mIsLoadSuccess && mIsLoadOver)
			drawText(canvas, LOADFAIL);
		else {
			drawText(canvas, strLoadTip);
		}
	}
	private void drawText(Canvas canvas, String strText) {
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(35);
		paint.setColor(Color.WHITE);

		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centres the text's ascent-to-descent box vertically. With height 100, top -33 and bottom
		// 9, the baseline is (100 - 9 - 33) / 2 + 33 = 62.
		int baseline = rect.top
				+ (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;

		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(strText, rect.centerX(), baseline, paint);
	}
}
