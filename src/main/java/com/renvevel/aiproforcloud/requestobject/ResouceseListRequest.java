/*
 * Carries a paged resource-list query for one user: page count, page size and resource type.
 */
package com.renvevel.aiproforcloud.requestobject;

public class ResouceseListRequest {
	/**
	* 用户Id 
	*/
	Long userId;
	/**
	*  页数
	*/
	int pageCount;
	/**
	* 每页大小 
	*/
	int	pageSize;
	/**
	* 资源类型
	*/
	String resourceType;
	/**
	 * Parameter order differs from field order: resourceType comes second, before pageCount and
	 * pageSize.
	 */
	public ResouceseListRequest(Long userId, String resourceType, int pageCount, int pageSize) {
		super();
		this.userId = userId;
		this.pageCount = pageCount;
		this.pageSize = pageSize;
		this.resourceType = resourceType;
	}
	public Long getUserId() {
		return userId;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getResourceType() {
		return resourceType;
	}

	
}
