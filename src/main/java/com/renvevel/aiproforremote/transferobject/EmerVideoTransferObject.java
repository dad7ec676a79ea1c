/*
 * Downloads an emergency-video file into FileSystemManager's emergency download directory. On
 * success it shows a toast and registers the file with MediaLibrary, and on failure it only
 * toasts.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class EmerVideoTransferObject extends TransferObject {

	public EmerVideoTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getEmerFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_success));
		MediaLibrary.getInstance().addLocalMedia(name, downloadPath, 0, 0);
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}

}
