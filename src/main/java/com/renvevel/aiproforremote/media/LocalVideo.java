package com.renvevel.aiproforremote.media;

import com.renvevel.aiproforremote.ait.R;

/**
 * Local video; differs from LocalPicture only in default icon and type.
 */
public class LocalVideo extends LocalMedia {
	/**
	 * the constructor with name, size, location
	 * @param	name
	 * 			the video name
	 * @param	size
	 * 			the video size
	 * @param	location
	 * 			the video location
	 */
	public LocalVideo(String name, String size, String location) {
		super(name, size,location);
	}
	
	/**
	 * the constructor with name
	 * @param	name 
	 * 			the video name
	 * */
	public LocalVideo(String name) {
		super(name);
	}
	
	/**
	 * the constructor with name, size
	 * @param	name
	 * 			the video name
	 * @param	size
	 * 			the video size
	 * */
	public LocalVideo(String name, String size) {
		super(name, size);
	}
	
	@Override
	public int getDefaultPictureResID() {
		// Shown while no thumbnail is loaded.
		return R.drawable.video_default_icon;
	}

	@Override
	public int getType() {
		// Fixed as TYPE_VIDEO whatever the file name or location.
		return Media.TYPE_VIDEO;
	}

}
