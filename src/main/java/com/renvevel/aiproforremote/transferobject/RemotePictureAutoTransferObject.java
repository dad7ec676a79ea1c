/*
 * Downloads a picture into the general download directory, and isShowTip, true by default, decides
 * how success is reported. With the tip, a toast is shown and addLocalMedia registers the file.
 * Without it, addLocalMediaNoTip registers the file and a localmedia_addnewmedia_NoUpload
 * broadcast carries the name.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class RemotePictureAutoTransferObject extends TransferObject {

	private String filePathInDvr;
	/**
	 * Public and set after construction; it must be changed before the transfer finishes, because
	 * transferSuccess reads it at that point.
	 */
	public boolean isShowTip = true;

	public RemotePictureAutoTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}

	public RemotePictureAutoTransferObject(String name, String directory, String filePathInDvr) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
		this.filePathInDvr = filePathInDvr;
	}

	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	@Override
	public void transferSuccess() {
		if (isShowTip) {
			Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_success));
			MediaLibrary.getInstance().addLocalMedia(name, downloadPath, 0, 1);
		} else {
			// Unlike RemotePictureTransferObject, this branch still records the file in
			// MediaLibrary before it broadcasts.
			MediaLibrary.getInstance().addLocalMediaNoTip(name, downloadPath, 0, 1);
			UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_NoUpload", name);
		}
	}

	@Override
	public void transferFail() {
		// The failure toast is shown whatever isShowTip holds.
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}
}
