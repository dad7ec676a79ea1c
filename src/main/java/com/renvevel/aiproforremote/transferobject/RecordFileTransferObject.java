/*
 * Downloads a recording file into the general download directory and reports success only by a
 * broadcast that carries the local path.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class RecordFileTransferObject extends TransferObject {
	public static final String PATHINDEVICE = AmbaJsonCommand.ROOT_DIRECTORY;
	public static final String PATHINDVR_D = "D:/";
	public static final char DIRECTORY_SYMBOL = '/';

	public RecordFileTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		Logd("----------Util_SendBroadCast-----BROADCAST_GET_RECORDFILE_SUCCESS");
		// Hands downloadPath to UtilAssist together with the get_recordfile_success action, so the
		// path travels with the broadcast.
		UtilAssist.Util_SendBroadCast("get_recordfile_success", downloadPath);
	}

	@Override
	public void transferFail() {
	}
}
