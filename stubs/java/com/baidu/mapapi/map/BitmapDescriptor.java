/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptor (the map maker's map SDK, served by no
 * registry; a plain stand-in). Written from the app's callers: the image of a marker, given as a
 * drawable resource id or as a ready bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
