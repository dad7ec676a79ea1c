/*
 * Wraps the caller's map of file entries, kept by reference, for a batch download request.
 */
package com.renvevel.aiproforcloud.requestobject;

import java.util.Map;

public class ResourceDownLoadRequestByList {
	Map<String,String> fileEntry;
	String userId;
	public ResourceDownLoadRequestByList(Map<String, String> fileEntry) {
		super();
		this.fileEntry = fileEntry;
		// userId starts empty; the constructor takes none.
		userId = "";
	}
	public Map<String, String> getFileEntry() {
		return fileEntry;
	}
	public String getUserId() {
		return userId;
	}
}
