/*
 * Fetches a video thumbnail to a cache path where .MP4 becomes .IDR, which steers
 * sendTransferCommand to getFileThumbnailIDR. Success is silent and failure toasts.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class ThumbVideoTransferObject extends TransferObject {

	@Override
	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	public ThumbVideoTransferObject(String name, String directory) {
		super(name, directory);
		// E.g. CLIP.MP4 becomes getFileCacheDirectory() plus CLIP.IDR; the replace is
		// case-sensitive, so a lowercase .mp4 name gains no .IDR and is fetched with getFile.
		downloadPath = FileSystemManager.getInstance().getFileCacheDirectory()
				+ name.replace(".MP4", ".IDR");
	}

	@Override
	public void transferSuccess() {
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}

}
