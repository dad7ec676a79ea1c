package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

/**
 * Wraps a Media and forwards title, size, picture, location and type to it; subclasses only decide
 * the expand picture.
 */
public abstract class AiproMedia {
	
	
	
	/************************载入为正常请求*************************************/
	public static final int TYPE_NORMAL = 0;
	
	/************************载入为急需请求*************************************/
	public static final int TYPE_URGENCY = 1;
	
	
	
	/***********************************************/
	/*** the actually object*/
	Media media;
	
	
	
	/**
	 * the constructor
	 * @param	media
	 * 			the base media
	 * */
	public AiproMedia(Media media) {
		// Stored as given with no null check, so every getter below throws NullPointerException if
		// media is null.
		this.media = media;
	}
	
	
	
	/**
	 * Get the picture expand resource ID ,for example, the mask for the media
	 * @return	the resource ID
	 * @see #isHaveExpandPicture()
	 * */
	public int getExpandPictureResID() {
		// -1 means no expand picture; subclasses that answer true from isHaveExpandPicture()
		// should return a real resource ID here.
		return -1;
	}
	
	/**
	 * if need to expand the image
	 * @return	true -- if need to expand the image
	 * 			false -- if not need to expand the image
	 * @see #getExpandPictureResID()
	 * */
	public abstract boolean isHaveExpandPicture();
	

	
	/********************************************************************************/
	/**
	 * Get the media title
	 * @return	the string for the title
	 * */
	public String getTitle() {
		return media.getTitle();
	}
	
	/**
	 * Get the Media size
	 * @return String size
	 * */
	public String  getSize(){
		return media.getSize();
	}
	
	/**
	 * set the picture
	 * */
	public void setPicture(Bitmap bitmap) {
		// Passing null is forwarded as is; for LocalMedia that marks the picture for update
		// instead of clearing it.
		media.setBitmap(bitmap);
	}
	
	/**
	 * Get the picture
	 * @return	the picture
	 * */
	public Bitmap getPicture() {
		return media.getBitmap();
	}
	
	/**
	 * Get the resource ID for the default picture
	 * @return	the resource ID for the picture
	 * */
	public int getDefaultPictureResID() {
		return media.getDefaultPictureResID();
	}
	
	/**
	 * get the location
	 * */
	public String getLocation() {
		return media.getLocation();
	}
	
	/**
	 * get the type
	 * @return	the type of the underlying media, see {@link Media#getType()}
	 * */
	public int getType() {
		return media.getType();
	}
}
