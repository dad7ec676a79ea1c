/*
 * Fetches an emergency-video thumbnail to a cache path where .MP4 becomes .IDR2; because that path
 * contains .IDR, sendTransferCommand uses getFileThumbnailIDR. Success is silent and failure
 * toasts.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class ThumbEmerVideoTransferObject extends TransferObject {

	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	public ThumbEmerVideoTransferObject(String name, String directory) {
		super(name, directory);
		// The replace is case-sensitive: A.MP4 maps to A.IDR2, but a.mp4 stays unchanged, has no
		// .IDR, and would be fetched with getFile.
		downloadPath = FileSystemManager.getInstance().getFileCacheDirectory()
				+ name.replace(".MP4", ".IDR2");
	}

	@Override
	public void transferSuccess() {
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}

}
