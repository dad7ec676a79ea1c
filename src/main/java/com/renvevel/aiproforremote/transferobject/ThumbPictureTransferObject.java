/*
 * Fetches a picture thumbnail with no local path, so sendTransferCommand requests it with
 * getFileThumbnail. Success does nothing, and failure shows a toast with the name.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class ThumbPictureTransferObject extends TransferObject {

	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	public ThumbPictureTransferObject(String name, String directory) {
		super(name, directory);
		// an empty download path selects the thumbnail command in sendTransferCommand
		downloadPath = "";
	}

	@Override
	public void transferSuccess() {
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}

}
