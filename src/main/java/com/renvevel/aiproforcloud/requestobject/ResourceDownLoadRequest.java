/*
 * Request body naming a resource to download and its type; the name and user id are fixed at
 * construction, while the type can be replaced later through setResourceType.
 */
package com.renvevel.aiproforcloud.requestobject;

public class ResourceDownLoadRequest {
	String resourceName;
	String userId;
	String resourceType;

	public ResourceDownLoadRequest(String resourceName, String resourceType) {
		super();
		this.resourceName = resourceName;
		// userId is fixed to the empty string, as in VideoDownLoadRequest.
		this.userId = "";
		this.resourceType = resourceType;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	public String getResourceName() {
		return resourceName;
	}
	public String getUserId() {
		return userId;
	}
	public String getResourceType() {
		return resourceType;
	}
}
