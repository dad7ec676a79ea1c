/*
 * Describes one file transfer from the device, which reads its file at directory/name. Each
 * subclass sets downloadPath in its constructor, sendTransferCommand picks the device command from
 * that path, and the outcome is reported through transferSuccess, transferFail or
 * transferFailBusy.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.UtilAssist;

public abstract class TransferObject {
	/**
	 * Set to true as soon as sendTransferCommand runs, which marks that the request was issued.
	 */
	public boolean hasAddCommond = false;
	String name;
	String directory;
	/**
	 * Package-private so that subclasses assign it; it must be non-null before sendTransferCommand
	 * runs, because that method calls equals on it.
	 */
	String downloadPath;
	String md5sum;
	/**
	 * Stays 0 until setSize is called.
	 */
	int size = 0;

	protected TransferObject(String name, String directory) {
		this.name = name;
		this.directory = directory;
	}

	public void Logd(String message) {
		Application.Logd(this.getClass().getCanonicalName(), message);
	}

	public String getName() {
		return name;
	}

	public String getDirectory() {
		return directory;
	}

	public String getDownPath() {
		return downloadPath;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public abstract void transferSuccess();

	public abstract void transferFail();

	@Override
	public String toString() {
		return "TransferObject [name=" + name + ", directory=" + directory + ", downloadPath=" + downloadPath
				+ ", md5sum=" + md5sum + ", size=" + size + "]";
	}

	/**
	 * An empty path selects getFileThumbnail, a path containing .IDR (which .IDR2 also matches)
	 * selects getFileThumbnailIDR, and any other path downloads the whole file with getFile. Each
	 * command gets directory + "/" + name, e.g. DCIM and A.MP4 give DCIM/A.MP4.
	 */
	public void sendTransferCommand() {
		hasAddCommond = true;
		if (downloadPath.equals("")) {
			AmbaDeviceCommand.getFileThumbnail(directory + "/" + name);
		} else {
			if (downloadPath.contains(".IDR")) {
				AmbaDeviceCommand.getFileThumbnailIDR(directory + "/" + name);
			} else {
				AmbaDeviceCommand.getFile(directory + "/" + name);
			}
		}
	}

	/**
	 * Shared by every subclass: it toasts the busy prefix, the name and the failure text, then
	 * sends File_Transfer_Fail without the name.
	 */
	public void transferFailBusy() {
		Logd("-----yzy--transferFailBusy -------- ");
		Application.showToast(Application.getAppString(R.string.tip_file_transfer_becuse_busy) + name
				+ Application.getAppString(R.string.tip_file_transfer_failue));
		UtilAssist.Util_SendBroadCast("File_Transfer_Fail");
		
	}

}
