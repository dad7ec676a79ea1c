package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.BitmapCache;

/**
 * Base for picture and video items; the bitmap comes from the field, then the cache, then the
 * database.
 */
public abstract class Media {
	
	
	
	/**
	 * the message flag for video which can use the {@link #getType()}
	 * @see #getType()
	 * */
	public static final int TYPE_VIDEO = 0;
	
	/**
	 * the message flag for picture which can use the {@link #getType()}
	 * @see #getType()
	 * */
	public static final int TYPE_PICTURE = 1;
	
	
	
	/**
	 * the tag for the log
	 * */
	public static final String TAG = "Aipro-Media";
	
	/**
	 * Load the <code>msg</code> for the log
	 * @param	msg
	 * 			the message load for the log
	 * */
	public void Logd(String msg) {
		// Every instance logs under the shared TAG.
		Application.Logd(TAG, msg);
	}
	
	
	
	
	/**
	 * the image original name
	 * */
	protected String title;
	
	/**
	 * the image original size
	 * */
	String size;
	
	/**
	 * the location
	 * */
	String location;
	
	/**
	 * the bitmap
	 * */
	Bitmap picture;
	
	/**
	 * the constructor with the title
	 * @param	title
	 * 			the tag name displays in the grid view
	 * */
	public Media(String title) {
		// Size and location stay null with this constructor, so bitmap lookups by location pass a
		// null key.
		this.title = title;
	}
	
	/**
	 * the constructor with the title and the size
	 * @param	title
	 * 			the tag name displays in the grid view
	 * @param	size
	 * 			the file for the size
	 * */
	public Media(String title, String size) {
		this.title = title;
		this.size = size;
	}
	
	/**
	 * the constructor with title, size and location
	 * @param	title
	 * 			the tag name displays in the grid view
	 * @param	size
	 * 			the file for the size
	 * @param	location
	 * 			the location for the file
	 * */
	public Media(String title, String size, String location) {
		this.title = title;
		this.size = size;
		this.location = location;
	}
	
	/**
	 * the title for the image
	 * @return	title
	 * 			the image title
	 * */
	public String getTitle() {
		return title;
	}
	
	/**
	 * the size for the image
	 * @return	size
	 * 			the image size
	 * */
	public String getSize() {
		return size;
	}
	
	/**
	 * get the location
	 * @return  the location path
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * set the bitmap
	 * @param	bitmap
	 * 			the bitmap for picture
	 * */
	public void setBitmap(Bitmap bitmap) {
		// Only keeps the bitmap in this object; LocalMedia overrides this to write to the cache
		// and database instead.
		this.picture = bitmap;
	}
	
	/**
	 * get the type
	 * @return	the media type, the value is {@link #TYPE_PICTURE} or {@link #TYPE_VIDEO}
	 * @see #TYPE_PICTURE
	 * @see #TYPE_VIDEO
	 * */
	public abstract int getType();
	
	/**
	 * get the bitmap
	 * @return bitmap
	 * the bitmap for the picture
	 * */
	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		
		// Lookup order is the field, then the memory cache, then the database; the field is not
		// filled from either, so each call with a null field reaches the cache again.
		if(picture == null) {
			BitmapCache bitmapCache = BitmapCache.getInstance();
			bitmap = bitmapCache.getBitmapFromMemCache(getLocation());
			if(bitmap == null) {
				LocalMediaDatabaseControl localMediaDatabaseControl = LocalMediaDatabaseControl.getInstance();
				bitmap = localMediaDatabaseControl.getPicture(getLocation());
				// A null result from the database is also put into the cache under this location.
				bitmapCache.addBitmapToMemCache(getLocation(), bitmap);
			}
		}else {
			bitmap = picture;
		}
		return bitmap;
	}
	
	/**
	 * get the default picture id
	 * @return	resource id for the default picture
	 * */
	public abstract int getDefaultPictureResID();
}
