package com.renvevel.aiproforcloud.jsonobject;

/**
 * What the resource grids read from a cloud resource, whether a user resource or a driving
 * record resource.
 */
public interface BaseResourceInfo {
	String getFileName();
	void setFileName(String fileName);
	/**
	 * Ids here are strings, unlike the int ids of products and accounts.
	 */
	String getId();
	void setId(String id);
	float getLatitude();
	float getLongitude();
}
