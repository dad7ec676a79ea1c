/*
 * Carries a download request: the caller's map of file entries, kept by reference, and a resource
 * type.
 */
package com.renvevel.aiproforcloud.requestobject;

import java.util.Map;

public class VideoDownLoadRequest {
	Map<String,String> fileEntry;
	String userId;
	String resourceType;
	public VideoDownLoadRequest(Map<String, String> fileEntry,
			String resourceType) {
		super();
		this.fileEntry = fileEntry;
		// userId starts empty; the constructor takes none.
		this.userId = "";
		this.resourceType = resourceType;
	}
	public Map<String, String> getFileEntry() {
		return fileEntry;
	}
	public String getUserId() {
		return userId;
	}
	public String getResourceType() {
		return resourceType;
	}
	
}
