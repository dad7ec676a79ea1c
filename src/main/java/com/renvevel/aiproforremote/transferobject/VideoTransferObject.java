/*
 * Downloads a video into the general download directory. Success shows a toast and registers the
 * file with MediaLibrary, and failure shows a toast.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class VideoTransferObject extends TransferObject {

	public VideoTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_success));

		// Passes 0, 0 as EmerVideoTransferObject does, where the picture classes pass 0, 1.
		MediaLibrary.getInstance().addLocalMedia(name, downloadPath, 0, 0);
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}

}
