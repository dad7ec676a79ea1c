/*
 * Carries a logout request's user ID; the constructor's productId argument is not kept.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class LogoutObject {
	Long userId;
	
	public LogoutObject(Long userId, Long productId) {
		super();
		this.userId = userId;
	}
	public Long getUserId() {
		return userId;
	}
}
