/*
 * Holds one shared instance that, when built, asks FileUtils whether external storage exists,
 * creates the default directories only if it does, and creates the default file either way. The
 * getters build directory paths by appending fixed subfolders under Aipro/ to the storage root
 * that FileUtils reports.
 */
package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforremote.function.FileUtils;

public class FileSystemManager {
	static final String TAG = "Aipro-" + FileSystemManager.class.getSimpleName();
	FileUtils mFileUtils;
	boolean mHaveExternalStorage;

	/**
	 * Holder class: the JVM initializes it, and so builds the single instance, once, on the first
	 * getInstance call.
	 */
	static class FileSystemManagerProduce {
		static FileSystemManager instance = new FileSystemManager();
	}

	public static FileSystemManager getInstance() {
		return FileSystemManagerProduce.instance;
	}

	private FileSystemManager() {
		init();
	}
	
	/**
	 * Public, so calling it again re-reads whether storage exists and reruns both create calls.
	 */
	public void init() {
		mFileUtils = FileUtils.getInstance();
		mHaveExternalStorage = mFileUtils.externalIsExist();
		if (mHaveExternalStorage) {
			mFileUtils.createDefaultDir();
		}
		mFileUtils.createDefaultFile();
	}

	/**
	 * Returns the value cached by init; storage is not checked again here.
	 */
	public boolean IsHaveExternalStorage() {
		return mHaveExternalStorage;
	}

	public String getFileDownDirectory() {
		return mFileUtils.getSDPATH() + "Aipro/";
	}

	public String getEmerFileDownDirectory(){
		return mFileUtils.getSDPATH() + "Aipro/emer/";
	}

	public String getFileUpdateDirectory() {
		return mFileUtils.getSDPATH() + "Aipro/update/";
	}
	
	public String getFileUpdateDirectory591() {
		return mFileUtils.getSDPATH() + "Aipro/update2/";
	}

	/**
	 * The download cache, general cache and map snapshot getters all resolve to the same
	 * Aipro/cache/ folder.
	 */
	public String getFileDownCacheDirectory() {
		return mFileUtils.getSDPATH() + "Aipro/cache/";
	}

	public String getFileCacheDirectory() {
		return mFileUtils.getSDPATH() + "Aipro/cache/";
	}

	public String getMapSnapshotDirectory() {
		return mFileUtils.getSDPATH() + "Aipro/cache/";
	}

}
