/*
 * Downloads a picture either to the download directory or to the download cache directory, as
 * isStoreCache chooses at construction. On success with isShowTip set, it toasts and registers the
 * file with MediaLibrary; with isShowTip cleared, it only broadcasts
 * localmedia_addnewmedia_NoUpload with the name.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class RemotePictureTransferObject extends TransferObject {

	private String filePathInDvr;
	public boolean isShowTip = true;

	/**
	 * When isStoreCache is true the path uses getFileDownCacheDirectory, otherwise
	 * getFileDownDirectory; the name is appended unchanged in both cases.
	 */
	public RemotePictureTransferObject(String name, String directory, String filePathInDvr, boolean isStoreCache) {
		super(name, directory);
		if (!isStoreCache) {
			downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
		} else {
			downloadPath = FileSystemManager.getInstance().getFileDownCacheDirectory() + name;
		}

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
			// This branch makes no MediaLibrary call, so this object does not register a silent
			// download.
			UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_NoUpload", name);
		}
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}
}
