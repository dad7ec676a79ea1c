package com.renvevel.aiproforremote.media;

import com.renvevel.aiproforremote.ait.R;

/**
 * An urgency (event) media: shown with the lock mark over its picture.
 */
public class UrgencyMedia extends AiproMedia {

	public UrgencyMedia(Media media) {
		super(media);
	}

	/**
	 * The lock icon is the mark drawn over the picture, because isHaveExpandPicture returns true.
	 */
	@Override
	public int getExpandPictureResID() {
		return R.drawable.icon_lock;
	}

	@Override
	public boolean isHaveExpandPicture() {
		return true;
	}
}
