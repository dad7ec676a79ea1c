/*
 * CustomGroupWidget that inflates the thumbnail layout, finds its image view and shows the bitmap
 * passed to setThumbnail.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvevel.aiproforremote.ait.R;

public class ThumbnailDisplay extends CustomGroupWidget {
	public ImageView iv_Thubnail;
	
	public ThumbnailDisplay(Context context) {
		super(context);
	}
	
	public ThumbnailDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void findWidget() {
		iv_Thubnail = (ImageView) findViewById(R.id.thumbnail_display_imageview_thumbnail);
	}
	
	public void setThumbnail(Bitmap bm) {
		// Needs findWidget to have run, so that iv_Thubnail is set.
		iv_Thubnail.setImageBitmap(bm);
	}
	
	@Override
	public Object getClassInstance() {
		return this;
	}
	
	@Override
	protected int getViewsId() {
		return R.layout.thumbnail_display;
	}
}
