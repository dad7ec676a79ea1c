/*
 * Progress bar that draws its progress as a percentage string centred over the bar. setProgress
 * refreshes the string, and draw paints it after the bar itself. initView must run before the
 * first draw, since mPaint starts null.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgress extends ProgressBar {
    private Paint mPaint; // 画出下载进度的百分比文本
    private String downloadProgressText = "0"; // 下载的进度文本
 
    public MyProgress(Context context) {
        super(context);
    }
 
    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        /* 每次更新进度时都设置进度文本 */
        setDownloadProgressText(progress);
    }
 
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect rect = new Rect();
        // Centring uses the text's bounds: subtracting their centre from the view's centre lines
        // up the middle of the text with the middle of the view.
        mPaint.getTextBounds(downloadProgressText, 0, downloadProgressText.length(), rect); /* 目的是将下载进度文本在屏幕中间居中对齐 */
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(downloadProgressText, x, y, mPaint);
    }
 
    public void initView() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
    }
 
    /**
     * 设置下载进度文本
     */
    public void setDownloadProgressText(int progress) {
        // Integer division truncates: progress 37 with max 200 gives 3700 / 200 = 18, shown as
        // 18%. A max of 0 throws ArithmeticException.
        downloadProgressText = String.valueOf(progress * 100 / getMax()) + "%";
    }
}
