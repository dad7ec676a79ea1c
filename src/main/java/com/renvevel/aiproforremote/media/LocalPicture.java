package com.renvevel.aiproforremote.media;

import com.renvevel.aiproforremote.ait.R;

/**
 * Local picture; differs from LocalVideo only in default icon and type.
 */
public class LocalPicture extends LocalMedia {

	/**
	 * the constructor with name
	 * @param	name 
	 * 			the picture name
	 * */
	public LocalPicture(String name) {
		super(name);
	}
	
	/**
	 * the constructor with name, size
	 * @param	name
	 * 			the picture name
	 * @param	size
	 * 			the picture size
	 * */
	public LocalPicture(String name, String size) {
		super(name, size);
	}
	/**
	 * the constructor with name, size, location
	 * @param	name
	 * 			the picture name
	 * @param	size
	 * 			the picture size
	 * @param	location
	 * 			the picture location
	 */
	public LocalPicture(String name, String size, String location) {
		super(name, size, location);
	}
	
	@Override
	public int getDefaultPictureResID() {
		// Shown while no bitmap is loaded.
		return R.drawable.picture_default_icon;
	}

	@Override
	public int getType() {
		// Fixed as TYPE_PICTURE whatever the file name or location.
		return Media.TYPE_PICTURE;
	}

}
