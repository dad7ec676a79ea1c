/*
 * Downloads a track file into the general download directory. After a successful download the copy
 * on the device is deleted and the local file is handed to LibNetwork.UploadFile.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class GpsTransferObject extends TransferObject {

	public GpsTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		// The device path for deletion is built from AmbaJsonCommand.TRACK_DIRECTORY, not from the
		// directory field given at construction.
		Logd("uploadfile:" + downloadPath);
		AmbaDeviceCommand.deleteFile(AmbaJsonCommand.TRACK_DIRECTORY + "/" + name);

		// Upload the track file to the cloud
		LibNetwork.getInstance().UploadFile(downloadPath, "00.00", "00.00", 5);
	}

	@Override
	public void transferFail() {
	}
	
}
