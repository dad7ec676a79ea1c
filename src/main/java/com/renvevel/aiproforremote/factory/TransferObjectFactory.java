/*
 * Creates transfer objects that carry a source and destination path, choosing the subclass by an
 * int type code or by the overload used. The int overload covers the plain picture, record file,
 * GPS, video and thumbnail kinds. The remote picture kinds that need an ID are built only through
 * the overloads that take extra arguments.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.transferobject.EmerVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.GpsTransferObject;
import com.renvevel.aiproforremote.transferobject.PictureTransferObject;
import com.renvevel.aiproforremote.transferobject.RecordFileTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureAutoTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbEmerVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbPictureTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.TransferObject;
import com.renvevel.aiproforremote.transferobject.VideoTransferObject;

public class TransferObjectFactory {
	public static final int PICTURE_TRANSFEROBJECT = 0x00;
	public static final int RECORDFILE_TRANSFEROBJECT = 0x01;
	public static final int REMOTEPICTURE_TRANSFEROBJECT = 0x02;
	public static final int THUMB_TRANSFEROBJECT = 0x03;
	public static final int VIDEO_TRANSFEROBJECT = 0x04;
	public static final int GPS_OBJCET = 0x05;
	public static final int VIDEO_THUMB_TRANSFEROBJECT = 0x06;
	public static final int Emergency_VIDEO_THUMB_TRANSFEROBJECT = 0x07;
	public static final int AutoDownPic = 0x08;
	public static final int Emergency_VIDEO_TRANSFEROBJECT = 0x09;

	/**
	 * A code with no case, including REMOTEPICTURE_TRANSFEROBJECT (0x02) and out-of-range values
	 * such as 0x0A, falls to the default and gives a PictureTransferObject, the same as 0x00.
	 */
	public static TransferObject produce(int iType, String strsrcPath, String strdstPath){
		TransferObject transferObj = null;
		switch (iType) {
			case THUMB_TRANSFEROBJECT:
				transferObj = new ThumbPictureTransferObject(strsrcPath, strdstPath);
				break;
			case PICTURE_TRANSFEROBJECT:
				transferObj = new PictureTransferObject(strsrcPath, strdstPath);
				break;
			case RECORDFILE_TRANSFEROBJECT:
				transferObj = new RecordFileTransferObject(strsrcPath, strdstPath);
				break;
			case GPS_OBJCET:
				transferObj = new GpsTransferObject(strsrcPath, strdstPath);
				break;
			case VIDEO_TRANSFEROBJECT:
				transferObj = new VideoTransferObject(strsrcPath, strdstPath);
				break;
			case VIDEO_THUMB_TRANSFEROBJECT:
				transferObj = new ThumbVideoTransferObject(strsrcPath, strdstPath);
				break;
			case Emergency_VIDEO_THUMB_TRANSFEROBJECT:
				transferObj = new ThumbEmerVideoTransferObject(strsrcPath, strdstPath);
				break;
			case AutoDownPic:
				// Through this overload the auto picture object is built from the two paths only.
				// The three-string overload below passes an ID as well.
				transferObj = new RemotePictureAutoTransferObject(strsrcPath, strdstPath);
				break;
			case Emergency_VIDEO_TRANSFEROBJECT:
				transferObj = new EmerVideoTransferObject(strsrcPath, strdstPath);
				break;
			default:
				transferObj = new PictureTransferObject(strsrcPath, strdstPath);
				break;
		}
		return transferObj;
	}

	/**
	 * The overload with an ID and a notify flag is the only way to get a
	 * RemotePictureTransferObject, because the int switch never builds one.
	 */
	public static RemotePictureTransferObject produce(String strsrcPath, String strdstPath, String strID, boolean isNotify){
		return new RemotePictureTransferObject(strsrcPath, strdstPath, strID, isNotify);
	}

	/**
	 * Chosen over the int overload by its three String arguments. It builds the auto picture
	 * object with its ID.
	 */
	public static RemotePictureAutoTransferObject produce(String strsrcPath, String strdstPath, String strId){
		return new RemotePictureAutoTransferObject(strsrcPath, strdstPath, strId);
	}

}
