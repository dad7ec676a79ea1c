package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.BitmapCache;

/**
 * Media whose bitmap is backed by the in-memory cache and the local media database, both keyed by
 * location.
 */
public abstract class LocalMedia extends Media{

	/**
	 * the constructor with name, size, location
	 * @param	name
	 * 			the default name for the image or video, if there is not custom it in the Grid View
	 * @param	size
	 * 			the size for the image or video
	 * @param	location
	 * 			the location for the media
	 * */
	public LocalMedia(String name, String size, String location) {
		super(name, size, location);
		// Repeats the assignment the super constructor already made.
		this.location = location;
	}
	
	/**
	 * the constructor with name, size
	 * @param	name
	 * 			the default name for the image or video, if there is not custom it in the Grid View
	 * @param	size
	 * 			the size for the image or video 
	 * */
	public LocalMedia(String name, String size) {
		super(name, size);
	}
	
	/**
	 * the constructor with name
	 * @param	name
	 * 			the default name for the image or video, if there is not custom it in the Grid View
	 * */
	public LocalMedia(String name) {
		super(name);
	}


	@Override
	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		
		// The picture field is never set in this class, since setBitmap is overridden, so it only
		// holds a value assigned elsewhere in the package.
		if(picture == null) {
			BitmapCache bitmapCache = BitmapCache.getInstance();
			bitmap = bitmapCache.getBitmapFromMemCache(getLocation());
			if(bitmap == null) {
				LocalMediaDatabaseControl localMediaDatabaseControl = LocalMediaDatabaseControl.getInstance();
				bitmap = localMediaDatabaseControl.getPicture(getLocation());
				// The database result is cached even when it is null.
				bitmapCache.addBitmapToMemCache(getLocation(), bitmap);
			}
		}else {
			bitmap = picture;
		}
		return bitmap;
	}


	@Override
	public void setBitmap(Bitmap bitmap) {
		// A null bitmap does not clear the cache; it only flags the database row at this location
		// for update.
		if(bitmap == null) {
			LocalMediaDatabaseControl.getInstance().setMediaBitmapUpdate(getLocation());
		}else {
			BitmapCache bitmapCache = BitmapCache.getInstance();
			bitmapCache.addBitmapToMemCache(getLocation(), bitmap);
			// Cache first, then database, so the next getBitmap finds it in memory without a
			// database read.
			LocalMediaDatabaseControl.getInstance().setMediaBitmap(bitmap, getLocation());
		}
	}
}
