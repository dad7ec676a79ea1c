/*
 * Carries a share request: a map of content IDs, kept by reference, plus a share description.
 */
package com.renvevel.aiproforcloud.requestobject;

import java.util.Map;

public class ResourceShareToPiaza {
	Map<String,String> contentIdMap;
	String userId;
	String shareDescription;
	public ResourceShareToPiaza(Map<String, String> contentIdMap,String shareDescription) {
		super();
		this.contentIdMap = contentIdMap;
		// userId starts empty since the constructor takes no user ID.
		userId = "";
		this.shareDescription= shareDescription;
	}
	public Map<String, String> getContentIdMap() {
		return contentIdMap;
	}
	public String getShareDescription() {
		return shareDescription;
	}
	public String getUserId() {
		return userId;
	}
}
