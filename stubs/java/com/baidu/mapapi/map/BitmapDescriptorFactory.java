/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory (the map maker's map SDK, served by
 * no registry; a plain stand-in). Written from the app's callers: makes marker images from a
 * drawable resource or from a view (drawn into a bitmap at its own size).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		Bitmap bitmap = null;
		if (w > 0 && h > 0) {
			view.layout(0, 0, w, h);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		return new BitmapDescriptor(0, bitmap);
	}
}
