/*
 * Downloads a picture into the general download directory. On success it logs and toasts a message
 * made of the picture prefix, the name and the success text, then registers the file with
 * MediaLibrary.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class PictureTransferObject extends TransferObject {
	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	public PictureTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		String str = Application.getAppString(R.string.tip_picture) + name
				+ Application.getAppString(R.string.tip_transfer_success);

		Logd("150105 - transferSuccess - str = " + str);
		Application.showToast(str);

		// Passes 0, 1 to addLocalMedia, where the video classes pass 0, 0.
		MediaLibrary.getInstance().addLocalMedia(name, downloadPath, 0, 1);
	}

	@Override
	public void transferFail() {
	}
}
