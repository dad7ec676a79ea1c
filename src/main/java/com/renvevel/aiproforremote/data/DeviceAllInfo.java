/*
 * Process-wide holder that turns device file paths into transfer tasks and keeps a few shared
 * values about the record file and the transfer channel. Each add method maps the incoming path
 * into one device directory, treating a leading "D:" specially, and splits the result at its last
 * '/' into directory and file name. It then asks TransferObjectFactory for an object, either a
 * picture variant or one built from a numeric kind code, and hands it to TransferFileManager,
 * which queues and starts it. allowTransfer reports the flag set by setFileSocketOpenState, and
 * the record path fields are plain storage for other code.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.factory.TransferObjectFactory;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.transferobject.RemotePictureAutoTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureTransferObject;
import com.renvevel.aiproforremote.transferobject.TransferObject;

public class DeviceAllInfo {
    public static final char DIRECTORY_SYMBOL = '/';
    public static final String PATHINDEVICE  = AmbaJsonCommand.ROOT_DIRECTORY;
    /**
     * Prefix marking a path given in the form "D:..."; the add methods strip it before joining the
     * rest onto a device directory.
     */
    public static final String PATHINDVR_D = "D:";

    public void Logd(String body) {
        Application.Logd(getClass().getCanonicalName(), body);
    }

    private DeviceAllInfo() {
    }

    /**
     * Holder idiom: the single instance is created when this nested class is first initialised,
     * normally on the first getInstance call, with no explicit locking.
     */
    public static class DeviceAllInfoProduce {
        public static DeviceAllInfo instance = new DeviceAllInfo();
    }

    public static DeviceAllInfo getInstance() {
        return DeviceAllInfoProduce.instance;
    }

    /**
     * 日志文件所在设备上的完整路径
     */
    private String localRecordFilePath;
    /**
     * 日志文件所在设备上的文件目录
     */
    private String recordFileDirectory;
    /**
     * 日志文件名称
     */
    private String recordFileName;

    /**
     * Set by setFileSocketOpenState and read by allowTransfer; false until it is set.
     */
    private boolean mFileSocketOpenState;

    public String getRecordFileDirectory() {
        return recordFileDirectory;
    }

    public void setRecordFileDirectory(String recordFileDirectory) {
        this.recordFileDirectory = recordFileDirectory;
    }

    public String getRecordFileName() {
        return recordFileName;
    }

    public void setRecordFileName(String recordFileName) {
        this.recordFileName = recordFileName;
    }

    /**
     * Flag exposed through isbGetRecordFile and setbGetRecordFile; nothing else here reads it.
     */
    private boolean bGetNewRecordFile = false;

    public void setCurrentPath(String path) {
        mCurrentDirectory = path;
    }

    public String getCurrentPath() {
        return mCurrentDirectory;
    }

    /**
     * Stored and returned unchanged; no method here uses it when building paths.
     */
    private String mCurrentDirectory;

    public void setFileSocketOpenState(boolean isOpen) {
        mFileSocketOpenState = isOpen;
    }

    /**
     * fileDirectory must not be null, since startsWith would throw. For example, "D:abc/IMG1.JPG"
     * maps to DEAFAULT_DIRECTORY + "/abc/IMG1.JPG", which gives directory DEAFAULT_DIRECTORY +
     * "/abc" and name "IMG1.JPG", lower-cased to "img1.jpg". An unprefixed "IMG1.JPG" gives
     * directory DEAFAULT_DIRECTORY. The original, unmapped path is passed as the third factory
     * argument.
     */
    public void addPicture(String fileDirectory) {
        String filePathOnDevice = fileDirectory;
        String recordFileDirectory = null;
        String recordFileName = null;

        if (fileDirectory.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY +"/"+fileDirectory.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addPicture");
        } else {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/" + fileDirectory;

        }
        if (filePathOnDevice != null) {
            // Both branches above append a "/", so lastIndexOf finds it and both substrings stay
            // in range.
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        // Only this picture variant lower-cases the file name and passes false as the last
        // argument.
        RemotePictureTransferObject fileObject = TransferObjectFactory.produce(recordFileName.toLowerCase(), recordFileDirectory, fileDirectory, false);
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * Uses the same mapping as addPicture, but keeps the file name's case, passes true to the
     * factory and turns off the completion tip on the object before queuing it.
     */
    public void addPictureNoTip(String fileDirectory) {
        String filePathOnDevice = fileDirectory;
        String recordFileDirectory = null;
        String recordFileName = null;

        if (fileDirectory.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY +"/"+fileDirectory.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addPicture");
        } else {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/" + fileDirectory;

        }
        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        RemotePictureTransferObject fileObject = TransferObjectFactory.produce(recordFileName, recordFileDirectory, fileDirectory, true);
        fileObject.isShowTip = false;
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * 不提示完成、不加入缓存。
     */
    public void addPictureNoTipNoCache(String fileDirectory) {
        String filePathOnDevice = fileDirectory;
        String recordFileDirectory = null;
        String recordFileName = null;

        if (fileDirectory.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY +"/"+fileDirectory.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addPicture");
        } else {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/" + fileDirectory;

        }
        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        // The three-argument factory call yields an auto-transfer picture object rather than the
        // plain picture object of the other two variants.
        RemotePictureAutoTransferObject fileObject = TransferObjectFactory.produce(recordFileName, recordFileDirectory, fileDirectory);
        fileObject.isShowTip = false;
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * Uses the same path mapping as addPicture; the result is built with factory kind code 3.
     */
    public void addThumb(String fileDirectory) {
        String filePathOnDevice = fileDirectory;
        String recordFileDirectory = null;
        String recordFileName = null;

        if (fileDirectory.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY+ "/" + fileDirectory.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addPicture");
        } else {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/" + fileDirectory;

        }
        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        TransferObject fileObject = TransferObjectFactory.produce(3, recordFileName, recordFileDirectory);
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * A "D:" path is mapped under DEAFAULT_DIRECTORY but an unprefixed one under SHARE_DIRECTORY.
     * The same file name therefore lands in different directories depending on the prefix. Built
     * with kind code 6.
     */
    public void addVideoThumb(String fileDirectory) {
        String filePathOnDevice = fileDirectory;
        String recordFileDirectory = null;
        String recordFileName = null;

        if (fileDirectory.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.DEAFAULT_DIRECTORY+ "/" + fileDirectory.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addVideo");
        } else {
            filePathOnDevice = AmbaJsonCommand.SHARE_DIRECTORY + "/" + fileDirectory;

        }
        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        TransferObject fileObject = TransferObjectFactory.produce(6, recordFileName, recordFileDirectory);
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * Always joins onto EVENT_DIRECTORY with no "D:" handling, so a prefixed path keeps "D:"
     * inside the mapped path; built with kind code 7.
     */
    public void addEmerVideoThumb(String fileDirectory) {
        String filePathOnDevice = fileDirectory;
        String recordFileDirectory = null;
        String recordFileName = null;
        filePathOnDevice = AmbaJsonCommand.EVENT_DIRECTORY + "/" + fileDirectory;

        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        TransferObject fileObject = TransferObjectFactory.produce(7, recordFileName, recordFileDirectory);
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * Returns the flag last passed to setFileSocketOpenState.
     */
    public synchronized boolean allowTransfer() {
        if (mFileSocketOpenState)
            return true;
        return false;
    }

    /**
     * Maps into TRACK_DIRECTORY with kind code 5. Unlike the picture and thumbnail methods, this
     * one and addNormalVideo, addEmergencyVideo and pathTransform2 write the split into the
     * instance fields recordFileDirectory and recordFileName. The getters then return this file's
     * values.
     */
    public void addGps(String fileDirectory) {
        String filePathOnDevice = fileDirectory;

        if (fileDirectory.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.TRACK_DIRECTORY + "/" + fileDirectory.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addPicture");
        } else {
            filePathOnDevice = AmbaJsonCommand.TRACK_DIRECTORY + "/" + fileDirectory;
        }
        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        TransferObject fileObject = TransferObjectFactory.produce(5, recordFileName, recordFileDirectory);
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * Maps into SHARE_DIRECTORY for both forms, with kind code 4.
     */
    public void addNormalVideo(String fileDirectory) {
        String filePathOnDevice = fileDirectory;

        if (fileDirectory.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.SHARE_DIRECTORY + "/" + fileDirectory.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addPicture");
        } else {
            filePathOnDevice = AmbaJsonCommand.SHARE_DIRECTORY + "/" + fileDirectory;

        }
        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        TransferObject fileObject = TransferObjectFactory.produce(4, recordFileName, recordFileDirectory);
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * Maps into EVENT_DIRECTORY for both forms, with kind code 9.
     */
    public void addEmergencyVideo(String fileDirectory) {
        String filePathOnDevice = fileDirectory;

        if (fileDirectory.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.EVENT_DIRECTORY + "/" + fileDirectory.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addPicture");
        } else {
            filePathOnDevice = AmbaJsonCommand.EVENT_DIRECTORY + "/" + fileDirectory;
        }
        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        TransferObject fileObject = TransferObjectFactory.produce(9, recordFileName, recordFileDirectory);
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);
    }

    /**
     * Does not store the path; it only triggers a listing command chosen from the file name.
     */
    public void setRecordFilePath(String recordFilePath) {
        pathTransform(recordFilePath);
    }

    /**
     * The names are checked in order, so a path containing both "share.txt" and "photo.txt" takes
     * the share branch. A path naming none of the three does nothing, and recordFilePath must not
     * be null.
     */
    public void pathTransform(String recordFilePath) {

        if (recordFilePath.contains("share.txt")) {
            AmbaDeviceCommand.getVideoFile();
        } else if (recordFilePath.contains("photo.txt")) {
            AmbaDeviceCommand.getPhotoFile();
        } else if (recordFilePath.contains("event.txt")) {
            AmbaDeviceCommand.getEventFile();
        }
    }

    /**
     * Maps into RECORD_DIRECTORY and queues with kind code 1, logging the queue size before the
     * add.
     */
    public void pathTransform2(String recordFilePath) {

        String filePathOnDevice = recordFilePath;

        if (recordFilePath.startsWith(PATHINDVR_D)) {
            filePathOnDevice = AmbaJsonCommand.RECORD_DIRECTORY + "/" + recordFilePath.substring(PATHINDVR_D.length());
            Logd(filePathOnDevice + "addPicture");
        } else {
            filePathOnDevice = AmbaJsonCommand.RECORD_DIRECTORY + "/" + recordFilePath;

        }
        if (filePathOnDevice != null) {
            recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
            recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
        }
        TransferObject fileObject = TransferObjectFactory.produce(1, recordFileName, recordFileDirectory);
        Logd("----------pathTransform2----TransferObjectList.size:" + TransferFileManager.getInstance().mTransferObjectList.size());
        TransferFileManager.getInstance().addAndStartTranfserObject(fileObject);

    }

    /**
     * Queues every path first, then starts the transfer once. A "D:"-prefixed path has the prefix
     * replaced by the device root; any other path is joined onto the root with a "/".
     */
    public void addTransferTask(String[] path) {

        String filePathOnDevice = null;
        String recordFileDirectory = null;
        String recordFileName = null;

        // For "D:"-prefixed entries no "/" is inserted, so "D:/DCIM/a.jpg" becomes PATHINDEVICE +
        // "/DCIM/a.jpg" with directory PATHINDEVICE + "/DCIM". The entry must supply its own slash
        // after the prefix for the split to fall there. Each object gets the original entry as its
        // third argument.
        for (String filePath : path) {
            if (filePath.startsWith(PATHINDVR_D)) {
                filePathOnDevice = PATHINDEVICE + filePath.substring(PATHINDVR_D.length());
            } else {
                filePathOnDevice = PATHINDEVICE + "/" + filePath;
            }
            if (filePathOnDevice != null) {
                recordFileDirectory = filePathOnDevice.substring(0, filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL));
                recordFileName = filePathOnDevice.substring(filePathOnDevice.lastIndexOf(DIRECTORY_SYMBOL) + 1);
            }
            RemotePictureTransferObject RecordTransferObject = TransferObjectFactory.produce(recordFileName, recordFileDirectory, filePath, true);
            // addTranfserObject only queues; the single startFileTransfer after the loop starts
            // the batch. It runs even for an empty array, and a null array throws at the loop.
            TransferFileManager.getInstance().addTranfserObject(RecordTransferObject);
        }
        TransferFileManager.getInstance().startFileTransfer();
    }

    public boolean isbGetRecordFile() {
        return bGetNewRecordFile;
    }

    public void setbGetRecordFile(boolean bGetRecordFile) {
        this.bGetNewRecordFile = bGetRecordFile;
    }

    public String getLocalRecordFilePath() {
        return localRecordFilePath;
    }

    public void setLocalRecordFilePath(String localRecordFilePath) {
        this.localRecordFilePath = localRecordFilePath;
    }

}
