package com.renvevel.aiproforremote.media;

/**
 * A media loaded by a normal request: shown without an expand picture.
 */
public class NormalMedia extends AiproMedia {

	public NormalMedia(Media media) {
		super(media);
	}

	/**
	 * Always false: nothing is drawn over a normal media's picture.
	 */
	@Override
	public boolean isHaveExpandPicture() {
		return false;
	}
}
